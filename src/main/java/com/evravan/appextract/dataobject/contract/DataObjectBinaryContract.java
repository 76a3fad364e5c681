package com.evravan.appextract.dataobject.contract;

import com.evravan.appplatform.exception.AppException;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;

/**
 * Reads a data object's definition, kept as one serialised map per data object.
 */
public interface DataObjectBinaryContract {

	/**
	 * Works inside the Hibernate session the caller passes in, instead of opening its own.
	 */
	public HashMap<String, Object> getDataObject(Session session, int dataObjectId) throws AppException;

	public Map<String, Object> getDataObject(int userId, int organizationId) throws AppException;
}
