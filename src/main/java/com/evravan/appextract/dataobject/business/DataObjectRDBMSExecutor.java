/*
 * Syncs one relational data object. It loads the object and its source definition, then decides
 * whether the source table already sits in the target data mart; if so it only counts rows there,
 * and if not it opens a live JDBC cursor over the source query. On either path, runtime input
 * parameters embedded in the query are first swapped for "?" markers and their values gathered
 * into an ordered map, which executeQuery binds in that order. The DataObjectSyncVO carries
 * results back: executable query, parameter values, record count and new max CDC value. On success
 * executeQuery leaves the connection, statement and result set open inside the returned result
 * set.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.business.DataExtractCompiler;
import com.evravan.appextract.dataobject.contract.DataObjectExecutorContract;
import com.evravan.appextract.dataobject.dao.DataObjectExecutorDAO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectSyncVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dbms.business.SQLExtractExecutor;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.ParameterVO;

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

/**
 * Runs relational data objects; the save, fetch and validate contract methods and the id-based
 * sync overload do no work here.
 */
public class DataObjectRDBMSExecutor extends DataObjectExecutor implements DataObjectExecutorContract {

	/**
	 * Assigned at the start of each sync call; doProcessForTableInDataMartItself logs through it,
	 * so it relies on sync having set it first.
	 */
	private AppLogger dataObjectRDBMSDeveloperLogger = null;

	/**
	 * Returns false without doing anything; syncing goes through the DataObjectSyncVO overload
	 * below.
	 */
	@Override
	public boolean sync(int dataObjectId, String dataSyncMode, int loggedUserId, int orgId) throws AppException {
		return false;
	}

	@Override
	public AppResultSet sync(DataObjectSyncVO dataObjectSyncVO) throws AppException {
		boolean isSameDataMart = false;
		String query = "";
		String methodCallingFile = "";
		DataObjectVO dataObjectVO = null;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		HashMap<String, String> dataObjectColumnMap = null;
		DataObjectColumnValidation dataObjectColumnValidation = null;
		AppResultSet appResultSet = null;
		HashMap<Integer, Object> inputParameterHashMapData = null;
		try {
			inputParameterHashMapData = new LinkedHashMap<>();
			dataObjectColumnMap = new LinkedHashMap<>();
			dataObjectColumnValidation = new DataObjectColumnValidation();
			// "SAME" makes executeQuery turn SQL failures into AppException rather than a
			// BusinessException with user messages.
			methodCallingFile = "SAME";
			dataObjectRDBMSDeveloperLogger = getLogger("XTR_DO_DEVELOPER_LOG",
					dataObjectSyncVO.getDoExecutionId(), dataObjectSyncVO.getLoggedUserId(),
					dataObjectSyncVO.getOrgId());
			dataObjectRDBMSDeveloperLogger.writeLine(" RDBMS Data Object execution process started ");

			dataObjectVO = super.fetchDataObjectVO(dataObjectSyncVO.getDataObjectId(), dataObjectSyncVO.getOrgId());
			dataObjectSourceDefinitionVO = super.fetchDataObjectSourceDefinitionVO(dataObjectSyncVO.getDataObjectId(),
					dataObjectSyncVO.getOrgId());
			// For example, data mart id 5, connection id 5, object type TABLE and endpoint
			// POSTGRESQL give true; any QUERY object gives false. The endpoint check is
			// case-sensitive, while the object type check ignores case.
			isSameDataMart = (dataObjectSyncVO.getDataMartId() == dataObjectVO.getAppConnectionId()
					&& !dataObjectSourceDefinitionVO.getObjectType().equalsIgnoreCase("QUERY"))
					&& (dataObjectVO.getEndpointName().equals("ORACLE")
							|| dataObjectVO.getEndpointName().equals("ORACLE_EBS")
							|| dataObjectVO.getEndpointName().equals("POSTGRESQL"));

			dataObjectRDBMSDeveloperLogger
					.writeLine(new StringBuilder(" Is Same Data Mart(True/False) : ").append(isSameDataMart).toString());
			dataObjectRDBMSDeveloperLogger.writeLine(" Data object source query execution started ");
			if (isSameDataMart) {
				// On this path appResultSet stays null; the only output is the record count and
				// max CDC value written onto dataObjectSyncVO.
				doProcessForTableInDataMartItself(dataObjectVO, dataObjectSyncVO,
						dataObjectSourceDefinitionVO.getObjectTypeValue());
			} else {
				if (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL")) {
					// Must run before the query is read: when parameters exist, substitution
					// writes the "?"-marked query back into dataObjectVO, and the next line picks
					// it up.
					inputParameterHashMapData = replaceUserInputParameters(dataObjectVO, dataObjectSyncVO);
					query = getIncrementalSelectQuery(dataObjectVO);
					dataObjectRDBMSDeveloperLogger.writeLine(new StringBuilder(" INCREMENTAL select query:").append(query).toString());
					// Binds the stored max CDC value as the lower bound, so only rows changed
					// since the last run come back.
					appResultSet = executeQuery(dataObjectVO.getAppConnectionId(), query,
							dataObjectSyncVO.getMaxCdcColumnValue(), dataObjectSyncVO.getOrgId(),
							dataObjectSyncVO.getLoggedUserId(), inputParameterHashMapData, methodCallingFile);
				} else if (dataObjectSyncVO.getDefinedDataSyncMode().equals("INCREMENTAL") && !dataObjectSyncVO.getDataSyncMode().equals(dataObjectSyncVO.getDefinedDataSyncMode()) && dataObjectSourceDefinitionVO.getObjectType().equalsIgnoreCase("QUERY")) {
					inputParameterHashMapData = replaceUserInputParameters(dataObjectVO, dataObjectSyncVO);
					query = getFullRefreshSelectQuery(dataObjectVO);
					// Overwrites the executable query set during parameter substitution with the
					// same substituted full refresh text and flags the object type as QUERY for
					// the caller.
					dataObjectSyncVO.setExecutableQuery(query);
					dataObjectSyncVO.setRdbmsObjectType("QUERY");
					dataObjectRDBMSDeveloperLogger.writeLine(new StringBuilder(" INCREMENTAL MODE as FULL REFRESH, select query :").append(query).toString());
					appResultSet = executeQuery(dataObjectVO.getAppConnectionId(), query, DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00"),
							dataObjectSyncVO.getOrgId(), dataObjectSyncVO.getLoggedUserId(), inputParameterHashMapData, methodCallingFile);
				} else {
					inputParameterHashMapData = replaceUserInputParameters(dataObjectVO, dataObjectSyncVO);
					query = getFullRefreshSelectQuery(dataObjectVO);
					dataObjectRDBMSDeveloperLogger.writeLine(new StringBuilder(" FULL REFRESH select query :").append(query).toString());
					appResultSet = executeQuery(dataObjectVO.getAppConnectionId(), query, null,
							dataObjectSyncVO.getOrgId(), dataObjectSyncVO.getLoggedUserId(),
							inputParameterHashMapData, methodCallingFile);
				}
				// The cast holds because executeQuery always builds a DataObjectJDBCResultSet; the
				// map pairs extract column names with native ones for later reads.
				dataObjectColumnMap = dataObjectColumnValidation
						.formExtractAndNativeColumnNameMap(dataObjectVO.getDataObjectId(),
								dataObjectSyncVO.getOrgId());
				((DataObjectJDBCResultSet) appResultSet).setDataObjectColumnMap(dataObjectColumnMap);
			}
			dataObjectRDBMSDeveloperLogger.writeLine(" RDBMS Data Object execution process completed ");
		} catch (AppException appException) {
			// AppException passes through unchanged; any other failure is wrapped with this class
			// and method name.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "sync", exception.getMessage(), exception);
		}
		return appResultSet;
	}

	/**
	 * Picks the query for the current sync mode, substitutes parameters, parses the result, then
	 * writes it back both into the VO's mode-specific query and onto dataObjectSyncVO along with
	 * the value map. Keys in the returned map start at 1 and run up by one per parameter that had
	 * a value.
	 */
	public HashMap<Integer, Object> replaceInputParametersWithValues(
			HashMap<Integer, String> inputParameterValueHashMap, DataObjectVO dataObjectVO,
			LinkedHashMap<String, ParameterVO> inputParameterMap, DataObjectSyncVO dataObjectSyncVO)
			throws AppException {
		String executableQuery = "";
		HashMap<Integer, Object> inputParameterHashMapData = null;
		DataExtractCompiler dataExtractCompiler = new DataExtractCompiler();
		try {
			inputParameterHashMapData = new LinkedHashMap<>();
			if (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL")) {
				executableQuery = ((DataObjectRDBMSQueryVO) dataObjectVO).getIncrementalSelectQuery();
			} else {
				executableQuery = ((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshSelectQuery();
			}
			// haveToSplit is false here, so the parameter name is the token's second
			// colon-separated element used as is.
			executableQuery = replaceUserInputParameterQuery(executableQuery, inputParameterMap,
					inputParameterValueHashMap, inputParameterHashMapData, false);
			// parseQuery is skipped for a null or empty result, which then gets stored as is.
			if (executableQuery != null && !executableQuery.equals("")) {
				executableQuery = dataExtractCompiler.parseQuery(executableQuery);
			}
			if (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL")) {
				((DataObjectRDBMSQueryVO) dataObjectVO).setIncrementalSelectQuery(executableQuery);
			} else {
				((DataObjectRDBMSQueryVO) dataObjectVO).setFullRefreshSelectQuery(executableQuery);
			}
			dataObjectSyncVO.setInputParameterValueHashMap(inputParameterHashMapData);
			dataObjectSyncVO.setExecutableQuery(executableQuery);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceInputParametersWithValues", exception.getMessage(),
					exception);
		}
		return inputParameterHashMapData;
	}

	/**
	 * For each raw parameter token, builds the lookup key "Runtime Input Params#" plus its name. A
	 * parameter with a non-empty value gets the next index, its bracketed token becomes "?", and
	 * its value is recorded under that index. A parameter without a value has its optional
	 * condition removed through expelOptionalCondition. With a null or empty inputParameterMap the
	 * query comes back unchanged and nothing is collected.
	 */
	public String replaceUserInputParameterQuery(String executableQuery,
			LinkedHashMap<String, ParameterVO> inputParameterMap, HashMap<Integer, String> inputParameterValueHashMap,
			HashMap<Integer, Object> inputParameterHashMapData, boolean haveToSplit) throws AppException {

		boolean doesParameterValueAvailable = false;
		int validParameterIndex = 0;
		String rawInputParameter = "";
		String[] rawInputParameterElements = null;
		ParameterVO parameterVO = null;
		SQLExtractExecutor sqlExtractExecutor = null;
		String doInputParamDisplayStructureKey = "";
		try {
			sqlExtractExecutor = new SQLExtractExecutor();
			// Indexes are handed out in this map's iteration order, so that order decides which
			// value each "?" receives at bind time.
			for (Map.Entry<Integer, String> inputParameter : inputParameterValueHashMap.entrySet()) {
				rawInputParameter = inputParameter.getValue();
				// Elements [1] and [3] are read below, so each token needs at least four
				// colon-separated parts; fewer throw ArrayIndexOutOfBoundsException, which
				// surfaces as AppException.
				rawInputParameterElements = rawInputParameter.split(":");
				if (inputParameterMap != null && inputParameterMap.size() > 0) {
					if (haveToSplit) {
						// Keeps only the text after the first dot of element [1]; for example
						// "T.REGION" yields the key "Runtime Input Params#REGION".
						doInputParamDisplayStructureKey = new StringBuilder("Runtime Input Params#")
								.append(rawInputParameterElements[1].split("\\.")[1]).toString();
					} else {
						doInputParamDisplayStructureKey = new StringBuilder("Runtime Input Params#")
								.append(rawInputParameterElements[1]).toString();
					}
					if (inputParameterMap.containsKey(doInputParamDisplayStructureKey)) {
						parameterVO = inputParameterMap.get(doInputParamDisplayStructureKey);
						// An empty string counts as no value, same as null, and leads to the
						// optional-condition branch.
						doesParameterValueAvailable = parameterVO.getParameterValue() != null
								&& !parameterVO.getParameterValue().equals("");
						if (doesParameterValueAvailable) {
							validParameterIndex++;
							inputParameterHashMapData.put(validParameterIndex, parameterVO.getParameterValue());
							// Every occurrence of "[token]" becomes "?"; the bare token without
							// brackets is not touched.
							executableQuery = executableQuery.replace(new StringBuilder("[").append(rawInputParameter)
									.append("]").toString(), "?");
							// When the fourth element is "N" in any case, the first "{" and first
							// "}" found anywhere in the query are removed, keeping the enclosed
							// condition as plain SQL.
							if (rawInputParameterElements[3].equalsIgnoreCase("N")) {
								executableQuery = executableQuery.replaceFirst("\\{", "");
								executableQuery = executableQuery.replaceFirst("\\}", "");
							}
						} else {
							// Checks the bare token, not the bracketed form, so a token already
							// turned into "?" is skipped.
							if (executableQuery.indexOf(rawInputParameter) > -1) {
								executableQuery = sqlExtractExecutor.expelOptionalCondition(null,
										rawInputParameterElements[3], executableQuery);
							}
						}
					} else {
						// A parameter with no entry in inputParameterMap is treated like one with
						// an empty value.
						if (executableQuery.indexOf(rawInputParameter) > -1) {
							executableQuery = sqlExtractExecutor.expelOptionalCondition(null,
									rawInputParameterElements[3], executableQuery);
						}
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceInputParametersWithValues", exception.getMessage(),
					exception);
		}
		return executableQuery;
	}

	/**
	 * A ClassCastException from a non-RDBMS VO is caught below and rethrown as AppException.
	 */
	private String getIncrementalSelectQuery(DataObjectVO dataObjectVO) throws AppException {
		String query = "";
		try {
			query = ((DataObjectRDBMSQueryVO) dataObjectVO).getIncrementalSelectQuery();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getIncrementalSelectQuery", exception.getMessage(),
					exception);
		}
		return query;
	}

	/**
	 * Same cast and wrapping as getIncrementalSelectQuery, reading the full refresh query instead.
	 */
	private String getFullRefreshSelectQuery(DataObjectVO dataObjectVO) throws AppException {
		String query = "";
		try {
			query = ((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshSelectQuery();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getFullRefreshSelectQuery", exception.getMessage(),
					exception);
		}
		return query;
	}

	/**
	 * Counts the rows the mode's query returns inside the data mart, via the DAO, and records the
	 * count and max CDC value on dataObjectSyncVO; no cursor is opened.
	 */
	private void doProcessForTableInDataMartItself(DataObjectVO dataObjectVO, DataObjectSyncVO dataObjectSyncVO,
			String tableName) throws AppException {
		int recordCount = 0;
		Timestamp maxCdcColumnValue = null;
		Object[] recordCountAndMaxCDCColumnValue = null;
		HashMap<Integer, Object> inputParameterHashMapData = null;
		try {
			// Run first so the VO holds the substituted query read just below.
			inputParameterHashMapData = replaceUserInputParameters(dataObjectVO, dataObjectSyncVO);
			if (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL")) {
				recordCountAndMaxCDCColumnValue = fetchNoOfRecords(dataObjectVO.getAppConnectionId(),
						((DataObjectRDBMSQueryVO) dataObjectVO).getIncrementalSelectQuery(),
						dataObjectSyncVO.getMaxCdcColumnValue(), dataObjectSyncVO.getOrgId(), inputParameterHashMapData,
						dataObjectVO.getCdcColumnName());
				// Element 0 must be an Integer count and element 1 a Timestamp or null; anything
				// else fails the cast and is wrapped as AppException.
				recordCount = (int) recordCountAndMaxCDCColumnValue[0];
				maxCdcColumnValue = (Timestamp) recordCountAndMaxCDCColumnValue[1];
			} else {
				recordCountAndMaxCDCColumnValue = fetchNoOfRecords(dataObjectVO.getAppConnectionId(),
						((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshSelectQuery(), null,
						dataObjectSyncVO.getOrgId(), inputParameterHashMapData, dataObjectVO.getCdcColumnName());
				recordCount = (int) recordCountAndMaxCDCColumnValue[0];
				maxCdcColumnValue = (Timestamp) recordCountAndMaxCDCColumnValue[1];
			}
			dataObjectRDBMSDeveloperLogger
					.writeLine(new StringBuilder(" Inside doProcessForTableInDataMartItself, Record Count :")
							.append(recordCount).toString());
			dataObjectRDBMSDeveloperLogger
					.writeLine(new StringBuilder(" Max CDC Column Value :").append(maxCdcColumnValue).toString());
			dataObjectSyncVO.setNumberOfRecords(recordCount);
			// A null max leaves the stored watermark in place, so a run returning no rows does not
			// reset the next incremental start.
			if (maxCdcColumnValue != null && !maxCdcColumnValue.equals("")) {
				dataObjectSyncVO.setMaxCdcColumnValue(maxCdcColumnValue);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doProcessForTableInDataMartItself",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Finds input parameters in the query for the current mode. If there are any, it substitutes
	 * them and returns their values. Otherwise it stores the raw query as the executable query and
	 * returns an empty map, which executeQuery then skips.
	 */
	public HashMap<Integer, Object> replaceUserInputParameters(DataObjectVO dataObjectVO,
			DataObjectSyncVO dataObjectSyncVO) throws AppException {
		HashMap<Integer, String> inputParameterHashMap = null;
		SQLExtractExecutor sqlExtractExecutor = null;
		HashMap<Integer, Object> inputParameterHashMapData = null;
		try {
			sqlExtractExecutor = new SQLExtractExecutor();
			inputParameterHashMapData = new LinkedHashMap<>();
			if (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL")) {
				inputParameterHashMap = sqlExtractExecutor.getInputParameters(
						((DataObjectRDBMSQueryVO) dataObjectVO).getIncrementalSelectQuery());
			} else {
				inputParameterHashMap = sqlExtractExecutor.getInputParameters(
						((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshSelectQuery());
			}
			if (inputParameterHashMap != null && inputParameterHashMap.size() > 0) {
				inputParameterHashMapData = replaceInputParametersWithValues(inputParameterHashMap, dataObjectVO,
						dataObjectSyncVO.getInputParameterMap(), dataObjectSyncVO);
			} else if (dataObjectSyncVO.getDataSyncMode().equals("INCREMENTAL")) {
				dataObjectSyncVO
						.setExecutableQuery(((DataObjectRDBMSQueryVO) dataObjectVO).getIncrementalSelectQuery());
			} else {
				dataObjectSyncVO
						.setExecutableQuery(((DataObjectRDBMSQueryVO) dataObjectVO).getFullRefreshSelectQuery());
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "replaceUserInputParameters", exception.getMessage(),
					exception);
		}
		return inputParameterHashMapData;
	}

	/**
	 * Thin wrapper over the DAO; the returned array holds the row count at index 0 and the max CDC
	 * value at index 1.
	 */
	private Object[] fetchNoOfRecords(int appConnectionId, String selectFullRefreshOrIncrementalQuery,
			Timestamp maxCdcColumnValue, int organizationId, HashMap<Integer, Object> inputParameterHashMapData,
			String cdcColumnName) throws AppException {
		DataObjectExecutorDAO dataObjectExecutorDAO = null;
		Object[] recordCountAndMaxCDCColumnValue = null;
		try {
			dataObjectExecutorDAO = new DataObjectExecutorDAO();
			recordCountAndMaxCDCColumnValue = dataObjectExecutorDAO.fetchNumberOfRecords(appConnectionId,
					selectFullRefreshOrIncrementalQuery, maxCdcColumnValue, organizationId, inputParameterHashMapData,
					cdcColumnName);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchNoOfRecords", exception.getMessage(), exception);
		}
		return recordCountAndMaxCDCColumnValue;
	}

	/**
	 * Opens a connection for appConnectionId, binds input values and then CDC timestamps, and runs
	 * the query. On success the connection, statement and result set stay open and pass to the
	 * returned DataObjectJDBCResultSet, whose consumer owns closing them. On failure all three are
	 * closed here.
	 */
	public AppResultSet executeQuery(int appConnectionId, String selectQuery, Timestamp cdcColumnValue,
			int organizationId, int loggedUserId, HashMap<Integer, Object> inputParameterHashMapData, String fileCalling)
			throws AppException, BusinessException {
		int parameterIndex = 0;
		AppResultSet appResultSet = null;
		DataObjectJDBCResultSetMetaData dataObjectJDBCResultSetMetaData = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		AppConnectionContract appConnectionContract = null;
		List<MessageVO> messageVOList = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		try {
			appResultSet = new DataObjectJDBCResultSet();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId,
					organizationId);
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId, organizationId);
			// Strip filter placeholders; the {TF} marker becomes the CDC bind parameter
			selectQuery = selectQuery.replaceAll("##DO_FILTER##", "");
			selectQuery = selectQuery.replace("##USER$INPUT$FILTER##", "");
			// Counted on an upper-cased copy before the swap, so "{tf}" is counted too, matching
			// the case-insensitive replacement below.
			int timeFilterCount = StringUtils.countMatches(selectQuery.toUpperCase(), "{TF}");
			selectQuery = selectQuery.replaceAll("(?i)\\{TF\\}", "?");
			preparedStatement = connection.prepareStatement(selectQuery);
			if (inputParameterHashMapData != null && inputParameterHashMapData.size() > 0) {
				// Map keys are ignored; positions come from iteration order starting at 1, so
				// input parameters always precede CDC binds. Example: two values and two {TF}
				// markers give input values at 1 and 2 and the timestamp at 3 and 4.
				for (Integer inputParameterIndex : inputParameterHashMapData.keySet()) {
					parameterIndex = parameterIndex + 1;
					preparedStatement.setObject(parameterIndex, inputParameterHashMapData.get(inputParameterIndex));
				}
			}
			// The second clause never stops a non-null Timestamp, because a Timestamp never equals
			// a String. In practice only null skips the CDC bind.
			// The value is bound to every {TF} marker, or to the single "?" of an incremental table
			// query.
			if (cdcColumnValue != null && !cdcColumnValue.equals("")) {
				// The do-while binds at least once: a count of 0 or 1 gives one bind, a count of 3
				// gives three.
				do {
					parameterIndex = parameterIndex + 1;
					preparedStatement.setTimestamp(parameterIndex, cdcColumnValue);
				} while (--timeFilterCount > 0);
			}
			// The connection, statement and result set are stored only after the query runs; an
			// earlier failure leaves them to the catch blocks.
			resultSet = preparedStatement.executeQuery();
			((DataObjectJDBCResultSet) appResultSet).setConnection(connection);
			((DataObjectJDBCResultSet) appResultSet).setPreparedStatement(preparedStatement);
			((DataObjectJDBCResultSet) appResultSet).setResultSet(resultSet);
			// Wraps the driver metadata so callers can read column details through the result set.
			dataObjectJDBCResultSetMetaData = new DataObjectJDBCResultSetMetaData(resultSet.getMetaData());
			((DataObjectJDBCResultSet) appResultSet).setDataObjectJDBCResultSetMetaData(
					dataObjectJDBCResultSetMetaData);
		} catch (AppException appException) {
			// Resources are closed before rethrowing, as nothing else holds them yet.
			closeResources(resultSet, preparedStatement, connection);
			throw appException;
		} catch (Exception exception) {
			closeResources(resultSet, preparedStatement, connection);
			// Only "SAME" yields AppException; null, empty or any other value yields a
			// BusinessException carrying error code APP4_0014 with the driver message as its
			// argument, plus a top-level "key.message.Failed" message.
			if (fileCalling != null && !fileCalling.equals("") && fileCalling.equals("SAME")) {
				throw new AppException(this.getClass().getName(), "executeQuery", exception.getMessage(), exception);
			} else {
				messageVOList = new ArrayList<>();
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
		return appResultSet;
	}

	private void closeResources(ResultSet resultSet, PreparedStatement preparedStatement, Connection connection) {
		try {
			// Errors while closing are swallowed so the exception already being handled is the one
			// that propagates.
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns null without saving anything.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	/**
	 * Returns null rather than a list.
	 */
	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Always reports false without checking the VO.
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

}
