/*
 * Reads rows from an XlFileManager that must be set before use. The first map it returns is
 * treated as a label row: its keys become the column metadata, and it is never handed out as data.
 * next and getXlsResultSetMetaData share loopIndex, so whichever runs first consumes the label row
 * and the other then skips it. getObject reads from the row that next loaded last.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.manager.XlFileManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class XLSResultSet implements AppResultSet {

	private HashMap<String, Object> dataHashMap = null;
	public XLSResultSetMetaData xlsResultSetMetaData = null;

	private XlFileManager xlFileManager = null;
	/**
	 * Zero means the label row has not been read yet; any higher value means it has.
	 */
	int loopIndex = 0;

	@Override
	public boolean next() throws AppException {
		boolean hasNextRecord = false;
		// Reset to an empty row first, so once rows run out getObject returns null for every
		// label.
		dataHashMap = new LinkedHashMap<String, Object>();
		try {
			hasNextRecord = xlFileManager.hasNext();
			if (hasNextRecord) {
				// With a label row and two data rows, call one builds metadata from the label row
				// and loads row one, call two loads row two, and call three finds no row and
				// returns false.
				if (loopIndex == 0) {
					// the first row holds the column labels
					dataHashMap = (HashMap<String, Object>) xlFileManager.next();
					xlsResultSetMetaData = new XLSResultSetMetaData(dataHashMap);
					// A file that holds only the label row makes the first call return false.
					hasNextRecord = xlFileManager.hasNext();
					if (hasNextRecord)
						dataHashMap = (HashMap<String, Object>) xlFileManager.next();
				} else {
					dataHashMap = (HashMap<String, Object>) xlFileManager.next();
				}
				loopIndex++;
			}
			return hasNextRecord;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "next", exception.getMessage(), exception);
		}
	}

	@Override
	public boolean close(int orgId) throws AppException {
		return false;
	}

	@Override
	public Object getObject(String columnLabel) throws AppException {
		try {
			return dataHashMap.get(columnLabel);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "get", exception.getMessage(), exception);
		}
	}

	public HashMap<String, Object> getDataHashMap() {
		return dataHashMap;
	}

	public void setDataHashMap(HashMap<String, Object> dataHashMap) {
		this.dataHashMap = dataHashMap;
	}

	/**
	 * Asked for before the first next, the label row is read here.
	 */
	public XLSResultSetMetaData getXlsResultSetMetaData() throws AppException {
		try {
			// Once the label row has been read, the stored metadata is returned as it is; a
			// missing manager, or a file with no rows, gives null.
			if (loopIndex == 0 && xlFileManager != null && xlFileManager.hasNext()) {
				xlsResultSetMetaData = new XLSResultSetMetaData(xlFileManager.next());
				loopIndex++;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getXlsResultSetMetaData", exception.getMessage(), exception);
		}
		return xlsResultSetMetaData;
	}

	public void setXlsResultSetMetaData(XLSResultSetMetaData xlsResultSetMetaData) {
		this.xlsResultSetMetaData = xlsResultSetMetaData;
	}

	public XlFileManager getXlFileManager() {
		return xlFileManager;
	}

	public void setXlFileManager(XlFileManager xlFileManager) {
		this.xlFileManager = xlFileManager;
	}

	@Override
	public void closeDbConnection() throws AppException {
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		// Can consume the label row, just as getXlsResultSetMetaData does.
		return getXlsResultSetMetaData();
	}
}
