/*
 * Runs one data extract from start to finish. It records an execution row and opens a developer
 * log, then refreshes every data object the extract joins. Next it rewrites the extract query's
 * filter markers and [..] placeholders into JDBC bind markers and runs the query on the data mart
 * connection. The rows are staged through DataExtractAPI, and unless the caller is a form, the
 * staged table is read back as the result. Per-run state lives in fields: identity from the
 * initialize overloads, the open connection, statement and result set, the Hibernate session, the
 * developer logger, and the joined data object list that later query rewriting depends on. Bind
 * values collect in an Integer-keyed map whose keys are JDBC positions: extract inputs first, then
 * data object inputs, then the CDC timestamp when one is bound.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appdatacore.business.UserInputParam;
import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.contract.DataExtractExecutionContract;
import com.evravan.appextract.dataextract.contract.DataExtractInputParameterContract;
import com.evravan.appextract.dataextract.dao.DataExtractColumnDAO;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.dao.DataExtractExecutionDAO;
import com.evravan.appextract.dataextract.util.DataExtractAPI;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataobject.business.DataObjectExecutor;
import com.evravan.appextract.dataobject.business.DataObjectRDBMSExecutor;
import com.evravan.appextract.dbms.business.ExtractExecutor;
import com.evravan.appextract.dbms.business.JDBCResultSet;
import com.evravan.appextract.dbms.business.JDBCResultSetMetaData;
import com.evravan.appextract.dbms.business.SQLExtractExecutor;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appextract.dbms.dao.SQLExtractDAO;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.apppublisher.dao.ExtractPublisherDAO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;

/**
 * 
 * This class used to execute data extract query
 *
 */

public class DataExtractExecutor extends DataExtractObject implements DataExtractExecutionContract {

	/**
	 * Set by establishConnection and reused by both query methods. It is handed to the returned
	 * JDBCResultSet, so on success the holder of that result set owns it, and on failure
	 * closeResources closes it. Each establishConnection call overwrites it, as
	 * getAppResultSetFromStaging does after staging.
	 */
	private Connection connection = null;
	/**
	 * The statement and result set of the latest query are kept in fields so the failure paths can
	 * close them together with the connection.
	 */
	private PreparedStatement preparedStatement = null;
	private ResultSet resultSet = null;

	/**
	 * Set by the id-based initialize overloads, by executeAndStageData, and by
	 * getInputParamStructure after a lookup by name. execute, refreshAllDataObjects and
	 * getDataObjectInputParamVOMap read it.
	 */
	private int dataExtractId;
	private String extractName;
	private String sprintName;
	/**
	 * Starts as the caller's execution id from initialize. executeAndStageData then replaces it
	 * with this run's own execution id, so the data objects refreshed afterwards receive this
	 * extract's execution as their caller.
	 */
	private int callerExecutionId;
	/**
	 * Null for a direct call. validateExtractionMode then stamps "API" on the VO, and
	 * refreshAllDataObjects sets the field to "DATA_EXTRACT". "FORM" maps data object callers to
	 * XTR_DATA_EXTRACT_ADAPTORS, and "EXTRACT_PUBLISHER" adds publisher ordering when reading from
	 * staging.
	 */
	private String callerObjectType;
	private int loggedUserId;
	private int organizationId;

	/**
	 * Created per execution in updateExecutionDetails and closed at the end of
	 * executeAndStageData. Methods that call writeLine on it need updateExecutionDetails to have
	 * run first.
	 */
	private AppLogger dataExtractDeveloperLogger = null;
	/**
	 * May be supplied through an initialize overload. refreshAllDataObjects and
	 * getInputParamStructure open a new one only when this is null or disconnected, and close only
	 * a session they opened.
	 */
	private Session session = null;

	/**
	 * Rows keyed OBJECT_NAME, DATA_OBJECT_ID and IS_COMPILED, filled by refreshAllDataObjects.
	 * formExecutableQuery and replaceDataObjectUserInputValues iterate it without a null check, so
	 * they must run after that method.
	 */
	private List<HashMap<String, Object>> joinedDataObjectMapList = null;

	/**
	 * Resolves the connection contract for this connection id and organization through
	 * AppDataConnectionFactory, casts what it returns to a JDBC Connection, and stores that in the
	 * field. An AppException passes through unchanged; any other failure is wrapped.
	 * executeAndStageData passes the data mart id as the connection id.
	 */
	@Override
	public Connection establishConnection(int appConnectionId, int OrgantizationId) throws AppException {

		AppConnectionContract appConnectionContract = null;

		try {
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, OrgantizationId);
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId, OrgantizationId);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}

		return this.connection;

	}

	/**
	 * Prepares the query on the current connection. When a timestamp is given it is bound at
	 * position 1, so the query's first ? must be the CDC condition; with null nothing is bound.
	 * The result wraps the connection, result set and metadata and is left open for the caller. On
	 * failure all three are closed, and any non-AppException becomes a BusinessException carrying
	 * two messages.
	 */
	@Override
	public AppResultSet executeQuery(String query, Timestamp maxCdcColumnValue)
			throws AppException, BusinessException {

		JDBCResultSet jdbcResultSet = null;
		JDBCResultSetMetaData jdbcResultSetMetaData = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		BusinessException businessException = null;

		// Pre-incremented on use, so the CDC timestamp lands on JDBC position 1.
		int parameterIndex = 0;

		try {

			System.out.println(
					"\n\n\n************************* Inside executeQuery: **************************** " + query + ", "
							+ maxCdcColumnValue);

			// Precondition: establishConnection has already run on this executor, because the
			// connection field is used directly.
			this.preparedStatement = this.connection.prepareStatement(query);

			if (maxCdcColumnValue != null) {
				preparedStatement.setTimestamp(++parameterIndex, maxCdcColumnValue);
			}
			this.resultSet = preparedStatement.executeQuery();

			jdbcResultSet = new JDBCResultSet();
			jdbcResultSet.setConnection(this.connection);
			jdbcResultSet.setResultSet(this.resultSet);
			jdbcResultSetMetaData = new JDBCResultSetMetaData(this.resultSet.getMetaData());
			jdbcResultSet.setJdbcResultSetMetaData(jdbcResultSetMetaData);

			// Returned without closing anything. Closing the statement here would invalidate the
			// open result set the caller still reads.
			return jdbcResultSet;

		} catch (AppException appException) {

			// Both failure paths close the resources before rethrowing, so a failed query leaves
			// no open statement or connection behind.
			closeResources(this.resultSet, this.preparedStatement, this.connection);
			throw appException;

		} catch (Exception exception) {

			closeResources(this.resultSet, this.preparedStatement, this.connection);
			// The list entry carries message code APP4_0014 with the driver's message as its
			// argument. executeAndStageData later logs that argument as the failure text.
			messageVOList = new ArrayList<MessageVO>();
			businessException = new BusinessException();

			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0014");
			messageVO.setArg1(exception.getMessage());
			messageVOList.add(messageVO);

			// A second, generic failed message becomes the exception's main message, separate from
			// the detailed list.
			messageVO = new MessageVO();
			messageVO.setMessage("key.message.Failed");
			messageVO.setType(MessageType.ERROR);

			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageVOList);

			throw businessException;
		}

	}

	/** A failed query's result set, statement and connection are closed; no result set is handed on to hold them. */
	private void closeResources(ResultSet resultSet, PreparedStatement preparedStatement, Connection connection) {
		// Errors while closing are swallowed so that the original query failure is the one that
		// propagates.
		try {
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Binds each map value with setObject at the position given by its key. The keys must
	 * therefore be the 1-based positions of the query's ? markers, and iteration order does not
	 * matter. For example, {1:"EAST", 2:timestamp} binds EAST at 1 and the timestamp at 2. A null
	 * map binds nothing. Failure handling and the returned wrapper are the same as in
	 * executeQuery.
	 */
	@Override
	public AppResultSet replaceInputParamAndExecuteQuery(String query, HashMap<Integer, Object> inputParameterHashMap)
			throws AppException, BusinessException {

		JDBCResultSet jdbcResultSet = null;
		JDBCResultSetMetaData jdbcResultSetMetaData = null;

		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		BusinessException businessException = null;

		try {

			System.out.println("\n\n\n\nInside replaceInputParamAndExecuteQuery, query: " + query + "\n\n\n\n");

			this.preparedStatement = this.connection.prepareStatement(query);

			int size = 0;
			if (inputParameterHashMap != null) {
				size = inputParameterHashMap.size();
				System.out.println(
						"\n\n\nIn inputParameterHashMap maxCdcColumnValue: " + inputParameterHashMap.get(size + 1)
								+ "\n\n\n");
				// Each key is used directly as the JDBC parameter index.
				for (Integer inputParameterIndex : inputParameterHashMap.keySet()) {
					preparedStatement.setObject(inputParameterIndex, inputParameterHashMap.get(inputParameterIndex));
				}
			}

			this.resultSet = preparedStatement.executeQuery();

			jdbcResultSet = new JDBCResultSet();
			jdbcResultSet.setConnection(this.connection);
			jdbcResultSet.setResultSet(this.resultSet);
			jdbcResultSetMetaData = new JDBCResultSetMetaData(this.resultSet.getMetaData());
			jdbcResultSet.setJdbcResultSetMetaData(jdbcResultSetMetaData);

			return jdbcResultSet;

		} catch (AppException appException) {

			closeResources(this.resultSet, this.preparedStatement, this.connection);
			throw appException;

		} catch (Exception exception) {

			closeResources(this.resultSet, this.preparedStatement, this.connection);
			messageVOList = new ArrayList<MessageVO>();
			businessException = new BusinessException();

			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0014");
			messageVO.setArg1(exception.getMessage());
			messageVOList.add(messageVO);

			messageVO = new MessageVO();
			messageVO.setMessage("key.message.Failed");
			messageVO.setType(MessageType.ERROR);

			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageVOList);

			throw businessException;
		}

	}

	/**
	 * Opens a session for the organization field and loads the extract for the dataExtractId field
	 * set by initialize. It validates the requested refresh mode, then stages and returns the
	 * data. It returns null when validation yields no VO or an extract id of 0. The session is
	 * cleared and closed in every case.
	 */
	@Override
	public AppResultSet execute(int extractId, String dataRefreshMode,
			LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException, BusinessException {

		String extractionMode = null;
		ExtractVO extractVO = null;
		AppResultSet appResultSet = null;
		DataExtractDAO dataExtractDAO = null;
		Session session = null;
		HashMap<String, Object> dataExtractObjectMap = null;

		try {

			dataExtractDAO = new DataExtractDAO();

			session = dataExtractDAO.getSession(organizationId);

			dataExtractObjectMap =
					getDataExtractObject(session, dataExtractId);

			// "API" becomes the caller type stamped on the VO only when no caller type was set
			// through initialize.
			extractVO = validateExtractionMode(dataExtractObjectMap, dataRefreshMode, "API");

			if (extractVO != null && extractVO.getExtractId() > 0) {

				// The defined mode is read before the VO is overwritten with the requested mode,
				// so executeAndStageData receives both: the requested mode through the VO and the
				// defined mode as a separate argument.
				extractionMode = extractVO.getExtractionMode();

				extractVO.setExtractionMode(dataRefreshMode);

				appResultSet = executeAndStageData(extractVO, inputParameterMap, extractionMode, 0);

			}

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "execute", exception.getMessage(), exception);
		} finally {
			// This is the local session opened above, not the session field, so a session passed
			// in through initialize is left alone.
			if (session != null) {
				session.clear();
				session.close();
			}
		}

		return appResultSet;
	}

	/**
	 * Takes the VO stored under "DE_VO" and rejects only one combination with message APP4_0045:
	 * an extract defined as FULL REFRESH asked to run INCREMENTAL. An empty or null request, or
	 * FULL REFRESH on an incremental extract, passes. It then stamps user, caller type, caller
	 * execution id and organization from the fields. A null map returns null.
	 */
	private ExtractVO validateExtractionMode(HashMap<String, Object> dataExtractObjectMap, String dataRefreshMode,
			String callerType) throws AppException, BusinessException {

		ExtractVO extractVO = null;

		BusinessException businessException = null;
		MessageVO messageVO = null;

		try {

			if (dataExtractObjectMap != null) {

				extractVO = new ExtractVO();
				extractVO = (ExtractVO) dataExtractObjectMap.get("DE_VO");
				extractVO.clone();

				// Example: a defined mode of "FULL REFRESH" with a request of "INCREMENTAL"
				// throws. A request of "" short-circuits here and passes.
				if (dataRefreshMode != null && !dataRefreshMode.equals("")
						&& extractVO.getExtractionMode().equals("FULL REFRESH")
						&& dataRefreshMode.equals("INCREMENTAL")) {

					messageVO = new MessageVO();
					businessException = new BusinessException();

					messageVO.setCode("APP4_0045");
					messageVO.setType(MessageType.ERROR);
					businessException.setMessageVO(messageVO);
					throw businessException;

				}

				// These values come from the fields set by initialize, and executeAndStageData
				// later reads them back from the VO.
				extractVO.setLoggedUserId(this.loggedUserId);
				extractVO.setCallerObjectType(this.callerObjectType);
				extractVO.setCallerExecutionId(this.callerExecutionId);
				extractVO.setOrgId(this.organizationId);

				// With no caller type from initialize, the type passed in by the caller of this
				// method is used instead.
				if (callerObjectType == null) {
					extractVO.setCallerObjectType(callerType);
				}

			}

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateExtractionMode", exception.getMessage(),
					exception);
		}

		return extractVO;

	}

	/**
	 * The pipeline runs in a fixed order: check the extract is compiled, create the execution row
	 * and logger, split the inputs, bind extract inputs, refresh data objects, bind data object
	 * inputs, connect, normalise markers, run the source query, stage, then read back from
	 * staging. extractVO must be a DataExtractVO, because of the casts. On any failure the extract
	 * status is set to "Errored", the error is logged in red, and the logger is closed.
	 */
	@Override
	public AppResultSet executeAndStageData(ExtractVO extractVO, LinkedHashMap<String, ParameterVO> inputParameterMap,
			String extractionMode, int userInputExecutionId) throws AppException, BusinessException, IOException {

		boolean isInputParameterAvailable = false;

		int dataMartId = 0;
		int extractId = 0;
		int executionId = 0;

		String query = null;
		String cdcColumnName = null;
		String dataRefreshMode = null;

		Timestamp maxCdcColumnValue = null;
		Timestamp previousCdcColumnValue = null;

		DataExtractExecutionDAO dataExtractExecutionDAO = null;

		HashMap<Integer, Object> inputParameterHashMapData = null;
		HashMap<Integer, String> inputParameterHashMap = null;
		LinkedHashMap<String, ParameterVO> inputParameterValueHashMap = null;
		HashMap<String, LinkedHashMap<String, ParameterVO>> dataObjectInputParameterValueHashMap = null;

		AppResultSet appResultSet = null;

		BusinessException businessException = null;

		MessageVO messageVO = null;

		DataExtractDAO dataExtractDAO = null;

		Map<String, Object> executionDetailMap = null;

		UserInputParam userInputParam = null;

		int parentExecutionId = 0;

		try {

			dataExtractDAO = new DataExtractDAO();

			userInputParam = new UserInputParam();

			dataObjectInputParameterValueHashMap = new LinkedHashMap<String, LinkedHashMap<String, ParameterVO>>();

			// Only "Y" passes. This check runs before any execution row or log exists for this
			// run.
			if (!((DataExtractVO) extractVO).getIsCompiled().equals("Y")) {

				messageVO = new MessageVO();
				businessException = new BusinessException();

				messageVO.setCode("APP4_0044");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;

			}

			dataExtractExecutionDAO = new DataExtractExecutionDAO();

			inputParameterHashMapData = new LinkedHashMap<Integer, Object>();
			inputParameterHashMap = new LinkedHashMap<Integer, String>();

			// This is the requested mode, since execute overwrote the VO's mode. The
			// extractionMode argument holds the mode the extract was defined with.
			dataRefreshMode = extractVO.getExtractionMode();
			extractId = extractVO.getExtractId();
			this.dataExtractId = extractId;
			dataMartId = dataExtractExecutionDAO.getDataMartId(extractId, extractVO.getOrgId());

			this.organizationId = extractVO.getOrgId();

			query = ((DataExtractVO) extractVO).getQuery();
			// Later steps rewrite only the executable query. getQuery keeps the stored text, which
			// getAppResultSetFromStaging reads for its ORDER BY.
			extractVO.setExecutableQuery(query);

			executionDetailMap = new HashMap<String, Object>();

			// Creates the execution row and the developer logger, so it must run before any
			// writeLine call below.
			executionDetailMap = this.updateExecutionDetails(dataRefreshMode, extractVO.getExtractId(),
					((DataExtractVO) extractVO).getCallerObjectType(), extractVO.getOrgId(),
					((DataExtractVO) extractVO).getCallerExecutionId());

			parentExecutionId = ((DataExtractVO) extractVO).getCallerExecutionId();

			// From here on the field holds this run's execution id. refreshAllDataObjects passes
			// it to each data object it runs.
			this.callerExecutionId = (int) executionDetailMap.get("dataExtractExecutionId");

			this.dataExtractDeveloperLogger
					.writeLine(" Extract Name : " + extractVO.getExtractName() + ", \n\t\t\t" + "Defined Extraction Mode : "
							+ extractVO.getExtractionMode() + ", \n\t\t\t" + "Extraction Mode : " + extractionMode
							+ ", \n\t\t\t" + "AppConnection Name : " + extractVO.getAppConnectionName() + ", \n\t\t\t"
							+ "Sprint Name : " + extractVO.getSprintName());
			this.dataExtractDeveloperLogger
					.writeLine(" Caller Object Type : " + ((DataExtractVO) extractVO).getCallerObjectType());

			// If input parameter is available, replace the valu with input parameter
			inputParameterValueHashMap = this
					.formDataObjectUserInputParameterVOMap(dataObjectInputParameterValueHashMap, inputParameterMap);

			// Only the user input filter section of the query is scanned, so placeholders inside
			// data object blocks are left for replaceDataObjectUserInputValues.
			inputParameterHashMap = this.getInputParameters(query, "##USER$INPUT$FILTER##");

			// Extract inputs are bound or expelled whenever the query has [..] placeholders, also
			// when the caller supplied no runtime values.
			isInputParameterAvailable = inputParameterHashMap != null && inputParameterHashMap.size() > 0;

			if (isInputParameterAvailable) {
				inputParameterHashMapData = this.replaceInputParametersWithValues(inputParameterHashMap, extractVO,
						inputParameterValueHashMap, inputParameterHashMapData);
			}

			this.dataExtractDeveloperLogger.writeLine(" Caller ExecutionId : " + this.callerExecutionId);

			this.dataExtractDeveloperLogger
					.writeLine(" Refreshing process started for attached data objects");

			// Must run before replaceDataObjectUserInputValues and parseQuery, because it fills
			// the joined data object list that both of them read.
			this.refreshAllDataObjects(extractId, extractVO.getLoggedUserId(), dataRefreshMode,
					extractVO.getOrgId(), dataObjectInputParameterValueHashMap);

			this.dataExtractDeveloperLogger
					.writeLine(" Refreshing process completed for attached data objects");

			// Data object values are numbered after the extract values already in the map. With
			// two extract values, the first data object value gets position 3.
			inputParameterHashMapData = this.replaceDataObjectUserInputValues(extractVO,
					dataObjectInputParameterValueHashMap, inputParameterHashMapData);

			this.dataExtractDeveloperLogger.writeLine(" Establishing connection for data extract source execution ");

			// The data mart id found earlier is used as the connection id, and the connection
			// opens only after every data object has been refreshed.
			this.establishConnection(dataMartId, extractVO.getOrgId());

			this.dataExtractDeveloperLogger.writeLine(" Source connection  established ");

			// Normalises WHERE and AND around the filter markers. getAppResultSet strips the
			// markers themselves.
			query = parseQuery(extractVO.getExecutableQuery());

			extractVO.setExecutableQuery(query);

			this.dataExtractDeveloperLogger.writeLine(" Executable Query : " + query);

			this.dataExtractDeveloperLogger.writeLine(" AppResultSet building process started ");

			appResultSet = getAppResultSet(dataRefreshMode, extractVO, inputParameterHashMapData, extractionMode,
					executionDetailMap);

			this.dataExtractDeveloperLogger.writeLine(" AppResultSet builded");

			// Read now, because for non-form callers the result set is replaced by the staging
			// read further down.
			cdcColumnName = ((JDBCResultSet) appResultSet).getCdcColumnName();

			previousCdcColumnValue = ((JDBCResultSet) appResultSet).getPreviousExecutionMaxCdcColumnValue();

			executionId = ((JDBCResultSet) appResultSet).getExecutionId();

			this.dataExtractDeveloperLogger.writeLine(" Data extract Staging process started ");

			// stageData consumes the source result set and returns the maximum CDC value read from
			// it after staging.
			maxCdcColumnValue =
					this.stageData(appResultSet, extractVO, inputParameterMap);

			this.dataExtractDeveloperLogger.writeLine(" Data extract Staging process completed ");

			// A FORM caller gets back the source result set itself. Every other caller gets the
			// staged table re-queried, carrying the CDC column name, execution id and new maximum
			// CDC value.
			if (!((DataExtractVO) extractVO).getCallerObjectType().equals("FORM")) {

				this.dataExtractDeveloperLogger
						.writeLine(" Initailizing appResultSet from staging table process ");

				appResultSet = new JDBCResultSet();

				appResultSet = this.getAppResultSetFromStaging(extractVO, cdcColumnName, previousCdcColumnValue,
						executionId, maxCdcColumnValue);
				((JDBCResultSet) appResultSet).setCdcColumnName(cdcColumnName);
				((JDBCResultSet) appResultSet).setExecutionId(executionId);
				((JDBCResultSet) appResultSet).setMaxCdcColumnValue(maxCdcColumnValue);

				this.dataExtractDeveloperLogger
						.writeLine(" AppResultSet builded from staging table ");

			}

			this.dataExtractDeveloperLogger.writeLine(" Data extract execution process completed ");

		} catch (BusinessException businesException) {
			// The status is written through the DAO created first in the try block, so it is
			// available even when failure comes early.
			dataExtractDAO.updateStatus("Errored", 0, extractVO.getExtractId(), extractVO.getOrgId());
			if (this.dataExtractDeveloperLogger != null) {
				// Prefers the argument of the first listed message, which holds the driver's
				// message when the failure came from a query method. Otherwise it uses the
				// exception's own message.
				this.dataExtractDeveloperLogger
						.writeLine(" <font color='red'> Exception occured "
								+ (businesException.getMessageVOList() != null && !businesException.getMessageVOList().isEmpty()
										? ((MessageVO) businesException.getMessageVOList().get(0)).getArg1()
										: businesException.getMessage()) + "</font>");
			}
			throw businesException;
		} catch (AppException appException) {
			((DataExtractVO) extractVO).setNumberOfRecordsExtracted(0);
			dataExtractDAO.updateStatus("Errored", 0, extractVO.getExtractId(), extractVO.getOrgId());
			if (this.dataExtractDeveloperLogger != null) {
				this.dataExtractDeveloperLogger
						.writeLine(" <font color='red'> Exception occured " + appException.getMessage() + "</font>");
			}
			throw appException;
		} catch (Exception exception) {
			dataExtractDAO.updateStatus("Errored", 0, extractVO.getExtractId(), extractVO.getOrgId());
			if (this.dataExtractDeveloperLogger != null) {
				this.dataExtractDeveloperLogger
						.writeLine(" <font color='red'> Exception occured " + exception.getMessage() + "</font>");
			}
			throw new AppException(this.getClass().getName(), "executeAndStageData", exception.getMessage(), exception);
		} finally {
			// The logger is closed after success or failure, so each execution's log ends with
			// this method.
			if (this.dataExtractDeveloperLogger != null) {
				this.dataExtractDeveloperLogger.close();
			}
		}

		return appResultSet;

	}

	/**
	 * Chooses how to rebuild the query from which filter markers are present. Both present goes to
	 * formExecutableQuery. Neither returns the query unchanged. Only one present uses
	 * DataExtractCompiler.formExecutableQuery with that marker. Since indexOf returns -1 or more,
	 * the four branches cover every case, and executableQuery is always assigned.
	 */
	@Override
	public String parseQuery(String query) throws AppException {

		int userInputFilterIndex = 0;
		int dataObjectUserInputFilterIndex = 0;

		String executableQuery = "";
		String key = "";

		DataExtractCompiler dataExtractCompiler = null;

		try {

			dataExtractCompiler = new DataExtractCompiler();

			// Only the first occurrence of each marker is located.
			userInputFilterIndex = query.indexOf("##USER$INPUT$FILTER##");
			dataObjectUserInputFilterIndex = query.indexOf("##DO$USER$INPUT$FILTER##");

			if (userInputFilterIndex > -1 && dataObjectUserInputFilterIndex > -1) {

				// If userInputFilterIndex and dataObjectUserInputFilterIndex both are available
				// in the query, merge the conditions as weather same keys or different keys

				executableQuery = formExecutableQuery(userInputFilterIndex, dataObjectUserInputFilterIndex, query);

			} else if (userInputFilterIndex <= -1 && dataObjectUserInputFilterIndex <= -1) {

				// If both are not available in the query, return given query as executable query

				executableQuery = query;

			} else if (userInputFilterIndex > -1 && dataObjectUserInputFilterIndex == -1) {

				// If Extract user input filter key is available and Data object user input
				// filter key is not available in the query, merge the conditions as with
				// Extract user input filter keys

				key = "##USER$INPUT$FILTER##";
				executableQuery = dataExtractCompiler.formExecutableQuery(key, userInputFilterIndex, query);

			} else if (userInputFilterIndex == -1 && dataObjectUserInputFilterIndex > -1) {

				// If Data object user input filter key is available and Extract user input
				// filter key is not available in the query, merge the conditions as with Data
				// object user input filter keys

				key = "##DO$USER$INPUT$FILTER##";
				executableQuery = dataExtractCompiler.formExecutableQuery(key, dataObjectUserInputFilterIndex, query);

			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "parseQuery", exception.getMessage(), exception);
		}

		return executableQuery;

	}

	/**
	 * Rebuilds the query when both filter markers are present. The shape it expects is: prefix,
	 * then ##USER$INPUT$FILTER## with its conditions, then ##DO$USER$INPUT$FILTER## with
	 * per-object blocks wrapped as ##OBJ##...##OBJ##, then an optional " ORDER BY ". The result is
	 * prefix + extract marker + clause + extract conditions + data object marker + clause + object
	 * conditions + conditions after the last object block + ORDER BY. It reads
	 * joinedDataObjectMapList, so refreshAllDataObjects must have filled that list first.
	 */
	private String formExecutableQuery(int userInputFilterIndex, int dataObjectUserInputFilterIndex, String query)
			throws AppException {

		int count = 0;
		int whereIndex = 0;
		int orderIndex = 0;
		int tailIndex = 0;

		String dataObjectUserInputFilterKey = "##DO$USER$INPUT$FILTER##";
		String userInputFilterKey = "##USER$INPUT$FILTER##";

		String executableQuery = "";
		String orderByClause = "";
		String userInputFilter = "";
		String dataObjectUserInputFilter = "";
		String decidedClause = "";
		String modifiedUserInputFilter = "";

		String appendableUserInputParameter = null;
		String subStringedUserInputParameter = null;
		String objectName = "";
		String dataObjectNameSplitterKey = null;

		String[] splittedUserInputParameters = null;

		try {

			// Matches only upper-case " ORDER BY " with a space on both sides. Any other spelling
			// stays inside the data object section.
			orderIndex = query.indexOf(" ORDER BY ");

			// Identify WHERE clause and ORDER BY clause portions from the query

			if (userInputFilterIndex > -1 && dataObjectUserInputFilterIndex > -1 && orderIndex > -1) {

				// If userInputFilterIndex and dataObjectUserInputFilterIndex both are available
				// in
				// the query, order by clause
				orderByClause = query.substring(orderIndex).trim();
				// With ORDER BY present, the data object section stops before it. Otherwise it
				// runs to the end of the query.
				dataObjectUserInputFilter = query.substring(dataObjectUserInputFilterIndex, orderIndex).trim();

			} else {

				dataObjectUserInputFilter = query.substring(dataObjectUserInputFilterIndex).trim();

			}

			// Precondition: the extract marker comes before the data object marker. Otherwise
			// substring throws and the error is reported as an AppException.
			userInputFilter = query.substring(userInputFilterIndex, dataObjectUserInputFilterIndex);

			////////////////////////////////////////
			// Portion of the query before the user input filter
			////////////////////////////////////////
			executableQuery = query.substring(0, userInputFilterIndex);

			// A WHERE already in the prefix means new conditions must join with AND.
			whereIndex = executableQuery.indexOf(" WHERE");

			if (whereIndex > -1) {
				decidedClause = " AND ";
			}

			// A WHERE inside the user filter section is converted to a whole-query offset. For
			// example, a prefix of length 40 with WHERE at 23 in the section gives 63, which is
			// past the marker at 40, so the first branch below runs.
			if (userInputFilter.indexOf(" WHERE") > -1) {
				whereIndex = userInputFilter.indexOf(" WHERE") + executableQuery.length();
			} else {
				whereIndex = executableQuery.indexOf(" WHERE");
			}

			if (whereIndex > -1) {

				// If WHERE clause available after the USER_INPUT_FILTER, then skip WHERE
				// keyword
				if (whereIndex > userInputFilterIndex) {

					// Drops everything up to and including " WHERE" (6 characters), so the keyword
					// is written back once through decidedClause.
					userInputFilter = userInputFilter.substring(userInputFilter.indexOf(" WHERE") + 6);

					decidedClause = " WHERE ";

					// If WHERE clause available before the USER_INPUT_FILTER, then skip
					// USER_INPUT_FILTER key
				} else if (userInputFilterIndex > whereIndex) {

					// WHERE already sits in the prefix, so only the marker text is dropped from
					// the section and the conditions join with AND.
					userInputFilter = userInputFilter.substring(
							userInputFilter.indexOf(userInputFilterKey) + userInputFilterKey.length());

					decidedClause = " AND ";

				}
			}

			// Re-reading from the full query gives the same position as the parameter.
			userInputFilterIndex = query.indexOf(userInputFilterKey);

			if (userInputFilterIndex > -1 && userInputFilter != null && !userInputFilter.trim().equals("")) {

				// Splits on the whole word AND, case-sensitive; the word boundaries keep names
				// such as BRAND intact. For example, " A=? AND B=?  AND " gives "A=?", "B=?" and
				// "", which are rejoined as "A=? AND B=?", so trailing or doubled ANDs disappear.
				// OR is not split.
				splittedUserInputParameters = userInputFilter.split("\\bAND\\b");

				for (String s : splittedUserInputParameters) {

					appendableUserInputParameter = s;

					appendableUserInputParameter = appendableUserInputParameter.trim();

					if (!appendableUserInputParameter.equals("")) {

						// For first iteration , do not append " AND "
						if (count == 0) {
							modifiedUserInputFilter = appendableUserInputParameter;
						} else {
							modifiedUserInputFilter += " AND " + appendableUserInputParameter;
						}

						count++;

					}

				}

			}

			if (!modifiedUserInputFilter.equals("")) {
				// The marker is kept in front of its conditions for getAppResultSet to strip
				// later. For example, prefix "SELECT * FROM T WHERE X=1" with filter "A=?" becomes
				// "SELECT * FROM T WHERE X=1 ##USER$INPUT$FILTER##  AND A=?".
				executableQuery += " " + userInputFilterKey + " " + decidedClause + modifiedUserInputFilter;
			}

			// The joiner for the data object conditions is chosen from the query rebuilt so far. A
			// trailing WHERE or AND needs nothing, any other WHERE needs AND, and no WHERE at all
			// needs WHERE.
			if (executableQuery.indexOf(" WHERE") > -1) {

				// If extract query have WHERE clause, then no need of WHERE clause
				if (executableQuery.trim().endsWith(" WHERE")) {
					decidedClause = "";
					// If extract query have AND at the end parameter, then no need to
					// concatenate AND before conditions
				} else if (executableQuery.trim().endsWith(" AND")) {
					decidedClause = "";
					// If extract query does not end with AND clause, then append AND clause before
					// conditions
				} else {
					decidedClause = " AND ";
				}

			} else {
				decidedClause = " WHERE ";
			}

			// Reset so the second pass starts its own AND chain.
			count = 0;
			modifiedUserInputFilter = "";

			dataObjectUserInputFilterIndex = dataObjectUserInputFilter.indexOf(dataObjectUserInputFilterKey);

			// Keeps only the text after the data object marker, which holds the ##NAME## blocks
			// and any trailing conditions.
			dataObjectUserInputFilter =
					dataObjectUserInputFilter.substring(dataObjectUserInputFilterIndex + dataObjectUserInputFilterKey.length(),
							dataObjectUserInputFilter.length());

			// Each joined object contributes the first block found between two copies of
			// "##NAME##". StringUtils.substringBetween returns null when the pair is missing, and
			// such objects add nothing. Conditions from all objects are joined with AND in list
			// order.
			for (HashMap<String, Object> joindDataObjectMap : this.joinedDataObjectMapList) {

				objectName = joindDataObjectMap.get("OBJECT_NAME").toString();

				dataObjectNameSplitterKey = "##" + objectName + "##";

				subStringedUserInputParameter = StringUtils.substringBetween(dataObjectUserInputFilter,
						dataObjectNameSplitterKey, dataObjectNameSplitterKey);

				if (subStringedUserInputParameter != null && !subStringedUserInputParameter.trim().equals("")) {

					splittedUserInputParameters = subStringedUserInputParameter.split("\\bAND\\b");

					for (String s : splittedUserInputParameters) {

						appendableUserInputParameter = s;

						appendableUserInputParameter = appendableUserInputParameter.trim();

						if (!appendableUserInputParameter.equals("")) {

							// For first iteration , do not append " AND "
							if (count == 0) {
								modifiedUserInputFilter = appendableUserInputParameter;
							} else {
								modifiedUserInputFilter += " AND " + appendableUserInputParameter;
							}

							count++;
						}

					}

				}

			}

			// Conditions after the last object block, such as the CDC condition of an incremental
			// run, follow the object conditions.
			tailIndex = dataObjectUserInputFilter.lastIndexOf("##");
			for (String s : dataObjectUserInputFilter.substring(tailIndex < 0 ? 0 : tailIndex + 2).split("\\bAND\\b")) {
				if (!s.trim().equals("")) {
					modifiedUserInputFilter += (count++ == 0 ? "" : " AND ") + s.trim();
				}
			}

			if (!modifiedUserInputFilter.equals("")) {

				// Written after the extract conditions and marked again so that getAppResultSet
				// can remove the marker.
				executableQuery += " " + dataObjectUserInputFilterKey + " " + decidedClause + modifiedUserInputFilter;

			}

			// The ORDER BY clause taken off at the start is put back as the final clause.
			if (orderIndex > -1) {
				executableQuery += " " + orderByClause;
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formExecutableQuery", exception.getMessage(), exception);
		}

		return executableQuery;

	}

	/**
	 * Splits the caller's input map. Keys starting "Runtime Input Params" are copied into new
	 * ParameterVOs with the value turned into a string ("" when null) and returned. Keys
	 * containing "Data Objects#Data Object:" are grouped into the nested map by object name. For
	 * example, "Data Objects#Data Object:ORD#Runtime Input Params#O.ID" is stored under "ORD" with
	 * parameter name "Runtime Input Params#O.ID". Other keys are ignored.
	 */
	private LinkedHashMap<String, ParameterVO> formDataObjectUserInputParameterVOMap(
			HashMap<String, LinkedHashMap<String, ParameterVO>> dataObjectInputParameterValueHashMap,
			LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {

		boolean isInputParameterValueHashMapAvailable = false;

		int objectNameBeginIndex = 0;
		int objectNameEndIndex = 0;

		String paramkeySet = "";
		String objectName = "";
		String tempObjectName = "";
		String parameterName = "";

		Object parameterValue = null;

		ParameterVO parameterVO = null;
		ParameterVO userInputParamValueVO = null;

		LinkedHashMap<String, ParameterVO> inputParameterValueVOMap = null;

		try {

			inputParameterValueVOMap = new LinkedHashMap<String, ParameterVO>();

			// A null or empty input map returns an empty map and leaves the nested map untouched.
			isInputParameterValueHashMapAvailable = inputParameterMap != null && inputParameterMap.size() > 0;

			if (isInputParameterValueHashMapAvailable) {

				for (Map.Entry<String, ParameterVO> userInputParamValueVOMap : inputParameterMap
						.entrySet()) {

					paramkeySet = userInputParamValueVOMap.getKey();
					parameterVO = inputParameterMap.get(paramkeySet);

					// Writes to the developer logger, so updateExecutionDetails must have created
					// it first.
					this.dataExtractDeveloperLogger.writeLine(" paramkeySet : " + paramkeySet);
					this.dataExtractDeveloperLogger.writeLine(" Value : " + parameterVO.getParameterValue());

					if (paramkeySet.startsWith("Runtime Input Params")) {

						parameterValue = parameterVO.getParameterValue();

						userInputParamValueVO = new ParameterVO();

						userInputParamValueVO.setParameterDisplayName(parameterVO.getParameterDisplayName());
						userInputParamValueVO.setParameterIndex(parameterVO.getParameterIndex());
						userInputParamValueVO.setDataType(parameterVO.getDataType());

						if (parameterValue != null) {
							// Values are stored as strings, so later binding through setObject
							// passes text rather than the original typed object.
							userInputParamValueVO.setParameterValue(parameterValue.toString());
						} else {
							userInputParamValueVO.setParameterValue("");
						}

						userInputParamValueVO.setParameterValueLabel(parameterVO.getParameterValueLabel());
						userInputParamValueVO.setIsMandatory(parameterVO.getIsMandatory());
						userInputParamValueVO.setValueSetName(parameterVO.getValueSetName());
						userInputParamValueVO.setParameterName(parameterVO.getParameterName());

						inputParameterValueVOMap.put(paramkeySet, userInputParamValueVO);

					} else if (paramkeySet.contains("Data Objects#Data Object:")) {

						// 12 is the length of "Data Object:", so the name begins right after the
						// colon.
						objectNameBeginIndex = (paramkeySet.indexOf("Data Object:") + 12);

						tempObjectName = paramkeySet.substring(objectNameBeginIndex);

						// The object name ends at the next '#'. Without one, substring gets -1 and
						// the resulting error becomes an AppException.
						objectNameEndIndex = tempObjectName.indexOf("#");

						objectName = tempObjectName.substring(0, objectNameEndIndex);

						if (userInputParamValueVOMap.getValue() instanceof ParameterVO) {

							parameterName = tempObjectName.substring(objectNameEndIndex + 1, tempObjectName.length());

							// The caller's own ParameterVO is changed and stored, not a copy, so
							// its parameter name becomes the part after the object name.
							parameterVO.setParameterName(parameterName);

							if (!dataObjectInputParameterValueHashMap.containsKey(objectName)) {
								dataObjectInputParameterValueHashMap.put(objectName,
										new LinkedHashMap<String, ParameterVO>());
							}

							dataObjectInputParameterValueHashMap.get(objectName).put(parameterName,
									parameterVO);

						}

					}

				}

			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formDataObjectUserInputParameterVOMap", exception.getMessage(),
					exception);
		}

		return inputParameterValueVOMap;
	}

	/**
	 * For each joined object that has both supplied values and a "##NAME##...##NAME##" block in
	 * the executable query, DataObjectRDBMSExecutor rewrites that block's placeholders and gathers
	 * the values. The values are added to the shared map at the next positions, and the block text
	 * is replaced in the query. The same map is returned, now changed.
	 */
	private HashMap<Integer, Object> replaceDataObjectUserInputValues(ExtractVO extractVO,
			HashMap<String, LinkedHashMap<String, ParameterVO>> dataObjectInputParameterValueHashMap,
			HashMap<Integer, Object> inputParameterHashMapData) throws AppException {

		int parameterIndex = 0;

		String objectName = "";
		String executableQuery = "";
		String spiltterKey = "";
		String removableString = "";
		String appendableString = "";

		HashMap<Integer, String> inputparameterMap = null;

		LinkedHashMap<String, ParameterVO> dataObjectInputparameterValueMap = null;

		DataObjectRDBMSExecutor dataObjectRDBMSExecutor = null;
		SQLExtractExecutor sqlExtractExecutor = null;

		HashMap<Integer, Object> temporaryInputParameterValueMap = null;

		try {

			sqlExtractExecutor = new SQLExtractExecutor();
			dataObjectRDBMSExecutor = new DataObjectRDBMSExecutor();

			executableQuery = extractVO.getExecutableQuery();

			if (inputParameterHashMapData != null) {
				// Numbering continues from the current size, so the existing keys are expected to
				// run from 1 to size without gaps.
				parameterIndex = inputParameterHashMapData.size();
			}

			for (HashMap<String, Object> joinedDataObjectDetails : this.joinedDataObjectMapList) {

				temporaryInputParameterValueMap = new HashMap<Integer, Object>();

				objectName = joinedDataObjectDetails.get("OBJECT_NAME").toString();

				spiltterKey = "##" + objectName + "##";

				removableString = StringUtils.substringBetween(executableQuery, spiltterKey, spiltterKey);

				dataObjectInputparameterValueMap = dataObjectInputParameterValueHashMap.get(objectName);

				if (dataObjectInputparameterValueMap != null && removableString != null) {

					// Reads the [..] placeholders inside this object's block only.
					inputparameterMap = sqlExtractExecutor.getInputParameters(removableString);

					appendableString = dataObjectRDBMSExecutor.replaceUserInputParameterQuery(removableString,
							dataObjectInputparameterValueMap, inputparameterMap, temporaryInputParameterValueMap,
							true);

					if (temporaryInputParameterValueMap != null && temporaryInputParameterValueMap.size() > 0) {

						// Values are renumbered into the shared map; the temporary map's own keys
						// are not kept.
						for (Map.Entry<Integer, Object> valueMap : temporaryInputParameterValueMap
								.entrySet()) {

							parameterIndex += 1;

							inputParameterHashMapData.put(parameterIndex, valueMap.getValue());

						}

					}

					// String.replace replaces every occurrence of the block text, matched
					// literally.
					executableQuery = executableQuery.replace(removableString, appendableString);

					// If the query does not have any condition values then remove "##OBJECT_NAME##
					// all the times

					if (appendableString.trim().equals("")) {
						// A block that rewrote to nothing loses its tags, so no "##NAME##" pair
						// remains. Non-empty blocks keep their tags for formExecutableQuery to
						// find.
						executableQuery = executableQuery.replaceAll(spiltterKey, "");
					}

				}

			}

			extractVO.setExecutableQuery(executableQuery);

		} catch (AppException appxception) {
			throw appxception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceDataObjectUserInputValues", exception.getMessage(),
					exception);
		}

		return inputParameterHashMapData;
	}

	/**
	 * Passes the source result set, the VO, the extract's column list (fetched with a session of
	 * its own) and the raw input map to DataExtractAPI.staging under this run's execution id. It
	 * then returns the maximum CDC value read from the result set. The session is closed even when
	 * staging fails.
	 */
	private Timestamp stageData(AppResultSet appResultSet, ExtractVO extractVO,
			LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {

		Timestamp maxCdcColumnValue = null;

		DataExtractAPI dataExtractAPI = null;
		List<?> dataExtractColumnVOList = null;
		DataExtractColumnDAO dataExtractColumnDAO = null;

		Session session = null;

		try {

			dataExtractAPI = new DataExtractAPI();

			dataExtractColumnDAO = new DataExtractColumnDAO();

			dataExtractAPI.setAppResultSet(appResultSet);

			dataExtractAPI.setDataExtractVO((DataExtractVO) extractVO);

			session = HibernateUtils.getHibernateSession(extractVO.getOrgId());

			dataExtractColumnVOList = dataExtractColumnDAO.fetchColumns(session, extractVO.getExtractId());

			dataExtractAPI.setDataExtractColumnVOList((List) dataExtractColumnVOList);

			dataExtractAPI.setDataExtractInputParameterVOMap(inputParameterMap);

			dataExtractAPI.staging(((JDBCResultSet) appResultSet).getExecutionId());

			maxCdcColumnValue = ((JDBCResultSet) appResultSet).getMaxCdcColumnValue();

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "stageData", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return maxCdcColumnValue;

	}

	/**
	 * Builds "SELECT <columns> FROM DE_<dataMartId>_<extractId>" over the staging table. For
	 * example, data mart 7 and extract 42 give DE_7_42. The staging column list is used, or the
	 * select clause when that is null, and the stored query's ORDER BY is appended. Extract
	 * publisher callers with configured columns get the query wrapped and ordered by those
	 * columns. The query runs on a freshly opened connection with nothing bound.
	 */
	private AppResultSet getAppResultSetFromStaging(ExtractVO extractVO, String cdcColumnName,
			Timestamp previousCdcColumnValue, int executionId, Timestamp maxCdcColumnValue)
			throws AppException, BusinessException {
		int extractId = 0;

		String query = null;
		String tableName = null;
		String selectClause = null;
		String orderByClause = null;

		AppResultSet appResultSet = null;
		ExtractPublisherDAO extractPublisherDAO = null;

		String orderByColumns = "";

		try {

			extractId = extractVO.getExtractId();

			query = ((DataExtractVO) extractVO).getQuery();

			selectClause = ((DataExtractVO) extractVO).getStagingColumnNameForSelectClause();

			if (selectClause == null) {
				selectClause = ((DataExtractVO) extractVO).getSelectClause();
			}

			System.out.println(" ************** Form AppResutSet :: Staging Table Fetch Query: " + query
					+ ", previousCdcColumnValue: " + previousCdcColumnValue);

			// Takes everything from the first "ORDER BY" in the stored query to its end, so the
			// clause carries over unchanged.
			if (query.indexOf("ORDER BY") > -1) {
				orderByClause = query.substring(query.indexOf("ORDER BY"), query.length());
			}

			tableName = "DE_" + ((DataExtractVO) extractVO).getDataMartId() + "_" + extractId;

			query = "SELECT " + selectClause + " FROM " + tableName;

			if (orderByClause != null) {
				query += " " + orderByClause;
			}

			this.dataExtractDeveloperLogger.writeLine(" Staging table execution query : " + query);

			// Opens a new connection and overwrites the field, which the returned result set then
			// holds.
			this.establishConnection(((DataExtractVO) extractVO).getDataMartId(), extractVO.getOrgId());

			if (this.callerObjectType != null && !this.callerObjectType.equals("")
					&& this.callerObjectType.equals("EXTRACT_PUBLISHER")) {

				extractPublisherDAO = new ExtractPublisherDAO();

				orderByColumns = extractPublisherDAO.getOrderByColumns(extractVO.getExtractId(),
						extractVO.getOrgId());

				this.dataExtractDeveloperLogger.writeLine("OrderByColumns : " + orderByColumns);

				if ((orderByColumns != null) && !orderByColumns.equals("")) {
					// The staging select becomes a subquery aliased EXTRACT, so the publisher's
					// ordering is applied on top of it.
					query = "SELECT * FROM ( " + query + ")" + " EXTRACT ORDER BY " + orderByColumns;
					this.dataExtractDeveloperLogger.writeLine("Query with order by columns : " + query);
				}

			}

			appResultSet = this.executeQuery(query, null);

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getAppResultSetFromStaging", exception.getMessage(),
					exception);
		}

		return appResultSet;

	}

	/**
	 * Binds extract user inputs. Each entry from getInputParameters is
	 * "displayOrder:alias.parameterName:isEscapable". For example, "1:T.REGION:N" is looked up as
	 * "Runtime Input Params#T.REGION", and it is used only when that parameter's index is 1. A
	 * non-empty value replaces "[1:T.REGION:N]" with "?" and is stored under the next bind index.
	 * An empty value makes expelOptionalCondition remove the optional condition instead.
	 */
	@Override
	public HashMap<Integer, Object> replaceInputParametersWithValues(HashMap<Integer, String> inputParameterHashMap,
			ExtractVO extractVO, LinkedHashMap<String, ParameterVO> inputParameterValueHashMap,
			HashMap<Integer, Object> inputParameterHashMapData) throws AppException {

		// Numbering continues after the values already in the data map, so extract inputs take the
		// lowest positions.
		boolean doesParameterValueAvailable = false;

		int displayOrder = 0;
		int validParameterIndex = 0;

		String parameterMapKey = "";
		String rawInputParameter = "";
		String executableQuery = "";

		String[] rawInputParameterElements = null;

		ParameterVO userInputParamValueVO = null;

		SQLExtractExecutor sqlExtractExecutor = null;

		try {

			sqlExtractExecutor = new SQLExtractExecutor();

			if (inputParameterValueHashMap != null) {
				validParameterIndex = inputParameterHashMapData.size();
			}

			// Iterate input param hash map and prefix each parameter name with
			// "Runtime Input Params#" to look up its value in the input parameter value
			// hash map, then replace the input value in the executable query
			for (Map.Entry<Integer, String> inputParameter : inputParameterHashMap.entrySet()) {

				rawInputParameter = inputParameter.getValue();

				// Split the input parameter value from rawInputParameter
				// rawInputParameter contains displayOrder:parameterName:isEscapable value
				rawInputParameterElements = rawInputParameter.split(":");

				// A first element that is not numeric throws, and the error is reported as an
				// AppException.
				displayOrder = Integer.parseInt(rawInputParameterElements[0]);

				// Matches the key form kept by formDataObjectUserInputParameterVOMap, which keeps
				// the "Runtime Input Params" keys as given.
				parameterMapKey = "Runtime Input Params#" + rawInputParameterElements[1];

				// If parameter hash map contains, then get the input parameters
				// from parameter hash map

				if (inputParameterValueHashMap.containsKey(parameterMapKey)) {

					System.out.println(parameterMapKey);

					userInputParamValueVO = inputParameterValueHashMap.get(parameterMapKey);

					// A value is used only for the placeholder whose display order matches its
					// parameter index.
					if (displayOrder == userInputParamValueVO.getParameterIndex()) {

						// Re-read every time, because earlier entries in this loop have already
						// rewritten the query.
						executableQuery = extractVO.getExecutableQuery();

						doesParameterValueAvailable = (userInputParamValueVO.getParameterValue() != null
								&& !userInputParamValueVO.getParameterValue().equals(""));

						// If parameter value is not null then replace the input param at executable
						// query with a bind marker and add the value into inputParameterHashMapData
						// under the next bind index

						if (doesParameterValueAvailable) {

							validParameterIndex += 1;

							inputParameterHashMapData.put(validParameterIndex,
									userInputParamValueVO.getParameterValue());

							executableQuery = executableQuery
									.replace("[" + rawInputParameter + "]", "?");

							// A third element of N drops the first "{" and the first "}" in the
							// query. For example, "{ AND T.REGION = [1:T.REGION:N] }" becomes "
							// AND T.REGION = ? ". Other flag values leave the braces in place.
							if (rawInputParameterElements[2].equalsIgnoreCase("N")) {

								executableQuery = executableQuery.replaceFirst("\\{", "");
								executableQuery = executableQuery.replaceFirst("\\}", "");

							}

							extractVO.setExecutableQuery(executableQuery);

							// If parameter value is null, then check is mandatory value and expel the
							// conditional en block from the query
							// If optional, then expel conditional clause from query

						} else if (executableQuery.indexOf(rawInputParameter) > -1) {

							// expelOptionalCondition decides from the empty value and the
							// mandatory flag how the condition is removed from the query.
							executableQuery = sqlExtractExecutor.expelOptionalCondition(
									(String) userInputParamValueVO.getParameterValue(),
									userInputParamValueVO.getIsMandatory(), extractVO.getExecutableQuery());

							extractVO.setExecutableQuery(executableQuery);
						}
					}
				} else {
					// No value was supplied: an optional condition is expelled as for an empty value.
					extractVO.setExecutableQuery(sqlExtractExecutor.expelOptionalCondition(null,
							rawInputParameterElements[2], extractVO.getExecutableQuery()));
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceInputParametersWithValues",
					exception.getMessage(), exception);
		}

		return inputParameterHashMapData;
	}

	// *****************************************************************//
	// This method used to call DataObjectExecutor execute method to
	// refresh data objects which are present in given extract queries.
	// *****************************************************************//

	@Override
	public void refreshAllDataObjects(int extractId, int loggedUserId, String extractionMode,
			int organizationId,
			HashMap<String, LinkedHashMap<String, ParameterVO>>
			dataObjectInputParameterValueHashMap)
			throws AppException, BusinessException {

		// Runs in two passes over the joined objects. The first pass throws a BusinessException if
		// any object's IS_COMPILED is "N", before any object runs. The second pass runs each
		// object synchronously in list order with its own inputs and immediately closes any result
		// set it returns. The list is looked up for the dataExtractId field and stored for the
		// query rewriting that follows.
		boolean isSessionCreatedHere = false;
		boolean isDataObjectCompileValueAvailable = false;

		int dataObjectId = 0;

		String objectName = "";
		String isCompileValue = "";

		DataObjectExecutor dataObjectExecutor = null;

		LinkedHashMap<String, ParameterVO> dataObjectInputParameterVOMap = null;
		LinkedHashMap<String, ParameterVO> appResultSetParameterVOMap = null;

		AppResultSet appResultSet = null;

		String callerObject = null;

		try {

			dataObjectExecutor = new DataObjectExecutor();

			// Objects run by a direct call record DATA_EXTRACT as their caller type.
			if (this.callerObjectType == null) {
				this.callerObjectType = "DATA_EXTRACT";
			}

			// A session supplied through initialize is reused. A new one is opened only when there
			// is none or it has disconnected.
			if (session == null || !(session.isConnected())) {

				this.session = HibernateUtils.getHibernateSession(this.organizationId);

				isSessionCreatedHere = true;

			}

			joinedDataObjectMapList = this.getJoinedDataObjectDetails(dataExtractId, session);

			for (HashMap<String, Object> joinedDataObjectDetails : joinedDataObjectMapList) {

				isCompileValue = joinedDataObjectDetails.get("IS_COMPILED").toString();

				// Only the exact value "N" blocks the run; any other value, including "", passes.
				isDataObjectCompileValueAvailable = (isCompileValue != null && !isCompileValue.equals("")
						&& isCompileValue.equals("N"));

				objectName = joinedDataObjectDetails.get("OBJECT_NAME").toString();

				if (isDataObjectCompileValueAvailable) {

					this.dataExtractDeveloperLogger.writeLine(" Data Object is not compiled. Data Object Name : "
							+ objectName + " and Compiled value : " + isCompileValue);

					MessageVO messageVO = new MessageVO();

					messageVO.setType(MessageType.ERROR);

					BusinessException businessException = new BusinessException();

					businessException.setMessageVO(messageVO);

					throw businessException;

				}

			}

			if (this.callerObjectType != null && !this.callerObjectType.equals("")
					&& this.callerObjectType.equals("FORM")) {

				// Objects run on behalf of a form are recorded under this caller object instead of
				// "FORM".
				callerObject = "XTR_DATA_EXTRACT_ADAPTORS";

			} else {

				callerObject = this.callerObjectType;

			}

			for (HashMap<String, Object> joinedDataObjectDetails : joinedDataObjectMapList) {

				dataObjectId = Integer.parseInt(joinedDataObjectDetails.get("DATA_OBJECT_ID").toString());

				objectName = joinedDataObjectDetails.get("OBJECT_NAME").toString();

				this.dataExtractDeveloperLogger.writeLine(" Data Object Name : " + objectName + " execution process started ");

				// Null when the caller supplied no values for this object.
				dataObjectInputParameterVOMap = dataObjectInputParameterValueHashMap.get(objectName);

				// The caller execution id is by now this extract's own execution id, which links
				// each object's run to this execution.
				dataObjectExecutor.initialize(session, this.loggedUserId, dataObjectId, this.callerExecutionId,
						callerObject, this.organizationId, this.sprintName);

				appResultSetParameterVOMap = dataObjectExecutor.executeAsSync(dataObjectInputParameterVOMap,
						this.organizationId);

				// Only the refresh matters here, so any result set the object returns is closed
				// straight away to release its resources.
				if (appResultSetParameterVOMap.containsKey("AppResultSet")) {

					appResultSet = (AppResultSet) appResultSetParameterVOMap.get("AppResultSet").getParameterValue();

					appResultSet.close(organizationId);

				}

				this.dataExtractDeveloperLogger.writeLine(" Data Object Name : " + objectName + " execution process completed ");

			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "refreshAllDataObjects", exception.getMessage(), exception);
		} finally {

			// Only a session opened in this method is closed. A session from initialize stays open
			// for its owner.
			if (isSessionCreatedHere) {
				if (session != null) {
					session.close();
				}
			}

		}

	}

	/**
	 * Removes the filter markers, each joined object's ##NAME## tags and ##STGTBL##, then runs the
	 * query. For a requested INCREMENTAL run the CDC value goes last: at position 1 with no
	 * inputs, or at size+1 with inputs. For example, two input values put the CDC at 3. Otherwise
	 * the CDC is dropped when the defined mode is empty or FULL REFRESH, and kept at the end when
	 * the defined mode is INCREMENTAL.
	 */
	public AppResultSet getAppResultSet(String dataRefreshMode,
			ExtractVO extractVO, HashMap<Integer, Object> inputParamterMap,
			String definedExtractMode,
			Map<String, Object> executionDetailMap)
					throws AppException, BusinessException {
		boolean exceptionThrown = false;

		AppResultSet appResultSet = null;

		String query = null;
		String cdcColumnName = null;
		Timestamp maxCdcColumnValue = null;

		int dataExtractExecutionId = 0;
		int size = 0;

		try {

			query = extractVO.getExecutableQuery();

			System.out.println(" Starting getAppResultSet: " + query);

			// String.replace removes every occurrence, so repeated markers are all removed.
			query = query.replace("##USER$INPUT$FILTER##", "");
			query = query.replace("##DO$USER$INPUT$FILTER##", "");

			if (this.joinedDataObjectMapList != null && this.joinedDataObjectMapList.size() > 0) {

				for (HashMap<String, Object> joinedDataObjectMap : this.joinedDataObjectMapList) {

					String objectName = joinedDataObjectMap.get("OBJECT_NAME").toString();

					query = query.replace("##" + objectName + "##", "");

				}

			}

			query = query.replace("##STGTBL##", "");

			// All three values come from updateExecutionDetails. The CDC column name is null when
			// no key was stored, and the execution id key is always present.
			cdcColumnName = (String) executionDetailMap.get("cdcColumnName");
			maxCdcColumnValue = (Timestamp) executionDetailMap.get("maxCdcColumnValue");
			dataExtractExecutionId = (int) executionDetailMap.get("dataExtractExecutionId");

			this.dataExtractDeveloperLogger.writeLine(" Data extract source query execution started ");

			this.dataExtractDeveloperLogger.writeLine("Data refresh mode : " + dataRefreshMode);

			if (dataRefreshMode
					.equals("INCREMENTAL")) {

				this.dataExtractDeveloperLogger.writeLine(" Cdc Column Name : " + cdcColumnName + ", \n\t\t\t"
						+ "Cdc Column Value : " + maxCdcColumnValue);

				// No inputs means the CDC timestamp is the only bind value, at position 1.
				if (inputParamterMap == null || inputParamterMap.size() == 0) {
					this.dataExtractDeveloperLogger.writeLine(" Is User Input available : NO ");

					appResultSet = this.executeQuery(query, maxCdcColumnValue);

				} else {

					this.dataExtractDeveloperLogger.writeLine(" Is User Input available : YES ");

					size = inputParamterMap.size();
					// The CDC value is added to the caller's own map as its last position, so the
					// query's CDC ? must be its last bind marker.
					inputParamterMap.put(size + 1, maxCdcColumnValue);

					appResultSet = replaceInputParamAndExecuteQuery(query, inputParamterMap);

				}

			} else {

				this.dataExtractDeveloperLogger.writeLine("definedExtractMode : " + definedExtractMode);

				if (inputParamterMap == null || inputParamterMap.size() == 0) {

					this.dataExtractDeveloperLogger.writeLine(" Is User Input available : NO ");


					// For example, a FULL REFRESH run on an extract defined as FULL REFRESH binds
					// nothing. A FULL REFRESH run on an incremental extract still binds the
					// default timestamp from updateExecutionDetails at position 1.
					if (definedExtractMode == null || definedExtractMode.equals("")
							|| definedExtractMode.equals("FULL REFRESH")) {
						maxCdcColumnValue = null;
					}

					appResultSet = this.executeQuery(query, maxCdcColumnValue);

				} else {

					this.dataExtractDeveloperLogger.writeLine(" Is User Input available : YES ");

					if (definedExtractMode != null && !definedExtractMode.equals("")
							&& definedExtractMode.equals("INCREMENTAL")) {
						// With inputs, the CDC value is added only when the extract is defined
						// INCREMENTAL.
						inputParamterMap.put(inputParamterMap.size() + 1, maxCdcColumnValue);
					}

					appResultSet = this.replaceInputParamAndExecuteQuery(query, inputParamterMap);

				}

			}

			((DataExtractVO) extractVO).setMaxCdcColumnValue(maxCdcColumnValue);

			((JDBCResultSet) appResultSet).setExecutionId(dataExtractExecutionId);
			((JDBCResultSet) appResultSet).setCdcColumnName(cdcColumnName);
			((JDBCResultSet) appResultSet).setPreviousExecutionMaxCdcColumnValue(maxCdcColumnValue);

			// The CDC value stored here as the previous maximum is this run's starting value, and
			// it is null when it was dropped above.
			this.dataExtractDeveloperLogger.writeLine(" Data extract source query execution completed ");

		} catch (BusinessException businessException) {
			exceptionThrown = true;
			throw businessException;
		} catch (AppException appException) {
			exceptionThrown = true;
			throw appException;
		} catch (Exception exception) {
			exceptionThrown = true;
			throw new AppException(this.getClass().getName(), "getAppResultSet", exception.getMessage(), exception);
		} finally {
			try {
				// Runs only on failure, recording this run's starting CDC value against the
				// execution. An error thrown here replaces the one already on its way out.
				if (exceptionThrown) {
					this.updateExtractExecution(dataExtractExecutionId, maxCdcColumnValue, extractVO.getOrgId());
					if (this.dataExtractDeveloperLogger != null) {
						this.dataExtractDeveloperLogger.writeLine(" Data extract execution details updated ");
					}
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getAppResultSet", exception.getMessage(), exception);
			}
		}

		return appResultSet;
	}

	/**
	 * Does nothing when the execution id is 0 or the timestamp is null, for example when
	 * getAppResultSet fails before it reads the execution details.
	 */
	private void updateExtractExecution(int executionId, Timestamp previousExecutionMaxCdcColumnValue, int orgId) throws AppException {

		ExtractDAO extractDAO = null;

		try {

			extractDAO = new ExtractDAO();

			if (executionId > 0 && previousExecutionMaxCdcColumnValue != null) {

				extractDAO.updateExtractExecution(executionId, previousExecutionMaxCdcColumnValue, orgId);

			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateExtractExecution", exception.getMessage(),
					exception);
		}

	}

	// This method used to fetch necessary details to store as execution details.
	// These details later used to execute extract

	private Map<String, Object> updateExecutionDetails(String extractionMode, int extractId, String callerType,
			int organizationId, int callerExecutionId) throws AppException {

		// The starting CDC value is the last extracted date from execution info, unless the mode
		// is FULL REFRESH. When that is missing, or for FULL REFRESH, a fixed default timestamp is
		// used instead. It then saves the execution row, creates the logger, looks up the CDC
		// column, and returns the keys cdcColumnName (only when found), dataExtractExecutionId and
		// maxCdcColumnValue. Failures are reported under the method name fetchExecutionDetails.
		int dataExtractExecutionId = 0;

		String cdcColumnName = null;
		Timestamp maxCdcColumnValue = null;

		DataExtractDAO dataExtractDAO = null;
		SQLExtractDAO sqlExtractDAO = null;
		ExtractExecutor extractExecutor = null;
		Map<String, Object> executionDetailMap = null;

		String loggerExtractExecutionId = null;

		try {

			executionDetailMap = new HashMap<String, Object>();

			extractExecutor = new ExtractExecutor();

			dataExtractDAO = new DataExtractDAO();
			sqlExtractDAO = new SQLExtractDAO();

			// This mode is the requested one, so FULL REFRESH skips the lookup even on an
			// incremental extract.
			if (!extractionMode.equals("FULL REFRESH")) {

				maxCdcColumnValue = sqlExtractDAO.getLastExtractedDateFromExecutionInfo(extractId, organizationId);

			}

			// The default means an incremental query always has a non-null timestamp to bind.
			if (maxCdcColumnValue == null) {
				maxCdcColumnValue = DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00");
			}

			// The id returned here becomes this run's execution id. It names the log and is stored
			// in the field by executeAndStageData.
			dataExtractExecutionId = extractExecutor.saveExecutionDetails(extractId, null, null, null, maxCdcColumnValue,
					maxCdcColumnValue, extractionMode, callerType, organizationId, callerExecutionId);

			// For example, organization 3 and execution 120 give the log name
			// XTR_DEVELOPER_LOG_3_120.
			loggerExtractExecutionId = "XTR_DEVELOPER_LOG_" + organizationId + "_" + dataExtractExecutionId;

			this.dataExtractDeveloperLogger = AppLoggerFactory.getLogger(organizationId, this.loggedUserId,
					loggerExtractExecutionId, null);

			this.dataExtractDeveloperLogger.writeLine(" Data extract execution process started");

			cdcColumnName = dataExtractDAO.fetchCDCColumnName(extractId, organizationId);

			this.dataExtractDeveloperLogger.writeLine(" CDC column Name : " + cdcColumnName);

			if (cdcColumnName != null) {
				executionDetailMap.put("cdcColumnName", cdcColumnName);
			}

			executionDetailMap.put("dataExtractExecutionId", dataExtractExecutionId);
			executionDetailMap.put("maxCdcColumnValue", maxCdcColumnValue);

			this.dataExtractDeveloperLogger.writeLine(" CDC column value : " + maxCdcColumnValue);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExecutionDetails", exception.getMessage(),
					exception);
		}

		return executionDetailMap;

	}

	/**
	 * Returns its argument unchanged; nothing is saved.
	 */
	@Override
	public AppVO save(AppVO appVO)
			throws AppException, BusinessException {
		return appVO;
	}

	/**
	 * The fetch, validate and fetchAll contract methods here return null or false without doing
	 * any work.
	 */
	@Override
	public AppVO fetch(int id, int organizationId)
			throws AppException {

		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type)
			throws AppException {

		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO)
			throws AppException {

		return null;
	}

	@Override
	public boolean validate(AppVO appVO)
			throws AppException, BusinessException {

		return false;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId)
			throws AppException {

		return null;
	}

	/**
	 * Sets the per-run identity fields for an extract given by id. The session field is not
	 * touched, and the method always returns false.
	 */
	@Override
	public boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType,
			int organizationId, String sprintName) throws AppException {

		this.dataExtractId = executableId;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.loggedUserId = userId;
		this.organizationId = organizationId;
		this.sprintName = sprintName;

		return false;
	}

	/**
	 * Selects the extract by name. dataExtractId is left unchanged, so getInputParamStructure
	 * resolves the id from the name.
	 */
	@Override
	public boolean initialize(Session session, int userId, String executableName, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException {

		this.extractName = executableName;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.loggedUserId = userId;
		this.organizationId = orgId;
		this.sprintName = sprintName;

		this.session = session;

		return false;
	}

	// This method used to fetch InputParamStructure. This will
	// return Extract and Data Object input parameter details

	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(int organizationId)
			throws AppException {

		// Resolves the extract by name or id when either is set, opening a session if needed. It
		// builds the extract's parameters through DataExtractInputParameter. For callers other
		// than "Extract" on an incremental extract, it adds "Extract Params#DATA_EXTRACTION_MODE"
		// filled with the defined mode. Finally it appends every joined object's parameters under
		// prefixed keys. With neither name nor id set, no lookup happens and the mode parameter is
		// not added.
		boolean isSessionCreatedHere = false;

		DataExtractInputParameterContract dataExtractInputParameterContract = null;

		LinkedHashMap<String, ParameterVO> parameterVOMap = null;

		ParameterVO parameterVO = new ParameterVO();

		DataExtractDAO dataExtractDAO = new DataExtractDAO();

		ExtractEO extractEO = null;

		int parameterIndex = 0;

		try {

			dataExtractInputParameterContract = new DataExtractInputParameter();

			// This amounts to: a name is set, or an id is set.
			if ((this.extractName != null && !(this.extractName.equals("")) && this.dataExtractId == 0)
					|| this.dataExtractId != 0) {

				if (session == null || !(session.isConnected())) {

					this.session = HibernateUtils.getHibernateSession(organizationId);

					isSessionCreatedHere = true;

				}

				extractEO = dataExtractDAO.fetchName(this.extractName, null, this.dataExtractId, session,
						this.sprintName);

				this.dataExtractId = extractEO.getExtractId();

			}

			parameterVOMap = dataExtractInputParameterContract.getInputParamStructure(session, this.dataExtractId,
					organizationId);

			if (parameterVOMap == null) {
				parameterVOMap = new LinkedHashMap<String, ParameterVO>();
			}

			// executeAsSync reads this same key back as the requested refresh mode and removes it
			// before execution.
			if (this.callerObjectType != null && !this.callerObjectType.equals("Extract")
					&& extractEO != null && extractEO.getExtractionMode().equals("INCREMENTAL")) {

				parameterVO.setDisplayStructure("Extract Params");
				parameterVO.setParameterName("DATA_EXTRACTION_MODE");
				parameterVO.setParameterDisplayName("Extraction Mode");
				parameterVO.setDataType(DataTypeEnum.String);
				parameterVO.setIsMandatory("Y");
				parameterVO.setValueSetName("DATA_REFRESH_MODE");
				parameterVO.setParameterValue(extractEO.getExtractionMode());
				parameterVO.setParameterValueLabel("Incremental");

				parameterIndex = parameterIndex + 1;

				// The mode parameter is always index 1, because parameterIndex starts at 0 and is
				// incremented once.
				parameterVO.setParameterIndex(parameterIndex);
				parameterVOMap.put(parameterVO.getDisplayStructure() + "#" + parameterVO.getParameterName(),
						parameterVO);

			}

			// Runs while a session opened here is still open, because the finally below closes it
			// only afterwards.
			parameterVOMap = this.getDataObjectInputParamVOMap(parameterVOMap);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractExecutor", "getInputParamStructure", exception.getMessage(), exception);
		} finally {

			// Closes only a session opened in this method.
			if (isSessionCreatedHere) {
				if (session != null) {
					session.close();
				}
			}

		}

		return parameterVOMap;

	}

	// This method used to get Data Objects Input parameter details

	private LinkedHashMap<String, ParameterVO> getDataObjectInputParamVOMap(
			LinkedHashMap<String, ParameterVO> parameterVOMap) throws AppException {

		// Uses its own lookup of the joined objects, not the field, and runs each object's
		// structure lookup with caller execution id 0.
		int dataObjectId = 0;
		String objectName = "";

		DataObjectExecutor dataObjectExecutor = null;

		List<HashMap<String, Object>> joinedDataObjectMapList = null;

		LinkedHashMap<String, ParameterVO> dataObjectParameterVOMap = null;

		try {

			dataObjectExecutor = new DataObjectExecutor();

			joinedDataObjectMapList = this.getJoinedDataObjectDetails(dataExtractId, session);

			for (HashMap<String, Object> joinedDataObjectDetails : joinedDataObjectMapList) {

				dataObjectId = Integer.parseInt(joinedDataObjectDetails.get("DATA_OBJECT_ID").toString());
				objectName = joinedDataObjectDetails.get("OBJECT_NAME").toString();

				dataObjectExecutor.initialize(this.session, this.loggedUserId, dataObjectId, 0, this.callerObjectType,
						organizationId, this.sprintName);

				dataObjectParameterVOMap = dataObjectExecutor.getInputParamStructure(organizationId);

				addIntoExtractParameterVOMap(parameterVOMap, dataObjectParameterVOMap, objectName);

			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataObjectInputParamVOMap", exception.getMessage(),
					exception);
		}

		return parameterVOMap;

	}

	/**
	 * Copies each data object parameter under the key "Data Objects#Data Object:<name>#<original
	 * key>", the form formDataObjectUserInputParameterVOMap splits apart. The same ParameterVO
	 * objects are stored, not copies, and a repeated key overwrites the earlier entry. A null map
	 * from the object throws, and the error is reported as an AppException.
	 */
	private void addIntoExtractParameterVOMap(
			LinkedHashMap<String, ParameterVO> parameterVOMap,
			LinkedHashMap<String, ParameterVO> dataObjectParameterVOMap,
			String objectName) throws AppException {
		String key = "";

		try {

			for (Map.Entry<String, ParameterVO> parameterVOMapEntry : dataObjectParameterVOMap
					.entrySet()) {

				ParameterVO parameterVO = parameterVOMapEntry.getValue();
				key = "Data Objects#Data Object:"
						+ objectName + "#" + parameterVOMapEntry.getKey();

				parameterVOMap.put(key, parameterVO);

			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "addIntoExtractParameterVOMap", exception.getMessage(),
					exception);
		}

	}

	/**
	 * Delegates to DataExtractDAO.fetchJoinedDataObjectId with the given session, wrapping any
	 * error other than an AppException.
	 */
	@Override
	public List<HashMap<String, Object>> getJoinedDataObjectDetails(int dataExtractId, Session session)
			throws AppException {

		List<HashMap<String, Object>> joinedDataObjectMapList = null;

		DataExtractDAO dataExtractDAO = null;

		try {

			dataExtractDAO = new DataExtractDAO();

			joinedDataObjectMapList = dataExtractDAO.fetchJoinedDataObjectId(dataExtractId, session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getJoinedDataObjectDetails", exception.getMessage(),
					exception);
		}

		return joinedDataObjectMapList;

	}

	/**
	 * The refresh mode comes from "Extract Params#DATA_EXTRACTION_MODE", which is removed from the
	 * caller's map before execution. Without that key the run is FULL REFRESH. The result set is
	 * returned under the key "AppResultSet", the key refreshAllDataObjects looks for on data
	 * object results.
	 */
	@Override
	public LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParameterMap,
			int orgId) throws AppException {

		String dataRefreshMode = null;
		String dataExtractionModeKey = "Extract Params#DATA_EXTRACTION_MODE";

		ParameterVO parameterVO = null;
		AppResultSet appResultSet = null;

		LinkedHashMap<String, ParameterVO> outputParameterMap = new LinkedHashMap<String, ParameterVO>();

		try {

			if (inputParameterMap != null && inputParameterMap.size() > 0
					&& inputParameterMap.containsKey(dataExtractionModeKey)) {

				parameterVO = inputParameterMap.get(dataExtractionModeKey);

				dataRefreshMode = (String) parameterVO.getParameterValue();

				// The two-argument remove deletes the entry only if it still maps to that value,
				// which holds here because the value was just read.
				inputParameterMap.remove(dataExtractionModeKey, inputParameterMap.get(dataExtractionModeKey));

			} else {

				dataRefreshMode = "FULL REFRESH";

			}

			// Runs the extract chosen through initialize; a null input map is accepted.
			appResultSet = this.execute(this.dataExtractId, dataRefreshMode, inputParameterMap);

			parameterVO = new ParameterVO();

			parameterVO.setParameterValue(appResultSet);

			outputParameterMap.put("AppResultSet", parameterVO);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractExecutor", "executeAsSync", exception.getMessage(), exception);
		}

		return outputParameterMap;
	}

	/**
	 * Asynchronous execution and these other helpers return 0 or null without doing any work.
	 */
	public int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
		return 0;
	}

	public LinkedHashMap<String, ParameterVO> getOutputParamStructure() throws AppException {
		return null;
	}

	public ExtractVO groupInputParameter(ExtractVO extractVO) throws AppException {
		return null;
	}

	public String replaceXtTfFormat(String extractQuery, int extractId, int organizationId) throws AppException {
		return null;
	}

	public Timestamp getExtractedDateForIncrementalMode(String extractQuery, int extractId, int organizationId)
			throws AppException {
		return null;
	}

	public Timestamp replaceXtFromQuery(String extractQuery) throws AppException {
		return null;
	}

	public Timestamp replaceTfFromQuery(String extractQuery) throws AppException {
		return null;
	}

	/**
	 * Returns null. Parameter scanning uses the two-argument overload further down.
	 */
	@Override
	public HashMap<Integer, String> getInputParameters(String query) throws AppException {
		return null;
	}

	/**
	 * Returns the VO unchanged; the remaining contract methods from here return null.
	 */
	@Override
	public ExtractVO replaceInputParameterValuesInQuery(ExtractVO extractVO)
			throws AppException, BusinessException {
		return extractVO;
	}

	@Override
	public ExtractVO replaceInputParametersWithValues(HashMap<Integer, String> inputParameterHashMap, ExtractVO extractVO)
			throws AppException, BusinessException {
		return null;
	}

	@Override
	public String expelOptionalCondition(String parameterValue, String isMandatory, String query)
			throws AppException {
		return null;
	}

	@Override
	public ExtractVO mergeInputParameterList(ExtractVO extractVO) throws AppException {
		return null;
	}

	@Override
	public ExtractVO manipulateInputParameter(ExtractVO extractVO, String inputParameterSourceEnum)
			throws AppException {
		return null;
	}

	@Override
	public List<InputParameterVO> compareAndMergeInputParameter(List<InputParameterVO> existingInputParameterVOList,
			HashMap<Integer, String> inputParameterHashMap, String inputParameterSourceEnum) throws AppException {
		return null;
	}

	@Override
	public AppResultSet execute(ExtractVO extractVO, int orgId) throws AppException, BusinessException {
		// Initializes by id with no caller type and caller execution 0. It then runs with the VO's
		// mode, passing the extract's parameter structure as the inputs, so the structure's stored
		// values are used as runtime values.
		initialize(extractVO.getLoggedUserId(), extractVO.getExtractId(), 0, null, orgId, extractVO.getSprintName());
		return execute(extractVO.getExtractId(), extractVO.getExtractionMode(), getInputParamStructure(orgId));
	}

	@Override
	public AppResultSet execute(int extractId, int orgId) throws AppException {
		try {
			// BusinessException from the fetch or the run is wrapped, because this overload
			// declares only AppException.
			return execute((ExtractVO) new DataExtract().fetch(extractId, orgId), orgId);
		} catch (BusinessException businessException) {
			throw new AppException(getClass().getName(), "execute", businessException.getMessage(), businessException);
		}
	}

	/**
	 * Both executeQuery overloads here are empty and do nothing.
	 */
	@Override
	public void executeQuery(String executableQuery, HashMap<Integer, Object> dmInputParameterHashMapData,
			int organizationId) {

	}

	public void executeQuery(String executableQuery, int organizationId) {

	}

	/**
	 * Name-based initialize without a session. The session field and dataExtractId are left
	 * unchanged.
	 */
	@Override
	public boolean initialize(int userId, String executableName, int callerExecutionId, String callerObjectType,
			int organizationId, String sprintName) throws AppException {
		
		this.extractName = executableName;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.loggedUserId = userId;
		this.organizationId = organizationId;
		this.sprintName = sprintName;

		return false;
	}

	/**
	 * Id-based initialize that also takes the caller's session. refreshAllDataObjects and
	 * getInputParamStructure reuse that session and do not close it.
	 */
	@Override
	public boolean initialize(Session session, int userId, int dataExtractId, int callerExecutionId,
			String callerObjectType, int organizationId, String sprintName) throws AppException {

		this.dataExtractId = dataExtractId;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.loggedUserId = userId;
		this.organizationId = organizationId;
		this.sprintName = sprintName;

		this.session = session;
		return false;
	}

	/**
	 * Returns false without inspecting the query; the status, parameter, validation, file, count
	 * and CDC methods below return fixed values or nothing.
	 */
	@Override
	public boolean isUserInputAvailable(String query) throws AppException {
		return false;
	}

	@Override
	public JobExecutionStatusVO getStatus(int jobExecutionId) throws AppException {
		return null;
	}

	@Override
	public HashMap<Integer, String> getInputParametersWithoutDuplicate(String query) throws AppException {
		return null;
	}

	@Override
	public String replaceXtTfFormat(String query, int interfaceId, String appType, int orgId) throws AppException {
		return null;
	}

	@Override
	public boolean queryValidation(String executableQuery) throws AppException, BusinessException {
		return false;
	}

	@Override
	public void readFileFromLocal(ExtractVO extractVO, int loopIndex, UserProfileVO userProfileVO) throws AppException {

	}

	@Override
	public byte[] frameFileName(ExtractVO extractVO, int count, UserProfileVO userProfileVO) throws AppException {
		return null;
	}

	@Override
	public AppVO executeAndBuildResultsFromQuery(ExtractVO extractVO, UserProfileVO userProfileVO)
			throws AppException, BusinessException {
		return null;
	}

	@Override
	public ExtractVO buildResultsFromQuery(ExtractVO extractVO, AppResultSet appResultSet, UserProfileVO userProfileVO)
			throws AppException {
		return null;
	}

	@Override
	public byte[] getFileFromServer(String filePath, UserProfileVO userProfileVO) throws AppException {
		return null;
	}

	@Override
	public int getRecordCount(ExtractVO extractvo) throws AppException, BusinessException {
		return 0;
	}

	@Override
	public boolean updateCdcColumnValue(int executionId, int orgId) throws AppException {
		return false;
	}

	@Override
	public boolean updateCdcColumnValue(Session session, int executionId) throws AppException {
		return false;
	}

	@Override
	public void getThreadObject(String extractName1) throws AppException {

	}

	/**
	 * Collects every [..] placeholder in the section that starts at the given key and ends at the
	 * data object marker, at "ORDER BY", or at the end of the query. The map is keyed 1, 2 and so
	 * on in text order. For example, "##USER$INPUT$FILTER## WHERE { A = [1:T.A:N] } AND B =
	 * [2:T.B:Y]" gives {1:"1:T.A:N", 2:"2:T.B:Y"}. A missing key or no brackets gives an empty
	 * map, and repeated placeholders get separate entries.
	 */
	public HashMap<Integer, String> getInputParameters(String query,
			String userInputFilterKey) throws AppException {

		int userInputFilterIndex = 0;
		int dataObjectInputFilterIndex = 0;
		int orderByIndex = 0;

		String subStringedQuery = "";

		String[] inputParameters = null;

		HashMap<Integer, String> inputParameterHashMap = null;

		try {

			inputParameterHashMap = new HashMap<Integer, String>();

			userInputFilterIndex = query.indexOf(userInputFilterKey);
			dataObjectInputFilterIndex = query.indexOf("##DO$USER$INPUT$FILTER##");
			orderByIndex = query.indexOf("ORDER BY");

			// The data object marker takes priority as the end of the section. If it comes before
			// the key, substring throws and the error is reported as an AppException.
			if ((userInputFilterIndex > -1) && dataObjectInputFilterIndex > -1) {
				subStringedQuery = query.substring(userInputFilterIndex,
						dataObjectInputFilterIndex);
			} else if ((userInputFilterIndex > -1) && orderByIndex > -1) {
				subStringedQuery = query.substring(userInputFilterIndex, orderByIndex);
			} else if (userInputFilterIndex > -1) {
				subStringedQuery = query.substring(userInputFilterIndex);
			} else if (userInputFilterIndex == -1) {
				subStringedQuery = "";
			}

			if (subStringedQuery != null && !subStringedQuery.equals("")) {

				inputParameters = StringUtils.substringsBetween(subStringedQuery, "[", "]");

				if (inputParameters != null) {

					// A LinkedHashMap keeps the placeholders in text order for the binding loop.
					inputParameterHashMap = new LinkedHashMap<Integer, String>();

					for (int i = 1; i <= inputParameters.length; i++) {
						inputParameterHashMap.put(i, inputParameters[i - 1]);
					}

				}

			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParameters", exception.getMessage(),
					exception);
		}

		return inputParameterHashMap;

	}

}
