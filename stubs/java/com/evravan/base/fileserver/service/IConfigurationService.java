/* Stand-in for the platform's file-server service: stores files on the platform's file server. */
package com.evravan.base.fileserver.service;

import java.io.IOException;

public interface IConfigurationService {

	void writeFile(String fileName, String folderPath, byte[] fileData) throws IOException;
}
