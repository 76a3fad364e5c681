/* Stand-in for the platform's FTPConnectionVO: the server, login and directories of an FTP or SFTP app connection. */
package com.evravan.appdatacore.connection.vo;

import com.evravan.core.vo.AppConnectionVO;

public class FTPConnectionVO extends AppConnectionVO {

	private static final long serialVersionUID = 1L;

	private String host;
	private int port;
	private String fileProtocol;
	private String defaultDirectoryPath;
	private String processedDirectoryPath;
	private String unprocessedDirectoryPath;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** FTP or SFTP. */
	public String getFileProtocol() {
		return fileProtocol;
	}

	public void setFileProtocol(String fileProtocol) {
		this.fileProtocol = fileProtocol;
	}

	public String getDefaultDirectoryPath() {
		return defaultDirectoryPath;
	}

	public void setDefaultDirectoryPath(String defaultDirectoryPath) {
		this.defaultDirectoryPath = defaultDirectoryPath;
	}

	public String getProcessedDirectoryPath() {
		return processedDirectoryPath;
	}

	public void setProcessedDirectoryPath(String processedDirectoryPath) {
		this.processedDirectoryPath = processedDirectoryPath;
	}

	public String getUnprocessedDirectoryPath() {
		return unprocessedDirectoryPath;
	}

	public void setUnprocessedDirectoryPath(String unprocessedDirectoryPath) {
		this.unprocessedDirectoryPath = unprocessedDirectoryPath;
	}
}
