/*
 * Stages extracted rows into a PostgreSQL data mart table within one transaction per stageData
 * call, choosing between a full refresh and an incremental merge. stageData loads the data object
 * and its sorted source columns, opens the data mart connection with auto-commit off, and stores
 * the insert SQL on the sync VO. insertIntoStagingTable then reads that SQL and batch-inserts rows
 * from the AppResultSet. A full refresh truncates the target table and inserts directly into it.
 * Otherwise rows land in a DO_SRC_ source table, are merged into the target by a generated UPDATE
 * and then an INSERT ... WHERE NOT EXISTS when any rows arrived, and the source table is
 * truncated.
 */
package com.evravan.appextract.dataobject.util;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.contract.DataObjectStagingContract;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectSyncVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.contract.AppConnectionContract;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The Class DataObjectPostgresStaging.
 */
public class DataObjectPostgresStaging extends DataObjectExecutor implements DataObjectStagingContract {

	/**
	 * Developer logger for the current run, created at the start of stageData and used without a
	 * null check by the helpers that log. Because stageData is synchronized, a second call on the
	 * same instance cannot replace it while a run is in progress.
	 */
	private AppLogger dataObjectDeveloperLogger = null;

	/**
	 * Stage data.
	 *
	 * @param dataObjectSyncVO the data object sync VO
	 * @param appResultSet     the app result set
	 * @param organizationId   the organization id
	 * @return true, if successful
	 * @throws AppException      the app exception
	 * @throws BusinessException the business exception
	 */
	@Override
	public synchronized boolean stageData(DataObjectSyncVO dataObjectSyncVO, AppResultSet appResultSet,
			int organizationId) throws AppException, BusinessException {
		// Holds the inserted row count first; on the incremental path, once rows were merged, it
		// is replaced by the merge count. The final value is what is reported to the sync VO.
		int rowCount = 0;
		String insertQuery = "";
		String updateQuery = "";
		String sourceTableName = "";
		DataObjectVO dataObjectVO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		Connection stagingConnection = null;
		// Becomes true only after commit, and the finally block reads it to decide whether to roll
		// back.
		boolean stagedData = false;
		try {
			// Must be assigned before any helper runs, since establishStagingConnection,
			// truncateSourceOrStagingTable, insertIntoStagingTable and mergeIntoStagingTable all
			// write to this field.
			dataObjectDeveloperLogger = super.getLogger("XTR_DO_DEVELOPER_LOG", dataObjectSyncVO.getDoExecutionId(),
					dataObjectSyncVO.getLoggedUserId(), dataObjectSyncVO.getOrgId());
			dataObjectDeveloperLogger.writeLine(" PostgreSQL staging process started ");
			dataObjectVO = super.fetchDataObjectVO(dataObjectSyncVO.getDataObjectId(), organizationId);
			dataObjectColumnVOList = super.fetchDataObjectSourceColumnVOList(dataObjectSyncVO.getDataObjectId(),
					organizationId);
			// The sort fixes the column order for the whole run. insertIntoStagingTable binds
			// parameter 1, 2, 3... in this list order, and both generated merge scripts list
			// columns in this order. So the placeholders in the stored insert query must follow
			// the same native-column-name order.
			Collections.sort(dataObjectColumnVOList, DataObjectColumnVO.compareNativeColumnName);
			stagingConnection = establishStagingConnection(dataObjectSyncVO.getDataMartId(), organizationId);
			// Auto-commit is turned off so the truncates, inserts and merge form one unit that is
			// either committed at the end or rolled back.
			stagingConnection.setAutoCommit(false);
			// Full refresh needs both the requested mode and the defined mode to equal "FULL
			// REFRESH". Any other pairing, such as a requested full refresh on an object defined
			// as INCREMENTAL, takes the incremental branch. Either getter returning null would
			// throw here and be wrapped as an AppException.
			if (dataObjectSyncVO.getDataSyncMode().equals("FULL REFRESH")
					&& dataObjectSyncVO.getDefinedDataSyncMode().equals("FULL REFRESH")) {
				dataObjectDeveloperLogger.writeLine(" Staging table execute with FULL REFRESH dataSyncMode ");
				// The target table is emptied first, so after commit it holds exactly the rows
				// inserted in this run.
				truncateSourceOrStagingTable(dataObjectVO.getDynamicTableName(), stagingConnection);
				// The cast to DataObjectRDBMSQueryVO throws ClassCastException for any other VO
				// type, and the outer catch wraps that in an AppException.
				dataObjectDeveloperLogger.writeLine(" getFullRefreshInsertQuery : "
						+ getFullRefreshInsertQuery(dataObjectVO) + ", " + ((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshInsertQuery());
				dataObjectDeveloperLogger.writeLine(" OrganizationId : " + organizationId+ ", Data ObjectId : "
						+ dataObjectSyncVO.getDataObjectId());
				// insertIntoStagingTable reads its SQL from the sync VO rather than taking it as
				// an argument, so this setter must run before the insert call.
				dataObjectSyncVO.setFullRefreshInsertQuery(getFullRefreshInsertQuery(dataObjectVO));
				dataObjectDeveloperLogger.writeLine(" Staging table - Insertion process started ");
				rowCount = insertIntoStagingTable(stagingConnection, appResultSet, dataObjectSyncVO,
						dataObjectColumnVOList);
				dataObjectDeveloperLogger.writeLine(" Staging table - Inserted successfully ");
			} else {
				dataObjectDeveloperLogger.writeLine(" Staging table execute with INCREMENTAL dataSyncMode ");
				// On this path the stored query is the source-table insert, so the rows below land
				// in the DO_SRC_ table rather than the target.
				dataObjectSyncVO.setFullRefreshInsertQuery(getSourceTableInsertQuery(dataObjectVO));
				dataObjectDeveloperLogger.writeLine(" Source staging table - Insertion process started ");
				// Builds the source table name from the connection and object ids; for example,
				// connection 12 and object 345 give DO_SRC_12_345. It must match the table used by
				// the source-table insert query.
				sourceTableName = new StringBuilder().append("DO_SRC_").append(dataObjectVO.getAppConnectionId())
						.append("_").append(dataObjectVO.getDataObjectId()).toString();
				dataObjectDeveloperLogger.writeLine(" Source table Name : " + sourceTableName);
				// A modified definition empties the target table before the merge, so every row is
				// rebuilt from this run's source rows. A null flag is treated as unmodified.
				if ((dataObjectSyncVO.getIsDefinitionModified() != null
						&& dataObjectSyncVO.getIsDefinitionModified().equals("Y"))) {
					truncateSourceOrStagingTable(dataObjectVO.getDynamicTableName(), stagingConnection);
				}
				rowCount = insertIntoStagingTable(stagingConnection, appResultSet, dataObjectSyncVO,
						dataObjectColumnVOList);
				dataObjectDeveloperLogger.writeLine(" Source staging table - Inserted successfully  ");
				// The merge is skipped when nothing was inserted, so rowCount stays 0 and the max
				// CDC value is not read.
				if (rowCount > 0) {
					dataObjectDeveloperLogger.writeLine(" Merging Process Initiated ");
					// The UPDATE is built before the INSERT. mergeIntoStagingTable runs them in
					// that order, so the INSERT adds only keys the UPDATE could not find.
					updateQuery = frameUpdateScript(dataObjectSyncVO.getDoExecutionId(), sourceTableName,
							dataObjectVO.getPrimaryColumnName(), dataObjectColumnVOList,
							dataObjectVO.getDynamicTableName());
					dataObjectDeveloperLogger.writeLine(" UPDATE QUERY :\n " + updateQuery);
					insertQuery = frameInsertScript(dataObjectSyncVO.getDoExecutionId(), sourceTableName,
							dataObjectVO.getPrimaryColumnName(), dataObjectColumnVOList,
							dataObjectVO.getDynamicTableName());
					dataObjectDeveloperLogger.writeLine(" INSERT QUERY :\n " + insertQuery);
					// rowCount now becomes updated rows plus inserted rows in the target table,
					// not the number of source rows read.
					rowCount = mergeIntoStagingTable(stagingConnection, updateQuery, insertQuery,
							dataObjectSyncVO.getDoExecutionId(), dataObjectSyncVO.getMaxCdcColumnValue());
					dataObjectDeveloperLogger.writeLine(" MERGE Count : " + rowCount);
					dataObjectDeveloperLogger.writeLine(" Merged successfully into staging table ");
				}
				// The source table is emptied on every incremental run, even when no rows arrived,
				// so the next run starts from an empty DO_SRC_ table. The truncate shares the
				// transaction, so it takes effect only at commit.
				truncateSourceOrStagingTable(sourceTableName, stagingConnection);
			}
			// Commits the truncates, inserts and merge together; nothing from this run is visible
			// to other sessions before this point.
			stagingConnection.commit();
			dataObjectSyncVO.setNumberOfRecords(rowCount);
			stagedData = true;
			dataObjectDeveloperLogger.writeLine(" PostgreSQL staging process completed ");
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "stageData", exception.getMessage(), exception);
		} finally {
			try {
				if (stagingConnection != null) {
					// Uncommitted work from a failed run is rolled back first, so restoring
					// auto-commit does not commit it.
					if (!stagedData && !stagingConnection.getAutoCommit()) {
						stagingConnection.rollback();
					}
					// The connection is left in auto-commit mode before close, and this step also
					// runs after a successful commit.
					stagingConnection.setAutoCommit(true);
				}
				// Runs even when stageData threw. Any failure during cleanup is thrown as an
				// AppException, which replaces an exception already in flight.
				DatabaseUtilities.close(stagingConnection, null, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "stageData", exception.getMessage(), exception);
			}
		}
		// The return is true only when the commit succeeded; every failure leaves by an exception,
		// so false is never returned.
		return stagedData;
	}

	/**
	 * Frame insert script.
	 *
	 * @param doExecutionId          the do execution id
	 * @param sourceTableName        the source table name
	 * @param primaryColumnName      the primary column name
	 * @param dataObjectColumnVOList the data object column VO list
	 * @param dynamicTableName       the dynamic table name
	 * @return the string
	 * @throws AppException the app exception
	 */
	private String frameInsertScript(int doExecutionId, String sourceTableName, String primaryColumnName,
			List<DataObjectColumnVO> dataObjectColumnVOList, String dynamicTableName) throws AppException {
		// Builds an INSERT ... SELECT that copies only source rows whose key is absent from the
		// target. For columns [A, B], key ID, source S, target T and execution id 7, it yields:
		// INSERT INTO T ( A, B, XTR_DO_LAST_SYNCED_TIME, XTR_DO_LAST_EXECUTION_ID ) SELECT A, B,
		// CURRENT_TIMESTAMP, 7 FROM S WHERE NOT EXISTS ( SELECT ID FROM T WHERE T.ID = S.ID).
		int count = 0;
		String extractColumnName = "";
		String[] compositePrimaryKeyColumns = null;
		String appendedColumn = "";
		String conditionableColumn = "";
		StringBuffer stringBuffer = null;
		try {
			stringBuffer = new StringBuffer();
			stringBuffer.append(" INSERT INTO ").append(dynamicTableName).append(" ( ");
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				extractColumnName = dataObjectColumnVO.getExtractColumnName();
				if (count > 0) {
					appendedColumn += ", ";
				}
				appendedColumn += extractColumnName;
				count++;
			}
			// Both audit columns come after the data columns, so the SELECT list below must keep
			// the same order to line values up with columns.
			stringBuffer.append(appendedColumn + ", XTR_DO_LAST_SYNCED_TIME, XTR_DO_LAST_EXECUTION_ID ) ");
			stringBuffer.append(" SELECT " + appendedColumn + ", CURRENT_TIMESTAMP, " + doExecutionId);
			stringBuffer.append(" FROM " + sourceTableName + " WHERE NOT EXISTS ( SELECT ");
			// Splits a composite key on commas without trimming, so "K1,K2" gives K1 and K2, while
			// "K1, K2" keeps the leading space on the second name. A key with no comma gives one
			// column.
			compositePrimaryKeyColumns = primaryColumnName.split(",");
			for (int i = 0; i < compositePrimaryKeyColumns.length; i++) {
				if (i > 0) {
					conditionableColumn += " AND ";
					stringBuffer.append(", ");
				}
				// Each key column becomes a table-qualified equality between target and source,
				// and the parts are joined by AND. For example, K1,K2 gives T.K1 = S.K1 AND T.K2 =
				// S.K2.
				conditionableColumn += dynamicTableName + "." + compositePrimaryKeyColumns[i] + " = "
						+ sourceTableName + "." + compositePrimaryKeyColumns[i];
				stringBuffer.append(compositePrimaryKeyColumns[i]);
			}
			stringBuffer
					.append(" FROM " + dynamicTableName + " WHERE " + conditionableColumn + ")");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameInsertScript", exception.getMessage(), exception);
		}
		return stringBuffer.toString();
	}

	/**
	 * Frame update script.
	 *
	 * @param doExecutionId          the do execution id
	 * @param sourceTableName        the source table name
	 * @param primaryColumnName      the primary column name
	 * @param dataObjectColumnVOList the data object column VO list
	 * @param dynamicTableName       the dynamic table name
	 * @return the string
	 * @throws AppException the app exception
	 */
	private String frameUpdateScript(int doExecutionId, String sourceTableName, String primaryColumnName,
			List<DataObjectColumnVO> dataObjectColumnVOList, String dynamicTableName) throws AppException {
		// Builds a PostgreSQL UPDATE ... FROM that overwrites matching target rows with source
		// values. For columns [A, B], key ID, source S, target T and execution id 7, it yields:
		// UPDATE T SET A = S.A, B = S.B, XTR_DO_LAST_SYNCED_TIME = CURRENT_TIMESTAMP,
		// XTR_DO_LAST_EXECUTION_ID = 7 FROM S WHERE T.ID = S.ID.
		int count = 0;
		String[] compositePrimaryKeyColumns = null;
		String conditionableColumn = "";
		StringBuffer stringBuffer = null;
		String extractColumnName = "";
		try {
			stringBuffer = new StringBuffer();
			stringBuffer.append(" UPDATE " + dynamicTableName + " SET ");
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				extractColumnName = dataObjectColumnVO.getExtractColumnName();
				if (count > 0) {
					stringBuffer.append(", ");
				}
				// SET targets are unqualified, while values are qualified with the source table,
				// which UPDATE ... FROM requires to tell the two tables apart.
				stringBuffer.append(extractColumnName + " = " + sourceTableName + "." + extractColumnName);
				count++;
			}
			stringBuffer.append(
					", XTR_DO_LAST_SYNCED_TIME = CURRENT_TIMESTAMP, " + "XTR_DO_LAST_EXECUTION_ID = " + doExecutionId);
			stringBuffer.append(" FROM " + sourceTableName);
			stringBuffer.append(" WHERE ");
			// Key columns are split on commas exactly as in frameInsertScript, so both scripts
			// match rows on the same condition.
			compositePrimaryKeyColumns = primaryColumnName.split(",");
			for (int i = 0; i < compositePrimaryKeyColumns.length; i++) {
				if (i > 0) {
					conditionableColumn += " AND ";
				}
				conditionableColumn += dynamicTableName + "." + compositePrimaryKeyColumns[i] + " = "
						+ sourceTableName + "." + compositePrimaryKeyColumns[i];
			}
			stringBuffer.append(conditionableColumn);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameUpdateScript", exception.getMessage(), exception);
		}
		return stringBuffer.toString();
	}

	/**
	 * Merge into staging table.
	 *
	 * @param stagingConnection the staging connection
	 * @param updateQuery       the update query
	 * @param insertQuery       the insert query
	 * @param doExeutionId      the do execution id
	 * @param lastSyncedTime    the last synced time
	 * @return the int
	 * @throws AppException      the app exception
	 * @throws BusinessException the business exception
	 */
	private int mergeIntoStagingTable(Connection stagingConnection, String updateQuery, String insertQuery,
			int doExeutionId, Timestamp lastSyncedTime) throws AppException, BusinessException {
		// Runs the UPDATE and then the INSERT on the caller's open transaction, without
		// committing, and returns their combined row count.
		int rowCount = 0;
		int updateRowCount = 0;
		int insertRowCount = 0;
		PreparedStatement preparedStatement = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		try {
			dataObjectDeveloperLogger.writeLine(" Update process initiated ");
			// Order matters here. If the INSERT ran first, its new rows would then match the
			// UPDATE's join and be rewritten and counted a second time.
			preparedStatement = stagingConnection.prepareStatement(updateQuery);
			updateRowCount = preparedStatement.executeUpdate();
			dataObjectDeveloperLogger.writeLine(" Update Process Completed ");
			dataObjectDeveloperLogger.writeLine(" Update Row count : " + updateRowCount);
			preparedStatement.close();
			dataObjectDeveloperLogger.writeLine(" Insert process initiated ");
			preparedStatement = stagingConnection.prepareStatement(insertQuery);
			insertRowCount = preparedStatement.executeUpdate();
			dataObjectDeveloperLogger.writeLine(" Insert Process Completed ");
			dataObjectDeveloperLogger.writeLine(" Insert Row count : " + insertRowCount);
			preparedStatement.close();
			// For example, 40 updated and 15 inserted rows return 55.
			rowCount = updateRowCount + insertRowCount;
		} catch (Exception exception) {
			try {
				if (stagingConnection != null) {
					// Rolling back here undoes the whole run so far, including earlier truncates
					// and source inserts, not just the merge.
					stagingConnection.rollback();
				}
			} catch (Exception innerException) {
				throw new AppException(this.getClass().getName(), "mergeIntoStagingTable", innerException.getMessage(),
						innerException);
			}
			// The failure is reported as a BusinessException that carries a generic failure
			// message. Its list holds one entry with the error code and the database message as
			// its argument.
			BusinessException businessException = new BusinessException();
			messageVOList = new ArrayList<>();
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0023");
			messageVO.setArg1(exception.getMessage());
			messageVOList.add(messageVO);
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setMessage("key.message.Failed");
			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageVOList);
			throw businessException;
		} finally {
			try {
				if (preparedStatement != null) {
					DatabaseUtilities.close(null, preparedStatement, null);
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "mergeIntoStagingTable", exception.getMessage(),
						exception);
			}
		}
		return rowCount;
	}

	/**
	 * Establish staging connection.
	 *
	 * @param dataMartConnectionId the data mart connection id
	 * @param organizationId       the organization id
	 * @return the staging connection
	 * @throws AppException the app exception
	 */
	private Connection establishStagingConnection(int dataMartConnectionId, int organizationId) throws AppException {
		AppConnectionContract appConnectionContract = null;
		Connection dataMartConnection = null;
		try {
			dataObjectDeveloperLogger.writeLine(" Establish the staging connection for data mart ");
			// The factory is chosen by the data mart connection id, and the object it returns is
			// cast to a JDBC Connection. A connection of another type would throw
			// ClassCastException, which is wrapped as an AppException.
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataMartConnectionId,
					organizationId);
			dataMartConnection = (Connection) appConnectionContract.establishConnection(dataMartConnectionId,
					organizationId);
			dataObjectDeveloperLogger.writeLine(" Staging connection established ");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishStagingConnection", exception.getMessage(),
					exception);
		}
		return dataMartConnection;
	}

	/**
	 * Truncate source or staging table.
	 *
	 * @param dynamicTableName  the table name
	 * @param stagingConnection the staging connection
	 * @return true, if the table was truncated
	 * @throws AppException the app exception
	 */
	private boolean truncateSourceOrStagingTable(String dynamicTableName, Connection stagingConnection)
			throws AppException {
		// Returns true whenever it returns at all, because any failure to execute the TRUNCATE is
		// thrown instead of reported as false.
		boolean isDeletedDataFomTable = false;
		StringBuffer truncateQuery = null;
		PreparedStatement preparedStatement = null;
		long startTime = 0;
		long endTime = 0;
		String executionTime = "";
		Extract extract = null;
		try {
			truncateQuery = new StringBuffer();
			extract = new Extract();
			// The table name is appended directly into the SQL text, so it must already be a valid
			// PostgreSQL identifier. Plain TRUNCATE does not cascade, so a table referenced by
			// foreign keys causes an error.
			truncateQuery.append(" TRUNCATE ");
			truncateQuery.append(" TABLE ");
			truncateQuery.append(dynamicTableName);
			// Only the prepare and execute steps are timed, and Extract.calculateExecutionTime
			// formats the elapsed milliseconds for the log.
			startTime = System.currentTimeMillis();
			dataObjectDeveloperLogger.writeLine(" Truncation process initiated for the staging table - "
					+ String.valueOf(dynamicTableName));
			preparedStatement = stagingConnection.prepareStatement(truncateQuery.toString());
			preparedStatement.executeUpdate();
			isDeletedDataFomTable = true;
			dataObjectDeveloperLogger.writeLine(" Staging table truncated successfully ");
			endTime = System.currentTimeMillis();
			executionTime = extract.calculateExecutionTime(startTime, endTime);
			dataObjectDeveloperLogger.writeLine("Time taken for truncation process : " + executionTime);
		} catch (Exception exception) {
			try {
				if (stagingConnection != null) {
					// A failed truncate rolls back everything done on this connection in the
					// current run before the AppException is thrown.
					stagingConnection.rollback();
				}
			} catch (Exception innerException) {
				throw new AppException(this.getClass().getName(), "truncateSourceOrStagingTable",
						innerException.getMessage(), innerException);
			}
			throw new AppException(this.getClass().getName(), "truncateSourceOrStagingTable", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "truncateSourceOrStagingTable", exception.getMessage(),
						exception);
			}
		}
		return isDeletedDataFomTable;
	}

	/**
	 * Gets the full refresh insert query.
	 *
	 * @param dataObjectVO the data object VO
	 * @return the full refresh insert query
	 * @throws AppException the app exception
	 */
	private String getFullRefreshInsertQuery(DataObjectVO dataObjectVO) throws AppException {
		String fullRefreshInsertQuery = "";
		try {
			// Returns the full refresh insert SQL stored on the RDBMS query VO. Any other VO type
			// fails the cast, which is wrapped as an AppException.
			fullRefreshInsertQuery = ((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshInsertQuery();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getFullRefreshInsertQuery", exception.getMessage(),
					exception);
		}
		return fullRefreshInsertQuery;
	}

	/**
	 * Insert into staging table.
	 *
	 * @param stagingConnection      the rdbms staging connection
	 * @param appResultSet           the app result set
	 * @param dataObjectSyncVO       the data object sync VO
	 * @param dataObjectColumnVOList the data object column VO list
	 * @return the number of inserted records
	 * @throws AppException      the app exception
	 * @throws BusinessException the business exception
	 * @throws IOException       Signals that an I/O exception has occurred.
	 */
	private int insertIntoStagingTable(Connection stagingConnection, AppResultSet appResultSet,
			DataObjectSyncVO dataObjectSyncVO, List<DataObjectColumnVO> dataObjectColumnVOList)
			throws AppException, BusinessException, IOException {
		// Batch-inserts every remaining row of the result set using the SQL stored on the sync VO,
		// and returns the number of rows added to batches. In INCREMENTAL mode it also records the
		// largest CDC value seen.
		boolean isFullRefreshInsertQueryAvailable = false;
		int count = 0;
		int loopCount = 0;
		// Rows are sent in batches of 1000. For 2500 rows, executeBatch runs after row 1000, after
		// row 2000, and once after the loop for the last 500.
		int batchSize = 1000;
		String fullRefreshInsertQuery = "";
		Timestamp cdcColumnValue = null;
		Timestamp maxCdcColumnValue = null;
		PreparedStatement preparedStatement = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		Object columnValue = null;
		Date cdcDateColumnValue = null;
		long startTime = 0;
		long endTime = 0;
		String executionTime = "";
		Extract extract = null;
		try {
			fullRefreshInsertQuery = dataObjectSyncVO.getFullRefreshInsertQuery();
			extract = new Extract();
			// A null or empty stored query leaves the statement unprepared, so callers must set
			// the query first, as stageData does.
			isFullRefreshInsertQueryAvailable = (fullRefreshInsertQuery != null && !fullRefreshInsertQuery.equals(""));
			dataObjectDeveloperLogger.writeLine(" Full*Refresh*Query*Available : Source/Staging Table insertion QUERY :\n "
							+ fullRefreshInsertQuery);
			if (isFullRefreshInsertQueryAvailable) {
				dataObjectDeveloperLogger
						.writeLine(" Source/Staging Table insertion QUERY :\n " + fullRefreshInsertQuery);
				preparedStatement = stagingConnection.prepareStatement(fullRefreshInsertQuery);
			}
			startTime = System.currentTimeMillis();
			while (appResultSet.next()) {
				// JDBC parameter indexes start at 1, so the counter starts at 0 and is incremented
				// before each bind. Each row binds exactly one parameter per column in list order.
				int parameterIndex = 0;
				loopCount = 0;
				for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
					// A column is treated as a CDC column only when the defined mode is
					// INCREMENTAL and its flag is "Y"; all other columns are bound with setObject.
					if (dataObjectSyncVO.getDefinedDataSyncMode().equals("INCREMENTAL")
							&& dataObjectColumnVO.getIsCDCSourceColumn().equals("Y")) {
						columnValue = appResultSet.getObject(dataObjectColumnVO.getExtractColumnName());
						// A java.sql.Date value is bound as a date and converted to a Timestamp
						// from its milliseconds for comparison. Any other value is cast to
						// Timestamp, so a non-temporal CDC value throws ClassCastException and
						// goes to the generic catch.
						if (columnValue instanceof Date) {
							cdcDateColumnValue = (Date) columnValue;
							cdcColumnValue = new Timestamp(cdcDateColumnValue.getTime());
							parameterIndex += 1;
							preparedStatement.setDate(parameterIndex, cdcDateColumnValue);
						} else {
							cdcColumnValue = (Timestamp) columnValue;
							parameterIndex += 1;
							preparedStatement.setTimestamp(parameterIndex, cdcColumnValue);
						}
					} else {
						dataObjectDeveloperLogger.writeLine(" COUNT : " + parameterIndex);
						parameterIndex += 1;
						preparedStatement.setObject(parameterIndex,
								appResultSet.getObject(dataObjectColumnVO.getExtractColumnName()));
					}
					dataObjectDeveloperLogger.writeLine(" LOOP COUNT : " + ++loopCount);
				}

				// Keeps the running maximum of CDC values, skipping nulls. For example, rows at
				// 10:00, 12:00 and 11:00 leave 12:00.
				if (maxCdcColumnValue == null) {
					if (cdcColumnValue != null) {
						maxCdcColumnValue = cdcColumnValue;
					}
				} else {
					if (cdcColumnValue != null) {
						if (cdcColumnValue.compareTo(maxCdcColumnValue) > 0) {
							maxCdcColumnValue = cdcColumnValue;
						}
					}
				}
				preparedStatement.addBatch();
				count++;
				if (count % batchSize == 0) {
					preparedStatement.executeBatch();
				}
			}
			// Flushes the partial last batch. When the count is zero or an exact multiple of 1000,
			// every row was already sent.
			if (count != 0 && count % batchSize != 0) {
				preparedStatement.executeBatch();
			}
			endTime = System.currentTimeMillis();
			executionTime = extract.calculateExecutionTime(startTime, endTime);
			dataObjectDeveloperLogger.writeLine("Time taken for insertion process : " + executionTime);
			// The maximum is stored on the sync VO only when one was found in INCREMENTAL mode, so
			// an earlier value on the VO is kept otherwise.
			if (maxCdcColumnValue != null && dataObjectSyncVO.getDefinedDataSyncMode().equals("INCREMENTAL")) {
				dataObjectSyncVO.setMaxCdcColumnValue(maxCdcColumnValue);
			}
			dataObjectDeveloperLogger.writeLine(" Record Count : " + count + ", Cdc Column Value : " + maxCdcColumnValue);
		} catch (AppException appException) {
			System.out.println(" APPEXCEPTION :");
			appException.printStackTrace();
			dataObjectDeveloperLogger.writeLine("APPEXCEPTION CAUSE : " + appException.getCause());
			throw appException;
		} catch (Exception exception) {
			System.out.println(" EXCEPTION :");
			exception.printStackTrace();
			dataObjectDeveloperLogger.writeLine("EXCEPTION CAUSE : " + exception.getCause());
			try {
				if (stagingConnection != null) {
					// Other failures, such as SQL errors during a batch, roll back the connection
					// before the BusinessException is built.
					stagingConnection.rollback();
				}
			} catch (Exception innerException) {
				dataObjectDeveloperLogger.writeLine("INNER EXCEPTION CAUSE : " + innerException.getCause());
				innerException.printStackTrace();
				throw new AppException(this.getClass().getName(), "insertIntoStagingTable",
						innerException.getMessage(), innerException);
			}
			// The BusinessException has the same shape as in mergeIntoStagingTable: a generic
			// failure message plus one coded entry that carries the exception text.
			BusinessException businessException = new BusinessException();
			messageVOList = new ArrayList<>();
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0023");
			messageVO.setArg1(exception.getMessage());
			messageVOList.add(messageVO);
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setMessage("key.message.Failed");
			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageVOList);
			throw businessException;
		} finally {
			try {
				if (preparedStatement != null) {
					DatabaseUtilities.close(null, preparedStatement, null);
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "insertIntoStagingTable", exception.getMessage(),
						exception);
			}
		}
		return count;
	}

	/**
	 * Gets the source table insert query.
	 *
	 * @param dataObjectVO the data object VO
	 * @return the source table insert query
	 * @throws AppException the app exception
	 */
	private String getSourceTableInsertQuery(DataObjectVO dataObjectVO) throws AppException {
		String sourceTableQuery = "";
		try {
			// Returns the source-table insert SQL from the RDBMS query VO; a VO of any other type
			// fails the cast and surfaces as an AppException.
			sourceTableQuery = ((DataObjectRDBMSQueryVO) dataObjectVO).getSourceTableInsertQuery();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSourceTableInsertQuery", exception.getMessage(),
					exception);

		}
		return sourceTableQuery;
	}

	/**
	 * Fetch.
	 *
	 * @param appVO the app VO
	 * @return the list
	 * @throws AppException the app exception
	 */
	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Save.
	 *
	 * @param appVO the app VO
	 * @return the app VO
	 * @throws AppException      the app exception
	 * @throws BusinessException the business exception
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	/**
	 * Validate.
	 *
	 * @param appVO the app VO
	 * @return true, if successful
	 * @throws AppException      the app exception
	 * @throws BusinessException the business exception
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}
}
