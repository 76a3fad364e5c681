/*
 * Manages composite references between data objects and the conditions attached to them, using
 * Hibernate Criteria on DataObjectCompositeReferenceEO and native SQL on
 * XTR_DO_COMPOSITE_REFERENCES, XTR_DO_COMPOSITE_REF_CONDNS and the extract join tables. fetchAll
 * and the four-argument fetch open a session per organization and close it, so their entities come
 * back detached. The other methods work in a caller-supplied session and leave commit and close to
 * the caller. Removing a reference deletes its conditions first and then the reference row.
 * Failures inside the query steps are rethrown as AppException.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appextract.dataobject.entity.DataObjectCompositeReferenceEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

/**
 * Class to do DAO activities for Composite Reference
 *
 */
public class DataObjectCompositeReferenceDAO {

	/**
	 * Returns every composite reference of one data object, sorted by referring object name.
	 * DistinctRootEntityResultTransformer collapses repeated root rows so that each reference
	 * appears once in the list.
	 */
	@SuppressWarnings("unchecked")
	public List<DataObjectCompositeReferenceEO> fetchAll(int dataObjectId, int organizationId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<DataObjectCompositeReferenceEO> dataObjectCompositeReferenceEOList = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(DataObjectCompositeReferenceEO.class);
			criteria.add(Restrictions.eq("dataObjectId", dataObjectId));
			criteria.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
			criteria.addOrder(Order.asc("referringObjectName"));
			dataObjectCompositeReferenceEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return dataObjectCompositeReferenceEOList;
	}

	/**
	 * Method to fetch data object composite reference
	 * 
	 * @param referringObjectId
	 * @param dataObjectCompositeReferenceId
	 * @param dataObjectId
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<DataObjectCompositeReferenceEO> fetch(int referringObjectId, int dataObjectCompositeReferenceId,
			int dataObjectId, int organizationId) throws AppException {

		List<DataObjectCompositeReferenceEO> dataObjectCompositeReferenceNameList = null;
		Session session = null;
		Criteria criteria = null;

		try {

			// Queries only when no composite reference id is given. For any nonzero id it returns
			// null without opening a session, so callers must handle null as well as a list. With
			// id 0 it returns the references linking referringObjectId to dataObjectId.
			if (dataObjectCompositeReferenceId == 0) {
				session = HibernateUtils.getHibernateSession(organizationId);
				criteria = session.createCriteria(DataObjectCompositeReferenceEO.class);
				criteria.add(Restrictions.eq("referringObjectId", referringObjectId));
				criteria.add(Restrictions.eq("dataObjectId", dataObjectId));
				dataObjectCompositeReferenceNameList = criteria.list();
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return dataObjectCompositeReferenceNameList;
	}

	/**
	 * Method to fetch DOCompositeReference details
	 * 
	 * @param session
	 * @param doCompositeReferenceId
	 * @return
	 * @throws AppException
	 */
	public DataObjectCompositeReferenceEO fetch(Session session, int doCompositeReferenceId) throws AppException {
		Criteria criteria = null;
		DataObjectCompositeReferenceEO dataObjectCompositeReferenceEO = null;

		try {
			// Runs in the caller's session and leaves it open. It returns null when no reference
			// has this id and fails as AppException if several do.
			criteria = session.createCriteria(DataObjectCompositeReferenceEO.class);
			criteria.add(Restrictions.eq("doCompositeReferenceId", doCompositeReferenceId));

			dataObjectCompositeReferenceEO = (DataObjectCompositeReferenceEO) criteria.uniqueResult();
		}

		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}

		return dataObjectCompositeReferenceEO;
	}

	/**
	 * Method to save Composite Reference data
	 * 
	 * @param session
	 * @param dataObjectCompositeReferenceEO
	 * @return
	 * @throws AppException
	 */
	public DataObjectCompositeReferenceEO save(Session session,
			DataObjectCompositeReferenceEO dataObjectCompositeReferenceEO) throws AppException {
		try {
			dataObjectCompositeReferenceEO = (DataObjectCompositeReferenceEO) session
					.merge(dataObjectCompositeReferenceEO);
			// Flushing first writes the merged row to the database, so the refresh that follows
			// has a stored row to reload.
			session.flush();
			// reads the formula columns, which an insert or update leaves unset
			session.refresh(dataObjectCompositeReferenceEO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return dataObjectCompositeReferenceEO;
	}

	/**
	 * Method to delete data object composite reference condition
	 * 
	 * @param session
	 * @param doCompositeReferenceId
	 * @param doCompositeReferenceConditionId
	 * @return
	 * @throws AppException
	 */
	public boolean deleteCompositeReferenceCondition(Session session, int doCompositeReferenceId,
			int doCompositeReferenceConditionId) throws AppException {
		boolean isDeleted = false;
		int indexValue = 0;
		StringBuffer deleteQuery = null;
		SQLQuery sqlQuery = null;

		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_COMPOSITE_REF_CONDNS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DO_COMPOSITE_REFERENCE_ID = ? ");
			// A positive condition id narrows the delete to that one condition of the reference,
			// while zero or a negative id removes every condition. For example, (5, 0) clears all
			// conditions of reference 5, and (5, 12) removes only condition 12 when it belongs to
			// reference 5.
			if (doCompositeReferenceConditionId > 0) {
				deleteQuery.append(" AND ");
				deleteQuery.append(" DO_COMPOSITE_REF_CONDITION_ID = ? ");
			}
			sqlQuery = session.createSQLQuery(deleteQuery.toString());

			sqlQuery.setParameter(indexValue, doCompositeReferenceId);
			// The second marker is bound only when it was appended above, which keeps the
			// parameter count equal to the markers in the SQL.
			if (doCompositeReferenceConditionId > 0) {
				indexValue++;
				sqlQuery.setParameter(indexValue, doCompositeReferenceConditionId);
			}
			sqlQuery.executeUpdate();
			// True means the statement ran, even if it matched no rows.
			isDeleted = true;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteCompositeReferenceCondition", exception.getMessage(),
					exception);
		}
		return isDeleted;
	}

	/**
	 * Performs no action.
	 * 
	 * @param connection
	 * @param executableQuery
	 * @throws AppException 
	 */
	public void executeQuery(Connection connection, String executableQuery) throws AppException {
       	 
	}

	/**
	 * Method to fetch DOCompositeReferenceId
	 * 
	 * @param dataObjectId
	 * @param referringDataObjectId
	 * @return
	 * @throws AppException
	 */
	public int fetchDOCompositeReferenceId(Session session, int dataObjectId, int referringDataObjectId)
			throws AppException {
		int doCompositeReferenceId = 0;
		int indexValue = 0;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		BigDecimal bigDecimal = null;
		try {
			query = new StringBuffer();
			query.append(
					" SELECT DO_COMPOSITE_REFERENCE_ID FROM XTR_DO_COMPOSITE_REFERENCES WHERE DATA_OBJECT_ID = ? AND REFERRING_OBJECT_ID = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(indexValue, dataObjectId);
			indexValue++;
			sqlQuery.setParameter(indexValue, referringDataObjectId);
			// Expects exactly one reference per pair of data object and referring object. No match
			// makes intValue throw on null, and two matches make uniqueResult fail, and both cases
			// are reported as AppException.
			bigDecimal = (BigDecimal) sqlQuery.uniqueResult();
			doCompositeReferenceId = bigDecimal.intValue();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDOCompositeReferenceId", exception.getMessage(),
					exception);
		}
		return doCompositeReferenceId;
	}
	
	/**
	 * Function to check the data object composite reference id is mapped with the Extract
	 * @param joinToDataObjectId
	 * @param doCompositeReferenceId
	 * @return
	 * @throws AppException
	 */
	public StringBuffer validateCompositeReference(Session session,int joinToDataObjectId,int doCompositeReferenceId,int organizationId) throws AppException{
		// Builds the same numbered HTML list as the column reference check, but for extract joins
		// that go through this composite reference. An empty buffer means no extract uses it.
		SQLQuery sqlQuery=null;
		StringBuffer query=null;
		int indexValue=0;
		List<String> extractNameList=null;
		int slNo=0;
		StringBuffer stringBuffer=null;
		
		try {
			stringBuffer=new StringBuffer();
			query=new StringBuffer();
			query.append(" SELECT EXT.DISPLAY_NAME ");
			query.append(" FROM ");
			query.append(" XTR_EXTRACTS EXT ");
			query.append(" INNER JOIN ");
			query.append(" XTR_DE_JOINS JOINS ");
			query.append(" ON ");
			query.append(" (EXT.EXTRACT_ID = JOINS.EXTRACT_ID ) ");
			query.append(" WHERE ");
			query.append(" JOINS.JOIN_TO_DATA_OBJECT_ID = ? ");
			query.append(" AND  ");
			query.append(" JOINS.DO_COMPOSITE_REFERENCE_ID = ? ");
			sqlQuery=session.createSQLQuery(query.toString());
			sqlQuery.setParameter(indexValue, joinToDataObjectId);
			indexValue++;
			sqlQuery.setParameter(indexValue, doCompositeReferenceId);
			extractNameList=sqlQuery.list();
			for(String extractDisplayValue:extractNameList){
				stringBuffer.append("<br/>"+(++slNo)+".Extract Name - "+extractDisplayValue);
			}
		
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validate", exception.getMessage(), exception);
		}
		return stringBuffer;
	}
	
	/**
	 * Method to delete composition reference data 
	 * @param session
	 * @param doCompositeReferenceId
	 * @throws AppException
	 */
	public void deleteCompositeReference(Session session,int doCompositeReferenceId)throws AppException {
		
		StringBuffer deleteConditionQuery=null;
		StringBuffer deleteColumnReferenceQuery=null;
		SQLQuery sqlQuery=null;
		int indexValue=0;
		// Both deletes run in the caller's session without a commit, so whether they take effect
		// together depends on the caller's transaction.
		try {

			deleteConditionQuery=new StringBuffer();
			deleteConditionQuery.append(" DELETE ");
			deleteConditionQuery.append(" FROM ");
			deleteConditionQuery.append(" XTR_DO_COMPOSITE_REF_CONDNS ");
			deleteConditionQuery.append(" WHERE ");
			deleteConditionQuery.append(" DO_COMPOSITE_REFERENCE_ID = ? ");
			// Conditions are deleted before their reference row, so no condition is left pointing
			// at a missing reference if the tables enforce that link.
			sqlQuery=session.createSQLQuery(deleteConditionQuery.toString());
			sqlQuery.setParameter(indexValue, doCompositeReferenceId);
			sqlQuery.executeUpdate();
			
			deleteColumnReferenceQuery=new StringBuffer();
			deleteColumnReferenceQuery.append(" DELETE ");
			deleteColumnReferenceQuery.append(" FROM ");
			deleteColumnReferenceQuery.append(" XTR_DO_COMPOSITE_REFERENCES ");
			deleteColumnReferenceQuery.append(" WHERE ");
			deleteColumnReferenceQuery.append(" DO_COMPOSITE_REFERENCE_ID = ? ");
			sqlQuery=session.createSQLQuery(deleteColumnReferenceQuery.toString());
			// indexValue is still 0 because each of the two statements has a single marker.
			sqlQuery.setParameter(indexValue, doCompositeReferenceId);
			sqlQuery.executeUpdate();
			
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteCompositeReference", exception.getMessage(), exception);
		}	
		
	}
  
    
}
