/*
 * Copies every row of a prepared AppResultSet into a staging table named from the data mart and
 * extract ids, on a JDBC connection to that data mart. Callers set dataExtractVO, the column list
 * and appResultSet, then call staging. staging fills the shared fields (orgId, logger,
 * endPointName, tableName, connection) and then calls establishConnection, truncate and insert,
 * which read those fields, so they work only in that order. After the insert, the extract status
 * is set to "Completed" with the row count. The finally block closes both the staging connection
 * and the source result set, whether or not the run failed.
 */
package com.evravan.appextract.dataextract.util;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.dao.DataExtractCompilerDAO;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.ParameterVO;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DataExtractAPI {
	private int orgId=0;
	private Connection connection = null;
	private String endPointName = null;
	private String tableName;
	private AppResultSet appResultSet;
	private List<DataExtractColumnVO> dataExtractColumnVOList;
	private LinkedHashMap<String, ParameterVO> dataExtractInputParameterMap;
	private DataExtractVO dataExtractVO;
	private AppLogger dataExtractDeveloperLogger = null;

	public AppResultSet getAppResultSet() {
		return appResultSet;
	}

	public void setAppResultSet(AppResultSet appResultSet) {
		this.appResultSet = appResultSet;
	}

	public List<DataExtractColumnVO> getDataExtractColumnVOList() {
		return dataExtractColumnVOList;
	}

	public void setDataExtractColumnVOList(List<DataExtractColumnVO> dataExtractColumnVOList) {
		this.dataExtractColumnVOList = dataExtractColumnVOList;
	}

	public LinkedHashMap<String, ParameterVO> getDataExtractInputParameterVOMap() {
		return dataExtractInputParameterMap;
	}

	public void setDataExtractInputParameterVOMap(LinkedHashMap<String, ParameterVO> dataExtractInputParameterMap) {
		this.dataExtractInputParameterMap = dataExtractInputParameterMap;
	}

	public DataExtractVO getDataExtractVO() {
		return dataExtractVO;
	}

	public void setDataExtractVO(DataExtractVO dataExtractVO) {
		this.dataExtractVO = dataExtractVO;
	}

	public void staging(int executionId) throws AppException {
		int noOfRecords = 0;
		DataExtractDAO dataExtractDAO = null;
		DataExtractCompilerDAO dataExtractCompilerDAO = null;
		try {
			dataExtractDAO = new DataExtractDAO();
			dataExtractCompilerDAO = new DataExtractCompilerDAO();
			// Sorts the caller's list in place by DataExtractColumnVO's natural order; insert
			// reads this order for both the column list and the parameter binding, so the two
			// always line up.
			Collections.sort(dataExtractColumnVOList);
			orgId=dataExtractVO.getOrgId();
			// One developer log per organisation and execution, e.g. orgId 5 and executionId 12
			// give "XTR_DEVELOPER_LOG_5_12".
			dataExtractDeveloperLogger = AppLoggerFactory.getLogger(orgId, dataExtractVO.getLoggedUserId(),
					new StringBuilder("XTR_DEVELOPER_LOG_").append(orgId).append("_").append(executionId).toString(),
					null);
			// The endpoint name is kept in a field because truncate picks its SQL syntax from it.
			endPointName = dataExtractCompilerDAO.getEndPointName(dataExtractVO.getDataMartId(),orgId);
			// For example dataMartId 3 and extractId 40 give the staging table "DE_3_40".
			tableName = new StringBuilder("DE_").append(dataExtractVO.getDataMartId()).append("_")
					.append(dataExtractVO.getExtractId()).toString();
			dataExtractDeveloperLogger
					.writeLine(new StringBuilder(" Staging table Name : ").append(tableName).toString());
			dataExtractDeveloperLogger
					.writeLine(new StringBuilder(" Data mart Id : ").append(dataExtractVO.getDataMartId()).toString());
			dataExtractDeveloperLogger.writeLine(new StringBuilder(" EndPointName :").append(endPointName).toString());
			establishConnection(dataExtractVO.getDataMartId());
			dataExtractDeveloperLogger.writeLine(" Truncation process started in staging table ");
			truncate();
			dataExtractDeveloperLogger.writeLine(" Truncation process completed ");
			noOfRecords = insert();
			dataExtractDeveloperLogger
					.writeLine(new StringBuilder(" Number of Records : ").append(noOfRecords).toString());
			// Reached only after insert returns, so any failure earlier leaves the status
			// unchanged.
			dataExtractDAO.updateStatus("Completed", noOfRecords, dataExtractVO.getExtractId(),orgId);
			dataExtractDeveloperLogger.writeLine(" Extraction details are updated ");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractAPI", "staging", exception.getMessage(), exception);
		}finally{
			try {
				// The staging connection is closed before the source result set, on success and on
				// failure.
				DatabaseUtilities.close(connection, null, null);
				// Result sets for "FORM" callers are closed through close(orgId); all other caller
				// types go through closeDbConnection.
				if (dataExtractVO.getCallerObjectType().equals("FORM")) {
					appResultSet.close(orgId);
				}else if (!dataExtractVO.getCallerObjectType().equals("FORM")) {
					appResultSet.closeDbConnection();
				}
			} catch (Exception exception) {
				throw new AppException("DataExtractAPI", "staging", exception.getMessage(), exception);
			}
			
		}
	}

	/**
	 * Gets the connection contract for the data mart and organisation from the factory and casts
	 * what it opens to a JDBC Connection. The connection is stored in the field that truncate and
	 * insert use and that staging closes.
	 */
	private void establishConnection(int dataMartId) throws AppException {
		AppConnectionContract appConnectionContract = null;
		try {
			dataExtractDeveloperLogger.writeLine(" Establishing the staging connection ");
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataMartId, orgId);
			connection = (Connection) appConnectionContract.establishConnection(dataMartId, orgId);
			dataExtractDeveloperLogger.writeLine(" Staging connection established ");
		} catch (Exception exception) {
			throw new AppException("DataExtractAPI", "establishConnection", exception.getMessage(), exception);
		}
	}

	private void truncate() throws AppException {
		StringBuffer truncateQuery = null;
		PreparedStatement preparedStatement = null;
		try {
			truncateQuery = new StringBuffer();
			truncateQuery.append(" TRUNCATE ");
			// PostgreSQL end points are truncated without the TABLE keyword
			if (!endPointName.equals("POSTGRESQL")) {
				truncateQuery.append(" TABLE ");
			}
			// For a non-PostgreSQL endpoint and table DE_3_40 this yields " TRUNCATE  TABLE
			// DE_3_40".
			truncateQuery.append(new StringBuilder(" ").append(tableName).toString());
			preparedStatement = connection.prepareStatement(truncateQuery.toString());
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException("DataExtractAPI", "truncateTable", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException("DataExtractAPI", "truncateTable", exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Builds one parameterised INSERT from the column aliases, binds each source row to it and
	 * sends the rows in batches of 1000. Returns the number of rows added to batches, which
	 * staging logs and saves as the record count.
	 */
	private int insert() throws AppException {
		int count = 0;
		int batchSize=1000;
		String columnName = "";
		Object value = null;
		StringBuffer insertQuery = null;
		String targetColumns=null;
		PreparedStatement preparedStatement = null;
		Object columnValue=null;
		java.sql.Date cdcDateColumnValue=null;
		Timestamp cdcColumnValue=null;
		try {
			insertQuery = new StringBuffer();
			dataExtractDeveloperLogger.writeLine(" Insertion process started for staging table ");
			insertQuery.append(" INSERT ");
			insertQuery.append(" INTO ");
			insertQuery.append(tableName + " ");
			// Builds the column list and placeholders together, e.g. aliases a, b, c give "a,b,c"
			// and "?, ? , ? ", so the counts always match.
			for (int index = 0; index < dataExtractColumnVOList.size(); index++) {
				if (index == 0) {
					value = "?";
					targetColumns = dataExtractColumnVOList.get(index).getAlias();
				} else {
					value = new StringBuilder(String.valueOf(value)).append(", ? ").toString();
					targetColumns = new StringBuilder(String.valueOf(targetColumns)).append(",")
							.append(dataExtractColumnVOList.get(index).getAlias())
							.toString();
				}
			}
			insertQuery.append(new StringBuilder(" (").append(targetColumns).append(") ").toString());
			insertQuery.append(" VALUES(");
			insertQuery.append(value + " ) ");
			dataExtractDeveloperLogger
					.writeLine(new StringBuilder(" Insert query : \n").append(insertQuery.toString()).toString());
			preparedStatement = connection.prepareStatement(insertQuery.toString());
			int parameterIndex;
			// Each source column is read by its alias, so the result set's column labels must
			// equal the staging column names.
			while (appResultSet.next()) {
				// JDBC parameter indexes are 1-based, so the counter restarts at 0 for each row
				// and is incremented before each bind.
				parameterIndex = 0;
				for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnVOList) {
					columnName="";
					columnName=dataExtractColumnVO.getAlias();
					 columnValue=appResultSet.getObject(columnName);
					// Non-null Date and Timestamp values are bound with their typed setters;
					// everything else, including nulls, goes through setObject.
					if(columnValue!=null && (columnValue instanceof java.sql.Date || columnValue instanceof Timestamp)){
						if(columnValue instanceof java.sql.Date){
							 cdcDateColumnValue=(java.sql.Date)columnValue;
						++parameterIndex;
						preparedStatement.setDate(parameterIndex, cdcDateColumnValue);
						}else{
							cdcColumnValue=(java.sql.Timestamp)columnValue;
							++parameterIndex;
							preparedStatement.setTimestamp(parameterIndex, cdcColumnValue);
						}
					}else{
					++parameterIndex;
					preparedStatement.setObject(parameterIndex, columnValue);
					}
				}
			
				preparedStatement.addBatch();
				count++;
				// With 2500 rows, batches run at rows 1000 and 2000 and the last 500 are flushed
				// after the loop. With 0 rows, no batch is executed at all.
				if(count % batchSize == 0)
					preparedStatement.executeBatch();
			}
		
			// flush the last, partially filled batch
			if(count % batchSize != 0) {
				preparedStatement.executeBatch();
			}
			dataExtractDeveloperLogger.writeLine(" Inserted successfully ");
			dataExtractDeveloperLogger.writeLine(
					new StringBuilder(" Number of records in staging table : ").append(count).toString());
		} catch (Exception exception) {
			 throw new AppException("DataExtractAPI", "insert", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (SQLException exception) {
				throw new AppException("DataExtractAPI", "insert", exception.getMessage(), exception);
			}
		}
		return count;
	}
}
