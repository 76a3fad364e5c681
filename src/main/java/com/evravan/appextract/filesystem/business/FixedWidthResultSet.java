/*
 * Steps through rows parsed by a FixedWidthFileManager, holding the current row as a
 * column-to-value map for getObject. Unlike the CSV result set, no header row is consumed. The
 * first data row is returned as a row, and its keys also become the metadata. getMetaData
 * therefore returns null until next has succeeded once.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appextract.ftpextract.util.FixedWidthFileManager;
import com.evravan.appplatform.exception.AppException;

import java.util.LinkedHashMap;

public class FixedWidthResultSet implements AppResultSet {
	private FixedWidthFileManager fixedWidthFileManager;
	private LinkedHashMap<String, Object> dataHashMap;
	private FixedWidthResultSetMetaData fixedWidthResultSetMetaData;
	private int loopIndex = 0;

	public FixedWidthFileManager getFixedWidthFileManager() {
		return fixedWidthFileManager;
	}

	public void setFixedWidthFileManager(FixedWidthFileManager fixedWidthFileManager) {
		this.fixedWidthFileManager = fixedWidthFileManager;
	}

	public LinkedHashMap<String, Object> getDataHashMap() {
		return dataHashMap;
	}

	public void setDataHashMap(LinkedHashMap<String, Object> dataHashMap) {
		this.dataHashMap = dataHashMap;
	}

	public FixedWidthResultSetMetaData getFixedWidthResultSetMetaData() {
		return fixedWidthResultSetMetaData;
	}

	public void setFixedWidthResultSetMetaData(FixedWidthResultSetMetaData fixedWidthResultSetMetaData) {
		this.fixedWidthResultSetMetaData = fixedWidthResultSetMetaData;
	}

	@Override
	public boolean next() throws AppException {
		boolean hasNextRecord = false;
		// Reset before each read, so once next returns false getObject gives null for every
		// column.
		dataHashMap = new LinkedHashMap<>();
		try {
			hasNextRecord = fixedWidthFileManager.hasNext();
			if (hasNextRecord) {
				// The cast requires the manager to return a LinkedHashMap, whose insertion order
				// sets the metadata's column order.
				dataHashMap = (LinkedHashMap<String, Object>) fixedWidthFileManager.next();
				if (loopIndex == 0) {
					fixedWidthResultSetMetaData = new FixedWidthResultSetMetaData(dataHashMap);
				}
				loopIndex++;
			}
		} catch (Exception appException) {
			throw new AppException("FixedWidthResultSet", "next", appException.getMessage(), appException);
		}
		return hasNextRecord;
	}

	@Override
	public boolean close(int organizationId) throws AppException {
		// Has no work to do and reports false.
		return false;
	}

	@Override
	public void closeDbConnection() throws AppException {
		// No database connection to close for a fixed-width file source.
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		return fixedWidthResultSetMetaData;
	}

	@Override
	public Object getObject(String columnName) throws AppException {
		Object object = null;
		try {
			object = dataHashMap.get(columnName);
		} catch (Exception appException) {
			throw new AppException("FixedWidthResultSet", "get", appException.getMessage(), appException);
		}
		return object;
	}
}
