/*
 * Builds ChangeTemplate objects for three kinds of change: a file transfer, a passphrase change
 * and a list of config changes. Each build method sets the shared fields (name, description, type,
 * change config and creation time) and attaches one TEXT ChangeDetail made of "key | value" lines
 * for display. Any exception is logged with the template name and rethrown as a
 * ChangeManagementServiceException carrying BUILD_CHANGE_TEMPLATE_ERROR. Passwords and passphrases
 * appear in detail text only as the mask constant.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.firmware.FirmwareServer;
import com.e2e.stingray.core.data.util.PasswordUtils;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import javax.enterprise.context.ApplicationScoped;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class ChangeTemplateBuilder {

	private static final Logger logger = LoggerFactory.getLogger(ChangeTemplateBuilder.class);

	/**
	 * Mask written in place of every password or passphrase in detail text, so the readable detail
	 * never holds the real value.
	 */
	private static final String PASSWORD = "************";

	public ChangeTemplateBuilder() {

	}

	public ChangeTemplate build(String name, String description, ChangeType changeType, String changeConfig,
			FirmwareServer firmwareServer, String file, FileTransferProtocol fileTransferProtocol,
			Integer fileTransferTimeout) {
		try {
			ChangeTemplate changeTemplate = new ChangeTemplate(name);
			changeTemplate.setDescription(description);
			changeTemplate.setType(changeType);
			changeTemplate.addDetail(buildChangeDetail(firmwareServer, file, fileTransferProtocol,
					fileTransferTimeout));
			changeTemplate.setChangeConfig(changeConfig);
			changeTemplate.setCreateTime(LocalDateTime.now());
			// Only the server's name is stored on the template; its address, port and user appear
			// only in the detail text.
			changeTemplate.setFirmwareServer(firmwareServer != null ? firmwareServer.getName() : null);
			changeTemplate.setFirmwareFile(file);
			changeTemplate.setFileTransferProtocol(fileTransferProtocol);
			changeTemplate.setFileTransferTimeout(fileTransferTimeout);
			return changeTemplate;
		} catch (Exception e) {
			logger.error("error building change template {}", name, e);
			throw new ChangeManagementServiceException(e, ChangeManagementError.BUILD_CHANGE_TEMPLATE_ERROR);
		}
	}

	public ChangeTemplate build(String name, String description, String changeConfig, String dlinkPassphrase,
			String dataPassphrase) {
		try {
			ChangeTemplate changeTemplate = new ChangeTemplate(name);
			changeTemplate.setDescription(description);
			changeTemplate.setType(ChangeType.PASSPHRASE_CHANGE);
			// The passphrases are encoded before they are stored, while the detail built on the
			// next line shows only masks.
			dlinkPassphrase = PasswordUtils.encode(dlinkPassphrase);
			dataPassphrase = PasswordUtils.encode(dataPassphrase);
			changeTemplate.addDetail(buildPassphraseDetail());
			changeTemplate.setChangeConfig(changeConfig);
			changeTemplate.setCreateTime(LocalDateTime.now());
			// Both encoded passphrases go into one ConfigChange with null data, dlink first,
			// joined by "|"; for example, encoded values "a" and "b" become "a|b".
			ConfigChange configChange = new ConfigChange(null, dlinkPassphrase + "|" + dataPassphrase);
			changeTemplate.setConfigChanges(Collections.singletonList(configChange));
			return changeTemplate;
		} catch (Exception e) {
			logger.error("error building change template {}", name, e);
			throw new ChangeManagementServiceException(e, ChangeManagementError.BUILD_CHANGE_TEMPLATE_ERROR);
		}
	}

	public ChangeTemplate build(String name, String description, ChangeType changeType, String changeConfig,
			List<ConfigChange> configChanges) {
		try {
			ChangeTemplate changeTemplate = new ChangeTemplate(name);
			changeTemplate.setDescription(description);
			changeTemplate.setType(changeType);
			changeTemplate.addDetail(buildChangeDetail(changeConfig, configChanges));
			changeTemplate.setChangeConfig(changeConfig);
			changeTemplate.setCreateTime(LocalDateTime.now());
			changeTemplate.setConfigChanges(configChanges);
			return changeTemplate;
		} catch (Exception e) {
			logger.error("error building change template {}", name, e);
			throw new ChangeManagementServiceException(e, ChangeManagementError.BUILD_CHANGE_TEMPLATE_ERROR);
		}
	}

	/**
	 * Writes a "changeConfig | <config>" header, then one "data | value" line per change with
	 * passwords masked. A null list throws here, and through build that becomes the service
	 * exception.
	 */
	public ChangeDetail buildChangeDetail(String changeConfig, List<ConfigChange> configChanges) {
		StringBuilder sb = new StringBuilder();
		sb.append("changeConfig")
		  .append(" | ")
		  .append(changeConfig)
		  .append("\n");
		configChanges.forEach(c -> sb.append(c.getData())
									 .append(" | ")
									 .append(getValue(c))
									 .append("\n"));
		return new ChangeDetail(sb.toString(), ChangeDetail.Type.TEXT);
	}

	/**
	 * A null value becomes an empty string. Each match of ConfigChange.PASSWORD is replaced by "="
	 * and the mask, and a "|" is put back when the match ended in one, so the separator before the
	 * next field survives.
	 */
	private String getValue(ConfigChange configChange) {
		String value = configChange.getValue();
		if (value == null)
			return "";
		// mask the password
		Matcher m = ConfigChange.PASSWORD.matcher(value);
		return m.replaceAll(r -> "=" + PASSWORD + (r.group()
													.endsWith("|") ? "|" : ""));
	}

	private ChangeDetail buildChangeDetail(FirmwareServer firmwareServer, String file,
			FileTransferProtocol fileTransferProtocol, Integer fileTransferTimeout) {
		String detail;
		// With a server, the lines show the server's own protocol and settings and resolve the
		// file through getFilePath, so the fileTransferProtocol argument is not shown. Without a
		// server, the given protocol and the raw file name are used.
		if (firmwareServer != null)
			detail = "address | " + firmwareServer.getIpAddress() + "\nport | " + firmwareServer.getPort()
					+ "\nprotocol | " + firmwareServer.getProtocol() + "\nuser | " + firmwareServer.getUser()
					+ "\ntimeout | " + firmwareServer.getTimeout() + "\nfile | " + firmwareServer.getFilePath(file)
					+ "\nfileTransferTimeout | " + fileTransferTimeout;
		else
			detail = "protocol | " + fileTransferProtocol + "\nfile | " + file + "\nfileTransferTimeout | "
					+ fileTransferTimeout;
		return new ChangeDetail(detail, ChangeDetail.Type.TEXT);
	}

	private ChangeDetail buildPassphraseDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append("dlinkPassphrase")
		  .append(" | ")
		  .append(PASSWORD)
		  .append("\n")
		  .append("dataPassphrase")
		  .append(" | ")
		  .append(PASSWORD)
		  .append("\n");
		return new ChangeDetail(sb.toString(), ChangeDetail.Type.TEXT);
	}

}
