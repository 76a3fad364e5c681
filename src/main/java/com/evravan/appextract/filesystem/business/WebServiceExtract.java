package com.evravan.appextract.filesystem.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appplatform.exception.AppException;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.commons.lang.SerializationUtils;

public class WebServiceExtract {
	/**
	 * The bytes must hold a Java-serialized LinkedList of row maps. Any other object fails the
	 * cast. Every failure comes back as AppException.
	 */
	public AppResultSet execute(byte[] dataByte) throws AppException {
		LinkedList<HashMap<String, Object>> dataHashMapList = null;
		WebServiceResultSet webServiceResultSet = null;
		try {
			dataHashMapList = new LinkedList<HashMap<String, Object>>();
			// The map type inside the list is not checked here, so a wrong element type only shows
			// up when rows are read.
			dataHashMapList = (LinkedList<HashMap<String, Object>>) SerializationUtils.deserialize(dataByte);
			webServiceResultSet = new WebServiceResultSet();
			webServiceResultSet.setDataHashMapList(dataHashMapList);
			webServiceResultSet.setLoopIndex(0);
			return webServiceResultSet;
		} catch (Exception exception) {
			throw new AppException(Class.class.getName(), "execute", exception.getMessage(), exception);
		}
	}
}
