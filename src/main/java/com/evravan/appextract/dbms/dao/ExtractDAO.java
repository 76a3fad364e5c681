/*
 * Reads and writes extract records for one organisation at a time. Hibernate Criteria lookups on
 * ExtractEO and ExtractColumnEO come in pairs: a Session overload runs inside the caller's session
 * and transaction and leaves closing to the caller, while an orgId overload opens a session,
 * delegates to the first and closes the session in finally. Lock details, user names and
 * XTR_EXECUTIONS updates use plain JDBC connections from DatabaseUtilities instead. Every failure,
 * including one while closing, is rethrown as an AppException tagged with the class and method
 * name.
 */
package com.evravan.appextract.dbms.dao;

import com.evravan.appextract.dbms.entity.ExtractColumnEO;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.entity.SQLExtractEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class ExtractDAO {
	// Looks for an extract whose display name (or extract name within the sprint) is already taken;
	// with a non-zero extractId the extract itself is excluded.
	public ExtractEO fetchName(Session session, String extractName, String displayName, int appConnectionId, int extractId,
			int orgId, String sprintName) throws AppException {
		boolean isDisplayNameAvailable = false;
		boolean isExtractNameAvailable = false;
		
		Criteria criteria = null;
		ExtractEO extractEO = null;
		try {
			// A null or empty string counts as not given, so an empty display name falls through
			// to the extract name check.
			isDisplayNameAvailable = (displayName != null && !displayName.equals("")) ? true : false;
			isExtractNameAvailable = (extractName != null && !extractName.equals("")) ? true : false;

			criteria = session.createCriteria(ExtractEO.class);

			// A zero appConnectionId adds no connection filter, so names are compared across all
			// connections.
			if (appConnectionId != 0) {
				criteria.add(Restrictions.eq("appConnectionId", appConnectionId));
			}

			// Display name wins when both names are given. The extract name is matched, together
			// with the sprint, only when no display name is supplied.
			if (extractId == 0) {
				if (isDisplayNameAvailable) {
					criteria.add(Restrictions.eq("displayName", displayName).ignoreCase());
				} else if (isExtractNameAvailable) {
					criteria.add(Restrictions.eq("extractName", extractName).ignoreCase());
					criteria.add(Restrictions.eq("sprintName",sprintName).ignoreCase());
				}
			} else {
				// For an existing extract the same rule applies, and the extract's own
				// row is excluded so that saving it unchanged does not count as a clash.
				if (isDisplayNameAvailable) {
					criteria.add(Restrictions.eq("displayName", displayName).ignoreCase());
				} else if (isExtractNameAvailable) {
					criteria.add(Restrictions.eq("extractName", extractName).ignoreCase());
					criteria.add(Restrictions.eq("sprintName",sprintName).ignoreCase());
				}
				criteria.add(Restrictions.ne("extractId", extractId));
			}

			// With neither name given the query is never run and null is returned, meaning no
			// clash. uniqueResult throws when more than one extract matches, and that reaches the
			// caller as an AppException.
			if (isDisplayNameAvailable || isExtractNameAvailable) {
				extractEO = (ExtractEO) criteria.uniqueResult();
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchName", exception.getMessage(), exception);
		}
		return extractEO;
	}

	/**
	 * Opens a session for orgId just for this lookup and closes it afterwards. orgId plays no part
	 * in the criteria themselves.
	 */
	public ExtractEO fetchName(String extractName, String displayName, int appConnectionId, int extractId,
			int orgId, String sprintName) throws AppException {
		Session session = null;
		ExtractEO extractEO = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			extractEO = this.fetchName(session, extractName, displayName, appConnectionId,  extractId, orgId, sprintName);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchName", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchName", exception.getMessage(), exception);
			}
		}
		return extractEO;
	}

	/**
	 * merge copies the state onto a managed instance, and that instance, not the argument, is
	 * returned, so callers must keep using the return value. flush sends the SQL at once so
	 * database errors surface inside this try, but committing is left to the caller's transaction.
	 */
	public ExtractEO save(Session session, ExtractEO extractEO) throws AppException {
		try {
			extractEO = (ExtractEO) session.merge(extractEO);
			session.flush();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return extractEO;
	}

	/**
	 * Runs the Session save in a transaction of its own on the entity's organisation. It commits
	 * on success, rolls back on any failure before wrapping it, and closes the session in every
	 * case.
	 */
	public ExtractEO save(ExtractEO extractEO) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getHibernateSession(extractEO.getOrgId());
			transaction = session.beginTransaction();
			extractEO = this.save(session, extractEO);
			transaction.commit();
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
			}
		}
		return extractEO;
	}

	/**
	 * Builds the criteria from whichever arguments are set and expects at most one matching
	 * extract.
	 */
	public ExtractEO fetchExtractDetails(Session session, int extractId, String extractName, String sprintName) throws AppException {
		ExtractEO extractEO = null;
		Criteria criteria = null;

		try {
			criteria = session.createCriteria(ExtractEO.class);

			// A null extractName skips both the name and sprint filters, a null sprintName the sprint
			// filter; the name match is case-sensitive while the sprint match is not.
			if (extractName != null) {
				criteria.add(Restrictions.eq("extractName", extractName));
				if (sprintName != null) {
					criteria.add(Restrictions.eq("sprintName",sprintName).ignoreCase());
				}
			}
			// extractId 0 adds no id filter. With a null name as well, no restriction is left, so
			// uniqueResult succeeds only if at most one extract exists.
			if (extractId != 0) {
				criteria.add(Restrictions.eq("extractId", extractId));
			}
			extractEO = (ExtractEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExtractDetails", exception.getMessage(), exception);
		}
		return extractEO;
	}

	/**
	 * Looks up by id alone; passing null skips both name filters.
	 */
	public ExtractEO fetchExtractDetails(int extractId, int orgId) throws AppException {
		ExtractEO extractEO = null;
		Session session = null;

		try {
			session = HibernateUtils.getHibernateSession(orgId);
			extractEO = this.fetchExtractDetails(session, extractId, null, null);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExtractDetails", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchExtractDetails", exception.getMessage(),
						exception);
			}
		}
		return extractEO;
	}

	/**
	 * Looks up by name and sprint: id 0 disables the id filter, and the name match stays
	 * case-sensitive.
	 */
	public ExtractEO fetchExtractDetails(String extractName,String sprintName, int orgId) throws AppException {
		ExtractEO extractEO = null;
		Session session = null;

		try {
			session = HibernateUtils.getHibernateSession(orgId);
			extractEO = this.fetchExtractDetails(session, 0, extractName,sprintName);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExtractDetails", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchExtractDetails", exception.getMessage(),
						exception);
			}
		}
		return extractEO;
	}

	/**
	 * Returns the lock code, version number and name of the user who last modified the extract,
	 * joined with colons. It returns an empty string when no extract row matches, or when
	 * LAST_MODIFIED_BY has no COR_USERS row, because of the inner join.
	 */
	public String fetchLockInfo(int extractId, int orgId) throws AppException {
		int parameterIndex = 0;

		String lockInformation = "";

		PreparedStatement preparedStatement = null;
		StringBuffer lockInformationFetchQuery = null;
		Connection connection = null;
		ResultSet resultSet = null;

		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			lockInformationFetchQuery = new StringBuffer();

			lockInformationFetchQuery.append(" SELECT ");
			lockInformationFetchQuery.append(" XTR.LOCK_CODE, XTR.VERSION_NUMBER, USR.USERNAME ");
			lockInformationFetchQuery.append(" FROM ");
			lockInformationFetchQuery.append(" XTR_EXTRACTS XTR ");
			lockInformationFetchQuery.append(" INNER JOIN ");
			lockInformationFetchQuery.append(" COR_USERS USR ");
			lockInformationFetchQuery.append(" ON ");
			lockInformationFetchQuery.append(" (USR.USER_ID =  XTR.LAST_MODIFIED_BY) ");
			lockInformationFetchQuery.append(" WHERE ");
			lockInformationFetchQuery.append(" XTR.EXTRACT_ID = ? ");

			preparedStatement = connection.prepareStatement(lockInformationFetchQuery.toString());

			++parameterIndex;
			// The int id is widened to a long for the single placeholder.
			preparedStatement.setLong(parameterIndex, extractId);

			resultSet = preparedStatement.executeQuery();

			// Format: LOCK_CODE:VERSION_NUMBER:USERNAME
			if (resultSet.next()) {
				// String.valueOf and StringBuilder.append both turn a null column into the text
				// null. So a row with version 3 and no lock code yields null:3: followed by the
				// user name.
				lockInformation = new StringBuilder(String.valueOf(resultSet.getString("LOCK_CODE"))).append(":")
						.append(resultSet.getString("VERSION_NUMBER")).append(":")
						.append(resultSet.getString("USERNAME")).toString();
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchLockInfo", exception.getMessage(), exception);
		} finally {
			try {
				// Result set, statement and connection are closed together in finally, so they are
				// released whether or not the query succeeded.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchLockInfo", exception.getMessage(), exception);
			}
		}
		return lockInformation;
	}

	/**
	 * Returns the USERNAME for userId, an empty string when no user has that id, or null when that
	 * row's USERNAME is null.
	 */
	public String fetchUserName(int userId, int orgId) throws AppException {
		int parameterIndex = 0;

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

			++parameterIndex;
			preparedStatement.setInt(parameterIndex, userId);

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
	 * Stores a timestamp in TEMP_MAX_CDC_COLUMN_VALUE for one execution.
	 * ExtractExecutionDAO.updateCdcColumnValue later copies that column into CDC_COLUMN_VALUE for
	 * the rows under a caller execution.
	 */
	public boolean updateExtractExecution(int executionId, Timestamp columnNameValue, int orgId) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		boolean isSaved = false;
		
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection
			.prepareStatement(" UPDATE XTR_EXECUTIONS SET TEMP_MAX_CDC_COLUMN_VALUE = ?  WHERE EXECUTION_ID = ? ");
			preparedStatement.setTimestamp(1, columnNameValue);
			preparedStatement.setInt(2, executionId);
			preparedStatement.execute();
			// true only means the statement ran without error. It is also returned when no row has
			// that EXECUTION_ID, and failures throw rather than return false.
			isSaved = true;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateExtractExecution", exception.getMessage(), exception);
		} finally {
			try {
				// There is no result set to close here, hence null.
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "updateExtractExecution", exception.getMessage(), exception);
			}
		}
		return isSaved;
	}

	/**
	 * Returns every column row of the extract, or an empty list when it has none. The untyped
	 * Criteria list is assigned straight to the typed list.
	 */
	public List<ExtractColumnEO> fetchExtractColumns(Session session, int extractId) throws AppException{
		Criteria criteria = null;
		List<ExtractColumnEO> extractColumnEOList = null;
		try {
			criteria = session.createCriteria(ExtractColumnEO.class);
			criteria.add(Restrictions.eq("extractId", extractId));
			extractColumnEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchExtractColumns", exception.getMessage(), exception);
		}
		return extractColumnEOList;
		
	}
	
	/**
	 * Fetches an extract by id alone within the caller's session, returning null when no row has
	 * that id.
	 */
	public ExtractEO getExtractDetails(Session session, int extractId) throws AppException {
		ExtractEO extractEO = null;
		Criteria criteria = null;
		try {
			criteria = session.createCriteria(ExtractEO.class);
			criteria.add(Restrictions.eq("extractId", extractId));
			extractEO = (ExtractEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getExtractDetails", exception.getMessage(), exception);
		}
		return extractEO;
	}
	
	/**
	 * Finds a SQL-type extract by name and sprint, comparing all three case-insensitively, and
	 * casts it to SQLExtractEO. It returns null when nothing matches.
	 */
	public ExtractEO fetchExtractDetails(Session session, String extractName, String sprintName) throws AppException {
		ExtractEO extractEO = null;
		Criteria criteria = null;
		try {
			criteria = session.createCriteria(ExtractEO.class);
			criteria.add(Restrictions.eq("extractName",extractName).ignoreCase());
			criteria.add(Restrictions.eq("sprintName",sprintName).ignoreCase());
			criteria.add(Restrictions.eq("extractType", "SQL").ignoreCase());
			extractEO = (SQLExtractEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDataExtractDetails", exception.getMessage(), exception);
		}
		return extractEO;
	}
	
	public boolean updateRecordCount(int executionId,int noOfRecords,int organizationId) throws AppException {
		boolean isUpdated = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer updateQuery = null;
		int parameterIndex = 0;
		try {
			updateQuery = new StringBuffer();
			connection = DatabaseUtilities.getDBConnection(organizationId);
			updateQuery.append(" UPDATE ");
			updateQuery.append(" XTR_EXECUTIONS ");
			updateQuery.append(" SET ");
			updateQuery.append(" NUMBER_OF_EXTRACTED_RECORDS = ? ");
			updateQuery.append(" WHERE ");
			updateQuery.append(" EXECUTION_ID = ? ");
			
			preparedStatement = connection.prepareStatement(updateQuery.toString());
			
			// Placeholders are filled in text order: the record count for SET first, then the
			// execution id for WHERE.
			++parameterIndex;
			preparedStatement.setInt(parameterIndex, noOfRecords);
			
			++parameterIndex;
			preparedStatement.setInt(parameterIndex,executionId);
			
			preparedStatement.executeUpdate();
			// As in updateExtractExecution, true is returned even when no row was changed.
			isUpdated = true;
		} catch (Exception exception) {
			throw new AppException("ExtractDAO", "updateRecordCount", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException("ExtractDAO", "updateRecordCount", exception.getMessage(), exception);
			}
		}
		return isUpdated;
	}
}
