/*
 * Not CRUD-based: one session-scoped lookup that returns a String-keyed map for an extract id.
 */
package com.evravan.appextract.dataextract.contract;

import com.evravan.appplatform.exception.AppException;

import java.util.HashMap;

import org.hibernate.Session;

public interface DataExtractObjectContract {

	public HashMap<String, Object> getDataExtractObject(Session session, int extractId) throws AppException;
}
