/*
 * Stand-in for the platform's file transfer client (com.evravan.base.ftp.Client): holds the server
 * details; each call connects, does its work and disconnects.
 */
package com.evravan.base.ftp;

public abstract class Client {

	protected String hostName;
	protected int port;
	protected String userName;
	protected String password;

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The content of the file at the given path. */
	public abstract byte[] readFile(String filePath) throws Exception;

	/** Names of the regular files in the folder, or null when the folder is not there. */
	public abstract String[] listFiles(String folderPath) throws Exception;

	public abstract void moveFile(String fromPath, String toPath) throws Exception;
}
