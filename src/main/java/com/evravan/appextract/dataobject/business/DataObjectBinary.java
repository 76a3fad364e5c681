/*
 * Turns the cached data-object state of one user in one organization into a byte array and stores
 * it, and turns the stored bytes back into a map. The state is the string-keyed map read from the
 * inherited cache. On save, that map is serialized, wrapped in a new entity with audit fields, and
 * written through DataObjectDAO in the caller's Hibernate session, so the caller owns the
 * transaction. On load, the entity is read by data object id and its bytes are deserialized into a
 * HashMap. Each step wraps any failure in an AppException labelled with the step.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.cache.DataObjectCacheVO;
import com.evravan.appextract.dataobject.contract.DataObjectBinaryContract;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.entity.DataObjectBinaryEO;
import com.evravan.appextract.dataobject.vo.DataObjectBinaryVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.security.ObjectUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class DataObjectBinary extends DataObjectCacheVO implements DataObjectBinaryContract {

	/**
	 * Does not begin, commit or close anything on the session, so the write commits only if the
	 * caller's transaction does. The cached map must be a HashMap at runtime; any other Map type
	 * fails the cast, and that failure surfaces here as an AppException.
	 */
	public boolean saveDataObject(Session session, int dataObjectId,int userId,int organizationId) throws AppException {
		boolean isSaved = false;
		HashMap<String, Object> dataObjectBinary = null;
		DataObjectBinaryEO dataObjectBinaryEO = null;
		DataObjectDAO dataObjectDAO = null;

		try {		
			dataObjectBinary = (HashMap<String, Object>)getDataObject(userId,organizationId);
			dataObjectBinaryEO = populateToDataObjectBinaryEO(dataObjectId,dataObjectBinary,userId);
			dataObjectDAO = new DataObjectDAO();
			isSaved = dataObjectDAO.saveObject(session, dataObjectBinaryEO);
		} catch (Exception exception) {		
			// This also catches AppExceptions thrown by the inner steps, so they arrive wrapped
			// one level deeper, labelled saveDataObject.
			throw new AppException("DataObjectBinary", "saveDataObject", exception.getMessage(), exception);	
		}
		return isSaved;
	}

	/**
	 * Builds the entity from a VO rather than directly, so SpringBeanUtils.populateVOToEO decides
	 * which properties are copied. Every save stamps both the creator and the last modifier as the
	 * given user. The two timestamps come from separate clock reads, so they can differ slightly.
	 */
	private DataObjectBinaryEO populateToDataObjectBinaryEO(int dataObjectId,HashMap<String, Object> dataObjectBinary,int userId) throws AppException {	
		DataObjectBinaryEO dataObjectBinaryEO = null;	
		DataObjectBinaryVO dataObjectBinaryVO = null;
		byte[] objectArray = null;
		SpringBeanUtils springBeanUtils = null;	

		try {		
			dataObjectBinaryVO = new DataObjectBinaryVO();
			dataObjectBinaryVO.setDataObjectId(dataObjectId);
			objectArray = getObjectArray(dataObjectBinary);
			dataObjectBinaryVO.setObject(objectArray);
			dataObjectBinaryVO.setCreatedBy(userId);
			dataObjectBinaryVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataObjectBinaryVO.setLastModifiedBy(userId);
			dataObjectBinaryVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			springBeanUtils = new SpringBeanUtils();
			dataObjectBinaryEO = (DataObjectBinaryEO) springBeanUtils.populateVOToEO(dataObjectBinaryVO,new DataObjectBinaryEO());

		} catch (Exception exception) {		
			throw new AppException("DataObjectBinary", "populateToDataObjectBinaryEO", exception.getMessage(), exception);	
		}
		return dataObjectBinaryEO;
	}


	private byte[] getObjectArray(HashMap<String, Object> dataObjectBinary) throws AppException {	
		byte[] objectArray = null;
		ObjectUtils objectUtils = null;

		try {		
			objectUtils = new ObjectUtils();
			// The resulting bytes are what getDeserializedObjectFromArray later reads back, so the
			// two ObjectUtils calls must stay a matching pair.
			objectArray = objectUtils.serializedObjectToArray(dataObjectBinary);
		} catch (Exception exception) {	
			throw new AppException("DataObjectBinary", "getObjectArray", exception.getMessage(), exception);	
		}
		return objectArray;
	}

	@Override
	public HashMap<String, Object> getDataObject(Session session, int dataObjectId) throws AppException {

		HashMap<String, Object> dataObject = null;	
		DataObjectDAO dataObjectDAO = null;
		DataObjectBinaryEO dataObjectBinaryEO = null;

		try {	

			dataObjectDAO = new DataObjectDAO();
			// When no row exists for the id, the entity is null and this method returns null
			// instead of an empty map, so callers must check for null.
			dataObjectBinaryEO = dataObjectDAO.getObject(session, dataObjectId);

			if(dataObjectBinaryEO!=null) {
				dataObject = getDeserializedObjectFromArray(dataObjectBinaryEO.getObject());
			} 				
		} catch (Exception exception) {		
			throw new AppException("DataObjectBinary", "getDataObjectBinary", exception.getMessage(), exception);	
		}

		return dataObject;
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Object> getDeserializedObjectFromArray(byte[] objectArray) throws AppException {

		HashMap<String, Object> dataObject = null;	
		ObjectUtils objectUtils = null;

		try {		
			objectUtils = new ObjectUtils();
			dataObject = (HashMap<String, Object>) objectUtils.deserializeObjectFromArray(objectArray);
		} catch (Exception exception) {	
			throw new AppException("DataObjectBinary", "getDeserializedObjectFromArray", exception.getMessage(), exception);	
		}
		return dataObject;
	}

	@Override
	public Map<String,Object> getDataObject(int userId,int organizationId) throws AppException {

		Map<String,Object> dataObjectBinary = null;		

		try {	
			dataObjectBinary = super.getDataObject(userId,organizationId);
		} catch (Exception exception) {	
			throw new AppException("DataObjectBinary", "getDataObject", exception.getMessage(), exception);	
		}
		return dataObjectBinary;
	}

	/**
	 * These contract methods do no work and simply return null or false.
	 */
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public boolean saveObject(Session session,DataObjectBinaryVO dataoObjectObjectVO)
			throws AppException {
		return false;
	}
}
