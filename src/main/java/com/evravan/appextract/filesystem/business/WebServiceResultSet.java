/*
 * Steps through a list of row maps, supplied by setDataHashMapList, one row per next call;
 * getObject then reads a column of the current row by its label. Column metadata comes from the
 * keys of the first row and is kept in webServiceResultSetMetaData, which is reached through its
 * getter because getMetaData returns null. loopIndex is the position of the next row to read and
 * can be reset with setLoopIndex.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class WebServiceResultSet implements AppResultSet {

	private HashMap<String, Object> dataHashMap = null;
	private LinkedList<HashMap<String, Object>> dataHashMapList = null;
	/**
	 * Index of the next row to read; it starts at 0.
	 */
	private int loopIndex;
	private WebServiceResultSetMetaData webServiceResultSetMetaData = null;

	@Override
	public boolean next() throws AppException {
		boolean hasNextRecord = false;
		try {
			// Each call starts from an empty row, so getObject returns null for every label once
			// the rows run out.
			dataHashMap = new LinkedHashMap<String, Object>();
			// A null list, an empty list, or a loopIndex at or past the size returns false and
			// leaves the index as it is.
			if (dataHashMapList != null && dataHashMapList.size() > 0 && dataHashMapList.size() > loopIndex) {
				// A null or empty row still advances loopIndex below, but this call returns false
				// for it.
				if (dataHashMapList.get(loopIndex) != null && dataHashMapList.get(loopIndex).size() > 0) {
					// Keeps the list's own map rather than a copy, so changes to that map show
					// through getObject.
					setDataHashMap(dataHashMapList.get(loopIndex));
					// Metadata is built only when the row at index 0 is read, including after
					// setLoopIndex(0) restarts the walk.
					if (loopIndex == 0) {
						webServiceResultSetMetaData = new WebServiceResultSetMetaData(dataHashMap);
					}
					hasNextRecord = true;
				}
				loopIndex = loopIndex + 1;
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

	public LinkedList<HashMap<String, Object>> getDataHashMapList() {
		return dataHashMapList;
	}

	public void setDataHashMapList(LinkedList<HashMap<String, Object>> dataHashMapList) {
		this.dataHashMapList = dataHashMapList;
	}

	public WebServiceResultSetMetaData getWebServiceResultSetMetaData() {
		return webServiceResultSetMetaData;
	}

	public void setWebServiceResultSetMetaData(WebServiceResultSetMetaData webServiceResultSetMetaData) {
		this.webServiceResultSetMetaData = webServiceResultSetMetaData;
	}

	public int getLoopIndex() {
		return loopIndex;
	}

	public void setLoopIndex(int loopIndex) {
		this.loopIndex = loopIndex;
	}

	@Override
	public void closeDbConnection() throws AppException {
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		return null;
	}

}
