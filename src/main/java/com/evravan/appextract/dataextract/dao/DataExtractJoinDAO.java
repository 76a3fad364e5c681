/*
 * Reads, writes and deletes the joins of a data extract using three access styles: Hibernate
 * sessions (native SQL and criteria), a Spring-based query helper, and plain JDBC connections,
 * each opened per organization id. Methods that receive a Session or Connection leave it open and
 * work inside the caller's unit of work. Methods that receive only an organization id open their
 * own resource and close it before returning. Several methods run SQL text from the caller and
 * bind positional values in a fixed order that the caller's query must follow. Lookups return 0,
 * null, an empty string or a delimited string when nothing matches, and failures are rethrown as
 * AppException naming the class and method.
 */
package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.DataExtractJoinDetailEO;
import com.evravan.appextract.dataextract.entity.DataExtractJoinEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.db.SpringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**This class contains related database operation
 * for Data Extract Join.
 */
public class DataExtractJoinDAO {

	/** Fetches the data objects of the connection and sprint, with record sharing applied.*/
	public List<Object[]> fetchDataObjects(int appConnectionId, String selectQuery,
			int userId, String sprintName, int orgId) throws AppException {
		// Hibernate native-query positions start at 0, so the connection id fills the first
		// placeholder and the sprint name the second. The merged sharing query must keep those two
		// as its first placeholders.
		int count = 0;
		Session session = null;
		String sharedQuery = null;
		SQLQuery sqlQuery = null;
		List<Object[]> dataObjectMapList = null;
		try {
			// The session is opened here and closed in finally, so the returned row arrays have
			// already been read when it closes.
			session = HibernateUtils.getHibernateSession(orgId);
			// The caller's text is passed through the sharing merge together with the data objects
			// table, the XTRDO alias, the user and the organization. What runs is the merged text,
			// not selectQuery as given.
			sharedQuery = RecordSharingUtil.mergeSharingQuery(selectQuery
					.toString(), "XTR_DATA_OBJECTS", "XTRDO", userId, orgId);
			sqlQuery = session.createSQLQuery(sharedQuery);
			sqlQuery.setParameter(count, appConnectionId);
			count++;
			sqlQuery.setParameter(count, sprintName);
			dataObjectMapList = sqlQuery.list();
		} catch (Exception exception) {
			// Failures from the sharing merge, query creation or execution are all wrapped here
			// with this method's name, and the finally block still closes the session.
			throw new AppException(getClass().getName(),
					"fetchDataObjects", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return dataObjectMapList;
	}

	/** Runs the pallet select query for the given join objects and extract.*/
	public List<Map<String, Object>> executePalletSelectQuery(int extractId,
			int joinFromDataObjectId, int JoinTodataObjectId, String selectQuery,int orgId) throws AppException {

		// A fresh helper is built for the organization on each call and is not kept between calls.
		SpringUtils springUtils = null;
		List<Map<String, Object>> dataObjectMapList = null;
		try {
			springUtils = new SpringUtils(orgId);
			// Values are bound as join-from id, join-to id, join-from id again, then extract id,
			// so selectQuery needs exactly four placeholders in that order. For example, from 10,
			// to 20 and extract 5 bind 10, 20, 10, 5.
			dataObjectMapList = springUtils.queryForList(selectQuery, new Object[] { joinFromDataObjectId,
					JoinTodataObjectId, joinFromDataObjectId, extractId });
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"executePalletSelectQuery", exception.getMessage(), exception);
		}
		return dataObjectMapList;
	}


	/** Merges the join entity into the session and flushes it.*/
	public DataExtractJoinEO saveParentAndChildBlockDetails(Session session,
			DataExtractJoinEO dataExtractJoinEO) throws AppException {
		// merge copies the state onto an instance the session manages and returns that instance.
		// The local variable is replaced with it, so the caller gets the tracked copy rather than
		// the object it passed in.
		try {
			dataExtractJoinEO = (DataExtractJoinEO) session
					.merge(dataExtractJoinEO);
			// Flushing sends the SQL now, so constraint errors surface here, wrapped in
			// AppException, instead of at the caller's commit. The session and its transaction
			// stay with the caller.
			session.flush();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"saveParentAndChildBlockDetails", exception.getMessage(), exception);
		}
		return dataExtractJoinEO;
	}

	/** Runs the given delete query for the join; the join-to alias is bound only when a join-to object is set.*/
	public boolean deleteParentAndChildBlockDetails(Session session,
			int extractId, DataExtractJoinEO dataExtractJoinEO,
			String deleteQuery) throws AppException {
		boolean isDeleted = false;
		// Native-query positions start at 0, and the post-increment moves to the next slot after
		// each bind.
		int count = 0;
		SQLQuery sqlQuery = null;

		try {
			sqlQuery = session.createSQLQuery(deleteQuery);
			// Values are bound as extract id, join-to object id, the optional join-to alias,
			// join-from object id, then join-from alias. deleteQuery must therefore have four
			// placeholders when the join-to id is 0 and five otherwise.
			sqlQuery.setParameter(count++, extractId);
			sqlQuery.setParameter(count++, dataExtractJoinEO
					.getJoinToDataObjectId());
			// A join-to id of 0 is the same marker fetchDataObjectId selects on, and in that case
			// the join-to alias is skipped. For join-to 20 the values are extract, 20, to-alias,
			// from id, from-alias; for join-to 0 they are extract, 0, from id, from-alias.
			if (dataExtractJoinEO.getJoinToDataObjectId() != 0) {
				sqlQuery.setParameter(count++, dataExtractJoinEO
						.getJoinToCustomAliasName());
			}
			sqlQuery.setParameter(count++, dataExtractJoinEO
					.getJoinFromDataObjectId());
			sqlQuery.setParameter(count++, dataExtractJoinEO
					.getJoinFromCustomAliasName());
			// The affected row count is not checked, so true only means the statement ran, even if
			// it removed no rows.
			sqlQuery.executeUpdate();
			isDeleted = true;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"deleteParentAndChildBlockDetails", exception.getMessage(), exception);
		}
		return isDeleted;
	}

	/**Fetches all joins of the extract in a new session.
	 */
	public List<DataExtractJoinEO> fetchAll(int extractId,int organizationId) throws AppException {
		List<DataExtractJoinEO> dataExtractJoinEOList = null;
		Session session = null;
    	try {
    		// An organization session is opened just for this read and closed in finally, so the
    		// entities returned are detached from it once the method ends.
    		session = HibernateUtils.getHibernateSession(organizationId);
    		// The session overload builds the criteria, and any AppException it throws is wrapped
    		// again here under the same method name.
    		dataExtractJoinEOList = fetchAll(session, extractId);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAll",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return dataExtractJoinEOList;
	}
	

	/** Fetches all joins of the extract ordered by join id.
    **/
	public List<DataExtractJoinEO> fetchAll(Session session, int extractId) throws AppException {
		List<DataExtractJoinEO> dataExtractJoinEOList = null;
		Criteria criteria = null;

		try {
			// Criteria restrictions use entity property names, extractId and deJoinId, not table
			// column names.
			criteria =session.createCriteria(DataExtractJoinEO.class);
			criteria.add(Restrictions.eq("extractId", extractId));
			// Ascending join id gives a stable order across calls, and an extract without joins
			// yields an empty list.
			criteria.addOrder(Order.asc("deJoinId"));
			dataExtractJoinEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAll",
					exception.getMessage(), exception);
		}
		return dataExtractJoinEOList;
	}

	/** Fetches the join with the given join id.
	 */
	@SuppressWarnings("rawtypes")
	public DataExtractJoinEO fetchExtractDetails(int deJoinId, Session session) throws AppException {
		Criteria criteria = null;
		DataExtractJoinEO dataExtractJoinEO = null;
    	try {
    		criteria = session.createCriteria(DataExtractJoinEO.class);
    		criteria.add(Restrictions.eq("deJoinId", deJoinId));
    		// uniqueResult gives null when no join has this id and throws when more than one row
    		// matches; that exception is wrapped in AppException.
    		dataExtractJoinEO = (DataExtractJoinEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchExtractDetails",
					exception.getMessage(), exception);
		} 
		return dataExtractJoinEO;
	}


	/**This method will get the data object composite reference id between the two data objects. */
	public int fetchDoCompositeReferenceId(int joinFromDataObjectId,
			int joinToDataObjectId, String compositeReferenceQuery, int organizationId)
					throws AppException {
		// JDBC parameter indexes start at 1, which is why count is incremented before each set.
		int count = 0;
		int doCompositeReferenceId = 0;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// This method opens its own connection for the organization and closes it, with the
			// statement and result set, in finally.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(compositeReferenceQuery);
			count += 1;
			// The join-to id is bound before the join-from id, so the first placeholder of
			// compositeReferenceQuery must belong to the join-to side.
			preparedStatement.setInt(count, joinToDataObjectId);
			count += 1;
			preparedStatement.setInt(count, joinFromDataObjectId);
			resultSet = preparedStatement.executeQuery();
			// Only the first row is read. When there is no row the result stays 0, and the query
			// must return a column named DO_COMPOSITE_REFERENCE_ID.
			if(resultSet.next()) {
				doCompositeReferenceId = resultSet.getInt("DO_COMPOSITE_REFERENCE_ID");
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"fetchDoCompositeReferenceId", exception.getMessage(), exception);
		} finally {
		try {
			// If closing fails, the AppException thrown here replaces any exception already
			// leaving the try block.
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"fetchDoCompositeReferenceId", exception.getMessage(), exception);
		}
		}
		return doCompositeReferenceId;
	}


	/**This method will get the data object id and alias of the join that has no join-to object. */
	public String fetchDataObjectId(Session session, int extractId) throws AppException {
		// Positional index 0 is the only placeholder, the extract id.
		int count = 0;
		int primaryDataObjectId = 0;
		String aliasName = null;
		String dataObjectDetail = null;
		StringBuffer selectQuery =null;
		Object[] objectArray = null;
		SQLQuery sqlQuery = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" XTRDEJ.JOIN_FROM_DATA_OBJECT_ID, XTRDEJ.JOIN_FROM_CUSTOM_ALIAS_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_JOINS XTRDEJ ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" EXTRACT_ID = ? ");
			selectQuery.append(" AND ");
			// A join-to id of 0 marks the starting object of the extract's joins. uniqueResult
			// throws if the extract has more than one such row, and that surfaces as AppException.
			selectQuery.append(" JOIN_TO_DATA_OBJECT_ID = 0 ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(count, extractId);
			objectArray = (Object[]) sqlQuery.uniqueResult();
			if(objectArray != null && objectArray.length > 0) {
				// The values are read through toString, so any numeric type the driver returns for
				// the id column parses the same way.
				primaryDataObjectId = Integer.parseInt(objectArray[0].toString());
				aliasName =  objectArray[1].toString();
			}
			// The id and alias are joined with ##, so object 42 with alias ORD gives 42##ORD. Null
			// is returned when there is no row or the id is not positive.
			if(primaryDataObjectId > 0) {
				dataObjectDetail = primaryDataObjectId+"##"+aliasName;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"fetchDataObjectId", exception.getMessage(), exception);
		}
		return dataObjectDetail;
	}


	/** This method will get the data object column reference id. */
	public int getDoColumnReferenceId(int joinFromDataObjectId,
			int joinToDataObjectId, String query, int organizationId) throws AppException {
		// As in the composite lookup, the join-to id fills JDBC index 1 and the join-from id index
		// 2. The query must return a DO_COLUMN_REFERENCE_ID column, and the result is 0 when no
		// row comes back.
		int count = 0;
		int doColumnReferenceId = 0;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(query);
			count += 1;
			preparedStatement.setInt(count, joinToDataObjectId);
			count += 1;
			preparedStatement.setInt(count, joinFromDataObjectId);
			resultSet = preparedStatement.executeQuery();
			// Only the first row is used, even if the supplied query returns several.
			if(resultSet.next()) {
				doColumnReferenceId = resultSet.getInt("DO_COLUMN_REFERENCE_ID");
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"getDoColumnReferenceId", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"getDoColumnReferenceId", exception.getMessage(), exception);
			}
		}
		return doColumnReferenceId;
	}


	/**This method will run the passed update query with the connection or data mart id and the extract id.
	 */
	public void executeUpdation(int appConnectionIdOrDataMartId, int extractId,
			String query, int organizationId) throws AppException {
		// The first placeholder receives the connection or data mart id and the second the extract
		// id, so the supplied statement must use exactly that order.
		int count = 0;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try {
			// A connection is opened for this one statement and closed in finally, and the updated
			// row count is discarded.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(query);
			count += 1;
			preparedStatement.setInt(count, appConnectionIdOrDataMartId);
			count += 1;
			preparedStatement.setInt(count, extractId);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"executeUpdation", exception.getMessage(), exception);
		} finally {
			try {
				// There is no result set here, so null is passed in its place.
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"executeUpdation", exception.getMessage(), exception);
			}
		}
	}


	/**
	 * This method will get the data object column reference id from the Joins table.
	 */
	public int fetchDocolumnReferenceIdFromJoins(int joinFromDataObjectId,
			int joinToDataObjectId, int extractId, int organizationId) throws AppException {
		int doColumnReferenceId = 0;
		int count = 0;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			// The CASE turns a null reference into 0, so 0 is returned both when the join exists
			// without a column reference and when no join matches.
			selectQuery.append(" CASE WHEN DO_COLUMN_REFERENCE_ID IS NULL THEN 0 ELSE DO_COLUMN_REFERENCE_ID END AS \"DO_COLUMN_REFERENCE_ID\" FROM ");
			selectQuery.append(" XTR_DE_JOINS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" JOIN_FROM_DATA_OBJECT_ID = ? ");
			selectQuery.append(" AND ");
			selectQuery.append(" JOIN_TO_DATA_OBJECT_ID = ? ");
			selectQuery.append(" AND ");
			selectQuery.append(" EXTRACT_ID = ? ");
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			// Placeholders are filled in query order: from object at 1, to object at 2, extract at
			// 3.
			count += 1;
			preparedStatement.setInt(count, joinFromDataObjectId);
			count += 1;
			preparedStatement.setInt(count, joinToDataObjectId);
			count += 1;
			preparedStatement.setInt(count, extractId);
			resultSet = preparedStatement.executeQuery();
			// Only the first matching join is read if several rows share the same from object, to
			// object and extract.
			if(resultSet.next()) {
				doColumnReferenceId = resultSet.getInt("DO_COLUMN_REFERENCE_ID");
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"fetchDocolumnReferenceIdFromJoins", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"fetchDocolumnReferenceIdFromJoins", exception.getMessage(), exception);
			}
		}
		return doColumnReferenceId;
	}


	/**This method will get the join id, data object composite reference id and join type from the Joins table. */
	public String fetchDoCompositeReferenceIdFromJoins(int joinFromDataObjectId,
			int joinToDataObjectId, int extractId, int organizationId) throws AppException {
		int doCompositeReferenceId = 0;
		int deJoinId = 0;
		int count = 0;
		String joinType = "";
		String joinIdValue = null;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT DE_JOIN_ID, JOIN_TYPE, ");
			// As in the column reference lookup, a null composite reference comes back as 0.
			selectQuery.append(" CASE WHEN DO_COMPOSITE_REFERENCE_ID IS NULL THEN 0 ELSE DO_COMPOSITE_REFERENCE_ID END  AS \"DO_COMPOSITE_REFERENCE_ID\" FROM ");
			selectQuery.append(" XTR_DE_JOINS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" JOIN_FROM_DATA_OBJECT_ID = ? ");
			selectQuery.append(" AND ");
			selectQuery.append(" JOIN_TO_DATA_OBJECT_ID = ? ");
			selectQuery.append(" AND ");
			selectQuery.append(" EXTRACT_ID = ? ");
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			count += 1;
			preparedStatement.setInt(count, joinFromDataObjectId);
			count += 1;
			preparedStatement.setInt(count, joinToDataObjectId);
			count += 1;
			preparedStatement.setInt(count, extractId);
			resultSet = preparedStatement.executeQuery();
			// The fields are joined with single # signs, so join 7 with no composite reference and
			// type t gives 7#0#t, and a null join type appears as the text null. Null is returned
			// when no row matches.
			if(resultSet.next()) {
				doCompositeReferenceId = resultSet.getInt("DO_COMPOSITE_REFERENCE_ID");
				deJoinId = resultSet.getInt("DE_JOIN_ID");
				joinType = resultSet.getString("JOIN_TYPE");
				joinIdValue = deJoinId+"#"+doCompositeReferenceId+"#"+joinType;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"fetchDoCompositeReferenceIdFromJoins", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"fetchDoCompositeReferenceIdFromJoins", exception.getMessage(), exception);
			}
		}
		return joinIdValue;
	}

	/**This method will retrive all the filtername related to data objects. */
	public String fetchFilterName(int extractId, String collectiveDataObjectId, int organizationId)
			throws AppException {
		int count = 0;
		int paramCount = 0;
		String filterName = "";
		String questionMark = "";
		String[] questionMarkArray = null;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			// The comma-separated ids are split once and reused for both the placeholder list and
			// the bindings, so their counts always match. Each part is trimmed before parsing. An
			// empty string splits into one empty element whose parse fails and surfaces as
			// AppException.
			questionMarkArray = collectiveDataObjectId.split(",");
			selectQuery.append(" SELECT DISTINCT ");
			selectQuery.append(" XTRDEF.FILTER_NAME, XTRDEF.IS_ACTIVE ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_FILTERS XTRDEF ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DE_FILTER_CONDITIONS XTRDEFC ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDEF.DE_FILTER_ID = XTRDEFC.DE_FILTER_ID) ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS XTRDOC ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDOC.DO_COLUMN_ID = XTRDEFC.SOURCE_DO_COLUMN_ID ");
			selectQuery.append(" OR ");
			// A filter matches when any of its condition columns, on either the source or the
			// target side, belongs to one of the given data objects.
			selectQuery.append(" XTRDOC.DO_COLUMN_ID = XTRDEFC.TARGET_DO_COLUMN_ID) ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDEF.EXTRACT_ID = ? ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDO.DATA_OBJECT_ID IN ( ");
			questionMark = initiateQuestionMark(questionMarkArray);
			selectQuery.append(questionMark+" ) ");
			selectQuery.append(" ORDER BY ");
			selectQuery.append(" XTRDEF.FILTER_NAME ");
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			count += 1;
			// The extract id fills index 1 and the object ids follow from index 2, matching their
			// order in the SQL. For example, ids 3,8 bind 3 at index 2 and 8 at index 3.
			preparedStatement.setInt(count, extractId);
			for (int i = 0; i < questionMarkArray.length; i++) {
				count += 1;
				preparedStatement.setInt(count, Integer.parseInt(questionMarkArray[i].trim()));
			}
			resultSet = preparedStatement.executeQuery();
			// Names are joined with a comma and space in FILTER_NAME order, so rows A and B give
			// A, B, and no rows leave the empty string. DISTINCT covers name and IS_ACTIVE
			// together, so a name can repeat if it appears with both flag values.
			while(resultSet.next()) {
				if (paramCount == 0) {
					filterName = resultSet.getString("FILTER_NAME");
				} else {
					filterName = filterName+", "+resultSet.getString("FILTER_NAME");
				}
				paramCount++;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"fetchFilterName", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(),
						"fetchFilterName", exception.getMessage(), exception);
			}
		}
		return filterName;
	}


	/**This method will delete all the data related to data object id.
	 * @throws AppException */
	public boolean deleteDataObjectFromDataExtract(Session session, int extractId,
			String collectiveDataObjectId,String tableName) throws AppException {
		int count = 0;
		String questionMark = "";
		String[] questionMarkArray = null;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		boolean result = false;
		try {
			selectQuery = new StringBuffer();
			questionMarkArray = collectiveDataObjectId.split(",");
			selectQuery.append(" DELETE ");
			selectQuery.append(" FROM ");
			// tableName goes straight into the SQL text rather than being bound, so it must name a
			// table that has both DATA_OBJECT_ID and EXTRACT_ID columns.
			selectQuery.append(tableName);
			selectQuery.append(" WHERE ");
			selectQuery.append(" DATA_OBJECT_ID IN ( ");
			questionMark = initiateQuestionMark(questionMarkArray);
			selectQuery.append(questionMark+" ) ");
			selectQuery.append(" AND ");
			selectQuery.append(" EXTRACT_ID = ? ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			// The object ids take positions 0 onward and the extract id takes the next one,
			// matching the IN list placed before the EXTRACT_ID condition. For example, ids 3,8
			// bind 3 at 0, 8 at 1 and the extract id at 2.
			for (int i = 0; i < questionMarkArray.length; i++) {
				sqlQuery.setParameter(count++, Integer.parseInt(questionMarkArray[i].trim()));
			}
			sqlQuery.setParameter(count++, extractId);
			sqlQuery.executeUpdate();
			// True is set whatever the number of deleted rows, so it only means the statement ran
			// without error.
			result = true;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"deleteDataObjectFromDataExtract", exception.getMessage(), exception);
		}
		return result;
	}


	/**This method will delete the data related to data object id from parameter table.
	 * @throws AppException */
	public boolean deleteFromInputParameterTable(Session session, int extractId,
			String collectiveDataObjectId) throws AppException {
		int count = 0;
		String questionMark = "";
		String[] questionMarkArray = null;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		boolean result = false;
		try {
			selectQuery = new StringBuffer();
			questionMarkArray = collectiveDataObjectId.split(",");
			selectQuery.append(" DELETE ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_INPUT_PARAMETERS ");
			selectQuery.append(" WHERE ");
			// The subquery picks the extract's input parameters whose user input filter points at
			// one of the given data objects, and the outer delete removes those ids. Because the
			// inner join needs the filter's data object, parameters with no matching user input
			// filter are never selected.
			selectQuery.append(" DE_INPUT_PARAMETER_ID ");
			selectQuery.append(" IN ( ");
			selectQuery.append(" SELECT ");
			selectQuery.append(" XTRDEINPARAM.DE_INPUT_PARAMETER_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_INPUT_PARAMETERS XTRDEINPARAM ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DE_USER_INPUT_FILTERS XTRDEUSRF ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDEINPARAM.EXTRACT_ID = XTRDEUSRF.EXTRACT_ID ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDEINPARAM.DE_USER_INPUT_FILTER_ID = XTRDEUSRF.DE_USER_INPUT_FILTER_ID) ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" ON ");
			selectQuery.append(" (XTRDO.DATA_OBJECT_ID = XTRDEUSRF.DATA_OBJECT_ID ");
			selectQuery.append(" AND ");
			selectQuery.append(" XTRDEUSRF.DATA_OBJECT_ID IN ( ");
			questionMark = initiateQuestionMark(questionMarkArray);
			selectQuery.append(questionMark+" )) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" XTRDEINPARAM.EXTRACT_ID = ? )");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			// The ids bind first and the extract id last, following the order of their
			// placeholders in the nested SQL.
			for (int i = 0; i < questionMarkArray.length; i++) {
				sqlQuery.setParameter(count++, Integer.parseInt(questionMarkArray[i].trim()));
			}
			sqlQuery.setParameter(count++, extractId);
			sqlQuery.executeUpdate();
			result = true;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"deleteFromInputParameterTable", exception.getMessage(), exception);
		}
		return result;
	}


	/**This method will initiate the question mark in query.
	 * IN (?, ?, ?, ?) condition values.
	 */
	public String initiateQuestionMark(String[] collectiveDataObject) throws AppException {
		int count = 0;
		String questionMark = "";
		try {
			// One placeholder is made per element, separated by a comma and space, so three
			// elements give ?, ?, ? and an empty array gives an empty string. The element values
			// themselves are never read.
			for (int i = 0; i < collectiveDataObject.length; i++) {
				if (count == 0) {
					questionMark = "?";
				} else {
					questionMark = questionMark+", ?";
				}
				count++;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"initiateQuestionMark", exception.getMessage(), exception);
		}
		return questionMark;
	}

	/**Runs the drag and drop select query for the given join objects.
	 */
	public List<Map<String,Object>> executeDragAndDropQuery(int joinFromDataObjectId,
			int JoinTodataObjectId, String selectQuery, int orgId) throws AppException {
		SpringUtils springUtils = null;
		List<Map<String,Object>> dataObjectMapList = null;
		try {
			springUtils = new SpringUtils(orgId);
			// Values are bound as join-from id, join-to id, then join-from id again, so
			// selectQuery must have exactly three placeholders in that order.
			dataObjectMapList = springUtils.queryForList(selectQuery, new Object[] {joinFromDataObjectId,
					JoinTodataObjectId, joinFromDataObjectId });
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"executeDragAndDropQuery", exception.getMessage(), exception);
		}
		return dataObjectMapList;
	}
	
    /**The below method will fetch all the referenced data object id against 
     * the passed data object id.
     */
    public Set<String> fetchReferenceObjectIds(Connection connection , int dataObjectId)
            throws AppException {
        // This method collects the ids of objects that refer to the given one from both the
        // composite and the column reference tables. UNION and the set both drop repeats, and each
        // id is returned as its decimal string.
        int count = 0;
        Set<String> referringDataObjectIdSet = null;
        StringBuffer selectQuery = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
        	referringDataObjectIdSet = new HashSet<>();
            selectQuery = new StringBuffer();
            selectQuery.append(" SELECT ");
            selectQuery.append(" REFERRING_OBJECT_ID AS REFERRING_DATA_OBJECT_ID ");
            selectQuery.append(" FROM ");
            selectQuery.append(" XTR_DO_COMPOSITE_REFERENCES ");
            selectQuery.append(" WHERE ");
            selectQuery.append(" DATA_OBJECT_ID = ? ");
            selectQuery.append(" UNION  ");
            selectQuery.append(" SELECT ");
            selectQuery.append(" REFERRING_DATA_OBJECT_ID AS REFERRING_DATA_OBJECT_ID ");
            selectQuery.append(" FROM ");
            selectQuery.append(" XTR_DO_COLUMN_REFERENCES ");
            selectQuery.append(" WHERE ");
            selectQuery.append(" DATA_OBJECT_ID = ? ");
            preparedStatement = connection.prepareStatement(selectQuery.toString());
            count++;
            // Both halves of the UNION filter on the same data object id, so the same value fills
            // both placeholders.
            preparedStatement.setObject(count, dataObjectId);
            count++;
            preparedStatement.setObject(count, dataObjectId);
            resultSet = preparedStatement.executeQuery();
            while(resultSet.next()) {
            	// getInt returns 0 for a null REFERRING_DATA_OBJECT_ID, so such a row adds the
            	// string 0 to the set.
            	referringDataObjectIdSet.add(Integer.toString(resultSet.getInt("REFERRING_DATA_OBJECT_ID")));
            }
        } catch (Exception exception) {
            throw new AppException(getClass().getName(), "fetchReferenceObjectIds",
                    exception.getMessage(), exception);
        } finally {
        	try {
				// The connection belongs to the caller, so only the statement and result set are
				// passed for closing, with null in place of the connection.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
	            throw new AppException(getClass().getName(), "fetchReferenceObjectIds",
	                    exception.getMessage(), exception);				
			}
        }
        return referringDataObjectIdSet;
    }

    /**The below method will fetch all the join details of the extract. 
     */
	public List<?> fetchAllJoins(Session session, int extractId) throws AppException {
		int count = 0;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
    	List<?> dataExtractJoinEOList = null;
    	try {
    		selectQuery = new StringBuffer();
    		selectQuery.append(" SELECT ");
    		// Every column is aliased so that addEntity can map each row onto
    		// DataExtractJoinDetailEO by these names. Renaming an alias breaks that mapping unless
    		// the entity is changed to match.
    		selectQuery.append(" XTRDEJ.DE_JOIN_ID                  AS \"DE_JOIN_ID\", ");
    		selectQuery.append(" XTRDEJ.GUID                        AS \"GUID\", ");
    		selectQuery.append(" XTRDEJ.CREATED_BY                  AS \"CREATED_BY\", ");
    		selectQuery.append(" XTRDEJ.CREATED_ON                  AS \"CREATED_ON\", ");
    		selectQuery.append(" XTRDEJ.LAST_MODIFIED_BY            AS \"LAST_MODIFIED_BY\", ");
    		selectQuery.append(" XTRDEJ.LAST_MODIFIED_ON            AS \"LAST_MODIFIED_ON\", ");
    		selectQuery.append(" XTRDEJ.DO_COLUMN_REFERENCE_ID      AS \"DO_COLUMN_REFERENCE_ID\", ");
    		selectQuery.append(" XTRDEJ.DO_COMPOSITE_REFERENCE_ID   AS \"DO_COMPOSITE_REFERENCE_ID\", ");
    		selectQuery.append(" XTRDEJ.EXTRACT_ID                  AS \"EXTRACT_ID\", ");
    		selectQuery.append(" XTRDEJ.JOIN_FROM_CUSTOM_ALIAS_NAME AS \"JOIN_FROM_CUSTOM_ALIAS_NAME\", ");
    		selectQuery.append(" XTRDEJ.JOIN_FROM_DATA_OBJECT_ID    AS \"JOIN_FROM_DATA_OBJECT_ID\", ");
    		selectQuery.append(" XTRDEJ.JOIN_TO_CUSTOM_ALIAS_NAME   AS \"JOIN_TO_CUSTOM_ALIAS_NAME\", ");
    		selectQuery.append(" XTRDEJ.JOIN_TO_DATA_OBJECT_ID      AS \"JOIN_TO_DATA_OBJECT_ID\", ");
    		selectQuery.append(" XTRDEJ.JOIN_TYPE                   AS \"JOIN_TYPE\", ");
    		selectQuery.append(" APPC.APP_CONNECTION_NAME           AS \"APP_CONNECTION_NAME\", ");
			selectQuery.append(" FROM_OBJECT.DYNAMIC_TABLE_NAME     AS \"DYNAMIC_TABLE_NAME\", ");
    		selectQuery.append(" FROM_COLUMN.EXTRACT_COLUMN_NAME    AS \"JOIN_FROM_COLUMN_NAME\", ");
    		selectQuery.append(" FROM_OBJECT.OBJECT_NAME            AS \"JOIN_FROM_OBJECT_NAME\", ");
			selectQuery.append(" TO_COLUMN.EXTRACT_COLUMN_NAME      AS \"JOIN_TO_COLUMN_NAME\", ");
    		selectQuery.append(" TO_OBJECT.OBJECT_NAME              AS \"JOIN_TO_OBJECT_NAME\" ");
   		  	selectQuery.append(" FROM XTR_DE_JOINS XTRDEJ ");
   		  	// The inner joins to the extract and its app connection drop any join whose extract
   		  	// has no matching connection row. The left outer joins keep joins whose objects,
   		  	// reference or columns are missing and leave those fields null, so a join-to id of 0
   		  	// gets a null object name.
   		  	selectQuery.append(" INNER JOIN XTR_EXTRACTS EXT ");
    		selectQuery.append(" ON (EXT.EXTRACT_ID = XTRDEJ.EXTRACT_ID) ");
    		selectQuery.append(" INNER JOIN COR_APP_CONNECTIONS APPC ");
    		selectQuery.append(" ON (EXT.APP_CONNECTION_ID = APPC.APP_CONNECTION_ID) ");
    		selectQuery.append(" LEFT OUTER JOIN XTR_DATA_OBJECTS TO_OBJECT ");
    		selectQuery.append(" ON (TO_OBJECT.DATA_OBJECT_ID = XTRDEJ.JOIN_TO_DATA_OBJECT_ID) ");
    		selectQuery.append(" LEFT OUTER JOIN XTR_DATA_OBJECTS FROM_OBJECT ");
    		selectQuery.append(" ON (FROM_OBJECT.DATA_OBJECT_ID = XTRDEJ.JOIN_FROM_DATA_OBJECT_ID) ");
    		// Both reference joins match the same reference row: the from column comes from its
    		// REFERRING_DO_COLUMN_ID and the to column from its DO_COLUMN_ID.
    		selectQuery.append(" LEFT OUTER JOIN XTR_DO_COLUMN_REFERENCES FROM_REFERENCE ");
    		selectQuery.append(" ON (FROM_REFERENCE.DO_COLUMN_REFERENCE_ID = XTRDEJ.DO_COLUMN_REFERENCE_ID) ");
    		selectQuery.append(" LEFT OUTER JOIN XTR_DO_COLUMNS FROM_COLUMN ");
    		selectQuery.append(" ON (FROM_REFERENCE.REFERRING_DO_COLUMN_ID = FROM_COLUMN.DO_COLUMN_ID) ");
    		selectQuery.append(" LEFT OUTER JOIN XTR_DO_COLUMN_REFERENCES TO_REFERENCE ");
    		selectQuery.append(" ON (TO_REFERENCE.DO_COLUMN_REFERENCE_ID = XTRDEJ.DO_COLUMN_REFERENCE_ID) ");
			selectQuery.append(" LEFT JOIN XTR_DO_COLUMNS TO_COLUMN ");
			selectQuery.append(" ON (TO_REFERENCE.DO_COLUMN_ID = TO_COLUMN.DO_COLUMN_ID) ");
    		selectQuery.append(" WHERE XTRDEJ.EXTRACT_ID       = ? ");    
    		selectQuery.append(" ORDER BY XTRDEJ.DE_JOIN_ID ASC ");
    		sqlQuery = session.createSQLQuery(selectQuery.toString());
    		sqlQuery.setParameter(count, extractId);
    		// Rows come back as DataExtractJoinDetailEO instances in the caller's session, ordered
    		// by join id, and the session stays open for the caller.
    		sqlQuery.addEntity(DataExtractJoinDetailEO.class);
    		dataExtractJoinEOList = sqlQuery.list();
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchAllJoins",
					exception.getMessage(), exception);
		}
   		return dataExtractJoinEOList;
	}

}
