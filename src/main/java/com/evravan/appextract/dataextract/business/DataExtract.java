/*
 * Implements the business side of data extracts, covering both executable adaptors and templates.
 * It sets default values, validates names, saves extracts in a transaction with object locking and
 * owner records, lists extracts with privilege flags, reads an extract's staging table, and
 * exports it to files and the file server. Most methods work from a per-user, per-organization
 * extract VO kept through getDataExtractVO and putDataExtractVO, plus a cached data-set map, both
 * inherited from DataExtractObject. saveDataExtract (called by save) or putExtractVO must store
 * that VO before genericValidation, getExtractVO, getStagingTableColumnList or
 * executeForExportFile read it. Staging tables are named DE_<dataMartId>_<extractId>, and ORDER BY
 * clauses are rebuilt from the saved sort rows.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.business.AppExtractFileServer;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.contract.DataExtractAdaptorContract;
import com.evravan.appextract.dataextract.contract.DataExtractContract;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.entity.DataExtractEO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataobject.business.DataObjectJDBCResultSet;
import com.evravan.appextract.dbms.business.JDBCResultSet;
import com.evravan.appextract.dbms.contract.ExtractContract;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.util.FileUtil;
import com.evravan.appextract.dbms.vo.EndpointExtractMapVO;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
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
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.File;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Many of the generic extract methods below return null or false, or do nothing, so a caller that
 * reaches them through ExtractContract gets no data back. The working paths are save, the name
 * validators, the staging-table readers, the export path and the file-server helpers.
 */
public class DataExtract extends DataExtractObject implements DataExtractContract, ExtractContract {

	/**
	 * Fills a fresh VO with the starting values for a new extract form after clearing the user's
	 * stored entry. The argument must be a DataExtractVO with a non-null isTemplate flag, because
	 * it is cast and compared with equals. A ClassCastException or NullPointerException ends up
	 * wrapped in AppException. Templates always get canExecute "N". Adaptors take the EXECUTE
	 * entry of the object-level private privilege map, which is null if the map has no such key.
	 * The same VO instance is returned.
	 */
	public ExtractVO setDefaultValues(ExtractVO extractVO) throws AppException {

		// variables
		RecordPrivilegeVO recordPrivilegeVO;
		Map<String, String> objectLevelPrivilege = null;
		String objectName = null;

		recordPrivilegeVO = null;

		try {

			// Remove if data is available in session
			this.remove(extractVO.getLoggedUserId(), extractVO.getOrgId());

			// Set few default values
			extractVO.setIsActive("Y");
			// Every new extract starts as an active full-refresh DATA_EXTRACT with zero extracted
			// records, status "Open" and the distinct, join and column flags at "N". The
			// DataExtractVO-only setters need the cast, so a plain ExtractVO argument fails at
			// this point.
			extractVO.setExtractType("DATA_EXTRACT");
			extractVO.setExtractionMode("FULL REFRESH");
			((DataExtractVO) extractVO).setDataRefreshStatus("Open");
			((DataExtractVO) extractVO).setApplyDistinct("N");
			((DataExtractVO) extractVO).setNumberOfRecordsExtracted(0);
			((DataExtractVO) extractVO).setIsJoinAvailable("N");
			((DataExtractVO) extractVO).setIsColumnAvailable("N");
			// The object name selects which sharing object the privileges are read for. It is
			// XTR_DATA_EXTRACT_TEMPLATES when isTemplate is exactly "Y", and
			// XTR_DATA_EXTRACT_ADAPTORS for any other value, including "y".
			if (((DataExtractVO) extractVO).getIsTemplate().equals("Y")) {
				// This is to find the record level privilege whether to show
				// the extract as read only or not
				objectName = "XTR_DATA_EXTRACT_TEMPLATES";
				// To show templates are not executable ever
				extractVO.setCanExecute("N");
			} else {
				objectName = "XTR_DATA_EXTRACT_ADAPTORS";
			}
			recordPrivilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege(
					objectName, extractVO.getOrgId(), extractVO.getLoggedUserId());
			extractVO.setRecordPrivilegeVO(recordPrivilegeVO);
			// Only adaptors derive their execute right from the object-level private privilege
			// string; for templates the earlier "N" is left in place.
			if (objectName.equals("XTR_DATA_EXTRACT_ADAPTORS")) {
				// this is for adaptor execution behavior disable or not
				objectLevelPrivilege = RecordSharingUtil.getObjectPrivatePrivilegeMap(
						objectName,
						recordPrivilegeVO.getObjlpPrivatePrivilege(),
						extractVO.getOrgId());
				extractVO.setCanExecute(objectLevelPrivilege.get("EXECUTE"));
			}
			return extractVO;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setDefaultValues",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Checks the extract name, display name and sprint name against stored extracts through
	 * fetchName, using its own session that is closed in finally. It never returns true. When
	 * fetchName finds a record, it throws a BusinessException carrying APP4_0007 if a display name
	 * was given, or otherwise APP4_0009 with the sprint name as argument when both the extract and
	 * sprint names are set. When there is no match, it returns false.
	 */
	public boolean doesNameAlreadyExist(ExtractVO extractVO)
			throws AppException, BusinessException {
		boolean doesNameAlreadyExists = false;
		boolean isDisplayNameAvailable = false;
		boolean isExtractNameAvailable = false;
		String displayName = "";
		DataExtractDAO dataExtractDAO = null;
		ExtractEO extractEO = null;
		MessageVO messageVO = null;
		Session session = null;
		DataExtractVO dataExtractVO = null;
		try {
			// Get the object
			dataExtractDAO = new DataExtractDAO();
			dataExtractVO = (DataExtractVO) extractVO;
			displayName = extractVO.getDisplayName();
			session = dataExtractDAO.getSession(extractVO.getOrgId());

			// Check the display name
			extractEO = dataExtractDAO.fetchName(extractVO.getExtractName(),
					displayName, extractVO.getExtractId(), session,
					dataExtractVO.getSprintName());
			// A name counts as blank when it is null or the empty string, so a whitespace-only
			// name counts as given. The display name takes precedence over the extract and sprint
			// pair when the message code is chosen.
			isDisplayNameAvailable = displayName != null
					&& !displayName.equals("");
			isExtractNameAvailable = extractVO.getExtractName() != null
					&& !extractVO.getExtractName().equals("")
					&& dataExtractVO.getSprintName() != null
					&& !dataExtractVO.getSprintName().equals("");
			if (extractEO != null) {

				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();
				doesNameAlreadyExists = true;
				if (isDisplayNameAvailable) {
					messageVO.setCode("APP4_0007");
				} else if (isExtractNameAvailable) {
					messageVO.setCode("APP4_0009");
					messageVO.setArg1(dataExtractVO.getSprintName());
				}
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"doesNameAlreadyExist", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(),
						"doesNameAlreadyExist", exception.getMessage(),
						exception);
			}
		}
		return doesNameAlreadyExists;
	}

	/**
	 * Saves the form's extract in one Hibernate transaction. validate runs first on a separate
	 * session and either returns true or throws, so a duplicate name aborts before this
	 * transaction starts. An existing extract (id > 0) is locked before anything is written. A new
	 * one has no GUID until saveDataExtract stores it in the per-user VO, so it is locked only
	 * after the save. Any failure skips the commit, and the session is closed in finally. A
	 * failure to close replaces any earlier exception.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		// variables
		boolean isValid = false;
		boolean needToLock = false;
		int userId;
		int orgId;
		int existingExtractId;
		int newExtractId;
		AppVO dataExtractVO;
		ExtractVO extractVO;
		DataExtractDAO dataExtractDAO;
		DataExtractAdaptorContract dataExtractAdaptorContract = null;
		Session session;
		Transaction transaction;

		userId = 0;
		orgId = 0;
		existingExtractId = 0;
		newExtractId = 0;
		dataExtractVO = null;
		extractVO = null;
		dataExtractDAO = null;
		session = null;
		transaction = null;

		try {

			// Sanitize the input
			orgId = appVO.getOrgId();
			dataExtractVO = new DataExtractVO();
			dataExtractDAO = new DataExtractDAO();
			extractVO = (DataExtractVO) appVO;
			userId = extractVO.getLoggedUserId();

			// Utilities to validate
			isValid = validate(extractVO);

			// Begin the transaction
			session = dataExtractDAO.getSession(orgId);
			transaction = session.beginTransaction();

			// Generic validation to lock the object by the user
			// This needs to be done before fetching the original VO
			// as this is a modification call for the operation
			if (extractVO.getExtractId() > 0) {
				// The lock reads the GUID from the VO already stored for this user, not from the
				// form VO, so it must run while the stored entry still describes the extract being
				// edited. A BusinessException from the lock aborts the save before any write.
				this.genericValidation(session, userId, orgId);
			} else {
				needToLock = true;
			}
			if (isValid) {

				// Remember the existing value and overwrite
				existingExtractId = extractVO.getExtractId();
				// existingExtractId keeps the id from before the save, because saveDataExtract
				// overwrites the VO's id with the one from the saved entity. Comparing the two ids
				// detects a first-time create, for example 0 before and 57 after.
				extractVO = saveDataExtract(session, extractVO, userId, orgId,"FORM");

				/*
				 * Save extract adaptor records against the current extract if
				 * the following conditions are true; a) Extract is created
				 * first time. b) Template is selected against the adaptor
				 */
				newExtractId = extractVO.getExtractId();
				// Template mapping runs only on first creation: the id goes from 0 to non-zero and
				// a template id above 0 is set. After the adaptor rows are saved, the stored VO is
				// read back, marked canUpdateAdaptor "Y" and stored again. The VO returned to the
				// caller is therefore the stored one, not the form instance.
				if (existingExtractId == 0 && newExtractId != 0
						&& ((DataExtractVO) extractVO).getDataExtractTemplateId() > 0) {
					// Object creation
					dataExtractAdaptorContract = new DataExtractAdaptor();

					// Save the mapping records
					dataExtractAdaptorContract.saveDataExtractAdaptor(session,
							(DataExtractVO) extractVO, newExtractId, userId,
							orgId);
					extractVO = getDataExtractVO(userId, orgId);
					((DataExtractVO) extractVO).setCanUpdateAdaptor("Y");
					putDataExtractVO(userId, extractVO, orgId);
				}
				// The cached data-set object is persisted for newExtractId on both create and
				// update; on an update this id equals the existing one.
				saveDataExtractObject(session, newExtractId, userId, orgId);

				// This is needed for a new object
				// So lock the object explicitly
				if (needToLock) {
					genericValidation(session, userId, orgId);
				}
			}
			// validate returns true or throws, so the guarded block above has always run by the
			// time this commit is reached.
			transaction.commit();
			dataExtractVO = extractVO;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save",
					exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "save",
						exception.getMessage(), exception);
			}
		}
		return dataExtractVO;
	}

	/**
	 * Persists one extract definition on the caller's session and does not commit itself; the
	 * caller owns the transaction. The data-set map used for caching comes from the extract itself
	 * when it already has an id. For a new FORM save with a template id, the map comes from the
	 * template instead, and the template's connection id, connection name and data mart are copied
	 * onto the new extract. A new extract saved by any other caller gets no map, so nothing is
	 * cached for it. The method ends by writing the VO to the per-user store.
	 */
	public ExtractVO saveDataExtract(Session session, ExtractVO extractVO,
	                                 int userId, int orgId,String callerObjectType)
			throws AppException {
		// variables
		int dataExtractTemplateId = 0;
		ExtractEO extractEO = null;
		ExtractVO dataExtractTemplateVO = null;
		SpringBeanUtils springBeanUtils = null;
		DataExtractDAO dataExtractDAO = null;
		HashMap<String, Object> dataExtractObject = null;
		String isCompiled = "N";
		String objectName = null;
		try {
			dataExtractDAO = new DataExtractDAO();
			springBeanUtils = new SpringBeanUtils();
			extractEO = new DataExtractEO();
			dataExtractTemplateId = ((DataExtractVO) extractVO)
					.getDataExtractTemplateId();

			// Fetch the data sets for the purpose of lookup
			if (extractVO.getExtractId() > 0) {
				dataExtractObject = getDataExtractObject(session,
						extractVO.getExtractId());
			} else if (callerObjectType.equals("FORM")) {
				// To compile the extract query with template query
				if (dataExtractTemplateId > 0 && extractVO.getExtractId() == 0) {
					// Example: template 12 with a new extract loads template 12's map. The
					// template VO is read from the DE_VO entry and must be a DataExtractVO, and
					// the new extract inherits its connection and data mart.
					dataExtractObject = getDataExtractObject(session,
							dataExtractTemplateId);
					dataExtractTemplateVO = (DataExtractVO) dataExtractObject
							.get("DE_VO");

					// For a template, get the connection details and persist
					extractVO.setAppConnectionId(dataExtractTemplateVO
							.getAppConnectionId());
					extractVO.setAppConnectionName(dataExtractTemplateVO
							.getAppConnectionName());
					((DataExtractVO) extractVO)
							.setDataMartId(((DataExtractVO) dataExtractTemplateVO)
									.getDataMartId());
				}
			}
			// Persist in DB
			setAuditInfoForDataExtract(extractVO);
			// Audit fields are set on the VO before the copy so the entity carries them.
			// populateVOToEO fills the DataExtractEO created above, and the cast requires it to
			// return that type.
			extractEO = (DataExtractEO) springBeanUtils.populateVOToEO(
					extractVO, extractEO);
			extractEO = dataExtractDAO.saveDataExtractDefinition(extractEO,
					session);
			// A new extract is recognized by id 0 on the VO and a non-zero id on the saved entity.
			// Only then is the generated GUID copied back and an owner entry recorded for the
			// logged user, under the templates or adaptors object depending on isTemplate. Updates
			// add no owner entry.
			if (extractVO.getExtractId() == 0 && extractEO.getExtractId() != 0) {
				extractVO.setGUID(extractEO.getGUID());
				/*
				 * This is for setting the record level privileges when its a
				 * new object
				 */
				if (((DataExtractVO) extractVO).getIsTemplate().equals("Y")) {
					objectName = "XTR_DATA_EXTRACT_TEMPLATES";
				} else {
					objectName = "XTR_DATA_EXTRACT_ADAPTORS";
				}
				RecordSharingUtil.saveOwnerEntry(session, extractVO.getGUID(),
						extractVO.getLoggedUserId(), objectName);
			}
			// The VO always takes the entity's id, so after a create it holds the generated id
			// that save compares with the old one.
			extractVO.setExtractId(extractEO.getExtractId());

			// Persist the data sets in cache against the user and extract
			if (dataExtractObject != null && extractEO.getExtractId() != 0) {
				// The map is cached against the user in the CORE cache only when one was loaded
				// above and the save produced a non-zero id.
				putDataExtractObjectInCache(userId, dataExtractObject,
						CacheEnum.CORE.toString(), orgId);
			}

			// Handle the compilation status of the extract
			isCompiled = ((DataExtractVO) extractVO).getIsCompiled();
			// The compilation flag is written in a separate DAO call after the definition save. It
			// uses the id just assigned, so a new extract gets its flag too.
			dataExtractDAO.updateCompilationStatus(session, isCompiled,
					extractVO.getExtractId());

			// Put the VO in HTTP session so the error prone input will be
			// retained for future use
			extractVO.setLoggedUserId(userId);
			// loggedUserId is reset to the userId argument before storing, so the stored VO
			// carries the same user id it is stored under.
			putDataExtractVO(userId, extractVO, orgId);

			return extractVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"saveDataExtract", exception.getMessage(), exception);
		}
	}

	/**
	 * Stamps both the created and the last-modified fields with the logged user and the current
	 * UTC time on every save, updates included. Each timestamp takes its own clock reading, so the
	 * two can differ slightly.
	 */
	private void setAuditInfoForDataExtract(ExtractVO extractVO)
			throws AppException {

		try {
			extractVO.setCreatedBy(extractVO.getLoggedUserId());
			extractVO
					.setCreatedOn(new AppTimestamp(
							DateUtilities.getCurrentTimeAsUTC()));
			extractVO.setLastModifiedBy(extractVO.getLoggedUserId());
			extractVO
					.setLastModifiedOn(new AppTimestamp(
							DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"setAuditInfoForDataExtract", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Opens and closes its own session just for the name checks. It returns true when
	 * validateExtractAndDisplayName passes and throws otherwise, so false is never returned.
	 */
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		// variables
		boolean isValid = false;
		DataExtractVO dataExtractVO = null;
		DataExtractDAO dataExtractDAO = null;
		Session session = null;

		try {

			// Check whether extract name and display name is already available
			dataExtractVO = (DataExtractVO) appVO;
			dataExtractDAO = new DataExtractDAO();
			session = dataExtractDAO.getSession(appVO.getOrgId());
			validateExtractAndDisplayName(session, dataExtractVO);
			isValid = true;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validate",
					exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "validate",
						exception.getMessage(), exception);
			}
		}
		return isValid;
	}

	/**
	 * Collects every name conflict before throwing, so the message list holds all of them, with
	 * "key.message.Failed" as the main message. A new extract (id 0) is first checked by extract
	 * and sprint name with an empty display name. Every extract, new or existing, is then checked
	 * with its display name. A new extract that collides in both checks gets two messages,
	 * APP4_0009 and then APP4_0007.
	 */
	public void validateExtractAndDisplayName(Session session,
			DataExtractVO dataExtractVO) throws AppException, BusinessException {
		boolean isBusinessExceptionAvailable = false;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		ExtractEO nameDataExtractEO = null;
		DataExtractDAO dataExtractDAO = null;
		try {

			// Instantiation
			messageVOList = new ArrayList<MessageVO>();
			dataExtractDAO = new DataExtractDAO();
			BusinessException businessException = new BusinessException();

			/*
			 * 1. Check for extract and sprint name for new extract creation. 
			 *      - When extract id is zero or not set.
			 * 2. Check for only display name for all inputs.
			 */

			// 1. Check for extract and sprint name
			if (dataExtractVO.getExtractId() == 0) {
				nameDataExtractEO = dataExtractDAO.fetchName(
						dataExtractVO.getExtractName(), "",
						dataExtractVO.getExtractId(), session,
						dataExtractVO.getSprintName());
				if (nameDataExtractEO != null) {
					messageVO = new MessageVO();
					messageVO.setCode("APP4_0009");
					messageVO.setArg1(dataExtractVO.getSprintName());
					messageVO.setType(MessageType.ERROR);
					messageVOList.add(messageVO);
				}
			}

			// 2. Check the display name
			nameDataExtractEO = dataExtractDAO.fetchName(
					dataExtractVO.getExtractName(),
					dataExtractVO.getDisplayName(),
					dataExtractVO.getExtractId(), session,
					dataExtractVO.getSprintName());
			if (nameDataExtractEO != null) {
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0007");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			businessException.setMessageVOList(messageVOList);
			// The list was created above and is never null here, so this test reduces to whether
			// any message was added.
			isBusinessExceptionAvailable = businessException.getMessageVOList() != null
					&& businessException.getMessageVOList().size() > 0;

			// Throw exception if available
			if (isBusinessExceptionAvailable) {
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"validateExtractAndDisplayName", exception.getMessage(),
					exception);

		}
	}

	/**
	 * Loads every extract entity for the organization and converts each one into a DataExtractVO
	 * through SpringBeanUtils, which uses the empty DataExtractVO as the target type. The
	 * converter's result is cast to List<AppVO> without checking the elements.
	 */
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		/*
		 * dataExtractDAO - DAO instance, dataExtractEntityObjectList - EO List,
		 * dataExtractValueObjectList - VO List
		 */
		DataExtractDAO dataExtractDAO = null;
		List<?> dataExtractEntityObjectList = null;
		List<?> dataExtractValueObjectList = null;
		List<AppVO> dataExtractVOList = null;

		try {

			dataExtractDAO = new DataExtractDAO();
			dataExtractEntityObjectList = new ArrayList<Object>();
			dataExtractValueObjectList = new ArrayList<Object>();

			// Retrieve the list of EO from DB
			dataExtractEntityObjectList = dataExtractDAO
					.fetchAllDataExtracts(organizationId);

			// Convert the EO to VO
			dataExtractValueObjectList = new SpringBeanUtils()
					.populateEOListToVOList(dataExtractEntityObjectList,
							dataExtractValueObjectList, new DataExtractVO());

			// Set the local list to generic list
			dataExtractVOList = (List<AppVO>) dataExtractValueObjectList;

			return dataExtractVOList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Reads one extract row by id and organization and copies its fields into a new DataExtractVO.
	 * getExtractVO uses this to refresh the status and record count from the database.
	 */
	public AppVO fetch(int extractId, int organizationId) throws AppException {
		// variables
		DataExtractVO dataExtractVO = null;
		DataExtractEO dataExtractEO = null;
		DataExtractDAO extractDAO = null;
		SpringBeanUtils springBeanUtils = null;

		try {

			// Instantiation
			extractDAO = new DataExtractDAO();
			dataExtractVO = new DataExtractVO();
			springBeanUtils = new SpringBeanUtils();

			// Process the requested data to populate VO
			dataExtractEO = extractDAO.fetchDataExtract(extractId,
					organizationId);
			dataExtractVO = (DataExtractVO) springBeanUtils.populateEOToVO(
					dataExtractEO, dataExtractVO);
			return dataExtractVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Sets the CDC source-column flag to 'N' on every column row of the extract, binding extractId
	 * to the single placeholder. An extract with no column rows updates nothing.
	 */
	public void updateDataRefreshMode(int extractId, int organizationId)
			throws AppException {
		StringBuffer selectQuery = null;
		DataExtractDAO dataExtractDAO = null;

		try {
			selectQuery = new StringBuffer();
			dataExtractDAO = new DataExtractDAO();

			selectQuery.append(" UPDATE ");
			selectQuery.append(" XTR_DE_COLUMNS ");
			selectQuery.append(" SET ");
			selectQuery.append(" IS_CDC_SOURCE_COLUMN = 'N' ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" EXTRACT_ID = ? ");

			// Reset the CDC source column flag
			dataExtractDAO.executeUpdate(extractId, selectQuery.toString(),
					organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"updateDataRefreshMode", exception.getMessage(), exception);
		}
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		// No implementation
		return null;
	}

	/**
	 * Refreshes the CORE cache entry by extract id. This uses the putDataExtractObjectInCache
	 * overload that takes an id, not the already-loaded map that saveDataExtract passes.
	 */
	public void updateCache(ExtractVO extractVO) throws AppException {

		try {

			// update the cache
			putDataExtractObjectInCache(extractVO.getLoggedUserId(),
					extractVO.getExtractId(), CacheEnum.CORE.toString(),
					extractVO.getOrgId());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtract", "updateCache",
					exception.getMessage(), exception);
		}
	}

	public String getLockedUserName(int extractId, int organizationId)
			throws AppException {
		// No implementation
		return null;
	}

	public boolean executeQueryForExportFile(ExtractVO extractVO,
			HashMap<Integer, Object> inputParameterHashMap) throws AppException {
		// No implementation
		return false;
	}

	public ExtractVO executeQueryForAllResult(ExtractVO extractVO,
			HashMap<Integer, Object> inputParameterHashMap, int organizationId)
			throws AppException {
		// No implementation
		return null;
	}

	@Override
	public String calculateExecutionTime(long startTime, long endTime)
			throws AppException {
		// No implementation
		return null;
	}

	public void setAuditInfo(ExtractVO extractVO) throws AppException {

		// No implementation
	}

	public void deleteParametersAndColumns(int extractId, int organizationId)
			throws AppException {

		// No implementation
	}

	/**
	 * Creates the target directory and writes the result set to fileName in a format chosen by the
	 * file extension. The directory is everything before the last '/': for example,
	 * /exports/de/run.csv gives /exports/de and the extension csv. A name with no '/' makes
	 * substring throw, which surfaces as AppException. mkdirs is tried only when the path is not
	 * already a directory. Returns FileUtil's created flag.
	 */
	public boolean exportFiles(String fileName, AppResultSet appResultSet,
			String extractType) throws AppException {
		// variables
		boolean isCreated = false;
		String filePathName = "";
		String extension = "";
		File file = null;
		FileUtil fileUtil = null;
		try {

			// Get file instance
			fileUtil = new FileUtil();

			// This is to get the file path
			filePathName = fileName.substring(0, fileName.lastIndexOf("/"));
			file = new File(filePathName);
			System.out.println(new StringBuilder("file name").append(file)
					.toString());
			if (!file.isDirectory()) {
				file.mkdirs();
			}

			/*
			 * this is to get the file extension
			 */
			extension = FilenameUtils.getExtension(fileName);

			// Create the file with records
			isCreated = fileUtil.exportDataFile(extension, fileName,
					appResultSet, extractType);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "exportFiles",
					exception.getMessage(), exception);
		}
		return isCreated;
	}

	/**
	 * Counts the rows in the extract's staging table in its data mart. The table is named
	 * DE_<dataMartId>_<extractId>, so data mart 4 and extract 57 give DE_4_57. The connection
	 * comes from the contract the factory picks for the data mart id and is closed in finally even
	 * when counting fails. A failure to close replaces any earlier exception.
	 */
	public int getRecordCount(DataExtractVO dataExtractVO) throws AppException {
		// variables
		DataExtractDAO dataExtractDAO = null;
		int noOfRecords = 0;
		String tableName = null;
		Connection connection = null;
		AppConnectionContract appConnectionContract = null;

		try {
			// Establish connection to get the record count
			appConnectionContract = AppDataConnectionFactory
					.getAppConnectionContract(dataExtractVO.getDataMartId(),
							dataExtractVO.getOrgId());

			// Frame the table name
			tableName = new StringBuilder("DE_")
					.append(dataExtractVO.getDataMartId()).append("_")
					.append(dataExtractVO.getExtractId()).toString();

			// Fetch the connection
			connection = (Connection) appConnectionContract
					.establishConnection(dataExtractVO.getDataMartId(),
							dataExtractVO.getOrgId());
			dataExtractDAO = new DataExtractDAO();
			noOfRecords = dataExtractDAO.getNumberOfRecords(tableName,
					connection);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtract", "getRecordCount",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException("DataExtract", "getRecordCount",
						exception.getMessage(), exception);
			}
		}
		return noOfRecords;
	}

	/**
	 * Starts streaming the extract's staging table to the grid writer and returns only the column
	 * labels. The select clause and the ORDER BY check come from the stored per-user VO, while the
	 * table name and connection use the ids on the dataExtractVO argument. The result set is
	 * handed to SlickGridDataWritingProcess and is not closed here, so that writer may still be
	 * reading it when this method returns.
	 */
	public List<String> getStagingTableColumnList(DataExtractVO dataExtractVO,
			UserProfileVO userProfileVO) throws AppException,
			BusinessException {
		boolean isOrderByClauseAvailable = false;
		boolean doesOrderByClauseAlreadyExists = false;
		int organizationId = 0;
		String query = "";
		String tableName = "";
		String selectClause = "";
		String orderByClause = "";
		Timestamp maxCdcColumnValue = null;
		ExtractVO extractVO = null;
		DataExtractExecutor dataExtractExecutor = null;
		List<String> columnNameList = null;
		Map<String, String> columnNameAndJavaDataTypeMap = null;
		AppResultSet appResultSet = null;
		SlickGridDataWritingProcess slickGridDataWritingProcess = null;
		try {

			extractVO = new DataExtractVO();
			dataExtractExecutor = new DataExtractExecutor();
			// organizationId from the user profile drives the stored-VO lookup and the sort query,
			// while the connection uses the org id on dataExtractVO. The two ids come from
			// different objects.
			organizationId = userProfileVO.getOrgId();

			// get the Data extractVO from session
			extractVO = getDataExtractVO(
					dataExtractVO.getLoggedUserId(), organizationId);
			/*
			 * check if the Order by clause alrady available in the query
			 */
			doesOrderByClauseAlreadyExists = ((DataExtractVO) extractVO)
					.getQuery().indexOf(" ORDER BY ") > -1;

			// get the select clause
			selectClause = ((DataExtractVO) extractVO).getSelectClause();

			// form the dynamic table name
			tableName = new StringBuilder("DE_")
					.append(dataExtractVO.getDataMartId()).append("_")
					.append(dataExtractVO.getExtractId()).toString();

			// form the query to execute the result set having all columns
			query = new StringBuilder("SELECT ").append(selectClause)
					.append(" FROM ").append(tableName).toString();
			if (doesOrderByClauseAlreadyExists) {
				orderByClause = frameOrderByClauseWithDisplayName(
						dataExtractVO.getExtractId(), organizationId);
			}
			// Sorting is added only when the stored query contains " ORDER BY " in upper case with
			// single spaces, and the sort lookup returns a non-empty clause. For example, sorts on
			// Region ASC and Amount DESC yield SELECT <select clause> FROM DE_4_57 ORDER BY
			// "Region" ASC, "Amount" DESC.
			isOrderByClauseAvailable = orderByClause != null
					&& !orderByClause.equals("");
			if (isOrderByClauseAvailable) {
				query = new StringBuilder(query).append(" ORDER BY ").append(
						orderByClause).toString();
			}
			// Execute the query
			dataExtractExecutor.establishConnection(
					dataExtractVO.getDataMartId(), dataExtractVO.getOrgId());
			// maxCdcColumnValue is always null here, so the executor receives no CDC column value.
			appResultSet = dataExtractExecutor.executeQuery(query,
					maxCdcColumnValue);
			// Get list of column
			columnNameList = appResultSet.getMetaData().getColumnLabelList();

			// Get and set the Java data type
			columnNameAndJavaDataTypeMap = ((JDBCResultSet) appResultSet)
					.getAllColumnClassName();

			// This is for calling another thread
			slickGridDataWritingProcess = new SlickGridDataWritingProcess(
					"DE", dataExtractVO.getExtractName(), columnNameList,
					appResultSet, columnNameAndJavaDataTypeMap, userProfileVO);
			// Start the thread
			slickGridDataWritingProcess.start();
			return columnNameList;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtract", "getStagingTableColumnList",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Builds a comma-separated ORDER BY list of quoted column display names, each followed by its
	 * stored sort order. The rows come from XTR_DE_SORTS joined to XTR_DE_COLUMNS on both column
	 * id and extract id, ordered by precedence. The method uses its own Hibernate session, closed
	 * in finally, and returns an empty string when the extract has no sort rows. SORT_ORDER is
	 * appended as stored, so it must already be valid SQL, such as ASC or DESC.
	 */
	private String frameOrderByClauseWithDisplayName(int extractId,
			int organizationId) throws AppException {
		boolean isDataExtractSortListAvailable = false;
		int parameterIndex = 0;
		String orderByClause = "";
		StringBuffer selectQuery = null;
		Session session = null;
		SQLQuery sqlQuery = null;
		List<Object[]> dataExtractSortList = null;

		try {

			// Initialization
			selectQuery = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);

			// Query framing to get the list of sort columns
			selectQuery.append(" SELECT ");
			selectQuery.append(" DEC.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			selectQuery.append(" DES.SORT_ORDER AS \"SORT_ORDER\", ");
			selectQuery.append(" DES.PRECEDENCE AS \"PRECEDENCE\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_SORTS DES ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DE_COLUMNS DEC ");
			selectQuery.append(" ON ");
			selectQuery.append(" (DEC.DO_COLUMN_ID = DES.DO_COLUMN_ID AND DEC.EXTRACT_ID = DES.EXTRACT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DEC.EXTRACT_ID = ? ");
			selectQuery.append(" ORDER BY ");
			selectQuery.append(" DES.PRECEDENCE ASC ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			// Hibernate's positional parameters on SQLQuery are zero-based, so index 0 binds
			// extractId to the only placeholder.
			sqlQuery.setParameter(parameterIndex, extractId);
			dataExtractSortList = (List<Object[]>) sqlQuery.list();

			// Form the order by clause
			isDataExtractSortListAvailable = dataExtractSortList != null
					&& dataExtractSortList.size() > 0;
			if (isDataExtractSortListAvailable) {
				for (int i = 0; i < dataExtractSortList.size(); i++) {
					Object[] dataExtractSortObjectArray = (Object[]) dataExtractSortList
							.get(i);
					// The first row starts the clause and each later row adds a comma before its
					// entry. For example, rows (Region, ASC) then (Amount, DESC) give "Region"
					// ASC, "Amount" DESC. A null display name or sort order throws on toString and
					// fails the whole call.
					if (i == 0) {
						orderByClause = new StringBuilder("\"").append(
								dataExtractSortObjectArray[0].toString())
								.append("\" ")
								.append(dataExtractSortObjectArray[1]
										.toString()).toString();
					} else {
						orderByClause = new StringBuilder(orderByClause)
								.append(", \"")
								.append(
										dataExtractSortObjectArray[0]
												.toString())
								.append("\" ")
								.append(
										dataExtractSortObjectArray[1]
												.toString()).toString();
					}
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"frameOrderByClauseWithDisplayName", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return orderByClause;
	}

	/**
	 * Returns the stored per-user VO refreshed with values from the database row: the data refresh
	 * status, the number of records extracted and, when the row has a connection id above 0, that
	 * connection's display name. A VO must already be stored, since its extract id selects the
	 * row. This method does not call putDataExtractVO.
	 */
	public ExtractVO getExtractVO(int loggedUserId, int orgId)
			throws AppException {
		// Variables
		ExtractVO extractVO = null;
		DataExtractVO dataExtractVO = null;
		AppConnectionContract appConnectionContract = null;
		AppConnectionVO appConnectionVO = null;

		try {

			// Get extractVO from http session
			extractVO = new DataExtractVO();

			extractVO = getDataExtractVO(loggedUserId, orgId);

			// get the data refresh status from database
			dataExtractVO = (DataExtractVO) fetch(extractVO.getExtractId(),
					orgId);
			// With a connection id of 0 or less, no lookup is made and the stored VO keeps
			// whatever connection name it already had.
			if (dataExtractVO.getAppConnectionId() > 0) {

				appConnectionContract = AppDataConnectionFactory
						.getAppConnectionContract(dataExtractVO
								.getAppConnectionId(), orgId);

				appConnectionVO = (AppConnectionVO) (Object) appConnectionContract
						.fetch(dataExtractVO.getAppConnectionId(), orgId);
				((DataExtractVO) extractVO).setAppConnectionName(appConnectionVO
						.getDisplayName());
			}
			((DataExtractVO) extractVO).setDataRefreshStatus(dataExtractVO
					.getDataRefreshStatus());

			// Get the number of Records Extracted from table
			((DataExtractVO) extractVO)
					.setNumberOfRecordsExtracted(dataExtractVO
							.getNumberOfRecordsExtracted());
			return extractVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtract", "getExtractVO",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Writes the given VO to the per-user store, then persists the cached data-set object for its
	 * extract id inside a transaction that is rolled back on any failure. putDataExtractVO takes
	 * no session, so it runs outside this transaction and a rollback does not revert it. The
	 * session is cleared and closed in finally.
	 */
	public void putExtractVO(int loggedUserId, DataExtractVO dataExtractVO,
			int organizationId) throws AppException {

		// Variables
		Session session = null;
		Transaction transaction = null;

		try {

			// Get the hibernate session
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();

			/*
			 * Update the HTTP session with the new query
			 */
			putDataExtractVO(loggedUserId, dataExtractVO, organizationId);
			/*
			 * update the cache with latest cached object
			 */
			saveDataExtractObject(session, dataExtractVO.getExtractId(),
					loggedUserId, organizationId);
			transaction.commit();
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("DataExtract", "putExtractVO",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
	}

	/**
	 * Runs the same staging-table query as getStagingTableColumnList, writes the full result to
	 * the file at the VO's filePath, then sends that path to the file server as XTRDE_DOWNLOAD
	 * under the extract name. The query and export run only when filePath is non-null, but the
	 * file-server call is made either way. Returns whether the export file was created, which is
	 * false when no path was given.
	 */
	public boolean executeForExportFile(DataExtractVO dataExtractVO)
			throws AppException, BusinessException {
		// Variables
		boolean isCreated = false;
		boolean isExecuted = false;
		boolean doesOrderByClauseAlreadyExists = false;
		boolean isOrderByClauseAvailable = false;
		String dynamicTableName = null;
		String query = null;
		String orderByClause = null;
		String selectClause = null;
		AppResultSet appResultSet = null;
		DataExtractExecutor dataExtractExecutor = null;
		Timestamp maxCdcColumnValue = null;
		ExtractVO extractVO = null;
		String localFilePath = null;
		AppExtractFileServer appExtractFileServer = null;

		try {

			appExtractFileServer = new AppExtractFileServer();
			// get the DataExtractVO from session
			extractVO = new DataExtractVO();
			extractVO = getDataExtractVO(dataExtractVO.getLoggedUserId(),
					dataExtractVO.getOrgId());
			/*
			 * check if the Order by clause alrady available in the query
			 */
			doesOrderByClauseAlreadyExists = ((DataExtractVO) extractVO)
					.getQuery().indexOf(" ORDER BY ") > -1;

			// get the select clause
			selectClause = ((DataExtractVO) extractVO).getSelectClause();
			// appResultSet starts as an empty DataObjectJDBCResultSet, so the finally block always
			// has an object to close. A successful query replaces it.
			appResultSet = new DataObjectJDBCResultSet();
			dataExtractExecutor = new DataExtractExecutor();

			// form the dynamic table name
			dynamicTableName = new StringBuilder("DE_").append(
					dataExtractVO.getDataMartId()).append("_").append(
					dataExtractVO.getExtractId()).toString();

			// form the query to execute the result set having all columns
			query = new StringBuilder("SELECT ").append(selectClause).append(
					" FROM ").append(dynamicTableName).toString();
			if (doesOrderByClauseAlreadyExists) {
				orderByClause = frameOrderByClauseWithDisplayName(
						dataExtractVO.getExtractId(), dataExtractVO
								.getOrgId());
			}
			isOrderByClauseAvailable = orderByClause != null
					&& !orderByClause.equals("");
			if (isOrderByClauseAvailable) {
				query = new StringBuilder(query).append(" ORDER BY ").append(
						orderByClause).toString();
			}
			// Execute the query
			if (dataExtractVO.getFilePath() != null) {
				dataExtractExecutor.establishConnection(dataExtractVO
						.getDataMartId(), dataExtractVO.getOrgId());
				// The cast requires the executor to return a JDBCResultSet. As in the grid path,
				// the query gets a null CDC value.
				appResultSet = (JDBCResultSet) dataExtractExecutor
						.executeQuery(query, maxCdcColumnValue);
				isExecuted = true;
			}
			if (isExecuted) {
				// create the file with query result
				isCreated = exportFiles(dataExtractVO.getFilePath(),
						appResultSet, "DATAEXTRACT");
			}

			/*
			 * Write to server
			 */
			System.out.println(new StringBuilder("localFilePath").append(
					dataExtractVO.getFilePath()).toString());
			// localFilePath is the same path used for the export, and is null when none was given.
			localFilePath = dataExtractVO.getFilePath();
			appExtractFileServer
					.writeFileInServer(dataExtractVO.getLoggedUserId(),
							dataExtractVO.getOrgId(), dataExtractVO
									.getExtractName(), "XTRDE_DOWNLOAD",
							localFilePath);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"executeQueryForExportFile", exception.getMessage(),
					exception);
		} finally {
			// Closing takes the organization id. Here the result set is closed after the export
			// has consumed it, whereas in getStagingTableColumnList it is left open for the
			// background writer.
			if (appResultSet != null) {
				appResultSet.close(dataExtractVO.getOrgId());
			}
		}
		return isCreated;
	}

	/**
	 * Looks up column definitions by extract and sprint name on the caller's session, which this
	 * method neither opens nor closes.
	 */
	public List<ExtractColumnVO> fetchExtractColumns(Session session,
			String extractName, String sprintName) throws AppException {

		// variables
		List<ExtractColumnVO> extractColumnVOList = null;
		DataExtractDAO dataExtractDAO = null;
		try {
			dataExtractDAO = new DataExtractDAO();

			// Process the requested data to populate VO
			extractColumnVOList = dataExtractDAO
					.fetchDataExtractColumns(session, extractName, sprintName);
			return extractColumnVOList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"fetchExtractColumns", exception.getMessage(), exception);
		}
	}

	/**
	 * Lists the extracts returned for the user, either templates or adaptors depending on
	 * isTemplate, with each row's sharing details. It converts them to VOs that carry a computed
	 * canExecute flag. An empty DAO result gives an empty list.
	 */
	public List<DataExtractVO> fetchAll(int loggedUserId, int organizationId,
			String isTemplate) throws AppException {
		// Variables
		DataExtractDAO dataExtractDAO = null;
		List<DataExtractVO> dataExtractVOList = null;
		List<Map<?, ?>> dataExtractListWithPriviledgeDetails = null;

		try {
			dataExtractDAO = new DataExtractDAO();
			dataExtractVOList = new ArrayList<DataExtractVO>();

			// get datasource list details from DB
			dataExtractListWithPriviledgeDetails = dataExtractDAO.fetch(
					loggedUserId, organizationId, isTemplate);
			/*
			 * process the Map having details from DB and convert it to VO
			 */
			dataExtractVOList = getDataExtractVOList(
					dataExtractListWithPriviledgeDetails, organizationId,
					isTemplate);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll",
					exception.getMessage(), exception);
		}
		return dataExtractVOList;
	}

	/**
	 * This method will process the input map with all details from DB and
	 * return the List of VO
	 * 
	 * @param dataExtractListWithPriviledgeDetails
	 *            - MapList with details
	 * @param organizationId
	 *            - Organization Id
	 * @param isTemplate
	 *            - "Y" when the records are templates
	 * @return dataExtractVOList - list of VO
	 * @throws AppException
	 */
	private List<DataExtractVO> getDataExtractVOList(
			List<Map<?, ?>> dataExtractListWithPriviledgeDetails,
			int organizationId, String isTemplate) throws AppException {
		// variables
		List<DataExtractVO> dataExtractVOList = null;
		Map<String, String> recordLevelPrivilege = null;
		ExtractVO extractVO = null;
		Long lastModifiedOn = null;
		String objectName = null;
		String canExecute = null;

		try {
			dataExtractVOList = new ArrayList<DataExtractVO>();
			// Each key read with toString or parseInt must be present and non-null, or the whole
			// listing fails as AppException. LAST_MODIFIED_ON must hold a whole number, such as
			// 42, because a null value becomes the string "null" and parseLong rejects it.
			for (Map<?, ?> dataExtractWithPrivilege : dataExtractListWithPriviledgeDetails) {

				// Frame the VO
				extractVO = new DataExtractVO();
				extractVO.setDisplayName(dataExtractWithPrivilege.get(
						"DISPLAY_NAME").toString());
				extractVO.setIsActive(dataExtractWithPrivilege.get("IS_ACTIVE")
						.toString());
				((DataExtractVO) extractVO)
						.setDataRefreshStatus(dataExtractWithPrivilege.get(
								"DATA_REFRESH_STATUS").toString());
				extractVO.setSprintName(dataExtractWithPrivilege.get(
						"SPRINT_NAME").toString());
				extractVO.setExtractId(Integer.parseInt(dataExtractWithPrivilege
						.get("EXTRACT_ID").toString()));
				extractVO.setExtractionMode(dataExtractWithPrivilege.get(
						"EXTRACTION_MODE").toString());
				((DataExtractVO) extractVO)
						.setIsCompiled(dataExtractWithPrivilege.get(
								"IS_COMPILED").toString());
				lastModifiedOn = Long.parseLong(String
						.valueOf(dataExtractWithPrivilege.get("LAST_MODIFIED_ON")));
				((DataExtractVO) extractVO)
						.setIsTemplate(dataExtractWithPrivilege.get(
								"IS_TEMPLATE").toString());
				// The template id is optional: a missing, null or non-numeric
				// DATA_EXTRACT_TEMPLATE_ID falls into the inner catch and becomes 0.
				extractVO.setLastModifiedOn(new AppTimestamp(lastModifiedOn));
				// Set the templateId
				try {
					((DataExtractVO) extractVO)
							.setDataExtractTemplateId(Integer
									.parseInt(dataExtractWithPrivilege.get(
											"DATA_EXTRACT_TEMPLATE_ID")
											.toString()));
				} catch (Exception exception) {
					((DataExtractVO) extractVO).setDataExtractTemplateId(0);
				}
				// The privilege VO is built from the same row map. Its object-level and
				// record-level private privilege strings are combined into a map whose EXECUTE
				// entry sets canExecute, with null or empty treated as "N". The object name
				// follows the isTemplate argument, not the row's IS_TEMPLATE value.
				extractVO
						.setRecordPrivilegeVO(RecordSharingUtil
								.getRecordPrivilegeVO(dataExtractWithPrivilege));

				// This is to find the object name to get the privilege
				if (isTemplate.equals("Y")) {
					objectName = "XTR_DATA_EXTRACT_TEMPLATES";
				} else {
					objectName = "XTR_DATA_EXTRACT_ADAPTORS";
				}
				recordLevelPrivilege = RecordSharingUtil.getRecordPrivatePrivilegeMap(
						objectName,
						extractVO.getRecordPrivilegeVO().getObjlpPrivatePrivilege(),
						extractVO.getRecordPrivilegeVO().getReclpPrivatePrivilege(),
						organizationId);
				canExecute = recordLevelPrivilege.get("EXECUTE");
				if (canExecute == null || "".equals(canExecute)) {
					canExecute = "N";
				}
				extractVO.setCanExecute(canExecute);
				dataExtractVOList.add((DataExtractVO) extractVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtract",
					"getDataExtractVOList", exception.getMessage(), exception);
		}
		return dataExtractVOList;
	}

	/**
	 * Delegates to AppExtractFileServerUtil with the extract name, row count and user profile,
	 * tagged "DE" for data extracts. Any exception caught here is rewrapped in a new AppException
	 * from this class.
	 */
	public void readFileFromLocal(DataExtractVO dataExtractVO, int rowCount,
			UserProfileVO userProfileVO) throws AppException {

		AppExtractFileServerUtil appExtractFileServerUtil = null;
		try {
			appExtractFileServerUtil = new AppExtractFileServerUtil();
			appExtractFileServerUtil.readFileFromLocal(dataExtractVO
					.getExtractName(), rowCount, userProfileVO, "DE");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"readFileFromLocal", exception.getMessage(), exception);
		}

	}

	/**
	 * Returns the file bytes the util frames from the extract name, the loop index, the VO's
	 * extracted-record count and the "DE" tag. The VO must be a DataExtractVO for the cast.
	 */
	public byte[] frameFileName(ExtractVO extractVO, int loopIndex,
			UserProfileVO userProfileVO) throws AppException {
		byte[] fileData = null;
		int noOfRecords = 0;
		AppExtractFileServerUtil appExtractFileServerUtil = null;
		try {

			// frame file name and get the file data
			appExtractFileServerUtil = new AppExtractFileServerUtil();
			noOfRecords = ((DataExtractVO) extractVO)
					.getNumberOfRecordsExtracted();
			fileData = appExtractFileServerUtil.frameFileName(extractVO
					.getExtractName(), loopIndex, userProfileVO, "DE",
					noOfRecords);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameFileName",
					exception.getMessage(), exception);
		}
		return fileData;
	}

	/**
	 * Fetches the stored file for the extract name and user under the "XTRDE" tag. This tag
	 * differs from the "XTRDE_DOWNLOAD" type that executeForExportFile passes when writing.
	 */
	public byte[] getFileFromServer(String extractName,
			UserProfileVO userProfileVO) throws AppException {
		byte[] fileData = null;
		AppExtractFileServerUtil appExtractFileServerUtil = null;
		try {
			appExtractFileServerUtil = new AppExtractFileServerUtil();
			fileData = appExtractFileServerUtil.getFileFromServer(extractName,
					userProfileVO, "XTRDE");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"getFileFromServer", exception.getMessage(), exception);
		}
		return fileData;
	}

	public AppVO fetch(int id, int organizationId, String type)
			throws AppException {
		// No implementation
		return null;
	}

	public List<ExtractVO> fetchAll(int appConnectionId, String extractType,
			int loggedUserId, int orgId) throws AppException {
		// No implementation
		return null;
	}

	public AppVO fetch(int extractId) throws AppException {
		// No implementation
		return null;
	}

	public List<AppVO> fetchAll() throws AppException {
		// No implementation
		return null;
	}

	public List<EndpointExtractMapVO> fetchAssignedConnection(
			UserProfileVO userProfileVO) throws AppException, BusinessException {
		// No implementation
		return null;
	}

	public ExtractContract getRetrieveExtractContract(String extractType,
			UserProfileVO userProfileVO) throws AppException {
		// No implementation
		return null;
	}

	public ExtractVO getRetrieveExtractVO(String extractType)
			throws AppException {
		// No implementation
		return null;
	}

	public ObjectDataVersionInfoVO getLockCode(String dataObjectGUID, int orgId)
			throws AppException {
		// No implementation
		return null;
	}

	/**
	 * Locks the extract held in the per-user store under XTR_EXTRACTS, by its GUID, for the given
	 * user, using the caller's session. save calls it before writing an existing extract and after
	 * writing a new one. A BusinessException from the lock passes through unchanged.
	 */
	public void genericValidation(Session session, int loggedUserId, int orgId)
			throws AppException, BusinessException {

		// Variables
		ExtractVO extractVO = null;
		ObjectDataLockingContract objectDataLockingContract = null;

		try {
			objectDataLockingContract = new ObjectDataLocking();
			extractVO = getDataExtractVO(loggedUserId, orgId);

			// Lock the object for the particular user
			objectDataLockingContract.lock(session, "XTR_EXTRACTS".toString(),
					extractVO.getGUID(), loggedUserId, orgId);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtract", "genericValidation",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Returns null without saving anything; no method in this class calls this session-based
	 * overload.
	 */
	@Override
	public AppVO save(Session session, AppVO appVO) throws AppException,
			BusinessException {
		return null;
	}

	/**
	 * Always returns false, whatever table, key or object name is passed.
	 */
	public boolean isUserInputAvailable(String tableName, String primaryKeyName,
			String primaryKeyValue, int organizationId, String pfmObjectName)
			throws AppException {
		return false;
	}

	public List<ExtractColumnVO> fetchExtractColumns(int extractId, int orgId)
			throws AppException {
		// No implementation
		return null;
	}

}
