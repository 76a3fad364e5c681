/*
 * Loads rows from an extracted result set into a data mart's Oracle staging tables and records how
 * many were staged. stageData opens one data mart connection with auto-commit off and picks a
 * path. For full refresh it truncates the staging table and batch-inserts every row. For
 * incremental it inserts into a per-connection source table, merges that into the staging table
 * with the highest CDC timestamp and the execution id, then truncates the source table. The
 * helpers share that connection and the logger field stageData sets first, roll back on failure,
 * and raise errors as a BusinessException carrying the database message.
 */
package com.evravan.appextract.dataobject.util;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.contract.DataObjectStagingContract;
import com.evravan.appextract.dataobject.dao.DataObjectExecutorDAO;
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
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.contract.AppConnectionContract;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Staging step for Oracle data marts. The inherited save, fetch and validate overrides return
 * fixed values, so stageData is the only working entry point.
 */
public class DataObjectOracleStaging extends DataObjectExecutor implements DataObjectStagingContract {

	/**
	 * Reassigned at the start of each stageData call and read by every private helper, so the
	 * helpers must only run inside stageData. stageData is synchronized, so two calls on one
	 * instance cannot swap this logger mid-run.
	 */
	private AppLogger dataObjectDeveloperLogger = null;

	/**
	 * Ignores appVO and returns null.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	/**
	 * Ignores appVO and returns null rather than an empty list.
	 */
	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Ignores appVO and always reports false.
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	/**
	 * Returns true only after the commit succeeds. Every failure path throws instead, so a caller
	 * never sees false.
	 */
	@Override
	synchronized public boolean stageData(DataObjectSyncVO dataObjectSyncVO, AppResultSet appResultSet,
			int organizationId) throws AppException, BusinessException {
		boolean isStaged = false;
		int affectedRows = 0;
		String mergeQuery = "";
		String sourceTableName = "";
		DataObjectVO dataObjectVO = null;
		List<DataObjectColumnVO> dataObjectSourceColumnList = null;
		Connection dmConnection = null;
		try {
			dataObjectDeveloperLogger = getLogger("XTR_DO_DEVELOPER_LOG",
					dataObjectSyncVO.getDoExecutionId(), dataObjectSyncVO.getLoggedUserId(), dataObjectSyncVO.getOrgId());
			dataObjectDeveloperLogger.writeLine(" Oracle staging process started ");
			dataObjectVO = super.fetchDataObjectVO(dataObjectSyncVO.getDataObjectId(), organizationId);
			dataObjectSourceColumnList = super.fetchDataObjectSourceColumnVOList(dataObjectSyncVO.getDataObjectId(),
					organizationId);
			// Sorting by native column name fixes the bind order used by insertIntoStagingTable,
			// so the placeholders in the insert query must follow the same order.
			Collections.sort(dataObjectSourceColumnList, DataObjectColumnVO.compareNativeColumnName);
			dmConnection = establishStagingConnection(dataObjectSyncVO.getDataMartId(), organizationId);
			// The inserts and the merge stay uncommitted until the single commit below, so a
			// failure can still roll them back.
			dmConnection.setAutoCommit(false);
			// Both the requested and the defined mode must be FULL REFRESH. For example, a FULL
			// REFRESH request on an object defined as INCREMENTAL takes the incremental branch.
			if (dataObjectSyncVO.getDataSyncMode()
					.equals("FULL REFRESH")
					&& dataObjectSyncVO.getDefinedDataSyncMode()
							.equals("FULL REFRESH")) {
				dataObjectDeveloperLogger.writeLine(" Staging table execute with FULL REFRESH dataSyncMode ");
				truncateSourceOrStagingTable(dataObjectVO.getDynamicTableName(), dmConnection);
				// The query is passed through the sync VO because insertIntoStagingTable reads it
				// from there, not from a parameter.
				dataObjectSyncVO.setFullRefreshInsertQuery(getFullRefreshInsertQuery(dataObjectVO));
				dataObjectDeveloperLogger.writeLine(" Staging table - Insertion process started ");
				affectedRows = insertIntoStagingTable(dmConnection, appResultSet, dataObjectSyncVO,
						dataObjectSourceColumnList);
				dataObjectDeveloperLogger.writeLine(" Staging table - Inserted successfully ");
			} else {
				dataObjectDeveloperLogger.writeLine(" Staging table execute with INCREMENTAL dataSyncMode ");
				// The same sync VO field now carries the source-table insert, so
				// insertIntoStagingTable writes to the source table rather than to the staging
				// table.
				dataObjectSyncVO.setFullRefreshInsertQuery(getSourceTableInsertQuery(dataObjectVO));
				dataObjectDeveloperLogger.writeLine(" Source staging table - Insertion process started ");
				// For example, connection id 7 and data object id 12 give DO_SRC_7_12. This name
				// is used only for the truncate after the merge; the insert target comes from the
				// query itself.
				sourceTableName = new StringBuilder("DO_SRC_")
						.append(dataObjectVO.getAppConnectionId())
						.append("_").append(dataObjectVO.getDataObjectId())
						.toString();
				dataObjectDeveloperLogger.writeLine(new StringBuilder(" Source table Name : ").append(sourceTableName).toString());
				// When the definition has changed, the staging table is emptied first, so rows
				// staged under the old definition do not survive the merge.
				if (dataObjectSyncVO.getIsDefinitionModified() != null && dataObjectSyncVO.getIsDefinitionModified().equals("Y")) {
					truncateSourceOrStagingTable(dataObjectVO.getDynamicTableName(), dmConnection);
				}
				affectedRows = insertIntoStagingTable(dmConnection, appResultSet, dataObjectSyncVO,
						dataObjectSourceColumnList);
				dataObjectDeveloperLogger.writeLine(" Source staging table - Inserted successfully  ");
				// The merge runs only when rows arrived, and its update count replaces the insert
				// count. With zero rows the recorded count stays 0.
				if (affectedRows > 0) {
					mergeQuery = getMergeQuery(dataObjectVO);
					dataObjectDeveloperLogger.writeLine(new StringBuilder(" MERGE QUERY :\n ").append(mergeQuery).toString());
					affectedRows = mergeIntoStagingTable(dmConnection, mergeQuery, dataObjectSyncVO.getDoExecutionId(),
							dataObjectSyncVO.getMaxCdcColumnValue());
				}
				// The source table is emptied after every incremental run, including runs that
				// inserted nothing.
				truncateSourceOrStagingTable(sourceTableName, dmConnection);
			}
			dmConnection.commit();
			dataObjectSyncVO.setNumberOfRecords(affectedRows);
			isStaged = true;
			dataObjectDeveloperLogger.writeLine(" Oracle staging process completed ");
		} catch (BusinessException businessException) {
			Session session = null;
			Transaction transaction = null;
			String errorCode = "";
			try {
				// The helpers put the database error text into arg1 of the first message. This is
				// the only place it is read.
				errorCode = ((MessageVO) businessException.getMessageVOList().get(0)).getArg1();
				// A unique constraint violation still records the current CDC value
				if (errorCode.contains("ORA-00001")) {
					System.out.println(new StringBuilder("Update the previous cdc column value to current one : ").append(dataObjectSyncVO.getMaxCdcColumnValue()).toString());
					// Runs only for a positive execution id. It stores the CDC value and record
					// count through the DAO in a separate Hibernate transaction. The record count
					// is whatever the VO already held, because setNumberOfRecords was not reached
					// in this run.
					if (dataObjectSyncVO.getDoExecutionId() > 0) {
						session = HibernateUtils.getHibernateSession(organizationId);
						transaction = session.beginTransaction();
						new DataObjectExecutorDAO().updateExecutionDetail(session, dataObjectSyncVO.getDoExecutionId(),
								dataObjectSyncVO.getMaxCdcColumnValue(), dataObjectSyncVO.getNumberOfRecords());
						transaction.commit();
						if (session != null) {
							session.close();
						}
					}
				}
			} catch (Exception exception) {
				if (transaction != null) {
					transaction.rollback();
				}
				// A failure while recording replaces the original business exception with an
				// AppException.
				throw new AppException(getClass().getName(), "stageDataBusinessException", exception.getMessage(), exception);
			}
			// After any bookkeeping, the original exception still reaches the caller.
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "stageData", exception.getMessage(), exception);
		} finally {
			// Auto-commit is restored before the connection is handed to DatabaseUtilities.close.
			try {
				if (dmConnection != null) {
					dmConnection.setAutoCommit(true);
				}
				DatabaseUtilities.close(dmConnection, null, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "stageData", exception.getMessage(), exception);
			}
		}
		return isStaged;
	}

	/**
	 * Binds the CDC timestamp at positions 1 and 3 and the execution id at positions 2 and 4, so
	 * the merge query must use exactly that placeholder order. It returns the merge's update
	 * count. On failure it rolls back and throws a BusinessException with code APP4_0023, whose
	 * arg1 stageData inspects.
	 */
	private int mergeIntoStagingTable(Connection dmConnection, String mergeQuery, int doExecutionId,
			Timestamp cdcColumnValue) throws AppException, BusinessException {
		int affectedRows = 0;
		PreparedStatement preparedStatement = null;
		MessageVO messageVO = null;
		List<MessageVO> messageList = null;
		try {
			dataObjectDeveloperLogger.writeLine(" Merge process initiated ");
			preparedStatement = dmConnection.prepareStatement(mergeQuery);
			preparedStatement.setTimestamp(1, cdcColumnValue);
			preparedStatement.setInt(2, doExecutionId);
			preparedStatement.setTimestamp(3, cdcColumnValue);
			preparedStatement.setInt(4, doExecutionId);
			affectedRows = preparedStatement.executeUpdate();
			dataObjectDeveloperLogger.writeLine(" Merged successfully into staging table ");
		} catch (Exception exception) {
			try {
				if (dmConnection != null) {
					dmConnection.rollback();
				}
			} catch (Exception exception1) {
				throw new AppException(this.getClass().getName(), "mergeIntoStagingTable", exception1.getMessage(),
						exception1);
			}
			// The error text travels only in the list entry. The separate message carries just the
			// generic failure key.
			BusinessException businessException = new BusinessException();
			messageList = new ArrayList<MessageVO>();
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0023");
			messageVO.setArg1(exception.getMessage());
			messageList.add(messageVO);
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setMessage("key.message.Failed");
			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageList);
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
		return affectedRows;
	}

	/**
	 * Asks the factory for the data mart's connection contract and casts what it establishes to a
	 * JDBC Connection. Errors other than AppException are wrapped.
	 */
	private Connection establishStagingConnection(int dataMartId, int organizationId) throws AppException {
		AppConnectionContract appConnectionContract = null;
		Connection dmConnection = null;
		try {
			dataObjectDeveloperLogger.writeLine(" Establish the staging connection for data mart ");
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataMartId, organizationId);
			dmConnection = (Connection) appConnectionContract.establishConnection(dataMartId, organizationId);
			dataObjectDeveloperLogger.writeLine(" Staging connection established ");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishStagingConnection", exception.getMessage(),
					exception);
		}
		return dmConnection;
	}

	/**
	 * Builds TRUNCATE TABLE plus the given name by plain concatenation, so the name must already
	 * be a valid table identifier. It returns true or throws, and logs elapsed time through
	 * Extract.calculateExecutionTime.
	 */
	private boolean truncateSourceOrStagingTable(String stagingTableName, Connection dmConnection) throws AppException {
		boolean isTruncated = false;
		StringBuffer query = null;
		PreparedStatement preparedStatement = null;
		long startTime = 0L;
		long endTime = 0L;
		String timeTaken = "";
		Extract extract = null;
		try {
			query = new StringBuffer();
			extract = new Extract();
			query.append(" TRUNCATE ");
			query.append(" TABLE ");
			query.append(stagingTableName);
			startTime = System.currentTimeMillis();
			dataObjectDeveloperLogger.writeLine(new StringBuilder(" Truncation process initiated for the staging table - ").append(stagingTableName).toString());
			preparedStatement = dmConnection.prepareStatement(query.toString());
			preparedStatement.executeUpdate();
			isTruncated = true;
			dataObjectDeveloperLogger.writeLine(" Staging table truncated successfully ");
			endTime = System.currentTimeMillis();
			timeTaken = extract.calculateExecutionTime(startTime, endTime);
			dataObjectDeveloperLogger.writeLine(new StringBuilder("Time taken for truncation process : ").append(timeTaken).toString());
		} catch (Exception exception) {
			try {
				if (dmConnection != null) {
					dmConnection.rollback();
				}
			} catch (Exception exception1) {
				throw new AppException(this.getClass().getName(), "truncateSourceOrStagingTable",
						exception1.getMessage(), exception1);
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
		return isTruncated;
	}

	/**
	 * The cast requires the data object to be a DataObjectRDBMSQueryVO. Any other type fails with
	 * a ClassCastException, which is wrapped as an AppException.
	 */
	private String getFullRefreshInsertQuery(DataObjectVO dataObjectVO) throws AppException {
		String insertQuery = "";
		try {
			insertQuery = ((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshInsertQuery();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getFullRefreshInsertQuery", exception.getMessage(),
					exception);
		}
		return insertQuery;
	}

	/**
	 * Reads every row of the result set, binds the columns in list order, and queues each row as a
	 * batch entry. It returns the number of rows read, not JDBC update counts. In incremental
	 * definitions it also records the highest CDC value seen.
	 */
	private int insertIntoStagingTable(Connection dmConnection, AppResultSet appResultSet,
			DataObjectSyncVO dataObjectSyncVO, List<DataObjectColumnVO> dataObjectColumnVOList)
			throws AppException, BusinessException {
		boolean isFullRefreshInsertQueryAvailable = false;
		int affectedRows = 0;
		int counter = 0;
		// Batches flush every 1000 rows. For example, 2500 rows flush at 1000 and 2000, and the
		// remaining 500 flush after the loop.
		int batchSize = 1000;
		int columnIndex = 0;
		String insertQuery = "";
		Timestamp cdcTimestampColumnValue = null;
		Timestamp cdcColumnValue = null;
		PreparedStatement preparedStatement = null;
		MessageVO messageVO = null;
		List<MessageVO> messageList = null;
		Object columnValue = null;
		Date cdcColumnDateValue = null;
		long startTime = 0L;
		long endTime = 0L;
		String timeTaken = "";
		Extract extract = null;
		try {
			insertQuery = dataObjectSyncVO.getFullRefreshInsertQuery();
			extract = new Extract();
			// The statement is prepared only when the sync VO holds a non-empty query.
			isFullRefreshInsertQueryAvailable = insertQuery != null && !(insertQuery.equals(""));
			if (isFullRefreshInsertQueryAvailable) {
				dataObjectDeveloperLogger.writeLine(new StringBuilder(" Source/Staging Table insertion QUERY :\n ").append(insertQuery).toString());
				preparedStatement = dmConnection.prepareStatement(insertQuery);
			}
			startTime = System.currentTimeMillis();
			while (appResultSet.next()) {
				columnIndex = 0;
				for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
					// CDC columns count only when the object is defined as INCREMENTAL. A
					// java.sql.Date is bound as a date but tracked as a Timestamp built from its
					// millisecond value. Any other CDC value is cast to Timestamp and bound
					// directly.
					if (dataObjectSyncVO.getDefinedDataSyncMode().equals("INCREMENTAL") 
							&& dataObjectColumnVO.getIsCDCSourceColumn().equals("Y")) {
						columnValue=appResultSet.getObject(dataObjectColumnVO.getExtractColumnName());
						if (columnValue instanceof Date) {
							cdcColumnDateValue = (Date)columnValue;
							cdcTimestampColumnValue = new Timestamp(cdcColumnDateValue.getTime());
							columnIndex++;		
							preparedStatement.setDate(columnIndex,cdcColumnDateValue);
						}
						else {
							cdcTimestampColumnValue = (Timestamp) columnValue;
							columnIndex++;
							preparedStatement.setTimestamp(columnIndex, cdcTimestampColumnValue);
						}
					} else {
						columnIndex++;
						preparedStatement.setObject(columnIndex, appResultSet.getObject(dataObjectColumnVO.getExtractColumnName()));
					}
				}
				// Keep the highest CDC value seen so far
				if (cdcColumnValue == null) {
					if (cdcTimestampColumnValue != null) {
						cdcColumnValue = cdcTimestampColumnValue;
					}
				} else {
					if (cdcTimestampColumnValue != null && cdcTimestampColumnValue.compareTo(cdcColumnValue) > 0) {
						cdcColumnValue = cdcTimestampColumnValue;
					}
				}
				preparedStatement.addBatch();
				++counter;
				if (counter % batchSize == 0) {
					preparedStatement.executeBatch();
				}
			}
			// Flushes the partial last batch. An exact multiple of 1000 was already flushed inside
			// the loop, and zero rows executes nothing.
			if (counter != 0 && counter % batchSize != 0) {
				preparedStatement.executeBatch();
			}
			endTime = System.currentTimeMillis();
			timeTaken = extract.calculateExecutionTime(startTime, endTime);
			dataObjectDeveloperLogger.writeLine(new StringBuilder("Time taken for insertion process : ").append(timeTaken).toString());
			// If no CDC value was seen, the previous maximum stays on the sync VO, and the merge
			// and the error path then use it.
			if (cdcColumnValue != null && dataObjectSyncVO.getDefinedDataSyncMode().equals("INCREMENTAL")) {
				dataObjectSyncVO.setMaxCdcColumnValue(cdcColumnValue);
			}
			dataObjectDeveloperLogger.writeLine(new StringBuilder(" Record Count : ").append(counter).append(", Cdc Column Value : ").append(cdcColumnValue).toString());
			affectedRows = counter;
		}catch (AppException appException) {
			throw appException;
		}  catch (Exception exception) {
			try {
				if (dmConnection != null) {
					dmConnection.rollback();
				}
			} catch (Exception exception1) {
				throw new AppException(this.getClass().getName(), "insertIntoStagingTable", exception1.getMessage(),
						exception1);
			}
				BusinessException businessException = new BusinessException();
			messageList = new ArrayList<MessageVO>();
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0023");
			messageVO.setArg1(exception.getMessage());
			messageList.add(messageVO);
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setMessage("key.message.Failed");
			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageList);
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
		return affectedRows;
	}

	/**
	 * Uses the same cast rule as the full-refresh query, reading the source-table insert instead.
	 */
	private String getSourceTableInsertQuery(DataObjectVO dataObjectVO) throws AppException {
		String insertQuery = "";
		try {
			insertQuery = ((DataObjectRDBMSQueryVO) dataObjectVO).getSourceTableInsertQuery();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSourceTableInsertQuery", exception.getMessage(),
					exception);
		}
		return insertQuery;
	}

	/**
	 * The merge statement is stored in the data object's incremental insert query field. It must
	 * contain the four placeholders bound by mergeIntoStagingTable.
	 */
	private String getMergeQuery(DataObjectVO dataObjectVO) throws AppException {
		String mergeQuery = "";
		try {
			mergeQuery = ((DataObjectRDBMSQueryVO) dataObjectVO).getIncrementalInsertQuery();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSourceTableInsertQuery", exception.getMessage(),
					exception);
		}
		return mergeQuery;
	}
}
