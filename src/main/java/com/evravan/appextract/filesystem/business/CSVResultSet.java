/*
 * Serves CSV rows one at a time from a loaded CsvFileManager, keeping the current row as a
 * column-name-to-value map that getObject reads. The first row taken from the manager is treated
 * as the header and becomes the metadata, whether getMetaData or next reaches it first. loopIndex,
 * shared by both methods, makes sure that header row is consumed only once. close records
 * lastModifiedcdcColumnValue for the execution through ExtractDAO.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.manager.CsvFileManager;

import java.io.BufferedReader;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CSVResultSet implements AppResultSet {

	private BufferedReader bufferedReader = null;
	private HashMap<String, Object> dataHashMap = null;

	private String cvsSplitBy = ",";
	private CSVResultSetMetaData csvResultSetMetaData = null;
	private String cdcColumnName = null;
	private Timestamp cdcColumnValue = null;
	private Timestamp lastModifiedcdcColumnValue = null;
	private int executionId = 0;
	/**
	 * Counts reads from the manager, header included; zero means the header row has not been
	 * consumed yet.
	 */
	private int loopIndex;
	private CsvFileManager csvFileManager = null;

	/**
	 * Unless getMetaData read the header already, the first call consumes two rows, header then first
	 * data row, so with a header-only file the first call returns false and metadata is still set.
	 */
	@Override
	public boolean next() throws AppException {
		boolean isNext = false;
		try {

			// The row map is reset before each read, so once next returns false getObject gives
			// null for every column.
			dataHashMap = new LinkedHashMap<>();
			if ((isNext = csvFileManager.hasNext())) {
				if (loopIndex == 0) {
					// The cast requires the manager to return a HashMap, and this first map's keys
					// become the column labels; with a header and two data rows, calls to next
					// return true, true, then false.
					dataHashMap = (HashMap<String, Object>) csvFileManager.next();
					csvResultSetMetaData = new CSVResultSetMetaData(dataHashMap);
					if ((isNext = csvFileManager.hasNext()))
						dataHashMap = (HashMap<String, Object>) csvFileManager.next();
				} else {
					dataHashMap = (HashMap<String, Object>) csvFileManager.next();
				}
				// Incremented only when a row was available, so an empty file leaves loopIndex at
				// zero and the metadata unset.
				loopIndex++;
			}

		} catch (Exception appException) {
			throw new AppException(this.getClass().getName(), "next", appException.getMessage(), appException);
		}
		return isNext;
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		return getCsvResultSetMetaData();
	}

	@Override
	public Object getObject(String columnName) throws AppException {
		Object object = null;
		try {
			// Returns null for an unknown column; the name must match the map key exactly,
			// including case.
			object = dataHashMap.get(columnName);
		} catch (Exception appException) {
			throw new AppException(this.getClass().getName(), "get", appException.getMessage(), appException);
		}
		return object;
	}

	@Override
	public boolean close(int orgId) throws AppException {
		boolean isupdated = false;
		ExtractDAO extractDAO = null;
		try {
			extractDAO = new ExtractDAO();
			// Nothing is written unless the last modified timestamp has been set and the execution
			// id is above zero; the result is then the DAO's answer, otherwise false.
			if (lastModifiedcdcColumnValue != null && executionId > 0) {
				isupdated = extractDAO.updateExtractExecution(executionId, lastModifiedcdcColumnValue, orgId);
			}

		} catch (Exception appException) {
			throw new AppException(this.getClass().getName(), "close", appException.getMessage(), appException);
		}
		return isupdated;
	}

	@Override
	public void closeDbConnection() throws AppException {
		// No database connection to close for a CSV source.
	}

	public HashMap<String, Object> getDataHashMap() {
		return dataHashMap;
	}

	public void setDataHashMap(HashMap<String, Object> dataHashMap) {
		this.dataHashMap = dataHashMap;
	}

	public BufferedReader getBufferedReader() {
		return bufferedReader;
	}

	public void setBufferedReader(BufferedReader bufferedReader) {
		this.bufferedReader = bufferedReader;
	}

	public String getCvsSplitBy() {
		return cvsSplitBy;
	}

	public void setCvsSplitBy(String cvsSplitBy) {
		this.cvsSplitBy = cvsSplitBy;
	}

	/**
	 * Asked for before the first next, the header row is read here.
	 */
	public CSVResultSetMetaData getCsvResultSetMetaData() throws AppException {
		try {
			// Skipped once loopIndex is nonzero, so after next has run this only returns the
			// stored metadata; with no manager or an empty file it returns null.
			if (loopIndex == 0 && csvFileManager != null && csvFileManager.hasNext()) {
				csvResultSetMetaData = new CSVResultSetMetaData(csvFileManager.next());
				loopIndex++;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getCsvResultSetMetaData", exception.getMessage(), exception);
		}
		return csvResultSetMetaData;
	}

	public void setCsvResultSetMetaData(CSVResultSetMetaData csvResultSetMetaData) {
		this.csvResultSetMetaData = csvResultSetMetaData;
	}

	public String getCdcColumnName() {
		return cdcColumnName;
	}

	public void setCdcColumnName(String cdcColumnName) {
		this.cdcColumnName = cdcColumnName;
	}

	public Timestamp getCdcColumnValue() {
		return cdcColumnValue;
	}

	public void setCdcColumnValue(Timestamp cdcColumnValue) {
		this.cdcColumnValue = cdcColumnValue;
	}

	public Timestamp getLastModifiedcdcColumnValue() {
		return lastModifiedcdcColumnValue;
	}

	public void setLastModifiedcdcColumnValue(Timestamp lastModifiedcdcColumnValue) {
		this.lastModifiedcdcColumnValue = lastModifiedcdcColumnValue;
	}

	public int getExecutionId() {
		return executionId;
	}

	public void setExecutionId(int executionId) {
		this.executionId = executionId;
	}

	public CsvFileManager getCsvFileManager() {
		return csvFileManager;
	}

	public void setCsvFileManager(CsvFileManager csvFileManager) {
		this.csvFileManager = csvFileManager;
	}

}
