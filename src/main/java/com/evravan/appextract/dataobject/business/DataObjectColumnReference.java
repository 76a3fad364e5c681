/*
 * Manages the column references of the data object a user is editing, keeping the reference rows,
 * the cached reference list and data object VO, and the binary snapshot written by saveDataObject
 * in step. Saving opens one transaction and takes a lock on the data object through
 * ObjectDataLocking. It then writes each reference, marks the object uncompiled, refreshes the
 * cache and writes the snapshot, all before a single commit. Deleting first asks the DAO whether
 * any extract maps the reference. If one does, it throws a BusinessException; otherwise it deletes
 * the row, removes the entry from the cached list and writes the snapshot in the same transaction.
 * Fetching decorates cached references with column display names. The other contract methods
 * return null, false or 0.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.contract.DataObjectContract;
import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.dao.DataObjectColumnReferenceDAO;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.entity.DataObjectColumnReferenceEO;
import com.evravan.appextract.dataobject.vo.DataObjectBinaryVO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dataobject.vo.EndpointDataObjectMapVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class DataObjectColumnReference extends DataObjectBinary implements DataObjectContract {

	
	/**
	 * Mutates and returns the same VO, filling the creator and last modifier from the logged user
	 * id the VO already carries. The two timestamps are read separately, so they can differ
	 * slightly.
	 */
	public DataObjectColumnReferenceVO setColumnReferenceAuditInfo(
			DataObjectColumnReferenceVO dataObjectColumnReferenceVO) throws AppException {

		try {

			dataObjectColumnReferenceVO.setCreatedBy(dataObjectColumnReferenceVO.getLoggedUserId());
			dataObjectColumnReferenceVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataObjectColumnReferenceVO.setLastModifiedBy(dataObjectColumnReferenceVO.getLoggedUserId());
			dataObjectColumnReferenceVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
		
			throw new AppException(this.getClass().getName(), "setColumnReferenceAuditInfo", exception.getMessage(),
					exception);
		}
		return dataObjectColumnReferenceVO;
	}
	
	/**
	 * This method returns column reference data of the selected object.
	 */
	public List<DataObjectColumnReferenceVO> fetchDataObjectColumnReferenceVOList(int loggedUserId,int organizationId) throws AppException {
		
		String displayName = "";
		String referringDataObjectDisplayName = "";
		List<DataObjectColumnReferenceVO> dataObjectColumnReferenceVOList = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		List<DataObjectColumnReferenceVO> dataObjectColumnReferenceVOListNew = null;
		
		try {
	
			dataObjectColumnReferenceVOListNew = new ArrayList<>();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			dataObjectColumnReferenceVOList = new ArrayList<>();
			
			// The references come from the user's cache, not from a database query, and each one
			// then costs two display-name lookups through the DAO.
			dataObjectColumnReferenceVOList = getDataObjectColumnReferenceList(loggedUserId,organizationId);
			for (DataObjectColumnReferenceVO dataObjectColumnReferenceVO : dataObjectColumnReferenceVOList) {
				// Resolves the display name of the reference's own column on its own data object.
				displayName = dataObjectColumnDAO.fetchColumnDisplayName(dataObjectColumnReferenceVO.getDataObjectId(),
						dataObjectColumnReferenceVO.getDoColumnId(),organizationId);
				dataObjectColumnReferenceVO.setDisplayName(displayName);

				// Resolves the display name of the referred-to column on the referring data object
				// and stores it as ReferringDOColumnName.
				referringDataObjectDisplayName = dataObjectColumnDAO.fetchColumnDisplayName(
						dataObjectColumnReferenceVO.getReferringDataObjectId(),
						dataObjectColumnReferenceVO.getReferringDOColumnId(),organizationId);
				dataObjectColumnReferenceVO.setReferringDOColumnName(referringDataObjectDisplayName);
				dataObjectColumnReferenceVOListNew.add(dataObjectColumnReferenceVO);
			}
		} catch (AppException appException) {
			throw appException;
		
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "fetchDataObjectColumnReferenceVOList",
					exception.getMessage(), exception);
		}
		return dataObjectColumnReferenceVOListNew;
	}
	
	/**
	 * This method is used to delete column reference data.
	 * 
	 * @param dataObjectColumnReferenceVO
	 * @param userProfileVO
	 * @return the remaining column references of the data object
	 * @throws AppException
	 */
	public List<DataObjectColumnReferenceVO> delete(DataObjectColumnReferenceVO dataObjectColumnReferenceVO,
			UserProfileVO userProfileVO) throws AppException, BusinessException {
		
		int loggedUserId = 0;
		DataObjectColumnReferenceVO columnReferenceVO=null;
		DataObjectColumnReferenceDAO dataObjectColumnReferenceDAO = null;
		List<DataObjectColumnReferenceVO> dataObjectColumnReferenceVOList = null;
		Session session = null;
		Transaction transaction = null;
		Iterator<DataObjectColumnReferenceVO> iterator=null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;
		StringBuffer stringBuffer = null;
		

		try {
			stringBuffer = new StringBuffer();
			businessException = new BusinessException();
			messageVOList = new ArrayList<>();
			messageVO = new MessageVO();

			loggedUserId = dataObjectColumnReferenceVO.getLoggedUserId();
			dataObjectColumnReferenceDAO = new DataObjectColumnReferenceDAO();

			// The session and the cache keys both use the organization from the profile, while the
			// cache user comes from the VO's logged user id.
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			transaction = session.beginTransaction();

			// The DAO returns text naming where the reference is used in extracts; an empty result
			// means it is unused and may be deleted.
			stringBuffer = dataObjectColumnReferenceDAO.isColumnReferenceMappedInExtract(session,dataObjectColumnReferenceVO.getDataObjectId(),dataObjectColumnReferenceVO.getDoColumnReferenceId());


			// A non-empty result becomes the argument of message APP4_0077, so the user sees which
			// extracts block the deletion.
			if(!stringBuffer.toString().equals("")) {
				messageVO.setArg1(stringBuffer.toString());
				messageVO.setCode("APP4_0077");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}


			// Throwing here, before the delete, makes a blocked deletion change nothing; the catch
			// below rolls back the transaction that was opened.
			if( messageVOList!=null && messageVOList.size()>0) {


				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				// The detail list carries the specific reasons, and this second message gives a
				// generic failure headline for the same exception.
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

			dataObjectColumnReferenceDAO.delete(session, dataObjectColumnReferenceVO.getDoColumnReferenceId());

			// drop the deleted reference from the cached list
			dataObjectColumnReferenceVOList = getDataObjectColumnReferenceList(loggedUserId,userProfileVO.getOrgId());
			iterator =  dataObjectColumnReferenceVOList.iterator();
			while (iterator.hasNext()) {
				columnReferenceVO = iterator.next();
				// Only the first entry with a matching reference id is removed, because the loop
				// breaks right after the removal.
				if (columnReferenceVO.getDoColumnReferenceId() == dataObjectColumnReferenceVO.getDoColumnReferenceId()) {
					iterator.remove();
					break;
				}	
			}
			// The trimmed list must be written back before saveDataObject runs, because the
			// snapshot is serialized from the cache and would otherwise still contain the deleted
			// reference.
			putDataObjectColumnReferenceList(loggedUserId, dataObjectColumnReferenceVOList, userProfileVO.getOrgId());

			// Runs in the same session as the row delete, so the deletion and the new snapshot
			// commit or roll back together.
			saveDataObject(session,dataObjectColumnReferenceVO.getDataObjectId(),loggedUserId,userProfileVO.getOrgId());
			transaction.commit();

		} catch (BusinessException buzinessException) {		
			if (transaction != null) {
				transaction.rollback();
			}
			throw buzinessException;
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "delete", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				// Clears the session before closing it, so no loaded entities stay attached after
				// this method, on both success and failure.
				session.clear();
				session.close();
			}
		}
		// Returns the cached list after the removal, or null if the failure happened before the
		// list was read.
		return dataObjectColumnReferenceVOList;

	}

	/**
	 * This method is used to save column reference data.
	 * 
	 * @param dataObjectColumnReferenceList
	 * @return the saved column references.
	 * @throws AppException
	 */
	
	public List<DataObjectColumnReferenceVO> saveColumnReference(List<DataObjectColumnReferenceVO> dataObjectColumnReferenceList,int loggedUserId,int organizationId) throws AppException,BusinessException {

		// Owns the session and transaction and delegates the writes to the session-taking
		// overload, so the lock, the reference rows, the compile flag and the snapshot all commit
		// as one unit.
		Session session = null;
		Transaction transaction = null;
		DataObjectVO dataObjectVO = null;
		ObjectDataLockingContract objectDataLockingContract = null;
		List<DataObjectColumnReferenceVO> dataObjectColumnReferenceVOList = null;

		try {
										
			objectDataLockingContract = new ObjectDataLocking();
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();	

			// The lock is keyed by the GUID of the data object VO cached for this user and
			// organization, in table XTR_DATA_OBJECTS, and it is taken before any reference is
			// written.
			dataObjectVO = getDataObjectVO(loggedUserId,organizationId);
			objectDataLockingContract.lock(session, "XTR_DATA_OBJECTS", dataObjectVO.getGUID(),loggedUserId,organizationId);
			dataObjectColumnReferenceVOList = saveColumnReference(session,dataObjectColumnReferenceList,loggedUserId,organizationId);
		
			transaction.commit();	
		} catch (BusinessException businessException) {			
			if(transaction!=null) {
				transaction.rollback();
			}		
			throw businessException;
		} catch (AppException appException) {			
			if(transaction!=null) {
				transaction.rollback();
			}		
			throw appException;
		} catch (Exception exception) {		
			// Exceptions that are neither business nor application exceptions reach this point and
			// are wrapped with the label saveColumReference.
			throw new AppException(this.getClass().getName(), "saveColumReference", exception.getMessage(), exception);	
		} finally {
			try {
				if(session!=null) {
					// An exception thrown while closing replaces any exception already propagating
					// from the try block, because a throw inside finally overrides it.
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "saveColumReference", exception.getMessage(), exception);
			}
		}
		return dataObjectColumnReferenceVOList;
	}
	
	/**
	 * Writes through the caller's session and never commits, so it must run inside a transaction
	 * the caller opened, as the overload above does.
	 */
	public List<DataObjectColumnReferenceVO> saveColumnReference(Session session,List<DataObjectColumnReferenceVO> dataObjectColumnReferenceList,int loggedUserId,int organizationId) throws AppException {
		
		int dataObjectId = 0;
		SpringBeanUtils springBeanUtils = null;
		DataObjectColumnReferenceEO dataObjectColumnReferenceEO = null;
		DataObjectColumnReferenceDAO dataObjectColumnReferenceDAO = null;
		List<DataObjectColumnReferenceVO> dataObjectColumnReferenceVOList = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectVO dataObjectVO = null;
		
		try {
			
			dataObjectColumnReferenceDAO = new DataObjectColumnReferenceDAO();
			dataObjectColumnReferenceEO = new DataObjectColumnReferenceEO();
			springBeanUtils = new SpringBeanUtils();
			dataObjectColumnReferenceVOList = new ArrayList<>();
			dataObjectDAO = new DataObjectDAO();
			
			for (DataObjectColumnReferenceVO dataObjectColumnReferenceVO : dataObjectColumnReferenceList) {
				
				dataObjectId =  dataObjectColumnReferenceVO.getDataObjectId();
				dataObjectColumnReferenceEO = new DataObjectColumnReferenceEO();
				// A fresh entity is built for each VO, so no values carry over from the previous
				// reference.
				dataObjectColumnReferenceEO = (DataObjectColumnReferenceEO) springBeanUtils.populateVOToEO(dataObjectColumnReferenceVO,
						dataObjectColumnReferenceEO);
				
				// Only the exact string "Yes" maps to "Y"; any other value, including "Y" itself
				// or "No", maps to "N". A null value throws a NullPointerException, which is
				// rethrown as an AppException.
				if(dataObjectColumnReferenceEO.getIsMasterReference().equals("Yes")) {
					dataObjectColumnReferenceEO.setIsMasterReference("Y");
				}else {
					dataObjectColumnReferenceEO.setIsMasterReference("N");
				}
				
				// Saving returns the persisted entity, whose generated reference id is copied back
				// onto the same VO so callers and the cache see the new key.
				dataObjectColumnReferenceEO = dataObjectColumnReferenceDAO.saveColumnReference(session,dataObjectColumnReferenceEO);
				dataObjectColumnReferenceVO = (DataObjectColumnReferenceVO) springBeanUtils.populateEOToVO(
						dataObjectColumnReferenceEO, dataObjectColumnReferenceVO);
				dataObjectColumnReferenceVO.setDoColumnReferenceId(dataObjectColumnReferenceEO.getDoColumnReferenceId());
				dataObjectColumnReferenceVOList.add(dataObjectColumnReferenceVO);
			}
			
			
			// dataObjectId holds the id of the last reference in the loop, so all references in
			// the list are expected to share one data object. For an empty list it stays 0, and id
			// 0 is passed on.
			dataObjectDAO.updateDataObjectCompilationStatus(session,dataObjectId,"N",null);
			dataObjectVO = getDataObjectVO(loggedUserId,organizationId);
			// The cached VO is marked uncompiled with a fresh modification time, matching the
			// database update just above, and is then stored back under the same user and
			// organization.
			dataObjectVO.setIsCompiled("N");
			dataObjectVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			putDataObjectVO(loggedUserId,dataObjectVO,organizationId);
			// The cache receives the list of references saved in this call, with their new ids.
			putDataObjectColumnReferenceList(loggedUserId, dataObjectColumnReferenceVOList,organizationId);
			// Runs last so the serialized snapshot already contains the uncompiled flag and the
			// references stored above.
			saveDataObject(session,dataObjectId,loggedUserId,organizationId);
			
		} catch (AppException appException) {
			throw appException;
		}catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveColumReference", exception.getMessage(), exception);
		}
		return dataObjectColumnReferenceVOList;
	}

	/**
	 * These contract methods do no work: each returns null, false or 0 without touching the
	 * session or the cache.
	 */
	public DataObjectSourceDefinitionVO fetchDataObjectSourceDefinitionVO(int loggedInUserId,int organizationId) throws AppException {
		
		return null;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		
		return false;
	}

	public List<EndpointDataObjectMapVO> fetchAssignedConnection(int organizationId) throws AppException {
		
		return null;
	}

	public DataObjectVO setDefaultValues(DataObjectVO dataObjectVO,int organizationId) throws AppException {
		
		return null;
	}

	public List<Map<String, Object>> getDataObjectTypeValueList(Object objectType, Object appConnectionId,Object endpointName)
			throws AppException {
		
		return null;
	}

	public DataObjectSourceDefinitionVO getTableOrQueryDetails(int appConnectionId,
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO, int loggedUserId,int organizationId) throws AppException {
		
		return null;
	}

	public String fetchDynamicTableName(int dataObjectId) throws AppException {
		
		return null;
	}

	public boolean validateCDCColumn(List<DataObjectColumnVO> dataObjectColumnList, String dataSyncMode,
			int cdcColumnCount, String objectType) throws AppException, BusinessException {
		
		return false;
	}

	public boolean exportFiles(String fileName, AppResultSet appResultSet, String extractType)
			throws AppException {
		
		return false;
	}

	public DataObjectVO fetchDataObject(int dataObjectId, int loggedInUserId,int orgId) throws AppException {
		
		return null;
	}

	public DataObjectVO fetchDataObjectVO(int loggedUserId, int orgId) throws AppException {
		
		return null;
	}

	public boolean doesNameAlreadyExists(String objectName, String displayName, String aliasName, int appConnectionId,
			int dataObjectId, int orgId, String sprintName) throws AppException, BusinessException {
		
		return false;
	}

	/**
	 * Persisting through this override has no effect and reports false; the snapshot is written
	 * through saveDataObject instead.
	 */
	@Override
	public boolean saveObject(Session session,DataObjectBinaryVO dataoObjectObjectVO)
			throws AppException {
		return false;
	}

	public List<DataObjectVO> fetchAll(int appConnectionId, int loggedUserId, int orgId) throws AppException {
		
		return null;
	}

	public List<String> getDataObjectStagingTableColumns(DataObjectVO dataObjectVO, UserProfileVO userProfileVO,String recordsTypeOptionValue) throws AppException, BusinessException {
		
		return null;
	}

	public int getDataObjectDynamicTableColumnCount(DataObjectVO dataObjectVO, int orgId) throws AppException {
		
		return 0;
	}

	public boolean executeForExportFile(DataObjectVO dataObjectVO, int orgId,String recordsTypeOptionValue) throws AppException, BusinessException {

		return false;
	}

	public AppVO dataObjectSourceDefinitionSave(DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,String dataObjectStagingTable, String[] selectedColumns,
			String isColumnAvailable, int orgId) throws AppException, BusinessException {
		
		return null;
	}

	public boolean saveDataObjectSourceColumns(Session session,DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO, int loggedInUserId, String[] selectedColumns,String isColumnAvailable, int organizationId) throws AppException,BusinessException {
	
		return false;
	}

	public AppVO dataObjectSourceDefinitionSave(DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			String dataObjectStagingTable, int organizationId)throws AppException, BusinessException {

		return null;
	}

	public boolean saveDataObjectSourceColumns(Session session,DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,int loggedInUserId, int organizationId) throws AppException,BusinessException {
		
		return false;
	}

	public boolean isDOColumnAvailable(int doColumnId, String extractColumnName, int dataObjectId, int organizationId)
			throws AppException, BusinessException {
		
		return false;
	}

	public boolean fetchColumns(int dataObjectId, String[] stordeColumns,int organizationId) throws AppException, BusinessException {
		
		return false;
	}

	public DataObjectSourceDefinitionVO sourceDefinitionFetch(int dataObjectId, int appConnectionId,int loggedUserId, int organizationId) throws AppException {
		
		return null;
	}

	public AppVO getLockCode(String objectDataGUID, int organizationId)
			throws AppException, BusinessException {
		
		return null;
	}

	public byte[] frameFileName(DataObjectVO dataObjectVO, int loopIndex, UserProfileVO userProfileVO, String recordsTypeOptionValue)throws AppException {
		
		return null;
	}

	/**
	 * This method has an empty body and returns without reading or writing anything.
	 */
	public void readFileFromLocal(DataObjectVO dataObjectVO, int rowCount, UserProfileVO userProfileVO)throws AppException {
		
	}

	public byte[] getFileFromServer(String objectName,UserProfileVO userProfileVO)throws AppException {
		
		return null;
	}
	
}
