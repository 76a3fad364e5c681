/*
 * Reads a list of result sets as a single stream in list order. Each source is read until its next
 * returns false, then closed with orgId, and reading moves to the next source. getObject and close
 * both go to the source that next chose last, which means next has to run before them. Callers
 * supply the list and orgId through setters.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;

import java.util.List;

public class MultipleXLSXResultSet implements AppResultSet {

	private List<AppResultSet> appResultSetList;
	private int loopIndex = 0;
	private int orgId = 0;
	/**
	 * Null before the first next call; after that, the source being read.
	 */
	private AppResultSet appResultSet = null;

	public List<AppResultSet> getAppResultSetList() {
		return appResultSetList;
	}

	public void setAppResultSetList(List<AppResultSet> appResultSetList) {
		this.appResultSetList = appResultSetList;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	@Override
	public boolean next() throws AppException {
		boolean hasNextRecord = false;
		try {
			appResultSet = appResultSetList.get(loopIndex);
			hasNextRecord = appResultSet.next();
			// Given sources with two rows and one row, calls one and two come from the first
			// source. Call three closes it, sets loopIndex to 1 and yields the second source's
			// row. Call four closes the second, loopIndex becomes 2, equal to the size, and false
			// results. Calling next again then fails at get and is raised as AppException.
			while (!hasNextRecord && appResultSetList.size() != loopIndex) {
				appResultSet.close(orgId);
				loopIndex = loopIndex + 1;
				if (appResultSetList.size() != loopIndex) {
					appResultSet = appResultSetList.get(loopIndex);
					hasNextRecord = appResultSet.next();
				}
			}
			return hasNextRecord;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "next", exception.getMessage(), exception);
		}
	}

	@Override
	public Object getObject(String columnLabel) throws AppException {
		try {
			return appResultSet.getObject(columnLabel);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "get", exception.getMessage(), exception);
		}
	}

	@Override
	public boolean close(int organizationId) throws AppException {
		// Closes only the current source, with the id passed in, and always returns false.
		appResultSet.close(organizationId);
		return false;
	}

	@Override
	public void closeDbConnection() throws AppException {
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		return null;
	}

}
