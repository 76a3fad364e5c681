/*
 * Builds the pick lists for lookup popups. Two methods read JDBC metadata from a connection the
 * caller passes in and list tables, views and synonyms, or schemas with catalogs as a fallback.
 * The other three query the application's own tables for data objects and extracts. Each method
 * returns a list of maps whose "RESULT" entry joins several fields with "$$", except the schema
 * list, which holds just the name. The two Hibernate-based methods first run the query through
 * RecordSharingUtil.mergeSharingQuery and keep only rows whose record-level privilege map has
 * EXECUTE set to "Y". Every failure, including a failure to close, is rethrown as AppException.
 */
package com.evravan.appextract.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.enumeration.EndpointEnum;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

/**
 * Has no fields, so each call works only with its arguments and its local variables.
 */
public class AppextractPopupDAO {

	/**
	 * Lists tables, views and synonyms through DatabaseMetaData.getTables on the caller's
	 * connection. The name filter is a substring pattern: its case is raised for ORACLE and
	 * ORACLE_EBS, lowered for POSTGRESQL and left as given for other endpoints, so "emp" on ORACLE
	 * becomes "%EMP%". endpointName must be non-null, or the equals calls throw.
	 */
	public List<Map<String, Object>> getDataObjectTypeValueList(Object endpointName, Object objectTypeValue, Connection connection, Object schemaNameValue) throws AppException {
		List<Map<String, Object>> tableList = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, Object> popupResult = null;
		String[] types = null;
		String userName = null;
		String result = "";
		String searchString = "";
		String schemaName = "";
		String resultSetSchemaName = "";
		String resultSetObjectName = "";
		String resultSetTableType = "";
		DatabaseMetaData databaseMetaData = null;
		try {
			tableList = new ArrayList<>();
			// Only these three type names are passed, so a driver that reports a kind of object
			// under another name leaves those objects out of the list.
			types = new String[3];
			types[0] = "TABLE";
			types[1] = "VIEW";
			types[2] = "SYNONYM";
			// A non-String schema value throws ClassCastException here, and the catch below wraps
			// it as AppException.
			schemaName = (String) schemaNameValue;
			if (objectTypeValue != null && !((String)objectTypeValue).equals("%")) {
				if (endpointName.equals("ORACLE") || endpointName.equals("ORACLE_EBS")) {
					searchString = "%" + ((String) objectTypeValue).toUpperCase() + "%";
				} else if( endpointName.equals("POSTGRESQL")){
					searchString = "%" + ((String) objectTypeValue).toLowerCase() + "%";
				}else {
					searchString = "%" + (String) objectTypeValue + "%";
				}
			} else {
				// A null or "%" object filter matches every name.
				searchString = "%";
			}
			databaseMetaData = connection.getMetaData();
			if (schemaName != null && !schemaName.equals("%")) {
				// An explicit schema is passed as given, with no change of case, unlike the schema
				// list method below.
				resultSet = databaseMetaData.getTables(connection.getCatalog(), schemaName, searchString, types);
			}else {
				// For the JDBC endpoint userName stays null, and JDBC treats a null schema pattern
				// as not narrowing the search. For other endpoints the login user name serves as
				// the schema.
				if(!endpointName.toString().equalsIgnoreCase(EndpointEnum.JDBC.toString())) {
					userName = databaseMetaData.getUserName();
				}
				resultSet = databaseMetaData.getTables(connection.getCatalog(), userName, searchString, types);
			}
			while (resultSet.next()) {
				popupResult = new HashMap<>();
				resultSetSchemaName = resultSet.getString("TABLE_SCHEM");
				resultSetObjectName = resultSet.getString("TABLE_NAME");
				resultSetTableType = resultSet.getString("TABLE_TYPE");
				// The schema is shown in upper case, but the raw value goes into RESULT. When the
				// driver reports no schema, the catalog is used instead, and if that is also
				// missing a fixed text is used.
				if (resultSetSchemaName != null) {
					popupResult.put("TABLE_SCHEMA", resultSetSchemaName.toUpperCase());
				} else {
					resultSetSchemaName = resultSet.getString("TABLE_CAT");
					if (resultSetSchemaName == null) {
						resultSetSchemaName = "Could not find Schema";
					}
					popupResult.put("TABLE_SCHEMA", resultSetSchemaName);
				}
				if (resultSetObjectName == null) {
					resultSetObjectName = "";
				}
				if (resultSetTableType == null) {
					resultSetTableType = "";
				}
				// Schema "hr", table "emp" and type "TABLE" give TABLE_SCHEMA "HR", OBJECT_NAME
				// "EMP" and RESULT "hr$$emp$$TABLE", so only RESULT keeps the driver's case.
				popupResult.put("OBJECT_NAME", resultSetObjectName.toUpperCase());
				popupResult.put("TABLE_TYPE", resultSetTableType);
				result = resultSetSchemaName + "$$" + resultSetObjectName + "$$" + resultSetTableType;
				popupResult.put("RESULT", result);
				tableList.add(popupResult);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataObjectTypeValueList", exception.getMessage(), exception);
		} finally {
			try {
				// Passes null as the connection, because the connection belongs to the caller.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				// A throw from finally discards any exception already thrown in the try block, so
				// a close failure hides the first error.
				throw new AppException(this.getClass().getName(), "getDataObjectTypeValueList", exception.getMessage(), exception);
			}
		}
		return tableList;
	}

	/**
	 * @method : getSchemaNameValueList 
	 * @description : To get the schema list, falling back to the catalog list when no schema is found
	 * @param connection, schemaNameValue
	 * @return tableList
	 * @throws AppException
	 */
	public List<Map<String, Object>> getSchemaNameValueList(Connection connection, Object schemaNameValue) throws AppException {
		DatabaseMetaData databaseMetaData = null;
		ResultSet resultSet = null;
		Map<String, Object> popupResult = null;
		List<Map<String, Object>> tableList = null;
		String searchString = "";
		String resultSetSchemaName = "";
		try {
			tableList = new ArrayList<>();
			databaseMetaData = connection.getMetaData();
			// The schema pattern takes the case the database stores unquoted names in (lower case
			// for PostgreSQL, upper case for Oracle) and is wrapped as a substring match; null or
			// "%" lists all schemas.
			if (schemaNameValue != null && !((String) schemaNameValue).equals("%")) {
				// With "hr" as input, PostgreSQL (which stores identifiers in lower case) gets
				// "%hr%" and Oracle gets "%HR%".
				searchString = "%" + (databaseMetaData.storesLowerCaseIdentifiers() ? ((String) schemaNameValue).toLowerCase()
						: ((String) schemaNameValue).toUpperCase()) + "%";
			} else {
				searchString = "%";
			}
			// Prints the current catalog to standard output on every call.
			System.out.println(connection.getCatalog());
			resultSet = databaseMetaData.getSchemas(connection.getCatalog(), searchString);
			while (resultSet.next()) {
				popupResult = new HashMap<>();
				resultSetSchemaName = resultSet.getString("TABLE_SCHEM");
				// Same fallback as the table list: the schema, then the catalog, then a fixed
				// text.
				if (resultSetSchemaName != null) {
					popupResult.put("TABLE_SCHEMA", resultSetSchemaName.toUpperCase());
				} else {
					resultSetSchemaName = resultSet.getString("TABLE_CAT");
					if (resultSetSchemaName == null) {
						resultSetSchemaName = "Could not find Schema";
					}
					popupResult.put("TABLE_SCHEMA", resultSetSchemaName);
				}
				// RESULT keeps the name as reported, while TABLE_SCHEMA is upper-cased.
				popupResult.put("RESULT", resultSetSchemaName);
				tableList.add(popupResult);
			}
			// popupResult is still null only when the schema loop read no rows, which switches to
			// listing catalogs. The catalog listing ignores the search string and returns every
			// catalog.
			if (popupResult == null) {
				if (resultSet != null) {
					// Closes the first result set before the variable is reused, because finally
					// only sees the last one assigned.
					resultSet.close();
				}
				resultSet = connection.getMetaData().getCatalogs();
				while (resultSet.next()) {
					popupResult = new HashMap<>();
					resultSetSchemaName = resultSet.getString("TABLE_CAT");
					popupResult.put("TABLE_SCHEMA", resultSetSchemaName);
					popupResult.put("RESULT", resultSetSchemaName);
					tableList.add(popupResult);
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSchemaNameValueList", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, null, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getSchemaNameValueList", exception.getMessage(), exception);
			}
		}
		return tableList;
	}
	
	/**
	 * Lists candidate data objects that the object dataObjectId could reference. It takes objects
	 * on connection appConnectionId whose name starts with the given prefix, ignoring case, and
	 * which belong to the same sprint as dataObjectId. It leaves out the ids in dataObjectIds and
	 * any object already linked to dataObjectId in either direction through composite or column
	 * references. It opens its own organization connection and closes connection, statement and
	 * result set in finally.
	 */
	public List<Map<String, Object>> getAllDataObjects(Object referringDataObjectName, Object dataObjectIds, Object dataObjectId, Object appConnectionId, int organizationId) throws AppException {
		String appConnectionName = null;
		String objectdisplayName = null;
		String aliasName = null;
		ResultSet resultSet = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		List<Map<String, Object>> dataObjectList = null;
		Map<String, Object> popupResult = null;
		List<String> objectIdList = null;
		String result = null;
		StringBuffer query = null;
		StringBuffer commaSeparatedQuestionMark = null;
		int parameterIndex = 0;
		try {
			query = new StringBuffer();
			dataObjectList = new ArrayList<>();
			objectIdList = new ArrayList<>();
			commaSeparatedQuestionMark = new StringBuffer();
			connection = DatabaseUtilities.getDBConnection(organizationId);
			query.append(" SELECT DISTINCT ");
			query.append(" APPC.APP_CONNECTION_NAME, XTRDO.DISPLAY_NAME, XTRDO.ALIAS_NAME, ");
			// Builds RESULT in SQL, for example "Orders$$42$$ORDERS".
			query.append(" XTRDO.DISPLAY_NAME || '$$' || XTRDO.DATA_OBJECT_ID || '$$' || XTRDO.OBJECT_NAME AS RESULT ");
			query.append(" FROM XTR_DATA_OBJECTS XTRDO ");
			query.append(" INNER JOIN COR_APP_CONNECTIONS APPC ");
			query.append(" ON (XTRDO.APP_CONNECTION_ID = APPC.APP_CONNECTION_ID)  ");
			// The inner join keeps only objects with at least one column row. The DISTINCT above
			// collapses the per-column duplicates to one row per object.
			query.append(" INNER JOIN XTR_DO_COLUMNS DOCOLS ");
			query.append(" ON (DOCOLS.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID)  ");
			query.append(" WHERE ");
			query.append(" UPPER(OBJECT_NAME) LIKE UPPER(?) ");
			query.append(" AND XTRDO.DATA_OBJECT_ID NOT IN ");
			query.append(" (SELECT REFERRING_OBJECT_ID FROM XTR_DO_COMPOSITE_REFERENCES WHERE DATA_OBJECT_ID = ?) ");
			query.append(" AND XTRDO.APP_CONNECTION_ID IN ");
			query.append(" (SELECT APP_CONNECTION_ID FROM COR_APP_CONNECTIONS ");
			query.append(" WHERE DATA_MART_ID = ");
			query.append(" (SELECT DATA_MART_ID FROM COR_APP_CONNECTIONS ");
			// The data mart subquery requires appConnectionId to be active. The outer condition
			// below still fixes the connection to appConnectionId itself.
			query.append(" WHERE APP_CONNECTION_ID = ? AND IS_ACTIVE = 'Y')) AND XTRDO.DATA_OBJECT_ID NOT IN ");
			// Ids are separated by "##". "3##7##9" gives three ids, three placeholders and ten
			// parameters in all. An empty string still gives one entry, and parseInt fails on it.
			// A null dataObjectIds throws NullPointerException.
			objectIdList = Arrays.asList(dataObjectIds.toString().split("##"));
			for (int i = 0; i < objectIdList.size(); i++) {
				commaSeparatedQuestionMark.append(",?");
			}
			// ",?,?,?" becomes "?,?,?". The comma has no special meaning in the regex that
			// replaceFirst takes.
			query.append(" ( " + commaSeparatedQuestionMark.toString().replaceFirst(",", ""));
			query.append(" ) AND  XTRDO.APP_CONNECTION_ID = ? ");
			query.append(" AND XTRDO.DATA_OBJECT_ID NOT IN(SELECT DATA_OBJECT_ID FROM XTR_DO_COMPOSITE_REFERENCES WHERE  REFERRING_OBJECT_ID = ?) ");
			query.append(" AND XTRDO.DATA_OBJECT_ID NOT IN (SELECT DATA_OBJECT_ID FROM XTR_DO_COLUMN_REFERENCES WHERE  REFERRING_DATA_OBJECT_ID = ?) ");
			query.append(" AND XTRDO.SPRINT_NAME = (SELECT SPRINT_NAME FROM XTR_DATA_OBJECTS WHERE DATA_OBJECT_ID = ?) ");
			query.append(" ORDER BY APPC.APP_CONNECTION_NAME, XTRDO.DISPLAY_NAME ASC ");
			// Binding below must follow placeholder order: the name pattern, dataObjectId,
			// appConnectionId, each excluded id, appConnectionId, then dataObjectId three times.
			// JDBC indexes start at 1.
			preparedStatement = connection.prepareStatement(query.toString());
			parameterIndex = parameterIndex + 1;
			// "ORD" becomes "ORD%". Any % or _ in the prefix also acts as a wildcard.
			preparedStatement.setString(parameterIndex, referringDataObjectName.toString() + '%');
			parameterIndex = parameterIndex + 1;
			// dataObjectId and appConnectionId must be Strings holding integers. An Integer
			// argument fails this cast.
			preparedStatement.setInt(parameterIndex, Integer.parseInt((String) dataObjectId));
			parameterIndex = parameterIndex + 1;
			preparedStatement.setInt(parameterIndex, Integer.parseInt((String) appConnectionId));
			for (String objectId : objectIdList) {
				parameterIndex = parameterIndex + 1;
				preparedStatement.setInt(parameterIndex, Integer.parseInt(objectId));
			}
			parameterIndex = parameterIndex + 1;
			preparedStatement.setInt(parameterIndex, Integer.parseInt((String) appConnectionId));
			parameterIndex = parameterIndex + 1;
			preparedStatement.setInt(parameterIndex, Integer.parseInt((String) dataObjectId));
			parameterIndex = parameterIndex + 1;
			preparedStatement.setInt(parameterIndex, Integer.parseInt((String) dataObjectId));
			parameterIndex = parameterIndex + 1;
			preparedStatement.setInt(parameterIndex, Integer.parseInt((String) dataObjectId));
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// LinkedHashMap keeps the keys in the order they are put.
				popupResult = new LinkedHashMap<>();
				appConnectionName = resultSet.getString("APP_CONNECTION_NAME");
				objectdisplayName = resultSet.getString("DISPLAY_NAME");
				aliasName = resultSet.getString("ALIAS_NAME");
				result = resultSet.getString("RESULT");
				popupResult.put("APP_CONNECTION_NAME", appConnectionName);
				popupResult.put("DISPLAY_NAME", objectdisplayName);
				popupResult.put("ALIAS_NAME", aliasName);
				popupResult.put("RESULT", result);
				dataObjectList.add(popupResult);
			}
		} catch (Exception exception) {
			throw new AppException("AppextractPopupDAO", "getAllDataObjects", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("AppextractPopupDAO", "getAllDataObjects", exception.getMessage(), exception);
			}
		}
		return dataObjectList;
	}


	/**
	 * Lists compiled data objects in one data mart and sprint whose display name starts with name,
	 * ignoring case. A null name matches all. Objects with user input parameters are left out, and
	 * so are rows the user cannot execute. Rows come back sorted by display name.
	 */
	public List<Map<String, Object>> fetchDataObjects(int connectionId, String sprintName, ProfileVO profileVO,String name) throws AppException {
		int dataObjectId =0;
		int parameterIndex =0;
		String displayName ="";
		String dynamicTableName = "";
		String dataObjectName = "";
		String result = null;
		String sharingQuery = null;
		String canExecute = null;
		StringBuffer selectQuery = null;
		Session session = null;
		SQLQuery sqlQuery = null;
		Map<String, Object> popupResult = null;
		Map<String,String> recordLevelPrivilege = null;
		List<Map<?,?>> dataObjectList = null;
		List<Map<String, Object>> dataObjectMapList = null;
		try {
			if (name != null) {
				name = name  + "%";
			} else {
				name = "%";
			}
			dataObjectMapList = new ArrayList<>();
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" XTRDO.OBJECT_NAME AS \"OBJECT_NAME\", ");
			selectQuery.append(" XTRDO.DATA_OBJECT_ID AS \"DATA_OBJECT_ID\", ");
			selectQuery.append(" XTRDO.DISPLAY_NAME AS \"DISPLAY_NAME\",");
			selectQuery.append(" XTRDO.DYNAMIC_TABLE_NAME AS \"DYNAMIC_TABLE_NAME\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" LEFT JOIN XTR_DO_USER_INPUT_PARAMS DOUIP ");
			selectQuery.append(" ON (XTRDO.DATA_OBJECT_ID = DOUIP.DATA_OBJECT_ID) ");
			selectQuery.append(" INNER JOIN COR_APP_CONNECTIONS APPC ");
			selectQuery.append(" ON (XTRDO.APP_CONNECTION_ID = APPC.APP_CONNECTION_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDO.IS_COMPILED ='Y' ");
			// This placeholder receives connectionId, so the argument is matched against the data
			// mart id.
			selectQuery.append(" AND APPC.DATA_MART_ID = ? ");
			selectQuery.append(" AND XTRDO.SPRINT_NAME = ? ");
			selectQuery.append(" AND UPPER(XTRDO.DISPLAY_NAME) LIKE UPPER(?) ");
			// A left join plus IS NULL keeps only objects with no row in the user input parameter
			// table.
			selectQuery.append(" AND DOUIP.DATA_OBJECT_ID IS NULL ");
			selectQuery.append(" ORDER BY \"DISPLAY_NAME\" ASC ");
			sharingQuery = RecordSharingUtil.mergeSharingQuery(selectQuery.toString(), "XTR_DATA_OBJECTS", "XTRDO", profileVO.getLoggedUserId(), profileVO.getOrgId());
			// The session belongs to the organization from the profile and is cleared and closed
			// in finally. No transaction is opened.
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			sqlQuery = session.createSQLQuery(sharingQuery);
			// Hibernate positional parameters here start at 0, unlike the 1-based JDBC binding in
			// getAllDataObjects.
			sqlQuery.setParameter(parameterIndex, connectionId);
			parameterIndex = parameterIndex + 1;
			sqlQuery.setParameter(parameterIndex, sprintName);
			parameterIndex = parameterIndex + 1;
			sqlQuery.setParameter(parameterIndex, name);
			// Each row becomes a map keyed by column alias. The aliases are quoted in the SQL so
			// the keys keep their exact upper-case spelling, which the lookups below depend on.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			dataObjectList = sqlQuery.list(); 
			for (Map<?, ?> dataExtractWithPrivilege : dataObjectList)
            {
				// Builds the privilege map from the privilege values read from each row. A map
				// with no EXECUTE entry makes equals throw, which fails the whole call.
				recordLevelPrivilege = RecordSharingUtil.getRecordPrivatePrivilegeMap("XTR_DATA_OBJECTS", RecordSharingUtil.getRecordPrivilegeVO(dataExtractWithPrivilege).getObjlpPrivatePrivilege(), RecordSharingUtil.getRecordPrivilegeVO(dataExtractWithPrivilege).getReclpPrivatePrivilege(), profileVO.getOrgId());
				canExecute = recordLevelPrivilege.get("EXECUTE");
				if(canExecute.equals("Y")) {
					popupResult = new LinkedHashMap<>();
					displayName = dataExtractWithPrivilege.get("DISPLAY_NAME").toString();
					// A null value in any of these four columns makes toString throw, which fails
					// the whole call instead of skipping the row.
					dynamicTableName = dataExtractWithPrivilege.get("DYNAMIC_TABLE_NAME").toString();
					dataObjectId = Integer.parseInt(dataExtractWithPrivilege.get("DATA_OBJECT_ID").toString());
					dataObjectName = dataExtractWithPrivilege.get("OBJECT_NAME").toString();
					popupResult.put("DISPLAY_NAME", displayName);
					// Display "Orders", id 42, dynamic table "ORDERS_DYN" and object "ORDERS" give
					// "Orders$$42$$ORDERS_DYN$$ORDERS".
					result = displayName + "$$" + dataObjectId + "$$" + dynamicTableName + "$$" + dataObjectName;
					popupResult.put("RESULT", result);
					dataObjectMapList.add(popupResult);
				}
            }
		} catch (Exception exception) {
			throw new AppException("AppextractPopupDAO","fetchDataObjects", exception.getMessage(),exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return dataObjectMapList;
	}
	
	
	/**
	 * Lists active, compiled, non-template extracts in one data mart and sprint whose display name
	 * starts with name. It keeps only extracts the user can execute. The inner join to the joins
	 * table admits only extracts with at least one join.
	 */
	public List<Map<String, Object>> fetchDataExtracts(int connectionId, String sprintName, ProfileVO profileVO,String name)throws AppException { 
		int extractId = 0;
		int parameterIndex = 0;
		int dataMartId = 0;
		String displayName ="";
		String dynamicTableName = "";
		String extractName = "";
		String result = null;
		String sharingQuery = null;
		String canExecute = null;
		StringBuffer query = null;
		Session session = null;
		SQLQuery sqlQuery = null;
		Map<String,Object> popupResult = null;
		Map<String,String> recordLevelPrivilege = null;
		List<Map<String, Object>> dataExtractMapList = null;
		List<Map<?, ?>> dataExtractList = null;
		try {
			if (name != null) {
				name = name + "%";
			} else {
				name = "%";
			}
			query = new StringBuffer();
			dataExtractMapList = new ArrayList<>();
			// One row per extract, however many joins it has.
			query.append(" SELECT DISTINCT EXT.DISPLAY_NAME AS \"DISPLAY_NAME\",");
			query.append(" EXT.EXTRACT_ID AS \"EXTRACT_ID\", ");
			query.append(" DE.DATA_MART_ID AS \"DATA_MART_ID\",");
			query.append(" EXT.EXTRACT_NAME AS \"EXTRACT_NAME\" ");
			query.append(" FROM XTR_EXTRACTS EXT ");
			query.append(" JOIN XTR_DATA_EXTRACTS DE ");
			query.append(" ON (EXT.EXTRACT_ID = DE.EXTRACT_ID) ");
			query.append(" INNER JOIN XTR_DE_JOINS DEJOIN ");
			query.append(" ON (EXT.EXTRACT_ID = DEJOIN.EXTRACT_ID) ");
			query.append(" INNER JOIN XTR_DATA_OBJECTS DOBJ ");
			query.append(" ON (DEJOIN.JOIN_FROM_DATA_OBJECT_ID = DOBJ.DATA_OBJECT_ID) ");
			query.append(" LEFT JOIN XTR_DE_MASTER_DET_REFS MDREF "); 
			query.append(" ON (EXT.EXTRACT_ID = MDREF.DETAIL_EXTRACT_ID) ");
			query.append(" LEFT JOIN XTR_DE_USER_INPUT_FILTERS DEUIF ");
			query.append(" ON (EXT.EXTRACT_ID = DEUIF.EXTRACT_ID) ");
			query.append(" INNER JOIN COR_APP_CONNECTIONS APPC ");
			query.append(" ON (EXT.APP_CONNECTION_ID = APPC.APP_CONNECTION_ID) ");
			query.append(" WHERE ");
			// Drops extracts that appear as the detail side of a master-detail reference.
			query.append(" MDREF.DETAIL_EXTRACT_ID IS NULL ");
			// Drops extracts that have any user input filter.
			query.append(" AND  DEUIF.EXTRACT_ID IS NULL ");
			// Drops an extract when any data object it joins from has user input parameters.
			query.append(" AND NOT EXISTS (SELECT 1 FROM XTR_DE_JOINS DJ INNER JOIN XTR_DO_USER_INPUT_PARAMS UIP ON (DJ.JOIN_FROM_DATA_OBJECT_ID = UIP.DATA_OBJECT_ID) WHERE DJ.EXTRACT_ID = EXT.EXTRACT_ID) ");
			query.append(" AND DE.IS_COMPILED = 'Y' ");
			query.append(" AND DE.IS_TEMPLATE = 'N' ");
			query.append(" AND EXT.IS_ACTIVE = 'Y' ");
			// connectionId is bound here, so it is matched against the data mart id, as in
			// fetchDataObjects.
			query.append(" AND APPC.DATA_MART_ID = ? ");
			query.append(" AND EXT.SPRINT_NAME = ? ");
			query.append(" AND UPPER(EXT.DISPLAY_NAME) LIKE UPPER(?) ");
			query.append(" ORDER BY \"DISPLAY_NAME\" ASC "); 
			// Sharing is merged for "XTR_DATA_EXTRACT_ADAPTORS" on alias EXT, and the same name is
			// used for the privilege lookup below.
			sharingQuery = RecordSharingUtil.mergeSharingQuery(query.toString(), "XTR_DATA_EXTRACT_ADAPTORS", "EXT", profileVO.getLoggedUserId(), profileVO.getOrgId());
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			sqlQuery = session.createSQLQuery(sharingQuery);
			sqlQuery.setParameter(parameterIndex, connectionId);
			parameterIndex = parameterIndex + 1;
			sqlQuery.setParameter(parameterIndex, sprintName);
			parameterIndex = parameterIndex + 1;
			sqlQuery.setParameter(parameterIndex, name); 
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			dataExtractList = sqlQuery.list();
			for (Map<?, ?> dataExtractWithPrivilege : dataExtractList)
			{
				recordLevelPrivilege = RecordSharingUtil.getRecordPrivatePrivilegeMap("XTR_DATA_EXTRACT_ADAPTORS", RecordSharingUtil.getRecordPrivilegeVO(dataExtractWithPrivilege).getObjlpPrivatePrivilege(), RecordSharingUtil.getRecordPrivilegeVO(dataExtractWithPrivilege).getReclpPrivatePrivilege(), profileVO.getOrgId());
				canExecute = recordLevelPrivilege.get("EXECUTE");
				if(canExecute.equals("Y")) {
					popupResult = new LinkedHashMap<>();
					displayName = dataExtractWithPrivilege.get("DISPLAY_NAME").toString();
					extractId = Integer.parseInt(dataExtractWithPrivilege.get("EXTRACT_ID").toString());
					// The data mart id is read from the row, taken from XTR_DATA_EXTRACTS, and is
					// then used to build the table name.
					dataMartId =  Integer.parseInt(dataExtractWithPrivilege.get("DATA_MART_ID").toString());
					extractName = dataExtractWithPrivilege.get("EXTRACT_NAME").toString();
					popupResult.put("DISPLAY_NAME", displayName);
					// Data mart 5 and extract 12 give "DE_5_12". With display "Sales" and name
					// "SALES_EXT", RESULT becomes "Sales$$12$$DE_5_12$$SALES_EXT".
					dynamicTableName = "DE" + "_" + dataMartId + "_" + extractId;
					result = displayName + "$$" + extractId + "$$" + dynamicTableName + "$$" + extractName;
					popupResult.put("RESULT", result);
					dataExtractMapList.add(popupResult);
				}
			}
		} catch(Exception exception) {
			// Any failure, including a missing EXECUTE entry or a null column, surfaces as
			// AppException. The session is still closed by finally.
			throw new AppException("AppextractPopupDAO", "fetchDataExtracts", exception.getMessage(),exception);
		}  finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return dataExtractMapList;
	} 
	
}
