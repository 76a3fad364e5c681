/*
 * Persists FTP data object source definitions and their flat file column entities through a
 * Hibernate session supplied by the caller, using merge for both insert and update. No transaction
 * is begun or committed here, so the caller owns the session and its transaction.
 */
package com.evravan.appextract.ftpextract.dao;

import com.evravan.appextract.ftpextract.entity.FTPDataObjectSourceDefinitionEO;
import com.evravan.appplatform.exception.AppException;

import java.util.List;

import org.hibernate.Session;

/**
 * This class is holding all data object Entity dao functionalities
 * 
 */

public final class FTPDataObjectSourceDefinitionDAO {

	/**
	 * saveFTPDataObjectSourceDefinition method used to save and update the
	 * FTPDataObjectSourceDefinitionEO in dao level.
	 */
	public FTPDataObjectSourceDefinitionEO saveFTPDataObjectSourceDefinition(
			FTPDataObjectSourceDefinitionEO ftpDataObjectSourceDefinitionEO, Session session) throws AppException {

		try {
			// Save or update FTPDataObjectSourceDefinitionEO
			ftpDataObjectSourceDefinitionEO = (FTPDataObjectSourceDefinitionEO) session
					.merge(ftpDataObjectSourceDefinitionEO);

		} catch (Exception exception) {
			throw new AppException("FTPDataObjectSourceDefinitionDAO",
					"saveFTPDataObjectSourceDefinition", exception.getMessage(), exception);
		}

		// merge returns the managed copy, so callers should carry on with this returned entity
		// rather than the instance they passed in.
		return ftpDataObjectSourceDefinitionEO;
	}

	public boolean saveFtpDataObjectFlatFileColumnList(Session session, List<Object> ftpDataObjectFlatFileColumnEOList)
			throws AppException {
		boolean saveFlag = false;

		try {
			for (Object flatFileColumnEO : ftpDataObjectFlatFileColumnEOList) {
				// The merged copy is assigned only to the loop variable, so the list still holds
				// the instances that were passed in.
				flatFileColumnEO = session.merge(flatFileColumnEO);
			}
		} catch (Exception exception) {
			saveFlag = false;
			throw new AppException("FTPDataObjectSourceDefinitionDAO", "ftpDataObjectFlatFileColumnList",
					exception.getMessage(), exception);
		}
		// Reached only when every merge succeeded, so the method either returns true or throws; an
		// empty list also gives true.
		saveFlag = true;

		return saveFlag;

	}

}
