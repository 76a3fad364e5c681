/*
 * Reads column names from JDBC metadata once, when the object is built, and caches them in a list
 * and a count that JDBCResultSet reads for every row.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

public class JDBCResultSetMetaData implements AppResultSetMetaData {
	private ResultSetMetaData resultSetMetaData = null;
	private int columnCount = 0;
	/**
	 * Filled with getColumnName values, so entries are column names, not aliases.
	 */
	private List<String> columnLabelList = new ArrayList<String>();

	public JDBCResultSetMetaData(ResultSetMetaData resultSetMetaData) throws AppException {
		this.resultSetMetaData = resultSetMetaData;
		// Runs in the constructor; if the metadata is null, the list stays empty and the count
		// stays 0.
		buildColumnLabelList();
	}

	@Override
	public int getColumnCount() throws AppException {
		try {
			return columnCount;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnCount", exception.getMessage(), exception);
		}
	}

	@Override
	public List<String> getColumnLabelList() throws AppException {
		return columnLabelList;
	}

	@Override
	public String getColumnLabel(int columnIndex) throws AppException {
		try {
			// The index is used directly as a list position, so 0 means the first column; an index
			// out of range is wrapped as AppException.
			return columnLabelList.get(columnIndex);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnCount", exception.getMessage(), exception);
		}
	}

	private List<String> buildColumnLabelList() throws AppException {
		try {
			if (resultSetMetaData != null) {
				// JDBC columns 1..n go to list positions 0..n-1; for example, 3 columns give
				// positions 0, 1, 2 and a count of 3.
				for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
					columnLabelList.add(resultSetMetaData.getColumnName(i));
				}
				if (columnLabelList != null) {
					columnCount = columnLabelList.size();
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnNameList", exception.getMessage(), exception);
		}
		return columnLabelList;
	}

	public ResultSetMetaData getResultSetMetaData() {
		return resultSetMetaData;
	}

	public void setResultSetMetaData(ResultSetMetaData resultSetMetaData) {
		this.resultSetMetaData = resultSetMetaData;
	}

	/**
	 * Each setter overwrites its own value; setting new metadata does not rebuild the list or the
	 * count.
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setColumnLabelList(List<String> columnLabelList) {
		this.columnLabelList = columnLabelList;
	}

}
