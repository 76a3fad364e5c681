/*
 * Turns spreadsheet data into result sets. Bytes are loaded into an XlFileManager, which an
 * XLSResultSet then reads row by row. A file path is first read fully into memory and passed down
 * the byte path. A list of byte arrays becomes one MultipleXLSResultSet that reads the files in
 * list order.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.manager.XlFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class XLSExtract {
	public AppResultSet execute(byte[] dataByte) throws AppException {
		XlFileManager xlFileManager = null;
		XLSResultSet xlsResultSet = null;
		try {
			xlFileManager = new XlFileManager();
			// The whole workbook is handed over here; no row is read until the result set's next
			// or metadata call.
			xlFileManager.loadFile(dataByte);
			xlsResultSet = new XLSResultSet();
			xlsResultSet.setXlFileManager(xlFileManager);
			return xlsResultSet;
		} catch (Exception exception) {
			throw new AppException(Class.class.getName(), "execute", exception.getMessage(), exception);
		}
	}

	public AppResultSet execute(String filePath) throws AppException {
		XLSResultSet xlsResultSet = null;
		FileInputStream fileInputStream = null;
		File file = null;
		try {
			file = new File(filePath);
			fileInputStream = new FileInputStream(file);
			// Reads the entire file into one array before parsing, so memory use grows with the
			// file size.
			byte[] dataByte = IOUtils.toByteArray(fileInputStream);
			xlsResultSet = (XLSResultSet) this.execute(dataByte);
		} catch (Exception exception) {
			throw new AppException(Class.class.getName(), "execute", exception.getMessage(), exception);
		} finally {
			// The finally block closes the stream whether or not parsing succeeded.
			try {
				if (fileInputStream != null)
					fileInputStream.close();
			} catch (Exception exception) {
				throw new AppException(Class.class.getName(), "execute", exception.getMessage(), exception);
			}
		}
		return xlsResultSet;
	}

	public AppResultSet getMultipleXLSResultSet(List<byte[]> fileDataByteList, int orgId) throws AppException {
		AppResultSet appResultSet = null;
		MultipleXLSResultSet multipleXLSResultSet = null;
		List<AppResultSet> appResultSetList = null;
		try {
			appResultSetList = new ArrayList<AppResultSet>();
			for (byte[] fileDataByte : fileDataByteList) {
				appResultSet = this.execute(fileDataByte);
				if (appResultSet != null) {
					appResultSetList.add(appResultSet);
				}
			}
			// An empty input list builds nothing and returns null rather than an empty combined
			// set. orgId is stored so that each file's set is closed with it as iteration moves
			// past that file.
			if (appResultSetList != null && appResultSetList.size() > 0) {
				multipleXLSResultSet = new MultipleXLSResultSet();
				multipleXLSResultSet.setOrgId(orgId);
				multipleXLSResultSet.setAppResultSetList(appResultSetList);
			}
		} catch (Exception exception) {
			throw new AppException("XLSExtract", "getMultipleXLSResultSet", exception.getMessage(), exception);
		}
		return multipleXLSResultSet;
	}
}
