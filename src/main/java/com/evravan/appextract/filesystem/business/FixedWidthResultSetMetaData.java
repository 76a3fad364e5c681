/*
 * Holds column metadata built from one row map. The labels are the map's keys in the map's own
 * iteration order, and the count is how many keys there are; both are fixed when the object is
 * built.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FixedWidthResultSetMetaData implements AppResultSetMetaData {

	int columnCount = 0;
	List<String> columnLabelList = new ArrayList<String>();

	public FixedWidthResultSetMetaData(Map<String, Object> columnMap) throws AppException{
		// Copies the keys into a new list, so later changes to columnMap leave the labels
		// unchanged. A null columnMap fails here with NullPointerException.
		columnLabelList = new ArrayList<String>(columnMap.keySet());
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
	public String getColumnLabel(int columnIndex) throws AppException {
		try {
			return columnLabelList.get(columnIndex);
		} catch (Exception exception) {
			throw new AppException("FixedWidthResultSetMetaData", "getColumnLabel", exception.getMessage(), exception);
		}
	}

}
