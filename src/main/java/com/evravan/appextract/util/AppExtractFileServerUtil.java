package com.evravan.appextract.util;

import com.evravan.appextract.business.AppExtractFileServer;
import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.UserProfileVO;

/**
 * Helpers that build file server paths from the caller, user and organization, and read or write
 * extract files there.
 */
public class AppExtractFileServerUtil {

	/**
	 * Starts a background process that writes the view result data for the given
	 * file
	 * 
	 * @param fileName
	 * @param narrationFlag
	 * @param userProfileVO
	 * @param calledFrom 
	 * @throws AppException
	 */
	public void readFileFromLocal(String fileName, int narrationFlag, UserProfileVO userProfileVO, String calledFrom)
			throws AppException {
		ViewResultDataWritingProcess viewResultDataWritingProcess = null;
		try {
			viewResultDataWritingProcess = new ViewResultDataWritingProcess(fileName, calledFrom, narrationFlag, userProfileVO);
			// The method returns once the process has started. Only failures while creating or
			// starting it are wrapped here, not failures in the data writing itself.
			viewResultDataWritingProcess.start();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "readFileFromLocal", exception.getMessage(), exception);
		}
	}

	/**
	 * Builds the file path from the caller, user and organization and reads the
	 * file from the file server when there are records
	 * 
	 * @param fileName
	 * @param fileNo
	 * @param userProfileVO
	 * @param calledFrom
	 * @param rowCount
	 * @return fileData, or null when rowCount is not positive
	 * @throws AppException
	 */
	public byte[] frameFileName(String fileName, int fileNo, UserProfileVO userProfileVO, String calledFrom,
			int rowCount) throws AppException {
		String filePathName = null;
		byte[] fileData = null;
		AppExtractFileServer appExtractFileServer = null;
		try {

			appExtractFileServer = new AppExtractFileServer();
			// Both names are checked before the path is built, so a '/' or '\' cannot move the
			// path into another folder. The IllegalArgumentException is wrapped as an AppException
			// below.
			checkPathSegment(calledFrom);
			checkPathSegment(fileName);
			// For example, calledFrom "EXTRACT", user 7, organization 3, fileName "sales" and
			// fileNo 2 give "EXTRACT_7_3/sales_2".
			filePathName = calledFrom + "_" + userProfileVO.getUserId()+"_"+userProfileVO.getOrgId()+"/" + fileName + "_" + fileNo;

			// A rowCount of zero or below returns null without reading, but bad names still fail
			// first.
			if (rowCount > 0) {
				fileData = appExtractFileServer.readFromFileServer(filePathName, userProfileVO);
			}

		} catch (AppException appException) {
			// Rethrown unchanged so it is not wrapped a second time.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameFileName", exception.getMessage(), exception);
		}
		return fileData;
	}

	/**
	 * Reads a downloaded file of the user from the file server
	 * 
	 * @param fileName
	 * @param userProfileVO
	 * @param calledFrom
	 * @return fileData
	 * @throws AppException
	 */
	public byte[] getFileFromServer(String fileName, UserProfileVO userProfileVO, String calledFrom)
			throws AppException {
		byte[] fileData = null;
		String remoteFolderName = "";
		AppExtractFileServer appExtractFileServer = null;
		try {
			checkPathSegment(calledFrom);
			checkPathSegment(fileName);
			// For example, calledFrom "EXTRACT", fileName "report" and user 7 give
			// "EXTRACT_DOWNLOAD/report_7", with no organization part.
			remoteFolderName = calledFrom + "_" + "DOWNLOAD" + "/" + fileName + "_"
					+ userProfileVO.getUserId();

			appExtractFileServer = new AppExtractFileServer();
			fileData = appExtractFileServer.readFromFileServer(remoteFolderName, userProfileVO);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getFileFromServer", exception.getMessage(), exception);
		}
		return fileData;
	}

	/**
	 * Ensures that a part of a file server path is a single name without
	 * folder separators
	 * 
	 * @param segment
	 */
	private void checkPathSegment(String segment) {
		// A null segment passes and ends up as the text "null" in the path.
		if (segment != null && (segment.indexOf('/') >= 0 || segment.indexOf('\\') >= 0)) {
			throw new IllegalArgumentException("Invalid file name: " + segment);
		}
	}

}
