/*
 * Stand-in for the Salesforce query result set (com.evravan.sfdcextract.business.SOQLResultSet). No
 * Salesforce server can be had here, so it holds no rows: only the members the module reads.
 */
package com.evravan.sfdcextract.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SOQLResultSet implements AppResultSet {

	private final List<String> columnNameList = new ArrayList<>();
	private final HashMap<String, Object> dataHashMap = new HashMap<>();

	public List<String> getColumnNameList() {
		return columnNameList;
	}

	public List<String> getColumnNamesWithSerialNumber() {
		List<String> columnNames = new ArrayList<>(columnNameList);
		columnNames.add(0, "Sl.No");
		return columnNames;
	}

	public HashMap<String, Object> getDataHashMap() {
		return dataHashMap;
	}

	@Override
	public boolean next() throws AppException {
		return false;
	}

	@Override
	public Object getObject(String columnLabel) throws AppException {
		return dataHashMap.get(columnLabel);
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		return null;
	}

	@Override
	public boolean close(int organizationId) throws AppException {
		return false;
	}

	@Override
	public void closeDbConnection() throws AppException {
	}
}
