/*
 * Turns CSV bytes or a CSV file into AppResultSet objects by loading the data into a
 * CsvFileManager and wrapping it in a CSVResultSet that reads rows on demand. The path overload
 * reads the whole file into memory and reuses the default byte overload. The multi-file method
 * builds one result set per byte array and groups them in a MultipleCSVResultSet. Any failure
 * surfaces as an AppException wrapping the cause.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.manager.CsvFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CSVExtract {

	/**
	 * Uses the manager's own default delimiters; all bytes go to loadFile up front, and rows are
	 * read only as next is called on the result.
	 */
	public AppResultSet execute(byte[] fileData) throws AppException {
		CSVResultSet csvResultSet = null;
		CsvFileManager csvFileManager = null;
		try {
			csvFileManager = new CsvFileManager();
			csvFileManager.loadFile(fileData);
			csvResultSet = new CSVResultSet();
			csvResultSet.setCsvFileManager(csvFileManager);

		} catch (Exception appException) {
			throw new AppException(getClass().getName(), "execute", appException.getMessage(), appException);
		}
		return csvResultSet;
	}

	public AppResultSet execute(byte[] fileData, String delimitedBy, String enclosedBy) throws AppException {
		CSVResultSet csvResultSet = null;
		CsvFileManager csvFileManager = null;
		try {
			// An absent or empty enclosure falls back to the string of two double-quote
			// characters, so setDelimiters never receives an empty enclosure; delimitedBy is
			// passed on as given.
			if (enclosedBy == null || enclosedBy.equals(""))
				enclosedBy = "\"\"";
			csvFileManager = new CsvFileManager();
			// The delimiters are given to the manager before loadFile receives the bytes.
			csvFileManager.setDelimiters(delimitedBy, enclosedBy);
			csvFileManager.loadFile(fileData);
			csvResultSet = new CSVResultSet();
			csvResultSet.setCsvFileManager(csvFileManager);

		} catch (Exception appException) {
			throw new AppException(getClass().getName(), "execute", appException.getMessage(), appException);
		}
		return csvResultSet;
	}

	public AppResultSet execute(String filePath) throws AppException {
		FileInputStream fis = null;
		File file = null;
		byte[] byteArray = null;
		CSVResultSet csvResultSet = null;
		try {
			file = new File(filePath);
			fis = new FileInputStream(file);
			// The whole file is read into memory and parsed with the default delimiters; the
			// stream is closed in finally, and a failure to close also becomes an AppException.
			byteArray = IOUtils.toByteArray(fis);
			csvResultSet = (CSVResultSet) execute(byteArray);

		} catch (Exception appException) {
			throw new AppException(Class.class.getName(), "execute", appException.getMessage(), appException);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception appException) {
				throw new AppException(Class.class.getName(), "execute", appException.getMessage(), appException);
			}
		}
		return csvResultSet;
	}

	public AppResultSet getMultipleCSVResultSet(List<byte[]> byteArrayList, int orgId, String delimitedBy,
			String enclosedBy) throws AppException {
		AppResultSet appResultSet = null;
		MultipleCSVResultSet multipleCSVResultSet = null;
		List<AppResultSet> appResultSetList = null;
		try {
			appResultSetList = new ArrayList<>();
			for (byte[] fileDataByte : byteArrayList) {
				// A null or empty delimiter selects the default-delimiter overload; the same
				// delimiter and enclosure apply to every file in the list.
				if (delimitedBy != null && !delimitedBy.equals("")) {
					appResultSet = this.execute(fileDataByte, delimitedBy, enclosedBy);
				} else {
					appResultSet = this.execute(fileDataByte);
				}
				if (appResultSet != null)
					appResultSetList.add(appResultSet);
			}
			// With an empty list no group is built and null is returned, so callers must handle
			// null; a null list fails in the loop and becomes an AppException.
			if (appResultSetList != null && appResultSetList.size() > 0) {
				multipleCSVResultSet = new MultipleCSVResultSet();
				multipleCSVResultSet.setOrgId(orgId);
				multipleCSVResultSet.setAppResultSetList(appResultSetList);
			}
		} catch (Exception appException) {
			throw new AppException("CSVExtract", "getMultipleCSVResultSet", appException.getMessage(), appException);
		}
		return multipleCSVResultSet;
	}

}
