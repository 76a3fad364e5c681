/*
 * Uploads, on its own thread, the numbered batch files that SlickGridDataWritingProcess left in
 * the local view-data directory, sending each to the file-server configuration service under the
 * same name and folder. The name and fileType given here must match the thread name and thread
 * type used when the files were written, and rowCount decides how many files are read.
 */
package com.evravan.appextract.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.fileserver.service.IConfigurationService;
import com.evravan.core.vo.UserProfileVO;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * This class is used to start the file writing process from local file process
 *
 */
public class ViewResultDataWritingProcess extends Thread {
	private int rowCount;
	private int userId;
	private int orgId;
	private String name;
	private String fileType;

	public ViewResultDataWritingProcess(String name, String fileType, int rowCount, UserProfileVO userProfileVO)
			throws IOException {
		this.rowCount = rowCount;
		this.userId = userProfileVO.getUserId();
		this.orgId = userProfileVO.getOrgId();
		this.name = name;
		this.fileType = fileType;
	}

	@Override
	public void run() {
		try {
			startFileWritingreadFileFromLocalProcess();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	public void startFileWritingreadFileFromLocalProcess() throws AppException {
		int fileCount = 0;
		int i = 0;
		int filecount = 0;
		byte[] fileDataInBytes;
		String fileName = null;
		IConfigurationService service = null;
		try {
			// one file per 30 rows, plus one for the remainder
			fileCount = rowCount / 30;
			filecount = rowCount % 30;
			// With 65 rows this gives 2 full files plus 1 for the remaining 5, so files 1 to 3 are
			// read; a rowCount of 0 reads none.
			if (filecount > 0) {
				fileCount++;
			}
			String filePath = BaseConstants.NODE_INSTALL_PATH + "/appextract/viewDataFiles/" + fileType + "_" + userId
					+ "_" + orgId;
			// A missing local file makes readFileToByteArray throw, which ends the loop and is
			// wrapped in an AppException, so later files are not uploaded.
			for (i = 1; fileCount >= i; i++) {
				fileName = name + "_" + i + ".txt";
				fileDataInBytes = FileUtils.readFileToByteArray(new File(filePath + "/" + fileName));
				service = (IConfigurationService) NodeContext.getContext(orgId, "file", userId, "configuration");
				service.writeFile(name + "_" + i, "appextract/" + fileType + "_" + userId + "_" + orgId,
						fileDataInBytes);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "startFileWritingreadFileFromLocalProcess",
					exception.getMessage(), exception);
		}
	}

}
