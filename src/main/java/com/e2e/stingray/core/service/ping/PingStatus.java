/*
 * Maps the negative codes returned by the native ping to named statuses with readable messages,
 * and OK carries code 0.
 */
package com.e2e.stingray.core.service.ping;

/**
 * Ping statuses
 * 
 *
 */
public enum PingStatus {

	OK(0, "no error"),
	UNKNOWN_ERR(-1, "unknown error"),
	WINSOCK_ERR(-2, "winsock error"),
	SOCKET_ERR(-3, "socket error"),
	ACCESS_ERR(-4, "access error"),
	SEND_ERR(-5, "send error"),
	RECV_ERR(-6, "receive error"),
	SELECT_ERR(-7, "select error");
	
	private final int errorCode;
	private final String message;
	
	private PingStatus(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Searches every constant in turn, and any code with no match, such as -9, falls back to
	 * UNKNOWN_ERR instead of null.
	 */
	public static PingStatus getStatusForErrorCode(int errorCode) {
		for (PingStatus status : PingStatus.values()) {
			if (status.errorCode == errorCode) {
				return status;
			}
		}

		return UNKNOWN_ERR;
	}
}
