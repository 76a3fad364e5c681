/*
 * Persists extract execution rows and promotes their CDC values. save merges one
 * ExtractExecutionEO in a transaction of its own. updateCdcColumnValue copies
 * TEMP_MAX_CDC_COLUMN_VALUE into CDC_COLUMN_VALUE for every execution row with a matching
 * CALLER_EXECUTION_ID. It does so either inside a caller's session or in a session and transaction
 * it opens and closes itself.
 */
package com.evravan.appextract.dbms.dao;

import com.evravan.appextract.dbms.entity.ExtractExecutionEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ExtractExecutionDAO {
	public ExtractExecutionEO save(ExtractExecutionEO extractExecutionEO, int orgId) throws AppException {
		boolean isSaved = false;

		Session session = null;
		Transaction transaction = null;

		try {
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			extractExecutionEO = (ExtractExecutionEO) session.merge(extractExecutionEO);
			// This flag, set only after merge returns, decides in finally whether to commit or
			// roll back. The inner finally clears and closes the session even when commit or
			// rollback throws.
			isSaved = true;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				try {
					if (transaction != null) {
						if (isSaved) {
							transaction.commit();
						} else {
							transaction.rollback();
						}
					}
				} finally {
					session.clear();
					session.close();
				}
			}
		}
		// The merged, managed copy is returned, not the argument.
		return extractExecutionEO;
	}

	public boolean updateCdcColumnValue(Session session, int callerExecutionId) throws AppException {
		boolean isUpdated = false;
		int result = 0;
		StringBuffer updateStringBuffer = null;
		Query query = null;
		try {
			updateStringBuffer = new StringBuffer();
			updateStringBuffer.append(
					" UPDATE XTR_EXECUTIONS SET CDC_COLUMN_VALUE = TEMP_MAX_CDC_COLUMN_VALUE  WHERE CALLER_EXECUTION_ID = :callerExecutionId  ");
			query = session.createSQLQuery(updateStringBuffer.toString());
			query.setInteger("callerExecutionId", callerExecutionId);
			result = query.executeUpdate();
			// result is the number of rows changed: three rows with that CALLER_EXECUTION_ID give
			// 3 and true, while none give 0 and false.
			if (result > 0) {
				isUpdated = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateCdcColumnValue", exception.getMessage(),
					exception);
		}
		return isUpdated;
	}

	public boolean updateCdcColumnValue(int callerExecutionId, int orgId) throws AppException {
		boolean isUpdated = false;
		Session session = null;
		Transaction transaction = null;

		try {
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			isUpdated = this.updateCdcColumnValue(session, callerExecutionId);
			// Commits only when at least one row changed; with none, the session is closed without
			// a commit.
			if (isUpdated) {
				transaction.commit();
			}
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException(this.getClass().getName(), "updateCdcColumnValue", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return isUpdated;
	}
}
