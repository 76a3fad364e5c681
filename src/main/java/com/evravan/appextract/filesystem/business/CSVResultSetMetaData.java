/*
 * Describes CSV columns by the keys of one row map, in that map's iteration order, so a
 * LinkedHashMap keeps the file's column order.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CSVResultSetMetaData implements AppResultSetMetaData {

	int columnCount = 0;
	List<String> columnLabelList = new ArrayList<String>();

	public CSVResultSetMetaData(Map<String, Object> columnHashMap) throws AppException {

		// Labels are copied from the keys once, so later changes to the map do not alter them.
		columnLabelList = new ArrayList<String>(columnHashMap.keySet());
		if (columnLabelList != null)
			columnCount = columnLabelList.size();
	}

	@Override
	public int getColumnCount() throws AppException {
		return columnCount;
	}

	@Override
	public List<String> getColumnLabelList() throws AppException {
		return columnLabelList;
	}

	@Override
	public String getColumnLabel(int column) throws AppException {
		String columnLabel = null;
		try {
			// The index is zero-based; with three columns, 0 to 2 are valid and 3 becomes an
			// AppException.
			columnLabel = columnLabelList.get(column);
		} catch (Exception appException) {
			throw new AppException(this.getClass().getName(), "getColumnLabel", appException.getMessage(),
					appException);
		}
		return columnLabel;
	}

}
