/*
 * Saves and deletes data object user input parameter records through a Hibernate session passed in
 * by the caller. Both save methods merge the entity and flush at once; the second one also clears
 * the session, which detaches everything the session held. Deletion runs a native SQL delete by
 * parameter ID. All failures are rethrown as AppException.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appextract.dataobject.entity.DataObjectUserInputParameterEO;
import com.evravan.appplatform.exception.AppException;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class DataObjectUserInputFilterDAO {

	/**
	 * Save User Input Filters
	 *
	 * @param session
	 * @param dataObjectUserInputFilterEO
	 * @return
	 * @throws AppException
	 */
	public DataObjectUserInputParameterEO save(Session session,
			DataObjectUserInputParameterEO dataObjectUserInputFilterEO)
			throws AppException {
		try {
			// merge returns the session-managed instance, and that instance, not the argument, is
			// what gets returned. Flushing sends the insert or update now, so database errors
			// surface inside this try block.
			dataObjectUserInputFilterEO = (DataObjectUserInputParameterEO) session
					.merge(dataObjectUserInputFilterEO);
			
			session.flush();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save",
					exception.getMessage(), exception);
		}
		return dataObjectUserInputFilterEO;
	}

	/**
	 * Delete UserInputFilters
	 *
	 * @param session
	 * @param doUserInputFilterId
	 * @return
	 * @throws AppException
	 */
	public boolean deleteUserInputFilters(Session session, int doUserInputFilterId)
			throws AppException {
		boolean isDeleted = false;
		StringBuffer deleteQuery = null;
		SQLQuery sqlQuery = null;
		int parameterIndex = 0;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_USER_INPUT_PARAMS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DO_USER_INPUT_PARAM_ID = ? ");
			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(parameterIndex, doUserInputFilterId);
			sqlQuery.executeUpdate();
			// Set whenever the statement runs, even if no row matched; failures throw instead of
			// returning false, so false is never returned.
			isDeleted = true;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"deleteUserInputFilters", exception.getMessage(), exception);
		}
		return isDeleted;
	}

	/**
	 * Takes its parameters in the reverse order of save.
	 */
	public DataObjectUserInputParameterEO saveDataObjectUserInputParamEO(DataObjectUserInputParameterEO dataObjectUserInputParamEO, Session session)
			throws AppException {
		try {
			dataObjectUserInputParamEO = (DataObjectUserInputParameterEO) session
					.merge(dataObjectUserInputParamEO);		
			session.flush();
			// Clearing detaches every entity in the session, including ones the caller loaded
			// earlier, so the returned object is detached and later changes to it are not tracked.
			session.clear();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataObjectUserInputParamEO",
					exception.getMessage(), exception);
		}
		return dataObjectUserInputParamEO;
	}
}
