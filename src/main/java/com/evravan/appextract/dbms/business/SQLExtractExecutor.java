/*
 * Runs SQL extracts over a JDBC connection and prepares their query text first. Bracketed user
 * inputs of the form "[index:name:dataType:mandatory]" and case-insensitive {TF} markers become
 * "?" bind markers, and the matching values go into an ordered map of "value,dataType" strings.
 * execute then rewrites {TF}, works out the change-data timestamp, records an execution and a
 * developer log, and binds and runs the statement. It returns a JDBCResultSet that holds the live
 * connection, statement and result set. The initialize overloads store caller context in fields
 * that executeAsSync, execute and getInputParamStructure read later. The connection, statement and
 * result-set fields are overwritten by each query, so one instance runs one query at a time.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appdatacore.util.AppDataCoreConstants;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.dao.DataExtractJoinDAO;
import com.evravan.appextract.dbms.contract.ExtractContract;
import com.evravan.appextract.dbms.contract.ExtractExecutorContract;
import com.evravan.appextract.dbms.dao.SQLExtractDAO;
import com.evravan.appextract.dbms.enumeration.InputParameterSourceEnum;
import com.evravan.appextract.dbms.util.FileUtil;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appextract.util.AppExtractFileServerUtil;
import com.evravan.appextract.util.SlickGridDataWritingProcess;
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
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;
import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;

public class SQLExtractExecutor implements ExtractExecutorContract {
	/**
	 * Shared JDBC state: establishConnection fills connection, and each executeQuery overload
	 * replaces preparedStatement and resultSet. The returned JDBCResultSet receives all three
	 * objects.
	 */
	Connection connection = null;
	PreparedStatement preparedStatement = null;
	public ResultSet resultSet = null;
	/**
	 * Caller context copied in by the initialize overloads. executeAsSync fetches by extractId,
	 * getInputParamStructure also passes extractName, and execute reads callerExecutionId,
	 * callerObjectType and loggedUserId from here rather than from the ExtractVO.
	 */
	private int extractId;
	private String extractName;
	private int callerExecutionId;
	private String callerObjectType;
	private String sprintName;
	private int loggedUserId;
	private int orgId;
	/**
	 * Set only by the initialize overloads that take a Session. getInputParamStructure uses a
	 * non-null session as is and only closes a session it opened itself.
	 */
	private Session session = null;
	/**
	 * Created per run inside execute when the extract has a positive id, and closed in execute's
	 * finally block.
	 */
	private AppLogger sqlExtractDeveloperLogger = null;

	/**
	 * Loads the extract by id and runs it. Every Exception from the fetch or from the inner
	 * execute is rethrown wrapped in an AppException that names this method.
	 */
	public AppResultSet execute(int id, int organizationId) throws AppException {
		ExtractVO extractVO = null;
		Extract extract = new Extract();
		AppResultSet appResultSet = null;
		try {
			extractVO = (ExtractVO) extract.fetch(id, organizationId);
 
			// Without a prepared executable query, the stored SQL text is used as is, so no
			// bracketed parameter substitution happens on this path. The cast requires the fetched
			// VO to be a SQLExtractVO.
			if(extractVO.getExecutableQuery() == null) {
				extractVO.setExecutableQuery(((SQLExtractVO)extractVO).getQuery());
			}
			
			appResultSet = execute(extractVO, organizationId);
			return appResultSet;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "execute", exception.getMessage(), exception);
		}
	}

	/**
	 * Main run path: rewrite {TF} markers and pick the CDC timestamp, record the execution and
	 * open the developer log, move SQL parameters into the general list, optionally wrap the query
	 * with the publisher ORDER BY, open the connection, bind and run, then store the elapsed time
	 * on the VO. The returned JDBCResultSet carries the execution id.
	 */
	@Override
	public AppResultSet execute(ExtractVO extractVO, int organizationId) throws AppException, BusinessException, IOException {
		boolean isSqlInputParameterListAvailable = false;
		boolean isExecuted = false;
		boolean doesLoggerAvailable = false;
		int executionId = 0;
		int delimiterCount = 0;
		long startTime = 0;
		long endTime = 0;
		String sqlExtractLoggerName = "";
		String lastExecutionTime = "";
		AppResultSet appResultSet = null;
		ExtractContract extractContract = null;
		ExtractExecutor extractExecutor = null;
		Timestamp replaceDate = null;
		String extractQuery = "";
		List<InputParameterVO> inputParameterVOList = null;
		ExtractPublisherDAO extractPublisherDAO = null;
		String orderByColumns = "";
		String query = "";
		try {
			extractContract = new Extract();
			appResultSet = new JDBCResultSet();
			extractExecutor = new ExtractExecutor();
			if (extractVO.getExecutableQuery() != null) {
				// Literal, case-insensitive search, so "{tf}" and "{Tf}" also turn on time-filter
				// handling.
				if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(extractVO.getExecutableQuery()).find()) {
					extractQuery = extractVO.getExecutableQuery();

					// Counted before replacement, because afterwards the markers are "?" and can
					// no longer be told apart from other binds. For example, "WHERE a > {tf} OR b
					// > {TF}" gives 2, and that many timestamp binds are made later when there is
					// no input map.
					delimiterCount = StringUtils.countMatches(extractQuery.toUpperCase(), "{TF}");

					// For extract type SQL each marker becomes "?", so "d > {TF}" turns into "d >
					// ?". For other types the text comes back unchanged.
					extractQuery = replaceXtTfFormat(extractQuery, extractVO.getExtractId(), extractVO.getExtractType(), extractVO.getOrgId());

					// Saved back on the VO so the logging, the ORDER BY wrapping and the query run
					// below all see the rewritten text.
					extractVO.setExecutableQuery(extractQuery);

					// Lower bound for the time filter, taken from the last recorded extraction of
					// this extract id.
					replaceDate = replacingXtTfdateFormat(extractQuery, extractVO.getExtractId(),organizationId);
					
					String extractionMode = extractVO.getExtractionMode();
					
					// A mode that starts with "FULL" (for example "FULL_REFRESH") replaces the
					// recorded date with 01-JAN-1900 12:00, whatever the execution history holds.
					if(extractionMode !=null && extractionMode.startsWith("FULL")) {
						replaceDate = DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00");
					}
				}

			}
			// Extracts without a positive id get no execution record and no developer log.
			// executionId then stays 0, and that is the id put on the result set.
			if (extractVO.getExtractId() > 0) {
				// Stores the previous run time, the current UTC time, the chosen CDC bound, the
				// mode and the caller details, and returns the new execution id.
				executionId = extractExecutor.saveExecutionDetails(extractVO.getExtractId(), null, null,extractVO.getLastExecutionTime(), new Timestamp(DateUtilities.getCurrentTimeAsUTC()), replaceDate, extractVO.getExtractionMode(),extractVO.getCallerObjectType(), organizationId,
						extractVO.getCallerExecutionId());
				// The placeholder JDBCResultSet passed here is replaced by executeQuery's result.
				// That is why the id is set again on the returned object after the query runs.
				extractExecutor.setExecutionId(executionId, appResultSet, extractVO.getExtractType());
				// Per-run log name. Organization 7 and execution 42 give "XTR_DEVELOPER_LOG_7_42".
				sqlExtractLoggerName = new StringBuilder("XTR_DEVELOPER_LOG_").append(organizationId).append("_").append(executionId).toString();
				// Uses the user id stored by initialize, not the one on the VO.
				sqlExtractDeveloperLogger = AppLoggerFactory.getLogger(organizationId, loggedUserId, sqlExtractLoggerName, null);
				sqlExtractDeveloperLogger.writeLine(" SQL extract execution process started");
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Extraction mode : ").append(extractVO.getExtractionMode()).toString());
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Caller Execution Id : ").append(this.callerExecutionId).toString());
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Caller Object Type : ").append(this.callerObjectType).toString());
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Execution Id : ").append(executionId).toString());
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" End point name :").append(extractVO.getEndPointName()).toString());
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Connection name : ").append(extractVO.getAppConnectionName()).toString());
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Previous CDC column Value : ").append(replaceDate).toString());
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Delimiter Count : ").append(delimiterCount).toString());
				// Gates every later log write in the try block. The catch blocks instead test the
				// logger field for null.
				doesLoggerAvailable = true;
			}
			System.out.println(new StringBuilder("In SQLExtractExecutor, executionId: ").append(executionId).append(", replaceDate: ").append(replaceDate).append(", orgId: ")
					.append(organizationId).append(", LoggedUserId: ").append(this.loggedUserId).append(", Current Time : ").append(new Timestamp(DateUtilities.getCurrentTimeAsUTC())).toString());
			// The SQL parameter list is copied into a new list, and the copy becomes the general
			// input list before the original is cleared. Without the copy, the clear would also
			// empty the list just stored. This also matters in executeAsSync, where both lists
			// start as the same object.
			isSqlInputParameterListAvailable = (extractVO.getSqlInputParameterList() != null) && (extractVO.getSqlInputParameterList().size() > 0);
			if (isSqlInputParameterListAvailable) {
				inputParameterVOList = new ArrayList<InputParameterVO>(extractVO.getSqlInputParameterList());
				extractVO.setInputParameterList(inputParameterVOList);
				extractVO.getSqlInputParameterList().clear();
			}
			
			// Reads the caller object type stored by initialize. Only EXTRACT_PUBLISHER callers
			// get the configured ordering.
			if (callerObjectType != null && !callerObjectType.equals("")) {
				if (callerObjectType.equals("EXTRACT_PUBLISHER")) {
					extractPublisherDAO = new ExtractPublisherDAO();
					orderByColumns = extractPublisherDAO.getOrderByColumns(extractVO.getExtractId(), extractVO.getOrgId());
					if (orderByColumns != null && !orderByColumns.equals("")) {
						if (extractVO != null) {
							if (extractVO.getExecutableQuery() != null) {
								query = extractVO.getExecutableQuery();
							}
						}
						// The query is wrapped instead of edited, so its own clauses stay intact
						// and no bind marker is added. For example, "SELECT a FROM t WHERE x > ?"
						// with columns "a DESC" becomes "SELECT * FROM ( SELECT a FROM t WHERE x >
						// ?) EXTRACT ORDER BY a DESC".
						query = new StringBuilder("SELECT * FROM ( ").append(query).append(")").append(" EXTRACT ORDER BY ").append(orderByColumns).toString();
						extractVO.setExecutableQuery(query);
					}
				}
			}
			
			if (doesLoggerAvailable) {
				sqlExtractDeveloperLogger.writeLine(" Building AppResultSet... ");
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Executable Query : ").append(extractVO.getExecutableQuery()).toString());
			}
			// Opens a connection through the factory for the VO's connection id.
			// establishConnection also stores it in the connection field, which executeQuery
			// reads.
			this.connection = establishConnection(extractVO.getAppConnectionId(), organizationId);
			// A Timestamp never equals a String, so this branch runs exactly when replaceDate is
			// non-null, that is, when the query had {TF} markers. The other branch passes a count
			// of 0, so no timestamps are bound there without an input map.
			if (replaceDate != null && !replaceDate.equals("")) {
				startTime = DateUtilities.getCurrentTimeAsUTC();
				// When the VO's input map is non-empty, executeQuery ignores delimiterCount. The
				// map's "TFTimeStamp" entries then supply the {TF} positions, bound to
				// replaceDate.
				appResultSet = executeQuery(extractVO.getExecutableQuery(), replaceDate, delimiterCount,extractVO.getInputParameterHashMap());
				endTime = DateUtilities.getCurrentTimeAsUTC();
			} else {
				startTime = DateUtilities.getCurrentTimeAsUTC();
				appResultSet = executeQuery(extractVO.getExecutableQuery(), replaceDate, 0, extractVO.getInputParameterHashMap());
				endTime = DateUtilities.getCurrentTimeAsUTC();
			}
	
			((JDBCResultSet) appResultSet).setExecutionId(executionId);
			isExecuted = true;
			// The elapsed time covers only binding and running the query, not the connection
			// set-up before it.
			lastExecutionTime = extractContract.calculateExecutionTime(startTime, endTime);
			if (isExecuted) {
				extractVO.setLastExecutionTime(lastExecutionTime);
				if (doesLoggerAvailable) {
					sqlExtractDeveloperLogger.writeLine(new StringBuilder(" Last execution time :").append(lastExecutionTime).toString());
					sqlExtractDeveloperLogger.writeLine(" AppResultset builded Successfully");
					sqlExtractDeveloperLogger.writeLine(" SQL extract execution process completed");
				}
			}

		}catch (BusinessException businessException) {
				if (sqlExtractDeveloperLogger != null) {
					String error = businessException.getMessageVOList().get(0).getArg1();
					sqlExtractDeveloperLogger.writeLine(new StringBuilder(" <font color='red'> Exception occured ").append(error).append("</font>").toString());
				}
			throw businessException;
		} catch (AppException appException) {
			if (sqlExtractDeveloperLogger != null) {
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" <font color='red'> Exception occured ").append(appException.getMessage()).append("</font>").toString());
			}
			// Marks the run as failed with zero records and a zero duration before rethrowing.
			extractVO.setResult("FAILURE");
			extractVO.setNumberOfRecords("0");
			extractVO.setLastExecutionTime("00:00:00:000");
			throw appException;
		} catch (Exception exception) {
			if (sqlExtractDeveloperLogger != null) {
				sqlExtractDeveloperLogger.writeLine(new StringBuilder(" <font color='red'> Exception occured ").append(exception.getMessage()).append("</font>").toString());
			}
			throw new AppException(this.getClass().getName(), "execute", exception.getMessage(), exception);
		} finally {
			// The developer log is closed on success and on every exception path.
			if (sqlExtractDeveloperLogger != null) {
				sqlExtractDeveloperLogger.close();
			}
		}
		return appResultSet;
	}

	/**
	 * userInputValueArray[0] is the value text and [1] the declared type, and the switch on [1]
	 * picks the setter. The same statement is returned, so callers can chain binds. Any parse or
	 * driver failure becomes an AppException.
	 */
	public PreparedStatement formPreparedStatementBasedOnDataType(PreparedStatement preparedStatement, String userInputValueArray[], int parameterIndex, Timestamp replaceDate) throws AppException {
		java.sql.Date date = null;
		Timestamp time = null;
		try {
			// With a missing or empty type the position stays unbound. For example, a stored value
			// "abc" with no comma splits into ["abc", ""], so nothing is bound at that index.
			if (userInputValueArray != null && userInputValueArray.length > 1) {
				if (userInputValueArray[1] != null && !userInputValueArray[1].equals("")) {
					// Numeric types are parsed as long. "42,NUMBER" binds setLong(i, 42), while a
					// value such as "12.5" throws NumberFormatException, which is wrapped below.
					if (userInputValueArray[1].equalsIgnoreCase("NUMBER") || userInputValueArray[1].equalsIgnoreCase("NUMERIC") || userInputValueArray[1].equalsIgnoreCase("INTEGER")) {
						preparedStatement.setLong(parameterIndex, Long.parseLong(userInputValueArray[0]));
					} else if (userInputValueArray[1].equals("TFTimeStamp") && replaceDate != null) {
						preparedStatement.setTimestamp(parameterIndex, replaceDate);
					} else if (userInputValueArray[1].equalsIgnoreCase("DATE")) {
						// Dates are parsed with the pattern dd-MMM-yyyy. A null parse result
						// leaves the position unbound.
						date = DateUtilities.convertStringDateToSql(userInputValueArray[0], "dd-MMM-yyyy");
						if (date != null) {
							preparedStatement.setDate(parameterIndex, date);
						}
					} else if (userInputValueArray[1].equalsIgnoreCase("TIMESTAMP") || userInputValueArray[1].equalsIgnoreCase("TIMESTAMP(6)")) {
						// Uses DateUtilities' one-argument timestamp parse. As with dates, a null
						// result leaves the position unbound.
						time = DateUtilities.convertStringDateToTimestamp(userInputValueArray[0]);
						if (time != null) {
							preparedStatement.setTimestamp(parameterIndex, time);
						}
					} else {
						// Any other type, such as "ACTIVE,VARCHAR2", binds the value text as a
						// String with setObject.
						preparedStatement.setObject(parameterIndex, userInputValueArray[0]);
					}
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fromPreparedStatementBasedOnDataType", exception.getMessage(), exception);
		}
		return preparedStatement;

	}

	/**
	 * Binds the map's values unconverted, using each map key directly as the 1-based JDBC
	 * position, and runs the query on the connection opened earlier. Failures become a
	 * BusinessException with an ERROR MessageVO whose first argument is the driver message. Unlike
	 * the four-argument overload, nothing is closed on failure.
	 */
	public AppResultSet executeQuery(String query, HashMap<Integer, Object> inputParameterHashMap) throws BusinessException {
		JDBCResultSet jdbcResultSet = null;
		JDBCResultSetMetaData jdbcResultSetMetaData = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		try {
			preparedStatement = connection.prepareStatement(query);
			if (inputParameterHashMap != null) {
				for (Integer inputParameterIndex : inputParameterHashMap.keySet()) {
					// Keys must be valid 1-based positions. A key of 0, or one beyond the number
					// of "?" markers, makes the driver throw, and that is reported as the
					// BusinessException below.
					preparedStatement.setObject(inputParameterIndex, inputParameterHashMap.get(inputParameterIndex));
				}
			}
			resultSet = preparedStatement.executeQuery();
			// The wrapper receives the connection, statement, result set and metadata together, so
			// later reads through the AppResultSet use the same open cursor.
			jdbcResultSet = new JDBCResultSet();
			jdbcResultSet.setConnection(connection);
			jdbcResultSet.setPreparedStatement(preparedStatement);
			jdbcResultSet.setResultSet(resultSet);
			jdbcResultSetMetaData = new JDBCResultSetMetaData(resultSet.getMetaData());
			jdbcResultSet.setJdbcResultSetMetaData(jdbcResultSetMetaData);
		} catch (Exception exception) {
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0023");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
		return jdbcResultSet;
	}

	/**
	 * Runs the query with no binds. Any "?" still in the text is left unset, so the failure at
	 * executeQuery is reported as the same BusinessException.
	 */
	public AppResultSet executeQuery(String query) throws BusinessException {
		JDBCResultSet jdbcResultSet = null;
		JDBCResultSetMetaData jdbcResultSetMetaData = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		try {
			preparedStatement = connection.prepareStatement(query);
			resultSet = preparedStatement.executeQuery();
			jdbcResultSet = new JDBCResultSet();
			jdbcResultSet.setConnection(connection);
			jdbcResultSet.setPreparedStatement(preparedStatement);
			jdbcResultSet.setResultSet(resultSet);
			jdbcResultSetMetaData = new JDBCResultSetMetaData(resultSet.getMetaData());
			jdbcResultSet.setJdbcResultSetMetaData(jdbcResultSetMetaData);
		} catch (Exception exception) {
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0023");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
		return jdbcResultSet;
	}

	/**
	 * Map values must be "value,dataType" strings. Positions come from iteration order (1, 2, 3…),
	 * not from the map keys. For example, {1:"5,NUMBER", 2:"1900-01-01 00:00:00.0,TFTimeStamp"}
	 * with CDC date R binds setLong(1, 5) and setTimestamp(2, R).
	 */
	public AppResultSet executeQuery(String query, java.sql.Timestamp replaceDate, int count, HashMap<Integer, Object> inputParameterHashMap) throws BusinessException {
		JDBCResultSet jdbcResultSet = null;
		JDBCResultSetMetaData jdbcResultSetMetaData = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		int parameterIndex = 0;
		String userInputValueWithDataType = "";
		String userInputValueArray[] = null;
		try {
			// Cleared first, so the catch block below never closes a statement left over from an
			// earlier call.
			preparedStatement = null;
			preparedStatement = connection.prepareStatement(query);
			if (inputParameterHashMap != null && inputParameterHashMap.size() > 0) {
				for (Integer inputParameterIndex : inputParameterHashMap.keySet()) {
					userInputValueWithDataType = (String) inputParameterHashMap.get(inputParameterIndex);
					// Split on the last comma, so a value that contains commas keeps them.
					// "a,b,VARCHAR" gives value "a,b" and type "VARCHAR".
					userInputValueArray = new String[] { StringUtils.substringBeforeLast(userInputValueWithDataType, ","), StringUtils.substringAfterLast(userInputValueWithDataType, ",") };
					preparedStatement = formPreparedStatementBasedOnDataType(preparedStatement, userInputValueArray, ++parameterIndex, replaceDate);
				}
			} else {
				// Without an input map, positions 1 to count all receive the same CDC timestamp.
				// With count 2 and date R, both markers bind R.
				for (int i = 0; i < count; i++) {
					preparedStatement.setTimestamp(++parameterIndex, replaceDate);
				}
			}
			resultSet = preparedStatement.executeQuery();
			jdbcResultSet = new JDBCResultSet();
			jdbcResultSet.setConnection(connection);
			jdbcResultSet.setPreparedStatement(preparedStatement);
			jdbcResultSet.setResultSet(resultSet);
			jdbcResultSetMetaData = new JDBCResultSetMetaData(resultSet.getMetaData());
			jdbcResultSet.setJdbcResultSetMetaData(jdbcResultSetMetaData);
		} catch (Exception exception) {
			// On any failure the connection and statement are closed, and a failure while closing
			// is ignored so that the original error is the one reported. The connection field
			// still refers to the closed connection afterwards.
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception closeException) {
			}
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP4_0023");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
		return jdbcResultSet;
	}

	/**
	 * Splits the general input list by source into new SQL, anonymous-block and procedure lists,
	 * made of fresh copies that keep index, name, type, mandatory flag and value. A source that is
	 * neither SQL nor ANONYMOUS, including null, goes to the procedure list tagged PLSQL. A null
	 * or empty list leaves the VO untouched.
	 */
	public ExtractVO groupInputParameter(ExtractVO extractVO) throws AppException {
		boolean isInputParameterListNotNull = false;
		List<InputParameterVO> sqlInputParameterVOList = null;
		List<InputParameterVO> plsqlInputParameterVOList = null;
		List<InputParameterVO> procedureInputParameterVOList = null;
		InputParameterVO formInputParameterVO = null;
		try {
			isInputParameterListNotNull = extractVO.getInputParameterList() != null && extractVO.getInputParameterList().size() > 0;
			if (isInputParameterListNotNull) {
				sqlInputParameterVOList = new ArrayList<InputParameterVO>();
				plsqlInputParameterVOList = new ArrayList<InputParameterVO>();
				procedureInputParameterVOList = new ArrayList<InputParameterVO>();

				for (InputParameterVO inputParameterVO : extractVO.getInputParameterList()) {
					if (InputParameterSourceEnum.SQL.toString().equals(inputParameterVO.getInputParameterSource())) {
						formInputParameterVO = new InputParameterVO();
						formInputParameterVO.setParameterIndex(inputParameterVO.getParameterIndex());
						formInputParameterVO.setParameterName(inputParameterVO.getParameterName());
						formInputParameterVO.setDataType(inputParameterVO.getDataType());
						formInputParameterVO.setIsMandatory(inputParameterVO.getIsMandatory());
						formInputParameterVO.setInputParameterSource(InputParameterSourceEnum.SQL.toString());
						formInputParameterVO.setParameterValue(inputParameterVO.getParameterValue());
						sqlInputParameterVOList.add(formInputParameterVO);
					} else if (InputParameterSourceEnum.ANONYMOUS.toString().equals(inputParameterVO.getInputParameterSource())) {
						formInputParameterVO = new InputParameterVO();
						formInputParameterVO.setParameterIndex(inputParameterVO.getParameterIndex());
						formInputParameterVO.setParameterName(inputParameterVO.getParameterName());
						formInputParameterVO.setDataType(inputParameterVO.getDataType());
						formInputParameterVO.setIsMandatory(inputParameterVO.getIsMandatory());
						formInputParameterVO.setInputParameterSource(InputParameterSourceEnum.ANONYMOUS.toString());
						formInputParameterVO.setParameterValue(inputParameterVO.getParameterValue());
						plsqlInputParameterVOList.add(formInputParameterVO);
					} else {
						formInputParameterVO = new InputParameterVO();
						formInputParameterVO.setParameterIndex(inputParameterVO.getParameterIndex());
						formInputParameterVO.setParameterName(inputParameterVO.getParameterName());
						formInputParameterVO.setDataType(inputParameterVO.getDataType());
						formInputParameterVO.setIsMandatory(inputParameterVO.getIsMandatory());
						formInputParameterVO.setInputParameterSource(InputParameterSourceEnum.PLSQL.toString());
						formInputParameterVO.setParameterValue(inputParameterVO.getParameterValue());
						procedureInputParameterVOList.add(formInputParameterVO);
					}
				}

				// Clears the VO's own list object in place, so any other holder of that list also
				// sees it empty.
				extractVO.getInputParameterList().clear();
				extractVO.setSqlInputParameterList(sqlInputParameterVOList);
				extractVO.setAnonymousBlockInputParameterList(plsqlInputParameterVOList);
				extractVO.setProcedureInputParameterList(procedureInputParameterVOList);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "groupInputParameter", exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * True if the text contains any '[' character, so a bracket inside a string literal also
	 * counts. With a null query StringUtils returns false.
	 */
	@Override
	public boolean isUserInputAvailable(String query) throws AppException {
		return StringUtils.containsAny(query, "[");
	}

	/**
	 * Rebuilds one source's parameter list from the current query text. Entries that are still
	 * declared the same keep their stored values, new ones are created, and ones no longer in the
	 * text are dropped. With a source other than SQL or ANONYMOUS the query text stays empty, the
	 * merge yields an empty list, and the VO is not changed.
	 */
	public ExtractVO manipulateInputParameter(ExtractVO extractVO, String inputParameterSourceEnum) throws AppException {
		String extractQuery = "";
		List<InputParameterVO> newInputParameterVOList = null;
		List<InputParameterVO> existingInputParameterVOList = null;
		HashMap<Integer, String> inputParameterHashMap = null;
		try {
			newInputParameterVOList = new ArrayList<InputParameterVO>();
			inputParameterHashMap = new LinkedHashMap<Integer, String>();
			if (inputParameterSourceEnum.equals(InputParameterSourceEnum.SQL.toString())) {
				existingInputParameterVOList = extractVO.getSqlInputParameterList();
				// The SQL source requires a SQLExtractVO. Any other VO type fails the cast and is
				// wrapped below.
				extractQuery = ((SQLExtractVO)extractVO).getQuery();
			} else if (inputParameterSourceEnum.equals(InputParameterSourceEnum.ANONYMOUS.toString())) {
				existingInputParameterVOList = extractVO.getAnonymousBlockInputParameterList();
				extractQuery = extractVO.getAnonymousBlockQuery();
			}
			inputParameterHashMap = getInputParametersWithoutDuplicate(extractQuery);
			newInputParameterVOList = compareAndMergeInputParameter(existingInputParameterVOList, inputParameterHashMap, inputParameterSourceEnum);
			// Ordering comes from InputParameterVO's compareTo, so the final order does not depend
			// on where each token appears in the text.
			Collections.sort(newInputParameterVOList);
			if (inputParameterSourceEnum.equals(InputParameterSourceEnum.SQL.toString())) {
				extractVO.setSqlInputParameterList(newInputParameterVOList);
			} else if (inputParameterSourceEnum.equals(InputParameterSourceEnum.ANONYMOUS.toString())) {
				extractVO.setAnonymousBlockInputParameterList(newInputParameterVOList);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "manipulateInputParameter", exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * Keys each bracket token by the trimmed number before its first colon. A repeated index
	 * overwrites the value but keeps its first position, so "[1:id:NUMBER:Y] … [1:id:NUMBER:Y]"
	 * yields only {1:"1:id:NUMBER:Y"}. A non-numeric prefix raises NumberFormatException, which is
	 * wrapped. A query without brackets gives an empty map.
	 */
	public HashMap<Integer, String> getInputParametersWithoutDuplicate(String query) throws AppException {
		String[] inputParameters = null;
		String[] rawInputParameters = null;
		HashMap<Integer, String> inputParameterHashMap = null;
		try {
			inputParameters = StringUtils.substringsBetween(query, "[", "]");
			inputParameterHashMap = new LinkedHashMap<Integer, String>();
			for (int i = 1; inputParameters != null && i <= inputParameters.length; i++) {
				rawInputParameters = StringUtils.split(inputParameters[i - 1], ":");
				inputParameterHashMap.put(Integer.parseInt(rawInputParameters[0].trim()), inputParameters[i - 1]);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParametersWithoutDuplicate", exception.getMessage(), exception);
		}
		return inputParameterHashMap;
	}

	/**
	 * Walks the deduplicated tokens in order and takes the name from the second colon-separated
	 * part. An existing entry with that name goes through the change check, and an unknown name
	 * gets a new VO. Tokens with fewer than four parts fail with an index error, wrapped as
	 * AppException.
	 */
	public List<InputParameterVO> compareAndMergeInputParameter(List<InputParameterVO> existingInputParameterVOList, HashMap<Integer, String> inputParameterHashMap, String inputParameterSourceEnum) throws AppException {
		boolean containsKey = false;
		String newParameterName = "";
		InputParameterVO inputParameterVO = null;
		String rawInputParameter = null;
		String[] rawInputParameterElements = null;
		List<InputParameterVO> inputParameterVOList = null;

		Map<String, InputParameterVO> existingInputParameterMap = null;
		try {
			inputParameterVOList = new ArrayList<InputParameterVO>();
			if (existingInputParameterVOList != null) {
				// Guava's uniqueIndex throws on two entries with the same name, and on a null
				// name. Either case reaches the caller as an AppException.
				existingInputParameterMap = convertListToMap(existingInputParameterVOList);
			}

			for (Map.Entry<Integer, String> rawInputParameterEntry : inputParameterHashMap.entrySet()) {
				rawInputParameter = rawInputParameterEntry.getValue();
				rawInputParameterElements = rawInputParameter.split(":");
				newParameterName = rawInputParameterElements[1];
				containsKey = (existingInputParameterMap != null) && existingInputParameterMap.containsKey(newParameterName);
				if (containsKey) {
					inputParameterVO = checkIsInputParameterModified(existingInputParameterMap.get(newParameterName), rawInputParameter, inputParameterSourceEnum);
				} else {
					inputParameterVO = formInputParameterVO(rawInputParameterElements, inputParameterSourceEnum);
				}
				inputParameterVOList.add(inputParameterVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "compareAndMergeInputParameter", exception.getMessage(), exception);
		}
		return inputParameterVOList;
	}

	private Map<String, InputParameterVO> convertListToMap(List<InputParameterVO> existingInputParameterList) throws AppException {
		Map<String, InputParameterVO> existingInputParameterMap = null;
		try {
			existingInputParameterMap = Maps.uniqueIndex(existingInputParameterList.iterator(), new Function<InputParameterVO, String>() {
				@Override
				public String apply(InputParameterVO from) {
					return from.getParameterName();
				}
			});
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "convertListToMap", exception.getMessage(), exception);
		}
		return existingInputParameterMap;
	}

	/**
	 * Compares the token's index, type and mandatory flag with the stored entry, ignoring case for
	 * the last two. If nothing changed, the stored object itself comes back, keeping its value.
	 * For example, stored {3, NUMBER, Y} against "3:id:number:y" is unchanged. If anything
	 * changed, a fresh VO without a value is built.
	 */
	private InputParameterVO checkIsInputParameterModified(InputParameterVO existingInputParameterVO, String currentRawInputParameter, String inputParameterSourceEnum) throws AppException {
		boolean isParameterIndexModified = false;
		boolean isDataTypeModified = false;
		boolean isIsMandatoryModified = false;
		int currentParameterIndex = 0;
		String currentDataType = "";
		String currentIsMandatory = "";
		String[] currentRawInputParameterElements = null;

		try {
			currentRawInputParameterElements = new String[4];
			currentRawInputParameterElements = currentRawInputParameter.split(":");
			// The index is parsed without trimming here. A token such as " 3:id:NUMBER:Y" that
			// matches an existing name raises an AppException, while the same token for a new name
			// is trimmed by formInputParameterVO.
			currentParameterIndex = Integer.parseInt(currentRawInputParameterElements[0]);
			currentDataType = currentRawInputParameterElements[2];
			currentIsMandatory = currentRawInputParameterElements[3];
			isParameterIndexModified = (existingInputParameterVO.getParameterIndex() != currentParameterIndex);
			// A stored entry with a null type or a null mandatory flag throws NullPointerException
			// here, which is wrapped as AppException.
			isDataTypeModified = !(existingInputParameterVO.getDataType().equalsIgnoreCase(currentDataType));
			isIsMandatoryModified = !(existingInputParameterVO.getIsMandatory().equalsIgnoreCase(currentIsMandatory));
			if (isParameterIndexModified || isDataTypeModified || isIsMandatoryModified) {
				existingInputParameterVO = new InputParameterVO();
				existingInputParameterVO.setParameterIndex(currentParameterIndex);
				existingInputParameterVO.setParameterName(currentRawInputParameterElements[1]);
				existingInputParameterVO.setDataType(currentRawInputParameterElements[2]);
				existingInputParameterVO.setInputParameterSource(inputParameterSourceEnum.toString());
				existingInputParameterVO.setIsMandatory(currentRawInputParameterElements[3]);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "checkIsInputParameterModified", exception.getMessage(), exception);
		}

		return existingInputParameterVO;
	}

	/**
	 * Builds a new VO from the split token parts: trimmed index, name, type and mandatory flag,
	 * tagged with the given source. No value is set.
	 */
	private InputParameterVO formInputParameterVO(String[] rawInputParameterElements, String inputParameterSourceEnum) throws AppException {
		int parameterIndex = 0;
		InputParameterVO inputParameterVO = null;
		try {
			inputParameterVO = new InputParameterVO();
			parameterIndex = Integer.parseInt(rawInputParameterElements[0].trim());
			inputParameterVO.setParameterIndex(parameterIndex);
			inputParameterVO.setParameterName(rawInputParameterElements[1]);
			inputParameterVO.setDataType(rawInputParameterElements[2]);
			inputParameterVO.setInputParameterSource(inputParameterSourceEnum.toString());
			inputParameterVO.setIsMandatory(rawInputParameterElements[3]);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formInputParameterVO", exception.getMessage(), exception);
		}
		return inputParameterVO;
	}

	
	
	/**
	 * Returns null whatever the input. execute and getRecordCount call the overload that also
	 * takes the extract type.
	 */
	public String replaceXtTfFormat(String extractQuery, int extractid, int organizationId) throws AppException {
		return null;
	}

	/**
	 * Only extractQuery and extractType affect the result. For type SQL, in any case, each {TF}
	 * becomes "?", and other types come back unchanged.
	 */
	public String replaceXtTfFormat(String extractQuery, int extractid, String extractType, int organizationId) throws AppException {

		String replacingExtractQuery = extractQuery;
		String delimiter = "{TF}";
		try {
			replacingExtractQuery = replaceTimeFormatInQuery(replacingExtractQuery, delimiter, extractType);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceXtTf", exception.getMessage(), exception);
		}
		return replacingExtractQuery;

	}

	/**
	 * Passes straight to getExtractedDateForIncrementalMode. The query text is handed on but not
	 * read there.
	 */
	public Timestamp replacingXtTfdateFormat(String extractQuery, int extractid, int organizationId) throws AppException {
		Timestamp replacingDate = null;
		try {
			replacingDate = getExtractedDateForIncrementalMode(extractQuery, extractid, organizationId);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceXtTf", exception.getMessage(), exception);
		}
		return replacingDate;

	}

	public Timestamp getExtractedDateForIncrementalMode(String extractQuery, int extractid, int organizationId) throws AppException {
		java.util.Date initialDate = null;
		Timestamp extractedDate = null;
		SQLExtractDAO sqlExtractDAO = null;
		try {
			// last extracted date recorded in the execution info of this extract,
			// or 01-JAN-1900 when none exists
			sqlExtractDAO = new SQLExtractDAO();
			extractedDate = sqlExtractDAO.getLastExtractedDateFromExecutionInfo(extractid, organizationId);
			if (extractedDate == null) {
				// Unlike the FULL-mode bound in execute, which parses "01-JAN-1900 12:00", this
				// fallback is parsed with a date-only pattern and so carries no time of day.
				initialDate = DateUtilities.convertStringDateToSql("01-JAN-1900", "dd-MMM-yyyy");
				extractedDate = new java.sql.Timestamp(initialDate.getTime());
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getExtractDateForIncrementalMode", exception.getMessage(), exception);
		}
		return extractedDate;

	}

	/**
	 * Returns the current UTC time if the upper-cased text contains "<XT/>", so "<xt/>" also
	 * matches, and null otherwise. A null query is wrapped as AppException.
	 */
	public Timestamp replaceXtFromQuery(String extractQuery) throws AppException {
		Timestamp currentDate = null;
		try {
			if (extractQuery.toUpperCase().indexOf("<XT/>") != -1) {
				currentDate = new Timestamp(DateUtilities.getCurrentTimeAsUTC());
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceXtFromQuery", exception.getMessage(), exception);
		}
		return currentDate;
	}

	/**
	 * Same check as replaceXtFromQuery, for "<TF/>" in any letter case.
	 */
	public Timestamp replaceTfFromQuery(String extractQuery) throws AppException {
		Timestamp currentDate = null;
		try {
			if (extractQuery.toUpperCase().indexOf("<TF/>") != -1) {
				currentDate = new Timestamp(DateUtilities.getCurrentTimeAsUTC());
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceTfFromQuery", exception.getMessage(), exception);
		}
		return currentDate;
	}

	/**
	 * For type SQL the delimiter picks which marker becomes "?": "{TF}" replaces every
	 * case-insensitive {TF}, and any other delimiter replaces {XT}. A null extractType throws
	 * NullPointerException, which is wrapped.
	 */
	private String replaceTimeFormatInQuery(String extractQuery, String delimiter, String extractType) throws AppException {
		try {
			if (extractType.equalsIgnoreCase("SQL")) {
				if (delimiter.equals("{TF}")) {
					extractQuery = extractQuery.replaceAll("(?i)\\{TF\\}", "?");
				} else {
					extractQuery = extractQuery.replaceAll("(?i)\\{XT\\}", "?");
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceDateInQuery", exception.getMessage(), exception);
		}
		return extractQuery;
	}

	/**
	 * Numbers the bracket contents 1…n by position and keeps duplicates. "[1:a:NUMBER:Y] and
	 * [2:b:DATE:N]" gives {1:"1:a:NUMBER:Y", 2:"2:b:DATE:N"}. A query with no bracket pair returns
	 * null, not an empty map.
	 */
	public HashMap<Integer, String> getInputParameters(String query) throws AppException {
		String[] inputParameters = null;
		HashMap<Integer, String> inputParameterHashMap = null;
		try {
			inputParameters = StringUtils.substringsBetween(query, "[", "]");
			if (inputParameters != null) {
				inputParameterHashMap = new LinkedHashMap<Integer, String>();
				for (int i = 1; i <= inputParameters.length; i++) {
					inputParameterHashMap.put(i, inputParameters[i - 1]);
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParameters", exception.getMessage(), exception);
		}
		return inputParameterHashMap;
	}

	/**
	 * Turns each entry from formInputParameters into bind values keyed 1, 2, 3 in the same order
	 * as the "?" marks. It rewrites the executable query to match. Each bracket entry has the form
	 * "index:name:dataType:mandatory". Each bind value is stored as "value,dataType" and split on
	 * the last comma when it is bound.
	 */
	public ExtractVO replaceInputParametersWithValues(HashMap<Integer, String> inputParameterHashMap, ExtractVO extractVO) throws AppException, BusinessException {
		boolean doesParameterValueAvailable = false;
		String parameterValue = "";
		String rawInputParameter = "";
		String executableQuery = "";
		String newParameterName = "";
		String dataType = "";
		String delimiterQuery = "";
		InputParameterVO inputParameterVO = null;
		String[] rawInputParameterElements = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		HashMap<Integer, Object> inputParameterHashMapData = null;
		int validParameterIndex = 0;
		String[] parameterValueArray = null;
		String userInputPattern = "";
		String splitStringAfterUserInput = "";
		String[] splittedStringArray = null;
		boolean isINOperatorExist = false;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		String questionMarks = "";

		int INOperatorCountCaptilize = 0;
		int inOperatorCountLowerCase = 0;
		int counter = 0;
		String TFValue = "";

		try {
			// validParameterIndex counts binds across all tokens, {TF} ones included. So the bind
			// numbers follow the order of "?" markers once execute turns {TF} into "?".
			inputParameterHashMapData = new LinkedHashMap<Integer, Object>();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			for (Map.Entry<Integer, String> inputParameter : inputParameterHashMap.entrySet()) {

				rawInputParameter = inputParameter.getValue();
				// A {TF} occurrence reported by formInputParameters. It is bound with type
				// TFTimeStamp, so the CDC date is used when execute has one. The fixed text is
				// bound as a String only when that date is null.
				if (rawInputParameter.equals("TF")) {

					TFValue = "1900-01-01 00:00:00.0";
					validParameterIndex++;

					inputParameterHashMapData.put(validParameterIndex, TFValue + "," + "TFTimeStamp");

					continue;
				}

				// Parameter tokens need at least four colon-separated parts, because the mandatory
				// flag at index 3 is read below. Shorter tokens fail with an index error, wrapped
				// as AppException.
				rawInputParameterElements = rawInputParameter.split(":");
				newParameterName = rawInputParameterElements[1];
				dataType = rawInputParameterElements[2];
				// Values are looked up by name in the SQL parameter list. A token whose name is
				// not in the list binds nothing, and its bracket text stays in the query.
				for (int i = 0; i < extractVO.getSqlInputParameterList().size(); i++) {
					inputParameterVO = extractVO.getSqlInputParameterList().get(i);
					if (newParameterName.equals(inputParameterVO.getParameterName())) {
						// Re-read on every match, because earlier tokens have already stored their
						// rewritten text on the VO.
						executableQuery = extractVO.getExecutableQuery();
						doesParameterValueAvailable = inputParameterVO.getParameterValue() != null && !inputParameterVO.getParameterValue().equals("");
						// A mandatory parameter ("Y" in any case) with no value stops the whole
						// substitution with a BusinessException, and no bind map is stored.
						if ((doesParameterValueAvailable == false) && rawInputParameterElements[3].equalsIgnoreCase("Y")) {
							messageVO = new MessageVO();
							messageVO.setType(MessageType.ERROR);
							messageVO.setCode("APP4_0054");
							businessException = new BusinessException();
							businessException.setMessageVO(messageVO);
							throw businessException;
						}
						if (doesParameterValueAvailable) {
							parameterValue = inputParameterVO.getParameterValue();
							// A value wrapped in quotes, such as "'A','B'", loses every single
							// quote and becomes "A,B". Values not wrapped in quotes keep their
							// quotes here and are handled per element further down.
							if (org.apache.commons.exec.util.StringUtils.isQuoted(parameterValue.trim())) {
								parameterValue = parameterValue.replaceAll("\\'", "").trim();
							}
							parameterValueArray = parameterValue.split(",");

							userInputPattern = rawInputParameter;
							// A cheap pre-check. It also counts words such as " INNER" or "
							// index", so the word check below decides whether this parameter
							// really follows IN.
							INOperatorCountCaptilize = StringUtils.countMatches(executableQuery, " IN");
							inOperatorCountLowerCase = StringUtils.countMatches(executableQuery, " in");
							counter = 0;

							if (INOperatorCountCaptilize > 0 || inOperatorCountLowerCase > 0) {

								// Takes the text before this token's bracket, collapses whitespace
								// and splits it into words. This lets the loop below inspect the
								// words just before the parameter.
								splitStringAfterUserInput = StringUtils.substringBefore(executableQuery, "[" + userInputPattern);
								Pattern ptn = Pattern.compile("\\s+");
								Matcher mtch = ptn.matcher(splitStringAfterUserInput);
								splitStringAfterUserInput = mtch.replaceAll(" ");
								splittedStringArray = splitStringAfterUserInput.split(" ");

								// look back at most three words before the parameter for an IN operator
								for (int j = splittedStringArray.length - 1; j >= 0; j--) {
									counter++;
									if (counter > 3) {
										break;
									}
									// For "WHERE s IN ([1:s:VARCHAR:Y])" the last words are "("
									// and then "IN", so the match comes on the second word. "IN(["
									// ends with the word "IN(", which matches directly.
									if (splittedStringArray[j].equalsIgnoreCase("IN")) {
										isINOperatorExist = true;
										break;
									} else if (splittedStringArray[j].equalsIgnoreCase("IN(")) {
										isINOperatorExist = true;
										break;
									}
								}

								// Only an IN list with several comma-separated values is expanded.
								// A single value, or several values without IN, goes to the
								// single-marker branch.
								if (parameterValueArray != null && parameterValueArray.length > 1 && isINOperatorExist) {

									// The marker text for the whole value array comes from
									// DataExtractJoinDAO and replaces the bracket token once,
									// further down.
									questionMarks = dataExtractJoinDAO.initiateQuestionMark(parameterValueArray);

									for (int l = 0; l < parameterValueArray.length; l++) {

										if (org.apache.commons.exec.util.StringUtils.isQuoted(parameterValueArray[l])) {
											// Elements that are quoted on their own lose their
											// single quotes. For "A,'B'" the second element
											// becomes "B".
											parameterValueArray[l] = parameterValueArray[l].replaceAll("\\'", "");
										}
										validParameterIndex++;
										// Each list element gets its own consecutive position with
										// the token's type. After one earlier bind, "A,B" of type
										// VARCHAR adds {2:"A,VARCHAR", 3:"B,VARCHAR"}.
										inputParameterHashMapData.put(validParameterIndex, parameterValueArray[l] + "," + dataType);

									}

									// replaceOnce swaps only the leftmost remaining copy.
									// formInputParameters lists a repeated token once per
									// occurrence, so each occurrence is handled in order.
									executableQuery = StringUtils.replaceOnce(executableQuery, "[" + rawInputParameter + "]", questionMarks);
								} else {
									// When the value is not expanded, it is bound whole. "A,B" of
									// type VARCHAR is stored as "A,B,VARCHAR", and the later split
									// on the last comma turns it back into "A,B".
									executableQuery = StringUtils.replaceOnce(executableQuery, "[" + rawInputParameter + "]", "?");
									validParameterIndex++;
									inputParameterHashMapData.put(validParameterIndex, parameterValue + "," + dataType);
								}

								// The flag is declared outside the token loop. Resetting it keeps
								// one token's IN match from expanding a later token.
								isINOperatorExist = false;

							} else {
								executableQuery = StringUtils.replaceOnce(executableQuery, "[" + rawInputParameter + "]", "?");
								validParameterIndex++;
								inputParameterHashMapData.put(validParameterIndex, parameterValue + "," + dataType);
							}
							// An optional ("N") parameter that has a value keeps its condition, so
							// the first '{' and first '}' are removed. {TF} is masked first so its
							// braces survive. "x > {TF} {AND b = ?}" becomes "x > <TF/> AND b = ?"
							// and then "x > {TF} AND b = ?".
							if (rawInputParameterElements[3].equalsIgnoreCase("N")) {
								if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(executableQuery).find()) {
									delimiterQuery = executableQuery.replaceAll("(?i)\\{TF\\}", "<TF/>");
								} else
									delimiterQuery = executableQuery;
								delimiterQuery = delimiterQuery.replaceFirst("\\{", "");
								delimiterQuery = delimiterQuery.replaceFirst("\\}", "");
								if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(executableQuery).find()) {
									// The mask is turned back into {TF} only when the query held
									// {TF} before.
									executableQuery = delimiterQuery.replace("<TF/>", "{TF}");
								} else
									executableQuery = delimiterQuery;
							}
							extractVO.setExecutableQuery(executableQuery);
							break;
						}
						// Reached when the parameter has no value and is not mandatory. If the
						// token is still in the text, expelOptionalCondition removes the first
						// brace block from the VO's query.
						if (executableQuery.indexOf(rawInputParameter) > -1) {
							executableQuery = expelOptionalCondition(inputParameterVO.getParameterValue(), inputParameterVO.getIsMandatory(), extractVO.getExecutableQuery());
							extractVO.setExecutableQuery(executableQuery);
						}
						break;
					}
				}
			}
			// The ordered bind map is stored for execute and getRecordCount, which split each
			// entry on its last comma when binding.
			extractVO.setInputParameterHashMap(inputParameterHashMapData);
		} catch (BusinessException buzinessException) {
			throw buzinessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceInputParametersWithValues", exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * Drops an optional condition whose value is missing. This happens only when isMandatory is
	 * "N" (any case) and the value is null or empty. {TF} is masked as "<TF/>" for the duration,
	 * so its braces are not mistaken for the block.
	 */
	public String expelOptionalCondition(String parameterValue, String isMandatory, String extractQuery) throws AppException {
		boolean isNonMandatoryAndNull = false;
		int numberOfCurlyBraces = 0;
		String rawInputParameter = "";
		StringTokenizer curlyTokenizer = null;
		String delimiterQuery = null;
		try {
			if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(extractQuery).find()) {
				delimiterQuery = extractQuery.replaceAll("(?i)\\{TF\\}", "<TF/>");
			} else
				delimiterQuery = extractQuery;
			isNonMandatoryAndNull = isMandatory.equalsIgnoreCase("N") && (parameterValue == null || parameterValue.equals(""));

			if (isNonMandatoryAndNull) {
				curlyTokenizer = new StringTokenizer(delimiterQuery, "{}");
				numberOfCurlyBraces = curlyTokenizer.countTokens();
				if (numberOfCurlyBraces > 0) {
					// Takes everything from the first '{' to the first '}', inclusive, and removes
					// every identical copy of that text. "WHERE 1=1 {AND b = [2:b:NUMBER:N]}"
					// becomes "WHERE 1=1 ".
					rawInputParameter = delimiterQuery.substring(delimiterQuery.indexOf("{"), delimiterQuery.indexOf("}") + 1);
					delimiterQuery = delimiterQuery.replace(rawInputParameter, "");
				}
				if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(extractQuery).find()) {
					delimiterQuery = delimiterQuery.replace("<TF/>", "{TF}");
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "expelOptionalCondition", exception.getMessage(), exception);
		}
		return delimiterQuery;
	}

	/**
	 * Resets the executable query to the stored SQL text, so repeated calls start from the
	 * original brackets. It then tokenizes that text and substitutes values only when the SQL
	 * parameter list has entries. Otherwise the query keeps its bracket tokens and {TF} markers,
	 * and no bind map is set.
	 */
	@Override
	public ExtractVO replaceInputParameterValuesInQuery(ExtractVO extractVO) throws AppException, BusinessException {
		boolean isSqlInputParameterListAvailable = false;
		HashMap<Integer, String> inputParameterHashMap = null;
		SQLExtractVO sqlExtractVO = null;
		try {
			sqlExtractVO = (SQLExtractVO) extractVO;
			inputParameterHashMap = new LinkedHashMap<Integer, String>();
			inputParameterHashMap = formInputParameters(sqlExtractVO.getQuery());
			extractVO.setExecutableQuery(sqlExtractVO.getQuery());
			isSqlInputParameterListAvailable = extractVO.getSqlInputParameterList() != null && extractVO.getSqlInputParameterList().size() > 0;
			if (isSqlInputParameterListAvailable) {
				extractVO = replaceInputParametersWithValues(inputParameterHashMap, extractVO);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceInputParameterValuesInQuery", exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * Lists {TF} markers and bracket tokens in the order they appear, keyed 0, 1, 2…. Each pass
	 * finds the first of each in the remaining text, consumes the earlier one, and cuts the text
	 * after it. A start index of 0 also means "not found".
	 */
	public HashMap<Integer, String> formInputParameters(String query) throws AppException {
		HashMap<Integer, String> inputParameterHashMap = null;
		Pattern p;
		Matcher m;
		String value = "";
		int tfCount = 0;
		int userInputCount = 0;
		int totalCount = 0;
		int tfIndex = 0;
		int patternIndex = 0;
		int endIndex = 0;
		try {
			inputParameterHashMap = new LinkedHashMap<Integer, String>();
			// The pass count is the {TF} count plus the number of '[' characters. Every '['
			// therefore adds one pass, including one inside a string literal.
			tfCount = StringUtils.countMatches(query.toUpperCase(), "{TF}");
			userInputCount = StringUtils.countMatches(query, "[");
			totalCount = tfCount + userInputCount;

			for (int i = 0; i < totalCount; i++) {
				tfIndex = 0;
				patternIndex = 0;
				p = Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE);
				m = p.matcher(query);
				if (m.find()) {
					tfIndex = m.start();
					System.out.println("tfIndex" + tfIndex);
				}
				Pattern p1 = Pattern.compile(Pattern.quote("["));
				Matcher m1 = p1.matcher(query);
				if (m1.find()) {
					patternIndex = m1.start();
					System.out.println("patternIndex" + patternIndex);
				}
				// Example: "SELECT * FROM t WHERE d > {TF} AND id = [1:id:NUMBER:Y]". In the first
				// pass {TF} comes before "[", so "TF" is recorded and the text is cut after it. In
				// the second pass no {TF} is found, so "1:id:NUMBER:Y" is recorded.
				if (tfIndex > 0 && patternIndex > 0) {
					if (tfIndex > patternIndex) {
						// Takes the text after the first "[" and up to the next "]" as the token.
						// The remaining text starts just inside that bracket.
						query = StringUtils.substringAfter(query, "[");
						endIndex = query.indexOf("]");
						value = StringUtils.substring(query, 0, endIndex);
					} else {
						query = query.substring(tfIndex + "{TF}".length());
						value = "TF";
					}
				} else if (tfIndex == 0) {
					query = StringUtils.substringAfter(query, "[");
					endIndex = query.indexOf("]");
					value = StringUtils.substring(query, 0, endIndex);
				} else {
					query = query.substring(tfIndex + "{TF}".length());
					value = "TF";
				}
				inputParameterHashMap.put(i, value);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formInputParameters", exception.getMessage(), exception);
		}
		return inputParameterHashMap;
	}

	/**
	 * Counts the rows of the prepared query on a separate connection opened here, which the
	 * finally block closes. The connection field is not used. {TF} markers are bound to
	 * 01-JAN-1900 rather than to the recorded CDC date. AppException passes through, and other
	 * failures become a BusinessException with a code message and a generic failure message.
	 */
	public int getRecordCount(ExtractVO extractVO) throws AppException, BusinessException {
		int recordCount = 0;
		int parameterIndex = 0;
		int delimiterCount = 0;
		String query = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		AppConnectionContract appConnectionContract = null;
		StringBuffer selectQuery = null;
		Timestamp replaceDate = null;
		java.util.Date initialDate = null;
		List<MessageVO> messageVOList = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		String userInputValueWithDataType = "";
		String userInputValueArray[] = null;
		try {
			selectQuery = new StringBuffer();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(extractVO.getAppConnectionId(), extractVO.getOrgId());
			connection = (Connection) appConnectionContract.establishConnection(extractVO.getAppConnectionId(), extractVO.getOrgId());
			// Runs only when the text still holds {TF}. The four-argument rewrite is used, so only
			// type SQL turns the markers into "?".
			if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(extractVO.getExecutableQuery()).find()) {
				query = replaceXtTfFormat(extractVO.getExecutableQuery(), extractVO.getExtractId(), extractVO.getExtractType(), extractVO.getOrgId());
				initialDate = DateUtilities.convertStringDateToSql("01-JAN-1900", "dd-MMM-yyyy");
				replaceDate = new java.sql.Timestamp(initialDate.getTime());
			} else
				query = extractVO.getExecutableQuery();
			// Wraps the query as " SELECT  COUNT(1) AS ROW_COUNT FROM (<query> ) RECORD_COUNT".
			// The inner query's bind positions stay unchanged.
			selectQuery.append(" SELECT ");
			selectQuery.append(" COUNT(1) AS ROW_COUNT");
			selectQuery.append(" FROM (");
			selectQuery.append(query);
			selectQuery.append(" )");
			selectQuery.append(" RECORD_COUNT");
			System.out.println("get Record count select query" + selectQuery);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			if (extractVO.getInputParameterHashMap() != null && extractVO.getInputParameterHashMap().size() > 0) {
				for (Integer inputParameterIndex : extractVO.getInputParameterHashMap().keySet()) {
					// Same "value,dataType" split on the last comma as in the four-argument
					// executeQuery. Positions follow the map's iteration order.
					userInputValueWithDataType = (String) extractVO.getInputParameterHashMap().get(inputParameterIndex);
					userInputValueArray = new String[] { StringUtils.substringBeforeLast(userInputValueWithDataType, ","), StringUtils.substringAfterLast(userInputValueWithDataType, ",") };
					parameterIndex++;
					preparedStatement = formPreparedStatementBasedOnDataType(preparedStatement, userInputValueArray, parameterIndex, replaceDate);
				}
			} else {
				if (Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(extractVO.getExecutableQuery()).find()) {
					// Without an input map, every {TF} position receives the same 01-JAN-1900
					// timestamp.
					delimiterCount = StringUtils.countMatches(extractVO.getExecutableQuery().toUpperCase(), "{TF}");
					for (int i = 0; i < delimiterCount; i++) {

						parameterIndex++;
						preparedStatement.setTimestamp(parameterIndex, replaceDate);

					}
				}
			}
			resultSet = preparedStatement.executeQuery();
			// An empty result leaves the count at 0. The value is read through toString, so a
			// numeric type such as BigDecimal "125" gives 125. A count above the int range fails
			// to parse and is reported as the BusinessException.
			if (resultSet.next()) {
				recordCount = Integer.parseInt(resultSet.getObject("ROW_COUNT").toString());
			}
		} catch(AppException appException) {
			throw appException;
		} catch (Exception exception) {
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
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getRecordCount", exception.getMessage(), exception);
			}
		}
		return recordCount;
	}

	/**
	 * Builds one column VO per result column. The label is read from the wrapper with a 0-based
	 * index and the SQL type from the JDBC metadata at index+1. A label that matches a stored
	 * column, compared case-sensitively, keeps that column's extract id and column id. Stored
	 * columns missing from the result are not carried over.
	 */
	public List<ExtractColumnVO> getColumnNameAndDataTypeList(AppResultSet appResultSet, ExtractVO extractVO) throws AppException {
		boolean isExistingExtractColumnMapAvailable = false;
		List<ExtractColumnVO> extractColumnVOList = null;
		ExtractColumnVO extractColumnVO = null;
		ExtractColumnVO tempExtractColumnVO = null;
		JDBCResultSetMetaData jdbcResultSetMetaData = null;
		int columnCount = 0;
		List<ExtractColumnVO> tempExtractColumnVOList = null;
		Map<String, ExtractColumnVO> existingExtractColumnMap = null;
		try {
			jdbcResultSetMetaData = (JDBCResultSetMetaData) appResultSet.getMetaData();
			extractColumnVOList = new ArrayList<ExtractColumnVO>();
			columnCount = appResultSet.getMetaData().getColumnCount();
			tempExtractColumnVOList = extractVO.getExtractColumnList();
			if (tempExtractColumnVOList != null && tempExtractColumnVOList.size() > 0) {
				// Duplicate stored column names make uniqueIndex throw, which is wrapped as
				// AppException.
				existingExtractColumnMap = convertColumnListToMap(tempExtractColumnVOList);
			}
			String columnName = "";
			isExistingExtractColumnMapAvailable = existingExtractColumnMap != null && existingExtractColumnMap.size() > 0;
			for (int i = 0; i < columnCount; i++) {
				extractColumnVO = new ExtractColumnVO();
				columnName = appResultSet.getMetaData().getColumnLabel(i);
				if (isExistingExtractColumnMapAvailable && existingExtractColumnMap.containsKey(columnName)) {
					tempExtractColumnVO = existingExtractColumnMap.get(columnName);
					extractColumnVO.setExtractId(tempExtractColumnVO.getExtractId());
					extractColumnVO.setExtractColumnId(tempExtractColumnVO.getExtractColumnId());
					extractColumnVO.setColumnName(columnName);
					extractColumnVO.setDataType(jdbcResultSetMetaData.getResultSetMetaData().getColumnType(i + 1));
					extractColumnVOList.add(extractColumnVO);
				} else {
					extractColumnVO.setColumnName(columnName);
					extractColumnVO.setDataType(jdbcResultSetMetaData.getResultSetMetaData().getColumnType(i + 1));
					extractColumnVOList.add(extractColumnVO);
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnNameAndDataTypeList", exception.getMessage(), exception);
		}
		return extractColumnVOList;
	}

	/**
	 * Indexes stored columns by name with Guava's uniqueIndex. It rejects duplicate or null names.
	 */
	private Map<String, ExtractColumnVO> convertColumnListToMap(List<ExtractColumnVO> existingInputParameterList) throws AppException {
		Map<String, ExtractColumnVO> existingExtractColumnMap = null;
		try {
			existingExtractColumnMap = Maps.uniqueIndex(existingInputParameterList.iterator(), new Function<ExtractColumnVO, String>() {
				@Override
				public String apply(ExtractColumnVO from) {
					return from.getColumnName();
				}
			});
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "convertColumnListToMap", exception.getMessage(), exception);
		}
		return existingExtractColumnMap;
	}

	/**
	 * Joins the SQL, anonymous-block and procedure lists, in that order, into a new general list.
	 * The source lists are not cleared. If all three are empty, the VO's existing general list is
	 * left as it was.
	 */
	public ExtractVO mergeInputParameterList(ExtractVO extractVO) throws AppException {
		boolean isNotNull = false;
		boolean isSqlInputParameterListNotNull = false;
		boolean isAnonymousInputParameterListNotNull = false;
		boolean isProcedureInputParameterListNotNull = false;
		List<InputParameterVO> inputParameterVOList = null;
		try {
			inputParameterVOList = new ArrayList<InputParameterVO>();
			isSqlInputParameterListNotNull = (extractVO.getSqlInputParameterList() != null) && (extractVO.getSqlInputParameterList().size() > 0);
			isAnonymousInputParameterListNotNull = (extractVO.getAnonymousBlockInputParameterList() != null) && (extractVO.getAnonymousBlockInputParameterList().size() > 0);
			isProcedureInputParameterListNotNull = (extractVO.getProcedureInputParameterList() != null) && (extractVO.getProcedureInputParameterList().size() > 0);
			if (isSqlInputParameterListNotNull) {
				inputParameterVOList.addAll(extractVO.getSqlInputParameterList());
			}
			if (isAnonymousInputParameterListNotNull) {
				inputParameterVOList.addAll(extractVO.getAnonymousBlockInputParameterList());
			}
			if (isProcedureInputParameterListNotNull) {
				inputParameterVOList.addAll(extractVO.getProcedureInputParameterList());
			}
			isNotNull = inputParameterVOList != null && inputParameterVOList.size() > 0;
			if (isNotNull) {
				extractVO.setInputParameterList(inputParameterVOList);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "mergeInputParameterList", exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * Returns its argument unchanged, without storing anything.
	 */
	public AppVO save(AppVO appVo) throws AppException, BusinessException {
		return appVo;
	}

	public List<AppVO> fetch(AppVO appVo) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	

	/**
	 * The factory picks the connection contract by connection id and organization. The result is
	 * cast to java.sql.Connection and replaces the field. A failed cast or other error is wrapped
	 * as AppException.
	 */
	public Connection establishConnection(int appConnectionId, int organizationId) throws AppException {
		AppConnectionContract appConnectionContract = null;
		try {
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, organizationId);
			this.connection = (Connection) appConnectionContract.establishConnection(appConnectionId, organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
		return connection;
	}

	/**
	 * Reads labels straight from JDBC metadata with 1-based indexes.
	 */
	public List<String> getColumnNamesWithoutSerialNumber(ResultSetMetaData resultSetMetaData) throws AppException {
		List<String> columnNameList = null;
		try {
			columnNameList = new ArrayList<String>();
			for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
				columnNameList.add(resultSetMetaData.getColumnLabel(i));
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnNamesWithoutSerialNumber", exception.getMessage(), exception);
		}
		return columnNameList;
	}

	/**
	 * The first entry is always "Sl.No", followed by every label from the wrapper.
	 */
	public List<String> getColumnNamesWithSerialNumber(AppResultSet appResultSet) throws AppException {
		List<String> columnNameList = null;
		JDBCResultSetMetaData jdbcResultSetMetaData = null;
		try {
			jdbcResultSetMetaData = (JDBCResultSetMetaData) appResultSet.getMetaData();
			columnNameList = new ArrayList<String>();
			for (int i = 0; i < jdbcResultSetMetaData.getColumnCount(); i++) {
				// "Sl.No" is added inside the loop, so a result with zero columns yields an empty
				// list. Labels are read from the wrapper with 0-based indexes.
				if (i == 0) {
					columnNameList.add("Sl.No");
				}
				columnNameList.add(jdbcResultSetMetaData.getColumnLabel(i));
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnNamesWithSerialNumber", exception.getMessage(), exception);
		}
		return columnNameList;
	}

	public List<Integer> getColumnTypes(AppResultSet appResultSet) throws AppException {
		List<Integer> dataTypeList = null;
		JDBCResultSetMetaData jdbcResultSetMetaData = null;
		try {
			jdbcResultSetMetaData = (JDBCResultSetMetaData) appResultSet.getMetaData();
			dataTypeList = new ArrayList<Integer>();
			// Returns the java.sql.Types code of each column, read from the JDBC metadata with
			// 1-based indexes.
			for (int i = 1; i <= jdbcResultSetMetaData.getColumnCount(); i++) {
				dataTypeList.add(jdbcResultSetMetaData.getResultSetMetaData().getColumnType(i));
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumnTypes", exception.getMessage(), exception);
		}
		return dataTypeList;
	}

	/**
	 * Stores caller context for later calls and always returns false. This overload sets extractId
	 * and leaves extractName and session as they were.
	 */
	@Override
	public boolean initialize(int loggedUserId, int executableId, int callerExecutionId, String callerObjectType, int orgId, String sprintName) throws AppException {
		boolean isProcessCompleted = false;
		this.extractId = executableId;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.sprintName = sprintName;
		this.loggedUserId = loggedUserId;
		this.orgId = orgId;
		return isProcessCompleted;
	}

	/**
	 * Runs the extract with the profile's organization, then passes the result set to
	 * ExtractExecutor.buildResultsFromQuery. The same VO is returned. On AppException it is first
	 * marked FAILURE with zero records.
	 */
	public AppVO executeAndBuildResultsFromQuery(ExtractVO extractVO, UserProfileVO userProfileVO) throws AppException, BusinessException {
		AppResultSet appResultSet = null;
		ExtractExecutor extractExecutor = null;
		try {
			extractExecutor = new ExtractExecutor();
			appResultSet = execute(extractVO, userProfileVO.getOrgId());
			extractExecutor.buildResultsFromQuery(extractVO, appResultSet, userProfileVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			extractVO.setResult("FAILURE");
			extractVO.setNumberOfRecords("0");
			extractVO.setLastExecutionTime("00:00:00:000");
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeAndBuildResultsFromQuery", exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * Returns 0 without running anything.
	 */
	public int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
		return 0;
	}

	public LinkedHashMap<String, ParameterVO> getOutputParamStructure() throws AppException {
		return null;
	}

	/**
	 * The fetch overloads below return null.
	 */
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String updatedUser) throws AppException {
		return null;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	/**
	 * Fetches the extract by the id from initialize and takes the mode entry out of the caller's
	 * map. The remaining entries become parameter values for the stored query, which is then
	 * tokenized, substituted and run. The result comes back under the key "AppResultSet". Only
	 * AppException passes through unchanged.
	 */
	@Override
	public LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParameterMap, int organizationId) throws AppException {
		String dataRefreshMode = null;
		ParameterVO parameterVO = null;
		String dataExtractionModeKeyName = "Extract Params#DATA_EXTRACTION_MODE";
		AppResultSet appResultSet = null;
		LinkedHashMap<String, ParameterVO> outputParameterMap = new LinkedHashMap<>();
		HashMap<Integer, String> inputParameterHashMap = null;
		ExtractVO extractVO = null;
		Extract extract = new Extract();
		List<InputParameterVO> comparedInputParameterList = null;
		try {
			if (inputParameterMap != null && inputParameterMap.size() > 0) {
				if (inputParameterMap.containsKey(dataExtractionModeKeyName)) {
					parameterVO = inputParameterMap.get(dataExtractionModeKeyName);
					dataRefreshMode = (String) parameterVO.getParameterValue();
					// The mode entry is removed from the caller's own map, so it is not turned
					// into a query parameter below. The caller sees the map without it.
					inputParameterMap.remove(dataExtractionModeKeyName, inputParameterMap.get(dataExtractionModeKeyName));
				}
			}
			extractVO = (ExtractVO) extract.fetch(extractId, organizationId);
			if (dataRefreshMode != null) {
				extractVO.setExtractionMode(dataRefreshMode);
			}
			// Always starts from the stored SQL text. The cast requires a SQLExtractVO.
			extractVO.setExecutableQuery(((SQLExtractVO)extractVO).getQuery());
			inputParameterHashMap = formInputParameters(extractVO.getExecutableQuery());
			comparedInputParameterList = comparedInputParameterList(inputParameterMap);
			extractVO.setInputParameterList(comparedInputParameterList);
			// Both lists refer to the same list object. execute copies the SQL list before
			// clearing it, so the general list keeps its entries.
			extractVO.setSqlInputParameterList(comparedInputParameterList);
			extractVO = replaceInputParametersWithValues(inputParameterHashMap, extractVO);
			extractVO.setCallerObjectType(callerObjectType);
			extractVO.setCallerExecutionId(callerExecutionId);
			extractVO.setLoggedUserId(loggedUserId);
			// The VO's orgId comes from initialize, while execute below uses the organizationId
			// argument for the connection and the execution record.
			extractVO.setOrgId(orgId);
			appResultSet = execute(extractVO, organizationId);
			parameterVO = new ParameterVO();
			parameterVO.setParameterValue(appResultSet);
			outputParameterMap.put("AppResultSet",parameterVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SQLExtractExecutor", "executeAsSync", exception.getMessage(), exception);
		}
		return outputParameterMap;
	}

	/**
	 * Converts each ParameterVO, in map order, into an InputParameterVO. The display name becomes
	 * the name that replaceInputParametersWithValues matches against token names. A non-String
	 * value fails the cast and is wrapped as AppException. A null map gives an empty list.
	 */
	public List<InputParameterVO> comparedInputParameterList(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
		List<InputParameterVO> comparedInputParameterList = null;
		Collection<ParameterVO> parameterMapCollection = null;
		InputParameterVO inputParameterVO = null;
		ParameterVO parameterVO = null;
		FileUtil fileUtil = null;
		try {
			fileUtil = new FileUtil();
			comparedInputParameterList = new ArrayList<InputParameterVO>();
			if (inputParameterMap != null) {
				parameterMapCollection = inputParameterMap.values();
				Iterator<ParameterVO> parameterMapIterator = parameterMapCollection.iterator();
				while (parameterMapIterator.hasNext()) {
					inputParameterVO = new InputParameterVO();
					parameterVO = parameterMapIterator.next();
					inputParameterVO.setParameterName(parameterVO.getParameterDisplayName());
					inputParameterVO.setParameterIndex(parameterVO.getParameterIndex());
					inputParameterVO.setParameterValue((String) parameterVO.getParameterValue());
					inputParameterVO.setIsMandatory(parameterVO.getIsMandatory());
					// The declared type is mapped through FileUtil.getDataTypeFromEnum before it
					// is stored.
					inputParameterVO.setDataType(fileUtil.getDataTypeFromEnum(parameterVO.getDataType()));
					comparedInputParameterList.add(inputParameterVO);
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "ComparedInputParameterList", exception.getMessage(), exception);
		}
		return comparedInputParameterList;
	}

	/**
	 * Simpler substitution over the general input list. A token with a value becomes "?" and adds
	 * one "value,dataType" bind. An optional token with a value loses the first '{' and '}'. A
	 * token without a value goes through expelOptionalCondition. The rewritten query is returned,
	 * and only the bind map is stored on the VO.
	 */
	public String replaceInputParameters(HashMap<Integer, String> inputParameterHashMap, ExtractVO extractVO) throws AppException {
		boolean doesParameterValueAvailable = false;
		String dataType = "";
		String rawInputParameter = "";
		String executableQuery = "";
		String newParameterName = null;
		InputParameterVO inputParameterVO = null;
		String[] rawInputParameterElements = null;
		HashMap<Integer, Object> inputParameterHashMapData = null;
		String parameterValue = "";
		int validParameterIndex = 0;
		try {
			inputParameterHashMapData = new LinkedHashMap<Integer, Object>();
			executableQuery = extractVO.getExecutableQuery();
			if (inputParameterHashMap != null) {
				for (Map.Entry<Integer, String> inputParameter : inputParameterHashMap.entrySet()) {
					rawInputParameter = inputParameter.getValue();
					rawInputParameterElements = rawInputParameter.split(":");
					newParameterName = rawInputParameterElements[1];
					dataType = rawInputParameterElements[2];
					for (int i = 0; i < extractVO.getInputParameterList().size(); i++) {
						inputParameterVO = extractVO.getInputParameterList().get(i);
						if (newParameterName.equals(inputParameterVO.getParameterName())) {
							doesParameterValueAvailable = inputParameterVO.getParameterValue() != null && !inputParameterVO.getParameterValue().equals("");
							if (doesParameterValueAvailable) {
								parameterValue = inputParameterVO.getParameterValue();
								if (org.apache.commons.exec.util.StringUtils.isQuoted(parameterValue.trim())) {
									parameterValue = parameterValue.replaceAll("\\'", "").trim();
								}
								// String.replace changes every occurrence of the bracket token,
								// not just the first.
								executableQuery = executableQuery.replace("[" + rawInputParameter + "]", "?");
								validParameterIndex++;
								inputParameterHashMapData.put(validParameterIndex, parameterValue + "," + dataType);
								// Unlike replaceInputParametersWithValues, {TF} is not masked here
								// before the first brace pair is removed.
								if (rawInputParameterElements[3].equalsIgnoreCase("N")) {
									executableQuery = executableQuery.replaceFirst("\\{", "");
									executableQuery = executableQuery.replaceFirst("\\}", "");
								}
								break;
							}
							if (executableQuery.indexOf(rawInputParameter) > -1) {
								executableQuery = expelOptionalCondition(inputParameterVO.getParameterValue(), inputParameterVO.getIsMandatory(), executableQuery);
							}
							break;
						}
					}
				}
			}
			extractVO.setInputParameterHashMap(inputParameterHashMapData);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceInputParameters", exception.getMessage(), exception);
		}
		return executableQuery;
	}

	/**
	 * Maps each parameter's name, not its display name, to its raw value in map order. A later
	 * entry with the same name overwrites the value but keeps the first position.
	 */
	public LinkedHashMap<String, Object> getExtractInputParameterVOList(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
		Collection<ParameterVO> parameterMapCollection = null;
		ParameterVO parameterVO = null;
		LinkedHashMap<String, Object> inputParameterVOMap = null;
		try {
			inputParameterVOMap = new LinkedHashMap<String, Object>();
			if (inputParameterMap != null) {
				parameterMapCollection = inputParameterMap.values();
				Iterator<ParameterVO> parameterMapIterator = parameterMapCollection.iterator();
				while (parameterMapIterator.hasNext()) {
					parameterVO = parameterMapIterator.next();
					inputParameterVOMap.put(parameterVO.getParameterName(), parameterVO.getParameterValue());
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getExtractInputParameterVOList", exception.getMessage(), exception);
		}
		return inputParameterVOMap;
	}
	
	/**
	 * Loads the parameter structure for the stored extract id and name. If a session was supplied
	 * through initialize, it is used and left open. Otherwise one is opened for orgId and closed
	 * in the finally block. Every exception is wrapped as AppException.
	 */
	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(int orgId) throws AppException {
		boolean isSessionCreatedHere = false;
		Extract extract = null;
		LinkedHashMap<String, ParameterVO> parameterVOMap = null;
		try {
			extract = new Extract();
			if (session == null) {
				session = HibernateUtils.getHibernateSession(orgId);
				isSessionCreatedHere = true;
			}
			parameterVOMap = extract.getInputParamStructure(session, this.extractId, extractName, orgId, this.callerObjectType);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParamStructure", exception.getMessage(), exception);
		} finally {
			if (isSessionCreatedHere && session != null) {
				session.close();
			}
		}
		return parameterVOMap;
	}

	/**
	 * Returns true unless an exception is thrown. The brace balance check is the step that can
	 * fail. A null query throws NullPointerException, which is wrapped as AppException.
	 */
	public boolean queryValidation(String query) throws AppException, BusinessException {
		String[] splitQuery = null;
		String afterWhereCondition = null;
		String tfString = null;
		boolean isQueryCorrect = false;
		try {
			queryValidateForNonMandatory(query);
			// Lower-cases the query and keeps the text after the first " where ". It then narrows
			// to the AND segment and then the OR segment that contain {tf}, and the last matching
			// segment wins. These segments do not affect the returned value.
			afterWhereCondition = StringUtils.substringAfter(query.trim().toLowerCase(), " WHERE ".toLowerCase());
			splitQuery = afterWhereCondition.toLowerCase().split(" AND ".toLowerCase());
			for (int i = 0; i < splitQuery.length; i++) {
				if (splitQuery[i].toLowerCase().contains("{TF}".toLowerCase())) {
					tfString = splitQuery[i];
				}
			}
			if (tfString == null || tfString.equals("")) {
				tfString = afterWhereCondition;
			}
			if (tfString != null || !tfString.equals("")) {
				splitQuery = tfString.toLowerCase().split(" OR ".toLowerCase());
				for (int i = 0; i < splitQuery.length; i++) {
					if (splitQuery[i].toLowerCase().contains("{TF}".toLowerCase())) {
						tfString = splitQuery[i];
					}
				}
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "queryValidation", exception.getMessage(), exception);
		}
		return isQueryCorrect = true;
	}

	/**
	 * Only the counts are compared, so "} x {" passes. The braces of {TF} balance each other.
	 * "{AND a = 1" gives one opening and no closing brace and raises a BusinessException.
	 */
	private void queryValidateForNonMandatory(String query) throws AppException, BusinessException {
		BusinessException businessException = null;
		MessageVO messageVO = null;
		int numberOfopenCurlyBraces = 0;
		int numberOfcloseCurlyBraces = 0;
		try {
			messageVO = new MessageVO();
			businessException = new BusinessException();
			numberOfopenCurlyBraces = StringUtils.countMatches(query.trim(), "{");
			numberOfcloseCurlyBraces = StringUtils.countMatches(query.trim(), "}");
			if (numberOfopenCurlyBraces != numberOfcloseCurlyBraces) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0057");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "queryValidateForNonMandatory", exception.getMessage(), exception);
		}
	}

	/**
	 * The two overloads below return without doing anything.
	 */
	public void executeQuery(String query, int count) {
		return;
	}

	public void executeQuery(String query, HashMap<Integer, Object> inputParameterHashMap, int count) {
		return;
	}

	/**
	 * Returns false without updating anything.
	 */
	public boolean updateCdcColumnValue(int jobexecutionId, int orgId) throws AppException {
		return false;
	}

	/**
	 * Passes the extract name, loop index, profile and the fixed tag "XTR" to
	 * AppExtractFileServerUtil.
	 */
	public void readFileFromLocal(ExtractVO extractVO, int loopIndex, UserProfileVO userProfileVO) throws AppException {
		AppExtractFileServerUtil appExtractFileServerUtil = null;
		try {
			appExtractFileServerUtil = new AppExtractFileServerUtil();
			appExtractFileServerUtil.readFileFromLocal(extractVO.getExtractName(), loopIndex, userProfileVO, "XTR");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "readFileFromLocal", exception.getMessage(), exception);
		}
	}

	public byte[] frameFileName(ExtractVO extractVO, int loopIndex, UserProfileVO userProfileVO) throws AppException {
		byte[] fileData = null;
		int noOfRecords = 0;
		AppExtractFileServerUtil appExtractFileServerUtil = null;
		try {
			appExtractFileServerUtil = new AppExtractFileServerUtil();
			// The VO's record count must be numeric text. Null or "abc" throws
			// NumberFormatException, which is wrapped as AppException.
			noOfRecords = Integer.parseInt(extractVO.getNumberOfRecords());
			fileData = appExtractFileServerUtil.frameFileName(extractVO.getExtractName(), loopIndex, userProfileVO, "XTR", noOfRecords);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameFileName", exception.getMessage(), exception);
		}
		return fileData;
	}

	public byte[] getFileFromServer(String name, UserProfileVO userProfileVO) throws AppException {
		byte[] fileData = null;
		AppExtractFileServerUtil appExtractFileServerUtil = null;
		try {
			appExtractFileServerUtil = new AppExtractFileServerUtil();
			// Uses the same "XTR" tag as the other file-server helpers in this class.
			fileData = appExtractFileServerUtil.getFileFromServer(name, userProfileVO, "XTR");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getFileFromServer", exception.getMessage(), exception);
		}
		return fileData;
	}

	@Override
	public boolean initialize(int loggedUserId, String name, int callerExecutionId, String callerObjectType, int orgId, String sprintName) throws AppException {
		boolean isProcessCompleted = false;
		this.extractName = name;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.sprintName = sprintName;
		this.loggedUserId = loggedUserId;
		this.orgId = orgId;
		return isProcessCompleted;
	}

	@Override
	public boolean initialize(Session session, int loggedUserId, int extractId, int callerExecutionId, String callerObjectType, int orgId, String sprintName) throws AppException {
		boolean isProcessCompleted = false;
		this.extractId = extractId;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.sprintName = sprintName;
		this.loggedUserId = loggedUserId;
		this.orgId = orgId;
		this.session = session;
		return isProcessCompleted;
	}

	@Override
	public boolean initialize(Session session, int loggedUserId, String name, int callerExecutionId, String callerObjectType, int orgId, String sprintName) throws AppException {
		boolean isProcessCompleted = false;
		this.extractName = name;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.sprintName = sprintName;
		this.loggedUserId = loggedUserId;
		this.orgId = orgId;
		this.session = session;
		return isProcessCompleted;
	}


	/**
	 * getStatus, buildResultsFromQuery and the session-based updateCdcColumnValue below return
	 * null or false without doing any work.
	 */
	public JobExecutionStatusVO getStatus(int jobexecutionId) throws AppException {
		return null;
	}

	
	public ExtractVO buildResultsFromQuery(ExtractVO extractVO, AppResultSet appResultSet, UserProfileVO userProfileVO) throws AppException {
		return null;
	}


	public boolean updateCdcColumnValue(Session session, int extractId) throws AppException {
		return false;
	}

	/**
	 * Removes, rather than returns, the entry for extractName from the shared map held by
	 * AppDataCoreConstants. It does nothing when that map is empty. A null map throws
	 * NullPointerException, which is wrapped as AppException.
	 */
	public void getThreadObject(String extractName) throws AppException {
		Map<String,SlickGridDataWritingProcess> threadObject = null;
		try {
			threadObject = AppDataCoreConstants.getThreadobject();
			if(threadObject.size() > 0) {
			threadObject.remove(extractName);
			System.out.println("Thread Object Removed Sucessfully");
			}
			System.out.println("End of Thread Object Removing");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getThreadObject", exception.getMessage(), exception);
		}
	    
		
	}

}
