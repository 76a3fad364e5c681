/*
 * Builds fixed-width result sets by configuring a FixedWidthFileManager with the column layout,
 * the starting row and a footer flag, then loading the file bytes into it and wrapping it in a
 * FixedWidthResultSet. The path overload reads the file into memory and reuses the byte overload.
 * The multi-file method applies one layout to every file and groups the results in a
 * MultipleFixedWidthResultSet.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.ftpextract.util.FixedWidthFileManager;
import com.evravan.appplatform.exception.AppException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FixedWidthExtract {

	public AppResultSet execute(byte[] byteArray, LinkedHashMap<String, String> flatFileDataMap, int readDataFromRowNo,
			boolean hasFooter) throws AppException {
		FixedWidthResultSet fixedWidthResultSet = null;
		FixedWidthFileManager fixedWidthFileManager = null;
		try {
			fixedWidthFileManager = new FixedWidthFileManager();
			// The layout, start row and footer flag are handed to the manager before loadFile
			// receives the bytes; each call creates its own manager, so files never share read
			// state.
			fixedWidthFileManager.setFlatFileDataMap(flatFileDataMap);
			fixedWidthFileManager.setReadDataFromRowNo(readDataFromRowNo);
			fixedWidthFileManager.setHasFooter(hasFooter);
			fixedWidthFileManager.loadFile(byteArray);
			fixedWidthResultSet = new FixedWidthResultSet();
			fixedWidthResultSet.setFixedWidthFileManager(fixedWidthFileManager);
		} catch (Exception exception) {
			throw new AppException("FixedWidthExtract", "execute", exception.getMessage(), exception);
		}
		return fixedWidthResultSet;
	}

	public AppResultSet execute(String filePath, LinkedHashMap<String, String> flatFileDataMap, int readDataFromRowNo,
			boolean hasFooter) throws AppException {
		FileInputStream fileInputStream = null;
		File file = null;
		byte[] byteArray = null;
		FixedWidthResultSet fixedWidthResultSet = null;
		try {
			file = new File(filePath);
			fileInputStream = new FileInputStream(file);
			// The whole file is buffered in memory before parsing; the stream is closed in
			// finally, and a close failure is also raised as an AppException.
			byteArray = IOUtils.toByteArray(fileInputStream);
			// The cast holds because the byte overload returns a FixedWidthResultSet whenever it
			// returns normally.
			fixedWidthResultSet = (FixedWidthResultSet) execute(byteArray, flatFileDataMap, readDataFromRowNo,
					hasFooter);
		} catch (Exception exception) {
			throw new AppException("FixedWidthExtract", "execute", exception.getMessage(), exception);
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception exception) {
				throw new AppException("FixedWidthExtract", "execute", exception.getMessage(), exception);
			}
		}
		return fixedWidthResultSet;
	}

	public AppResultSet getMultipleFixedWidthResultSet(List<byte[]> byteArrayList, int orgId,
			LinkedHashMap<String, String> flatFileDataMap, int readDataFromRowNo, boolean hasFooter)
			throws AppException {
		AppResultSet appResultSet = null;
		MultipleFixedWidthResultSet multipleFixedWidthResultSet = null;
		List<AppResultSet> appResultSetList = null;
		try {
			appResultSetList = new ArrayList<>();
			for (byte[] fileDataByte : byteArrayList) {
				// Every file shares the same layout, start row and footer flag, so all files in
				// the list must use one format.
				appResultSet = execute(fileDataByte, flatFileDataMap, readDataFromRowNo, hasFooter);
				if (appResultSet != null) {
					appResultSetList.add(appResultSet);
				}
			}
			// An empty list gives null rather than an empty group; a null list fails in the loop
			// and is wrapped as an AppException.
			if (appResultSetList != null && appResultSetList.size() > 0) {
				multipleFixedWidthResultSet = new MultipleFixedWidthResultSet();
				multipleFixedWidthResultSet.setOrgId(orgId);
				multipleFixedWidthResultSet.setAppResultSetList(appResultSetList);
			}
		} catch (Exception exception) {
			throw new AppException("FixedWidthExtract", "getMultipleFixedWidthResultSet", exception.getMessage(),
					exception);
		}
		return multipleFixedWidthResultSet;
	}
}
