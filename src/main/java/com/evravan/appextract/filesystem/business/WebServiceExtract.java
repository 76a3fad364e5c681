/*
 * Deserializes a byte array into a list of string-keyed maps under a class allow-list, and wraps
 * it in a WebServiceResultSet whose loop index starts at zero.
 */
package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appplatform.exception.AppException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.LinkedList;

public class WebServiceExtract {
	public AppResultSet execute(byte[] dataByte) throws AppException {
		LinkedList<HashMap<String, Object>> dataHashMapList = null;
		WebServiceResultSet webServiceResultSet = null;
		try {
			dataHashMapList = new LinkedList<HashMap<String, Object>>();
			// Only a list of maps of plain Java values is read; any other class is refused.
			ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(dataByte));
			// The filter must be set before readObject; the trailing !* rejects any class that no
			// earlier pattern matches.
			objectInputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.util.LinkedList;java.util.HashMap;java.util.Map$Entry;java.lang.*;java.math.*;java.util.Date;java.sql.*;!*"));
			// The cast is unchecked, so a permitted object of another type only fails on this cast
			// or later.
			dataHashMapList = (LinkedList<HashMap<String, Object>>) objectInputStream.readObject();
			webServiceResultSet = new WebServiceResultSet();
			webServiceResultSet.setDataHashMapList(dataHashMapList);
			webServiceResultSet.setLoopIndex(0);
			return webServiceResultSet;
		} catch (Exception exception) {
			// Bad bytes, refused classes and cast failures all end up here as an AppException
			// carrying the cause.
			throw new AppException(Class.class.getName(), "execute", exception.getMessage(), exception);
		}
	}
}
