/*
 * Wraps a JDBC result set so that each call to next copies the current row into a map keyed by
 * column name, which getObject then reads. While reading rows it counts them and keeps the latest
 * value seen in one configured DATE or TIMESTAMP column. Callers set the connection, statement,
 * result set and metadata wrapper through the setters before calling next, because next reads
 * through the metadata wrapper. close writes the latest value and the row count through ExtractDAO
 * and then releases the JDBC resources; closeDbConnection only releases them. executeProcedure
 * runs a stored call on the same connection and keeps the statement so both close paths release
 * it.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.contract.AppResultSetMetaData;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JDBCResultSet implements AppResultSet {
	private Connection connection = null;
	private PreparedStatement preparedStatement = null;
	private ResultSet resultSet = null;
	private JDBCResultSetMetaData jdbcResultSetMetaData = null;
	private CallableStatement callableStatement = null;
	/**
	 * Holds only the current row; each successful next replaces it with a new LinkedHashMap, so
	 * keys follow result-set column order and no values carry over from an earlier row.
	 */
	private HashMap<String, Object> dataHashMap = null;
	/**
	 * Column whose latest date or time value is tracked; null or empty turns tracking off.
	 */
	private String cdcColumnName = null;
	private Timestamp cdcColumnValue = null;
	/**
	 * Running maximum over all rows read so far; for example, rows with 10:00, 12:00 and 11:00
	 * leave 12:00.
	 */
	private Timestamp maxCdcColumnValue = null;
	private Timestamp previousExecutionMaxCdcColumnValue = null;
	private int executionId;
	/**
	 * Rises by one for each row next returns; close writes it.
	 */
	private int numberOfRecords;

	@Override
	public boolean next() throws AppException {
		boolean hasNextRecord = false;
		boolean isNotNull = false;
		try {
			// Worked out once per call, so each column test only checks this flag.
			isNotNull = ((cdcColumnName != null) && (!cdcColumnName.equals(""))) ? true : false;
			if (resultSet.next()) {
				// The count rises before the row is copied, so a row that fails partway through
				// copying is still counted.
				numberOfRecords++;
				dataHashMap = new LinkedHashMap<String, Object>();
				// JDBC columns start at 1; the count comes from the wrapper's cached value, while
				// types and names are read again from the driver metadata on every row.
				for (int i = 1; i <= jdbcResultSetMetaData.getColumnCount(); i++) {
					if (jdbcResultSetMetaData.getResultSetMetaData().getColumnType(i) == Types.NUMERIC) {

						dataHashMap.put(jdbcResultSetMetaData.getResultSetMetaData().getColumnName(i),
								resultSet.getObject(i));
					} else if (jdbcResultSetMetaData.getResultSetMetaData().getColumnType(i) == Types.DATE) {

						// The row map gets a java.sql.Date, while the tracked maximum below is
						// read with getTimestamp.
						dataHashMap.put(jdbcResultSetMetaData.getResultSetMetaData().getColumnName(i),
								resultSet.getDate(i));

						if (isNotNull && (cdcColumnName
								.equals(jdbcResultSetMetaData.getResultSetMetaData().getColumnName(i)))) {
							cdcColumnValue = resultSet.getTimestamp(i);
							// While the maximum is null, any value replaces it, even a null one,
							// so leading nulls are passed over; after that, nulls are ignored and
							// only strictly later values win.
							if (maxCdcColumnValue == null) {
								maxCdcColumnValue = cdcColumnValue;
							} else if (cdcColumnValue != null && cdcColumnValue.compareTo(maxCdcColumnValue) > 0) {
								maxCdcColumnValue = cdcColumnValue;
							}

						}
					} else if (jdbcResultSetMetaData.getResultSetMetaData().getColumnType(i) == Types.TIMESTAMP) {

						dataHashMap.put(jdbcResultSetMetaData.getResultSetMetaData().getColumnName(i),
								resultSet.getTimestamp(i));

						// Name matching here ignores case.
						if (isNotNull && (cdcColumnName
								.equalsIgnoreCase(jdbcResultSetMetaData.getResultSetMetaData().getColumnName(i)))) {
							cdcColumnValue = resultSet.getTimestamp(i);
							if (maxCdcColumnValue == null) {
								maxCdcColumnValue = cdcColumnValue;
							} else if (cdcColumnValue != null && cdcColumnValue.compareTo(maxCdcColumnValue) > 0) {
								maxCdcColumnValue = cdcColumnValue;
							}
						}
					} else {
						// All other types keep whatever object the driver returns.
						dataHashMap.put(jdbcResultSetMetaData.getResultSetMetaData().getColumnName(i),
								resultSet.getObject(i));
					}

				}
				// When no row is left, next returns false and dataHashMap still holds the last
				// row.
				hasNextRecord = true;
			}

		} catch (Exception exception) {
			// Any SQL or runtime failure reaches the caller wrapped in AppException with the class
			// and method name.
			throw new AppException(this.getClass().getName(), "next", exception.getMessage(), exception);
		}
		return hasNextRecord;
	}

	@Override
	public Object getObject(String columnLabel) throws AppException {

		try {
			// Keys are the exact column names from the metadata, so lookup is case-sensitive and
			// an unknown label gives null; before the first row the map is null and the failure is
			// wrapped.
			return dataHashMap.get(columnLabel);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "get", exception.getMessage(), exception);
		}
	}

	@Override
	public AppResultSetMetaData getMetaData() throws AppException {
		return jdbcResultSetMetaData;
	}

	@Override
	public boolean close(int orgId) throws AppException {
		ExtractDAO extractDAO = null;
		// Starts as true, so a close that records nothing reports success.
		boolean isUpdated = true;
		try {
			extractDAO = new ExtractDAO();
			// Data is written only when there is a positive executionId and at least one non-null
			// tracked value; otherwise neither the timestamp nor the count is stored.
			if (executionId > 0 && maxCdcColumnValue != null) {
				isUpdated = extractDAO.updateExtractExecution(executionId, maxCdcColumnValue, orgId);
				// The result of this call is ignored; the return value reflects only the timestamp
				// update.
				extractDAO.updateRecordCount(executionId, numberOfRecords, orgId);
			}
			// If a DAO call throws, control skips these lines and the resources stay open.
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
			// The callable statement is closed on its own because the connection is already passed
			// in the call above.
			DatabaseUtilities.close(null, callableStatement, null);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "close", exception.getMessage(), exception);
		}

		return isUpdated;
	}

	public boolean executeProcedure(String procedure) throws AppException {
		try {
			// Kept in the field so that close or closeDbConnection releases it.
			callableStatement = connection.prepareCall(procedure);
			// Following JDBC, this is true when the first result is a ResultSet.
			return callableStatement.execute();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeProcedure", exception.getMessage(), exception);
		}
	}

	public boolean executeProcedure(String procedure, HashMap<Integer, Object> inputParameterHashMap)
			throws AppException {
		try {
			callableStatement = connection.prepareCall(procedure);
			// Keys are 1-based parameter positions; setObject leaves the SQL type mapping to the
			// driver.
			for (Integer parameterIndex : inputParameterHashMap.keySet()) {
				callableStatement.setObject(parameterIndex, inputParameterHashMap.get(parameterIndex));
			}

			return callableStatement.execute();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeProcedure", exception.getMessage(), exception);
		}
	}

	public Map<String, String> getAllColumnClassName() throws AppException {
		Map<String, String> columnNameAndJavaDataTypeMap = null;
		try {
			// Unlike next, this keys by column label (alias) and maps each to its Java class name;
			// it returns null when the driver gives no metadata.
			if (resultSet.getMetaData() != null) {
				columnNameAndJavaDataTypeMap = new LinkedHashMap<String, String>();
				for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
					columnNameAndJavaDataTypeMap.put(resultSet.getMetaData().getColumnLabel(i),
							resultSet.getMetaData().getColumnClassName(i));
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getAllColumnClassName", exception.getMessage(),
					exception);
		}
		return columnNameAndJavaDataTypeMap;
	}

	public HashMap<String, Object> getDataHashMap() {
		return dataHashMap;
	}

	public void setDataHashMap(HashMap<String, Object> dataHashMap) {
		this.dataHashMap = dataHashMap;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public PreparedStatement getPreparedStatement() {
		return preparedStatement;
	}

	public void setPreparedStatement(PreparedStatement preparedStatement) {
		this.preparedStatement = preparedStatement;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public JDBCResultSetMetaData getJdbcResultSetMetaData() {
		return jdbcResultSetMetaData;
	}

	public void setJdbcResultSetMetaData(JDBCResultSetMetaData jdbcResultSetMetaData) {
		this.jdbcResultSetMetaData = jdbcResultSetMetaData;
	}

	public CallableStatement getCallableStatement() {
		return callableStatement;
	}

	public void setCallableStatement(CallableStatement callableStatement) {
		this.callableStatement = callableStatement;
	}

	public String getCdcColumnName() {
		return cdcColumnName;
	}

	public void setCdcColumnName(String cdcColumnName) {
		this.cdcColumnName = cdcColumnName;
	}

	public int getExecutionId() {
		return executionId;
	}

	public void setExecutionId(int executionId) {
		this.executionId = executionId;
	}

	public Timestamp getMaxCdcColumnValue() {
		return maxCdcColumnValue;
	}

	public void setMaxCdcColumnValue(Timestamp maxCdcColumnValue) {
		this.maxCdcColumnValue = maxCdcColumnValue;
	}

	public Timestamp getPreviousExecutionMaxCdcColumnValue() {
		return previousExecutionMaxCdcColumnValue;
	}

	public void setPreviousExecutionMaxCdcColumnValue(Timestamp previousExecutionMaxCdcColumnValue) {
		this.previousExecutionMaxCdcColumnValue = previousExecutionMaxCdcColumnValue;
	}

	@Override
	public void closeDbConnection() throws AppException {
		try {
			// Releases the same resources as close but writes no execution data.
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
			DatabaseUtilities.close(null, callableStatement, null);

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "closeDbConnection", exception.getMessage(), exception);
		}

	}

}
