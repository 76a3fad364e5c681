/*
 * Wraps a JDBC ResultSetMetaData. At construction it copies the column names into a zero-based
 * list and caches how many there are, so later reads come from that list rather than from the
 * driver. Errors are rethrown as AppException.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code DataObjectJDBCResultSetMetaData} which holds the resultSetMetaData
 * information retrieved from JDBCResultSetMetaData
 */
public class DataObjectJDBCResultSetMetaData implements AppResultSetMetaData {

	/**
	 * Replacing this through setResultSetMetaData does not rebuild columnLabelList or columnCount.
	 */
	private ResultSetMetaData resultSetMetaData = null;

	private int columnCount = 0;

	/**
	 * The initializer runs before the constructor body, so buildColumnLabelList appends to this
	 * empty list.
	 */
	private List<String> columnLabelList = new ArrayList<String>();
	
	public ResultSetMetaData getResultSetMetaData() {
		return resultSetMetaData;
	}

	public void setResultSetMetaData(ResultSetMetaData resultSetMetaData) {
		this.resultSetMetaData = resultSetMetaData;
	}

	/**
	 * The count and the list are set independently; getColumnCount returns this field, not the
	 * size of the list.
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setColumnLabelList(List<String> columnLabelList) {
		this.columnLabelList = columnLabelList;
	}

	/**
	 *Constructor which build column list from ResultSetMetaData.
	 *
	 */
	public DataObjectJDBCResultSetMetaData(ResultSetMetaData resultSetMetaDataArgument) throws AppException {
		this.resultSetMetaData = resultSetMetaDataArgument;
		buildColumnLabelList();
	}

	/**
	 * @return {@link int} column Count.
	 */
	@Override
	public int getColumnCount() throws AppException {
		int returnColumnCount = 0;

		try {
			returnColumnCount = this.columnCount;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnCount", exception.getMessage(), exception);
		}

		return returnColumnCount;
	}


	/**
	 * @return {@link List} Column Label List.
	 * @throws AppException 
	 */
	@Override
	public List<String> getColumnLabelList() throws AppException {
		return this.columnLabelList;
	}
	
	/**
	 * @return {@link String} Column Label.
	 * @throws AppException 
	 */
	@Override
	public String getColumnLabel(int loopIndex) throws AppException {
		
		String columnName="";
		
		try {
			// The index is zero-based: with columns ID and NAME, index 0 gives ID, which JDBC
			// numbers as column 1. An out-of-range index is rethrown as AppException.
			columnName = this.columnLabelList.get(loopIndex);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnCount", exception.getMessage(), exception);
		}
		
		return columnName;
	}


	/**
	 * @return {@link List} column name list.
	 * @throws AppException
	 */
	private List<String> buildColumnLabelList() throws AppException {

		try {

			// With null metadata the list stays empty and columnCount stays 0.
			if (this.resultSetMetaData != null) {
				// JDBC columns run from 1 to getColumnCount inclusive and each name is appended in
				// order, so list position i holds column i+1.
				for (int loopIndex = 1; loopIndex <= this.resultSetMetaData.getColumnCount(); loopIndex++) {
					this.columnLabelList.add(this.resultSetMetaData.getColumnName(loopIndex));
				}
				if(this.columnLabelList!=null){
					this.columnCount=this.columnLabelList.size();
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnNameList", exception.getMessage(), exception);
		}

		return columnLabelList;
	}
}
