package com.evravan.appextract.dataextract.dao;

import com.evravan.appextract.dataextract.entity.DataExtractObjectEO;
import com.evravan.appplatform.exception.AppException;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * 
 * Responsible for having all the DB operation of the Data extract objects.
 *
 */
public class DataExtractObjectDAO {
	
	/**
	 * This method is used to save the extract object into the database
	 * @param session
	 * @param dataExtractObjectEO
	 * @return
	 * @throws AppException
	 */
	public boolean saveObject(Session session, DataExtractObjectEO dataExtractObjectEO)
			throws AppException {
		boolean isSaved = false;
		try {
			// The merged copy is discarded and nothing is flushed. True only means merge did not
			// throw; database errors appear at the caller's flush.
			session.merge(dataExtractObjectEO);
			isSaved = true;
		} catch (Exception exception) {
			throw new AppException("DataExtractObjectDAO", "saveObject", exception.getMessage(), exception);
		}
		return isSaved;
	}
	
	/**
	 * This method returns the extract object of the given extract id
	 * @param session
	 * @param extractId
	 * @return
	 * @throws AppException
	 */
	public DataExtractObjectEO getObject(Session session, int extractId) throws AppException {
		
		DataExtractObjectEO dataExtractObjectEO = null;
		Criteria criteria = null;
		try {
			criteria = session.createCriteria(DataExtractObjectEO.class);
			criteria.add(Restrictions.eq("extractId", extractId));
			// Expects at most one object per extract. None gives null, and several throw and are
			// wrapped.
			dataExtractObjectEO = (DataExtractObjectEO) criteria.uniqueResult();
		} catch(Exception exception){
			throw new AppException("DataExtractObjectDAO", "getObject", exception.getMessage(), exception);
		}
		return dataExtractObjectEO;
	}
}
