/*
 * Maps type names between database text, Java class names, JDBC type codes and DataTypeEnum,
 * parses bracketed parameter markers out of query text, and runs small database checks and
 * updates. The database methods each build their own SQL, bind values by position and turn any
 * failure into an AppException carrying the class and method name. The class keeps no state, so
 * methods can be called in any order. doesUserInputParamAvailable opens and closes its own
 * Hibernate session; deleteColumns and getSequence run on a session the caller supplies and leave
 * it open. The constraint checks close their statement and result set but leave the connection to
 * the caller.
 */
package com.evravan.appextract.util;

import com.evravan.appextract.dao.AppextractPopupDAO;
import com.evravan.appextract.dataextract.dao.DataExtractJoinDAO;
import com.evravan.appextract.dataobject.dao.DataObjectSourceDefinitionDAO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Has no fields; every method works only from its arguments and the objects it creates during the
 * call.
 */
public class AppExtractUtil {

	/**
	 * This method to get the the input parameter details from the sql query
	 * 
	 * @param query
	 * @return HashMap<Integer, ParameterVO>
	 * @throws AppException
	 */

	public HashMap<Integer, ParameterVO> getInputParametersFromQuery(String query) throws AppException
	{
		String[] inputParameters = null;
		String[] rawInputParameters = null;
		ParameterVO parameterVO = null;
		HashMap<Integer, ParameterVO> inputParameterHashMap = null;
		int key = 0;
		try {
			// Each "[...]" part of the query is one parameter marker, for example "WHERE ID =
			// [1:empId:NUMBER:y]" yields "1:empId:NUMBER:y". For a null query this is null and the
			// method returns null rather than an empty map.
			inputParameters = StringUtils.substringsBetween(query, "[", "]");
			if (inputParameters != null) {
				// LinkedHashMap keeps the markers in the order they appear in the query; a
				// repeated index replaces the earlier value but keeps its first position.
				inputParameterHashMap = new LinkedHashMap<Integer, ParameterVO>();
				for (int i = 1; i <= inputParameters.length; i++) {
					parameterVO = new ParameterVO();
					// StringUtils.split drops empty tokens, so a marker must have at least four
					// non-empty colon-separated parts: "1::NUMBER:Y" gives only three, and reading
					// index 3 fails and surfaces as an AppException. Parts after the fourth are
					// ignored.
					rawInputParameters = StringUtils.split(inputParameters[i - 1], ":");
					// The key is the index written in the marker, not the loop counter, so
					// "[2:b:DATE:n][1:a:CHAR:y]" gives keys 2 then 1; a non-numeric first part
					// throws NumberFormatException.
					key = Integer.parseInt(rawInputParameters[0].toString());
					parameterVO.setParameterIndex(key);
					parameterVO.setParameterName(rawInputParameters[1]);
					// Type names that getJavaDataType does not map, such as TEXT or BLOB, leave
					// the data type null.
					parameterVO.setDataType(getJavaDataType(rawInputParameters[2]));
					parameterVO.setIsMandatory(rawInputParameters[3].toUpperCase());
					inputParameterHashMap.put(key, parameterVO);
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParametersFromQuery", exception.getMessage(),
					exception);
		}
		return inputParameterHashMap;
	}

	/**
	 * This getJavaDataType method invoked when getting DataType
	 * 
	 * @param dataType
	 * @return DataTypeEnum.String/DataTypeEnum.Integer/DataTypeEnum.Date.../null
	 * @throws AppException
	 */
	public DataTypeEnum getJavaDataType(String dataType) throws AppException {
		DataTypeEnum javaDataType = null;
		try {

			// Uppercasing makes the match case-insensitive, but names must match exactly:
			// "varchar2" maps to String while "VARCHAR2(100)" maps to nothing. A null argument
			// throws inside the try and comes out as AppException.
			dataType = dataType.toUpperCase();
			
			if (dataType.equals("CHAR") || 
				dataType.equals("VARCHAR") ||
				dataType.equals("VARCHAR2")) 
			{
				javaDataType = DataTypeEnum.String;
			} 	
			else if (dataType.equals("NUMBER") ||
					 dataType.equals("NUMERIC") || 
					 dataType.equals("DECIMAL") ||
					 dataType.equals("LONG")) 
			{
				// All four numeric names become Integer, so a DECIMAL column carries no fractional
				// type here.
				javaDataType = DataTypeEnum.Integer; 
			} 	
			else if (dataType.equals("TIMESTAMP(6)") ||  //Picks in oracle
					 dataType.equals("TIMESTAMP"))   
			{
				javaDataType = DataTypeEnum.Timestamp;
			} 
			else if (dataType.equals("DATE"))    //Picks in Oracle
			{
				javaDataType = DataTypeEnum.Date;
			}
			else if (dataType.equals("BLOB") || 
					 dataType.equals("BYTEA") || //Picks in Postgres
					 dataType.equals("CLOB")  || 
					 dataType.equals("TEXT")  ||   // for Text
					 dataType.equals("RAW"))     //Picks in Oracle
			 {
				// Large object types are not mapped
			} 
			else if (dataType.equals("DOUBLE PRECISION")) { 
				// Not mapped
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getJavaDataType", exception.getMessage(), exception);
		}
		// Null for every name outside the first four groups, including the large-object and DOUBLE
		// PRECISION branches that assign nothing.
		return javaDataType;
	}

	/**
	 * This getOracleDataType method invoked when getting DataType
	 * 
	 * @param dataTypeEnum
	 * @return oracleDataType
	 * @throws AppException
	 */
	public String getOracleDataType(DataTypeEnum dataTypeEnum) throws AppException {
		// Stays empty for any enum value other than the four handled below.
		String oracleDataType = "";
		try {
			// A null enum throws here and is wrapped. Double and Integer both give NUMBER, so
			// Double becomes "NUMBER" and getJavaDataType turns that back into Integer.
			if (dataTypeEnum.equals(DataTypeEnum.String)) {
				oracleDataType = "VARCHAR2";
			} else if (dataTypeEnum.equals(DataTypeEnum.Double) || dataTypeEnum.equals(DataTypeEnum.Integer)) {
				oracleDataType = "NUMBER";
			} else if (dataTypeEnum.equals(DataTypeEnum.Date)) {
				oracleDataType = "DATE";
			} else if (dataTypeEnum.equals(DataTypeEnum.Timestamp)) {
				oracleDataType = "TIMESTAMP";
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataType", exception.getMessage(), exception);
		}
		return oracleDataType;
	}

	/**
	 * This getOracleDataType method invoked when getting DataType
	 * 
	 * @param dataType
	 * @return oracleDataType
	 * @throws AppException
	 */
	public String getOracleDataType(String dataType) throws AppException {
		// Expects a Java class or primitive name; anything unlisted, such as "java.lang.Integer",
		// returns the empty string. Matching ignores case, and a null argument throws and is
		// wrapped.
		String oracleDataType = "";
		try {
			if (dataType.equalsIgnoreCase("java.lang.String")) {
				oracleDataType = "VARCHAR2";
			} 
			else if (dataType.equalsIgnoreCase("java.math.BigDecimal") ||
					 dataType.equalsIgnoreCase("boolean")||
					 dataType.equalsIgnoreCase("byte") ||
	                 dataType.equalsIgnoreCase("short") ||
	                 dataType.equalsIgnoreCase("int") ||
	                 dataType.equalsIgnoreCase("long") ||
	                 dataType.equalsIgnoreCase("float") ||
	                 dataType.equalsIgnoreCase("double")) {
				oracleDataType = "NUMBER";
			} 
			else if (dataType.equalsIgnoreCase("java.sql.Date") ||
					 dataType.equalsIgnoreCase("java.sql.Time")){
				// Time values map to DATE as well as Date values.
				oracleDataType = "DATE";
			} 
			else if (dataType.equalsIgnoreCase("java.sql.Timestamp")) {
				oracleDataType = "TIMESTAMP";
			}
			else if (dataType.equalsIgnoreCase("java.sql.Blob")) {
				oracleDataType = "BLOB";
			}
			else if (dataType.equalsIgnoreCase("java.sql.Clob")) {
				oracleDataType = "CLOB";
			}
			else if (dataType.equalsIgnoreCase("byte[]")) {
				oracleDataType = "RAW";
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getOracleDataType", exception.getMessage(), exception);
		}
		return oracleDataType;
	}

	/**
	 * This getJavaDataTypeFromOracleJavaDataType method invoked when getting
	 * DataType
	 * 
	 * @param oracleJavaDataType
	 * @return javaDataType
	 * @throws AppException
	 */
	public String getJavaDataTypeFromOracleJavaDataType(int oracleJavaDataType) throws AppException {
		// Empty when the code has no mapping: Types.TIME, Types.CHAR and Types.NUMERIC all return
		// "" here, although the map-returning version maps CHAR.
		String javaDataType = "";
		DataTypeEnum javaDataTypeEnum = null;
		try {
			if (oracleJavaDataType == Types.VARCHAR) {
				javaDataTypeEnum = DataTypeEnum.String;
			} else if (oracleJavaDataType == Types.TIMESTAMP) {
				javaDataTypeEnum = DataTypeEnum.Timestamp;
			} else if (oracleJavaDataType == Types.TIME) {
				// TIME is not mapped
			} else if (oracleJavaDataType == Types.DATE) {
				javaDataTypeEnum = DataTypeEnum.Date;
			} else if (oracleJavaDataType == Types.INTEGER) {
				javaDataTypeEnum = DataTypeEnum.Integer;
			} else if (oracleJavaDataType == Types.DOUBLE) {
				javaDataTypeEnum = DataTypeEnum.Double;
			}

			if (javaDataTypeEnum != null) {
				// Uses the enum's toString text, the same text the map-returning version stores,
				// so both versions give matching values for the codes they share.
				javaDataType = javaDataTypeEnum.toString();
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getJavaDataTypeFromOracleJavaDataType",
					exception.getMessage(), exception);
		}
		return javaDataType;
	}

	/**
	 * This getJavaDataTypeFromOracleJavaDataType method returns the mapping of
	 * SQL type codes to java data types
	 * 
	 * @return map of SQL type code to java data type
	 * @throws AppException
	 */
	public Map<Integer, String> getJavaDataTypeFromOracleJavaDataType() throws AppException {
		Map<Integer, String> oracleJavaDataTypeMap = null;
		try {
			// A new map is built on every call, so a caller may change it freely; it has six
			// entries and includes CHAR, which the int version does not map.
			oracleJavaDataTypeMap = new HashMap<Integer, String>();
			oracleJavaDataTypeMap.put(Types.VARCHAR, DataTypeEnum.String.toString());
			oracleJavaDataTypeMap.put(Types.TIMESTAMP, DataTypeEnum.Timestamp.toString());
			oracleJavaDataTypeMap.put(Types.DATE, DataTypeEnum.Date.toString());
			oracleJavaDataTypeMap.put(Types.INTEGER, DataTypeEnum.Integer.toString());
			oracleJavaDataTypeMap.put(Types.DOUBLE, DataTypeEnum.Double.toString());
			oracleJavaDataTypeMap.put(Types.CHAR, DataTypeEnum.String.toString());
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getJavaDataTypeMap", exception.getMessage(), exception);
		}
		return oracleJavaDataTypeMap;
	}

	/**
	 * This isConstraintAvaliableInOracle method invoked when getting Constraint
	 * avaliable or not
	 * 
	 * @param dataMartConnection
	 * @param ConstraintName
	 * @return isConstraintExists
	 * @throws AppException
	 */
	public boolean isConstraintAvaliableInOracle(Connection dataMartConnection, String ConstraintName)
			throws AppException {
		boolean isConstraintExists = false;
		StringBuffer query = null;
		PreparedStatement preparedStatement = null;
		String columnName = "";
		ResultSet rs = null;

		try {
			query = new StringBuffer();

			// Only enabled constraints owned by the connected user count; the name is compared
			// exactly, so its case must match how the database stores it.
			query.append("SELECT CONSTRAINT_NAME FROM USER_CONSTRAINTS WHERE CONSTRAINT_NAME = ? AND STATUS='ENABLED' ");

			preparedStatement = dataMartConnection.prepareStatement(query.toString());
			preparedStatement.setString(1, ConstraintName);

			rs = preparedStatement.executeQuery();

			// Reads every row even after a match; any non-empty name sets the flag, and no rows
			// leave it false.
			while (rs.next()) {
				columnName = rs.getString(1);
				if (columnName != null && !columnName.equals("")) {
					isConstraintExists = true;
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isConstraintAvaliableInOracle", exception.getMessage(),
					exception);
		} finally {
			try {
				// Null is passed for the connection so that only the statement and result set are
				// handed over to be closed; the caller keeps its connection.
				DatabaseUtilities.close(null, preparedStatement, rs);
			} catch (Exception exception) {
				// An exception thrown from this finally block replaces any exception already
				// thrown from the try block.
				throw new AppException(this.getClass().getName(), "isConstraintAvaliableInOracle",
						exception.getMessage(), exception);
			}
		}
		return isConstraintExists;
	}

	/**
	 * This isConstraintAvaliableInPostgres method invoked when getting Constraint
	 * avaliable or not for Postgres SQL
	 * 
	 * @param dataMartConnection
	 * @param ConstraintName
	 * @return isConstraintExists
	 * @throws AppException
	 */

	public boolean isConstraintAvaliableInPostgres(Connection dataMartConnection, String ConstraintName)
			throws AppException {
		boolean isConstraintExists = false;
		StringBuffer query = null;
		PreparedStatement preparedStatement = null;
		String columnName = "";
		ResultSet rs = null;
		int parameterIndex = 0;
		try {
			System.out.println("Connection Schema Name : " + dataMartConnection.getSchema());
			System.out.println("Connection Username : " + dataMartConnection.getMetaData().getUserName());

			query = new StringBuffer();

			query.append(
					"SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_NAME = ? AND CONSTRAINT_SCHEMA = ? ");
			// The schema printed above is the one bound as the second placeholder below.
			preparedStatement = dataMartConnection.prepareStatement(query.toString());

			preparedStatement.setString(++parameterIndex, ConstraintName);
			// The search is limited to the connection's current schema; if getSchema returns null,
			// "CONSTRAINT_SCHEMA = NULL" matches no row and the result is false.
			preparedStatement.setString(++parameterIndex, dataMartConnection.getSchema());

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				columnName = rs.getString(1);
				if (columnName != null && !columnName.equals("")) {
					isConstraintExists = true;
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isConstraintAvaliableInPostgres",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, rs);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "isConstraintAvaliableInPostgres",
						exception.getMessage(), exception);
			}
		}
		return isConstraintExists;
	}

	/**
	 * This getTables method returns the tables of the given schema for the
	 * database of the connection
	 * 
	 * @param connection
	 * @param SchemaNameValue
	 * @return List<Map<String,Object>> -Table details
	 * @throws AppException
	 */
	public List<Map<String, Object>> getTables(Connection connection, Object SchemaNameValue) throws AppException {
		AppextractPopupDAO appextractPopupDAO = null;
		DatabaseMetaData databaseMetaData = null;
		Object endpointName = "";
		List<Map<String, Object>> result = null;
		try {
			appextractPopupDAO = new AppextractPopupDAO();
			databaseMetaData = connection.getMetaData();
			// The uppercased product name, such as "ORACLE" or "POSTGRESQL", is what the DAO
			// receives as the endpoint name.
			endpointName = databaseMetaData.getDatabaseProductName().toUpperCase();
			result = appextractPopupDAO.getDataObjectTypeValueList(endpointName, null, connection, SchemaNameValue);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getTables", exception.getMessage(), exception);
		}
		return result;
	}

	/**
	 * This getColumns method invoked Table colunn details
	 * 
	 * @param tableName
	 * @param appConnectionId
	 * @param objectType
	 * @param schemaName
	 * @param organizationId
	 * @return List<DataObjectColumnVO>-Column details
	 * @throws AppException
	 */
	public List<DataObjectColumnVO> getColumns(String tableName, int appConnectionId, String objectType,
			String schemaName, int organizationId) throws AppException {
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		List<DataObjectColumnVO> resultList = null;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// Delegates entirely; any DAO failure is wrapped with this method's name.
			resultList = dataObjectSourceDefinitionDAO.getTableDetails(tableName, appConnectionId, objectType,
					schemaName, organizationId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getColumns", exception.getMessage(), exception);
		}
		return resultList;
	}

	/**
	 * This doesUserInputParamAvailable method invoked for checking whether query
	 * have userinput against extract or dataoboject
	 * 
	 * @param tableName
	 * @param primaryKey
	 * @param primaryKeyValue
	 * @param organizationId
	 * @param callfrom
	 * @return doesUserInputParamAvailable
	 * @throws AppException
	 */

	@SuppressWarnings("unchecked")
	public boolean doesUserInputParamAvailable(String tableName, String primaryKey, String primaryKeyValue,
			int organizationId, String callfrom) throws AppException {
		boolean doesUserInputParamAvailable = false;
		int parameterIndex = 0;
		List<Object> resultSet = null;
		StringBuffer selectQuery = null;
		Session session = null;
		SQLQuery sqlQuery = null;
		try {
			selectQuery = new StringBuffer();
			// This session belongs to this call and is closed in the finally block, so the
			// caller's session is never used or closed here.
			session = HibernateUtils.getHibernateSession(organizationId);

			// Any callfrom other than the two names below leaves sqlQuery null, and the list call
			// further down then throws, which surfaces as AppException.
			if (callfrom.equals("XTR_DATA_OBJECTS")) {

				selectQuery.append(" SELECT COUNT(1) AS COUNT");
				selectQuery.append(" FROM ");
				selectQuery.append(tableName);
				selectQuery.append(" WHERE ");
				// Only the key value is bound; the table and column names go into the SQL text
				// exactly as the caller passed them.
				selectQuery.append(primaryKey + " = ?");
				sqlQuery = session.createSQLQuery(selectQuery.toString());
				// Hibernate positional parameters start at zero, which is why parameterIndex
				// begins at 0; primaryKeyValue must parse as an int.
				sqlQuery.setInteger(parameterIndex, Integer.parseInt(primaryKeyValue));
			} else if (callfrom.equals("XTR_EXTRACTS")) {

				// Four counts for one extract: its user-input filters, user-input parameters of
				// data objects joined from it, incremental data objects in its joins, and
				// on-demand data objects in its joins. UNION drops equal counts, so if all four
				// are zero the result is a single row holding 0.
				selectQuery.append(" SELECT COUNT(1) AS COUNT ");
				selectQuery.append(" FROM XTR_DE_USER_INPUT_FILTERS ");
				selectQuery.append(" WHERE EXTRACT_ID = ? ");
				selectQuery.append(" UNION ");
				selectQuery.append(" SELECT COUNT(1) AS COUNT ");
				selectQuery.append(" FROM XTR_DO_USER_INPUT_PARAMS DOUIP ");
				selectQuery.append(" INNER JOIN ");
				selectQuery.append(" XTR_DE_JOINS DEJ ");
				selectQuery.append(" ON (DEJ.JOIN_FROM_DATA_OBJECT_ID = DOUIP.DATA_OBJECT_ID) ");
				selectQuery.append(" INNER JOIN XTR_DATA_OBJECTS XTRDO ");
				selectQuery.append(" ON (XTRDO.DATA_OBJECT_ID = DOUIP.DATA_OBJECT_ID) ");
				selectQuery.append(" WHERE DEJ.EXTRACT_ID = ? ");
				selectQuery.append(" UNION ");
				selectQuery.append(" SELECT COUNT(1) AS COUNT ");
				selectQuery.append(" FROM XTR_DE_JOINS DEJ ");
				selectQuery.append(" INNER JOIN XTR_DATA_OBJECTS XTRDO ");
				selectQuery.append(" ON (DEJ.JOIN_FROM_DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID ");
				selectQuery.append(" AND XTRDO.DATA_SYNC_MODE           = 'INCREMENTAL') ");
				selectQuery.append(" WHERE DEJ.EXTRACT_ID = ? ");
				selectQuery.append(" UNION ");
				selectQuery.append(" SELECT COUNT(1) AS COUNT ");
				selectQuery.append(" FROM XTR_DATA_OBJECTS XTRDO ");
				selectQuery.append(" INNER JOIN XTR_DE_JOINS DEJ ");
				selectQuery.append(" ON ( XTRDO.DATA_OBJECT_ID = DEJ.JOIN_FROM_DATA_OBJECT_ID  ");
				selectQuery.append(" AND XTRDO.SYNC_OPTION        = 'ON_DEMAND') ");
				selectQuery.append(" WHERE DEJ.EXTRACT_ID              = ?  ");

				sqlQuery = session.createSQLQuery(selectQuery.toString());
				// The same extract id fills all four placeholders, at indices 0 to 3.
				sqlQuery.setInteger(parameterIndex, Integer.parseInt(primaryKeyValue));
				sqlQuery.setInteger(++parameterIndex, Integer.parseInt(primaryKeyValue));
				sqlQuery.setInteger(++parameterIndex, Integer.parseInt(primaryKeyValue));
				sqlQuery.setInteger(++parameterIndex, Integer.parseInt(primaryKeyValue));
			}
			resultSet = sqlQuery.list();
			if (resultSet != null && resultSet.size() > 0) {
				Iterator<Object> iterator = resultSet.iterator();
				while (iterator.hasNext()) {
					// Each row is a count; converting through toString accepts whatever numeric
					// type the driver returns, and the first positive count is enough to answer
					// true.
					if (Integer.parseInt(iterator.next().toString()) > 0) {
						doesUserInputParamAvailable = true;
						break;
					}
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesUserInputParamAvailable", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return doesUserInputParamAvailable;
	}

	/**
	 * This delete method invoked for deleting value based on key
	 * 
	 * @param session
	 * @param columnIds
	 * @param tableName
	 * @param columnName
	 * @return isdeleted
	 * @throws AppException
	 */
	public boolean deleteColumns(Session session, String columnIds, String tableName, String columnName)
			throws AppException {
		// The caller owns the session and its transaction; nothing is committed or closed here.
		StringBuffer deleteQuery = null;
		Query query = null;
		int counter = 0;
		String questionMarks = "";
		String[] columnIdArray = null;
		DataExtractJoinDAO dataExtractJoinDAO = null;
		boolean isdeleted = false;
		try {
			deleteQuery = new StringBuffer();
			dataExtractJoinDAO = new DataExtractJoinDAO();
			// A comma-separated id list, for example "4, 7,9", becomes ["4", " 7", "9"] and is
			// trimmed to 4, 7, 9 when bound. An empty string gives one empty element, parseInt
			// fails and an AppException is thrown.
			columnIdArray = columnIds.split(",");
			deleteQuery.append(" DELETE  ");
			deleteQuery.append(" FROM ");
			// Table and column names are placed into the SQL text as given; only the ids are
			// bound.
			deleteQuery.append(tableName);
			deleteQuery.append(" WHERE ");
			deleteQuery.append(columnName);
			deleteQuery.append(" IN ( ");
			// The placeholder text must hold one marker per array element, because the loop below
			// binds exactly that many values.
			questionMarks = dataExtractJoinDAO.initiateQuestionMark(columnIdArray);
			deleteQuery.append(questionMarks + " ) ");
			query = session.createSQLQuery(deleteQuery.toString());
			for (int i = 0; i < columnIdArray.length; i++) {
				// counter starts at zero to match Hibernate's zero-based positional parameters and
				// rises by one for each id.
				query.setParameter(counter++, Integer.parseInt(columnIdArray[i].trim()));
			}
			query.executeUpdate();
			// True as soon as the statement runs, even when no row matched; the method never
			// returns false, since failures throw instead.
			isdeleted = true;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteColumns", exception.getMessage(), exception);
		}
		return isdeleted;
	}

	/**
	 * This getSequence method invoked for getting the value from sequence
	 * 
	 * @param session
	 * @param sequence
	 * @return primaryId
	 * @throws AppException
	 */
	public int getSequence(Session session, String sequence) throws AppException {
		String query = "";
		SQLQuery sqlQuery = null;
		int primaryId = 0;
		Object sequenceValue = null;
		try {
			// "ORACLE" selects Oracle syntax and any other value uses the nextval form. Sequence
			// "XTR_EXTRACTS" becomes XTR_EXTRACTS_SEQ.NEXTVAL on Oracle and
			// nextval('XTR_EXTRACTS_seq') otherwise.
			if (DatabaseUtilities.getDBType().equals("ORACLE")) {
				query = " SELECT " + sequence + "_SEQ.NEXTVAL FROM DUAL ";
			} else {
				query = "SELECT NEXTVAL('" + sequence + "_seq')";
			}
			sqlQuery = session.createSQLQuery(query);
			sequenceValue = sqlQuery.uniqueResult();
			// A null result leaves 0. The value is parsed from its text, so a sequence beyond
			// Integer.MAX_VALUE throws NumberFormatException and comes out as AppException.
			if (sequenceValue != null) {
				primaryId = Integer.parseInt(sequenceValue.toString());
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSequence", exception.getMessage(), exception);
		}
		return primaryId;
	}

}
