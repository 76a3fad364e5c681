/*
 * Runs native SQL through a Hibernate session passed in by the caller. It deletes
 * composite-reference conditions and composite references, and it lists extract names whose joins
 * use a given column or composite reference within a sprint. Each method builds its statement in a
 * StringBuffer and binds positional parameters starting at index 0. Any failure is rethrown as an
 * AppException that carries the class name, the method name and the original cause. The class
 * keeps no state; the session and its transaction belong to the caller.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appplatform.exception.AppException;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class DataObjectImportPortationDAO {

	/**
	 * 
	 * Method for deleteDoCompositeReferenceConditions
	 * 
	 * @param session
	 * @param doCompositeReferenceId
	 * @throws AppException
	 */
	public void deleteDoCompositeReferenceConditions(Session session, int doCompositeReferenceId)
			throws AppException {
		// Positional parameters on this SQLQuery are bound from index 0, matching the single
		// placeholder below.
		int parameterIndex = 0;
		StringBuffer deleteDOCRConditionQuery = null;
		SQLQuery sqlQuery = null;
		try {
			deleteDOCRConditionQuery = new StringBuffer();
			deleteDOCRConditionQuery.append(" DELETE ");
			deleteDOCRConditionQuery.append(" FROM ");
			deleteDOCRConditionQuery.append(" XTR_DO_COMPOSITE_REF_CONDNS ");
			deleteDOCRConditionQuery.append(" WHERE ");
			deleteDOCRConditionQuery.append(" DO_COMPOSITE_REFERENCE_ID = ?");
			sqlQuery = session.createSQLQuery(deleteDOCRConditionQuery.toString());
			sqlQuery.setParameter(parameterIndex, doCompositeReferenceId);
			// The affected-row count is discarded, so an ID with no matching condition rows
			// completes without error.
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			// Every exception, Hibernate or otherwise, is wrapped here; no rollback is done, so
			// the caller decides what happens to the transaction.
			throw new AppException(this.getClass().getName(), "deleteDoCompositeReferenceConditions",
					exception.getMessage(), exception);
		}
	}

	/**
	 * 
	 * Method for deleteDoCompositeReferences
	 * 
	 * @param session
	 * @param doCompositeReferenceId
	 * @param dataObjectId
	 * @throws AppException
	 */
	public void deleteDoCompositeReferences(Session session,
			int doCompositeReferenceId, int dataObjectId) throws AppException {
		int parameterIndex = 0;
		StringBuffer deleteCompositereferenecQuery = null;
		SQLQuery sqlQuery = null;
		try {
			deleteCompositereferenecQuery = new StringBuffer();
			deleteCompositereferenecQuery.append(" DELETE ");
			deleteCompositereferenecQuery.append(" FROM ");
			deleteCompositereferenecQuery.append(" XTR_DO_COMPOSITE_REFERENCES ");
			deleteCompositereferenecQuery.append(" WHERE ");
			// Both the reference ID and the data object ID must match, so a reference ID that
			// belongs to a different data object deletes nothing.
			deleteCompositereferenecQuery.append(" DO_COMPOSITE_REFERENCE_ID = ? ");
			deleteCompositereferenecQuery.append(" AND ");
			deleteCompositereferenecQuery.append(" DATA_OBJECT_ID = ? ");
			sqlQuery = session.createSQLQuery(deleteCompositereferenecQuery.toString());
			sqlQuery.setParameter(parameterIndex, doCompositeReferenceId);
			// Moves to index 1 for the DATA_OBJECT_ID placeholder.
			parameterIndex += 1;
			sqlQuery.setParameter(parameterIndex, dataObjectId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"deleteDoCompositeReferences", exception.getMessage(), exception);
		}
	}

	/**
	 * Needed because sqlQuery.list() returns a raw List that is assigned to List<String>.
	 */
	@SuppressWarnings("unchecked")
	public List<String> validateIsThisIdAttachedWithJoins(Session session,
			int doColumnReferenceId, int doCompositeReferenceId, String sprintName)
			throws AppException {
		int parameterIndex = 0;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		List<String> columnReferenceAttachedList = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" EXT.EXTRACT_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_EXTRACTS EXT ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DE_JOINS DEJ ");
			selectQuery.append(" ON ");
			selectQuery.append(" (EXT.EXTRACT_ID = DEJ.EXTRACT_ID) ");
			selectQuery.append(" WHERE ");
			// A positive column reference ID takes precedence; otherwise the composite ID is used
			// as given, even if zero. Example: (5, 9, "S1") filters on DO_COLUMN_REFERENCE_ID = 5,
			// while (0, 9, "S1") filters on DO_COMPOSITE_REFERENCE_ID = 9.
			if (doColumnReferenceId > 0) {
				selectQuery.append(" DEJ.DO_COLUMN_REFERENCE_ID = ? ");
			} else {
				selectQuery.append(" DEJ.DO_COMPOSITE_REFERENCE_ID = ? ");
			}
			selectQuery.append(" AND ");
			selectQuery.append(" EXT.SPRINT_NAME = ? ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());

			// Repeats the same test so that the bound value always belongs to the column chosen
			// above.
			if (doColumnReferenceId > 0) {
				sqlQuery.setParameter(parameterIndex, doColumnReferenceId);
			} else {
				sqlQuery.setParameter(parameterIndex, doCompositeReferenceId);
			}
			parameterIndex += 1;
			sqlQuery.setParameter(parameterIndex, sprintName);
			// Yields one extract name per matching join row and has no DISTINCT, so a name can
			// repeat; an empty list means no join in that sprint uses the ID.
			columnReferenceAttachedList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"validateIsThisIdAttachedWithJoins", exception.getMessage(), exception);
		}
		return columnReferenceAttachedList;
	}
}
