package com.evravan.appextract.dataextract.business;

import com.evravan.appextract.cache.DataExtractCacheVO;
import com.evravan.appextract.dataextract.contract.DataExtractObjectContract;
import com.evravan.appextract.dataextract.dao.DataExtractObjectDAO;
import com.evravan.appextract.dataextract.entity.DataExtractObjectEO;
import com.evravan.appextract.dataextract.vo.DataExtractObjectVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.security.ObjectUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;

import java.util.HashMap;

import org.hibernate.Session;

/**
 * 
 * This business class used manage DataExtractObjectVO data based on
 * orgId,userId and extractId
 *
 *
 */
public class DataExtractObject extends DataExtractCacheVO implements DataExtractObjectContract {

	public DataExtractObject() {
		super();
	}

	/**
	 * 
	 * This method used to save the DataExtract Object by taking
	 * session,extractId,userId and orgId as input
	 * 
	 * This method used to get the cached dataExtractObject, populate it into
	 * DataExtractObjectEO as a byte array with the audit values and save
	 * DataExtractObjectEO by using DataExtractObject DAO class
	 * 
	 * if an error occurred while saving DataExtractObject, the error will be
	 * thrown to the calling class as an exception
	 * 
	 */
	@SuppressWarnings("unchecked")
	public boolean saveDataExtractObject(Session session, int extractId, int userId, int orgId) throws AppException {
		boolean isSaved = false;
		HashMap<String, Object> dataextractObject = null;
		DataExtractObjectEO dataExtractObjectEO = null;
		DataExtractObjectDAO dataExtractObjectDAO = null;
		try {
			// The cached map is looked up by user and organization, not by extractId, so whatever
			// extract the user currently has open in the cache is what gets stored under
			// extractId.
			dataextractObject = (HashMap<String, Object>) getDataExtractObject(userId, orgId);
			// Serialization happens inside this call, so a cached value that is not serializable
			// fails here and surfaces as an AppException from this method.
			dataExtractObjectEO = populateToDataExtractObjectEO(extractId, dataextractObject, userId);
			dataExtractObjectDAO = new DataExtractObjectDAO();
			// The save runs in the caller's session; no transaction is begun or committed here, so
			// the caller decides whether the row is kept.
			isSaved = dataExtractObjectDAO.saveObject(session, dataExtractObjectEO);
		} catch (Exception exception) {
			// Every failure, including an AppException from the helpers, is wrapped again, so
			// callers see a nested AppException naming this method.
			throw new AppException("DataExtractObject", "saveDataExtractObject", exception.getMessage(), exception);
		}
		return isSaved;
	}

	/**
	 * 
	 * This method used to populate DataExtractObjectVO into
	 * DataExtractObjectEO
	 * 
	 * if an error occurred while populate DataExtractObjectVO into
	 * DataExtractObjectEO, the error will be thrown to the calling class as an
	 * exception
	 * 
	 */
	private DataExtractObjectEO populateToDataExtractObjectEO(int extractId,
			HashMap<String, Object> dataExtractObject, int userId) throws AppException {
		DataExtractObjectEO dataExtractObjectEO = null;
		DataExtractObjectVO dataExtractObjectVO = null;
		byte[] objectArray = null;
		SpringBeanUtils springBeanUtils = null;

		try {
			dataExtractObjectVO = new DataExtractObjectVO();
			dataExtractObjectVO.setExtractId(extractId);
			objectArray = getObjectArray(dataExtractObject);
			dataExtractObjectVO.setObject(objectArray);
			dataExtractObjectVO.setCreatedBy(userId);
			// Created and modified stamps are read separately, so they can differ by a few
			// milliseconds on the same new row.
			dataExtractObjectVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataExtractObjectVO.setLastModifiedBy(userId);
			dataExtractObjectVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			springBeanUtils = new SpringBeanUtils();
			// The entity is built by copying matching properties from the VO into a fresh EO, so a
			// VO field without a matching EO property is silently left out.
			dataExtractObjectEO = (DataExtractObjectEO) springBeanUtils.populateVOToEO(dataExtractObjectVO,
					new DataExtractObjectEO());
		} catch (Exception exception) {
			throw new AppException("DataExtractObject", "populateToDataExtractObjectEO", exception.getMessage(),
					exception);
		}

		return dataExtractObjectEO;
	}

	/**
	 * This method used to get byte array by taking dataExtractObject
	 * 
	 * This method used to create a new object of ObjectUtils then serialize
	 * dataExtractObject into a byte array
	 * 
	 * if an error occurred while serializing dataExtractObject, the error will
	 * be thrown to the calling class as an exception
	 * 
	 */
	private byte[] getObjectArray(HashMap<String, Object> dataExtractObject) throws AppException {
		byte[] objectArray = null;
		ObjectUtils objectUtils = null;

		try {
			objectUtils = new ObjectUtils();
			// A null map is passed to the serializer unchanged; what it produces for null depends
			// on ObjectUtils.
			objectArray = objectUtils.serializedObjectToArray(dataExtractObject);
		} catch (Exception exception) {
			throw new AppException("DataExtractObject", "getObjectArray", exception.getMessage(), exception);
		}
		return objectArray;
	}

	/** This method used to get DataExtract Object
	 * 
	 *  This method used to create a new object for DataExtractObjectDAO
	 *  and get Object for DataExtractObjectDAO then get the DataExtractObject from DataExtractObjectEO
	 *   
	 *  if an error occurred while get DataExtractObject from DataExtractObjectEO, 
	 *  the error will be thrown to the calling class as an exception
	 *    
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getDataExtractObject(Session session, int extractId) throws AppException {
		HashMap<String, Object> dataExtractObject = null;
		DataExtractObjectDAO dataExtractObjectDAO = null;
		DataExtractObjectEO dataExtractObjectEO = null;
		try {
			dataExtractObjectDAO = new DataExtractObjectDAO();
			dataExtractObjectEO = dataExtractObjectDAO.getObject(session, extractId);
			// No stored row for the extract yields null rather than an empty map, so callers must
			// check for null.
			if (dataExtractObjectEO != null) {
				dataExtractObject = getDeserializedObjectFromArray(dataExtractObjectEO.getObject());
			}
		} catch (Exception exception) {
			throw new AppException("DataExtractObject", "getDataExtractObject", exception.getMessage(), exception);
		}

		return dataExtractObject;
	}

	/**
	 * 
	 * This method used to get deserialized object from byte array by taking
	 * byte array as input
	 * 
	 * This method used to create a new object of ObjectUtils then get object
	 * from byte array
	 * 
	 * if an error occurred while get object from byte array, the error will be
	 * thrown to the calling class as an exception
	 * 
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getDeserializedObjectFromArray(byte[] objectArray) throws AppException {
		HashMap<String, Object> dataExtractObject = null;
		ObjectUtils objectUtils = null;
		try {
			objectUtils = new ObjectUtils();
			// The cast is unchecked; a stored object of another type fails here and is wrapped as
			// an AppException.
			dataExtractObject = (HashMap<String, Object>) objectUtils.deserializeObjectFromArray(objectArray);
		} catch (Exception exception) {
			throw new AppException("DataExtractObject", "getDeserializedObjectFromArray", exception.getMessage(),
					exception);
		}
		return dataExtractObject;
	}
}
