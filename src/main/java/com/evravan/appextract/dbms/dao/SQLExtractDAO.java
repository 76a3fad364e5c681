/*
 * Maintains extract definitions in an organization's database. It can clear an extract's input
 * parameters and columns, read the change-capture value of the extract's latest non-form
 * execution, list extracts for an app connection, and bind a date string into a native query.
 * Extracts are listed either as entities or as maps filtered by record sharing. Each method takes
 * the organization id to get its own connection, SpringUtils or Hibernate session, so calls share
 * no state. The delete and fetch methods close their connection or session in a finally block, and
 * every failure is wrapped in an AppException naming the method.
 */
package com.evravan.appextract.dbms.dao;

import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.db.SpringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;
import org.hibernate.transform.Transformers;

public class SQLExtractDAO {

	/**
	 * Removes every XTR_INPUT_PARAMETERS row of the extract and returns true if at least one row
	 * went, false if there were none; orgId only selects the database.
	 */
	public boolean deleteAllInputParameters(int extractId, int orgId) throws AppException {
		boolean isDeleted = false;
		int parameterIndex = 0;
		StringBuffer deleteQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;

		try {
			deleteQuery = new StringBuffer();
			connection = DatabaseUtilities.getDBConnection(orgId);

			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_INPUT_PARAMETERS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" EXTRACT_ID = ? ");

			preparedStatement = connection.prepareStatement(deleteQuery.toString());

			// Pre-increment makes the first index 1, matching JDBC's 1-based parameter positions.
			preparedStatement.setInt(++parameterIndex, extractId);

			if (preparedStatement.executeUpdate() != 0) {
				isDeleted = true;
			}

		} // try
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAllInputParameters", exception.getMessage(),
					exception);
		} // catch
		finally {
			try {

				// The null argument stands for the result set, which an update does not produce.
				DatabaseUtilities.close(connection, preparedStatement, null);

			} // try
			catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "deleteAllInputParameters", exception.getMessage(),
						exception);
			} // catch
		} // fi

		return isDeleted;
	}

	/**
	 * Same pattern as deleteAllInputParameters but for XTR_EXTRACT_COLUMNS, on its own connection;
	 * false just means the extract had no columns.
	 */
	public boolean deleteAllColumns(int extractId, int orgId) throws AppException {
		boolean isDeleted = false;
		int parameterIndex = 0;
		StringBuffer deleteQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;

		try {
			deleteQuery = new StringBuffer();
			connection = DatabaseUtilities.getDBConnection(orgId);

			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_EXTRACT_COLUMNS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" EXTRACT_ID = ? ");

			preparedStatement = connection.prepareStatement(deleteQuery.toString());

			preparedStatement.setInt(++parameterIndex, extractId);

			if (preparedStatement.executeUpdate() != 0) {
				isDeleted = true;
			}

		} // try
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAllColumns", exception.getMessage(), exception);
		} // catch
		finally {
			try {

				DatabaseUtilities.close(connection, preparedStatement, null);

			} // try
			catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "deleteAllColumns", exception.getMessage(), exception);
			} // catch
		} // fi

		return isDeleted;
	}

	/**
	 * The subquery picks the highest EXECUTION_ID of the extract among non-FORM callers, and the
	 * outer query reads that row's CDC_COLUMN_VALUE. For example, with execution 5 as JOB and 7 as
	 * FORM, the value of 5 is returned. Rows whose CALLER_OBJECT_TYPE is null also fail NOT IN and
	 * are skipped. If no row qualifies, the result is null.
	 */
	public Timestamp getLastExtractedDateFromExecutionInfo(int extractId, int organizationId) throws AppException {

		boolean isLastExtractedDateAvailable = false;
		SpringUtils springUtils = null;
		StringBuffer extractedDateQuery = null;
		List<Map<String, Object>> incrementalModeDate = null;
		Timestamp maxCdcColumnValue = null;

		try {
			springUtils = new SpringUtils(organizationId);
			extractedDateQuery = new StringBuffer();

			extractedDateQuery.append(" SELECT CDC_COLUMN_VALUE, EXECUTION_ID ");
			extractedDateQuery.append(" FROM XTR_EXECUTIONS EXE ");
			extractedDateQuery.append(" WHERE EXE.EXTRACT_ID = ?  ");
			extractedDateQuery.append(" AND EXECUTION_ID = ( ");
			extractedDateQuery.append(" SELECT ");
			extractedDateQuery.append(" MAX(EXECUTION_ID) ");
			extractedDateQuery.append(" FROM ");
			extractedDateQuery.append(" XTR_EXECUTIONS EXE_IN ");
			extractedDateQuery.append(" WHERE EXE_IN.EXTRACT_ID = EXE.EXTRACT_ID ");
			extractedDateQuery.append(" AND CALLER_OBJECT_TYPE NOT IN ('FORM')) ");

			incrementalModeDate = springUtils.queryForList(extractedDateQuery.toString(),
					new Object[] { Integer.valueOf(extractId) });

			isLastExtractedDateAvailable = (incrementalModeDate != null && incrementalModeDate.size() > 0);

			if (isLastExtractedDateAvailable == true) {
				// Only the first row is used
				for (Map<String, Object> map : incrementalModeDate) {
					// The cast needs the driver to return the column as a Timestamp; any other
					// type raises ClassCastException, which is wrapped as AppException.
					maxCdcColumnValue = (Timestamp) map.get("CDC_COLUMN_VALUE");
					break;
				} // for
			} // fi

		} // try
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getLastExtractedDateFromExecutionInfo",
					exception.getMessage(), exception);
		} // catch

		return maxCdcColumnValue;
	}

	/**
	 * Filters on both properties and sorts by extractName ascending; the distinct-root transformer
	 * drops repeated root entities that a joined fetch would yield. The session is closed before
	 * returning, so any lazy association of the entities must be read inside this call.
	 */
	public List<ExtractEO> fetchAll(int appConnectionId, final String extractType, int orgId) throws AppException {

		Criteria criteria = null;
		Session session = null;
		List<ExtractEO> extractEOList = null;

		try {

			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(ExtractEO.class);
			criteria.add(Restrictions.eq("appConnectionId", appConnectionId));
			criteria.add(Restrictions.eq("extractType", extractType));
			criteria.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
			criteria.addOrder(Order.asc("extractName"));
			extractEOList = (List<ExtractEO>) criteria.list();

		} // try
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		} // catch
		finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
			} // catch
		} // finally

		return extractEOList;
	}

	/**
	 * Native-SQL variant for a logged-in user: RecordSharingUtil.mergeSharingQuery rewrites the
	 * base query for table XTR_EXTRACTS with alias XTR and the user's sharing rules before the
	 * query is bound and run.
	 */
	public List<Map<?, ?>> fetchAll(int appConnectionId, String extractType, int loggedUserId, int orgId)
			throws AppException {

		Session session = null;
		int parameterIndex = 0;
		StringBuffer fetchExtractQuery = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> extractList = null;
		String sharingInjectedQuery = null;

		try {
			fetchExtractQuery = new StringBuffer();
			session = HibernateUtils.getHibernateSession(orgId);

			fetchExtractQuery.append(" SELECT ");
			// The quoted aliases fix the exact map keys, because ALIAS_TO_ENTITY_MAP keys each row
			// by column alias.
			fetchExtractQuery.append(" XTR.EXTRACT_NAME AS \"EXTRACT_NAME\", ");
			fetchExtractQuery.append(" XTR.EXTRACT_ID AS \"EXTRACT_ID\", ");
			fetchExtractQuery.append(" XTR.DISPLAY_NAME AS  \"DISPLAY_NAME\", ");
			fetchExtractQuery.append(" XTR.EXTRACT_TYPE AS  \"EXTRACT_TYPE\", ");
			fetchExtractQuery.append(" XTR.SPRINT_NAME AS  \"SPRINT_NAME\", ");
			fetchExtractQuery.append(" XTR.IS_ACTIVE AS  \"IS_ACTIVE\", ");
			fetchExtractQuery.append(" XTR.EXTRACTION_MODE AS  \"EXTRACTION_MODE\", ");
			fetchExtractQuery.append(" XTR.LAST_MODIFIED_ON AS  \"LAST_MODIFIED_ON\" ");
			fetchExtractQuery.append(" FROM ");
			fetchExtractQuery.append(" XTR_EXTRACTS XTR");
			fetchExtractQuery.append(" WHERE ");
			fetchExtractQuery.append(" XTR.EXTRACT_TYPE = ?");
			fetchExtractQuery.append(" AND XTR.APP_CONNECTION_ID = ?");

			sharingInjectedQuery = RecordSharingUtil.mergeSharingQuery(fetchExtractQuery.toString(), "XTR_EXTRACTS",
					"XTR", loggedUserId, orgId);

			sqlQuery = session.createSQLQuery(sharingInjectedQuery);

			// Hibernate positional parameters start at 0, so post-increment binds extractType to 0
			// and appConnectionId to 1, in the order of the two ? markers of the WHERE clause.
			sqlQuery.setParameter(parameterIndex++, extractType);
			sqlQuery.setParameter(parameterIndex++, appConnectionId);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

			extractList = sqlQuery.list();

		} // try
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		} // catch
		finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
			} // catch
		} // fi

		return extractList;
	}

	/**
	 * Builds a native query from the given SQL and binds replaceStringDate to positional parameter
	 * 0. It returns the query object's toString() without executing it, so the content depends on
	 * Hibernate's implementation, and orgId only picks the session.
	 */
	public String tfXtFormatChanges(String query, String replaceStringDate, int orgId) throws AppException {
		String extractquery = null;
		Session session = null;
		SQLQuery sqlQuery = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(query);
			sqlQuery.setParameter(0, replaceStringDate);
			extractquery = sqlQuery.toString();
		} // try
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "tfXtFormatChanges", exception.getMessage(), exception);
		} // catch
		finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "tfXtFormatChanges", exception.getMessage(), exception);
			} // catch
		} // fi
		return extractquery;
	}
}
