/*
 * Moves a SQL extract between environments through the portation framework. Export loads one
 * extract by id, copies it into a SQLExtractVO, adds version and lock details, and files it in the
 * caller's consolidated map under a PortationExportVO that carries editable sprint, connection and
 * display-name parameters. Import reads that payload back, applies the user's new parameter
 * values, looks for an extract with the same name and sprint, checks the names, clears ids and
 * entered values, and saves through SQLExtract. Import matches the parameter names that export
 * writes ("sprintName", "appConnectionName", "displayName"), so both sides must change together.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appextract.dbms.contract.ExtractContract;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.enumeration.ExtractTypeEnum;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Implements Portable for SQL extracts. It keeps no fields, so each call builds its own DAOs and
 * helpers and shares nothing between calls.
 */
public class SQLExtractPortation implements Portable {

	/**
	 * Adds one extract, identified by objectDataId, to consolidatedMap and returns that same map.
	 * The value stored is a HashMap from extract name to the extract VO, so the payload carries
	 * the whole extract and not just its id. DAO or bean-copy failures other than AppException are
	 * wrapped in an AppException that names doExport.
	 */
	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, int objectDataId, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {
		// These defaults reach the export VO when no version record exists: version "0", empty
		// directory path and lock user, lock user id 0, and not locked ("N").
		int connectionId = 0;
		int lockedBy = 0;
		String GUID = null;
		String objectName = null;
		String lockedByUser = "";
		String versionNumber = "0";
		String directiryPath = "";
		String extractName = null;
		String displayName = null;
		String connectionName = null;
		String sprintName = null;
		String isLocked = "N";
		PortationExportVO portationExportVO = null;
		List<ParameterVO> parameterVOList = null;
		List<ParameterVO> commonParameterVOList = null;
		ExtractDAO sqlExtractDAO = null;
		ExtractEO extractEO = null;
		ExtractVO extractVO = null;
		SQLExtractVO sqlExtractVO = null;
		ObjectDataVersionInfoVO versioningVO = null;
		ObjectDataLockingContract objectDataLocking = null;
		HashMap<String, ExtractVO> extractMap = null;
		try {
			portationExportVO = new PortationExportVO();
			parameterVOList = new ArrayList<ParameterVO>();
			commonParameterVOList = new ArrayList<ParameterVO>();
			sqlExtractDAO = new ExtractDAO();
			extractEO = new ExtractEO();
			extractVO = new ExtractVO();
			sqlExtractVO = new SQLExtractVO();
			objectDataLocking = new ObjectDataLocking();
			extractMap = new HashMap<String, ExtractVO>();
			objectName = "XTR_EXTRACTS";
			// The entity is loaded by primary key, and its properties are then copied onto a new
			// SQLExtractVO; the cast relies on populateEOToVO returning the VO it was given.
			extractEO = sqlExtractDAO.getExtractDetails(session, objectDataId);
			extractVO = (SQLExtractVO) new SpringBeanUtils().populateEOToVO(extractEO, sqlExtractVO);
			extractMap.put(extractVO.getExtractName(), extractVO);
			sprintName = extractVO.getSprintName();
			GUID = extractVO.getGUID();
			extractName = extractVO.getExtractName();
			displayName = extractVO.getDisplayName();
			connectionName = extractVO.getAppConnectionName();
			connectionId = extractVO.getAppConnectionId();
			portationExportVO.setObjectDisplayName("SQL Extract");
			portationExportVO.setObjectName(objectName);
			portationExportVO.setObjectDataId(objectDataId);
			portationExportVO.setObjectDataGUID(GUID);
			portationExportVO.setObjectDataName(extractName);
			portationExportVO.setObjectDataDisplayName(displayName);
			portationExportVO.setSprintName(sprintName);
			// Version and lock details are looked up by the extract's GUID, not by its numeric id.
			versioningVO = (ObjectDataVersionInfoVO) objectDataLocking.getObjectVersionInfo(session, extractVO.getGUID());
			if (versioningVO != null) {
				versionNumber = versioningVO.getVersionNumber();
				directiryPath = versioningVO.getDirectoryPath();
				lockedByUser = versioningVO.getLockedByUser();
				lockedBy = versioningVO.getLockedBy();
				isLocked = versioningVO.getIsLocked();
			}
			portationExportVO.setVersionNo(versionNumber);
			portationExportVO.setVersionedDirPath(directiryPath);
			portationExportVO.setLockedByUsername(lockedByUser);
			portationExportVO.setLockedByUserId(lockedBy);
			portationExportVO.setIsLocked(isLocked);
			// The full list offers sprint (index 1), connection (index 2) and display name (index
			// 3) for editing. The common list, built next, repeats only the first two.
			parameterVOList = this.formParameterVOList(objectDataId, extractName, displayName, connectionName, connectionId,sprintName);
			portationExportVO.setParameterVOList(parameterVOList);
			commonParameterVOList = this.formCommonParameterVOList(connectionName, connectionId,sprintName);
			portationExportVO.setCommonParameterVOList(commonParameterVOList);
			// If an equal key is already in the map, the earlier entry stays and this extract's
			// payload is dropped; what counts as equal is defined by PortationExportVO.
			if (!consolidatedMap.containsKey(portationExportVO)) {
				consolidatedMap.put(portationExportVO, extractMap);
			}
			return consolidatedMap;
		} catch (AppException appEx) {
			throw appEx;
		} catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "doExport", ex.getMessage(), ex);
		}
	}

	/**
	 * Builds the three per-extract parameters in index order. extractId is passed on to
	 * formDisplayParameterVO, whose body leaves it unused.
	 */
	private List<ParameterVO> formParameterVOList(int extractId, String extractName, String displayName, String connectionName, int connectionId,String sprintName) throws AppException {
		ParameterVO parameterVO = null;
		List<ParameterVO> parameterVOList = null;
		try {
			parameterVOList = new ArrayList<ParameterVO>();
			/* SPRINT NAME */
			parameterVO = new ParameterVO();
			parameterVO = this.formSprintNameParameterVO(sprintName);
			parameterVOList.add(parameterVO);
			/* CONNECTION_NAME */
			parameterVO = new ParameterVO();
			parameterVO = this.formConnectionParameterVO(connectionName, connectionId);
			parameterVOList.add(parameterVO);
			/* Display_NAME */
			parameterVO = new ParameterVO();
			parameterVO = this.formDisplayParameterVO(extractId, displayName);
			parameterVOList.add(parameterVO);
			return parameterVOList;
		} catch (AppException appEx) {
			throw appEx;
		} catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "formParameterVOList", ex.getMessage(), ex);
		}
	}

	/**
	 * Sprint parameter, index 1 and mandatory. Both its value and its label hold the sprint name,
	 * and import reads the label when it applies a new sprint.
	 */
	public ParameterVO formSprintNameParameterVO(String sprintName) throws AppException {
		ParameterVO parameterVO = null;
		try {
			parameterVO = new ParameterVO();
			parameterVO.setParameterName("sprintName");
			parameterVO.setParameterDisplayName("Sprint Name");
			parameterVO.setParameterValue(sprintName);
			parameterVO.setParameterValueLabel(sprintName);
			parameterVO.setDataType(DataTypeEnum.String);
			parameterVO.setIsMandatory("Y");
			parameterVO.setParameterIndex(1);
			parameterVO.setValueSetName("PORTATION_SPRINT_POPUP");
			return parameterVO;
		} catch (Exception ex) {
			throw new AppException("LoaderPortation", "formExportParameterVO", ex.getMessage(), ex);
		}
	}

	/**
	 * Connection parameter, index 2. The value holds the numeric connection id and the label holds
	 * the name. Import parses the value back to an int with Integer.parseInt, so whatever fills
	 * this value must print as a plain integer.
	 */
	private ParameterVO formConnectionParameterVO(String connectionName, int connectionId) throws AppException {
		ParameterVO parameterVO = null;
		try {
			parameterVO = new ParameterVO();
			parameterVO.setParameterName("appConnectionName");
			parameterVO.setParameterDisplayName("Connection Name");
			parameterVO.setParameterIndex(2);
			parameterVO.setIsMandatory("Y");
			parameterVO.setDataType(DataTypeEnum.String);
			parameterVO.setValueSetName("PORTATION_CONNECTION_POPUP");
			parameterVO.setParameterValue(connectionId);
			parameterVO.setParameterValueLabel(connectionName);
			return parameterVO;
		} catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "formConnectionParameterVO", ex.getMessage(), ex);
		}
	}

	/**
	 * Display-name parameter, index 3. Value and label are both the display name. Unlike the other
	 * two, it has no value set, so the user types it in rather than choosing it from a list.
	 */
	private ParameterVO formDisplayParameterVO(int extractId, String displayName) throws AppException {
		ParameterVO parameterVO = null;
		try {
			parameterVO = new ParameterVO();
			parameterVO.setParameterName("displayName");
			parameterVO.setParameterDisplayName("Display Name");
			parameterVO.setParameterIndex(3);
			parameterVO.setIsMandatory("Y");
			parameterVO.setDataType(DataTypeEnum.String);
			parameterVO.setParameterValue(displayName);
			parameterVO.setParameterValueLabel(displayName);
			return parameterVO;
		} catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "formDataObjectDisplayParameterVO", ex.getMessage(), ex);
		}
	}

	/**
	 * Parameters shared by every object in a portation run: sprint and connection, built by the
	 * same helpers and so with the same indexes as the per-extract list.
	 */
	private List<ParameterVO> formCommonParameterVOList(String connectionName, int connectionId,String sprintName) throws AppException {
		ParameterVO parameterVO = null;
		List<ParameterVO> commonParameterVOList = null;
		try {
			commonParameterVOList = new ArrayList<ParameterVO>();
			/* SPRINTNAME */
			parameterVO = new ParameterVO();
			parameterVO = this.formSprintNameParameterVO(sprintName);
			commonParameterVOList.add(parameterVO);
			/* connectionName */
			parameterVO = new ParameterVO();
			parameterVO = this.formConnectionParameterVO(connectionName, connectionId);
			commonParameterVOList.add(parameterVO);
			return commonParameterVOList;
		} catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "formCommonParameterVOList", ex.getMessage(), ex);
		}
	}

	/**
	 * Rebuilds and saves one extract from the payload that export made, then returns
	 * portationImportVO with the saved extract's id and GUID. BusinessException from validation
	 * passes through unchanged, so its message list reaches the caller. Any other failure that is
	 * not an AppException, such as a parse error, becomes an AppException that names doImport.
	 */
	@Override
	public PortationImportVO doImport(Session session, Object versionedObject, PortationImportVO portationImportVO, List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, UserProfileVO userProfileVO) throws AppException, BusinessException {
		boolean isExtractAlreadyExists = false;
		int appConnectionId = 0;
		String endpointName = null;
		Map<ParameterVO, ParameterVO> parameterMap = null;
		ParameterVO parameterVOOldValue = null;
		ParameterVO parameterVONewValue = null;
		Map<String, Object> objectMap = null;
		AppConnectionDAO connectionDao = null;
		Object obj = null;
		ExtractVO unVersionedSQLExtractVO = null;
		ExtractEO sqlExtractEO = null;
		try {
			connectionDao = new AppConnectionDAO();
			objectMap = (Map<String, Object>) versionedObject;
			if (objectMap != null && objectMap.size() > 0) {
				// Only the value reached last is kept. With the single-entry map that export
				// builds, that value is the one extract VO.
				for (String key : objectMap.keySet()) {
					obj = objectMap.get(key);
				}
			}
			unVersionedSQLExtractVO = (ExtractVO) obj;
			parameterMap = portationImportVO.getParameterMap();
			// A new value is applied only when the old and new entries have the same parameter
			// name and that name is one of the three known names; all other entries are ignored.
			// If no connection entry matches, appConnectionId stays 0, and 0 is then passed to
			// save and to the name check.
			for (Map.Entry<ParameterVO, ParameterVO> paramEntry : parameterMap.entrySet()) {
				parameterVOOldValue = paramEntry.getKey();
				parameterVONewValue = paramEntry.getValue();
				if (parameterVOOldValue.getParameterName().equals("appConnectionName") && parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {
					unVersionedSQLExtractVO.setAppConnectionName(parameterVONewValue.getParameterValueLabel());
					// Example: a new value of 42 sets connection id 42. The endpoint name is then
					// fetched for connection 42 within the user's organisation and stored on the
					// extract with it.
					appConnectionId = Integer.parseInt(parameterVONewValue.getParameterValue().toString());
					endpointName = connectionDao.fetchEndpointName(appConnectionId, userProfileVO.getOrgId());
					unVersionedSQLExtractVO.setEndPointName(endpointName);
					unVersionedSQLExtractVO.setAppConnectionId(appConnectionId);
				} else if (parameterVOOldValue.getParameterName().equals("displayName") && parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {
					unVersionedSQLExtractVO.setDisplayName(parameterVONewValue.getParameterValueLabel());
				} else if (parameterVOOldValue.getParameterName().equals("sprintName") && parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {
					unVersionedSQLExtractVO.setSprintName(parameterVONewValue.getParameterValueLabel());
				}
			}
			// The lookup is by extract name together with the sprint, which by this point may
			// already be the new sprint chosen by the user. An extract counts as existing only
			// when an entity comes back with a positive id.
			sqlExtractEO = this.isExtractAlreadyExists(session, unVersionedSQLExtractVO.getExtractName(), unVersionedSQLExtractVO.getSprintName());
			if (sqlExtractEO != null && sqlExtractEO.getExtractId() > 0) {
				isExtractAlreadyExists = true;
			}
			portationImportVO = this.save(session, unVersionedSQLExtractVO, appConnectionId, portationImportVO, userProfileVO, isExtractAlreadyExists, sqlExtractEO);
			return portationImportVO;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appExcpetion) {
			throw appExcpetion;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doImport", exception.getMessage(), exception);
		}
	}

	/**
	 * Despite its name, this returns the matching entity, or whatever fetchExtractDetails returns
	 * when nothing matches, rather than a boolean; the caller makes that decision.
	 */
	private ExtractEO isExtractAlreadyExists(Session session, String extractName, String sprintName) throws AppException {
		ExtractEO sqlExtractEO = null;
		ExtractDAO sqlExtractDAO = null;
		try {
			sqlExtractDAO = new ExtractDAO();
			sqlExtractEO = sqlExtractDAO.fetchExtractDetails(session, extractName, sprintName);
			return sqlExtractEO;
		} catch (AppException appEx) {
			throw appEx;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isExtractAlreadyExists", exception.getMessage(), exception);
		}
	}

	/**
	 * The order matters. First identity is set, so an existing extract is updated under its own
	 * GUID and id, while a new one gets a null GUID and id 0. Then org and user are stamped, names
	 * are checked, the query is validated, ids and values are cleared, and finally the extract is
	 * saved. A validation failure stops everything before SQLExtract.save runs.
	 */
	private PortationImportVO save(Session session, ExtractVO unVersionedExtractVO, int appConnectionId, PortationImportVO portationImportVO, UserProfileVO userProfileVO, boolean isExtractId, ExtractEO sqlExtractEO) throws AppException, BusinessException {
		ExtractContract sqlExtractBusiness = null;
		AppVO appVO = null;
		ExtractVO sqlExtractVO = null;
		Extract sqlExtractBO = null;
		try {
			sqlExtractBusiness = new SQLExtract();
			sqlExtractBO = new Extract();
			if (isExtractId) {
				unVersionedExtractVO.setGUID(sqlExtractEO.getGUID());
				unVersionedExtractVO.setExtractId(sqlExtractEO.getExtractId());
			} else {
				unVersionedExtractVO.setGUID(null);
				unVersionedExtractVO.setExtractId(0);
			}
			unVersionedExtractVO.setOrgId(userProfileVO.getOrgId());
			unVersionedExtractVO.setLoggedUserId(userProfileVO.getLoggedUserId());
			this.validateExtractAndDisplayName(session, unVersionedExtractVO, appConnectionId);
			// The query check runs before removeUserInputValues, so it sees the input parameters
			// still holding their imported values.
			sqlExtractBO.queryValidation(unVersionedExtractVO);
			// Input parameters keep their definitions but lose their ids, their link to the source
			// extract and any entered values, so the saved extract receives fresh parameter rows
			// with no values from the source system; its columns get fresh rows too.
			unVersionedExtractVO = this.removeUserInputValues(unVersionedExtractVO);
			// The VO returned by SQLExtract.save is the source of the id and GUID that are
			// reported back. For a new extract, these are the only place the new identity becomes
			// known.
			appVO = sqlExtractBusiness.save(session, (AppVO)unVersionedExtractVO);
			sqlExtractVO = (ExtractVO) appVO;
			portationImportVO.setObjectDataId(sqlExtractVO.getExtractId());
			portationImportVO.setObjectDataGUID(sqlExtractVO.getGUID());
			return portationImportVO;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appEx) {
			throw appEx;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doImport", exception.getMessage(), exception);
		}
	}

	/**
	 * Changes the given VO in place and returns that same instance. Any failure, including a null
	 * column list, is wrapped in an AppException.
	 */
	private ExtractVO removeUserInputValues(ExtractVO unVersionedSQLExtractVO) throws AppException {
		List<InputParameterVO> inputParameterList = null;
		Iterator<InputParameterVO> iterator = null;
		try {
			inputParameterList = unVersionedSQLExtractVO.getInputParameterList();
			// The input parameter list must be non-null; an empty list leaves the parameters
			// unchanged.
			iterator = inputParameterList.iterator();
			while (iterator.hasNext()) {
				InputParameterVO inputParameter = iterator.next();
				// Setting both ids to 0 unlinks each input parameter from the source extract's
				// rows.
				inputParameter.setExtractId(0);
				inputParameter.setInputParameterId(0);
				inputParameter.setParameterValue(null);
			}
			// Columns too lose their ids and their link to the source extract.
			for (ExtractColumnVO extractColumnVO : unVersionedSQLExtractVO.getExtractColumnList()) {
				extractColumnVO.setExtractId(0);
				extractColumnVO.setExtractColumnId(0);
			}
			return unVersionedSQLExtractVO;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "removeUserInputValue", exception.getMessage(), exception);
		}
	}
	/**
	 * Gathers every name conflict into one BusinessException, so the user sees all of them at once
	 * instead of only the first. The first check runs only for a new extract (id 0). The second
	 * runs in every case, with the extract's current id.
	 */
	private void validateExtractAndDisplayName(Session session, ExtractVO unVersionedSQLExtractVO, int appConnectionId) throws AppException, BusinessException {
		boolean isAvailable = false;
		boolean isSQLExtractAvailable = false;
		int dbmsExtractId = 0;
		int orgId = 0;
		String extractName = "";
		String displayName = "";
		String tableName = "";
		String sprintName = "";
		MessageVO message = null;
		List<MessageVO> messageList = null;
		BusinessException businessException = null;
		ExtractEO extractEO = null;
		ExtractDAO sqlExtractDao = null;
		try {
			messageList = new ArrayList<MessageVO>();
			sqlExtractDao = new ExtractDAO();
			businessException = new BusinessException();
			extractName = unVersionedSQLExtractVO.getExtractName();
			displayName = unVersionedSQLExtractVO.getDisplayName();
			sprintName = unVersionedSQLExtractVO.getSprintName();
			dbmsExtractId = unVersionedSQLExtractVO.getExtractId();
			orgId = unVersionedSQLExtractVO.getOrgId();
			if (dbmsExtractId == 0) {
				extractEO = sqlExtractDao.fetchName(session, extractName, displayName, appConnectionId, dbmsExtractId, orgId, sprintName);
				if ((extractEO != null) && (extractEO.getExtractId() > 0)) {
					String extractType = extractEO.getExtractType();
					// The type-clash message APP4_0070 is raised only when the matching extract is
					// not of SQL type; a matching SQL extract does not trigger it.
					if (!extractType.equals(ExtractTypeEnum.SQL.toString())) {
						isSQLExtractAvailable = true;
						tableName = extractName;
					}
				}
			}
			if (isSQLExtractAvailable) {
				message = new MessageVO();
				message.setCode("APP4_0070");
				message.setArg1(tableName);
				message.setArg2(sprintName);
				message.setArg3(extractEO.getExtractType());
				message.setType(MessageType.ERROR);
				messageList.add(message);
			}
			// For a new extract this repeats the query with the same arguments. A non-SQL match
			// with a positive id therefore produces both APP4_0070 and APP4_0073. Any non-null
			// result adds APP4_0073 for the display name.
			extractEO = sqlExtractDao.fetchName(session, extractName, displayName, appConnectionId, dbmsExtractId, orgId, sprintName);
			if (extractEO != null) {
				message = new MessageVO();
				message.setCode("APP4_0073");
				message.setArg1(displayName);
				message.setType(MessageType.ERROR);
				messageList.add(message);
			}
			businessException.setMessageVOList(messageList);
			// messageList was never null, so this reduces to whether at least one conflict was
			// found. The exception then gets the general "key.message.Failed" message on top of
			// its detailed list.
			isAvailable = ((businessException.getMessageVOList() != null) && (businessException.getMessageVOList().size() > 0)) ? true : false;
			if (isAvailable) {
				message = new MessageVO();
				message.setMessage("key.message.Failed");
				message.setType(MessageType.ERROR);
				businessException.setMessageVO(message);
				throw businessException;
			}
		} catch (BusinessException businessEx) {
			throw businessEx;
		} catch (AppException appEx) {
			throw appEx;
		} catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "validateExtractAndDisplayName", ex.getMessage(), ex);
		}
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {
		return null;
	}
	public LinkedHashMap<PortationExportVO, Object> exportDependentObjects(Session session, Object parentObject, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {
		return null;
	}
	public ParameterVO formExportParameterVO(String parameterName, String parameterDisplayName, Object parameterValue, String parameterValueLabel, DataTypeEnum dataType, String isMandatory, int parameterIndex, String valueSetName) throws AppException {
		return null;
	}
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectTypeName, String sprintName, LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException, BusinessException {
		return null;
	}

}
