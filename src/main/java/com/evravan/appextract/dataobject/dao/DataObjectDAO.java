/*
 * Reads and writes data object records and their binary, column, user and implementer-class rows,
 * using Hibernate Criteria, native SQL through a Hibernate session, and plain JDBC. Most lookups
 * come in pairs: an organization-scoped method opens a session with
 * HibernateUtils.getHibernateSession, hands it to a session-taking overload and closes it in
 * finally. The session-taking methods neither open, commit nor close anything, so a caller can
 * chain several of them on one session and decides when the work is committed.
 * getDynamicTableCount alone queries the external system behind an app connection rather than the
 * organization's own database. Every failure, including one from closing resources, is rethrown as
 * AppException tagged with the class and method name.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.dataobject.entity.DataObjectBinaryEO;
import com.evravan.appextract.dataobject.entity.DataObjectEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.contract.AppConnectionContract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;
import org.hibernate.transform.Transformers;

/**
 * This class consists of methods which fetch, save and update the Data
 * object details in the database
 * 
 */
public class DataObjectDAO {

	/**
	 * To check whether a Data Object with the given name already exists
	 * 
	 * @param objectName
	 * @param displayName
	 * @param aliasName
	 * @param appConnectionId
	 * @param dataObjectId
	 * @param organizationId
	 * @param sprintName
	 * @return true if the specified name already exists else false
	 * @throws AppException
	 */
	public boolean fetch(String objectName, String displayName, String aliasName, int appConnectionId, int dataObjectId,
			int organizationId, String sprintName) throws AppException {
		boolean doesNameAlreadyExists = false;
		Session session = null;

		try {
			// The session is bound to the organization, so the name check only sees that
			// organization's data objects.
			session = HibernateUtils.getHibernateSession(organizationId);
			doesNameAlreadyExists = fetch(session, objectName, displayName, aliasName, appConnectionId, dataObjectId,
					sprintName);
		} catch (Exception exception) {
			// An AppException thrown by the session overload is wrapped a second time here, so
			// callers see it as the cause of the outer exception.
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			try {
				// The session is still null if getHibernateSession itself threw, and closing is
				// skipped in that case.
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
			}
		}
		return doesNameAlreadyExists;
	}

	/**
	 * To fetch an active Objects with specified display name
	 * 
	 * @param session
	 * @param objectName
	 * @param displayName
	 * @param aliasName
	 * @param appConnectionId
	 * @param dataObjectId
	 * @param sprintName
	 * @return true if the specified display name already exists else false
	 * @throws AppException
	 */
	public boolean fetch(Session session, String objectName, String displayName, String aliasName, int appConnectionId,
			int dataObjectId, String sprintName) throws AppException {
		boolean displayCheck = false;
		boolean aliasCheck = false;
		boolean doesNameAlreadyExists = false;
		boolean objectCheck = false;

		Criteria criteria = null;
		try {
			// Only one name is checked, by precedence: display name first, then alias, then object
			// name, and the last two need a non-empty sprint. Example: display "Orders", alias
			// "ord", sprint "S1" compares only the display name and connection, and the alias is
			// ignored.
			displayCheck = displayName != null && !displayName.equals("");
			aliasCheck = aliasName != null && !aliasName.equals("") && sprintName != null && !sprintName.equals("");
			objectCheck = objectName != null && !objectName.equals("") && sprintName != null && !sprintName.equals("");

			criteria = session.createCriteria(DataObjectEO.class);

			// The app connection only narrows the display-name check; alias and object-name
			// matches are searched across every connection in the organization.
			if (displayCheck) {
				criteria.add(Restrictions.eq("appConnectionId", appConnectionId));
				criteria.add(Restrictions.eq("displayName", displayName).ignoreCase());
			} else if (aliasCheck) {
				criteria.add(Restrictions.eq("aliasName", aliasName).ignoreCase());
			} else if (objectCheck) {
				criteria.add(Restrictions.eq("objectName", objectName).ignoreCase());
			}

			// A null sprint is matched with IS NULL because an equality test against null finds no
			// rows. When none of the three checks applies, this sprint filter is the only
			// condition, so any object in that sprint makes the result true.
			criteria.add(sprintName == null ? Restrictions.isNull("sprintName")
					: Restrictions.eq("sprintName", sprintName).ignoreCase());

			// An id of 0 stands for a new object; for an existing object its own row is excluded
			// so it does not collide with its current name.
			if (dataObjectId != 0) {
				criteria.add(Restrictions.ne("dataObjectId", dataObjectId));
			}

			// All matching rows are loaded just to test whether the list is non-empty.
			if (criteria.list().size() > 0) {
				doesNameAlreadyExists = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		return doesNameAlreadyExists;
	}

	/**
	 * To save or update the Data Object details
	 * 
	 * @param session
	 * @param dataObjectEO
	 * @return Saved or updated DataObjectEO object
	 * @throws AppException
	 */
	public DataObjectEO save(Session session, DataObjectEO dataObjectEO) throws AppException {
		try {
			// merge returns a managed copy and leaves the argument detached, so callers must use
			// the returned instance. The flush sends the SQL at once, so constraint violations
			// surface here as AppException rather than at commit.
			dataObjectEO = (DataObjectEO) session.merge(dataObjectEO);
			session.flush();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return dataObjectEO;
	}

	/**
	 * To fetch an data object details
	 * 
	 * @param dataObjectId
	 * @param dataObjectName
	 * @param sprintName
	 * @param orgId
	 * @return DataObjectEO object
	 * @throws AppException
	 */
	public DataObjectEO fetchDataObjectDetails(int dataObjectId, String dataObjectName, String sprintName, int orgId)
			throws AppException {
		DataObjectEO dataObjectEO = null;
		Session session = null;

		try {
			session = HibernateUtils.getHibernateSession(orgId);
			// A null result means no single matching row was found, and callers must handle that
			// case.
			dataObjectEO = fetchDataObjectDetails(session, dataObjectId, dataObjectName, sprintName);

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDataObjectDetails", exception.getMessage(),
					exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchDataObjectDetails", exception.getMessage(),
						exception);
			}
		}
		return dataObjectEO;
	}

	/**
	 * To fetch an data object details
	 * 
	 * @param session
	 * @param dataObjectId
	 * @param dataObjectName
	 * @param sprintName
	 * @return DataObjectEO object
	 * @throws AppException
	 */
	public DataObjectEO fetchDataObjectDetails(Session session, int dataObjectId, String dataObjectName,
			String sprintName) throws AppException {
		DataObjectEO dataObjectEO = null;
		Criteria criteria = null;

		try {
			criteria = session.createCriteria(DataObjectEO.class);

			// Both filters are optional and combine when both are given. With id 0 and a null name
			// nothing is filtered, and uniqueResult throws as soon as more than one row exists.
			if (dataObjectId != 0) {
				criteria.add(Restrictions.eq("dataObjectId", dataObjectId));
			}

			if (dataObjectName != null) {
				// The name match is case-sensitive here, unlike the duplicate check in fetch.
				criteria.add(Restrictions.eq("objectName", dataObjectName));
				criteria.add(Restrictions.eq("sprintName", sprintName));
			}
			dataObjectEO = (DataObjectEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDataObjectDetails", exception.getMessage(),
					exception);
		}
		return dataObjectEO;
	}

	/**
	 * To fetch all the Data Objects
	 * 
	 * @param appConnectionId
	 * @param organizationId
	 * @return list of DataObjectEO objects
	 * @throws AppException
	 */
	public List<DataObjectEO> fetchAll(int appConnectionId, int organizationId) throws AppException {
		Criteria criteria = null;
		Session session = null;
		List<DataObjectEO> dataObjectEOList = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(DataObjectEO.class);
			// Only objects of the given app connection are returned, sorted by object name in
			// ascending order.
			criteria.add(Restrictions.eq("appConnectionId", appConnectionId));
			// Collapses repeated root entities in memory, in case the entity's mapped joins return
			// the same data object more than once.
			criteria.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
			criteria.addOrder(Order.asc("objectName"));
			dataObjectEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
			}
		}
		return dataObjectEOList;
	}

	/**
	 * This method is to calculate the row count for the Selected source Field
	 * 
	 * @param selectQuery
	 * @param appConnectionId
	 * @param dataSyncMode
	 * @param organizationId
	 * @return dynamicTableRowCount
	 * @throws AppException
	 */
	public int getDynamicTableCount(String selectQuery, int appConnectionId, String dataSyncMode, int organizationId)
			throws AppException {
		int dynamicTableRowCount = 0, queryValue = 0;
		String query = null, whereQuery = null;
		StringBuffer countQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		AppConnectionContract appConnectionContract = null;

		try {
			countQuery = new StringBuffer();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, organizationId);

			// The filter placeholder is removed so the remaining text is plain SQL that can run on
			// its own.
			selectQuery = selectQuery.replaceAll("##DO_FILTER##", "");

			// The first whole-word FROM, in any case, marks where the select list ends; everything
			// from it onward is kept and the select list is replaced by COUNT(1). Example: "SELECT
			// a, b FROM T WHERE x=1 AND ts > ?" keeps "FROM T WHERE x=1 AND ts > ?".
			Matcher fromMatcher = Pattern.compile("\\bFROM\\b", Pattern.CASE_INSENSITIVE).matcher(selectQuery);
			fromMatcher.find();
			query = selectQuery.substring(fromMatcher.start());

			// Incremental queries carry a trailing sync condition that is cut off before counting
			if (dataSyncMode != null && dataSyncMode.equals("INCREMENTAL")) {
				// In incremental mode the sync condition is taken as the text after the last AND,
				// or the whole WHERE clause if it has no AND. Continuing the example, cutting at
				// the last AND leaves "FROM T WHERE x=1"; "SELECT a FROM T WHERE ts > ?" would
				// become "FROM T".
				whereQuery = selectQuery.substring(selectQuery.toUpperCase().lastIndexOf("WHERE"));
				queryValue = whereQuery.toUpperCase().lastIndexOf("AND");
				if (queryValue == -1) {
					query = query.substring(0, query.toUpperCase().lastIndexOf("WHERE"));
				} else {
					query = query.substring(0, query.toUpperCase().lastIndexOf("AND"));
				}
			}
			// The connection comes from the app connection's contract, so the count runs against
			// the source system that the select query was written for.
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId, organizationId);

			countQuery.append(" SELECT ");
			countQuery.append(" COUNT(1) AS ROW_COUNT");
			countQuery.append(" " + query);

			preparedStatement = connection.prepareStatement(countQuery.toString());

			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				// The count is read as an object and parsed from its text, so it works whatever
				// numeric type the driver returns. A count above the int range fails to parse and
				// surfaces as AppException. With no row the result stays 0.
				dynamicTableRowCount = Integer.parseInt(resultSet.getObject("ROW_COUNT").toString());
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDynamicTableCount", exception.getMessage(),
					exception);
		} finally {
			try {
				// The connection, statement and result set are closed together even when the count
				// fails.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getDynamicTableCount", exception.getMessage(),
						exception);
			}
		}
		return dynamicTableRowCount;
	}

	/**
	 * To fetch the binary details of a Data Object
	 * 
	 * @param session
	 * @param dataObjectId
	 * @return DataObjectBinaryEO object
	 * @throws AppException
	 */
	public DataObjectBinaryEO getObject(Session session, int dataObjectId) throws AppException {
		DataObjectBinaryEO dataObjectBinaryEO = null;
		Criteria criteria = null;
		try {
			criteria = session.createCriteria(DataObjectBinaryEO.class);
			criteria.add(Restrictions.eq("dataObjectId", dataObjectId));
			// Returns null when the object has no binary row, and throws when it has more than
			// one.
			dataObjectBinaryEO = (DataObjectBinaryEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException("DataObjectDAO", "getObject", exception.getMessage(), exception);
		}
		return dataObjectBinaryEO;
	}

	/**
	 * To save or update the binary details of a Data Object
	 * 
	 * @param session
	 * @param dataObjectBinaryEO
	 * @return true once saved
	 * @throws AppException
	 */
	public boolean saveObject(Session session, DataObjectBinaryEO dataObjectBinaryEO) throws AppException {
		boolean isSaved = false;
		try {
			// The managed copy returned by merge is discarded, so the argument stays detached
			// after this call.
			session.merge(dataObjectBinaryEO);
			session.flush();
			// The method either returns true or throws; it never returns false.
			isSaved = true;
		} catch (Exception exception) {
			throw new AppException("DataObjectDAO", "saveObject", exception.getMessage(), exception);
		}
		return isSaved;
	}

	/**
	 * @param session
	 * @param sourceDataObjectId
	 * @param dataObjectStagingTable
	 * @throws AppException
	 */
	public void updateDynamicTableName(Session session, int sourceDataObjectId, String dataObjectStagingTable)
			throws AppException {
		StringBuffer updateQuery = null;
		SQLQuery query = null;
		try {
			updateQuery = new StringBuffer();
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_OBJECTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" DYNAMIC_TABLE_NAME = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" DATA_OBJECT_ID = ? ");
			// This native update bypasses the entity, so a DataObjectEO already loaded in the same
			// session keeps its old dynamic table name until it is refreshed.
			query = session.createSQLQuery(updateQuery.toString());
			// Hibernate numbers positional parameters from 0: the table name comes first, then the
			// id in the WHERE clause.
			query.setParameter(0, dataObjectStagingTable);
			query.setParameter(1, sourceDataObjectId);
			query.executeUpdate();
		} catch (Exception excepiton) {
			throw new AppException(this.getClass().getName(), "updateDynamicTableName", excepiton.getMessage(),
					excepiton);
		}
	}

	/**
	 * @param session
	 * @param dataObjectId
	 * @throws AppException
	 */
	public void getDynamicTableName(Session session, int dataObjectId) throws AppException {
		StringBuffer updateQuery = null;
		SQLQuery query = null;
		try {
			updateQuery = new StringBuffer();
			updateQuery.append(" SELECT  DYNAMIC_TABLE_NAME FROM ");
			updateQuery.append(" XTR_DATA_OBJECTS ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" DATA_OBJECT_ID = ? ");
			query = session.createSQLQuery(updateQuery.toString());
			query.setParameter(0, dataObjectId);
			// uniqueResult gives null when no row has this id, and nothing is returned to the
			// caller either way.
			Object object = query.uniqueResult();
			if (object != null) {
				System.out.println(object.toString());
			}
		} catch (Exception excepiton) {
			throw new AppException(this.getClass().getName(), "getDynamicTableName", excepiton.getMessage(), excepiton);
		}
	}

	/**
	 * @param session
	 * @param dataObjectEO
	 * @throws AppException
	 */
	public void updateDynamicTableName(Session session, DataObjectEO dataObjectEO) throws AppException {
		try {
			// Goes through save, so the whole entity is merged and flushed, not just the table
			// name; the merged copy is discarded.
			save(session, dataObjectEO);

		} catch (Exception excepiton) {
			throw new AppException(this.getClass().getName(), "updateDynamicTableName", excepiton.getMessage(),
					excepiton);
		}
	}

	/**
	 * @param session
	 * @param dataObjectId
	 * @param isCompiled
	 * @param isDefinitionModified
	 * @throws AppException
	 */
	public void updateDataObjectCompilationStatus(Session session, int dataObjectId, String isCompiled,
			String isDefinitionModified) throws AppException {
		int parameterIndex = 0;
		StringBuffer updateQuery = null;
		SQLQuery query = null;

		try {
			updateQuery = new StringBuffer();
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_DATA_OBJECTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" IS_COMPILED = ? ");

			// Marking an object as not compiled also stamps its modification time; any other
			// value, including null, only sets IS_COMPILED.
			if (isCompiled != null && isCompiled.equals("N")) {
				updateQuery.append(" , LAST_MODIFIED_ON =  ? ");
			}

			// A null or empty definition flag leaves IS_DEFINITION_MODIFIED unchanged.
			if (isDefinitionModified != null && !isDefinitionModified.equals("")) {
				updateQuery.append(" , IS_DEFINITION_MODIFIED =  ? ");
			}

			updateQuery.append(" WHERE ");
			updateQuery.append(" DATA_OBJECT_ID = ? ");

			query = session.createSQLQuery(updateQuery.toString());

			// Bindings must follow the same conditions in the same order as the SQL built above.
			// Example: "N" and "Y" bind 0 flag, 1 time, 2 definition flag, 3 id; "Y" and "" bind 0
			// flag, 1 id.
			query.setParameter(parameterIndex, isCompiled);

			if (isCompiled != null && isCompiled.equals("N")) {
				// The time is bound as a long in epoch milliseconds, so LAST_MODIFIED_ON holds
				// that number and not a date value.
				query.setParameter(++parameterIndex, System.currentTimeMillis());
			}

			if (isDefinitionModified != null && !isDefinitionModified.equals("")) {
				query.setParameter(++parameterIndex, isDefinitionModified);
			}

			query.setParameter(++parameterIndex, dataObjectId);

			query.executeUpdate();

		} catch (Exception excepiton) {
			throw new AppException(this.getClass().getName(), "updateDataObjectCompilationStatus",
					excepiton.getMessage(), excepiton);

		}

	}

	/**
	 * To fetch Data Object
	 * 
	 * @param appConnectionId
	 * @param loggedUserId
	 * @param organizationId
	 * @return Data Object list
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<Map<?, ?>> fetch(int appConnectionId, int loggedUserId, int organizationId) throws AppException {
		Session session = null;
		int parameterIndex = 0;
		StringBuffer fetchDataObjectQuery = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> appConnectionWithPrivilegeList = null;
		String sharingInjectedQuery=null;

		try {
			fetchDataObjectQuery = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);

			fetchDataObjectQuery.append(" SELECT ");
			fetchDataObjectQuery.append(" XTRDO.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			fetchDataObjectQuery.append(" XTRDO.ALIAS_NAME AS \"ALIAS_NAME\", ");
			fetchDataObjectQuery.append(" XTRDO.LAST_MODIFIED_ON AS \"LAST_MODIFIED_ON\", ");
			fetchDataObjectQuery.append(" XTRDO.DATA_SYNC_MODE AS \"DATA_SYNC_MODE\", ");
			fetchDataObjectQuery.append(" XTRDO.DATA_SYNC_STATUS AS \"DATA_SYNC_STATUS\", ");
			fetchDataObjectQuery.append(" XTRDO.SPRINT_NAME AS \"SPRINT_NAME\", ");
			fetchDataObjectQuery.append(" XTRDO.GUID AS \"GUID\", ");
			// Objects with no RDB source definition get an empty OBJECT_TYPE instead of null.
			fetchDataObjectQuery.append(
					" CASE WHEN DORDB.OBJECT_TYPE IS NULL THEN '' ELSE DORDB.OBJECT_TYPE END AS \"OBJECT_TYPE\", ");
			fetchDataObjectQuery.append(" XTRDO.DATA_OBJECT_ID AS \"DATA_OBJECT_ID\" , ");
			// Any value other than 'Y', including null, is shown as "No".
			fetchDataObjectQuery
					.append(" CASE WHEN XTRDO.IS_COMPILED ='Y' THEN 'Yes' ELSE 'No' END AS \"IS_COMPILED\" ");
			fetchDataObjectQuery.append(" FROM ");
			fetchDataObjectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			// The left join keeps objects without a source definition row; an object with several
			// definition rows appears once for each row.
			fetchDataObjectQuery.append("LEFT JOIN XTR_DO_RDB_SRC_DEFNS DORDB ");
			fetchDataObjectQuery.append(" ON (XTRDO.DATA_OBJECT_ID = DORDB.DATA_OBJECT_ID) ");
			fetchDataObjectQuery.append(" WHERE ");
			fetchDataObjectQuery.append(" XTRDO.APP_CONNECTION_ID = ? ");
			fetchDataObjectQuery.append(" ORDER BY ");
			fetchDataObjectQuery.append(" XTRDO.DISPLAY_NAME ");
			
			/* apply record sharing to the data object list */
			sharingInjectedQuery=RecordSharingUtil.mergeSharingQuery(fetchDataObjectQuery.toString(), "XTR_DATA_OBJECTS",
					"XTRDO", loggedUserId, organizationId);
			
			sqlQuery = session.createSQLQuery(sharingInjectedQuery);
			// Only one parameter is bound, at position 0, so the connection-id placeholder must
			// remain the first one in the rewritten SQL.
			sqlQuery.setParameter(parameterIndex++, appConnectionId);

			// Each row becomes a map keyed by the quoted column aliases, such as "DISPLAY_NAME"
			// and "IS_COMPILED".
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			appConnectionWithPrivilegeList = sqlQuery.list();

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// The session is cleared before closing, which drops anything it holds for this
				// organization.
				session.clear();
				session.close();
			}
		}
		return appConnectionWithPrivilegeList;
	}
	
	/**
	 * To fetch an user name
	 * 
	 * @param userId
	 * @param orgId
	 * @return user name
	 * @throws AppException
	 */
	public String fetchUserName(int userId, int orgId) throws AppException {
		int parameterIndex = 0;
		// An empty string is returned when no user row matches; a matching row with a null
		// USERNAME returns null.
		String userName = "";
		StringBuffer userNameFetchQuery = new StringBuffer();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			userNameFetchQuery.append(" SELECT ");
			userNameFetchQuery.append(" USERNAME ");
			userNameFetchQuery.append(" FROM ");
			userNameFetchQuery.append(" COR_USERS ");
			userNameFetchQuery.append(" WHERE ");
			userNameFetchQuery.append(" USER_ID = ? ");
						
			preparedStatement = connection.prepareStatement(userNameFetchQuery.toString());
			
			// JDBC parameters start at 1, so the index is incremented from 0 before the first use.
			preparedStatement.setInt(++parameterIndex, userId);
			
			resultSet = preparedStatement.executeQuery();
			
			if (resultSet.next()) {
				userName = resultSet.getString("USERNAME");
			}
			
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchUserName", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchUserName", exception.getMessage(), exception);
			}
		}
		return userName;
	}

	/**
	 * To check last synced time column present or not
	 * 
	 * @param session
	 * @param dataObjectId
	 * @param nativeColumnName
	 * @return true if the column is present else false
	 * @throws AppException
	 */
	public boolean isLastSyncedTimeColumnAvaliable(Session session, int dataObjectId, String nativeColumnName)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		boolean isValueAvaliable = false;
		try {
			query = new StringBuffer();
			query.append(" SELECT NATIVE_COLUMN_NAME FROM");
			query.append(" XTR_DO_COLUMNS ");
			query.append(" WHERE ");
			query.append(" DATA_OBJECT_ID = ?");
			// Names are compared case-insensitively by upper-casing both sides, so "sync_time"
			// matches a stored "SYNC_TIME". More than one match makes uniqueResult throw.
			query.append(" AND UPPER(NATIVE_COLUMN_NAME) = UPPER(?) ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, dataObjectId);
			sqlQuery.setParameter(1, nativeColumnName);
			Object object = sqlQuery.uniqueResult();
			if (object != null) {
				isValueAvaliable = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isLastSyncedTimeColumnAvaliable", exception.getMessage(),
					exception);
		}
		return isValueAvaliable;
	}

	/**
	 * To get the time Zone Id
	 * 
	 * @param loggedUserId
	 * @param organizationId
	 * @return time zone id value
	 * @throws AppException
	 */
	public String fetchTimeZoneId(int loggedUserId, int organizationId) throws AppException {
		String timeZoneId = null;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		Session session = null;

		try {
			query = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);
			query.append(" SELECT TIME_ZONE FROM");
			query.append(" COR_USER_PROFILES ");
			query.append(" WHERE ");
			query.append(" USER_ID = ?");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, loggedUserId);

			Object object = sqlQuery.uniqueResult();

			// Null is returned when the user has no profile row or the row's TIME_ZONE is null.
			if (object != null) {
				timeZoneId = object.toString();
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchTimeZoneId", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return timeZoneId;
	}

	/**
	 * To update the sync status of a Data Object
	 * 
	 * @param organizationId
	 * @param dataObjectId
	 * @param status
	 * @return true if a row was updated else false
	 * @throws AppException
	 */
	public boolean updatedataObjectSyncStatus(int organizationId, int dataObjectId, String status) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		String query = "";
		int parameterIndex = 0;
		try {
			// A plain JDBC connection from DatabaseUtilities is used here instead of a Hibernate
			// session.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			query = "UPDATE XTR_DATA_OBJECTS SET DATA_SYNC_STATUS = ? WHERE DATA_OBJECT_ID = ? ";
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setString(++parameterIndex, status);
			preparedStatement.setInt(++parameterIndex, dataObjectId);
			// True means at least one row had this id; the finally block still closes the
			// connection and statement before the value is returned.
			if (preparedStatement.executeUpdate() > 0) {

				return true;
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updatedataObjectSyncStatus", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception excepiton) {
				throw new AppException(this.getClass().getName(), "updatedataObjectSyncStatus", excepiton.getMessage(),
						excepiton);
			}
		}
		// Reached only when no row matched the id, so false means no data object had it.
		return false;

	}

	/**
	 * To fetch the implementer class path of an end point
	 * 
	 * @param organizationId
	 * @param endPointName
	 * @param classType
	 * @param session
	 * @return implementer class path
	 * @throws AppException
	 */
	public String getImplementerClassPath(int organizationId, String endPointName, String classType, Session session)
			throws AppException {
		boolean sessionCreated = false;
		String classPath = null;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;

		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			// The class type becomes part of the column name, IMPLEMENTER_CLASS_FOR_ followed by
			// the type, because a column cannot be chosen with a bound parameter.
			selectQuery.append(" IMPLEMENTER_CLASS_FOR_" + classType);
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DO_IMPLEMENTER_CLASSES ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" ENDPOINT_NAME = :endPointName ");
			// A caller's session is reused and left open; sessionCreated marks the one case where
			// this method owns the session and must close it.
			if (session == null) {
				session = HibernateUtils.getHibernateSession(organizationId);
				sessionCreated = true;
			}
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter("endPointName", endPointName);
			// With no row for the endpoint, uniqueResult returns null and calling toString on it
			// ends up as AppException. More than one row also throws.
			classPath = sqlQuery.uniqueResult().toString();

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getImplementerClassPath", exception.getMessage(),
					exception);
		} finally {
			try {
				if (sessionCreated) {
					session.close();
				}
			} catch (Exception excepiton) {
				throw new AppException(this.getClass().getName(), "getImplementerClassPath", excepiton.getMessage(),
						excepiton);
			}
		}
		return classPath;
	}

}
