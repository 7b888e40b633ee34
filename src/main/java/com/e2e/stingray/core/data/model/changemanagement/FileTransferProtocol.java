/*
 * Ways of transferring a firmware file, each flagged with whether it goes through a firmware
 * server: FTP, SFTP and TFTP do, and the two OTA values do not.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public enum FileTransferProtocol {

	FTP(true), SFTP(true), TFTP(true), OTA(false), OTA_REMOTE(false);

	private final boolean firmwareServerProtocol;

	private FileTransferProtocol(boolean firmwareServerProtocol) {
		this.firmwareServerProtocol = firmwareServerProtocol;
	}

	public boolean isFirmwareServerProtocol() {
		return firmwareServerProtocol;
	}

	/**
	 * Builds a new set on each call from the flags, giving FTP, SFTP and TFTP.
	 */
	public static Set<FileTransferProtocol> getFirmwareServerProtocols() {
		return Arrays.stream(FileTransferProtocol.values())
					 .filter(FileTransferProtocol::isFirmwareServerProtocol)
					 .collect(Collectors.toSet());
	}

}
