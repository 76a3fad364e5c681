/*
 * Describes the columns of a row map. The labels are the map's keys in the map's iteration order,
 * which is insertion order for a LinkedHashMap, and the count is the number of keys.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebServiceResultSetMetaData implements AppResultSetMetaData {

	private List<String> columnLabelList;
	private int columnCount = 0;

	/**
	 * Replacing the labels does not update columnCount; setColumnCount must also be called to keep
	 * the two in step.
	 */
	public void setColumnLabelList(List<String> columnLabelList) {
		this.columnLabelList = columnLabelList;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public WebServiceResultSetMetaData(Map<String, Object> columnMap) throws AppException {
		// Copies the keys into a new list, so later changes to columnMap do not affect the labels.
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
			// The index is zero-based; an index outside the list surfaces as AppException.
			return columnLabelList.get(columnIndex);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnCount", exception.getMessage(), exception);
		}
	}

}
