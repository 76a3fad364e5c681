/*
 * Reads and writes column references between data objects through Hibernate, mixing native SQL on
 * the XTR_ tables with Criteria lookups on DataObjectColumnReferenceEO. Most methods run inside a
 * Session the caller supplies and never close or commit it, so the caller owns the transaction,
 * while fetchColumnReferenceDetails opens its own session per organization and closes it before
 * returning. The id lookups expect exactly one matching row. A usage check lists the extracts that
 * join through a given reference. Each method rethrows any failure inside its query steps as
 * AppException carrying the original cause.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appextract.dataobject.entity.DataObjectColumnReferenceEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class DataObjectColumnReferenceDAO {
	
	
	
	/**
	 * Function to check the data object column reference id is mapped with the Extract
	 * @param joinToDataObjectId
	 * @param doColumnReferenceId
	 * @return
	 * @throws AppException
	 */
	public StringBuffer isColumnReferenceMappedInExtract(Session session,int joinToDataObjectId,int doColumnReferenceId) throws AppException{
		// Lists the display names of extracts whose joins target joinToDataObjectId through this
		// column reference. The buffer holds one numbered HTML line per extract and stays empty
		// when no extract uses the reference.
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
			query.append(" JOINS.DO_COLUMN_REFERENCE_ID = ? ");
			sqlQuery=session.createSQLQuery(query.toString());
			// Legacy positional parameters in Hibernate are zero-based, so the first marker is
			// index 0 and the second is index 1.
			sqlQuery.setParameter(indexValue, joinToDataObjectId);
			indexValue++;
			sqlQuery.setParameter(indexValue, doColumnReferenceId);
			extractNameList=sqlQuery.list();
			for(String extractDisplayValue:extractNameList){
				// Numbering starts at 1 through the pre-increment, so extracts A and B give
				// "<br/>1.Extract Name - A<br/>2.Extract Name - B".
				stringBuffer.append("<br/>"+(++slNo)+".Extract Name - "+extractDisplayValue);
			}
		
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validate", exception.getMessage(), exception);
		}
		return stringBuffer;
	}
	
	
	/**
	 * Method to fetch DOColumnId
	 * @param dataObjectId
	 * @param columnName
	 * @return
	 * @throws AppException
	 */
	public int fetchDOColumnId(Session session,int dataObjectId, String columnName)throws AppException {	
		int doColumnId = 0;
		int indexValue = 0;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		BigDecimal bigDecimal = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT DO_COLUMN_ID FROM XTR_DO_COLUMNS WHERE DATA_OBJECT_ID = ? AND NATIVE_COLUMN_NAME = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(indexValue, dataObjectId);
			indexValue++;
			sqlQuery.setParameter(indexValue, columnName);
			// uniqueResult returns null when no column of this data object has this native name,
			// and intValue then throws, so a missing column surfaces as AppException rather than
			// 0. Two matches also fail as non-unique. The cast expects the driver to return the
			// numeric id as BigDecimal.
			bigDecimal = (BigDecimal) sqlQuery.uniqueResult();
			doColumnId = bigDecimal.intValue();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDOColumnId", exception.getMessage(), exception);
		}
		return doColumnId;
	}

	
	/**
	 * Method to fetch DOCColumnReferenceId
	 * @param joinToDataObjectId
	 * @param joinFromDataObjectId
	 * @return
	 * @throws AppException
	 */
	public int fetchDOColumnReferenceId(Session session,int joinToDataObjectId, int joinFromDataObjectId)throws AppException {	
		int doColumnReferenceId = 0;
		int indexValue = 0;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		BigDecimal bigDecimal = null;

		try {
			query = new StringBuffer();
			query.append(" SELECT DO_COLUMN_REFERENCE_ID FROM XTR_DO_COLUMN_REFERENCES WHERE DATA_OBJECT_ID = ? AND REFERRING_DATA_OBJECT_ID = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(indexValue, joinToDataObjectId);
			indexValue++;
			sqlQuery.setParameter(indexValue, joinFromDataObjectId);
			// Same single-row contract as fetchDOColumnId: the pair of data object and referring
			// data object must match exactly one reference row, otherwise the call ends in
			// AppException.
			bigDecimal = (BigDecimal) sqlQuery.uniqueResult();
			doColumnReferenceId = bigDecimal.intValue();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDOColumnReferenceId", exception.getMessage(), exception);
		}
		return doColumnReferenceId;
	}
	
	
	
	/**
	 * Method to save Column Reference data 
	 * @param session
	 * @param dataObjectColumnReferenceEO
	 * @return
	 * @throws AppException
	 */
	public  DataObjectColumnReferenceEO saveColumnReference(Session session,DataObjectColumnReferenceEO dataObjectColumnReferenceEO) throws AppException {
		try {
			// merge returns a managed copy, and that copy is what the method returns, not the
			// instance passed in. Flushing here makes constraint errors appear inside this try
			// instead of at the caller's commit.
			dataObjectColumnReferenceEO = (DataObjectColumnReferenceEO) session.merge(dataObjectColumnReferenceEO);
			session.flush();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveColumnReference", exception.getMessage(), exception);
		}
		return dataObjectColumnReferenceEO;
	}
	
	/**
	 * Method to delete column reference 
	 * @param session
	 * @param doReferenceColumnId
	 * @return
	 * @throws AppException
	 */
	public boolean delete(Session session,int doReferenceColumnId) throws AppException {
		StringBuffer deleteQuery = null;		
		int indexValue = 0;
		boolean isRecordDeleted = false;
		SQLQuery sqlQuery = null;
		
		try {			
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_COLUMN_REFERENCES ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DO_COLUMN_REFERENCE_ID = ? ");
			
			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(indexValue, doReferenceColumnId);
			sqlQuery.executeUpdate();
			// Set as soon as executeUpdate returns, whatever the row count, so true does not show
			// that a row existed.
			isRecordDeleted = true;
		} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "delete", exception.getMessage(), exception);
		}
		return isRecordDeleted;
	}
	
	/**
	 * Method to fetchColumnReference Details
	 * @param columnRefrenceId
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public  DataObjectColumnReferenceEO fetchColumnReferenceDetails(int columnRefrenceId,int organizationId) throws AppException {		
		
		DataObjectColumnReferenceEO dataObjectColumnReferenceEO=null;
		Criteria criteria=null;
		
		Session session = null;	
		
		try {
			// Opens a session bound to the organization's database. The finally block closes it,
			// so the returned entity is detached.
			session=HibernateUtils.getHibernateSession(organizationId);
			criteria=session.createCriteria(DataObjectColumnReferenceEO.class);
			// With id 0 no restriction applies and uniqueResult runs over the whole table: it
			// gives null if the table is empty, the sole row if there is one, and AppException if
			// there are several.
			if (columnRefrenceId != 0) {
				criteria.add(Restrictions.eq("doColumnReferenceId", columnRefrenceId));
			}
			dataObjectColumnReferenceEO=(DataObjectColumnReferenceEO) criteria.uniqueResult();
			
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchColumnReferenceDetails", exception.getMessage(), exception);
		}finally {
			// A failure while closing is also wrapped, and when it happens it replaces any
			// exception already thrown from the try.
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchColumnRefrenceDetails", exception.getMessage(), exception);
			}
		}
		return  dataObjectColumnReferenceEO;
		
	}

}
