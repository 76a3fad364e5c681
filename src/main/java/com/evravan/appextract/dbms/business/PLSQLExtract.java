/*
 * Finds PL/SQL stored procedures, merges their declared arguments with the parameter values a user
 * supplied, renders those values as the argument text of a JDBC call, and runs that call or an
 * anonymous block on an Oracle database. The ExtractVO carries state between steps.
 * isProcedureAvailable fills the API names, and getProcedureInputParameters reads argument
 * metadata as maps. createOrMergeInputParameterOfAPI rebuilds the VO's parameter list from that
 * metadata, and buildProcedureParameter turns the list into argument text. executeAPI then opens a
 * connection and has formExecutionProcedure prepare, bind and run the call. Each public step
 * rethrows AppException unchanged and wraps any other exception in an AppException naming the
 * class and method.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appextract.dbms.dao.PLSQLExtractDAO;
import com.evravan.appextract.dbms.enumeration.InputParameterSourceEnum;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.dbms.vo.PLSQLExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.constants.Settings;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Inherits save and the rest of its extract handling from SQLExtract and keeps no fields, so each
 * method creates its own DAO and holds no state between calls.
 */
public class PLSQLExtract extends SQLExtract {

	/**
	 * To check the availability of procedures in DB.
	 * 
	 * @param extractVO
	 * @return isAvailable
	 * @throws AppException
	 */
	public boolean isProcedureAvailable(ExtractVO extractVO) throws AppException {
		boolean isProcedureAvailable = false;
		boolean isApiNameAvailable = false;
		String filteration = "";
		String apiName = "";
		String[] procedureNames = null;
		List<String> procedureList = null;
		PLSQLExtractDAO plsqlExtractDAO = null;
		try {
			plsqlExtractDAO = new PLSQLExtractDAO();
			// The ExtractVO passed in must really be a PLSQLExtractVO; any other subtype fails
			// this cast, and the failure reaches the caller wrapped as an AppException.
			apiName = ((PLSQLExtractVO) extractVO).getApiName();
			// Only null or exactly "" counts as missing, so a blank name such as "  " passes and
			// becomes the filter "%%" after upper-casing and trimming.
			isApiNameAvailable = apiName != null && !apiName.equals("");
			if (isApiNameAvailable) {
				// Builds a LIKE-style pattern around the upper-cased, trimmed name; for example "
				// pay " becomes "%PAY%", while a missing name falls back to "%", which matches
				// every procedure.
				filteration = new StringBuilder("%").append(apiName.toUpperCase().trim()).append("%").toString();
			} else {
				filteration = "%";
			}
			procedureList = plsqlExtractDAO.getStoredProcedures(extractVO.getAppConnectionId(), filteration);
			isProcedureAvailable = procedureList != null && procedureList.size() > 0;
			// The VO's API names are replaced only when at least one procedure matched; on an
			// empty or null result the names already on the VO stay as they were.
			if (isProcedureAvailable) {
				// The array is sized to the list so that toArray fills this array instead of
				// allocating a new one.
				procedureNames = new String[procedureList.size()];
				((PLSQLExtractVO) extractVO).setApiNames(procedureList.toArray(procedureNames));
			}
		} catch (AppException exception) {
			// Rethrown as is so that an AppException from the DAO is not wrapped a second time.
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isProcedureAvailable", exception.getMessage(),
					exception);
		}
		return isProcedureAvailable;
	}

	public List<Map<String, Object>> getProcedureInputParameters(String apiName, int organizationId)
			throws AppException {
		DataSource connection = null;
		String dbUserName = "";
		List<Map<String, Object>> procedureparameterMapList = null;
		PLSQLExtractDAO plsqlExtractDAO = null;
		try {
			plsqlExtractDAO = new PLSQLExtractDAO();
			// The data source comes from the organization id and the user name from
			// DatabaseUtilities; the DAO returns one map per argument, which
			// compareAndMergeInputParameterOfAPI later reads through the keys ARGUMENT_NAME,
			// DATA_TYPE and IN_OUT.
			connection = DatabaseUtilities.getDataSource(organizationId);
			dbUserName = DatabaseUtilities.getDbUser();
			procedureparameterMapList = plsqlExtractDAO.getProcedureParameters(apiName, connection, dbUserName);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getProcedureInputParameters", exception.getMessage(),
					exception);
		}
		return procedureparameterMapList;
	}

	/**
	 * To compare and merge the procedure input parameter VO List and stored
	 * procedure input parameter list.
	 * 
	 * @param extractVO
	 * @param procedureParameterList
	 * @throws AppException
	 */
	public void createOrMergeInputParameterOfAPI(ExtractVO extractVO, List<Map<String, Object>> procedureParameterList)
			throws AppException {
		boolean isApiInputParameterListNotNull = false;
		boolean isInputParameterNameNotNull = false;
		Map<String, String> apiInputParameterMap = null;
		try {
			isApiInputParameterListNotNull = extractVO.getProcedureInputParameterList() != null
					&& extractVO.getProcedureInputParameterList().size() > 0;
			if (isApiInputParameterListNotNull) {
				// Builds a name-to-value lookup from the user's parameters; when two entries share
				// a name, the later one wins.
				apiInputParameterMap = new HashMap<String, String>();
				for (InputParameterVO inputParameterVO : extractVO.getProcedureInputParameterList()) {
					// An entry keeps its value only if its name is non-empty and its value
					// non-null; any other entry is stored with "", so even a null name becomes a
					// key, which HashMap accepts.
					isInputParameterNameNotNull = inputParameterVO.getParameterName() != null
							&& !inputParameterVO.getParameterName().equals("")
							&& inputParameterVO.getParameterValue() != null;
					if (isInputParameterNameNotNull) {
						apiInputParameterMap.put(inputParameterVO.getParameterName(),
								inputParameterVO.getParameterValue());
					} else {
						apiInputParameterMap.put(inputParameterVO.getParameterName(), "");
					}

				}
			}
			// With no procedure metadata, the VO's parameter list is left exactly as it was;
			// apiInputParameterMap may still be null here, which the merge method checks for.
			if (procedureParameterList != null && procedureParameterList.size() > 0) {
				compareAndMergeInputParameterOfAPI(extractVO, apiInputParameterMap, procedureParameterList);
			}
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "createOrMergeInputParameterOfAPI",
					exception.getMessage(), exception);
		}

	}

	/**
	 * To copy and merge the apiInputParameterList and procedureparameterList
	 * and set it in extractVO.
	 * 
	 * @param extractVO
	 * @param apiInputParameterMap
	 * @param procedureparameterList
	 * @throws AppException
	 */
	private void compareAndMergeInputParameterOfAPI(ExtractVO extractVO, Map<String, String> apiInputParameterMap,
			List<Map<String, Object>> procedureparameterList) throws AppException {
		// Positions start at 1 and follow the order of the metadata rows.
		int i = 1;
		List<InputParameterVO> newProcedureInputList = null;
		InputParameterVO inputParameterVO = null;
		try {
			newProcedureInputList = new ArrayList<InputParameterVO>();
			for (Map<String, Object> map : procedureparameterList) {
				inputParameterVO = new InputParameterVO();
				inputParameterVO.setParameterIndex(i);
				inputParameterVO.setParameterName((String) map.get("ARGUMENT_NAME"));
				inputParameterVO.setDataType((String) map.get("DATA_TYPE"));
				// Every argument from metadata is marked mandatory and tagged with the PLSQL
				// source, regardless of what the user entry said.
				inputParameterVO.setIsMandatory("Y");
				inputParameterVO.setInputParameterSource(InputParameterSourceEnum.PLSQL.toString());
				inputParameterVO.setArgumentName((String) map.get("ARGUMENT_NAME"));
				inputParameterVO.setArgumentDataType((String) map.get("DATA_TYPE"));
				inputParameterVO.setInOut((String) map.get("IN_OUT"));
				// Values carry over only when a metadata argument name equals a user parameter
				// name exactly, case included; user parameters with no matching argument are
				// dropped, and arguments with no match get no value set.
				if (apiInputParameterMap != null
						&& apiInputParameterMap.containsKey(inputParameterVO.getParameterName())) {
					if (apiInputParameterMap.get(inputParameterVO.getParameterName()) != null) {
						inputParameterVO.setParameterValue(apiInputParameterMap.get(inputParameterVO.getParameterName()));
					} else {
						inputParameterVO.setParameterValue("");
					}
				}
				newProcedureInputList.add(inputParameterVO);
				i++;
			}
			// The VO's list is replaced wholesale, so its order and contents now come from the
			// procedure metadata.
			extractVO.setProcedureInputParameterList(newProcedureInputList);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "compareAndMergeInputParameterOfAPI",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Grab api input parameters from the extractVO and build it before sending
	 * it to stored procedure.
	 * 
	 * @param extractVO
	 * @return procedureParameters string
	 * @throws AppException
	 */
	public String buildProcedureParameter(ExtractVO extractVO) throws AppException {
		// i counts the IN arguments rendered, while count counts every entry processed and decides
		// whether text starts fresh or is appended with a comma.
		int i = 0;
		int count = 1;
		String parameter = "";
		List<InputParameterVO> procedureInputParameterVOList = null;
		try {
			procedureInputParameterVOList = new ArrayList<InputParameterVO>();
			if (extractVO.getProcedureInputParameterList() != null
					&& extractVO.getProcedureInputParameterList().size() > 0) {
				for (InputParameterVO procedureInputParameterVO : extractVO.getProcedureInputParameterList()) {
					// getInOut must be non-null for every entry; a null here throws, and the
					// caller receives it wrapped as an AppException.
					if (procedureInputParameterVO.getInOut().equalsIgnoreCase("IN")) {
						if (procedureInputParameterVO.getArgumentName() != null
								&& !procedureInputParameterVO.getArgumentName().equals("")) {
							i++;
							// For example, [IN a VARCHAR2 "O'Neil", IN b NUMBER ""] renders as
							// "'O''Neil', 0", and [OUT x, IN y VARCHAR2 "a"] renders as "?, 'a'".
							parameter = buildINTypeProcedureParameter(procedureInputParameterVO, i, count, parameter);
						}
					} else {
						// Non-IN parameters are bound later through "?" placeholders
						if (procedureInputParameterVO.getArgumentName() != null
								&& !procedureInputParameterVO.getArgumentName().equals("")) {
							if (count == 1) {
								parameter = "?";
							} else {
								parameter = new StringBuilder(parameter).append(", ?").toString();
							}
						}
					}
					// Every entry is copied to the new list in order, including entries without an
					// argument name that were left out of the text.
					procedureInputParameterVOList.add(procedureInputParameterVO);
					count++;
				}
			}
			extractVO.setProcedureInputParameterList(procedureInputParameterVOList);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "buildProcedureParameter", exception.getMessage(),
					exception);
		}
		// Returns "" when the list is null or empty or no entry has a name, which makes
		// formExecutionProcedure use the call form without parentheses.
		return parameter;
	}

	/**
	 * @param procedureInputParameterVO
	 * @param i
	 * @param count
	 * @param parameter
	 * @return parameter string with the IN parameter value appended
	 * @throws AppException
	 */
	private String buildINTypeProcedureParameter(InputParameterVO procedureInputParameterVO, int i, int count,
			String parameter) throws AppException {
		String dataType = "";
		String parameterValue = "";
		try {
			dataType = procedureInputParameterVO.getDataType();
			parameterValue = procedureInputParameterVO.getParameterValue();
			// count == 1 means the text starts with this value; any later entry is appended after
			// ", ".
			if (count == 1) {
				// VARCHAR2, VARCHAR and DATE, compared case-insensitively, are rendered as quoted
				// literals, with an empty value becoming NULL; all other types are inserted as
				// written, with an empty value becoming 0.
				if (dataType != null && !dataType.equals("")
						&& (dataType.equalsIgnoreCase("VARCHAR2") || dataType.equalsIgnoreCase("VARCHAR")
								|| dataType.equalsIgnoreCase("DATE"))) {
					if (parameterValue != null && !parameterValue.equals("")) {
						// Each single quote is doubled so that the value stays inside one SQL
						// string literal; for example it's becomes 'it''s'.
						parameter = new StringBuilder("'").append(parameterValue.replace("'", "''")).append("'")
								.toString();
					} else {
						parameter = "NULL";
					}
				} else {
					if (parameterValue != null && !parameterValue.equals("")) {
						parameter = parameterValue;
					} else {
						parameter = "0";
					}
				}
			} else {
				if (dataType != null && !dataType.equals("")
						&& (dataType.equalsIgnoreCase("VARCHAR2") || dataType.equalsIgnoreCase("VARCHAR")
								|| dataType.equalsIgnoreCase("DATE"))) {
					if (parameterValue != null && !parameterValue.equals("")) {
						parameter = new StringBuilder(parameter).append(", '")
								.append(parameterValue.replace("'", "''")).append("'").toString();
					} else {
						parameter = new StringBuilder(parameter).append(", NULL").toString();
					}
				} else {
					if (parameterValue != null && !parameterValue.equals("")) {
						parameter = new StringBuilder(parameter).append(", ").append(parameterValue).toString();
					} else {
						parameter = new StringBuilder(parameter).append(", 0").toString();
					}
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "buildINTypeProcedureParameter", exception.getMessage(),
					exception);
		}
		return parameter;
	}

	/**
	 * To execute the procedure which is mentioned by the user.
	 * 
	 * @param apiName
	 * @param procedureInputParameterVOList
	 * @param procedureParameters
	 * @param appConnectionId
	 * @return isProcedureExecuted
	 * @throws AppException
	 */
	public boolean executeAPI(String apiName, List<InputParameterVO> procedureInputParameterVOList,
			String procedureParameters, int appConnectionId) throws AppException {
		boolean isExecuted = false;
		CallableStatement callableStatement = null;
		Connection connection = null;
		DriverManagerDataSource driverManagerDataSource = null;
		try {
			// The connection settings come from the plsql.url, plsql.user and plsql.password
			// settings with the Oracle driver; Spring's DriverManagerDataSource opens a new
			// physical connection on each getConnection.
			driverManagerDataSource = new DriverManagerDataSource();
			driverManagerDataSource.setUrl(Settings.get("plsql.url"));
			driverManagerDataSource.setUsername(Settings.get("plsql.user"));
			driverManagerDataSource.setPassword(Settings.get("plsql.password"));
			driverManagerDataSource.setDriverClassName("oracle.jdbc.driver.OracleDriver");
			connection = driverManagerDataSource.getConnection();
			// formExecutionProcedure closes this connection in its own finally block, and JDBC
			// defines closing an already closed connection as having no effect.
			isExecuted = formExecutionProcedure(apiName, procedureInputParameterVOList, procedureParameters, connection);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeAPI", exception.getMessage(), exception);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "executeAPI", exception.getMessage(), exception);
			}
		}
		return isExecuted;
	}

	/**
	 * To prepare executable procedure statement with the help of input
	 * parameter list and call the method to execute it.
	 * 
	 * @param apiName
	 * @param procedureInputParameterVOList
	 * @param parameter
	 * @param connection
	 * @return isExecuted
	 * @throws AppException
	 */
	@SuppressWarnings("resource")
	private boolean formExecutionProcedure(String apiName, List<InputParameterVO> procedureInputParameterVOList,
			String parameter, Connection connection) throws AppException {
		int count = 0;
		boolean isExecuted = false;
		CallableStatement callableStatement = null;
		String parameterDataType = null;
		PLSQLExtractDAO plsqlExtractDAO = null;
		try {
			plsqlExtractDAO = new PLSQLExtractDAO();
			// Placeholders are bound only when argument text exists and the list is non-empty;
			// otherwise the procedure is called with no arguments.
			if (parameter != null && !parameter.equals("") && procedureInputParameterVOList != null
					&& procedureInputParameterVOList.size() > 0) {
				// Uses JDBC call escape syntax; for example, apiName P with text "'a', ?" gives "{
				// call P('a', ?)}".
				callableStatement = connection.prepareCall("{ call " + apiName + "(" + parameter + ")" + "}");
				for (InputParameterVO procedureInputParameterVO : procedureInputParameterVOList) {
					parameterDataType = procedureInputParameterVO.getDataType();
					if (procedureInputParameterVO.getInOut() != null
							&& !procedureInputParameterVO.getInOut().equals("")
							&& (procedureInputParameterVO.getInOut().equals("OUT")
									|| procedureInputParameterVO.getInOut().equals("IN/OUT"))) {
						// count numbers the "?" placeholders, so the k-th OUT or IN/OUT entry in
						// list order is bound to position k; this lines up with
						// buildProcedureParameter because IN values were written in as literals
						// and take no placeholder.
						count++;
						if (procedureInputParameterVO.getInOut().equals("IN/OUT")) {
							// IN/OUT arguments are first bound with their value as a string and
							// then registered as outputs.
							callableStatement.setString(count, procedureInputParameterVO.getParameterValue());
						}
						// VARCHAR2 maps to VARCHAR, DATE to DATE and NUMBER to INTEGER, with
						// exact, case-sensitive matches; any other type is not registered as an
						// output.
						if (parameterDataType != null && parameterDataType.equals("VARCHAR2")) {
							callableStatement.registerOutParameter(count, java.sql.Types.VARCHAR);
						} else if (parameterDataType != null && parameterDataType.equals("DATE")) {
							callableStatement.registerOutParameter(count, java.sql.Types.DATE);
						} else if (parameterDataType != null && parameterDataType.equals("NUMBER")) {
							callableStatement.registerOutParameter(count, java.sql.Types.INTEGER);
						}
					}
				}
			} else {
				// Call form with no parentheses, used when there are no arguments to pass.
				callableStatement = connection.prepareCall(" { call " + apiName + " }");
			}
			// The DAO runs the prepared statement and returns the flag that this method passes
			// back as its result.
			isExecuted = plsqlExtractDAO.executeAPIProcedure(callableStatement);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formExecutionProcedure", exception.getMessage(),
					exception);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "formExecutionProcedure", exception.getMessage(),
						exception);
			}
		}
		return isExecuted;
	}

	public boolean executeAnonymousBlock(String anonymousBlockQuery, int appConnectionId) throws AppException {
		boolean isExecuted = false;
		Connection connection = null;
		DriverManagerDataSource driverManagerDataSource = null;
		PLSQLExtractDAO plsqlExtractDAO = null;
		try {
			// Builds a connection from the same plsql settings and Oracle driver that executeAPI
			// uses.
			driverManagerDataSource = new DriverManagerDataSource();
			driverManagerDataSource.setUrl(Settings.get("plsql.url"));
			driverManagerDataSource.setUsername(Settings.get("plsql.user"));
			driverManagerDataSource.setPassword(Settings.get("plsql.password"));
			driverManagerDataSource.setDriverClassName("oracle.jdbc.driver.OracleDriver");
			plsqlExtractDAO = new PLSQLExtractDAO();
			// Creating a Connection
			connection = driverManagerDataSource.getConnection();
			// The DAO executes the block text on this connection and returns the flag that this
			// method passes back.
			isExecuted = plsqlExtractDAO.executeAnonymousBlockQuery(anonymousBlockQuery, connection);
			// This banner prints only after the DAO returns without an exception.
			System.out.println(
					"*************************** Anonymous Block Executed Successfully ************************");
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeAnonymousBlock", exception.getMessage(),
					exception);
		}
		return isExecuted;
	}

	/**
	 * Delegates to SQLExtract.save, passing BusinessException and AppException through unchanged
	 * and wrapping any other exception as an AppException.
	 */
	@Override
	public boolean save(ExtractVO extractVO) throws AppException, BusinessException {
		boolean isSaved = false;
		try {
			isSaved = super.save(extractVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return isSaved;
	}

	/**
	 * Always returns false without using its arguments or touching the database.
	 */
	public boolean executeAnonymousQuery(String anonymousBlockQuery, int appConnectionId) {
		return false;
	}

}
