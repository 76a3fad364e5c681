package com.evravan.appextract.contract;

import com.evravan.appplatform.exception.AppException;

/**
 * Row-by-row view over the records an extract or data object reads, whatever the source (JDBC,
 * flat files, spreadsheets, web services).
 */
public interface AppResultSet {

	/**
	 * Returns false once no record remains; the caller loops until then.
	 */
	public boolean next() throws AppException;

	/**
	 * Values are looked up by column label, for example "id".
	 */
	public Object getObject(String columnLabel) throws AppException;

	public AppResultSetMetaData getMetaData() throws AppException;

	/**
	 * Releases the source and records the outcome of the run for the organization.
	 */
	public boolean close(int organizationId) throws AppException;

	public void closeDbConnection() throws AppException;
}
