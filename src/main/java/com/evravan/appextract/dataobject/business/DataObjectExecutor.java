/*
 * Runs one synchronisation of a stored data object. It loads the object's definition, saves an
 * execution row, marks the object InProgress and chooses the endpoint's executor class by name to
 * build a result set. It then stages that result set into an Oracle or Postgres staging table,
 * picked by the data mart's endpoint, and writes record counts and CDC values back in one
 * transaction. The entry points (both public sync overloads, executeAsAsync and executeAsSync)
 * fill instance fields that every later step reads: object id, user, organization, caller type and
 * id, and the Hibernate session. An initialize call must therefore come before executeAsSync or
 * executeAsAsync. Each run has its own developer log file, and executeAsSync can also return the
 * data as an AppResultSet or as a file-backed AppIterator.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.business.UserInputParam;
import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appdatacore.util.DataTypeUtil;
import com.evravan.appextract.business.AppExtractFileServer;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.contract.DataObjectBinaryContract;
import com.evravan.appextract.dataobject.contract.DataObjectExecutorContract;
import com.evravan.appextract.dataobject.contract.DataObjectStagingContract;
import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.dao.DataObjectExecutorDAO;
import com.evravan.appextract.dataobject.entity.DataObjectEO;
import com.evravan.appextract.dataobject.entity.DataObjectExecutionEO;
import com.evravan.appextract.dataobject.entity.DataObjectUserInputParameterEO;
import com.evravan.appextract.dataobject.util.DataObjectOracleStaging;
import com.evravan.appextract.dataobject.util.DataObjectPostgresStaging;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectExecutionVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectSyncVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appscheduler.contract.JobExecutionStatusContract;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.business.AppIterator;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.contract.Executable;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.enumeration.JobTypeEnum;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends DataObjectBinary and serves as both the data object executor contract and a schedulable
 * Executable. Its own sync(DataObjectSyncVO) returns null, so the work is done by the per-endpoint
 * executor that retrieveDataObjectExecutorContract loads. All state for a run sits in the fields
 * below and is overwritten by the next entry-point call.
 */
public class DataObjectExecutor extends DataObjectBinary
		implements  DataObjectExecutorContract, Executable {

	/**
	 * Set by sync or initialize. When it is still 0 and dataObjectName is set, executeAsSync and
	 * executeAsAsync look it up by name. Most DAO calls and the staged-row filters key on it.
	 */
	private int dataObjectId;

	/**
	 * Recorded as creator and modifier of the execution row, and passed to the logger factory, the
	 * file server and the scheduler status update.
	 */
	private int loggedUserId;

	/**
	 * Read only when dataObjectId is 0, to resolve the id through
	 * DataObjectDAO.fetchDataObjectDetails together with sprintName.
	 */
	private String dataObjectName;

	/**
	 * Created by initiateLogger only after doExecutionId is known, because the log file name
	 * contains it. It stays null until then, which is why closeLogger and the BusinessException
	 * handler in the private sync check for null.
	 */
	private AppLogger dataObjectDeveloperLogger = null;

	/**
	 * Id of the calling job. It is stored on the execution row, and for SCHEDULER callers it
	 * identifies the job whose status and progress label are updated.
	 */
	private int callerExecutionId;

	/**
	 * Drives several choices: SCHEDULER triggers the scheduler status updates, FORM, Data Object
	 * and DATA_OBJECT_PUBLISHER force a sync in executeAsSync, and it also decides which extra
	 * input parameters getInputParamStructure offers. A null value is recorded as FORM on the
	 * execution row.
	 */
	private String callerObjectType = null;

	/**
	 * Session shared by the steps of one run. updateDataSyncStatus and
	 * startExtractionAndStagingProcess begin their transactions on it, and the executor class
	 * lookup uses it. The entry point that opens it also closes it; a session handed in through
	 * initialize is closed only if it was found disconnected and replaced.
	 */
	private Session session = null;

	/**
	 * Chooses the per-organization Hibernate session and is passed to nearly every DAO call.
	 */
	private int organizationId;

	/**
	 * Id of the execution row saved for this run. It appears in the log file name, the
	 * XTR_DO_LAST_EXECUTION_ID filter on staged rows and the iterator file writes. A value of 0
	 * means no row exists, and then updateExecutionDetail is skipped.
	 */
	private int doExecutionId = 0;

	private String sprintName;

	/**
	 * Captured in fillDataObjectSyncVO after updateDataSyncStatus may have reset it to the
	 * baseline. updateLastSyncDetail records it as the previous CDC value for INCREMENTAL runs,
	 * and getAppResultSet overwrites it with null or the baseline before binding it into the
	 * read-back query.
	 */
	private Timestamp previousMaximumCdcColumnValue;

	/**
	 * Set only by the six-argument sync and only written to the developer log in executeAsSync.
	 */
	private int userInputExectuinId = 0;

	/**
	 * Form-triggered sync that opens its own session and uses the incoming mode as the requested
	 * mode. On any failure the object's sync status is set to Errored in finally, after the logger
	 * and session are closed. Business and App exceptions are rethrown as they are; any other
	 * exception is wrapped in AppException.
	 */
	public boolean sync(int dataObjectId, String dataSyncMode, int loggedUserId, int organizationId)
			throws AppException, BusinessException, IOException {
		boolean exceptionCaught = false;
		DataObjectSyncVO dataObjectSyncVO = null;
		DataObjectVO dataObjectVO = null;
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		DataObjectDAO dataObjectDAO = null;
		try {
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			dataObjectSyncVO = new DataObjectSyncVO();
			this.dataObjectId = dataObjectId;
			this.loggedUserId = loggedUserId;
			this.organizationId = organizationId;
			callerObjectType = "FORM";
			callerExecutionId = 0;
			session = HibernateUtils.getHibernateSession(this.organizationId);
			dataObjectDAO = new DataObjectDAO();
			// fetchDataObjectVO opens and closes its own session, separate from the session field
			// opened just above.
			dataObjectVO = fetchDataObjectVO(this.dataObjectId, this.organizationId);
			// The last incremental extracted date becomes the CDC value stored on the execution
			// row. updateDataSyncStatus later keeps it or replaces it with the baseline.
			dataObjectVO.setMaxCDCColumnValue(
					dataObjectExecutorDAO.fetchIncrementalExtractedDate(this.dataObjectId, this.organizationId));
			// The execution row must be saved before initiateLogger, because the log name embeds
			// the returned id.
			doExecutionId = formAndSaveDataObjectExecutionDetails(this.dataObjectId, dataSyncMode, this.loggedUserId,
					this.organizationId, dataObjectVO.getMaxCDCColumnValue());
			initiateLogger();
			sync(dataObjectSyncVO, dataObjectVO, dataSyncMode);
		} catch (BusinessException businessException) {
			exceptionCaught = true;
			throw businessException;
		} catch (AppException appException) {
			exceptionCaught = true;
			throw appException;
		} catch (Exception exception) {
			exceptionCaught = true;
			throw new AppException(getClass().getName(), "sync", exception.getMessage(), exception);
		} finally {
			// The logger and session are closed before the Errored status is written. That write
			// goes through DataObjectDAO with only the organization and object id, not the session
			// field.
			try {
				closeLogger();
				if (session != null) {
					session.close();
				}
				if (exceptionCaught) {
					dataObjectDAO.updatedataObjectSyncStatus(organizationId, dataObjectId, "Errored");
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "sync", exception.getMessage(), exception);
			}
		}
		return true;
	}

	/**
	 * Refreshes the compile and definition-modified flags from the stored entity.
	 * fillDataObjectSyncVO then resolves the mode and marks the object InProgress, and
	 * startExtractionAndStagingProcess runs the extraction. Each failure is written to the
	 * developer log inside red font markup and then rethrown, with unexpected exceptions wrapped.
	 */
	private void sync(DataObjectSyncVO dataObjectSyncVO, DataObjectVO dataObjectVO, String dataSyncMode)
			throws AppException, BusinessException, IOException {
		DataObjectEO dataObjectEO = null;
		DataObjectDAO dataObjectDAO = null;
		try {
			dataObjectEO = new DataObjectEO();
			dataObjectDAO = new DataObjectDAO();
			// The entity found by id, name and sprint supplies the IsCompiled flag that
			// startExtractionAndStagingProcess requires to be Y.
			dataObjectEO = dataObjectDAO.fetchDataObjectDetails(dataObjectVO.getDataObjectId(),
					dataObjectVO.getObjectName(), dataObjectVO.getSprintName(), organizationId);
			dataObjectVO.setIsCompiled(dataObjectEO.getIsCompiled());
			dataObjectVO.setIsDefinitionModified(dataObjectEO.getIsDefinitionModified());
			dataObjectDeveloperLogger.writeLine(" Data Object execution process started");
			dataObjectSyncVO = fillDataObjectSyncVO(dataObjectVO, dataSyncMode, dataObjectSyncVO);
			startExtractionAndStagingProcess(dataObjectSyncVO, dataObjectVO);
			dataObjectDeveloperLogger.writeLine(" Data Object execution process completed ");
		} catch (BusinessException businessException) {
			// Only the first message's Arg1 is logged, and only when the exception carries at
			// least one message.
			if (dataObjectDeveloperLogger != null && businessException.getMessageVOList() != null
					&& businessException.getMessageVOList().size() > 0) {
				String error = ((MessageVO) businessException.getMessageVOList().get(0)).getArg1();
				dataObjectDeveloperLogger.writeLine(" <font color='red'> Exception occured " + error
						+ "</font>");
			}
			throw businessException;
		} catch (AppException appException) {
			dataObjectDeveloperLogger.writeLine(" <font color='red'> Exception occured " + appException.getMessage()
					+ "</font>");
			throw appException;
		} catch (Exception exception) {
			dataObjectDeveloperLogger.writeLine(" <font color='red'> Exception occured " + exception.getMessage()
					+ "</font>");
			throw new AppException(getClass().getName(), "sync", exception.getMessage(), exception);
		}
	}

	/**
	 * The log file key follows the pattern XTR_DO_DEVELOPER_LOG_<org>_<execution>; for
	 * organization 7 and execution 42 it is XTR_DO_DEVELOPER_LOG_7_42.
	 */
	private void initiateLogger() throws AppException {
		try {
			dataObjectDeveloperLogger = getLogger("XTR_DO_DEVELOPER_LOG", doExecutionId, loggedUserId,
					organizationId);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "initiateLogger", exception.getMessage(), exception);
		}
	}

	/**
	 * Builds the logger name as fileConstant, organization id and execution id joined by
	 * underscores, and passes null as the factory's fourth argument. Any factory failure is
	 * wrapped in AppException.
	 */
	public AppLogger getLogger(String fileConstant, int executionId, int loggerUserId, int organizationId)
			throws AppException {
		AppLogger dataObjectExecutorDeveloperLogger = null;
		try {
			dataObjectExecutorDeveloperLogger = AppLoggerFactory.getLogger(organizationId, loggerUserId,
					fileConstant + "_" + organizationId + "_"
							+ executionId,
					null);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getLogger", exception.getMessage(), exception);
		}
		return dataObjectExecutorDeveloperLogger;
	}

	/**
	 * Does nothing when the logger was never created, for example when the run failed before
	 * initiateLogger.
	 */
	private void closeLogger() throws AppException {
		try {
			if (dataObjectDeveloperLogger != null) {
				dataObjectDeveloperLogger.close();
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "closeLogger", exception.getMessage(), exception);
		}
	}

	/**
	 * Decides whether the stored CDC value must fall back to the baseline, then marks the object
	 * InProgress in its own committed transaction. For example, defined INCREMENTAL with requested
	 * FULL REFRESH resets the value to the baseline and keeps the record count. Defined and
	 * requested FULL REFRESH take the else branch and zero the count. Requested INCREMENTAL with a
	 * stored value and an unmodified definition keeps the value.
	 */
	private void updateDataSyncStatus(DataObjectVO dataObjectVO, String dataSyncMode) throws AppException {
		boolean doesResetMaxCdcColumnValue = false;
		Timestamp lastSyncedTime = null;
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		Transaction transaction = null;
		try {
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			transaction = session.beginTransaction();
			// The VO's mode is the defined mode and the dataSyncMode argument is the requested
			// one. A null defined mode throws here, and the exception is wrapped as AppException.
			doesResetMaxCdcColumnValue = dataObjectVO.getDataSyncMode().equals("INCREMENTAL")
					&& dataSyncMode.equals("FULL REFRESH");
			// The reset case takes this branch even though the requested mode is FULL REFRESH, so
			// the record count is not zeroed for it.
			if (dataSyncMode.equals("INCREMENTAL") || doesResetMaxCdcColumnValue) {
				if (dataObjectVO.getMaxCDCColumnValue() == null || doesResetMaxCdcColumnValue
						|| (dataObjectVO.getIsDefinitionModified() != null
								&& !dataObjectVO.getIsDefinitionModified().equals("")
								&& dataObjectVO.getIsDefinitionModified().equals("Y"))) {
					lastSyncedTime = formIncrementalDate(null);
					dataObjectVO.setMaxCDCColumnValue(lastSyncedTime);
				}
				// lastSyncedTime is set only when a reset happened, so this line logs null when
				// the stored value is kept.
				dataObjectDeveloperLogger
						.writeLine(" Last synchronized Date/Time :" + lastSyncedTime);
				dataObjectExecutorDAO.updateDataObjectTable(session, dataObjectId, "InProgress");
			} else {
				dataObjectExecutorDAO.updateDataObjectTable(session, dataObjectId, "InProgress", 0);
				dataObjectVO.setNumberOfRecords(0);
			}
			dataObjectVO.setDataSyncStatus("InProgress");
			dataObjectDeveloperLogger
					.writeLine(" Data Object execution status : InProgress ");
			// This commit is separate from the final transaction in
			// startExtractionAndStagingProcess, so the InProgress status is kept even if that
			// later transaction is rolled back.
			transaction.commit();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateDataSyncStatus", exception.getMessage(), exception);
		}
	}

	/**
	 * Resolves the effective mode and copies run context into the sync VO that the endpoint
	 * executor and the staging class read. A defined FULL REFRESH always wins, and a null request
	 * falls back to the defined mode. For example, defined FULL REFRESH with requested INCREMENTAL
	 * runs FULL REFRESH, while defined INCREMENTAL with requested FULL REFRESH stays FULL REFRESH.
	 */
	private DataObjectSyncVO fillDataObjectSyncVO(DataObjectVO dataObjectVO, String dataSyncMode,
			DataObjectSyncVO dataObjectSyncVO) throws AppException {
		String dataObjectSyncMode = "";
		try {
			// updateDataSyncStatus receives the requested mode before this method overrides it, so
			// its reset check sees the caller's request.
			updateDataSyncStatus(dataObjectVO, dataSyncMode);
			dataObjectSyncMode = dataObjectVO.getDataSyncMode();
			if ((dataObjectSyncMode != null && dataObjectSyncMode.equals("FULL REFRESH"))
					|| dataSyncMode == null) {
				dataSyncMode = dataObjectSyncMode;
			}
			dataObjectSyncVO.setDataObjectId(dataObjectId);
			dataObjectSyncVO.setDataSyncMode(dataSyncMode);
			dataObjectSyncVO.setLoggedUserId(loggedUserId);
			dataObjectSyncVO.setOrgId(organizationId);
			dataObjectSyncVO.setNumberOfExistingRecords(dataObjectVO.getNumberOfRecords());
			dataObjectSyncVO.setDefinedDataSyncMode(dataObjectSyncMode);
			// Read after updateDataSyncStatus, so it already holds the baseline when a reset
			// occurred.
			previousMaximumCdcColumnValue = dataObjectVO.getMaxCDCColumnValue();
			dataObjectSyncVO.setMaxCdcColumnValue(previousMaximumCdcColumnValue);
			dataObjectSyncVO.setDoExecutionId(doExecutionId);
			dataObjectDeveloperLogger.writeLine(" Data Object Name :" + dataObjectVO.getObjectName()
					+ ", \n\t\t\t" + "Defined Sync Mode : " + dataObjectSyncMode + ", \n\t\t\t"
					+ "Sync Mode : " + dataSyncMode + ", \n\t\t\t" + "Endpoint Name : "
					+ dataObjectVO.getEndpointName() + ", \n\t\t\t" + "AppConnection Name : "
					+ dataObjectVO.getAppConnectionName() + ", \n\t\t\t"
					+ "PreviousMaximumCdcColumnValue : " + previousMaximumCdcColumnValue
					+ ", \n\t\t\t" + "Caller Object Type : " + callerObjectType);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fillDataObjectSyncVO", exception.getMessage(), exception);
		}
		return dataObjectSyncVO;
	}

	/**
	 * Performs the extraction: it resolves the data mart, checks the compile flag, runs the
	 * endpoint executor, stages the result and records the last-sync and execution details in one
	 * transaction. The result set is closed in finally whether staging succeeds or not.
	 */
	private void startExtractionAndStagingProcess(DataObjectSyncVO dataObjectSyncVO, DataObjectVO dataObjectVO)
			throws AppException, BusinessException, IOException {
		boolean isOracleEndpoint = false;
		int dataMartId = 0;
		String oracleEndpointName = "";
		String executableQuery = "";
		String extractColumnNames = "";
		DataObjectExecutorContract dataObjectExecutorContract = null;
		DataObjectStagingContract dataObjectStagingContract = null;
		AppConnectionDAO appConnectionDAO = null;
		AppResultSet appResultSet = null;
		Transaction transaction = null;
		AppConnectionContract appConnectionContract = null;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		MessageVO messageVO = null;
		try {
			appConnectionDAO = new AppConnectionDAO();
			// The connection contract returns the data mart that receives staged data. When that
			// id differs from the object's app connection id, later reads go against the staging
			// table rather than the source.
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(
					dataObjectVO.getAppConnectionId(), organizationId);
			dataMartId = appConnectionContract.fetchDataMart(dataObjectVO.getAppConnectionId(), organizationId);
			dataObjectDeveloperLogger
					.writeLine(" Data Object dataMartId : " + dataMartId);
			dataObjectSyncVO.setDataMartId(dataMartId);
			dataObjectSourceDefinitionVO = fetchDataObjectSourceDefinitionVO(dataObjectVO.getDataObjectId(),
					organizationId);
			dataObjectSyncVO.setIsDefinitionModified(dataObjectVO.getIsDefinitionModified());
			// An uncompiled object (flag null or not Y) stops the run with a BusinessException
			// whose only content is an ERROR-type MessageVO. This happens before any executor or
			// staging work.
			if (dataObjectVO.getIsCompiled() == null || !dataObjectVO.getIsCompiled().equals("Y")) {
				dataObjectDeveloperLogger.writeLine(" Data Object is not compiled. Compiled value : "
						+ dataObjectVO.getIsCompiled());
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			dataObjectDeveloperLogger.writeLine(" Building AppResultSet... ");
			// The executor implementation is chosen by endpoint name through a class-path lookup.
			// Its sync fills the sync VO with the executable query and record counts used below.
			dataObjectExecutorContract = retrieveDataObjectExecutorContract(dataObjectVO.getEndpointName());
			appResultSet = dataObjectExecutorContract.sync(dataObjectSyncVO);
			dataObjectDeveloperLogger.writeLine(" AppResultSet builded ");
			// A null result set skips staging but still records the last-sync details.
			if (appResultSet != null) {
				// The endpoint of the data mart, not of the source connection, picks the staging
				// dialect: ORACLE or ORACLE_EBS use Oracle staging, and any other name uses
				// Postgres.
				oracleEndpointName = appConnectionDAO.fetchEndpointName(dataObjectSyncVO.getDataMartId(),
						organizationId);
				isOracleEndpoint = oracleEndpointName.equals("ORACLE")
						|| oracleEndpointName.equals("ORACLE_EBS");
				if (isOracleEndpoint) {
					dataObjectStagingContract = new DataObjectOracleStaging();
				} else {
					dataObjectStagingContract = new DataObjectPostgresStaging();
				}
				dataObjectDeveloperLogger
						.writeLine(" Data Object Staging process started ");
				dataObjectStagingContract.stageData(dataObjectSyncVO, appResultSet, organizationId);
				dataObjectDeveloperLogger
						.writeLine(" Data Object Staging process completed  ");
			}
			// The last-sync update and the execution update share this transaction, so both commit
			// together. On AppException it is rolled back if it is still active.
			transaction = session.beginTransaction();
			// When the data mart differs from the connection or the source is a QUERY, the stored
			// query reads the staging table with display-name aliases. For example, with table T,
			// INCREMENTAL mode and execution 42 it is SELECT cols FROM T WHERE
			// XTR_DO_LAST_EXECUTION_ID = 42. Otherwise the executor's own query is stored.
			if (dataMartId != dataObjectVO.getAppConnectionId()
					|| dataObjectSourceDefinitionVO.getObjectType().equals("QUERY")) {
				extractColumnNames = fetchColumnNames(loggedUserId, organizationId);
				executableQuery = formStagingTableSelectQuery(dataObjectVO, dataObjectSyncVO, extractColumnNames);
			} else {
				executableQuery = dataObjectSyncVO.getExecutableQuery();
			}
			updateLastSyncDetail(session, dataObjectSyncVO, dataObjectVO.getDynamicTableName(), organizationId,
					executableQuery);
			dataObjectDeveloperLogger
					.writeLine(" Updated last synchronized details in data object ");
			// Skipped when no execution row id is known.
			if (doExecutionId > 0) {
				updateExecutionDetail(session, dataObjectSyncVO);
				dataObjectDeveloperLogger
						.writeLine(" Data Object execution details updated ");
			}
			transaction.commit();
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			if (transaction != null && transaction.isActive()) {
				try {
					transaction.rollback();
				} catch (Exception exception) {
					throw new AppException(getClass().getName(), "startExtractionAndStagingProcess",
							exception.getMessage(), exception);
				}
			}
			throw appException;
		} catch (Exception exception) {
			dataObjectDeveloperLogger.writeLine(" <font color='red'> Exception occured " + exception.getMessage()
					+ "</font>");
			throw new AppException(getClass().getName(), "startExtractionAndStagingProcess", exception.getMessage(),
					exception);
		} finally {
			// An exception thrown by close here propagates in place of any exception already in
			// flight from the try block.
			try {
				if (appResultSet != null) {
					appResultSet.close(organizationId);
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "startExtractionAndStagingProcess", exception.getMessage(),
						exception);
			}
		}
	}

	/**
	 * Builds a select list of extract column names aliased to their quoted display names, in the
	 * order given by DataObjectColumnVO.compareDisplayName. For example, columns C1 (Id) and C2
	 * (Name) produce C1 AS "Id", C2 AS "Name". An empty column list yields an empty string.
	 */
	private String fetchColumnNames(int userId, int orgId) throws AppException {
		List<DataObjectColumnVO> dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();
		int count = 0;
		String extractColumnName = "";
		String displayName = "";
		StringBuffer insertColumns = null;
		try {
			insertColumns = new StringBuffer();
			dataObjectColumnVOList = fetchDataObjectSourceColumnVOList(dataObjectId, orgId);
			Collections.sort(dataObjectColumnVOList, DataObjectColumnVO.compareDisplayName);
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				extractColumnName = dataObjectColumnVO.getExtractColumnName();
				displayName = dataObjectColumnVO.getDisplayName();
				if (count == 0) {
					insertColumns.append(extractColumnName + " AS \"" + displayName + "\"");
				} else {
					insertColumns.append(", " + extractColumnName + " AS \"" + displayName + "\"");
				}
				count++;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchColumnNames", exception.getMessage(), exception);
		}
		return insertColumns.toString();
	}

	/**
	 * Builds a select of the given columns from the object's dynamic staging table. In INCREMENTAL
	 * mode it filters to the rows tagged with this run's doExecutionId; FULL REFRESH reads every
	 * staged row.
	 */
	private String formStagingTableSelectQuery(DataObjectVO dataObjectVO, DataObjectSyncVO dataObjectSyncVO,
			String extractColumnNames) throws AppException {
		String dynamicTableName = "";
		StringBuffer selectQuery = null;
		String query = null;
		try {
			selectQuery = new StringBuffer();
			dynamicTableName = dataObjectVO.getDynamicTableName();
			selectQuery.append(" SELECT ");
			selectQuery.append(extractColumnNames);
			selectQuery.append(" FROM " + dynamicTableName);
			if (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL")) {
				selectQuery.append("  WHERE  XTR_DO_LAST_EXECUTION_ID = " + doExecutionId);
			}
			query = selectQuery.toString();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "formStagingTableSelectQuery", exception.getMessage(),
					exception);
		}
		return query;
	}

	/**
	 * Opens a fresh session, loads the data object map through DataObjectBinary.getDataObject and
	 * returns the entry under DO_VO, closing the session in finally. The two fetch methods below
	 * repeat this load for other keys, so each call reloads the object.
	 */
	public DataObjectVO fetchDataObjectVO(int dataObjectId, int organizationId) throws AppException {
		Session session = null;
		DataObjectBinaryContract dataObjectBinaryContract = null;
		Map<String, Object> dataObjectMap = null;
		DataObjectVO dataObjectVO = null;
		try {
			dataObjectBinaryContract = new DataObjectBinary();
			session = HibernateUtils.getHibernateSession(organizationId);
			dataObjectMap = dataObjectBinaryContract.getDataObject(session, dataObjectId);
			dataObjectVO = (DataObjectVO) dataObjectMap.get("DO_VO");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataObjectVO", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchDataObjectVO", exception.getMessage(), exception);
			}
		}
		return dataObjectVO;
	}

	/**
	 * Returns the DO_SOURCE_COLUMN_VO_LIST entry from a freshly loaded data object map; the
	 * session it opens is closed in finally.
	 */
	public List<DataObjectColumnVO> fetchDataObjectSourceColumnVOList(int dataObjectId, int organizationId)
			throws AppException {
		Session session = null;
		DataObjectBinaryContract dataObjectBinaryContract = null;
		Map<String, Object> dataObjectMap = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		try {
			dataObjectBinaryContract = new DataObjectBinary();
			session = HibernateUtils.getHibernateSession(organizationId);
			dataObjectMap = dataObjectBinaryContract.getDataObject(session, dataObjectId);
			dataObjectColumnVOList = (List<DataObjectColumnVO>) dataObjectMap.get("DO_SOURCE_COLUMN_VO_LIST");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataObjectSourceColumnVOList", exception.getMessage(),
					exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchDataObjectSourceColumnVOList", exception.getMessage(),
						exception);
			}
		}
		return dataObjectColumnVOList;
	}

	/**
	 * Returns the DO_SOURCE_DEFINITION_VO entry, whose object type (for example QUERY) decides how
	 * counts and read-back queries are built.
	 */
	public DataObjectSourceDefinitionVO fetchDataObjectSourceDefinitionVO(int dataObjectId, int organizationId)
			throws AppException {
		Session session = null;
		DataObjectBinaryContract dataObjectBinaryContract = null;
		Map<String, Object> dataObjectMap = null;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		try {
			dataObjectBinaryContract = new DataObjectBinary();
			session = HibernateUtils.getHibernateSession(organizationId);
			dataObjectMap = dataObjectBinaryContract.getDataObject(session, dataObjectId);
			dataObjectSourceDefinitionVO = (DataObjectSourceDefinitionVO) dataObjectMap
					.get("DO_SOURCE_DEFINITION_VO");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataObjectSourceDefinitionVO", exception.getMessage(),
					exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchDataObjectSourceDefinitionVO", exception.getMessage(),
						exception);
			}
		}
		return dataObjectSourceDefinitionVO;
	}

	/**
	 * Looks up the EXECUTOR implementer class for the endpoint through the session field and
	 * instantiates it reflectively. The class must therefore have an accessible no-argument
	 * constructor. Lookup, class-loading and instantiation failures are all wrapped in
	 * AppException.
	 */
	public DataObjectExecutorContract retrieveDataObjectExecutorContract(String endpointName) throws AppException {
		String className = null;
		DataObjectExecutorContract dataObjectExecutorContract = null;
		DataObjectDAO dataObjectDAO = null;
		try {
			dataObjectDAO = new DataObjectDAO();
			className = dataObjectDAO.getImplementerClassPath(organizationId, endpointName,
					"EXECUTOR", session);
			Class classObject = Class.forName(className);
			dataObjectExecutorContract = (DataObjectExecutorContract) classObject.newInstance();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "retrieveDataObjectExecutorContract", exception.getMessage(),
					exception);
		}
		return dataObjectExecutorContract;
	}

	/**
	 * Returns its argument unchanged when it is non-null, and otherwise the fixed baseline
	 * timestamp parsed from a constant string. Every call in this class passes null, so here it
	 * always yields the baseline.
	 */
	public Timestamp formIncrementalDate(Timestamp lastSyncedTime) throws AppException {
		try {
			if (lastSyncedTime == null) {
				lastSyncedTime = DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00");
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "formIncrementalDate", exception.getMessage(), exception);
		}
		return lastSyncedTime;
	}

	/**
	 * Builds the execution VO, copies it into a new entity with SpringBeanUtils.populateVOToEO,
	 * saves the entity for the organization and returns its execution id. That id becomes
	 * doExecutionId.
	 */
	public int formAndSaveDataObjectExecutionDetails(int dataObjectId, String dataSyncMode, int loggedUserId, int orgId,
			Timestamp maxCdcColumnValue) throws AppException {
		DataObjectExecutionVO dataObjectExecutionVO = null;
		DataObjectExecutionEO dataObjectExecutionEO = null;
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		try {
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			dataObjectExecutionVO = new DataObjectExecutionVO();
			dataObjectExecutionEO = new DataObjectExecutionEO();
			dataObjectExecutionVO = setDataObjectExecutionVO(dataObjectId, dataSyncMode, loggedUserId,
					maxCdcColumnValue);
			dataObjectExecutionEO = (DataObjectExecutionEO) new SpringBeanUtils()
					.populateVOToEO(dataObjectExecutionVO, dataObjectExecutionEO);
			dataObjectExecutionEO = dataObjectExecutorDAO.save(dataObjectExecutionEO, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "formAndSaveDataObjectExecutionDetails", exception.getMessage(),
					exception);
		}
		return dataObjectExecutionEO.getDoExecutionId();
	}

	/**
	 * Fills the execution VO from the current caller fields. A null caller type is recorded as
	 * FORM and a null CDC value as the baseline. Created and modified timestamps both take the
	 * current UTC time, and both user fields take the same user id.
	 */
	private DataObjectExecutionVO setDataObjectExecutionVO(int dataObjectId, String dataSyncMode, int userId,
			Timestamp maxCdcColumnValue) throws AppException {
		DataObjectExecutionVO dataObjectExecutionVO = null;
		try {
			dataObjectExecutionVO = new DataObjectExecutionVO();
			dataObjectExecutionVO.setDataObjectId(dataObjectId);
			dataObjectExecutionVO.setDataSyncMode(dataSyncMode);
			dataObjectExecutionVO.setCallerExecutionId(callerExecutionId);
			if (callerObjectType != null) {
				dataObjectExecutionVO.setCallerObjectType(callerObjectType);
			} else {
				dataObjectExecutionVO.setCallerObjectType("FORM");
			}
			if (maxCdcColumnValue == null || maxCdcColumnValue.equals("")) {
				maxCdcColumnValue = formIncrementalDate(null);
			}
			dataObjectExecutionVO.setCdcColumnValue(maxCdcColumnValue);
			dataObjectExecutionVO
					.setLastExecutionTime(DateUtilities.getCurrentDateAsString("dd-MM-YYYY HH:mm:ss:S"));
			dataObjectExecutionVO.setCreatedBy(userId);
			dataObjectExecutionVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataObjectExecutionVO.setLastModifiedBy(userId);
			dataObjectExecutionVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setDataObjectExecutionVO", exception.getMessage(),
					exception);
		}
		return dataObjectExecutionVO;
	}

	/**
	 * Picks one of four ways to count the object's records and writes the count, the run's record
	 * count, the new maximum CDC value and the previous CDC value with the literals Completed and
	 * N. The object and source definition are reloaded here, so the connection id comes from
	 * stored data.
	 */
	public boolean updateLastSyncDetail(Session session, DataObjectSyncVO dataObjectSyncVO, String stagingTableName,
			int organizationId, String executableQuery) throws AppException {
		int countOfAllRecords = 0;
		int dataMartId = 0;
		int appConnectionId = 0;
		String query = "";
		DataObjectVO dataObjectVO = null;
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		Object[] recordCountAndMaxCDCColumnValue = null;
		Timestamp previousCdcColumnValue = null;
		try {
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			dataObjectVO = fetchDataObjectVO(dataObjectSyncVO.getDataObjectId(), organizationId);
			dataObjectSourceDefinitionVO = fetchDataObjectSourceDefinitionVO(dataObjectSyncVO.getDataObjectId(),
					organizationId);
			appConnectionId = dataObjectVO.getAppConnectionId();
			dataMartId = dataObjectSyncVO.getDataMartId();
			// Case 1: a requested mode other than FULL REFRESH, a non-QUERY source, and a data
			// mart equal to the connection or 0. It counts by running the executor's query with
			// the baseline bound; only element 0 of the returned array, the count, is used.
			if (((!dataObjectSyncVO.getDataSyncMode().equals("FULL REFRESH"))
					&& (!dataObjectSourceDefinitionVO.getObjectType().equalsIgnoreCase("QUERY")))
					&& ((appConnectionId == dataMartId) || (dataMartId == 0))) {
				query = dataObjectSyncVO.getExecutableQuery();
				recordCountAndMaxCDCColumnValue = dataObjectExecutorDAO.fetchNumberOfRecords(appConnectionId, query,
						formIncrementalDate(null), organizationId, dataObjectSyncVO.getInputParameterValueHashMap(),
						null);
				countOfAllRecords = (Integer) recordCountAndMaxCDCColumnValue[0];
			} else if (dataObjectSyncVO.getDataSyncMode().equals("FULL REFRESH")
					&& dataObjectSyncVO.getDefinedDataSyncMode().equals("FULL REFRESH")) {
				countOfAllRecords = dataObjectSyncVO.getNumberOfRecords();
			} else if ((!dataObjectSourceDefinitionVO.getObjectType().equalsIgnoreCase("QUERY"))
					&& ((appConnectionId == dataMartId) || (dataMartId == 0))) {
				recordCountAndMaxCDCColumnValue = dataObjectExecutorDAO.fetchNumberOfRecords(appConnectionId,
						executableQuery, null, organizationId, dataObjectSyncVO.getInputParameterValueHashMap(), null);
				countOfAllRecords = (Integer) recordCountAndMaxCDCColumnValue[0];
			} else {
				countOfAllRecords = dataObjectExecutorDAO.fetchNumberOfRecordsFromStagingTable(dataMartId, 
						stagingTableName, organizationId);
			}
			// For INCREMENTAL runs the previous CDC value is the baseline when the definition was
			// modified, and otherwise the value captured before extraction. For FULL REFRESH it
			// stays null.
			if ((dataObjectSyncVO.getIsDefinitionModified() != null
					&& dataObjectSyncVO.getIsDefinitionModified().equals("Y"))
					&& (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL"))) {
				previousCdcColumnValue = DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00");
			} else if (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL")) {
				previousCdcColumnValue = previousMaximumCdcColumnValue;
			}
			dataObjectExecutorDAO.updateLastSyncDetail(session, dataObjectSyncVO.getDataObjectId(), countOfAllRecords,
					dataObjectSyncVO.getNumberOfRecords(), dataObjectSyncVO.getMaxCdcColumnValue(),
					"Completed", "N", previousCdcColumnValue, executableQuery);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateLastSyncDetail", exception.getMessage(), exception);
		}
		return true;
	}

	/**
	 * Writes the run's maximum CDC value and record count to the execution row. A null maximum is
	 * first replaced with the baseline and stored back on the sync VO, so later readers see the
	 * same value.
	 */
	public boolean updateExecutionDetail(Session session, DataObjectSyncVO dataObjectSyncVO)
			throws AppException {
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		try {
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			if (dataObjectSyncVO.getMaxCdcColumnValue() != null) {
				dataObjectExecutorDAO.updateExecutionDetail(session, dataObjectSyncVO.getDoExecutionId(),
						dataObjectSyncVO.getMaxCdcColumnValue(), dataObjectSyncVO.getNumberOfRecords());
			} else {
				dataObjectSyncVO.setMaxCdcColumnValue(formIncrementalDate(null));
				dataObjectExecutorDAO.updateExecutionDetail(session, dataObjectSyncVO.getDoExecutionId(),
						dataObjectSyncVO.getMaxCdcColumnValue(), dataObjectSyncVO.getNumberOfRecords());
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateExecutionDetail", exception.getMessage(), exception);
		}
		return true;
	}

	/**
	 * Lists the JDBC type codes of every result column, in column order. Metadata indexes are
	 * 1-based, hence the loop bounds. A result set whose metadata is not
	 * DataObjectJDBCResultSetMetaData fails the cast, and the error is wrapped in AppException.
	 */
	public List<Integer> getColumnTypes(AppResultSet appResultSet) throws AppException {
		List<Integer> dataTypeList = null;
		DataObjectJDBCResultSetMetaData dataObjectJDBCResultSetMetaData = null;
		try {
			dataObjectJDBCResultSetMetaData = (DataObjectJDBCResultSetMetaData) appResultSet
					.getMetaData();
			dataTypeList = new ArrayList<>();
			for (int i = 1; i <= dataObjectJDBCResultSetMetaData.getColumnCount(); i++) {
				dataTypeList.add(dataObjectJDBCResultSetMetaData.getResultSetMetaData().getColumnType(i));
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getColumnTypes", exception.getMessage(), exception);
		}
		return dataTypeList;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	/**
	 * Returns null; the extraction result comes from the executor instance loaded by
	 * retrieveDataObjectExecutorContract.
	 */
	@Override
	public AppResultSet sync(DataObjectSyncVO dataObjectSyncVO) throws AppException, BusinessException {
		return null;
	}

	/**
	 * Stores the caller context for a later executeAsSync or executeAsAsync and returns false. The
	 * session field is left unchanged, so those methods open their own session when the field is
	 * null or disconnected.
	 */
	@Override
	public boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType,
			int organizationId, String sprintName) throws AppException {
		loggedUserId = userId;
		dataObjectId = executableId;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.organizationId = organizationId;
		this.sprintName = sprintName;
		return false;
	}

	/**
	 * By-name variant that sets dataObjectName but leaves dataObjectId as it is. The name lookup
	 * in the execute methods happens only while the id is still 0.
	 */
	public boolean initialize(int userId, String executableName, int callerExecutionId, String callerObjectType,
			int organizationId, String sprintName) throws AppException {
		loggedUserId = userId;
		dataObjectName = executableName;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.organizationId = organizationId;
		this.sprintName = sprintName;
		return false;
	}

	/**
	 * Scheduler and background entry point. It resolves the mode, saves the execution row and the
	 * remaining input parameters, reports INPROGRESS and then COMPLETED to the scheduler for
	 * SCHEDULER callers, and runs the private sync. On failure it reports STOPPED with an errored
	 * progress label and marks the object Errored. It returns doExecutionId, including after a
	 * swallowed BusinessException.
	 */
	@Override
	public int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
		boolean exceptionCaught = false;
		boolean isSessionCreated = false;
		ParameterVO parameterVO = null;
		String dataSyncMode = "FULL REFRESH";
		String schedulableDataSyncMode = null;
		String dataObjectSyncModeKey = "Data Object Params#DATA_OBJECT_SYNC_MODE";
		DataObjectDAO dataObjectDAO = null;
		DataObjectVO dataObjectVO = null;
		DataObjectEO dataObjectEO = null;
		DataObjectSyncVO dataObjectSyncVO = null;
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		UserInputParam userInputParam = null;
		try {
			dataObjectSyncVO = new DataObjectSyncVO();
			dataObjectDAO = new DataObjectDAO();
			dataObjectEO = new DataObjectEO();
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			userInputParam = new UserInputParam();
			if (dataObjectId == 0 && dataObjectName != null) {
				dataObjectEO = dataObjectDAO.fetchDataObjectDetails(dataObjectId, dataObjectName, sprintName,
						organizationId);
				dataObjectId = dataObjectEO.getDataObjectId();
			}
			dataObjectVO = fetchDataObjectVO(dataObjectId, organizationId);
			// The mode defaults to FULL REFRESH. A non-empty map with the sync-mode key uses that
			// value; a non-empty map without the key keeps FULL REFRESH; a null or empty map uses
			// the object's defined mode. The key is removed so it is not saved with the runtime
			// inputs.
			if (inputParameterMap != null && inputParameterMap.size() > 0) {
				if (inputParameterMap.containsKey(dataObjectSyncModeKey)) {
					parameterVO = inputParameterMap.get(dataObjectSyncModeKey);
					dataSyncMode = (String) parameterVO.getParameterValue();
					schedulableDataSyncMode = dataSyncMode;
					inputParameterMap.remove(dataObjectSyncModeKey,
							inputParameterMap.get(dataObjectSyncModeKey));
				}
			} else {
				dataSyncMode = dataObjectVO.getDataSyncMode();
			}
			// A session supplied through initialize is reused unless it has been disconnected.
			// Only a session opened here is closed in finally.
			if (session == null || (!session.isConnected())) {
				session = HibernateUtils.getHibernateSession(organizationId);
				isSessionCreated = true;
			}
			dataObjectVO.setMaxCDCColumnValue(
					dataObjectExecutorDAO.fetchIncrementalExtractedDate(dataObjectId, organizationId));
			doExecutionId = formAndSaveDataObjectExecutionDetails(dataObjectId, dataSyncMode, loggedUserId,
					organizationId, dataObjectVO.getMaxCDCColumnValue());
			// Input parameters are saved after the execution row because they are linked to
			// doExecutionId.
			if (inputParameterMap != null && inputParameterMap.size() > 0) {
				userInputParam.inputParamExecutionSave(0, organizationId, doExecutionId, loggedUserId, 0,
						callerExecutionId, inputParameterMap);
			}
			// callerObjectType is dereferenced directly here, so it must be set beforehand by
			// initialize.
			if (callerObjectType.equals("SCHEDULER")) {
				updateSchedulerStatus(JobTypeEnum.INPROGRESS, "DO_REFRESH_IN_PROGRESS");
			}
			initiateLogger();
			dataObjectSyncVO.setInputParameterMap(inputParameterMap);
			dataObjectDeveloperLogger.writeLine(" Schedulable Data Sync Mode : "
					+ schedulableDataSyncMode);
			sync(dataObjectSyncVO, dataObjectVO, dataSyncMode);
			if (callerObjectType.equals("SCHEDULER")) {
				updateSchedulerStatus(JobTypeEnum.COMPLETED, "DO_REFRESH_COMPLETED");
				updateProgressStatus("DO_REFRESH_COMPLETED");
			}
		} catch (AppException appException) {
			exceptionCaught = true;
			throw appException;
		} catch (BusinessException businessException) {
			// Business errors are not rethrown; the execution is only marked as errored
			exceptionCaught = true;
		} catch (Exception exception) {
			exceptionCaught = true;
			throw new AppException("DataObjectExecutor", "executeAsAsync", exception.getMessage(), exception);
		} finally {
			// The finally block closes a self-opened session, then on failure updates the
			// scheduler and the Errored status, and finally closes the logger. Any exception
			// raised in these steps is wrapped in AppException.
			try {
				if (isSessionCreated && session != null) {
					session.close();
				}
				if (exceptionCaught) {
					if (callerObjectType.equals("SCHEDULER")) {
						updateSchedulerStatus(JobTypeEnum.STOPPED, "DO_REFRESH_ERRORED");
						updateProgressStatus("DO_REFRESH_ERRORED");
					}
					dataObjectDAO.updatedataObjectSyncStatus(organizationId, dataObjectId, "Errored");
				}
				closeLogger();
			} catch (Exception exception) {
				throw new AppException("DataObjectExecutor", "executeAsAsync", exception.getMessage(), exception);
			}
		}
		return doExecutionId;
	}

	/**
	 * Synchronous entry point that first decides whether a sync is needed at all. If so, it runs
	 * one and, for callers other than FORM, reads the data back as an AppResultSet or an
	 * AppIterator in the returned map. When no sync is needed, the map comes back empty and no
	 * execution row is created. Any failure marks the object Errored, and all exceptions are
	 * rethrown.
	 */
	public LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParameterMap,
			int orgId) throws AppException, BusinessException {
		boolean isSessionCreated = false;
		boolean exceptionCaught = false;
		String dataSyncMode = "FULL REFRESH";
		String iteratorOutputRequired = "N";
		String iteratorOutputRequiredKey = "Data Object Params#ITERATOR_OUTPUT_REQUIRED";
		String dataObjectSyncModeKey = "Data Object Params#DATA_OBJECT_SYNC_MODE";
		String dataObjectDefinedSyncMode = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectVO dataObjectVO = null;
		DataObjectEO dataObjectEO = null;
		ParameterVO parameterVO = null;
		AppIterator appIterator = null;
		AppResultSet appResultSet = null;
		DataObjectSyncVO dataObjectSyncVO = null;
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		LinkedHashMap<String, ParameterVO> outputParameterMap = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		String syncOption = null;
		boolean needToSync = false;
		try {
			dataObjectSyncVO = new DataObjectSyncVO();
			dataObjectDAO = new DataObjectDAO();
			dataObjectEO = new DataObjectEO();
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			outputParameterMap = new LinkedHashMap<String, ParameterVO>();
			if (dataObjectId == 0 && dataObjectName != null) {
				dataObjectEO = dataObjectDAO.fetchDataObjectDetails(dataObjectId, dataObjectName, sprintName,
						organizationId);
				dataObjectId = dataObjectEO.getDataObjectId();
			}
			dataObjectVO = fetchDataObjectVO(dataObjectId, organizationId);
			// A blank or null sync option is treated as AUTOMATIC.
			if (dataObjectVO != null && (dataObjectVO.getSyncOption() == null
					|| "".equals(dataObjectVO.getSyncOption()))) {
				dataObjectVO.setSyncOption("AUTOMATIC");
			}
			syncOption = dataObjectVO.getSyncOption();
			dataObjectDefinedSyncMode = dataObjectVO.getDataSyncMode();
			
			// The SYNC_OPTION answer is read only for ON_DEMAND objects; for any other option
			// parameterVO stays null here.
			if (inputParameterMap != null && inputParameterMap.size() > 0 && syncOption != null
					&& syncOption.equals("ON_DEMAND")) {
				if (inputParameterMap.containsKey("Data Object Params#SYNC_OPTION")) {
					parameterVO = inputParameterMap.get("Data Object Params#SYNC_OPTION");
				}
			}
			// FORM, Data Object and DATA_OBJECT_PUBLISHER callers always sync. Otherwise AUTOMATIC
			// syncs, and ON_DEMAND syncs only when SYNC_OPTION is Y. For example, a WF_WORKFLOWS
			// caller with ON_DEMAND and answer N skips the sync.
			needToSync = ((callerObjectType != null && !callerObjectType.equals("") && (callerObjectType.equals("FORM") || callerObjectType.equals("Data Object") || callerObjectType.equals("DATA_OBJECT_PUBLISHER")))
					|| ((syncOption != null) && (!syncOption.equals(""))
							&& ((syncOption.equals("AUTOMATIC")
									|| (syncOption.equals("ON_DEMAND")
											&& parameterVO != null && parameterVO
											.getParameterValue().equals("Y"))))));
			if (needToSync) {
				// The iterator flag and the sync-mode key are consumed and removed before the map
				// reaches the sync VO. Without the mode key, the defined mode is used.
				if (inputParameterMap != null && inputParameterMap.size() > 0) {
					if (inputParameterMap.containsKey(iteratorOutputRequiredKey)) {
						parameterVO = inputParameterMap.get(iteratorOutputRequiredKey);
						iteratorOutputRequired = (String) parameterVO.getParameterValue();
						inputParameterMap.remove(iteratorOutputRequiredKey,
								inputParameterMap.get(iteratorOutputRequiredKey));
					}
					if (inputParameterMap.containsKey(dataObjectSyncModeKey)) {
						parameterVO = inputParameterMap.get(dataObjectSyncModeKey);
						dataSyncMode = (String) parameterVO.getParameterValue();
						inputParameterMap.remove(dataObjectSyncModeKey,
								inputParameterMap.get(dataObjectSyncModeKey));
					} else {
						dataSyncMode = dataObjectDefinedSyncMode;
					}
				} else {
					dataSyncMode = dataObjectDefinedSyncMode;
				}
				if (session == null || (!session.isConnected())) {
					session = HibernateUtils.getHibernateSession(organizationId);
					isSessionCreated = true;
				}
				dataObjectVO.setMaxCDCColumnValue(
						dataObjectExecutorDAO.fetchIncrementalExtractedDate(dataObjectId, organizationId));
				// The execution row records the requested mode. Only afterwards does a defined
				// FULL REFRESH override it for the actual run: a request for INCREMENTAL on a FULL
				// REFRESH object is recorded as INCREMENTAL but runs as FULL REFRESH.
				doExecutionId = formAndSaveDataObjectExecutionDetails(dataObjectId, dataSyncMode, loggedUserId,
						organizationId, dataObjectVO.getMaxCDCColumnValue());
				if (dataObjectDefinedSyncMode != null && !dataObjectDefinedSyncMode.equals("")
						&& dataObjectDefinedSyncMode.equals("FULL REFRESH")) {
					dataSyncMode = dataObjectDefinedSyncMode;
				}
				initiateLogger();
				dataObjectDeveloperLogger.writeLine("User input execution id----" + userInputExectuinId);
				if (inputParameterMap != null) {
					dataObjectDeveloperLogger.writeLine("SIZE of the user input map--"
							+ inputParameterMap.size());
				}
				dataObjectSyncVO.setInputParameterMap(inputParameterMap);
				sync(dataObjectSyncVO, dataObjectVO, dataSyncMode);
				// Only callers other than FORM receive data back. The read uses the effective
				// mode, so an INCREMENTAL run returns just the rows tagged with this execution
				// when the data comes from the staging table.
				if (callerObjectType != null && !"FORM".equals(callerObjectType)) {
					dataObjectDeveloperLogger.writeLine("AppResultSet building process started ");
					dataObjectColumnVOList = fetchDataObjectSourceColumnVOList(dataObjectId, organizationId);
					appResultSet = getAppResultSet(dataObjectVO.getAppConnectionId(),
							dataObjectVO.getDynamicTableName(), dataSyncMode, dataObjectVO.getCdcColumnName(),
							dataObjectSyncVO, dataObjectColumnVOList);
					dataObjectDeveloperLogger
							.writeLine("AppResultSet building process completed ");
					// With the flag Y, the result set is consumed into files and closed inside
					// getAppIterator, and an AppIterator is returned under AppIterator. Otherwise
					// the open AppResultSet is returned under AppResultSet without being closed
					// here.
					if ("Y".equals(iteratorOutputRequired)) {
						dataObjectDeveloperLogger
								.writeLine("AppIterator building process started ");
						appIterator = new DataObjectIterator();
						appIterator = getAppIterator(appResultSet, dataObjectColumnVOList);
						parameterVO = new ParameterVO();
						parameterVO.setDataType(DataTypeEnum.AppIterator);
						parameterVO.setParameterValue(appIterator);
						outputParameterMap.put("AppIterator", parameterVO);
						dataObjectDeveloperLogger
								.writeLine("AppIterator building process completed ");
					} else {
						parameterVO = new ParameterVO();
						parameterVO.setParameterValue(appResultSet);
						outputParameterMap.put("AppResultSet", parameterVO);
					}
				}
			}
		} catch (AppException appException) {
			exceptionCaught = true;
			throw appException;
		} catch (BusinessException businessException) {
			exceptionCaught = true;
			throw businessException;
		} catch (Exception exception) {
			exceptionCaught = true;
			throw new AppException("DataObjectExecutor", "executeAsSync", exception.getMessage(), exception);
		} finally {
			// The logger is closed before the session, and the Errored status is written last.
			// Unlike executeAsAsync, business exceptions are rethrown here too.
			closeLogger();
			if (isSessionCreated && session != null) {
				session.close();
			}
			if (exceptionCaught) {
				dataObjectDAO.updatedataObjectSyncStatus(organizationId, dataObjectId, "Errored");
			}
		}
		return outputParameterMap;
	}

	/**
	 * Streams the result set into row maps keyed by extract column name. Every full chunk of
	 * maximumRecordsPerList rows is written as a numbered file. For example, with a maximum of
	 * 1000 and 2500 rows, files 1 and 2 are written inside the loop and file 3 holds the last 500.
	 * The iterator then reports 3 files and 2500 records and starts on the first file's rows at
	 * list index 1.
	 */
	private AppIterator getAppIterator(AppResultSet appResultSet, List<DataObjectColumnVO> dataObjectColumnVOList)
			throws AppException, IOException {
		int maximumRecordsPerList = 0;
		int recordCount = 0;
		int fileNumber = 0;
		String columnName = null;
		AppIterator appIterator = null;
		AppExtractFileServer appExtractFileServer = null;
		Map<String, Object> rowMap = null;
		List<Map<String, Object>> dataMapList = null;
		List<Map<String, Object>> firstFileDataMapList = null;
		try {
			appExtractFileServer = new AppExtractFileServer();
			appIterator = new DataObjectIterator();
			dataMapList = new ArrayList<Map<String, Object>>();
			maximumRecordsPerList = appIterator
					.getMaximumRecordsPerList("DATA_OBJECT");
			dataObjectDeveloperLogger.writeLine("Maximum records Per List : "
					+ maximumRecordsPerList);
			while (appResultSet.next()) {
				recordCount++;
				rowMap = new LinkedHashMap<>();
				for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
					columnName = dataObjectColumnVO.getExtractColumnName();
					dataObjectDeveloperLogger.writeLine("Extract Column Name : " + columnName);
					dataObjectDeveloperLogger.writeLine("Extract Column Value : "
							+ appResultSet.getObject(columnName));
					rowMap.put(columnName, appResultSet.getObject(columnName));
				}
				dataMapList.add(rowMap);
				// A chunk is written whenever the running count reaches a multiple of the maximum,
				// and a new list is started for the next chunk.
				if ((recordCount % maximumRecordsPerList) == 0) {
					fileNumber++;
					appExtractFileServer.writeFileInServer(loggedUserId, organizationId, doExecutionId,
							"APPITERATOR", dataMapList, fileNumber, "XTR_DO",
							dataObjectId);
					// The first file's rows are kept in memory so the iterator can serve them
					// without reading the file back.
					if (fileNumber == 1) {
						firstFileDataMapList = dataMapList;
					}
					dataMapList = new ArrayList<>();
				}
			}
			// Rows left over after the last full chunk go into one more file. With exactly 2000
			// rows and a maximum of 1000 the list is empty, so no third file is written.
			if (dataMapList != null && dataMapList.size() > 0) {
				fileNumber++;
				appExtractFileServer.writeFileInServer(loggedUserId, organizationId, doExecutionId,
						"APPITERATOR", dataMapList, fileNumber, "XTR_DO",
						dataObjectId);
				if (fileNumber == 1) {
					firstFileDataMapList = dataMapList;
				}
			}
			appIterator.setObjectDataId(dataObjectId);
			appIterator.setExecutionId(doExecutionId);
			appIterator.setLoggedUserId(loggedUserId);
			appIterator.setOrganizationId(organizationId);
			appIterator.setNumberOfFiles(fileNumber);
			appIterator.setCount(recordCount);
			appIterator.setMaxListSize(maximumRecordsPerList);
			appIterator.setListIndex(0);
			appIterator.setDataList(dataMapList);
			dataObjectDeveloperLogger.writeLine("Number of files : " + fileNumber);
			dataObjectDeveloperLogger.writeLine("Number of records : " + recordCount);
			// With no records the iterator keeps list index 0, reports zero files and holds an
			// empty list; otherwise it is positioned on the first file.
			if (recordCount > 0) {
				appIterator.setListIndex(1);
				appIterator.setDataList(firstFileDataMapList);
			}
		} catch (AppException appException) {
			dataObjectDeveloperLogger
					.writeLine(" Exeception Occured : " + appException.getMessage());
			throw appException;
		} catch (Exception exception) {
			dataObjectDeveloperLogger
					.writeLine(" Exeception Occured : " + exception.getMessage());
			throw new AppException(getClass().getName(), "getAppIterator", exception.getMessage(), exception);
		} finally {
			// The result set is closed here on every path, so callers must not reuse it.
			appResultSet.close(organizationId);
		}
		return appIterator;
	}

	/**
	 * Builds the query that reads synced data back and runs it against the data mart. With
	 * connection 5 and data mart 9, the staging table is selected with extract names aliased to
	 * themselves. When the data mart equals the connection, the executor's own query and input
	 * values are reused. The CDC field is changed on the way and becomes the bound value.
	 */
	private AppResultSet getAppResultSet(int appConnectionId, String stagingTableName, String dataSyncMode,
			String cdcColumnName, DataObjectSyncVO dataObjectSyncVO,
			List<DataObjectColumnVO> dataObjectColumnVOList) throws AppException, BusinessException {
		boolean needToResetPreviousCdcColumnValue = false;
		int dataMartId = 0;
		String selectQuery = null;
		DataObjectRDBMSExecutor dataObjectRDBMSExecutor = null;
		AppResultSet appResultSet = null;
		HashMap<Integer, Object> inputParameteHashValueMap = null;
		String extractColumnsWithAliasName = "";
		String rdbmsObjectType = dataObjectSyncVO.getRdbmsObjectType();
		HashMap<String, String> dataObjectColumnMap = null;
		DataObjectColumnValidation dataObjectColumnValidation=null;
		try {
			dataObjectColumnMap = new LinkedHashMap<>();
			dataObjectColumnValidation = new DataObjectColumnValidation();
			dataObjectRDBMSExecutor = new DataObjectRDBMSExecutor();
			dataMartId = dataObjectSyncVO.getDataMartId();
			if (appConnectionId != dataMartId) {
				extractColumnsWithAliasName = getDataObjectSourceColumnNamesWithAliasNames(dataObjectColumnVOList, dataObjectColumnMap);
				selectQuery = "SELECT " + extractColumnsWithAliasName
						+ " FROM " + stagingTableName;
				// An incremental read keeps the rows this execution staged; no CDC value is bound.
				if (dataSyncMode.equals("INCREMENTAL")) {
					selectQuery += " WHERE XTR_DO_LAST_EXECUTION_ID = " + doExecutionId;
				}
				previousMaximumCdcColumnValue = null;
			} else if (dataMartId == 0 || appConnectionId == dataMartId) {
				selectQuery = dataObjectSyncVO.getExecutableQuery();
				inputParameteHashValueMap = dataObjectSyncVO.getInputParameterValueHashMap();
				// The bound CDC value is cleared for a FULL REFRESH of a FULL REFRESH object, and
				// for a FULL REFRESH of an INCREMENTAL object with no RDBMS object type. A QUERY
				// object type binds the baseline instead. In every other case the value captured
				// before extraction stays bound.
				needToResetPreviousCdcColumnValue = (dataSyncMode.equals("FULL REFRESH")
						&& dataObjectSyncVO.getDefinedDataSyncMode()
								.equals("FULL REFRESH"))
						|| ((rdbmsObjectType == null) && (dataSyncMode.equals("FULL REFRESH")
								&& dataObjectSyncVO.getDefinedDataSyncMode()
										.equals("INCREMENTAL")));
				if (rdbmsObjectType != null && !rdbmsObjectType.equals("")
						&& rdbmsObjectType.equals("QUERY")) {
					previousMaximumCdcColumnValue = DateUtilities
							.convertStringDateToTimestamp("01-JAN-1900 12:00");
				} else if (needToResetPreviousCdcColumnValue) {
					previousMaximumCdcColumnValue = null;
				}
				// Replaces the identity map with a map from extract names to native column names
				// for this object, which is attached to the result set below.
				dataObjectColumnMap = dataObjectColumnValidation.formExtractAndNativeColumnNameMap(dataObjectId, organizationId);
			}
			dataObjectDeveloperLogger.writeLine(" Staging table select query : " + selectQuery
					+ ", previousMaximumCdcColumnValue : " + previousMaximumCdcColumnValue);
			// The returned result set must be a DataObjectJDBCResultSet, because it is cast to
			// attach the execution id and the column name map.
			appResultSet = dataObjectRDBMSExecutor.executeQuery(dataMartId, selectQuery, previousMaximumCdcColumnValue,
					organizationId, loggedUserId, inputParameteHashValueMap, "OTHERS");
			((DataObjectJDBCResultSet) appResultSet).setExecutionId(doExecutionId);
			((DataObjectJDBCResultSet) appResultSet).setDataObjectColumnMap(dataObjectColumnMap);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getAppResultSet", exception.getMessage(), exception);
		}
		return appResultSet;
	}

	/**
	 * Aliases each extract column to itself and records an identity entry in the supplied map. For
	 * example, ID and NAME give ID AS "ID", NAME AS "NAME" and the map {ID=ID, NAME=NAME}, kept in
	 * list order because the caller passes a LinkedHashMap.
	 */
	private String getDataObjectSourceColumnNamesWithAliasNames(List<DataObjectColumnVO> dataObjectColumnVOList,
			HashMap<String, String> dataObjectColumnMap) throws AppException {
		int count = 0;
		String extractColumnName = "";
		String extractColumnsWithAliasName = "";
		try {
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				extractColumnName = dataObjectColumnVO.getExtractColumnName();
				if (count == 0) {
					extractColumnsWithAliasName += (extractColumnName + " AS \""
							+ extractColumnName + "\"");
				} else {
					extractColumnsWithAliasName += ", " + extractColumnName + " AS \""
							+ extractColumnName + "\"";
				}
				dataObjectColumnMap.put(extractColumnName, extractColumnName);
				count++;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getDataObjectSourceColumnNamesWithAliasNames",
					exception.getMessage(), exception);
		}
		return extractColumnsWithAliasName;
	}

	/**
	 * Describes the output shape without running anything: a single AppIterator parameter that
	 * carries only the object, user and organization ids.
	 */
	public LinkedHashMap<String, ParameterVO> getOutputParamStructure() throws AppException {
		ParameterVO parameterVO = null;
		AppIterator appIterator = null;
		LinkedHashMap<String, ParameterVO> outputParamStructureMap = null;
		try {
			appIterator = new DataObjectIterator();
			outputParamStructureMap = new LinkedHashMap<>();
			parameterVO = new ParameterVO();
			appIterator.setObjectDataId(dataObjectId);
			appIterator.setLoggedUserId(loggedUserId);
			appIterator.setOrganizationId(organizationId);
			parameterVO.setParameterName("AppIterator");
			parameterVO.setParameterDisplayName("AppIterator");
			parameterVO.setDataType(DataTypeEnum.AppIterator);
			parameterVO.setParameterValue(appIterator);
			outputParamStructureMap.put("AppIterator", parameterVO);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getOutputParamStructure", exception.getMessage(), exception);
		}
		return outputParamStructureMap;
	}

	/**
	 * Builds the input parameter descriptors keyed as DisplayStructure#Name, for example Data
	 * Object Params#DATA_OBJECT_SYNC_MODE, which are the keys the execute methods read. Fixed
	 * parameters are offered first. The object's runtime inputs follow, with their data types
	 * mapped from the endpoint. The session is opened from the orgId argument and closed only if
	 * opened here.
	 */
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(int orgId) throws AppException {
		boolean sessionCreated = false;
		int parameterIndex = 0;
		LinkedHashMap<String, ParameterVO> parameterVOMap = null;
		ParameterVO parameterVO = null;
		DataObjectEO dataObjectEO = null;
		DataObjectDAO dataObjectDAO = null;
		List<DataObjectUserInputParameterEO> dataObjectUserInputFilterEOList = null;
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		HashMap<String, DataTypeEnum> javaDataTypeMap = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		String endPointName = null;
		AppConnectionDAO appConnectionDAO = null;
		DataTypeUtil dataTypeUtil = null;
		try {
			dataTypeUtil = new DataTypeUtil();
			appConnectionDAO = new AppConnectionDAO();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			javaDataTypeMap = new HashMap<>();
			dataObjectDAO = new DataObjectDAO();
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			if (session == null || (!session.isConnected())) {
				session = HibernateUtils.getHibernateSession(orgId);
				sessionCreated = true;
			}
			parameterVOMap = new LinkedHashMap<String, ParameterVO>();
			dataObjectEO = dataObjectDAO.fetchDataObjectDetails(session, dataObjectId, dataObjectName, sprintName);
			// The sync mode choice is offered only for objects defined as INCREMENTAL, defaulting
			// to that mode.
			if (dataObjectEO.getDataSyncMode().equals("INCREMENTAL")) {
				parameterVO = new ParameterVO();
				parameterVO.setDisplayStructure("Data Object Params");
				parameterVO.setParameterName("DATA_OBJECT_SYNC_MODE");
				parameterVO.setParameterDisplayName("Data Sync Mode");
				parameterVO.setDataType(DataTypeEnum.String);
				parameterVO.setIsMandatory("Y");
				parameterVO.setValueSetName("DATA_SYNC_MODE");
				parameterVO.setParameterValue(dataObjectEO.getDataSyncMode());
				parameterVO.setParameterValueLabel("Incremental");
				parameterIndex++;
				parameterVO.setParameterIndex(parameterIndex);
				parameterVOMap.put(parameterVO.getDisplayStructure() + "#"
						+ parameterVO.getParameterName(), parameterVO);
			}
			// The iterator output choice is offered only to WF_WORKFLOWS callers
			// (case-insensitive), defaulting to N.
			if (callerObjectType != null && !callerObjectType.equals("")
					&& callerObjectType.equalsIgnoreCase("WF_WORKFLOWS")) {
				parameterVO = new ParameterVO();
				parameterVO.setDisplayStructure("Data Object Params");
				parameterVO.setParameterName("ITERATOR_OUTPUT_REQUIRED");
				parameterVO.setParameterDisplayName("Iterator Output Required");
				parameterVO.setDataType(DataTypeEnum.String);
				parameterVO.setIsMandatory("Y");
				parameterVO.setValueSetName("ITERATOR_OUTPUT_REQUIRED");
				parameterVO.setParameterValue("N");
				parameterVO.setParameterValueLabel("No");
				parameterIndex++;
				parameterVO.setParameterIndex(parameterIndex);
				parameterVOMap.put(parameterVO.getDisplayStructure() + "#"
						+ parameterVO.getParameterName(), parameterVO);
			}
			// Sync Now is offered for ON_DEMAND objects except to DATA_OBJECT_PUBLISHER and Data
			// Object callers. executeAsSync syncs those callers regardless of the answer.
			if (callerObjectType != null && !callerObjectType.equals("")
					&& "ON_DEMAND".equals(dataObjectEO.getSyncOption())
					&& !callerObjectType.equalsIgnoreCase("DATA_OBJECT_PUBLISHER") && !callerObjectType.equals("Data Object")) {
				parameterVO = new ParameterVO();
				parameterVO.setDisplayStructure("Data Object Params");
				parameterVO.setParameterName("SYNC_OPTION");
				parameterVO.setParameterDisplayName("Sync Now");
				parameterVO.setDataType(DataTypeEnum.String);
				parameterVO.setIsMandatory("Y");
				parameterVO.setValueSetName("SYNC_OPTION");
				parameterIndex++;
				parameterVO.setParameterIndex(parameterIndex);
				parameterVOMap.put(parameterVO.getDisplayStructure() + "#"
						+ parameterVO.getParameterName(), parameterVO);
			}
			dataObjectUserInputFilterEOList = (List<DataObjectUserInputParameterEO>) dataObjectExecutorDAO
					.fetchDataObjectUserInputList(dataObjectId, orgId);
			endPointName = appConnectionDAO.fetchEndpointName(dataObjectEO.getAppConnectionId(), orgId);
			// JDBC endpoints map parameter types from the object's own column types; other
			// endpoints use the endpoint-to-JAVA type map. A type missing from the map leaves the
			// parameter's data type null.
			if (endPointName.equals("JDBC")) {
				javaDataTypeMap =
						dataObjectColumnDAO.getJavaDataTypeMapForDataObject(dataObjectEO.getDataObjectId(), orgId);
			} else {
				javaDataTypeMap = dataTypeUtil.fetchJavaDataTypeEnumMap(endPointName, "JAVA", orgId);
			}
			// The numbering restarts at 1 for the Runtime Input Params group, so indexes are
			// unique only within each display structure.
			parameterIndex = 0;
			for (DataObjectUserInputParameterEO dataObjectUserInputParameterEO : dataObjectUserInputFilterEOList) {
				parameterVO = new ParameterVO();
				parameterVO.setDisplayStructure("Runtime Input Params");
				parameterVO.setParameterName(dataObjectUserInputParameterEO.getParameterName());
				parameterVO.setParameterDisplayName(dataObjectUserInputParameterEO.getParameterDisplayName());
				parameterVO.setDataType(javaDataTypeMap.get(dataObjectUserInputParameterEO.getDataType()));
				parameterVO.setIsMandatory(dataObjectUserInputParameterEO.getIsMandatory());
				parameterVO.setValueSetName(dataObjectUserInputParameterEO.getValueSetName());
				parameterVO.setParameterValue("");
				parameterIndex++;
				parameterVO.setParameterIndex(parameterIndex);
				parameterVOMap.put(parameterVO.getDisplayStructure() + "#"
						+ parameterVO.getParameterName(), parameterVO);
			}
		} catch (Exception exception) {
			throw new AppException("DataObjectExecutor", "getInputParamStructure", exception.getMessage(), exception);
		} finally {
			if (sessionCreated && session != null) {
				session.close();
			}
		}
		return parameterVOMap;
	}

	/**
	 * Like initialize, but it also adopts the caller's session. The execute methods then reuse it
	 * and do not close it unless it has been disconnected and replaced.
	 */
	public boolean initialize(Session session, int userId, int executableId, int callerExecutionId,
			String callerObjectType, int organizationId, String sprintName) throws AppException {
		this.session = session;
		loggedUserId = userId;
		dataObjectId = executableId;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.organizationId = organizationId;
		this.sprintName = sprintName;
		return false;
	}

	public boolean initialize(Session session, int userId, String executableName, int callerExecutionId,
			String callerObjectType, int organizationId, String sprintName) throws AppException {
		this.session = session;
		loggedUserId = userId;
		dataObjectName = executableName;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.organizationId = organizationId;
		this.sprintName = sprintName;
		return false;
	}

	public JobExecutionStatusVO getStatus(int executionId) throws AppException {
		return null;
	}

	/**
	 * Resolves the scheduler's job status contract through NodeContext under SCH and updates the
	 * job identified by callerExecutionId with the given state. A null progress label leaves it
	 * unset.
	 */
	public void updateSchedulerStatus(JobTypeEnum jobStatus, String progressStatus) throws AppException {
		JobExecutionStatusContract jobExecutionStatusContract = null;
		UserProfileVO userProfileVO = null;
		JobExecutionStatusVO jobExecutionStatusVO = null;
		try {
			userProfileVO = new UserProfileVO();
			userProfileVO.setOrgId(organizationId);
			userProfileVO.setUserId(loggedUserId);
			jobExecutionStatusContract = (JobExecutionStatusContract) NodeContext.getContext(userProfileVO.getOrgId(),
					"SCH", userProfileVO.getUserId(), "jobExecutionStatusContract");
			jobExecutionStatusVO = new JobExecutionStatusVO();
			jobExecutionStatusVO.setUserProfileVO(userProfileVO);
			jobExecutionStatusVO.setJobExecutionId(callerExecutionId);
			jobExecutionStatusVO.setExecutionStatus(jobStatus);
			if (progressStatus != null) {
				jobExecutionStatusVO.setProgressStatus(progressStatus);
			}
			jobExecutionStatusContract.updateJobStatus(callerExecutionId, userProfileVO, jobExecutionStatusVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataObjectExecutor", "updateSchedulerStatus", exception.getMessage(), exception);
		}
	}

	/**
	 * Writes the progress label for callerExecutionId through the DAO, separately from the
	 * scheduler contract update.
	 */
	public void updateProgressStatus(String progressStatus) throws AppException {
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		try {
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			dataObjectExecutorDAO.updateStatus(callerExecutionId, organizationId, progressStatus);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataObjectExecutor", "updateProgressStatus", exception.getMessage(), exception);
		}
	}

	/**
	 * Form-triggered sync that replays the object's saved user inputs. It clears the session field
	 * so executeAsSync opens and closes its own, loads every stored parameter for the object under
	 * XTR_DATA_OBJECTS and runs executeAsSync. With a FORM caller that call always syncs and
	 * builds no result set, so the returned map is discarded.
	 */
	public boolean sync(int dataObjectId, String dataSyncMode, int loggedUserId, int organizationId,
			String sprintName, int userInputExecutionId) throws AppException, BusinessException, IOException {
		UserInputParam userInputParam = null;
		LinkedHashMap<String, ParameterVO> inputParameterVOMap = null;
		try {
			inputParameterVOMap = new LinkedHashMap<String, ParameterVO>();
			userInputParam = new UserInputParam();
			this.dataObjectId = dataObjectId;
			this.loggedUserId = loggedUserId;
			this.organizationId = organizationId;
			callerObjectType = "FORM";
			callerExecutionId = 0;
			session = null;
			this.userInputExectuinId = userInputExecutionId;
			initialize(loggedUserId, dataObjectId, callerExecutionId, callerObjectType, organizationId, sprintName);
			inputParameterVOMap = userInputParam.fetchAllParams(this.dataObjectId,
					"XTR_DATA_OBJECTS", loggedUserId, this.organizationId);
			executeAsSync(inputParameterVOMap, this.organizationId);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception exception) {
			throw new AppException("DataObjectExecutor", "sync", exception.getMessage(), exception);
		}
		return true;
	}
}
