/*
 * Stand-in for the platform file server's file service: stores the file in the server's storage, the
 * folder under fileserver.root that the SFTP server serves, so it is read back over SFTP.
 */
package com.evravan.base.fileserver.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileServerConfigurationService implements IConfigurationService {

	private final String rootPath;

	public FileServerConfigurationService(String rootPath) {
		this.rootPath = rootPath;
	}

	@Override
	public void writeFile(String fileName, String folderPath, byte[] fileData) throws IOException {
		Path folder = Files.createDirectories(Paths.get(rootPath, folderPath));
		Files.write(folder.resolve(fileName), fileData);
	}
}
