/*
 * Assembles a FirmwareServer step by step: the constructor creates the server from its name, each
 * chained method hands one value to the matching setter on that same instance and returns the
 * builder, and build hands the instance back.
 */
package com.e2e.stingray.core.data.model.firmware;

import com.e2e.stingray.core.data.model.changemanagement.FileTransferProtocol;

public class FirmwareServerBuilder {
	
	/**
	 * Created once in the constructor and changed in place by every chained call, so the builder
	 * holds exactly one server for its whole life.
	 */
	private final FirmwareServer firmwareServer;
	
	public FirmwareServerBuilder(String name) {
		this.firmwareServer = new FirmwareServer(name);
	}
	
	public FirmwareServerBuilder description(String description) {
		firmwareServer.setDescription(description);
		return this;
	}

	public FirmwareServerBuilder ipAddress(String ipAddress) {
		firmwareServer.setIpAddress(ipAddress);
		return this;
	}
	
	public FirmwareServerBuilder port(int port) {
		firmwareServer.setPort(port);
		return this;
	}
	
	public FirmwareServerBuilder protocol(FileTransferProtocol protocol) {
		firmwareServer.setProtocol(protocol);
		return this;
	}

	public FirmwareServerBuilder user(String user) {
		firmwareServer.setUser(user);
		return this;
	}

	public FirmwareServerBuilder password(String password) {
		firmwareServer.setPassword(password);
		return this;
	}

	public FirmwareServerBuilder timeout(int timeout) {
		firmwareServer.setTimeout(timeout);
		return this;
	}
	
	public FirmwareServerBuilder folderPath(String folderPath) {
		firmwareServer.setFolderPath(folderPath);
		return this;
	}
	
	/**
	 * Returns the same object the builder keeps editing, so any builder call made after build
	 * still changes the server already returned.
	 */
	public FirmwareServer build() {
		return firmwareServer;
	}
}
