/*
 * Holds a spreadsheet's column labels and their count. Both are taken from the key set of a row
 * map, in that map's iteration order.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XLSXResultSetMetaData implements AppResultSetMetaData {
	int columnCount = 0;
	List<String> columnLabelList= new ArrayList<String>();
	
	public XLSXResultSetMetaData(Map<String,Object> columnMap){		
		// Label order follows the map's iteration order, so a LinkedHashMap keeps insertion order.
		this.columnLabelList = new ArrayList<String>(columnMap.keySet());
		if(columnLabelList != null){
			this.columnCount = columnLabelList.size();
		}
	}
	@Override
	public int getColumnCount() throws AppException {		
		return this.columnCount;
	}

	@Override
	public List<String> getColumnLabelList() throws AppException {
		// Returns the stored list itself, so changes made by a caller show up here.
		return this.columnLabelList;
	}

	@Override
	public String getColumnLabel(int columnIndex) throws AppException {
		try{
			// The index is zero-based; an out-of-range index is wrapped as an AppException.
			return this.columnLabelList.get(columnIndex);
		}catch(Exception exception){
			throw new AppException(this.getClass().getName(),"getColumnLabel",exception.getMessage(),exception);
		}		
	}

}
