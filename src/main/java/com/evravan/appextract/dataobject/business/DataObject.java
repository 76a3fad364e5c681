/*
 * Manages data-object definitions: validating and saving them in a Hibernate transaction with a
 * lock entry, fetching them together with their connection name, and listing them with per-record
 * privileges. It also runs an object's stored executed query against the connection's data mart,
 * either to read staging-table column names or to export the rows to a file that is then written
 * to the file server. A save runs in this order: remove, validate, and, for an existing object, a
 * load and cache step that copies the stored queries. Only then does the transaction begin, so
 * saveDataObject and lock run inside it and commit together. The column-reading and export paths
 * share one sequence: fetch the entity, resolve the data-mart id, trim the query in
 * formStagingTableSelectQuery, pick the CDC bind time, then execute. Several steps read or write
 * values that the superclass keeps per logged user and organisation (putDataObjectInCache,
 * putDataObjectVO, getDataObjectColumnList).
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.business.AppExtractFileServer;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.contract.DataObjectContract;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.dao.DataObjectExecutorDAO;
import com.evravan.appextract.dataobject.entity.DataObjectEO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectRDBMSQueryVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dataobject.vo.EndpointDataObjectMapVO;
import com.evravan.appextract.dbms.util.FileUtil;
import com.evravan.appextract.util.AppExtractFileServerUtil;
import com.evravan.appextract.util.SlickGridDataWritingProcess;
import com.evravan.appload.cache.CacheEnum;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

	/**
	 * This Class Contains Methods For DataObject Field Values
	 */
	public class DataObject extends DataObjectBinary implements DataObjectContract {
	

	/**
	 * This Method Returns Vo And Sets The Default Field Values
	 * @param dataObjectVO  DataObjectVO
	 * @param organizationId	int
	 * @return dataObjectVO	DataObjectVO
	* @throws AppException
	 */
	 public DataObjectVO setDefaultValues(DataObjectVO dataObjectVO,int organizationId) throws AppException
	 {
		 boolean isObjectPrivatePrivilegeAvailable=false;
		 String userName="";
		 DataObjectDAO dataObjectDAO=null;
		 Map<String, String> privatePrivilegeMap = null;
		 RecordPrivilegeVO recordPrivilegeVO=null;
		 
		 try 
		 {
			 dataObjectDAO = new DataObjectDAO();
			 // remove is called with the logged user and organisation before any default is
			 // applied, the same first step that save takes.
			 remove(dataObjectVO.getLoggedUserId(),organizationId);
			 
			 // The starting state of a definition: full-refresh sync mode, no columns yet, not
			 // compiled, and the definition marked as modified.
			 dataObjectVO.setDataSyncMode("FULL REFRESH");
			 dataObjectVO.setIsColumnAvailable("N");
			 dataObjectVO.setIsCompiled("N");
			 dataObjectVO.setIsDefinitionModified("Y");
			 recordPrivilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege("XTR_DATA_OBJECTS",organizationId,dataObjectVO.getLoggedUserId());
			 // The private privilege only counts when it is non-null and non-empty. Otherwise the
			 // private-privilege map is never read and the execute record privilege stays as it
			 // was on the VO.
			 isObjectPrivatePrivilegeAvailable = (recordPrivilegeVO.getObjlpPrivatePrivilege() != null && !recordPrivilegeVO.getObjlpPrivatePrivilege().equals(""));		
			 if(isObjectPrivatePrivilegeAvailable)
			 {
				 privatePrivilegeMap = RecordSharingUtil.getObjectPrivatePrivilegeMap("XTR_DATA_OBJECTS",recordPrivilegeVO.getObjlpPrivatePrivilege(),organizationId);
				 // Only the EXECUTE entry of the object-level private-privilege map is used. If
				 // the map has no such key, get returns null and null is stored.
				 dataObjectVO.setExecuteRecordPrivilege(privatePrivilegeMap.get("EXECUTE"));	            
			 }
			 userName = dataObjectDAO.fetchUserName(dataObjectVO.getLoggedUserId(),organizationId);
			 dataObjectVO.setRecordPrivilegeVO(recordPrivilegeVO);
			 // lockedBy holds the display user name fetched from the DAO for the logged user, not
			 // the numeric id.
			 dataObjectVO.setLockedBy(userName);	
			 return dataObjectVO;
		} 
		 catch (Exception exception) {
			// Every failure, including one from the privilege lookups, is rethrown as an
			// AppException tagged with this method name.
			throw new AppException(getClass().getName(), "setDefaultValues",
					exception.getMessage(), exception);
		}
	}

	
	/**
	 * This Method Checks Whether The Object Name Or DisplayName Or AliasName Are Already Exists Or Not
	 * @param objectName String
	 * @param displayName String
	 * @param aliasName String
	 * @param appConnectionId	int
	 * @param dataObjectId	int
	 * @param orgId	int
	 * @param sprintName String
	 * @return doesNameAlreadyExists boolean
	 * @throws BusinessException 
	 * @throws AppException
	 */
	 public boolean doesNameAlreadyExists(String objectName, String displayName, String aliasName, int appConnectionId,int dataObjectId, int orgId,String sprintName) throws AppException, BusinessException
	 {
		 boolean doesNameAlreadyExists=false;
		 boolean isNotNull = false;
		 boolean isSprintNameAvailable = false;
		 boolean isDisplayNameAvailable = false;
		 boolean isAaliasNameAvailable = false;
		 boolean isObjectNameAvailable = false;
		 MessageVO messageVO=null;
		 
		 DataObjectDAO dataObjectDAO=null;
		 try 
		 {
			 dataObjectDAO=new DataObjectDAO();
			 messageVO=new MessageVO();
			 BusinessException businessException = new BusinessException();
			 //This Will Fetch The Data IF Given Object/Display Name Availabel In Data Base 
			 isNotNull=dataObjectDAO.fetch(objectName, displayName, aliasName, appConnectionId, dataObjectId,orgId,sprintName);
			 // Each of the three availability flags below requires a non-empty sprint name. With
			 // no sprint name none of them is true, so the BusinessException thrown on a match
			 // carries a MessageVO with only its type set and no code.
			 isSprintNameAvailable = sprintName != null && !sprintName.equals("");
			 isDisplayNameAvailable = displayName != null && (!displayName.equals("") && isSprintNameAvailable);
			 isAaliasNameAvailable = aliasName != null && (!aliasName.equals("") && isSprintNameAvailable);
			 isObjectNameAvailable = objectName != null && (!objectName.equals("") && isSprintNameAvailable);
			 //Checking Whether Display/Object/Alias Name Is Already Exists Or Not.If It Is Exists Then It Will Throw Business Exception Related To ObjectName/Display Name
			 if(isNotNull)
			 {
				 // A match never returns true: the flag is set and then a BusinessException is
				 // always thrown, so a normal return is always false.
				 doesNameAlreadyExists=true;
				 // The message codes are chosen in a fixed order: alias first, then display name,
				 // then object name. For example, alias "ORD_A", display "Orders" and sprint "S1"
				 // give APP4_0006 with argument S1, even though the display name is also set.
				 if(isAaliasNameAvailable)
				 {
					 messageVO.setCode("APP4_0006");
					 messageVO.setArg1(sprintName);
				 }
				 else if(isDisplayNameAvailable)
				 {
					 // Unlike the alias and object-name codes, the display-name code gets no
					 // sprint argument.
					 messageVO.setCode("APP4_0005");
				 }
				 else if(isObjectNameAvailable)
				 {
					 messageVO.setCode("APP4_0004");
					 messageVO.setArg1(sprintName);
				 }
				 messageVO.setType(MessageType.ERROR);
				 businessException.setMessageVO(messageVO);
				 throw businessException;
			 }
			
			return doesNameAlreadyExists;
		} 
		 catch (BusinessException businessException) {
			// BusinessException and AppException are rethrown as they are, so the generic catch
			// below wraps only other exception types.
			throw businessException;
		}
		 catch (AppException appException) {
			throw appException;
		}
		 catch (Exception exception) {
			throw new AppException(getClass().getName(), "doesNameAlreadyExist",
					exception.getMessage(), exception);
		}
	}

	
	
	/**
	 * This Method Used To Save And Update Details Data Object
	 * @param appVO appVO
	 * @return AppVO
	 * @throws AppException
	 * @throws BusinessException 
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		int loggedUserId = 0;
		int organizationId = 0;
		DataObjectVO dataObjectVO = null;
		DataObjectVO dataObjectCacheVO = null;
		Session session = null;
		Transaction transaction = null;
		AppVO appVo = null;
		Map<String, Object> dataObjectMap = null;
		ObjectDataLockingContract objectDataLockingContract = null;
		try {
			appVo = new AppVO();
			objectDataLockingContract = new ObjectDataLocking();
			// The cast requires the caller to pass a DataObjectVO. Any other AppVO raises
			// ClassCastException, which the last catch wraps as an AppException.
			dataObjectVO = (DataObjectVO) appVO;
			organizationId = appVO.getOrgId();
			loggedUserId = dataObjectVO.getLoggedUserId();
			// One session per organisation is opened for the whole save. The finally block clears
			// and closes it on every path.
			session = HibernateUtils.getHibernateSession(organizationId);
			remove(loggedUserId, organizationId);
			// Validation runs before the transaction begins, so a BusinessException with the
			// collected messages leaves nothing written through this session.
			validate(dataObjectVO);
			// For an existing object (id greater than zero), the stored definition is loaded and
			// cached under the user and organisation. Its generated queries and key column names
			// then replace those on the incoming VO, because populateVOToEO in saveDataObject
			// copies the VO fields into the entity.
			if (dataObjectVO.getDataObjectId() > 0) {
				dataObjectMap = getDataObject(session, dataObjectVO.getDataObjectId());
				putDataObjectInCache(loggedUserId, dataObjectMap, CacheEnum.CORE.toString(), organizationId);
				// The map returned by getDataObject holds the stored VO under the key "DO_VO".
				// setSelectAndInsertQuery then needs both VOs to be DataObjectRDBMSQueryVO
				// instances.
				dataObjectCacheVO = (DataObjectVO) dataObjectMap.get("DO_VO");
				setSelectAndInsertQuery(dataObjectVO, dataObjectCacheVO);
			}
			// The transaction covers only the entity save, the owner entry, the superclass save
			// and the lock. Calls made before this line are not part of it.
			transaction = session.beginTransaction();
			saveDataObject(session, dataObjectVO, loggedUserId, organizationId);
			// The lock is keyed by GUID. For a new object that GUID only exists after
			// saveDataObject copies it back from the saved entity, so this call must stay after
			// the save.
			objectDataLockingContract.lock(session, "XTR_DATA_OBJECTS", dataObjectVO.getGUID(), loggedUserId, organizationId);
			// The returned AppVO is the same input object, now carrying the generated id, GUID and
			// audit values.
			appVo = dataObjectVO;
			transaction.commit();
		} catch (BusinessException businessException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw businessException;
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// clear detaches every entity loaded in the session before close, so nothing
				// loaded here stays attached once the method returns.
				session.clear();
				session.close();
			}
		}
		return appVo;
	}

	/**
	 * This Method Used To Save DataObject Details
	 * 
	 * @param session Session
	 * @param dataObjectVO DataObjectVO
	 * @param loggedUserId int
	 * @param organizationId int
	 * @throws AppException,BusinessException
	 */
	public void saveDataObject(Session session, DataObjectVO dataObjectVO, int loggedUserId, int organizationId)
			throws AppException, BusinessException {
		SpringBeanUtils springBeanUtils = null;
		DataObjectEO dataObjectEO = null;
		DataObjectDAO dataObjectDAO = null;
		try {
			dataObjectDAO = new DataObjectDAO();
			dataObjectEO = new DataObjectEO();
			springBeanUtils = new SpringBeanUtils();
			// Created audit fields are set for a new object only; modified fields on every call.
			dataObjectVO = setAuditInfo(dataObjectVO);
			// Only a new object (id 0) gets the initial sync status Open; an update keeps whatever
			// status the VO carries.
			if (dataObjectVO.getDataObjectId() == 0) {
				dataObjectVO.setDataSyncStatus("Open");
			}
			// Fields are copied from the VO into a fresh entity, so the entity reflects whatever
			// the VO holds at this point, including values set by setSelectAndInsertQuery.
			dataObjectEO = (DataObjectEO) springBeanUtils.populateVOToEO(dataObjectVO, dataObjectEO);
			dataObjectEO = dataObjectDAO.save(session, dataObjectEO);
			// An insert is detected when the incoming id was 0 and the saved entity got a non-zero
			// id. Only then are the GUID copied back and the owner sharing entry written, in the
			// same session so they commit or roll back with the save.
			if (dataObjectVO.getDataObjectId() == 0 && dataObjectEO.getDataObjectId() != 0) {
				dataObjectVO.setGUID(dataObjectEO.getGUID());
				RecordSharingUtil.saveOwnerEntry(session, dataObjectVO.getGUID(), loggedUserId, "XTR_DATA_OBJECTS");
			}
			// The id is written back only after the insert check above, because that check depends
			// on the VO still holding its original id of 0.
			dataObjectVO.setDataObjectId(dataObjectEO.getDataObjectId());
			// The saved VO is stored for the user and organisation before the superclass save
			// runs.
			putDataObjectVO(loggedUserId, dataObjectVO, organizationId);
			dataObjectVO.setLoggedUserId(loggedUserId);
			// The superclass save receives the entity's id and the same session, so its writes
			// share the caller's transaction.
			super.saveDataObject(session, dataObjectEO.getDataObjectId(), loggedUserId, organizationId);
		
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "saveDataObject", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Copies the five generated query strings (full-refresh insert and select, incremental insert
	 * and select, source-table insert) and the primary, CDC and extract CDC column names from the
	 * stored VO to the incoming one. Both must be DataObjectRDBMSQueryVO, otherwise the
	 * ClassCastException is wrapped as an AppException.
	 */
	private void setSelectAndInsertQuery(DataObjectVO dataObjectVO, DataObjectVO dataObjectCacheVO) throws AppException {
		try {
			((DataObjectRDBMSQueryVO) dataObjectVO).setFullRefreshInsertQuery(((DataObjectRDBMSQueryVO) dataObjectCacheVO).getFullRefreshInsertQuery());
			dataObjectVO.setPrimaryColumnName(dataObjectCacheVO.getPrimaryColumnName());
			dataObjectVO.setCdcColumnName(dataObjectCacheVO.getCdcColumnName());
			dataObjectVO.setExtractCdcColumnName(dataObjectCacheVO.getExtractCdcColumnName());
			((DataObjectRDBMSQueryVO) dataObjectVO).setIncrementalInsertQuery(((DataObjectRDBMSQueryVO) dataObjectCacheVO).getIncrementalInsertQuery());
			((DataObjectRDBMSQueryVO) dataObjectVO).setFullRefreshSelectQuery(((DataObjectRDBMSQueryVO) dataObjectCacheVO).getFullRefreshSelectQuery());
			((DataObjectRDBMSQueryVO) dataObjectVO).setIncrementalSelectQuery(((DataObjectRDBMSQueryVO) dataObjectCacheVO).getIncrementalSelectQuery());
			((DataObjectRDBMSQueryVO) dataObjectVO).setSourceTableInsertQuery(((DataObjectRDBMSQueryVO) dataObjectCacheVO).getSourceTableInsertQuery());
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setSelectAndInsertQuery", exception.getMessage(), exception);
		}
	}

	
	/** This Method Does Custom Validation Of DataObjectVO 
	 * @param appVO	AppVO
	 * @return boolean
	 * @throws  BusinessException
	 * @throws AppException
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException
	{
		boolean isObjectNameAlreadyExists = false;
		boolean isDisplayNameAlreadyExists=false;
		boolean isAliasNameAlreadyExists=false;
		boolean isBusinessExceptionAvailable=false;
		boolean isValid=false;
		int dataObjectId = 0;
		int organizationId = 0;
		String aliasName = null;
		Pattern pattern = null;
		Matcher matcher = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		DataObjectDAO dataObjectDAO = null;
		BusinessException businessException = null;
		DataObjectVO dataObjectVO = null;
		try {
			businessException = new BusinessException();
			messageVOList = new ArrayList<>();
			dataObjectVO = (DataObjectVO) appVO;
			dataObjectDAO = new DataObjectDAO();
			dataObjectId = dataObjectVO.getDataObjectId();
			organizationId = appVO.getOrgId();
			aliasName = dataObjectVO.getAliasName();
			// Object-name uniqueness and alias checks apply only to a new object (id 0). For an
			// existing object only the display-name uniqueness check below runs.
			if(dataObjectId == 0) {
					// The object-name lookup passes empty display and alias names and runs only
					// when both the object name and the sprint name are non-empty.
					if((dataObjectVO.getObjectName() != null && !dataObjectVO.getObjectName().equals(""))
					&& (dataObjectVO.getSprintName() != null && !dataObjectVO.getSprintName().equals(""))){
						isObjectNameAlreadyExists = dataObjectDAO.fetch(dataObjectVO.getObjectName(), "", "", dataObjectVO.getAppConnectionId(), dataObjectId,organizationId,dataObjectVO.getSprintName());
					}
					//Validate Whether the Given Alias Name Is In Proper Format Or Not  					
					if((dataObjectVO.getAliasName() == null || dataObjectVO.getAliasName().equals("")) ||
					(dataObjectVO.getSprintName() == null || dataObjectVO.getSprintName().equals("")))
					{	
						//Validate Alias Name It Will Not Contain Any Spaces And Should Not Be Empty				
						if(aliasName == null || aliasName.trim().isEmpty()||Pattern.compile("\\s").matcher(aliasName).find()){
							// This branch runs when the alias or the sprint name is missing. A
							// missing, blank or whitespace-containing alias gives APP4_0071. A
							// non-empty alias with no sprint is checked for whitespace only, not
							// for uniqueness or allowed characters. For example, alias "Order
							// Items" with sprint "" gives APP4_0071.
							messageVO = new MessageVO();
							messageVO.setType(MessageType.ERROR);
							messageVO.setCode("APP4_0071");		
							messageVOList.add(messageVO);
						}							
					}
					else
					{
							// With both alias and sprint set, the alias is checked for uniqueness,
							// then for whitespace (APP4_0071) or, only if it has none, for any
							// character outside letters, digits and underscore (APP4_0072). For
							// example, "ORD-1" gives APP4_0072, while "ORD 1" gives only
							// APP4_0071.
							isAliasNameAlreadyExists = dataObjectDAO.fetch("", "", aliasName, dataObjectVO.getAppConnectionId(), dataObjectId, organizationId, dataObjectVO.getSprintName());
							if (Pattern.compile("\\s").matcher(aliasName).find()) 
							{		
								messageVO=new MessageVO();
								messageVO.setType(MessageType.ERROR);
								messageVO.setCode("APP4_0071");		
								messageVOList.add(messageVO);
							}
							else
							{
							    pattern = Pattern.compile("[^A-Za-z0-9_]");
							    matcher = pattern.matcher(aliasName);
							    if (matcher.find()) 
							    {
								   messageVO=new MessageVO();
								   messageVO.setType(MessageType.ERROR);
								   messageVO.setCode("APP4_0072");								
								   messageVOList.add(messageVO);
							    } 
							}
					}
			}
			// The display-name uniqueness check runs for new and existing objects alike and passes
			// the current id and sprint name to the DAO.
			isDisplayNameAlreadyExists = dataObjectDAO.fetch("",dataObjectVO.getDisplayName(), "",  dataObjectVO.getAppConnectionId(), dataObjectId,organizationId,dataObjectVO.getSprintName());
			
			// Duplicate-name messages are appended after any alias-format message, in the order
			// object name, display name, alias. The object-name and alias messages carry the
			// sprint name as their argument.
			if(isObjectNameAlreadyExists)
			{
				messageVO=new MessageVO();
				messageVO.setCode("APP4_0004");
				messageVO.setArg1(dataObjectVO.getSprintName());
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
		
			if(isDisplayNameAlreadyExists)
			{
				messageVO=new MessageVO();
				messageVO.setCode("APP4_0005");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			
			if(isAliasNameAlreadyExists)
			{
				messageVO=new MessageVO();
				messageVO.setCode("APP4_0006");
				messageVO.setArg1(dataObjectVO.getSprintName());
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			// All collected messages go into one exception, so the caller sees every problem at
			// once rather than only the first.
			businessException.setMessageVOList(messageVOList);
			//Checking Whether Any Validation Message Is Available.If It Is Available Then It Will Throw Business Exception
			isBusinessExceptionAvailable = businessException.getMessageVOList() != null && businessException.getMessageVOList().size() > 0;
			// When any message exists, a summary MessageVO with the key "key.message.Failed" is
			// attached next to the list, and the exception is thrown.
			if(isBusinessExceptionAvailable){
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} 
		catch (BusinessException businesException) {
			throw businesException;
		} 
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "validate", exception.getMessage(), exception);
		}
		// true is returned only when no message was collected; every failure leaves through an
		// exception instead.
		return isValid = true;
	}
	
	/**
	 * Sets the created-by and created-on fields only for a new object (id 0), and the
	 * last-modified fields on every call. Both times are taken as UTC by DateUtilities, and the
	 * same VO instance is returned.
	 */
	private DataObjectVO setAuditInfo(DataObjectVO dataObjectVO) throws AppException {
		try {
			if (dataObjectVO.getDataObjectId() == 0) {
				dataObjectVO.setCreatedBy(dataObjectVO.getLoggedUserId());
				dataObjectVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			}
			dataObjectVO.setLastModifiedBy(dataObjectVO.getLoggedUserId());
			dataObjectVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
		return dataObjectVO;
	}
	/**
	 * 
	 * This Method Fetches The Details Of Data Object
	 * 
	 * @param dataObjectId int
	 * @param orgId int
	 * @return AppVO
	 * @throws AppException
	 */	
	@Override
	public AppVO fetch(int dataObjectId, int orgId) throws AppException {
		DataObjectVO dataObjectVO = null;
		DataObjectEO dataObjectEO = null;
		DataObjectDAO dataObjectDAO = null;
		SpringBeanUtils springBeanUtils = null;
		AppConnectionContract appConnectionContract = null;
		AppConnectionVO appConnectionVO = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			dataObjectDAO = new DataObjectDAO();
			// The entity is copied into a new DataObjectRDBMSQueryVO, so the returned VO is always
			// that subtype and can be cast as setSelectAndInsertQuery does.
			DataObjectRDBMSQueryVO rdbmsQueryVO = new DataObjectRDBMSQueryVO();
			// The lookup uses the id alone, with null object and sprint names.
			dataObjectEO = dataObjectDAO.fetchDataObjectDetails(dataObjectId, null, null, orgId);
			// The connection contract and the connection VO are both resolved from the entity's
			// own connection id, and only the connection's display name is kept on the result.
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataObjectEO.getAppConnectionId(), orgId);
			appConnectionVO = (AppConnectionVO) appConnectionContract.fetch(dataObjectEO.getAppConnectionId(), orgId);
			dataObjectVO = (DataObjectVO) springBeanUtils.populateEOToVO(dataObjectEO, rdbmsQueryVO);
			dataObjectVO.setAppConnectionName(appConnectionVO.getDisplayName());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetch",
					exception.getMessage(), exception);
		}

		return dataObjectVO;
	}
	
	
	/**
	 * This Method Fetches The DataObject And Puts It In Cache, Or Sets The Default Values If It Is Not Available
	 * @param dataObjectId	int
	 * @param loggedInUserId int
	 * @param organizationId int
	 * @return	DataObjectVO
	 * @throws AppException
	 */
	public DataObjectVO fetchDataObject(int dataObjectId, int loggedInUserId, int organizationId) throws AppException {
		DataObjectVO dataObjectVO = null;
		Map<String, Object> dataObjectMap = null;
		Session session = null;
		try {
			// This fresh VO is returned only when nothing is stored for the id; it then receives
			// the defaults from setDefaultValues.
			dataObjectVO = new DataObjectRDBMSQueryVO();
			session = HibernateUtils.getHibernateSession(organizationId);
			dataObjectMap = getDataObject(session, dataObjectId);
			// A non-null map is cached for the user and organisation, and its "DO_VO" entry is
			// returned. A null map means the id has no stored definition.
			if (dataObjectMap != null) {
				putDataObjectInCache(loggedInUserId, dataObjectMap, CacheEnum.CORE.toString(), organizationId);
				dataObjectVO = (DataObjectVO) dataObjectMap.get("DO_VO");
			} else {
				setDefaultValues(dataObjectVO, organizationId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchDataObject", exception.getMessage(), exception);
		}finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return dataObjectVO;
	}

	/**
	 * 
	 * This Method Returns List Of DataObjectVO
	 * 
	 * @param appConnectionId	int
	 * @param loggedUserId	int
	 * @param orgId int
	 * @return dataObjectVOList List
	 * @throws AppException
	 */
	
	public List<DataObjectVO> fetchAll(int appConnectionId, int loggedUserId,int orgId) throws AppException {
		DataObjectDAO dataObjectDAO = null;
		List<DataObjectVO> dataObjectVOList = null;
		List<Map<?, ?>> dataObjectWithPrivilegeList = null;
		try {
			dataObjectDAO = new DataObjectDAO();
			dataObjectVOList = new ArrayList<>();
			// The DAO returns one map per data object of the connection visible to the user, with
			// privilege columns in the same row.
			dataObjectWithPrivilegeList = dataObjectDAO.fetch(appConnectionId, loggedUserId, orgId);
			dataObjectVOList = formDataObjectVOList(dataObjectWithPrivilegeList,loggedUserId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAll",
					exception.getMessage(), exception);
		}
		return dataObjectVOList;
	}

	private List<DataObjectVO> formDataObjectVOList(List<Map<?, ?>> dataObjectWithPrivilegeList, int loggedUserId,int orgId) throws AppException {
		List<DataObjectVO> dataObjectVOList = null;
		Map<String,String> privatePrivilegeMap = null;
		DataObjectVO dataObjectVO = null;
		Object objectType =null;
		try {
			dataObjectVOList = new ArrayList<>();
			// Every row must hold non-null DISPLAY_NAME, ALIAS_NAME, GUID, DATA_SYNC_MODE,
			// DATA_SYNC_STATUS, SPRINT_NAME, DATA_OBJECT_ID and IS_COMPILED values, or toString
			// throws. That fails the whole list as an AppException. Only OBJECT_TYPE may be null.
			for (Map<?, ?> dataObjectWithPrivilegeMap : dataObjectWithPrivilegeList) {
				dataObjectVO = new DataObjectVO();
				dataObjectVO.setDisplayName(dataObjectWithPrivilegeMap.get("DISPLAY_NAME")
						.toString());
				dataObjectVO.setAliasName(dataObjectWithPrivilegeMap.get("ALIAS_NAME").toString());
				// LAST_MODIFIED_ON is read through its string form as a long, so any numeric type
				// works. For example, a BigDecimal of 1500 becomes the long 1500 for the
				// AppTimestamp.
				Long lastModifiedOn = Long.parseLong(String.valueOf(dataObjectWithPrivilegeMap.get("LAST_MODIFIED_ON")));
				dataObjectVO.setLastModifiedOn(new AppTimestamp(lastModifiedOn));
				dataObjectVO.setGUID(dataObjectWithPrivilegeMap.get("GUID").toString());
				dataObjectVO.setDataSyncMode(dataObjectWithPrivilegeMap.get("DATA_SYNC_MODE").toString());
				dataObjectVO.setDataSyncStatus(dataObjectWithPrivilegeMap.get("DATA_SYNC_STATUS").toString());
				dataObjectVO.setSprintName(dataObjectWithPrivilegeMap.get("SPRINT_NAME").toString());
				objectType = dataObjectWithPrivilegeMap.get("OBJECT_TYPE");
				
				if (objectType != null) {
					dataObjectVO.setObjectType(objectType.toString());
				}
				dataObjectVO.setDataObjectId(Integer.parseInt(dataObjectWithPrivilegeMap.get("DATA_OBJECT_ID").toString()));
				dataObjectVO.setIsCompiled(dataObjectWithPrivilegeMap.get("IS_COMPILED").toString());
				// The record privilege is built from the same row. The private-privilege map
				// combines its object-level and record-level private privileges, and only the
				// EXECUTE entry is kept.
				dataObjectVO.setRecordPrivilegeVO(RecordSharingUtil.getRecordPrivilegeVO(dataObjectWithPrivilegeMap));
				privatePrivilegeMap = RecordSharingUtil.getRecordPrivatePrivilegeMap("XTR_DATA_OBJECTS", 
											dataObjectVO.getRecordPrivilegeVO().getObjlpPrivatePrivilege(), 
										   dataObjectVO.getRecordPrivilegeVO().getReclpPrivatePrivilege(), orgId);
				dataObjectVO.setExecuteRecordPrivilege(privatePrivilegeMap.get("EXECUTE"));
				dataObjectVOList.add(dataObjectVO);
			}
		} catch (Exception exception) {
			// The class name is given as a literal here, where other methods use
			// getClass().getName().
			throw new AppException("DataObject", "formDataObjectVOList", exception.getMessage(), exception);
		}
		return dataObjectVOList;
	}
	
	/**
	 * This Method Returns The List Of Column Of Staging Table
	 * @param dataObjectVO	DataObjectVO
	 * @param userProfileVO UserProfileVO
	 * @param recordsTypeOptionValue String
	 * @return columnNameList List
	 * @throws BusinessException 
	 * @throws AppException
	 */
	 public List<String> getDataObjectStagingTableColumns(DataObjectVO dataObjectVO,UserProfileVO userProfileVO,String recordsTypeOptionValue) throws AppException, BusinessException
	 {
		 int dataMartId = 0;
		 int organizationId = 0;
		 int cdcValue = 0;
		 StringBuffer query = null;
		 List<String> dataObjectColumnList = null;
		 Timestamp lastSyncedTime = null;
		 DataObjectEO dataObjectEO = null;
		 DataObjectDAO dataObjectDAO =null;
		 AppConnectionContract appConnectionContract = null;
		 try {
				query = new StringBuffer();
				dataObjectEO = new DataObjectEO();
				dataObjectDAO = new DataObjectDAO();
				organizationId = userProfileVO.getOrgId();
				// Queries run against the data mart linked to the object's connection, not against
				// the connection itself.
				appConnectionContract= AppDataConnectionFactory.getAppConnectionContract(dataObjectVO.getAppConnectionId(), userProfileVO.getOrgId());
				dataMartId = appConnectionContract.fetchDataMart(dataObjectVO.getAppConnectionId(),organizationId);
				// The stored entity is looked up by id, object name and sprint name, and its
				// executed query is the starting point for the select.
				dataObjectEO = dataObjectDAO.fetchDataObjectDetails(dataObjectVO.getDataObjectId(),dataObjectVO.getObjectName(),dataObjectVO.getSprintName(), organizationId);
				query = formStagingTableSelectQuery(dataMartId, recordsTypeOptionValue,dataObjectEO);
				//Only If The Query Having ? Will Be Greather Than Zero In That Case Only It Will Form The Last Synced Time else Last Synced Time Will Be Null
				cdcValue = query.toString().indexOf("?");
				if(cdcValue > 0) {
					// The option ALL binds a fixed early timestamp parsed from the literal below.
					// Any other option, including null, binds the object's previous CDC column
					// value.
					if(recordsTypeOptionValue != null && recordsTypeOptionValue.equals("ALL"))
					{
						lastSyncedTime = DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00");
					}
					else
					{lastSyncedTime = dataObjectEO.getPreviousCdcColumnValue();}
				}
				dataObjectColumnList = getDataObjectStagingTableColumnNameList(query, dataObjectEO, userProfileVO,lastSyncedTime );
		 } 
		 
		 catch (BusinessException businessException) {
			throw businessException;
		  }
		 catch (AppException appException) {
			throw appException;
		   } 
		 catch (Exception exception) {
			throw new AppException(getClass().getName(), "getDataObjectStagingTableColumns",
					exception.getMessage(), exception);
		   }
		 
		 return dataObjectColumnList;
	 }
	 
	 /**
	  * Builds the select from the entity's executed query in one of two ways, chosen by whether
	  * the connection is itself the data mart and the object type is not QUERY.
	  */
	 private StringBuffer formStagingTableSelectQuery(int dataMartId,String recordsTypeOptionValue,DataObjectEO dataObjectEO) throws AppException{
		 
		 String query = "";
		 String executedQuery = "";
		 String withoutUserInputQuery = "";
		 StringBuffer selectQuery = null;
		 try {
			 selectQuery = new StringBuffer();
				query = dataObjectEO.getExecutedQuery();
				// In the data-mart branch, recordsTypeOptionValue is ignored and everything from
				// the last "##USER$INPUT$FILTER##" marker onward is cut. For example, "SELECT *
				// FROM S ##USER$INPUT$FILTER## AND x" becomes "SELECT * FROM S ".
				if(dataMartId == dataObjectEO.getAppConnectionId() && !(dataObjectEO.getObjectType().equals("QUERY")))
				{
					if (query.contains("##USER$INPUT$FILTER##"))
					{	
						withoutUserInputQuery = query.substring(0, query.lastIndexOf("##USER$INPUT$FILTER##"));
						query = withoutUserInputQuery;
					}
					selectQuery.append(query);
				}
				else
				{
					// In the other branch, a query containing "WHERE" (matched case-sensitively)
					// is kept whole for SYNC. For any other option it is cut at the last "WHERE".
					// For example, "SELECT a FROM t WHERE c > ?" with ALL becomes "SELECT a FROM t
					// ", which then has no '?' and so binds no time.
					if (query.contains("WHERE"))
					{					
						if(recordsTypeOptionValue != null && recordsTypeOptionValue.equals("SYNC"))
						{
							executedQuery = query;
						}
						else
						{
							executedQuery=query.substring(0, query.lastIndexOf("WHERE"));	
						}
					}	
					else 
					{	
						// A query without "WHERE" is used unchanged whatever the option.
						executedQuery=query;
					}
						selectQuery.append(executedQuery);	
				}	 
				return selectQuery;
		 } catch (Exception exception) {
			throw new AppException(getClass().getName(), "formStagingTableSelectQuery", exception.getMessage(), exception);
		 }
	 }
	 
	
	/** This Method Returns The List Of Column Name Of Staging Table
	 * @param query	StringBuffer
	 * @param dataObjectEO DataObjectEO
	 * @param userProfileVO UserProfileVO
	 * @param lastSyncedTime Timestamp
	 * @return columnNameList List
	 * @throws AppException
	 * @throws BusinessException 
	 */
    private List<String> getDataObjectStagingTableColumnNameList(StringBuffer query, DataObjectEO dataObjectEO,UserProfileVO userProfileVO, Timestamp lastSyncedTime) throws AppException, BusinessException{
    	
        int dataMartId = 0;
        int appConnectionId = 0;
        int loggedUserId = 0;
        int organizationId = 0;
        String objectName = "";
        String executeQueryMethodCallingFile = "";
        AppResultSet appResultSet = null;
        DataObjectRDBMSExecutor dataObjectRDBMSExecutor = null;
        SlickGridDataWritingProcess slickGridDataWritingProcess = null;
        List<String> columnNameList = null;
        Map<String, String> columnNameAndJavaDataTypeMap = null;
        AppConnectionContract appConnectionContract = null;
        HashMap<String, String> dataObjectColumnMap = null;
        
        try {
        	
				columnNameList = new ArrayList<String>();
				appResultSet =  new DataObjectJDBCResultSet();
				dataObjectRDBMSExecutor = new DataObjectRDBMSExecutor();
				appConnectionId = dataObjectEO.getAppConnectionId();
				objectName = dataObjectEO.getObjectName();
				loggedUserId = userProfileVO.getUserId();
				organizationId = userProfileVO.getOrgId();
				// "OTHERS" is the caller tag passed to the executor, the same tag that
				// executeForExportFile uses.
				executeQueryMethodCallingFile = "OTHERS";
				appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId,organizationId);
				// The data mart is resolved again from the entity's connection id, and the query
				// runs there with lastSyncedTime as its bind value, which may be null.
				dataMartId = appConnectionContract.fetchDataMart(appConnectionId,organizationId);
				appResultSet = dataObjectRDBMSExecutor.executeQuery(dataMartId, query.toString(), lastSyncedTime, organizationId, loggedUserId, null, executeQueryMethodCallingFile);
				// The column-name map is built from the current user's column list and set on the
				// result set before its metadata is read.
				dataObjectColumnMap = formExtractColumnNameForViewResultMap(loggedUserId,organizationId);
				((DataObjectJDBCResultSet)appResultSet).setDataObjectColumnMap(dataObjectColumnMap);
				// The column labels returned to the caller come from the result set's metadata.
				columnNameList = appResultSet.getMetaData().getColumnLabelList();
				// The map from column to Java class name is handed, with the labels and the open
				// result set, to the writing process below.
				columnNameAndJavaDataTypeMap = ((DataObjectJDBCResultSet)appResultSet).getAllColumnClassName();
				/* Starting New Thread For Writing Data To File Once All The Extract Column And Its Type Have Been Fetched */
				slickGridDataWritingProcess =  new SlickGridDataWritingProcess("XTRDO", objectName,columnNameList,appResultSet,columnNameAndJavaDataTypeMap,userProfileVO);
				// The result set is not closed in this method; the writing process receives it
				// still open.
				slickGridDataWritingProcess.start();
		} 
        catch (BusinessException businessException) {
			throw businessException;
		}
        catch (AppException appException) {
			throw appException;
		}
        catch (Exception exception) {
			throw new AppException(getClass().getName(), "getDataObjectStagingTableColumnNameList",
					exception.getMessage(), exception);
		}
        return columnNameList;
	}
    
    /**
     * Maps each column display name to itself in insertion order. Columns that share a display
     * name collapse into one entry.
     */
    private HashMap<String, String> formExtractColumnNameForViewResultMap(int loggedUserId, int organizationId) throws AppException{
    	String displayName = "";
    	List<DataObjectColumnVO> dataObjectColumnVOList = null;
    	HashMap<String,String> dataObjectExtractColumnNameMap = null;
    	
    	try {
    		dataObjectExtractColumnNameMap = new LinkedHashMap<String, String>();
    		// The list comes from getDataObjectColumnList for the same user and organisation, and
    		// the unchecked cast assumes it holds DataObjectColumnVO elements.
    		dataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectColumnList(loggedUserId, organizationId);
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) 
			{
				displayName = dataObjectColumnVO.getDisplayName();
				dataObjectExtractColumnNameMap.put(displayName, displayName);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "formExtractColumnNameForViewResultMap", exception.getMessage(), exception);
		}
		return dataObjectExtractColumnNameMap;
	}
	
    /**
     * This Method Used To Fetch Number Of Records Inserted In Staging Table 
     * @param dataObjectVO DataObjectVO
     * @param orgId int
     * @return dynamicTableColumnCount	int
     * @throws AppException
     */
	 public int getDataObjectDynamicTableColumnCount(DataObjectVO dataObjectVO,int orgId) throws AppException
	 {
		 int dataMartId = 0;
		 int dynamicTableColumnCount = 0;
		 DataObjectExecutorDAO dataObjectExecutorDAO = null;
		 AppConnectionContract appConnectionContract = null;
		 try 
		 {
			 appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataObjectVO.getAppConnectionId(),orgId);
			 dataObjectExecutorDAO = new DataObjectExecutorDAO();
			 dataMartId = appConnectionContract.fetchDataMart(dataObjectVO.getAppConnectionId(),orgId);
			 // The count comes from fetchNumberOfRecordsFromStagingTable for the VO's dynamic
			 // table on the connection's data mart.
			 dynamicTableColumnCount = dataObjectExecutorDAO.fetchNumberOfRecordsFromStagingTable(dataMartId,dataObjectVO.getDynamicTableName(),orgId);
		} catch (AppException appException) {
			throw appException;
		}catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"getDataObjectDynamicTableColumnCount", exception.getMessage(), exception);
		}
		return dynamicTableColumnCount;
	}
	 
	 /** This method is used for fetching DataObject Vo based on the loggedUserId and OrganizationId.
	 * @param loggedUserId	int
	 * @param organizationId	int
	 * @return dataObjectVO	DataObjectVO
	 * @throws AppException 
	 */
	public DataObjectVO fetchDataObjectVO(int loggedUserId,int organizationId) throws AppException {
		 
		 DataObjectVO dataObjectVO=null;
		 try 
		 {
				dataObjectVO=getDataObjectVO(loggedUserId,organizationId);
		} catch (AppException appException) {
			
		} catch (Exception exception) {
			
			throw new AppException(getClass().getName(),
					"fetchDataObjectVO", exception.getMessage(), exception);
		}
		 return dataObjectVO;
	}
	 
	/**
	 * This Method Executes Executed Query From XTR_DATA_OBJECTS, Exports The Result To A Local File And Writes It To The File Server
	 * @param dataObjectVO	DataObjectVO
	 * @param orgId int
	 * @param recordsTypeOptionValue	String
	 * @return isCreated boolean
	 * @throws AppException
	 * @throws BusinessException  
	 */
	 public boolean executeForExportFile(DataObjectVO dataObjectVO,int orgId,String recordsTypeOptionValue) throws AppException, BusinessException
	 {
		 boolean isCreated = false;
		 boolean isExecuted = false;
		 int dataMartId = 0;
		 int cdcValue = 0;
		 String executeQueryMethodCallingFile = "";
		 StringBuffer query = null;
		 AppResultSet appResultSet = null;
		 DataObjectRDBMSExecutor dataObjectRDBMSExecutor = null;
		 AppConnectionContract appConnectionContract = null;
		 String localFilePath =null;
		 AppExtractFileServer appExtractFileServer = null;
		 DataObjectEO dataObjectEO = null;
		 DataObjectDAO dataObjectDAO = null;
		 Timestamp lastSyncedTime = null;
		 try 
		 {
			 appExtractFileServer = new AppExtractFileServer();
			 appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataObjectVO.getAppConnectionId(),orgId);
			 // An empty result set is created up front, so the finally block has an object to
			 // close even when no query runs.
			 appResultSet = new DataObjectJDBCResultSet();
			 dataObjectRDBMSExecutor = new DataObjectRDBMSExecutor();
			 query = new StringBuffer();
			 dataObjectEO = new DataObjectEO();
			 dataObjectDAO = new DataObjectDAO();
			 // This follows the same entity lookup, data-mart resolution and query trimming as
			 // getDataObjectStagingTableColumns, so both paths read the same rows for a given
			 // option.
			 dataObjectEO = dataObjectDAO.fetchDataObjectDetails(dataObjectVO.getDataObjectId(),dataObjectVO.getObjectName(),dataObjectVO.getSprintName(), orgId);
			 dataMartId = appConnectionContract.fetchDataMart(dataObjectVO.getAppConnectionId(),orgId);
			 query = formStagingTableSelectQuery(dataMartId, recordsTypeOptionValue, dataObjectEO);
			 // With a null file path nothing is executed, no file is written, and the method
			 // returns false.
			 if(dataObjectVO.getFilePath() !=null)
			 {
				
				 executeQueryMethodCallingFile = "OTHERS";
				 //Only If The Query Having ? Will Be Greather Than Zero In That Case Only It Will Form The Last Synced Time else Last Synced Time Will Be Null
				 cdcValue = query.toString().indexOf("?");
					if(cdcValue > 0) {
						if(recordsTypeOptionValue != null && recordsTypeOptionValue.equals("ALL"))
						{
							lastSyncedTime = DateUtilities.convertStringDateToTimestamp("01-JAN-1900 12:00");
						}
						else
						{lastSyncedTime = dataObjectEO.getPreviousCdcColumnValue();}
					}
				 appResultSet = dataObjectRDBMSExecutor.executeQuery(dataMartId, query.toString(), lastSyncedTime, orgId, dataObjectVO.getLoggedUserId(), null,executeQueryMethodCallingFile);
				 isExecuted = true;
			 }
		if(isExecuted) {
			// The rows are exported to the VO's local file path with extract type "DATAOBJECT".
			// That same path is then written to the file server under the object name and the
			// "XTRDO_DOWNLOAD" tag, whatever exportFiles returned.
			isCreated =  exportFiles(dataObjectVO.getFilePath(), appResultSet, "DATAOBJECT");
			localFilePath = dataObjectVO.getFilePath();
			appExtractFileServer.writeFileInServer(dataObjectVO.getLoggedUserId(), orgId, dataObjectVO.getObjectName(), "XTRDO_DOWNLOAD", localFilePath);
		}
		} 
		 
		 catch (BusinessException businessException) {
			 throw businessException;
		  }
		 catch (AppException appException) {
			 throw appException;
		  }
		 catch (Exception exception) {
			 throw new AppException(getClass().getName(), "executeQueryForExportFile", exception.getMessage(), exception);
		  }
		 finally 
		 {
			 // The result set is closed for the organisation on every path, after the export and
			 // server write have consumed it.
			 appResultSet.close(orgId);
		  }
		return isCreated;
	}
	 
	 /**
	  * This method is used to export the result set data to a file.
	  * @param fileName String
	  * @param appResultSet AppResultSet
	  * @param extractType String
	  * @return boolean
	  * @throws AppException
	  */
	 public boolean exportFiles(String fileName, AppResultSet appResultSet, String extractType)throws AppException 
	 {
		 boolean isCreated = false;
		 String filePathName = "";
		 String extension = "";
		 File file = null;
		 FileUtil fileUtil = null;
		 try {
			 fileUtil = new FileUtil();
			//Creating A Directory At Application Server If It Doesnt Exists
			 filePathName = fileName.substring(0, fileName.lastIndexOf("/"));
			 file = new File(filePathName);
				if (!file.isDirectory()) 
				{
					file.mkdirs();
				}
			 // The extension, such as "csv" for "orders.csv", is passed to exportDataFile together
			 // with the full path, result set and extract type.
			 extension = FilenameUtils.getExtension(fileName);
			 isCreated = fileUtil.exportDataFile(extension, fileName, appResultSet, extractType);
		} catch (AppException appException) {
			throw appException;
		}
		 catch (Exception exception) {
			throw new AppException(getClass().getName(), "exportFiles", exception.getMessage(), exception);
		}
		return isCreated;
	}
	 /**
	  * This Method Used To Give Lock When The User Starts To Update DataObject
	  * @param objectDataGUID String
	  * @param organizationId int	
	  * @return objectVersionInfo AppVO
	  * @throws AppException
	  * @throws BusinessException
	  */
	 public AppVO getLockCode(String objectDataGUID, int organizationId) throws AppException, BusinessException
	 {
		 ObjectDataLockingContract objectDataLockingContract = null;
		 AppVO objectDataVersionInfoVO = null;
		 Session session = null;
		 Transaction transaction = null;
		 ObjectDataVersionInfoVO objectVersionInfo;
		 try 
		 {
			 objectDataLockingContract = new ObjectDataLocking();
			 session = HibernateUtils.getHibernateSession(organizationId);
			 // The version info for the GUID is read inside a transaction that is committed
			 // straight away. Nothing here calls lock, and the result is cast to
			 // ObjectDataVersionInfoVO.
			 transaction = session.beginTransaction();
			 objectVersionInfo = (ObjectDataVersionInfoVO) objectDataLockingContract.getObjectVersionInfo(session, objectDataGUID);
			 transaction.commit();
		}
		catch (Exception exception) {
		    // Every exception, AppException and BusinessException included, is rewrapped as a new
		    // AppException.
		    throw new AppException(getClass().getName(), "getLockCode", exception.getMessage(), exception);
		}
		 finally {
				if (session != null) {
					session.clear();
					session.close();
				}
			}
		return objectVersionInfo;
	}

    	/**
    	 * This method is used to frame the application server file path.
    	 * @param dataObjectVO DataObjectVO
    	 * @param loopIndex int
    	 * @param userProfileVO UserProfileVO
    	 * @param recordsTypeOptionValue String
    	 * @return fileData byte[]
    	 * @throws AppException
    	 */
    public byte[] frameFileName(DataObjectVO dataObjectVO, int loopIndex,UserProfileVO userProfileVO, String recordsTypeOptionValue) throws AppException {
			byte[] fileData = null;
			AppExtractFileServerUtil appExtractFileServerUtil = null;
			try {
			appExtractFileServerUtil = new AppExtractFileServerUtil();
			// ALL and every other option, null included, pass the total record count. Only SYNC
			// passes the count of last-synced records. All options use the "XTRDO" tag shared with
			// the writing process and the file-server reads.
			if(recordsTypeOptionValue != null && recordsTypeOptionValue.equals("ALL")){//If Export All Records In Grid
				fileData = appExtractFileServerUtil.frameFileName(dataObjectVO.getObjectName(), loopIndex, userProfileVO, "XTRDO",dataObjectVO.getNumberOfRecords());
			}
			else if(recordsTypeOptionValue != null && recordsTypeOptionValue.equals("SYNC")){//If Export Last Synced Records In Grid
				fileData = appExtractFileServerUtil.frameFileName(dataObjectVO.getObjectName(), loopIndex, userProfileVO, "XTRDO",dataObjectVO.getNumberOfLastSyncedRecords());
			}
			else{
			fileData = appExtractFileServerUtil.frameFileName(dataObjectVO.getObjectName(), loopIndex, userProfileVO, "XTRDO",dataObjectVO.getNumberOfRecords());
		}
			return fileData;
		} catch (AppException appException) {throw appException;}
			catch (Exception e) {
					throw new AppException(getClass().getName(), "frameFileName", e.getMessage(), e);
		}
	}
    /** This method is used for reading the file from local directory.
    	 * @param dataObjectVO DataObjectVO
    	 * @param rowCount int
    	 * @param userProfileVO UserProfileVO
    	 * @throws AppException
    	 */
    public void readFileFromLocal(DataObjectVO dataObjectVO,int rowCount,UserProfileVO userProfileVO) throws AppException {
			AppExtractFileServerUtil appExtractFileServerUtil = null;
			try {
				appExtractFileServerUtil = new AppExtractFileServerUtil();
				// The read is keyed by object name, row count, user profile and the "XTRDO" tag.
				// Any exception, AppException included, is rewrapped.
				appExtractFileServerUtil.readFileFromLocal(dataObjectVO.getObjectName(), rowCount, userProfileVO, "XTRDO");
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "readFileFromLocal", e.getMessage(), e);
		}
	}
	/**
	 * This method is used for fetching the byte[] from file server for Data-view.
	 * @param objectName
	 * @param userProfileVO 
	 * @return fileData byte[] 
	 */
	public byte[] getFileFromServer(String objectName,UserProfileVO userProfileVO) throws AppException {
		byte[] fileData = null;
		AppExtractFileServerUtil appExtractFileServerUtil = null;
		try {
		appExtractFileServerUtil = new AppExtractFileServerUtil();
			// The bytes are fetched by object name and user profile under the same "XTRDO" tag
			// used when the grid data was written.
			fileData = appExtractFileServerUtil.getFileFromServer(objectName, userProfileVO, "XTRDO");
			return fileData;
		} catch (AppException appException) {throw appException;}
		   catch (Exception e) {
				throw new AppException(getClass().getName(), "getFileFromServer", e.getMessage(), e);
	}
	}

	public DataObjectSourceDefinitionVO getTableOrQueryDetails(int appConnectionId,DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO , int loggedUserId, int organizationId) throws AppException {
		return null;
	}

	public String fetchDynamicTableName(int dataObjectId) throws AppException {
		return null;
	}

	public List<EndpointDataObjectMapVO> fetchAssignedConnection(int organizationId)
			throws AppException {
		return null;
	}

	public List<Map<String, Object>> getDataObjectTypeValueList(Object objectType, Object appConnectionId,
        Object endpointName)
        throws AppException {
        return null;
    }

	public List<DataObjectColumnReferenceVO> fetchDataObjectColumnReferenceVOList(
			int loggedUserId, int organizationId) throws AppException {
		return null;
	}

	public DataObjectColumnReferenceVO setColumnReferenceAuditInfo(DataObjectColumnReferenceVO dataObjectColumnReferenceVO)throws AppException {
        return null;
    }

	public DataObjectSourceDefinitionVO fetchDataObjectSourceDefinitionVO(
			int loggedInUserId, int organizationId) throws AppException {
		return null;
	}

	public boolean validateCDCColumn(List<DataObjectColumnVO> dataObjectColumnList, String dataSyncMode,int cdcColumnCount,String objectType) throws AppException, BusinessException {
		return false;
	}

	public AppVO dataObjectSourceDefinitionSave(DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO ,String dataObjectStagingTable,String[] selectedColumns,String isColumnAvailable,int orgId) throws AppException, BusinessException {
		return null;
	}

	public List<DataObjectColumnReferenceVO> delete(
			DataObjectColumnReferenceVO dataObjectColumnReferenceVO, UserProfileVO userProfileVO)
			throws AppException, BusinessException {
		return null;
	}

	public List<DataObjectColumnReferenceVO> saveColumnReference(List<DataObjectColumnReferenceVO> dataObjectColumnReferenceList,
			int loggedUserId, int orgId) throws AppException, BusinessException {
		return null;
	}

	public boolean saveDataObjectSourceColumns(Session session,
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			int loggedInUserId, String[] selectedColumns,
			String isColumnAvailable, int organizationId) throws AppException,
			BusinessException {
		return false;
	}

	public AppVO dataObjectSourceDefinitionSave(DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO ,String dataObjectStagingTable,int organizationId) throws AppException, BusinessException {
		return null;
	}

	public boolean saveDataObjectSourceColumns(Session session,
			DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			int loggedInUserId, int organizationId) throws AppException,
			BusinessException {
		return false;
	}

	public boolean isDOColumnAvailable(int doColumnId, String extractColumnName,int dataObjectId,int organizationId) throws AppException, BusinessException {
		return false;
	}

    public boolean fetchColumns(int dataObjectId, String[] stordeColumns, int organizationId) throws AppException, BusinessException {
        return false;
    }

	public DataObjectSourceDefinitionVO sourceDefinitionFetch(int dataObjectId,int appConnectionId,int loggedUserId,int organizationId) throws AppException {
		return null;
	}
	}
