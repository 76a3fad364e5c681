/* Stand-in for the platform's file transfer protocols (com.evravan.base.ftp.FileProtocol). */
package com.evravan.base.ftp;

public enum FileProtocol {
	FTP, SFTP
}
