/*
 * Reads and updates extract definitions, their data-extract rows and column metadata for one
 * organization, using Hibernate criteria, Hibernate native SQL and plain JDBC. Methods that take a
 * Session or Connection from the caller leave it open, so their writes join whatever unit of work
 * the caller controls. Methods that take only an organization id open their own session or
 * connection and close it in a finally block. Hibernate native queries here bind positional
 * parameters from index 0, while JDBC prepared statements bind from 1, which is why the two styles
 * count their parameter index differently. Failures are rethrown as AppException carrying the
 * class or its name, the method name and the cause's message.
 */
package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.DataExtractEO;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;
import org.hibernate.transform.Transformers;

/**
 * Holds no fields, so one instance can serve any number of organizations and calls; all context
 * arrives through the parameters.
 */
public class DataExtractDAO {

	/**
	 * Used to get a Hibernate Session for the organization.
	 * 
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	public Session getSession(int organizationId) throws AppException {

		Session session = null;

		try {

			// The session is returned open and the caller owns it, unlike fetchAllDataExtracts and
			// fetchDataExtract, which close the sessions they open themselves.
			session = HibernateUtils.getHibernateSession(organizationId);

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getSession", exception.getMessage(), exception);
		}

		return session;
	}

	/**
	 * Used to fetch Name of the ExtractEO.
	 * 
	 * @param extractName
	 * @param displayName
	 * @param extractId
	 * @param session
	 * @param sprintName
	 * @return
	 * @throws AppException
	 */
	public ExtractEO fetchName(String extractName, String displayName, int extractId, Session session, String sprintName)
			throws AppException {

		boolean isDisplayNameAvailable = false;
		boolean isExtractNameAvailable = false;
		Criteria criteria = null;
		ExtractEO extractEO = null;
		Object objectEO = null;
		Extract extract = null;


		try {

			extract = new Extract();

			// Null and empty strings count as absent. The extract name lookup needs both the
			// extract name and the sprint name; if either is missing, that lookup is skipped and
			// the id lookup is tried instead.
			isDisplayNameAvailable = displayName != null && !displayName.equals("");
			isExtractNameAvailable = extractName != null && !extractName.equals("") && sprintName != null
					&& !sprintName.equals("");

			criteria = session.createCriteria(ExtractEO.class);

			// Only the first available key is used: display name, then extract name with sprint
			// name, then id. For displayName "Sales" and extractId 7, a row named "SALES" with id
			// 9 matches while extract 7 itself is excluded, so a hit means another extract already
			// carries that display name.
			if (isDisplayNameAvailable) {
				criteria.add(Restrictions.eq("displayName", displayName).ignoreCase());
				criteria.add(Restrictions.ne("extractId", extractId));
			} else if (isExtractNameAvailable) {
				criteria.add(Restrictions.eq("extractName", extractName).ignoreCase());
				criteria.add(Restrictions.eq("sprintName", sprintName).ignoreCase());
			} else if (extractId > 0) {
				criteria.add(Restrictions.eq("extractId", extractId));
			}

			// When no key is present the criteria is never run and null is returned. uniqueResult
			// returns null for no match and throws when more than one row matches, which surfaces
			// here as an AppException.
			if (isDisplayNameAvailable || isExtractNameAvailable || extractId > 0) {
				objectEO = criteria.uniqueResult();
				extractEO = extract.retrieveExtractEO(objectEO);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchName", exception.getMessage(), exception);
		}

		return extractEO;
	}

	/**
	 * Used to Save the DataExtract Definition.
	 * 
	 * @param extractEO
	 * @param session
	 * @throws AppException
	 */
	public ExtractEO saveDataExtractDefinition(ExtractEO extractEO, Session session) throws AppException {

		try {

			// merge copies the state onto a session-managed instance and returns that instance;
			// the caller must keep using the returned object, not the one it passed in, for later
			// changes to be tracked.
			extractEO = (ExtractEO) session.merge(extractEO);

			// Flushing sends the SQL now, so constraint violations fail inside this method rather
			// than at a later commit; the session itself stays open for the caller.
			session.flush();

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "saveDataExtractDefinition", exception.getMessage(), exception);
		}

		return extractEO;
	}

	/**
	 * Used to fetch all ExtractEOs.
	 * 
	 * @param organizationId
	 * 
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<ExtractEO> fetchAllDataExtracts(int organizationId) throws AppException {

		Criteria criteria = null;
		Session session = null;
		List<ExtractEO> dataExtractEOList = null;


		try {

			session = HibernateUtils.getHibernateSession(organizationId);

			criteria = session.createCriteria(ExtractEO.class);

			// The DATA_EXTRACT type limits the result to data extracts.
			criteria.add(Restrictions.eq("extractType", "DATA_EXTRACT"));

			// Collapses repeated root rows that joined fetches can produce, so each extract
			// appears once in the list, ordered by extract name ascending.
			criteria.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
			criteria.addOrder(Order.asc("extractName"));

			dataExtractEOList = criteria.list();

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAllDataExtracts", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					// Closing in finally releases the session whether or not the query succeeded;
					// a failure while closing is also wrapped as AppException.
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchAllDataExtracts", exception.getMessage(), exception);
			}
		}

		return dataExtractEOList;
	}

	/**
	 * Used to Update the Query in the DB.
	 * 
	 * @param session
	 * @param extractId
	 * @param query
	 * @return
	 * @throws AppException
	 */
	public boolean updateQueryInTable(Session session, int extractId, String query) throws AppException {

		int parameterIndex = 0;
		StringBuffer updateQuery = null;
		SQLQuery sqlQuery = null;


		try {
			updateQuery = new StringBuffer();

			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_EXTRACTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" QUERY = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" EXTRACT_ID = ?");

			sqlQuery = session.createSQLQuery(updateQuery.toString());

			// Index 0 is the query text placeholder and index 1 the extract id, matching the order
			// of the two question marks.
			sqlQuery.setParameter(parameterIndex, query);
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, extractId);

			sqlQuery.executeUpdate();

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateQueryInTable", exception.getMessage(), exception);
		}

		// The result is true even when no row has that extract id; the only other outcome is an
		// AppException.
		return true;
	}

	/**
	 * Used to fetch the DataExtractEO.
	 * 
	 * @param extractId
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	public DataExtractEO fetchDataExtract(int extractId, int organizationId) throws AppException {

		DataExtractEO dataExtractEO = null;
		Criteria criteria = null;
		Session session = null;


		try {

			session = HibernateUtils.getHibernateSession(organizationId);

			criteria = session.createCriteria(DataExtractEO.class);

			criteria.add(Restrictions.eq("extractId", extractId));

			// Returns null when no row has this id. The session is closed below, so the returned
			// entity is detached from any session.
			dataExtractEO = (DataExtractEO) criteria.uniqueResult();

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataExtract", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchDataExtract", exception.getMessage(), exception);
			}
		}

		return dataExtractEO;
	}

	/**
	 * Used to get CDC Column Name From DO Columns
	 * 
	 * @param extractId
	 * 
	 * @return
	 * @throws AppException
	 */
	public String fetchCDCColumnName(int extractId, int organizationId) throws AppException {

		int parameterIndex = 0;
		String cdcColumnName = "";
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Connection connection = null;


		try {

			connection = DatabaseUtilities.getDBConnection(organizationId);
			selectQuery = new StringBuffer();

			selectQuery.append(" SELECT ");
			selectQuery.append(" CASE WHEN (XTRDEC.ALIAS IS NOT NULL) THEN XTRDEC.ALIAS ");
			// The alias wins when set: with alias ORDER_TS and column name UPDATED_ON the result
			// is ORDER_TS, and with a null alias it is UPDATED_ON.
			selectQuery.append(" ELSE XTRDOC.EXTRACT_COLUMN_NAME END COLUMNNAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_COLUMNS XTRDEC ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS XTRDOC ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDEC.DO_COLUMN_ID = XTRDOC.DO_COLUMN_ID) ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDEC.EXTRACT_ID = ? ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDEC.IS_CDC_SOURCE_COLUMN = 'Y' ");

			preparedStatement = connection.prepareStatement(selectQuery.toString());

			// JDBC parameters start at 1, so the index is raised before the first bind.
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, extractId);

			resultSet = preparedStatement.executeQuery();

			// Only the first row is read; the query has no ORDER BY, so when several columns are
			// flagged as the CDC source, which one is returned depends on the database. With no
			// flagged column the empty string set above is returned.
			while (resultSet.next()) {
				cdcColumnName = resultSet.getString("COLUMNNAME");
				break;
			}

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchCDCColumnName", exception.getMessage(), exception);
		} finally {
			try {
				// Connection, statement and result set are closed together whether the query
				// succeeded or failed.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchCDCColumnName", exception.getMessage(), exception);
			}
		}

		return cdcColumnName;
	}

	/**
	 * Used to execute Update for the input query.
	 * 
	 * @param extractId
	 * @param selectQuery
	 * @param organizationId
	 * @throws AppException
	 */
	public void executeUpdate(int extractId, String selectQuery, int organizationId) throws AppException {

		int parameterIndex = 0;
		Connection connection = null;
		PreparedStatement preparedStatement = null;


		try {

			connection = DatabaseUtilities.getDBConnection(organizationId);
			// The caller's SQL text is prepared as given and must contain exactly one placeholder,
			// which receives the extract id as an integer.
			preparedStatement = connection.prepareStatement(selectQuery);

			parameterIndex++;
			preparedStatement.setInt(parameterIndex, extractId);

			preparedStatement.executeUpdate();

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "executeUpdate", exception.getMessage(), exception);
		} finally {
			try {
				// An update opens no result set, so null is passed in its place.
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "executeUpdate", exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Used to Update the status for the extracts table.
	 * 
	 * @param extractionStatus
	 * @param noOfRecords
	 * @param extractId
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	public boolean updateStatus(String extractionStatus, int noOfRecords, int extractId, int organizationId)
			throws AppException {

		boolean isUpdated = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer updateQuery = null;
		int parameterIndex = 0;


		try {

			updateQuery = new StringBuffer();

			connection = DatabaseUtilities.getDBConnection(organizationId);

			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_EXTRACTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" DATA_REFRESH_STATUS = ?, NUMBER_OF_RECORDS = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" EXTRACT_ID = ?");

			preparedStatement = connection.prepareStatement(updateQuery.toString());

			// Parameters bind 1 to 3 in the order of the SET list and the WHERE clause: status,
			// record count, extract id.
			parameterIndex++;
			preparedStatement.setString(parameterIndex, extractionStatus);

			parameterIndex++;
			preparedStatement.setInt(parameterIndex, noOfRecords);

			parameterIndex++;
			preparedStatement.setInt(parameterIndex, extractId);

			preparedStatement.executeUpdate();
			// Set only after the update returns, and any failure throws instead of leaving it
			// false, so the method either returns true or throws. It is also true when no row
			// matched.
			isUpdated = true;

		} catch (Exception exception) {
			throw new AppException("DataExtractDAO", "updateStatus", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException("DataExtractDAO", "updateStatus", exception.getMessage(), exception);
			}
		}
		return isUpdated;
	}

	/**
	 * Used to update the Compilation status for Extracts.
	 * 
	 * @param session
	 * @param compileStatus
	 * @param extractId
	 * @return
	 * @throws AppException
	 */
	public boolean updateCompilationStatus(Session session, String compileStatus, int extractId) throws AppException {

		boolean isUpdated = false;
		SQLQuery sqlQuery = null;
		StringBuffer updateQuery = null;
		int parameterIndex = 0;


		try {

			updateQuery = new StringBuffer();

			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_EXTRACTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" IS_COMPILED = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" EXTRACT_ID = ?");

			// Runs through the caller's session, so the update joins that session's transaction
			// and is neither flushed nor committed here.
			sqlQuery = session.createSQLQuery(updateQuery.toString());

			// Hibernate positions start at 0: compile status at 0, extract id at 1.
			sqlQuery.setParameter(parameterIndex, compileStatus);
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, extractId);

			sqlQuery.executeUpdate();
			isUpdated = true;

		} catch (Exception exception) {
			throw new AppException("DataExtractDAO", "updateStatus", exception.getMessage(), exception);
		}
		return isUpdated;
	}

	/**
	 * Used to get number of records for the table name passed.
	 * 
	 * @param tableName
	 * @param connection
	 * @return
	 * @throws AppException
	 */
	public int getNumberOfRecords(String tableName, Connection connection) throws AppException {

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String query = null;
		int noOfRecords = 0;


		try {

			// The table name is written into the SQL text, since a table name cannot be bound as a
			// parameter.
			query = new StringBuilder("SELECT COUNT(1) AS COUNT FROM ").append(tableName).toString();

			preparedStatement = connection.prepareStatement(query.toString());

			resultSet = preparedStatement.executeQuery();

			// COUNT returns a single row, so the loop runs once; 0 is returned only if no row
			// comes back.
			while (resultSet.next()) {
				noOfRecords = resultSet.getInt("COUNT");
			}

		} catch (Exception exception) {
			throw new AppException("DataExtractDAO", "getNumberOfRecords", exception.getMessage(), exception);
		} finally {
			try {
				// Null is passed for the connection so the caller's connection stays open; only
				// the statement and result set are closed.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("DataExtractDAO", "getNumberOfRecords", exception.getMessage(), exception);
			}
		}
		return noOfRecords;
	}

	/**
	 * Used to fetch the columns of an Extract.
	 * 
	 * @param session
	 * @param extractName
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<ExtractColumnVO> fetchDataExtractColumns(Session session, String extractName, String sprintName)
			throws AppException {

		List<ExtractColumnVO> dataExtractColumnVOList = null;
		String query = null;
		int parameterIndex = 0;
		SQLQuery sqlQuery = null;
		List<Object[]> list = null;
		ExtractColumnVO extractColumnVO = null;


		try {
			dataExtractColumnVOList = new ArrayList<ExtractColumnVO>();

			// The query's placeholders expect the extract name first and the sprint name second.
			query = getDataExtractColumnFetchQuery();

			sqlQuery = session.createSQLQuery(query);

			// The post-increment binds the extract name at Hibernate index 0 and the sprint name at 1.
			sqlQuery.setParameter(parameterIndex++, extractName);
			sqlQuery.setParameter(parameterIndex++, sprintName);

			// Each row is an Object array in SELECT order: column name, display name, data type.
			list = sqlQuery.list();

			for (Object[] objects : list) {
				extractColumnVO = new ExtractColumnVO();

				// The casts assume all three selected columns come back as strings. The list is
				// empty, not null, when the extract has no columns.
				extractColumnVO.setColumnName((String) objects[0]);
				extractColumnVO.setColumnDisplayName((String) objects[1]);
				extractColumnVO.setJavaDataType((String) objects[2]);

				dataExtractColumnVOList.add(extractColumnVO);
			}

		} catch (Exception exception) {
			throw new AppException("DataExtractDAO", "fetchDataExtractColumns", exception.getMessage(), exception);
		}

		return dataExtractColumnVOList;
	}

	/**
	 * Used to get Query Object for the Data Extract Columns.
	 * 
	 * @return
	 * @throws AppException
	 */
	private String getDataExtractColumnFetchQuery() throws AppException {

		StringBuffer strBuff = new StringBuffer();

		try {
			strBuff.append(" SELECT ");
			strBuff.append(" DOCOLS.EXTRACT_COLUMN_NAME COLUMN_NAME, DOCOLS.DISPLAY_NAME, ");
			strBuff.append(" DOCOLS.DATA_TYPE ");
			strBuff.append(" FROM ");
			strBuff.append(" XTR_DO_COLUMNS DOCOLS  ");
			strBuff.append(" INNER JOIN XTR_DE_COLUMNS DECOLS ON(DOCOLS.DO_COLUMN_ID = DECOLS.DO_COLUMN_ID) ");
			// Filters sit in the join condition; for an inner join this keeps the same rows a
			// WHERE clause would. The extract name must match exactly, while the sprint name is
			// compared case-insensitively through UPPER.
			strBuff.append(
					" INNER JOIN XTR_EXTRACTS XTRS ON(XTRS.EXTRACT_ID = DECOLS.EXTRACT_ID AND XTRS.EXTRACT_NAME = ?"
							+ " AND UPPER(XTRS.SPRINT_NAME) = UPPER(?)) ");

		} catch (Exception exception) {
			throw new AppException("DataExtractDAO", "getDataExtractColumnFetchQuery", exception.getMessage(),
					exception);
		}
		return strBuff.toString();
	}

	/**
	 * Used to get Data Extract List.
	 * 
	 * @param loggedUserId
	 * @param organizationId
	 * @param isTemplate
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "unchecked" })
	public List<Map<?, ?>> fetch(int loggedUserId, int organizationId, String isTemplate)
			throws AppException {

		Session session = null;
		StringBuffer selectQuery = null;
		String query = null;
		String objectName = null;
		List<Map<?, ?>> dataExtractList = null;
		SQLQuery sqlQuery = null;


		try {

			selectQuery = new StringBuffer();

			// This method opens its own session and closes it in the finally block below.
			session = HibernateUtils.getHibernateSession(organizationId);

			selectQuery.append(" SELECT ");
			selectQuery.append(" XTR.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			selectQuery.append(" CASE WHEN XTR.IS_ACTIVE = 'Y' THEN 'Yes' ELSE 'No' END AS \"IS_ACTIVE\", ");
			selectQuery.append(" DE.DATA_REFRESH_STATUS AS \"DATA_REFRESH_STATUS\", ");
			selectQuery.append(" XTR.SPRINT_NAME AS \"SPRINT_NAME\", ");
			selectQuery.append(" XTR.LAST_MODIFIED_ON AS \"LAST_MODIFIED_ON\", ");
			selectQuery.append(" XTR.EXTRACT_ID AS \"EXTRACT_ID\", ");
			selectQuery.append(" XTR.EXTRACTION_MODE AS \"EXTRACTION_MODE\", ");
			selectQuery.append(" DE.DATA_EXTRACT_TEMPLATE_ID AS  \"DATA_EXTRACT_TEMPLATE_ID\", ");
			selectQuery.append(" CASE WHEN DE.IS_COMPILED = 'Y' THEN 'Yes' ELSE 'No' END AS  \"IS_COMPILED\", ");
			selectQuery.append(" CASE WHEN DE.IS_TEMPLATE = 'Y' THEN 'Template' ELSE 'Adaptor' END  AS \"IS_TEMPLATE\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_EXTRACTS XTR ");
			selectQuery.append(" JOIN ");
			selectQuery.append(" XTR_DATA_EXTRACTS DE ");
			selectQuery.append(" ON ");
			// quotes are doubled so the flag stays inside the SQL string literal
			selectQuery.append(new StringBuilder(" (DE.EXTRACT_ID = XTR.EXTRACT_ID AND DE.IS_TEMPLATE = '")
					.append(isTemplate.replace("'", "''")).append("') ").toString());
			selectQuery.append(" ORDER BY ");
			selectQuery.append(" XTR.DISPLAY_NAME ");

			// Any value other than "Y" selects the adaptor object, while the join above filters on
			// the given flag itself; for "N" the query lists non-template rows and passes
			// XTR_DATA_EXTRACT_ADAPTORS. A null flag throws at the replace call above and surfaces
			// as AppException.
			if (isTemplate.equals("Y")) {
				objectName = "XTR_DATA_EXTRACT_TEMPLATES";
			} else {
				objectName = "XTR_DATA_EXTRACT_ADAPTORS";
			}
			// The finished listing query, the object name and the alias XTR of the extracts table
			// go to RecordSharingUtil together with the user and organization, and the text it
			// returns is what runs.
			query = RecordSharingUtil.mergeSharingQuery(selectQuery.toString(), objectName, "XTR", loggedUserId,
					organizationId);

			sqlQuery = session.createSQLQuery(query);
			// Each row becomes a map keyed by the quoted column aliases above, such as
			// DISPLAY_NAME and IS_COMPILED; the CASE expressions already turn flags into Yes/No
			// and Template/Adaptor labels.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

			dataExtractList = sqlQuery.list();

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if(session != null){
				// Clearing detaches anything the session loaded before it is closed; the maps in
				// the result are plain data and stay usable afterwards.
				session.clear();
				session.close();
			}
		}
		
		return dataExtractList;
	}

	/**
	 * Used to Fetch all the joind Data Objects of a Data Extract.
	 * 
	 * @param dataExtractId
	 * @param session
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<HashMap<String, Object>> fetchJoinedDataObjectId(int dataExtractId, Session session)
			throws AppException {

		int parameterIndex = 0;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		List<Object[]> joinedDataObjectList = null;
		HashMap<String, Object> joinedDataObjectMap = null;
		List<HashMap<String, Object>> joinedDataObjectMapList = null;


		try {

			selectQuery = new StringBuffer();
			joinedDataObjectMapList = new ArrayList<HashMap<String, Object>>();

			selectQuery.append(" SELECT ");
			selectQuery.append(" XTR_DO.DATA_OBJECT_ID AS \"DATA_OBJECT_ID\", ");
			selectQuery.append(" XTR_DO.OBJECT_NAME AS \"OBJECT_NAME\", ");
			selectQuery.append(" XTR_DO.SPRINT_NAME AS \"SPRINT_NAME\", ");
			selectQuery.append(" XTR_DO.ALIAS_NAME AS \"ALIAS_NAME\", ");
			selectQuery.append(" XTR_DO.DATA_SYNC_MODE AS \"DATA_SYNC_MODE\", ");
			selectQuery.append(" XTR_DO.IS_COMPILED AS \"IS_COMPILED\", ");
			selectQuery.append(" XTR_DO.SYNC_OPTION AS \"SYNC_OPTION\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DATA_OBJECTS XTR_DO ");
			selectQuery.append(" INNER JOIN XTR_DE_JOINS XTR_DEJ ");
			// A data object appears once per join row where it is the from side for this extract,
			// so one that starts several joins is listed several times.
			selectQuery.append(" ON (XTR_DEJ.JOIN_FROM_DATA_OBJECT_ID = XTR_DO.DATA_OBJECT_ID AND XTR_DEJ.EXTRACT_ID = ?) ");

			// The caller's session is used and stays open after this method returns.
			sqlQuery = session.createSQLQuery(selectQuery.toString());

			// The single placeholder is at Hibernate index 0.
			sqlQuery.setParameter(parameterIndex, dataExtractId);

			joinedDataObjectList = sqlQuery.list();

			for (int i = 0; i < joinedDataObjectList.size(); i++) {
				Object[] joinedDataObject = joinedDataObjectList.get(i);
				// A LinkedHashMap keeps the keys in SELECT order. Array positions 0 to 6 follow
				// the column list above, so adding or reordering selected columns means updating
				// these puts.
				joinedDataObjectMap = new LinkedHashMap<String, Object>();
				joinedDataObjectMap.put("DATA_OBJECT_ID", joinedDataObject[0]);
				joinedDataObjectMap.put("OBJECT_NAME", joinedDataObject[1]);
				joinedDataObjectMap.put("SPRINT_NAME", joinedDataObject[2]);
				joinedDataObjectMap.put("ALIAS_NAME", joinedDataObject[3]);
				joinedDataObjectMap.put("DATA_SYNC_MODE", joinedDataObject[4]);
				joinedDataObjectMap.put("IS_COMPILED", joinedDataObject[5]);
				joinedDataObjectMap.put("SYNC_OPTION", joinedDataObject[6]);
				joinedDataObjectMapList.add(joinedDataObjectMap);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchJoinedDataObjectId", exception.getMessage(), exception);
		}
		return joinedDataObjectMapList;
	}
}
