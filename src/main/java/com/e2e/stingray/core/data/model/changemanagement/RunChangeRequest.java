/*
 * Callable task that applies one change request to one device and always returns a
 * ChangeResultDetail instead of throwing. The device, change request and run id must be set before
 * call(), because the result, the stop-time check and the log lines read them. Subclasses do the
 * work in processRequest, updating changeResult, and turn failures into service exceptions in
 * getWrappedException.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;

import java.time.LocalDateTime;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RunChangeRequest implements Callable<ChangeResultDetail> {

	private static final Logger logger = LoggerFactory.getLogger(RunChangeRequest.class);

	protected ChangeRequest changeRequest;
	protected ChangeTemplate changeTemplate;
	protected String runId;
	protected Device device;

	protected ChangeResultDetail changeResult;

	@Override
	public ChangeResultDetail call() {
		// The time is read once at the start; a request whose stop time has already passed is
		// marked DID_NOT_RUN and never processed. A time exactly equal to the stop time still
		// runs.
		LocalDateTime now = LocalDateTime.now();
		try {
			changeResult = buildChangeResult();

			if (now.isAfter(changeRequest.getStopTime())) {
				skipRequest();
			} else {
				processRequest();
			}
		} catch (Exception e) {
			logger.error("change request failed for device {} [{}]", device.getId(), runId, e);
			ChangeManagementServiceException cmse = getWrappedException(e);
			changeResult.setStatus(ChangeResultDetail.Status.FAILED);
			changeResult.setError(new ChangeRequestError(cmse.getError(), cmse.getErrorMessage()));
		}
		return changeResult;
	}

	/**
	 * The result is keyed by device id and the device's IP address data, and subclasses may
	 * override this.
	 */
	protected ChangeResultDetail buildChangeResult() {
		return new ChangeResultDetail(device.getId(), device.getDataAsString(CoreDeviceData.IP_ADDRESS));
	}

	private void skipRequest() {
		logger.debug("skip change request for device {} [{}]", device.getId(), runId);
		changeResult.setStatus(ChangeResultDetail.Status.DID_NOT_RUN);
	}

	public abstract void processRequest();

	protected abstract ChangeManagementServiceException getWrappedException(Exception e);

	public ChangeRequest getChangeRequest() {
		return changeRequest;
	}

	public void setChangeRequest(ChangeRequest changeRequest) {
		this.changeRequest = changeRequest;
	}

	public ChangeTemplate getChangeTemplate() {
		return changeTemplate;
	}

	public void setChangeTemplate(ChangeTemplate changeTemplate) {
		this.changeTemplate = changeTemplate;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public ChangeResultDetail getChangeResult() {
		return changeResult;
	}

	public void setChangeResult(ChangeResultDetail changeResult) {
		this.changeResult = changeResult;
	}

}
