/*
 * Reads data object rows through native SQL on a Hibernate session passed in by the caller. One
 * lookup is by object name together with its app connection. Another is by object name and sprint
 * together with the endpoint name. A third is by ID and returns the display, alias and dynamic
 * table names. Two methods return the raw row as an Object[] in select-list order, and the third
 * copies its row into a map with fixed keys. Query failures, including more than one matching row
 * for uniqueResult, are rethrown as AppException.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appplatform.exception.AppException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class DataObjectPortationDAO {

	/**
	 * Returns [DATA_OBJECT_ID, GUID, OBJECT_NAME, DISPLAY_NAME, APP_CONNECTION_NAME,
	 * APP_CONNECTION_ID, ALIAS_NAME], or null when no row matches. There is no sprint filter, so a
	 * name present in several rows makes uniqueResult fail.
	 */
	public Object[] fetch(Session session, String objectDataName) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		Object[] dataObject = null;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" XTRDO.DATA_OBJECT_ID, XTRDO.GUID, XTRDO.OBJECT_NAME,");
			queryStringBuffer.append(" XTRDO.DISPLAY_NAME, APPC.APP_CONNECTION_NAME, APPC.APP_CONNECTION_ID, XTRDO.ALIAS_NAME ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" XTR_DATA_OBJECTS XTRDO ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_APP_CONNECTIONS APPC ");
			// The inner join drops any data object that has no matching connection row, so such an
			// object is reported as not found.
			queryStringBuffer.append(" ON(XTRDO.APP_CONNECTION_ID  = APPC.APP_CONNECTION_ID) ");
			queryStringBuffer.append(" WHERE ");
			// Bound by name rather than by position, unlike the other queries in this file.
			queryStringBuffer.append(" XTRDO.OBJECT_NAME = :objectDataName ");
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter("objectDataName", objectDataName);
			dataObject = (Object[]) query.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		return dataObject;
	}

	/**
	 * select Query to fetch Dataobject Details using DataObjectName and SprintName
	 * 
	 * @param session
	 * @param objectName
	 * @param sprintName
	 * @return Map of DataObjectId, GUID and EndpointName
	 * @throws AppException
	 */
	public Map<String, Object> fetchDataObjectExistingDetails(Session session, String objectName, String sprintName)
			throws AppException {
		int parameterIndex = 0;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		Object[] dataObjectArray = null;
		Map<String, Object> dataObjectDetailMap = null;
		try {
			selectQuery = new StringBuffer();
			// The map is created before the query runs, so an unmatched name and sprint yields an
			// empty map, not null.
			dataObjectDetailMap = new LinkedHashMap<String, Object>();
			selectQuery.append(" SELECT ");
			selectQuery.append(" XTRDO.DATA_OBJECT_ID, XTRDO.GUID, ENPT.ENDPOINT_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" COR_APP_CONNECTIONS APPC ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDO.APP_CONNECTION_ID = APPC.APP_CONNECTION_ID) ");
			// A second inner join, so the object is found only when both its connection and that
			// connection's endpoint exist.
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" COR_ENDPOINTS ENPT ");
			selectQuery.append(" ON ");
			selectQuery.append(" (ENPT.ENDPOINT_ID = APPC.ENDPOINT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDO.OBJECT_NAME = ? ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDO.SPRINT_NAME = ? ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(parameterIndex, objectName);
			parameterIndex = parameterIndex + 1;
			sqlQuery.setParameter(parameterIndex, sprintName);

			dataObjectArray = (Object[]) sqlQuery.uniqueResult();
			if (dataObjectArray != null && dataObjectArray.length > 0) {
				// The ID goes through its string form so any numeric type the driver returns
				// becomes an int; for example, 42 read as a decimal parses to 42. A null GUID or
				// endpoint name would make toString throw, and that exception is wrapped below.
				dataObjectDetailMap.put("DataObjectId", Integer.parseInt(dataObjectArray[0].toString()));
				dataObjectDetailMap.put("GUID", dataObjectArray[1].toString());
				dataObjectDetailMap.put("EndpointName", dataObjectArray[2].toString());
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDataObjectIdAndGUID", exception.getMessage(),
					exception);
		}
		return dataObjectDetailMap;
	}

	/**
	 * Get Dataobject Details
	 * 
	 * @param session
	 * @param referringDataObjectNewId
	 * @return
	 * @throws AppException
	 */
	public Object[] fetchDataObjectDetails(Session session, int referringDataObjectNewId) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		Object[] dataObjectArray = null;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" DISPLAY_NAME, ALIAS_NAME, DYNAMIC_TABLE_NAME");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" XTR_DATA_OBJECTS ");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" DATA_OBJECT_ID = ? ");
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(0, referringDataObjectNewId);
			dataObjectArray = (Object[]) query.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDataObjectDetails", exception.getMessage(),
					exception);
		}
		return dataObjectArray;
	}

}
