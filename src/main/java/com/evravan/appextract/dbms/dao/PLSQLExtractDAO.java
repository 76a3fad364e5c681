/*
 * Reads Oracle stored-procedure metadata and runs PL/SQL calls. getStoredProcedures opens its own
 * JDBC connection from the plsql.* settings and lists the procedures of the connecting user.
 * getProcedureParameters reads SYS.ALL_ARGUMENTS through a DataSource the caller supplies. The two
 * execute methods run a statement or anonymous block the caller provides, and close what they were
 * given. No state is kept between calls, and failures are rethrown as AppException.
 */
package com.evravan.appextract.dbms.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.Settings;
import com.evravan.base.db.SpringUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class PLSQLExtractDAO {

	public List<String> getStoredProcedures(int appConnectionId, String filteration) throws AppException {

		DatabaseMetaData databaseMetaData = null;
		ResultSet resultSet = null;
		Connection connection = null;
		List<String> procedureList = null;
		String userName = "";

		try {

			procedureList = new ArrayList<String>();
			// Loads the Oracle driver class by name so that DriverManager can resolve the
			// plsql.url connection string.
			Class.forName("oracle.jdbc.driver.OracleDriver");

			connection = DriverManager.getConnection(Settings.get("plsql.url"), Settings.get("plsql.user"),
					Settings.get("plsql.password"));

			databaseMetaData = connection.getMetaData();
			userName = databaseMetaData.getUserName();

			// The schema pattern is the login user's own name, so only procedures owned by that
			// user are listed; filteration is a JDBC name pattern, so % and _ act as wildcards.
			resultSet = databaseMetaData.getProcedures(connection.getCatalog(), userName, filteration);

			while (resultSet.next()) {
				procedureList.add(resultSet.getString("PROCEDURE_NAME"));
			}

		} // try
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getStoredProcedures", exception.getMessage(), exception);
		} finally {
			try {
				connection.close();
				resultSet.close();
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "isProcedureAvailable", exception.getMessage(),
						exception);
			}
		} // fi

		// The list is empty, not null, when no procedure matches.
		return procedureList;
	}

	/**
	 * Each returned map is keyed by ARGUMENT_NAME, IN_OUT and DATA_TYPE, one map per argument row.
	 */
	public List<Map<String, Object>> getProcedureParameters(String apiName, DataSource connection, String dbUserName)
			throws AppException {
		SpringUtils springUtils = null;
		StringBuffer procedureParameterQuery = null;
		List<Map<String, Object>> parameterMapList = null;

		try {
			springUtils = new SpringUtils(connection);
			procedureParameterQuery = new StringBuffer();
			procedureParameterQuery.append(" SELECT ");
			procedureParameterQuery.append(" ARGUMENT_NAME, IN_OUT, DATA_TYPE ");
			procedureParameterQuery.append(" FROM ");
			procedureParameterQuery.append(" SYS.ALL_ARGUMENTS ");
			procedureParameterQuery.append(" WHERE   ");
			// OBJECT_NAME and OWNER are compared exactly, so apiName and dbUserName must use the
			// case Oracle stores them in, which is uppercase for unquoted identifiers.
			procedureParameterQuery.append(" OBJECT_NAME = ? ");
			procedureParameterQuery.append(" AND ");
			procedureParameterQuery.append(" OWNER = ? ");
			procedureParameterQuery.append(" ORDER BY ");
			// Ordering by SEQUENCE returns the arguments in declared position order, so a list
			// index lines up with the call's parameter position.
			procedureParameterQuery.append(" SEQUENCE ");

			parameterMapList = springUtils.queryForList(procedureParameterQuery.toString(),
					new Object[] { apiName, dbUserName });
		} // try
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getProcedureParameters", exception.getMessage(),
					exception);
		} // catch

		return parameterMapList;
	}

	/**
	 * The caller must prepare and bind the statement first; it is closed here on success and on
	 * failure alike, so OUT parameters cannot be read from it after this returns.
	 */
	public boolean executeAPIProcedure(CallableStatement callableStatement) throws AppException {
		boolean isExecuted = false;

		try {
			callableStatement.execute();
			isExecuted = true;
		} catch (Exception exception) {
			isExecuted = false;
			throw new AppException(this.getClass().getName(), "executeAPIProcedure", exception.getMessage(), exception);
		} finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "executeAPIProcedure", exception.getMessage(),
						exception);
			}
		} // fi

		// Only true is returned; a failed execution throws instead of returning false.
		return isExecuted;
	}

	public boolean executeAnonymousBlockQuery(String anonymousBlockQuery, Connection connection) throws AppException {

		boolean isExecuted = false;
		CallableStatement callableStatement = null;

		try {
			callableStatement = connection.prepareCall(anonymousBlockQuery);
			// execute() returns false when the call yields no result set, which is the usual case
			// for a PL/SQL block; the check below maps that to true, so the result is true
			// whenever no exception occurs.
			isExecuted = callableStatement.execute();
			if (isExecuted == false) {
				isExecuted = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeAnonymousBlockQuery", exception.getMessage(),
					exception);
		} finally {
			// The caller's connection is closed too, so the caller must not reuse it after this
			// call.
			try {
				if (connection != null) {
					connection.close();
				}
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "executeAnonymousBlockQuery", exception.getMessage(),
						exception);
			}
		}
		return isExecuted;
	}

}
