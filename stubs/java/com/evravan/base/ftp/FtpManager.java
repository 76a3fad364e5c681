/*
 * Stand-in for the platform's FTP manager (com.evravan.base.ftp.FtpManager): hands out a Client for
 * a protocol, FTP through commons-net and SFTP through JSch.
 */
package com.evravan.base.ftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public final class FtpManager {

	private FtpManager() {
	}

	public static Client getClient(FileProtocol fileProtocol) {
		return fileProtocol == FileProtocol.SFTP ? new SftpClient() : new FtpClient();
	}

	private interface FtpWork<T> {
		T run(FTPClient ftp) throws Exception;
	}

	private interface SftpWork<T> {
		T run(ChannelSftp sftp) throws Exception;
	}

	private static final class FtpClient extends Client {

		private <T> T call(FtpWork<T> work) throws Exception {
			FTPClient ftp = new FTPClient();
			try {
				ftp.connect(hostName, port);
				if (!ftp.login(userName, password)) {
					throw new IOException("FTP login failed: " + ftp.getReplyString());
				}
				ftp.enterLocalPassiveMode();
				ftp.setFileType(FTP.BINARY_FILE_TYPE);
				return work.run(ftp);
			} finally {
				if (ftp.isConnected()) {
					try {
						ftp.logout();
					} catch (IOException ignored) {
						// the connection is closed below either way
					}
					ftp.disconnect();
				}
			}
		}

		@Override
		public byte[] readFile(String filePath) throws Exception {
			return call(ftp -> {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (!ftp.retrieveFile(filePath, out)) {
					throw new IOException("Cannot read " + filePath + ": " + ftp.getReplyString());
				}
				return out.toByteArray();
			});
		}

		@Override
		public String[] listFiles(String folderPath) throws Exception {
			return call(ftp -> {
				if (!ftp.changeWorkingDirectory(folderPath)) {
					return null;
				}
				List<String> names = new ArrayList<>();
				for (FTPFile file : ftp.listFiles()) {
					if (file.isFile()) {
						names.add(file.getName());
					}
				}
				return names.toArray(new String[0]);
			});
		}

		@Override
		public void moveFile(String fromPath, String toPath) throws Exception {
			call(ftp -> {
				if (!ftp.rename(fromPath, toPath)) {
					throw new IOException("Cannot move " + fromPath + " to " + toPath + ": " + ftp.getReplyString());
				}
				return null;
			});
		}
	}

	private static final class SftpClient extends Client {

		private <T> T call(SftpWork<T> work) throws Exception {
			Session session = new JSch().getSession(userName, hostName, port);
			session.setPassword(password);
			session.setConfig("StrictHostKeyChecking", "no");
			try {
				session.connect();
				ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
				sftp.connect();
				try {
					return work.run(sftp);
				} finally {
					sftp.disconnect();
				}
			} finally {
				session.disconnect();
			}
		}

		@Override
		public byte[] readFile(String filePath) throws Exception {
			return call(sftp -> {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				sftp.get(filePath, out);
				return out.toByteArray();
			});
		}

		@Override
		public String[] listFiles(String folderPath) throws Exception {
			return call(sftp -> {
				List<String> names = new ArrayList<>();
				try {
					for (ChannelSftp.LsEntry entry : sftp.ls(folderPath)) {
						if (entry.getAttrs().isReg()) {
							names.add(entry.getFilename());
						}
					}
				} catch (SftpException sftpException) {
					if (sftpException.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
						return null;
					}
					throw sftpException;
				}
				return names.toArray(new String[0]);
			});
		}

		@Override
		public void moveFile(String fromPath, String toPath) throws Exception {
			call(sftp -> {
				sftp.rename(fromPath, toPath);
				return null;
			});
		}
	}
}
