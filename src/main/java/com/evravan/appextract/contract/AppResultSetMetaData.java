package com.evravan.appextract.contract;

import com.evravan.appplatform.exception.AppException;

import java.util.List;

/**
 * Column labels of an AppResultSet; column indexes start at 1, as in JDBC.
 */
public interface AppResultSetMetaData {

	/**
	 * Labels are numbered from 1 to this count.
	 */
	public int getColumnCount() throws AppException;

	public List<String> getColumnLabelList() throws AppException;

	public String getColumnLabel(int columnIndex) throws AppException;
}
