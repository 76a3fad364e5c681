/*
 * Adapts a fetched file, or a list of files, to AppResultSet by choosing a CSV, XLS, XLSX or
 * fixed-width extractor from the configured file type and delegating row reading to it. Callers
 * set the file data, type and options through the setters before the first next, because that call
 * builds the underlying result set. getObject translates a table column name into the file's
 * column name through dataObjectColumnMap before reading the value.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appextract.dbms.enumeration.FileTypeEnum;
import com.evravan.appplatform.exception.AppException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FTPResultSet implements AppResultSet {
	/**
	 * Decides whether byteArrayList or fileDataByteArray is used when the result set is built.
	 */
	private boolean isMultipleFile = false;
	private boolean hasFooter = false;
	private byte[] fileDataByteArray;
	/**
	 * Starting row for fixed-width files, passed unchanged to FixedWidthExtract; defaults to 1.
	 */
	int readDataFromRowNo = 1;
	private int loopIndex = 0;
	private int orgId;
	private String fileType;
	private String delimitedBy;
	private String enclosedBy;
	private List<byte[]> byteArrayList = null;
	/**
	 * Maps table column names to file column names for getObject.
	 */
	private HashMap<String, String> dataObjectColumnMap = null;
	/**
	 * Layout for fixed-width files; without it a txt or empty file type matches no extractor.
	 */
	LinkedHashMap<String, String> flatFileDataMap = null;
	private AppResultSet appResultSet = null;

	public void setMultipleFile(boolean isMultipleFile) {
		this.isMultipleFile = isMultipleFile;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setDataObjectColumnMap(HashMap<String, String> dataObjectColumnMap) {
		this.dataObjectColumnMap = dataObjectColumnMap;
	}

	public void setFileDataByteArray(byte[] fileDataByteArray) {
		this.fileDataByteArray = fileDataByteArray;
	}

	public void setDelimitedBy(String delimitedBy) {
		this.delimitedBy = delimitedBy;
	}

	public void setEnclosedBy(String enclosedBy) {
		this.enclosedBy = enclosedBy;
	}

	public void setByteArrayList(List<byte[]> byteArrayList) {
		this.byteArrayList = byteArrayList;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public void setReadDataFromRowNo(int readDataFromRowNo) {
		this.readDataFromRowNo = readDataFromRowNo;
	}

	public void setFlatFileDataMap(LinkedHashMap<String, String> flatFileDataMap) {
		this.flatFileDataMap = flatFileDataMap;
	}

	@Override
	public boolean close(int paramInt) throws AppException {
		// The delegate's result is discarded and false is always returned.
		appResultSet.close(paramInt);

		return false;
	}

	@Override
	public void closeDbConnection() throws AppException {
		// No database connection to close for a file source.
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		return null;
	}

	@Override
	public Object getObject(String tableColumnName) throws AppException {
		Object object = null;
		String fileColumnName = null;
		try {
			// An unmapped table column yields a null file column name, which is passed to the
			// delegate as is; a null map or no delegate becomes an AppException.
			fileColumnName = dataObjectColumnMap.get(tableColumnName);
			object = appResultSet.getObject(fileColumnName);
		} catch (Exception exception) {
			throw new AppException("FTPResultSet", "getObject", exception.getMessage(), exception);
		}
		return object;
	}

	@Override
	public boolean next() throws AppException {
		boolean isNext = false;
		try {
			// The underlying result set is built lazily on the first call.
			if (loopIndex == 0 && !isMultipleFile) {
				this.getAppResultSet();
			} else if (loopIndex == 0 && isMultipleFile) {
				this.getMultipleAppResultSet();
			}

			// When no extractor matched, appResultSet stays null, so next returns false and
			// loopIndex stays zero, and each later call tries to build the result set again.
			if (appResultSet != null) {
				isNext = appResultSet.next();
				loopIndex++;
			}
		} catch (Exception appException) {
			throw new AppException("FTPResultSet", "next", appException.getMessage(), appException);
		}
		return isNext;
	}

	private void getAppResultSet() throws AppException {
		CSVExtract csvExtract = null;
		XLSExtract xlsExtract = null;
		XLSXExtract xlsxExtract = null;
		FixedWidthExtract fixedWidthExtract = null;
		try {
			// Type matching ignores case, so csv or Csv also selects the CSV extractor; an empty
			// delimiter uses the extractor's default delimiters.
			if (FileTypeEnum.CSV.toString().equalsIgnoreCase(fileType)) {
				csvExtract = new CSVExtract();
				if (delimitedBy != null && !delimitedBy.equals("")) {
					appResultSet = csvExtract.execute(fileDataByteArray, delimitedBy, enclosedBy);
				} else {
					appResultSet = csvExtract.execute(fileDataByteArray);
				}
			} else if (FileTypeEnum.XLS.toString().equalsIgnoreCase(fileType)) {
				xlsExtract = new XLSExtract();
				appResultSet = xlsExtract.execute(fileDataByteArray);
			} else if (FileTypeEnum.XLSX.toString().equalsIgnoreCase(fileType)) {
				xlsxExtract = new XLSXExtract();
				appResultSet = xlsxExtract.execute(fileDataByteArray);
			} else if (flatFileDataMap != null && ("".equals(fileType) || "txt".equalsIgnoreCase(fileType))) {
				fixedWidthExtract = new FixedWidthExtract();
				appResultSet = fixedWidthExtract.execute(fileDataByteArray, flatFileDataMap, readDataFromRowNo,
						hasFooter);
			}
		} catch (AppException appException) {
			// AppExceptions from the extractors pass through unchanged rather than being wrapped a
			// second time.
			throw appException;
		} catch (Exception appException) {
			throw new AppException("FTPResultSet", "getAppResultSet", appException.getMessage(), appException);
		}
	}

	private void getMultipleAppResultSet() throws AppException {
		CSVExtract csvExtract = null;
		XLSExtract xlsExtract = null;
		XLSXExtract xlsxExtract = null;
		FixedWidthExtract fixedWidthExtract = null;
		try {
			// Same type rules as the single-file path, but each builder returns a grouped result
			// set; the CSV and fixed-width builders return null when the list yields no result
			// sets.
			if (FileTypeEnum.CSV.toString().equalsIgnoreCase(fileType)) {
				csvExtract = new CSVExtract();
				appResultSet = csvExtract.getMultipleCSVResultSet(byteArrayList, orgId,
						delimitedBy, enclosedBy);
			} else if (FileTypeEnum.XLS.toString().equalsIgnoreCase(fileType)) {
				xlsExtract = new XLSExtract();
				appResultSet = xlsExtract.getMultipleXLSResultSet(byteArrayList, orgId);
			} else if (FileTypeEnum.XLSX.toString().equalsIgnoreCase(fileType)) {
				xlsxExtract = new XLSXExtract();
				appResultSet = xlsxExtract.getMultipleXLSXResultSet(byteArrayList, orgId);
			} else if (flatFileDataMap != null && ("".equals(fileType) || "txt".equalsIgnoreCase(fileType))) {
				fixedWidthExtract = new FixedWidthExtract();
				appResultSet = fixedWidthExtract.getMultipleFixedWidthResultSet(
						byteArrayList, orgId, flatFileDataMap, readDataFromRowNo, hasFooter);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception appException) {
			throw new AppException("FTPResultSet", "getAppResultSet", appException.getMessage(), appException);
		}
	}
}
