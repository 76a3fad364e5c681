/*
 * Adapts a JDBC ResultSet to the AppResultSet contract. The caller injects the connection,
 * statement, result set, metadata wrapper and a column-name map through the setters before
 * reading. next() copies the current row into a fresh LinkedHashMap keyed by result-set column
 * name. getObject translates the requested name through the column map and reads from that row.
 * close(int) releases connection, statement and result set together.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataObjectJDBCResultSet implements AppResultSet {

	private Connection connection = null;
	private PreparedStatement preparedStatement = null;
	private ResultSet resultSet = null;
	private DataObjectJDBCResultSetMetaData dataObjectJDBCResultSetMetaData = null;
	/**
	 * Holds only the row most recently read by next(). It is replaced on each successful call and
	 * left untouched when next() returns false.
	 */
	private HashMap<String, Object> dataHashMap = null;
	/**
	 * Keys are the names callers pass to getObject; values are the result-set column names under
	 * which dataHashMap stores values.
	 */
	private HashMap<String, String> dataObjectColumnMap = null;
	
	private int executionId;

	public void setDataObjectColumnMap(HashMap<String, String> dataObjectColumnMap) {
		this.dataObjectColumnMap = dataObjectColumnMap;
	}

	public int getExecutionId() {
		return executionId;
	}

	public void setExecutionId(int executionId) {
		this.executionId = executionId;
	}


	/**
	 * @return the dataHashMap
	 */
	public HashMap<String, Object> getDataHashMap() {
		return dataHashMap;
	}

	/**
	 * @param dataHashMap
	 *            the dataHashMap to set
	 */
	public void setDataHashMap(HashMap<String, Object> dataHashMap) {
		this.dataHashMap = dataHashMap;
	}


	/**
	 * @return the connection
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * @param connection
	 *            the connection to set
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * @return the preparedStatement
	 */
	public PreparedStatement getPreparedStatement() {
		return preparedStatement;
	}

	/**
	 * @param preparedStatement
	 *            the preparedStatement to set
	 */
	public void setPreparedStatement(PreparedStatement preparedStatement) {
		this.preparedStatement = preparedStatement;
	}

	/**
	 * @return the resultSet
	 */
	public ResultSet getResultSet() {
		return resultSet;
	}

	/**
	 * @param resultSet
	 *            the resultSet to set
	 */
	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	/**
	 * @return the dataObjectJDBCResultSetMetaData
	 */
	public DataObjectJDBCResultSetMetaData getDataObjectJDBCResultSetMetaData() {
		return dataObjectJDBCResultSetMetaData;
	}

	/**
	 * @param dataObjectJDBCResultSetMetaData
	 *            the dataObjectJDBCResultSetMetaData to set
	 */
	public void setDataObjectJDBCResultSetMetaData(DataObjectJDBCResultSetMetaData dataObjectJDBCResultSetMetaData) {
		this.dataObjectJDBCResultSetMetaData = dataObjectJDBCResultSetMetaData;
	}

	/**
	 * Releases nothing; connection, statement and result set are freed through close(int).
	 */
	@Override
	public void closeDbConnection() throws AppException {
		
	}


	@Override
	public boolean next() throws AppException {
		boolean hasNextRecord = false;
		String columnDataType = null;
		try {
			// At end of data, no map is built and false is returned.
			if (resultSet.next()) {
				dataHashMap = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= dataObjectJDBCResultSetMetaData
						.getColumnCount(); i++) {
					// Type names come from the driver and are compared case-insensitively. For
					// example, "timestamptz" goes through getTimestamp, "DATE" through getDate,
					// and every other type through getObject.
					columnDataType = dataObjectJDBCResultSetMetaData
							.getResultSetMetaData().getColumnTypeName(i);
					// Timestamp columns are read with getTimestamp, date
					// columns with getDate, all others with getObject.
					if (columnDataType.equalsIgnoreCase("TIMESTAMP")
							|| columnDataType.equalsIgnoreCase("TIMESTAMPTZ")
							|| columnDataType
									.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")
							|| columnDataType
									.equalsIgnoreCase("TIMESTAMP WITH LOCAL TIME ZONE")) {
						// Values are keyed by getColumnName rather than getColumnLabel, so an
						// aliased column is stored under its underlying name, whereas
						// getAllColumnClassName keys by label.
						dataHashMap.put(
								dataObjectJDBCResultSetMetaData
										.getResultSetMetaData().getColumnName(
												i), resultSet.getTimestamp(i));
					} else if( columnDataType
									.equalsIgnoreCase("DATE") ) {
						dataHashMap.put(
								dataObjectJDBCResultSetMetaData
										.getResultSetMetaData().getColumnName(
												i), resultSet.getDate(i));
					} 
					else {
						dataHashMap.put(
								dataObjectJDBCResultSetMetaData
										.getResultSetMetaData().getColumnName(
												i), resultSet.getObject(i));
					}
				}
				hasNextRecord = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "next",
					exception.getMessage(), exception);
		}
		return hasNextRecord;
	}

	@Override
	public Object getObject(String columnLabel) throws AppException {
		try {
			// A name missing from the column map becomes null, and the lookup then yields null
			// rather than an error. Calling this before the first successful next() fails on the
			// null row map and is wrapped.
			columnLabel = dataObjectColumnMap.get(columnLabel);
			return dataHashMap.get(columnLabel);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getObject",
					exception.getMessage(), exception);
		}
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		return dataObjectJDBCResultSetMetaData;
	}

	@Override
	public boolean close(int organizationId) throws AppException {
		// Always true when no exception is raised; organizationId is not used.
		boolean isUpdated = true;
		try {
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "close",
					exception.getMessage(), exception);
		}
		return isUpdated;
	}

	public Map<String, String> getAllColumnClassName() throws AppException {
		Map<String, String> cloumnNameAndJavaDataTypeMap = null;
		try {
			// Returns null when the driver gives no metadata; otherwise returns column label to
			// Java class name, in column order.
			if (resultSet.getMetaData() != null) {
				cloumnNameAndJavaDataTypeMap = new LinkedHashMap<String, String>();
				for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
					cloumnNameAndJavaDataTypeMap.put(resultSet.getMetaData()
							.getColumnLabel(i), resultSet.getMetaData()
							.getColumnClassName(i));
				}
			}
			return cloumnNameAndJavaDataTypeMap;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"getAllColumnClassName", exception.getMessage(), exception);
		}
	}
}
