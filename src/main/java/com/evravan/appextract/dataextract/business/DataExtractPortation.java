/*
 * Carries a data extract definition from one environment to another, as one `Portable`
 * implementation among the object types handled by the portation module. Export loads the
 * extract's serialized map by id and queues its master extract and the data objects its joins use.
 * It then adds the extract itself to an insertion-ordered map, together with version and lock
 * details and the parameters a user may override. Import first applies those overrides and saves
 * the extract header. It then deletes and re-creates the child rows (joins, filters, columns,
 * sorts, user-input filters, master-detail reference), mapping each data object to its id in the
 * target. Inherited per-user, per-organization get/put helpers carry the working extract and its
 * child lists from one step to the next, ending with a compile.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.dataextract.dao.DataExtractColumnDAO;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.dao.DataExtractObjectDAO;
import com.evravan.appextract.dataextract.dao.DataExtractPortationDAO;
import com.evravan.appextract.dataextract.entity.DataExtractEO;
import com.evravan.appextract.dataextract.entity.DataExtractObjectEO;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterConditionVO;
import com.evravan.appextract.dataextract.vo.DataExtractFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractJoinVO;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appextract.dataextract.vo.DataExtractUserInputFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataextract.vo.MasterDetailRefConditionVO;
import com.evravan.appextract.dataextract.vo.MasterDetailReferenceVO;
import com.evravan.appextract.dataobject.business.DataObjectPortation;
import com.evravan.appextract.dataobject.dao.DataObjectColumnReferenceDAO;
import com.evravan.appextract.dataobject.dao.DataObjectCompositeReferenceDAO;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.entity.DataObjectEO;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.enumeration.ExtractTypeEnum;
import com.evravan.appextract.dbms.vo.ExtractVO;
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
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.ObjectUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Inherits the get/put helpers for the working extract, its child lists and
 * `saveDataExtractObject`. Those helpers are keyed by logged user and organization id, so one
 * import's steps must use the same pair throughout.
 */
public class DataExtractPortation extends DataExtractObject implements Portable {

	/**
	 * Exports one extract by id. Dependencies are written into `consolidatedMap` before the
	 * extract's own entry, so with the LinkedHashMap's insertion order, anything the extract needs
	 * comes earlier in iteration. Example: an extract joining objects A and B yields entries A, B,
	 * then the extract.
	 */
	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, int objectDataId,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {

		String objectName = null;
		String extractGUID = null;
		String extractName = null;
		String extractDisplayName = null;
		String connectionName = null;
		String sprintName = null;
		int connectionId = 0;
		PortationExportVO portationExportVO = null;
		HashMap<String, Object> dataExtractMap = null;
		List<ParameterVO> parameterVOList = null;
		List<ParameterVO> commonParameterVOList = null;
		DataExtractObjectEO dataExtractObjectEO = null;
		DataExtractObjectDAO dataExtractObjectDAO = null;
		ObjectUtils objectUtils = null;

		ExtractVO extractVO = null;

		ObjectDataLockingContract objectDataLockingContract = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		String versionNumber = "0";
		String directoryPath = "";
		String lockedByUser = "";
		int lockedBy = 0;
		String isLocked = "N";

		try {
			extractVO = new ExtractVO();
			portationExportVO = new PortationExportVO();
			parameterVOList = new ArrayList<>();
			commonParameterVOList = new ArrayList<>();
			objectUtils = new ObjectUtils();
			dataExtractObjectEO = new DataExtractObjectEO();
			dataExtractObjectDAO = new DataExtractObjectDAO();
			objectDataLockingContract = new ObjectDataLocking();

			// The object name written on the export entry, and the same name import code uses to
			// find extracts in the dependent list.
			objectName = "XTR_EXTRACTS";
			// The stored row holds the whole extract definition as one serialized byte array, read
			// by `getObject()` and rebuilt into a map on the next line.
			dataExtractObjectEO = dataExtractObjectDAO.getObject(session, objectDataId);
			// The map is keyed by strings. "DE_VO" holds the header, and the other keys
			// ("DE_JOIN_VO_LIST", "DE_MASTER_DET_REFERENCE_VO" and the list keys read by the inner
			// doImport) hold the child definitions. The same map becomes the exported payload.
			dataExtractMap = (HashMap<String, Object>) objectUtils.deserializeObjectFromArray(dataExtractObjectEO.getObject());
			extractVO = (ExtractVO) dataExtractMap.get("DE_VO");
			extractGUID = extractVO.getGUID();
			extractName= extractVO.getExtractName();
			extractDisplayName = extractVO.getDisplayName();
			connectionName = extractVO.getAppConnectionName();
			connectionId = extractVO.getAppConnectionId();
			sprintName = extractVO.getSprintName();
			portationExportVO.setSprintName(sprintName);
			portationExportVO.setObjectName(objectName);
			portationExportVO.setObjectDisplayName("Data Extract");
			portationExportVO.setObjectDataId(objectDataId);
			portationExportVO.setObjectDataGUID(extractGUID);
			portationExportVO.setObjectDataName(extractName);
			portationExportVO.setObjectDataDisplayName(extractDisplayName);
			// Version and lock details are looked up by GUID. When none exist, the defaults
			// declared above remain: version "0", empty path and user, user id 0, not locked "N".
			objectDataVersionInfoVO = (ObjectDataVersionInfoVO) objectDataLockingContract.getObjectVersionInfo(session, extractVO.getGUID());
			// A null result is a normal case for an extract that has never been versioned, so it
			// is not an error.
			if (objectDataVersionInfoVO != null) {
				versionNumber = objectDataVersionInfoVO.getVersionNumber();
				directoryPath = objectDataVersionInfoVO.getDirectoryPath();
				lockedByUser = objectDataVersionInfoVO.getLockedByUser();
				lockedBy = objectDataVersionInfoVO.getLockedBy();
				isLocked = objectDataVersionInfoVO.getIsLocked();
			}
			portationExportVO.setVersionNo(versionNumber);
			portationExportVO.setVersionedDirPath(directoryPath);
			portationExportVO.setLockedByUsername(lockedByUser);
			portationExportVO.setLockedByUserId(lockedBy);
			portationExportVO.setIsLocked(isLocked);

			// Runs before this extract's own put, which places master extracts and joined data
			// objects ahead of it in the ordered map. The returned map replaces the local
			// reference.
			consolidatedMap = exportDependentObjects(session, dataExtractMap, consolidatedMap);

			// Per-object parameters for this extract: sprint, connection and display name, in that
			// order (indexes 1 to 3).
			parameterVOList = formParameterVOList(objectDataId, extractDisplayName, connectionName, connectionId, sprintName);
			portationExportVO.setParameterVOList(parameterVOList);

			// The shared parameters (sprint and connection) only, without the display name. These
			// are the values that can apply across the whole export rather than to this one
			// extract.
			commonParameterVOList = formCommonParameterVOList(connectionName, connectionId, sprintName);
			portationExportVO.setCommonParameterVOList(commonParameterVOList);

			// An extract reached a second time, for example as the master of two detail extracts,
			// keeps its first entry and position. The check depends on how PortationExportVO
			// defines equality.
			if (!consolidatedMap.containsKey(portationExportVO)) {
				consolidatedMap.put(portationExportVO, dataExtractMap);
			}

			return consolidatedMap;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "doExport", pExp.getMessage(), pExp);
		}
	}
	
	
	/**
	 * Queues everything an extract depends on before the extract itself. First comes the master
	 * extract of a master-detail reference, exported recursively through a fresh
	 * DataExtractPortation. Then come the data object on the "from" side of every join, then every
	 * non-null "to" side. Data objects are handed to DataObjectPortation.
	 */
	public LinkedHashMap<PortationExportVO, Object> exportDependentObjects(Session session, Object parentObject,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {

		int masterExtractId = 0;
		HashMap<String, Object> referringMap = null;
		List<DataExtractJoinVO> dataExtractJoinList = null;
		Portable portable = null;
		MasterDetailReferenceVO masterDetailReferenceVO = null;
		String joinFromDataObjectName = null;
		String joinToDataObjectName = null;

		try {
			referringMap = new HashMap<>();
			masterDetailReferenceVO = new MasterDetailReferenceVO();
			dataExtractJoinList = new ArrayList<>();
			// The parent is the deserialized extract map built in the id-based doExport; any other
			// type fails the cast and is wrapped as an AppException below.
			referringMap = (HashMap<String, Object>) parentObject;
			masterDetailReferenceVO = (MasterDetailReferenceVO) referringMap.get("DE_MASTER_DET_REFERENCE_VO");

			// No master-detail entry, or a master id of 0 or less, means the extract has no
			// master, and nothing is exported for it.
			if (masterDetailReferenceVO != null) {
				if (masterDetailReferenceVO.getMasterExtractId() > 0) {
					portable = new DataExtractPortation();
					masterExtractId = masterDetailReferenceVO.getMasterExtractId();
					consolidatedMap = portable.doExport(session, masterExtractId, consolidatedMap);
				}
			}
			// Absent joins (null) skip both loops. The extract then contributes no data objects,
			// only itself.
			dataExtractJoinList = (List<DataExtractJoinVO>) referringMap.get("DE_JOIN_VO_LIST");

			if (dataExtractJoinList != null) {
				// From-side objects are all queued first, in join order, before any to-side
				// object. The later ordering of entries depends on this two-pass split.
				for (int i = 0; i < dataExtractJoinList.size(); i++) {
					portable = new DataObjectPortation();

					joinFromDataObjectName = dataExtractJoinList.get(i).getJoinFromObjectName();
					// A probe key with only the object name and data object name set, used to skip
					// a data object that an earlier join or extract already queued. Whether it
					// matches depends on PortationExportVO's equality.
					PortationExportVO tempPortationExportVO = new PortationExportVO();
					tempPortationExportVO.setObjectName("XTR_DATA_OBJECTS");
					tempPortationExportVO.setObjectDataName(joinFromDataObjectName);
					if (!consolidatedMap.containsKey(tempPortationExportVO)) {
						consolidatedMap = portable.doExport(session, dataExtractJoinList.get(i).getJoinFromDataObjectId(), consolidatedMap);
					}
				}

				// To-side pass. The first join of an extract may have no target, so a null target
				// name is skipped rather than exported.
				for (int i = 0; i < dataExtractJoinList.size(); i++) {
					portable = new DataObjectPortation();

					joinToDataObjectName = dataExtractJoinList.get(i).getJoinToObjectName();
					// Only the to-side name is checked for null. The from-side pass above exports
					// every join's source unconditionally, apart from the containsKey check.
					if (joinToDataObjectName != null) {
						PortationExportVO tempPortationExportVO = new PortationExportVO();
						tempPortationExportVO.setObjectName("XTR_DATA_OBJECTS");
						tempPortationExportVO.setObjectDataName(joinToDataObjectName);
						if (!consolidatedMap.containsKey(tempPortationExportVO)) {
							consolidatedMap = portable.doExport(session, dataExtractJoinList.get(i).getJoinToDataObjectId(), consolidatedMap);
						}
					}
				}

			}
			return consolidatedMap;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "exportDependentObjects", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Exports an extract found by its name alone. The DAO's first column must be the extract id,
	 * and the map passed in is returned.
	 */
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {
		int objectDataId = 0;
		Object[] dataExtractList = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		try {
			dataExtractPortationDAO = new DataExtractPortationDAO();
			// Only the first row's first value is used. When several extracts share the name, the
			// query's row order decides which one is exported.
			dataExtractList = dataExtractPortationDAO.fetch(session, objectDataName);
			// The id is parsed from its text form, so a numeric type of any width (for example a
			// BigDecimal 42) becomes int 42.
			objectDataId = Integer.parseInt(dataExtractList[0].toString());
			// The returned map is not assigned here; the method returns the reference it was
			// given.
			doExport(session, objectDataId, consolidatedMap);
			return consolidatedMap;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "doExport", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Builds the two parameters an export shares across objects: sprint (index 1) and connection
	 * (index 2). The display name is left out because it belongs to one extract.
	 */
	private List<ParameterVO> formCommonParameterVOList(String connectionName, int connectionId, String sprintName)
			throws AppException {
		ParameterVO parameterVO = null;
		List<ParameterVO> commonParameterVOList = null;
		try {
			commonParameterVOList = new ArrayList<>();

			parameterVO = new ParameterVO();
			parameterVO = formSprintNameParameterVO(sprintName);
			commonParameterVOList.add(parameterVO);

			parameterVO = new ParameterVO();
			parameterVO = formConnectionParameterVO(connectionName, connectionId);
			commonParameterVOList.add(parameterVO);

			return commonParameterVOList;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "formCommonParameterVOList", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Builds the three overridable parameters of one extract. Their parameter names ("sprintName",
	 * "appConnectionName", "displayName") are the exact strings doImport matches to apply the new
	 * values, so they must stay in step. The extractId argument is not placed into any parameter.
	 */
	private List<ParameterVO> formParameterVOList(int extractId, String extractDisplayName, String connectionName,
			int connectionId, String sprintName) throws AppException {
		ParameterVO parameterVO = null;
		List<ParameterVO> parameterVOList = null;
		try {
			parameterVOList = new ArrayList<>();

			parameterVO = new ParameterVO();
			parameterVO = formSprintNameParameterVO(sprintName);
			parameterVOList.add(parameterVO);

			parameterVO = new ParameterVO();
			parameterVO = formConnectionParameterVO(connectionName, connectionId);
			parameterVOList.add(parameterVO);

			parameterVO = new ParameterVO();
			parameterVO = formDataExtractDisplayParameterVO(extractDisplayName);
			parameterVOList.add(parameterVO);

			return parameterVOList;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "formParameterVOList", pExp.getMessage(), pExp);
		}
	}
	
	/**
	 * Value and label both carry the sprint name. On import only the label is read back, through
	 * setSprintName. The "PORTATION_SPRINT_POPUP" value set names the list a user picks from.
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
			// Index 1 puts sprint first in both parameter lists, ahead of connection (2) and
			// display name (3).
			parameterVO.setParameterIndex(1);
			parameterVO.setValueSetName("PORTATION_SPRINT_POPUP");
			return parameterVO;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "formSprintNameParameterVO", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Unlike the other parameters, the value and the label differ here. The value is the numeric
	 * connection id, and the label is its name. doImport reads the name from the label and parses
	 * the id from the value.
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
			// The value is an int although the data type says String. Example: connection 12 named
			// "Sales" gives value 12 and label "Sales", and on import the new value's text "12" is
			// parsed back to 12.
			parameterVO.setParameterValue(connectionId);
			parameterVO.setParameterValueLabel(connectionName);
			parameterVO.setValueSetName("PORTATION_CONNECTION_POPUP");
			return parameterVO;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "formConnectionParameterVO", pExp.getMessage(), pExp);
		}
	}

	/**
	 * No value set is named for the display name, so it is entered as free text rather than chosen
	 * from a list. Value and label both hold the name, and import reads the label.
	 */
	private ParameterVO formDataExtractDisplayParameterVO(String extractDisplayName) throws AppException {
		ParameterVO parameterVO = null;
		try {
			parameterVO = new ParameterVO();
			parameterVO.setParameterName("displayName");
			parameterVO.setParameterDisplayName("Data Extract Display Name");
			parameterVO.setParameterIndex(3);
			parameterVO.setIsMandatory("Y");
			parameterVO.setDataType(DataTypeEnum.String);
			parameterVO.setParameterValue(extractDisplayName);
			parameterVO.setParameterValueLabel(extractDisplayName);
			return parameterVO;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "formDataExtractDisplayParameterVO", pExp.getMessage(),
					pExp);
		}
	}

	/**
	 * Imports one extract. It applies overrides and saves or reuses the header, then deletes old
	 * child rows and re-creates them from the map. Last, for an extract that already existed, it
	 * drops the staging table, then compiles. The returned PortationImportVO carries the
	 * target-side id and GUID, which later imports find through the dependent list.
	 */
	@Override
	public PortationImportVO doImport(Session session, Object versionedObject, PortationImportVO portationImportVO,
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, UserProfileVO userProfileVO) throws AppException, BusinessException {
		boolean isDataExtractAlreadyExists = false;
		Map<String, Object> objectMap = null;
		ExtractVO importedExtractVO = null;
		ExtractEO extractEO = null;
		ParameterVO parameterVOOldValue = null;
		ParameterVO parameterVONewValue = null;
		Map<ParameterVO, ParameterVO> parameterMap = null;
		int dataMartId = 0;
		DataExtractCompiler dataExtractCompiler = null;
		AppConnectionContract appConnectionContract = null;

		try {
			dataExtractCompiler = new DataExtractCompiler();
			extractEO = new DataExtractEO();

			// The versioned object must be the string-keyed map produced by export; the cast to
			// HashMap fails for any other map type.
			objectMap = (HashMap<String, Object>) versionedObject;
			if (objectMap.containsKey("DE_VO")) {
				importedExtractVO = (ExtractVO) objectMap.get("DE_VO");

				// Overrides are optional. Without an import VO or a parameter map, the exported
				// header values are used as they are.
				if (portationImportVO != null) {
					parameterMap = portationImportVO.getParameterMap();
				}

				if (parameterMap != null) {
					// An entry is applied only when the old and new parameters share the same
					// name. Any name other than the three exported ones is ignored.
					for (Map.Entry<ParameterVO, ParameterVO> entry : parameterMap.entrySet()) {
						parameterVOOldValue = entry.getKey();
						parameterVONewValue = entry.getValue();

						// Changing the connection also changes the data mart, because the data
						// mart id is fetched for the new connection and organization. Example:
						// picking connection 12 stores id 12, its label as name, and the data mart
						// that connection 12 reports.
						if (parameterVOOldValue.getParameterName().equals("appConnectionName") && parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {
							importedExtractVO.setAppConnectionName(parameterVONewValue.getParameterValueLabel());
							// The value is exported as the connection id; it is parsed from its text.
							int appConnectionId = Integer.parseInt(parameterVONewValue.getParameterValue().toString());
							importedExtractVO.setAppConnectionId(appConnectionId);

							// Needs userProfileVO to supply the organization id for both the
							// contract lookup and the data mart fetch.
							appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, userProfileVO.getOrgId());
							dataMartId = appConnectionContract.fetchDataMart(appConnectionId, userProfileVO.getOrgId());
							((DataExtractVO) importedExtractVO).setDataMartId(dataMartId);

						} else if (parameterVOOldValue.getParameterName().equals("displayName") && parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {
							importedExtractVO.setDisplayName(parameterVONewValue.getParameterValueLabel());
						}else if(parameterVOOldValue.getParameterName().equals("sprintName") && parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {
							importedExtractVO.setSprintName(parameterVONewValue.getParameterValueLabel());
						}
					}
				}
				// The edited header is written back under "DE_VO", so later reads of the map see
				// the overrides.
				objectMap.put("DE_VO", importedExtractVO);
			}
			importedExtractVO = new DataExtractVO();
			importedExtractVO = (ExtractVO) objectMap.get("DE_VO");
			
			// An existing extract is matched by extract name and sprint, with the sprint taken
			// after any override. A different target sprint can therefore create a new extract
			// instead of updating one.
			extractEO = isDataExtractAlreadyExists(session, importedExtractVO.getExtractName(), importedExtractVO.getSprintName());
			if (extractEO != null) {
				// An entity with id 0 or less counts as not found, the same as a null result.
				if (extractEO.getExtractId() > 0) {
					isDataExtractAlreadyExists = true;
				}
			}
			
			// Saves the header and assigns the target id and GUID. It also runs the name checks,
			// which can throw BusinessException before any child row is touched.
			portationImportVO = saveExtractVODetail(session, importedExtractVO, portationImportVO, isDataExtractAlreadyExists, extractEO, loggedUserId, userProfileVO.getOrgId());
			objectMap.put("DE_VO", importedExtractVO);
			
			// Uses the id just saved. For a new extract this finds no rows; for an existing one it
			// clears all old child rows so the saves below do not stack duplicates.
			deleteDataExtractDetails(session, importedExtractVO.getExtractId());
			
			// Child saves run with the profile's logged user id, and the working state written by
			// these steps is keyed by that id and the organization.
			doImport(session, objectMap, dependentPortationImportVOList, 
					userProfileVO.getLoggedUserId(), userProfileVO.getOrgId());
			// Only an extract that existed before can have a staging table from its earlier
			// definition, so new extracts skip the drop.
			if (isDataExtractAlreadyExists) {
				dropIfExtractStagingTableExists(userProfileVO.getLoggedUserId(), userProfileVO.getOrgId());
			}
			// Compiles last, after every child row and the working state exist, including the
			// compile flags set by the column step.
			dataExtractCompiler.compile(session, userProfileVO.getLoggedUserId(), userProfileVO.getOrgId());
			return portationImportVO;
		} catch (BusinessException bExp) {
			throw bExp;
		}

		catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "doImport", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Drops the extract's staging table in its data mart if present. The data mart and extract ids
	 * come from the working extract VO held for this user and organization, so this must run after
	 * the header and columns are in that state.
	 */
	private void dropIfExtractStagingTableExists(int loggedUserId, int organizationId) throws AppException {
		boolean doesTableAlreadyExists = false;
		int dataMartId = 0;
		String dataMartEndpointName = "";
		String extractStagingTableName = "";
		Connection dataMartConnection = null;
		ExtractVO extractVO = null;
		AppConnectionContract appConnectionContract = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		try {
			dataExtractPortationDAO = new DataExtractPortationDAO();
			// Reads the working VO rather than a parameter. It must be a DataExtractVO, because
			// the data mart id is only on that subtype.
			extractVO = getDataExtractVO(loggedUserId, organizationId);
			dataMartId = ((DataExtractVO) extractVO).getDataMartId();
			// Staging tables are named "DE_" + data mart id + "_" + extract id; example: data mart
			// 7 and extract 42 give "DE_7_42".
			extractStagingTableName = new StringBuilder().append("DE_").append(dataMartId).append("_").append(extractVO.getExtractId()).toString();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataMartId, organizationId);
			dataMartEndpointName =  new AppConnectionDAO().fetchEndpointName(dataMartId,  organizationId);
			
			// The data mart id is passed where a connection id is expected, both for the contract
			// lookup above and for opening the JDBC connection here.
			dataMartConnection = (Connection) appConnectionContract.establishConnection(dataMartId, organizationId);
			// Checks existence first so the drop runs only when the table exists. The endpoint
			// name is passed with the table name for that check.
			doesTableAlreadyExists = dataExtractPortationDAO.isTableAvailable(dataMartConnection, extractStagingTableName, dataMartEndpointName);
			if (doesTableAlreadyExists) {
				dataExtractPortationDAO.dropExtractStagingTable(dataMartConnection, extractStagingTableName);
			}
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "dropIfExtractStagingTableExists", pExp.getMessage(),
					pExp);
		} finally {
			// Runs whether or not the drop succeeded, closing only the connection (statement and
			// result set are null).
			try {
				DatabaseUtilities.close(dataMartConnection, null, null);
			} catch (Exception pExp) {
				throw new AppException(this.getClass().getName(), "dropIfExtractStagingTableExists", pExp.getMessage(),
						pExp);
			}
		}
	}

	/**
	 * Removes every child row of an extract so the import can re-create them. The order of calls
	 * is the order the rows are removed in.
	 */
	private void deleteDataExtractDetails(Session session, int extractId) throws AppException {
		DataExtractPortationDAO dataExtractPortationDAO = null;
		try {
			dataExtractPortationDAO = new DataExtractPortationDAO();
			// Joins go first, through the generic child delete that takes the table name.
			dataExtractPortationDAO.deleteDataExtractChilds(session, extractId, "XTR_DE_JOINS");
				// Filter conditions are removed with their own DAO call, before the filter rows
				// they are listed under.
				dataExtractPortationDAO.deleteDataExtractFilterConditions(session, extractId);
			dataExtractPortationDAO.deleteDataExtractChilds(session, extractId, "XTR_DE_FILTERS");
			dataExtractPortationDAO.deleteDataExtractChilds(session, extractId, "XTR_DE_COLUMNS");
			dataExtractPortationDAO.deleteDataExtractChilds(session, extractId, "XTR_DE_SORTS");
			dataExtractPortationDAO.deleteDataExtractChilds(session, extractId, "XTR_DE_USER_INPUT_FILTERS");
			dataExtractPortationDAO.deleteDataExtractChilds(session, extractId, "XTR_DE_INPUT_PARAMETERS");
			dataExtractPortationDAO.deleteDataExtractChilds(session, extractId, "XTR_EXECUTIONS");
			// Master-detail conditions are removed before the master-detail references, through a
			// different DAO call from the generic child delete above.
			dataExtractPortationDAO.deleteDataExtractFromMasterTables(session, extractId, "XTR_DE_MASTER_DET_REF_CONDNS");
			dataExtractPortationDAO.deleteDataExtractFromMasterTables(session, extractId, "XTR_DE_MASTER_DET_REFS");
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "deleteDataExtractDetails", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Finds an extract by name and sprint. It returns the entity, or whatever the DAO gives when
	 * there is no match; callers treat null or id 0 or less as absent.
	 */
	private ExtractEO isDataExtractAlreadyExists(Session session, String extractName, String sprintName) throws AppException {
		ExtractEO extractEO = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		try {
			dataExtractPortationDAO = new DataExtractPortationDAO();
			extractEO = dataExtractPortationDAO.fetchDataExtractDetails(session, extractName, sprintName);
			return extractEO;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "isDataExtractAlreadyExists", pExp.getMessage(), pExp);
		}
	}
	
	/**
	 * Prepares the header for a portation save. It keeps the target's id and GUID for an existing
	 * extract, or clears them so a new one is created, then validates names. It resets run
	 * counters and flags before saving. Later steps (column save, compile) set the flags that
	 * depend on the re-created children.
	 */
	private PortationImportVO saveExtractVODetail(Session session, ExtractVO extractVO,
			PortationImportVO portationImportVO, boolean isDataExtractAlreadyExists, ExtractEO extractEO, int loggedUserId, int organizationId) throws AppException, BusinessException {
		DataExtract dataExtract = null;
		try {
			dataExtract = new DataExtract();
			extractVO.setLoggedUserId(loggedUserId);
			// Taking the GUID and id from the target row makes the save update that row instead of
			// inserting a second extract with the same name.
			if (isDataExtractAlreadyExists) {
				extractVO.setGUID(extractEO.getGUID());
				extractVO.setExtractId(extractEO.getExtractId());
			} else {
				// A null GUID and id 0 mark a new extract; validateExtractAndDisplayName also uses
				// id 0 to decide whether to check the name against other extract types.
				extractVO.setGUID(null);
				extractVO.setExtractId(0);
			}
			validateExtractAndDisplayName(session, extractVO);
			// Record counts and refresh status start as for a never-run extract, because the
			// target has no extracted data yet.
			extractVO.setNumberOfRecords("0");
			((DataExtractVO) extractVO).setNumberOfRecordsExtracted(0);
			((DataExtractVO) extractVO).setDataRefreshStatus("Open");
			((DataExtractVO) extractVO).setIsJoinAvailable("N");
			((DataExtractVO) extractVO).setCanCompile("N");
			((DataExtractVO) extractVO).setIsColumnAvailable("N");
			((DataExtractVO) extractVO).setIsCompiled("N");
			// The "PORTATION" mode tells DataExtract the save comes from an import.
			dataExtract.saveDataExtract(session, extractVO, loggedUserId, organizationId, "PORTATION");
			
			// Id and GUID are read from extractVO after saveDataExtract, and doImport then uses
			// the same VO's id for the child deletes and saves.
			portationImportVO.setObjectDataId(extractVO.getExtractId());
			portationImportVO.setObjectDataGUID(extractVO.getGUID());
			return portationImportVO;
		} catch (BusinessException bExp) {
			throw bExp;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "saveExtractVODetail", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Collects every name problem into one BusinessException instead of stopping at the first one.
	 * There are three checks: a new extract's name used by a different extract type, a display
	 * name over 50 characters, and a display name already in use.
	 */
	private void validateExtractAndDisplayName(Session session, ExtractVO extractVO) throws AppException, BusinessException {
		int extractId = 0;
		String extractName = "";
		String displayName = "";
		String sprintName = "";
		MessageVO messageVO = null;
		ExtractEO extractEO = null;
		DataExtractDAO dataExtractDAO = null;
		List<MessageVO> messageVOList = null;
		boolean isExtractAvailableAsOtherTypeExtract = false;
		boolean isBusinessExceptionAvailable = false;
		try {
			messageVOList = new ArrayList<>();
			dataExtractDAO = new DataExtractDAO();
			BusinessException bExp = new BusinessException();
			
			extractName = extractVO.getExtractName();
			displayName = extractVO.getDisplayName();
			sprintName = extractVO.getSprintName();
			extractId = extractVO.getExtractId();
			
			// The type check runs only for a new extract (id 0). An existing extract matched by
			// name and sprint is being updated and is not checked here.
			if (extractId == 0) {
				extractEO = dataExtractDAO.fetchName(extractName, "", extractId, session, sprintName);
				if (extractEO != null) {
					if (extractEO.getExtractId() > 0) {
						// A match of the same DATA_EXTRACT type is not an error here; only a name
						// taken by another extract type is reported.
						if (!extractEO.getExtractType().equals(ExtractTypeEnum.DATA_EXTRACT.toString())) {
							isExtractAvailableAsOtherTypeExtract = true;
						}
					}
				}
			}
			
			// APP4_0070 carries name, sprint and the conflicting type as its three arguments.
			if (isExtractAvailableAsOtherTypeExtract) {
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0070");
				messageVO.setArg1(extractName);
				messageVO.setArg2(sprintName);
				messageVO.setArg3(extractEO.getExtractType());
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			
			// The length check replaces the duplicate lookup. Example: a 51-character name gives
			// APP4_0076 with limit argument "50", and no duplicate lookup is run.
			if (displayName.length() > 50) {
				messageVO = new MessageVO();
				messageVO.setCode("APP4_0076");
				messageVO.setArg1(displayName + " - Display name");
				messageVO.setArg2("50");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			} else {
				// Looks up by display name with the extract id and sprint; any non-null result is
				// reported as APP4_0073.
				extractEO = dataExtractDAO.fetchName("", displayName, extractId, session, sprintName);
				if (extractEO != null) {
					messageVO = new MessageVO();
					messageVO.setCode("APP4_0073");
					messageVO.setArg1(displayName);
					messageVO.setType(MessageType.ERROR);
					messageVOList.add(messageVO);
				}
			}
			
			// The list is always set, possibly empty. An empty list means no exception and the
			// method returns normally.
			bExp.setMessageVOList(messageVOList);
			isBusinessExceptionAvailable = bExp.getMessageVOList() != null && bExp.getMessageVOList().size() > 0;
			// When there is at least one error, a summary message "key.message.Failed" is attached
			// alongside the detailed list before the throw.
			if (isBusinessExceptionAvailable) {
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				bExp.setMessageVO(messageVO);
				throw bExp;
			}
		} catch (BusinessException bExp) {
			throw bExp;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "validateExtractAndDisplayName", pExp.getMessage(), pExp);
		}
	}
	
	/**
	 * Re-creates an extract's children from the exported map in a fixed order: joins, filters,
	 * columns, sorts, user-input filters, master-detail reference. Master-detail must follow
	 * columns, because it matches its detail columns against the column list the column step puts
	 * into working state. An absent or empty section still resets its working-state entry to an
	 * empty value.
	 */
	public void doImport(Session session, Map<String, Object> dataExtractObjectMap,
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, int organizationId) throws AppException, BusinessException {
		int extractId = 0;
		List<DataExtractJoinVO> dataExtractJoinVOList = null;
		List<DataExtractFilterVO> dataExtractFilterVOList = null;
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		List<DataExtractSortVO> dataExtractSortVOList = null;
		List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList = null;
		MasterDetailReferenceVO masterDetailReferenceVO = null;
		ExtractVO extractVO = null;
		
		try {
			dataExtractJoinVOList = new ArrayList<>();
			dataExtractFilterVOList = new ArrayList<>();
			dataExtractColumnVOList = new ArrayList<>();
			dataExtractSortVOList = new ArrayList<>();
			dataExtractUserInputFilterVOList = new ArrayList<>();
			masterDetailReferenceVO = new MasterDetailReferenceVO();
			
			// The header must already carry the target extract id, set by saveExtractVODetail.
			// Every child row below is tied to that id.
			extractVO = (ExtractVO) dataExtractObjectMap.get("DE_VO");
			dataExtractJoinVOList = (List<DataExtractJoinVO>) dataExtractObjectMap.get("DE_JOIN_VO_LIST");
			dataExtractFilterVOList = (List<DataExtractFilterVO>) dataExtractObjectMap.get("DE_FILTER_VO_LIST");
			dataExtractColumnVOList = (List<DataExtractColumnVO>) dataExtractObjectMap.get("DE_COLUMN_VO_LIST");
			dataExtractSortVOList = (List<DataExtractSortVO>) dataExtractObjectMap.get("DE_SORT_VO_LIST");
			dataExtractUserInputFilterVOList = (List<DataExtractUserInputFilterVO>) dataExtractObjectMap.get("DE_USER_INPUT_FILTER_VO_LIST");
			masterDetailReferenceVO = (MasterDetailReferenceVO)  dataExtractObjectMap.get("DE_MASTER_DET_REFERENCE_VO");
			
			// Any key missing from the map gives null, which the checks below treat the same as an
			// empty list.
			extractId = extractVO.getExtractId();
			
			// With no joins, the working join list is set to empty, so a join list left from an
			// earlier extract for the same user and organization is not reused.
			if (dataExtractJoinVOList != null && dataExtractJoinVOList.size() > 0) {
				saveDataExtractJoins(session, extractId, loggedUserId, dataExtractJoinVOList, dependentPortationImportVOList, organizationId);
			} else {
				putDataExtractJoinVOList(loggedUserId, new ArrayList<>(), organizationId);
			}

			if (dataExtractFilterVOList != null && dataExtractFilterVOList.size() > 0) {
				saveDataExtractFilter(session, extractId, loggedUserId, dataExtractFilterVOList, dependentPortationImportVOList, organizationId);
			} else {
				putDataExtractFilterVOList(loggedUserId, new ArrayList<>(), organizationId);
			}

			if (dataExtractColumnVOList != null && dataExtractColumnVOList.size() > 0) {
				saveDataExtractColumn(session, extractId, loggedUserId, dataExtractColumnVOList, dependentPortationImportVOList, organizationId);
			} else {
				putDataExtractColumnVOList(loggedUserId, new ArrayList<>(), organizationId);
			}
		
			if (dataExtractSortVOList != null && dataExtractSortVOList.size() > 0) {
				saveDataExtractSort(session, extractId, loggedUserId, dataExtractSortVOList, dependentPortationImportVOList, organizationId);
			} else {
				putDataExtractSortVOList(loggedUserId, new ArrayList<>(), organizationId);
			}
			
			if (dataExtractUserInputFilterVOList != null && dataExtractUserInputFilterVOList.size() > 0) {
				saveDataExtractUserInputFilter(session, extractId, loggedUserId, dataExtractUserInputFilterVOList, dependentPortationImportVOList, organizationId);
			} else {
				putDataExtractUserInputFilterVOList(loggedUserId, new ArrayList<>(), organizationId);
			}
			// A reference with no conditions is skipped, the same as no reference, and the working
			// state gets a blank MasterDetailReferenceVO.
			if (masterDetailReferenceVO != null && masterDetailReferenceVO.getMasterDetailRefConditionList() != null
					&& masterDetailReferenceVO.getMasterDetailRefConditionList().size() > 0) {
				saveDataExtractMasterReferenceVO(session, extractId, masterDetailReferenceVO, dependentPortationImportVOList, loggedUserId, organizationId);
			} else {
				putMasterDetailReferenceVO(loggedUserId, new MasterDetailReferenceVO(), organizationId);
			}
		} 

		catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "doImport", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Saves an extract's joins after mapping each exported data object id to the id the object
	 * received in the target. Each object is found in the dependent import list by data object
	 * name under "XTR_DATA_OBJECTS". The objects' alias names are then fetched from the target.
	 */
	private void saveDataExtractJoins(Session session, int extractId, int loggedUserId,
			List<DataExtractJoinVO> dataExtractJoinVOList, List<PortationImportVO> dependentPortationImportVOList, int organizationId)
			throws AppException {
		PortationImportVO tempFromPortationImportVO = null, tempToPortationImportVO = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectEO fromDataObjectEO = null, toDataObjectEO = null;
		int fromIndex = 0, toIndex = 0, joinFromDataObjectId = 0, joinToDataObjectId = 0, doColumnReferenceId = 0,
				doCompositeReferenceId = 0;
		DataExtractJoin dataExtractJoin = null;
		DataObjectColumnReferenceDAO dataObjectColumnReferenceDAO = null;
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO = null;
		List<DataExtractJoinVO> modifiedDataExtractJoinVOList = null;
		try {
			dataObjectDAO = new DataObjectDAO();
			fromDataObjectEO = new DataObjectEO();
			toDataObjectEO = new DataObjectEO();
			dataExtractJoin = new DataExtractJoin();
			dataObjectColumnReferenceDAO = new DataObjectColumnReferenceDAO();
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			modifiedDataExtractJoinVOList = new ArrayList<>();
			// Clears the working join list before saving, so state from an earlier import does not
			// mix with these joins.
			putDataExtractJoinVOList(loggedUserId, new ArrayList<>(), organizationId);
			
			for (DataExtractJoinVO dataExtractJoinVO : dataExtractJoinVOList) {
				// New row ids and GUIDs are cleared so every join is inserted as a fresh row under
				// the target extract.
				dataExtractJoinVO.setExtractId(extractId);
				dataExtractJoinVO.setDeJoinId(0);
				dataExtractJoinVO.setGUID(null);
				// Without a dependent list the joins keep their exported object ids, column
				// reference ids and composite reference ids unchanged.
				if (dependentPortationImportVOList != null) {
					tempFromPortationImportVO = new PortationImportVO();
					tempFromPortationImportVO.setObjectDataName(dataExtractJoinVO.getJoinFromObjectName());
					tempFromPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
					// The probe sets only the object name and data object name, so the lookup
					// relies on PortationImportVO equality over those fields to find the imported
					// object.
					fromIndex = dependentPortationImportVOList.indexOf(tempFromPortationImportVO);
					joinFromDataObjectId = dependentPortationImportVOList.get(fromIndex).getObjectDataId();
					dataExtractJoinVO.setJoinFromDataObjectId(joinFromDataObjectId);
					fromDataObjectEO = dataObjectDAO.fetchDataObjectDetails(session, joinFromDataObjectId, null, null);
					dataExtractJoinVO.setJoinFromCustomAliasName(fromDataObjectEO.getAliasName());
					
					// The target side is remapped only when the exported join had a to-object with
					// an id above 0 and a name, matching the export step that skips null target
					// names.
					if (dataExtractJoinVO.getJoinToDataObjectId() > 0 && dataExtractJoinVO.getJoinToObjectName() != null) {
						tempToPortationImportVO = new PortationImportVO();
						tempToPortationImportVO.setObjectDataName(dataExtractJoinVO.getJoinToObjectName());
						tempToPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
						toIndex = dependentPortationImportVOList.indexOf(tempToPortationImportVO);
						joinToDataObjectId = dependentPortationImportVOList.get(toIndex).getObjectDataId();
						dataExtractJoinVO.setJoinToDataObjectId(joinToDataObjectId);
						toDataObjectEO = dataObjectDAO.fetchDataObjectDetails(session, joinToDataObjectId, null, null);
						dataExtractJoinVO.setJoinToCustomAliasName(toDataObjectEO.getAliasName());
					}
					
					// A reference id above 0 only signals that the join used a column reference.
					// The actual id is fetched for the target, using the remapped to-id and
					// from-id in that order.
					if (dataExtractJoinVO.getDoColumnReferenceId() > 0) {
						doColumnReferenceId = dataObjectColumnReferenceDAO.fetchDOColumnReferenceId(session,
								joinToDataObjectId, joinFromDataObjectId);
						dataExtractJoinVO.setDoColumnReferenceId(doColumnReferenceId);
					}
					
					if (dataExtractJoinVO.getDoCompositeReferenceId() > 0) {
						doCompositeReferenceId = dataObjectCompositeReferenceDAO.fetchDOCompositeReferenceId(session,
								joinToDataObjectId, joinFromDataObjectId);
						dataExtractJoinVO.setDoCompositeReferenceId(doCompositeReferenceId);
					}
				}
				// Created and modified stamps are set to this user and the current time,
				// overwriting any exported values.
				setAuditInfo(dataExtractJoinVO, loggedUserId);
				modifiedDataExtractJoinVOList.add(dataExtractJoinVO);
			}
		
			// All joins are saved in one call after the loop, in their exported order.
			dataExtractJoin.saveDataExtractJoins(session, modifiedDataExtractJoinVOList, loggedUserId, organizationId);
		} 

		catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "saveDataExtractJoins", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Saves filters one at a time with their conditions. The source and target data objects of
	 * each condition are remapped to target ids, and the alias, object name and column id are
	 * looked up there. The saved filters become the working filter list before the extract object
	 * is saved.
	 */
	private void saveDataExtractFilter(Session session, int extractId, int loggedUserId,
			List<DataExtractFilterVO> dataExtractFilterVOList, List<PortationImportVO> dependentPortationImportVOList, int organizationId)
			throws AppException {
		List<DataExtractFilterConditionVO> dataExtractFilterConditionVOList = null;
		DataExtractFilter dataExtractFilter = null;
		PortationImportVO tempSourcePortationImportVO = null, tempTargetPortationImportVO = null;
		int sourceIndex = 0, targetIndex = 0, newSourceDataObjectId = 0, newTargtDataObjectId = 0;
		String sourceDataObjectName = null, targetDataObjectName = null, sourceColumnName = null, targetColumnName = null;
		Object[] objectArray = null;
		DataExtractFilterConditionVO dataExtractFilterConditionVONew = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		List<DataExtractFilterVO> savedDataExtractFilterVOList = null;
		
		try {
			dataExtractPortationDAO = new DataExtractPortationDAO();
			dataExtractFilter = new DataExtractFilter();
			savedDataExtractFilterVOList = new ArrayList<>();
			// Clears the working filter list first, so the list written after the loop holds only
			// this extract's filters.
			putDataExtractFilterVOList(loggedUserId, new ArrayList<>(), organizationId);
			for (DataExtractFilterVO dataExtractFilterVO : dataExtractFilterVOList) {
				dataExtractFilterConditionVOList = new ArrayList<>();
				dataExtractFilterVO.setExtractId(extractId);
				dataExtractFilterVO.setDeFilterId(0);
				dataExtractFilterVO.setGUID(null);
				setAuditInfo(dataExtractFilterVO, loggedUserId);
				List<DataExtractFilterConditionVO> dataExtractFilterConditionList = dataExtractFilterVO
						.getDataExtractFilterConditionList();
				// Conditions are taken from the exported filter. A filter with a null condition
				// list fails here and is wrapped as an AppException.
				for (DataExtractFilterConditionVO dataExtractFilterConditionVO : dataExtractFilterConditionList) {
					sourceDataObjectName = dataExtractFilterConditionVO.getSourceDOName();
					targetDataObjectName = dataExtractFilterConditionVO.getTargetDOName();
					// The condition is the exported instance itself, not a copy, so the resets and
					// lookups below change the object already in the map.
					dataExtractFilterConditionVONew = dataExtractFilterConditionVO;
					dataExtractFilterConditionVONew.setDeFilterConditionId(0);
					if (dependentPortationImportVOList != null) {
						// A side that is null, empty or the text "undefined" has no data object
						// and keeps its exported values. A condition can therefore name only one
						// side.
						if (sourceDataObjectName != null && !sourceDataObjectName.equals("")
								&& !sourceDataObjectName.equals("undefined")) {
							tempSourcePortationImportVO = new PortationImportVO();
							tempSourcePortationImportVO.setObjectDataName(dataExtractFilterConditionVONew.getSourceDOName());
							tempSourcePortationImportVO.setObjectName("XTR_DATA_OBJECTS");
							sourceIndex = dependentPortationImportVOList.indexOf(tempSourcePortationImportVO);
							newSourceDataObjectId = dependentPortationImportVOList.get(sourceIndex).getObjectDataId();
							sourceColumnName = dataExtractFilterConditionVONew.getSourceDONativeColumnName();
							objectArray = dataExtractPortationDAO.fetchDataObjectDetailWithColumns(session,
									newSourceDataObjectId, sourceColumnName);
							// Positions 0, 1 and 4 of the DAO row feed alias, object name and
							// column id. The column id is parsed from text, so the DAO may return
							// it as any numeric type.
							dataExtractFilterConditionVONew.setSourceAliasName(objectArray[0].toString());
							dataExtractFilterConditionVONew.setSourceObjectName(objectArray[1].toString());
							dataExtractFilterConditionVONew.setSourceDoColumnId(Integer.parseInt(objectArray[4].toString()));
						}
						if (targetDataObjectName != null && !targetDataObjectName.equals("")
								&& !targetDataObjectName.equals("undefined")) {
							tempTargetPortationImportVO = new PortationImportVO();
							tempTargetPortationImportVO.setObjectDataName(dataExtractFilterConditionVONew.getTargetDOName());
							tempTargetPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
							targetIndex = dependentPortationImportVOList.indexOf(tempTargetPortationImportVO);
							newTargtDataObjectId = dependentPortationImportVOList.get(targetIndex).getObjectDataId();
							targetColumnName = dataExtractFilterConditionVONew.getTargetDONativeColumnName();
							objectArray = dataExtractPortationDAO.fetchDataObjectDetailWithColumns(session,
									newTargtDataObjectId, targetColumnName);
							dataExtractFilterConditionVONew.setTargetAliasName(objectArray[0].toString());
							dataExtractFilterConditionVONew.setTargetObjectName(objectArray[1].toString());
							dataExtractFilterConditionVONew.setTargetDoColumnId(Integer.parseInt(objectArray[4].toString()));
						}
					}
					dataExtractFilterConditionVOList.add(dataExtractFilterConditionVONew);
				}
				dataExtractFilterVO.setLoggedUserId(loggedUserId);
				dataExtractFilterVO.setDataExtractFilterConditionList(dataExtractFilterConditionVOList);
				// The filter is replaced by the saved result, so the working list gets what the
				// save returns, including any ids it assigned.
				dataExtractFilterVO = dataExtractFilter.saveDataExtractFilter(session, dataExtractFilterVO, loggedUserId, organizationId);
				savedDataExtractFilterVOList.add(dataExtractFilterVO);
			}
			// Published only after every filter saved; an exception midway leaves the empty list
			// set at the start.
			putDataExtractFilterVOList(loggedUserId, savedDataExtractFilterVOList, organizationId);
			// Persists the extract object after the working filter list is updated, so the saved
			// state includes these filters.
			saveDataExtractObject(session, extractId, loggedUserId, organizationId);
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "saveDataExtractFilter", pExp.getMessage(), pExp);
		}
	}
	
	/**
	 * Saves output columns after remapping each one's data object and column ids. It also moves
	 * labels for columns exported without a column display name. Once saved, it marks the working
	 * extract as compilable with columns available, then publishes the saved columns. The
	 * master-detail step reads that published list.
	 */
	private void saveDataExtractColumn(Session session, int extractId, int loggedUserId,
			List<DataExtractColumnVO> dataExtractColumnVOList, List<PortationImportVO> dependentPortationImportVOList, int organizationId)
			throws AppException {
		DataExtractColumn dataExtractColumn = null;
		PortationImportVO tempPortationImportVO = null;
		int index = 0, newDataObjectId = 0;
		String nativeColumnName = "", columnDisplayName = "";
		Object[] objectArray = null;
		List<DataExtractColumnVO> updatedDataExtractColumnVOList = null;
		List<DataExtractColumnVO> savedDataExtractColumnVOList = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		ExtractVO extractVO = null;
		
		try {
			dataExtractColumn = new DataExtractColumn();
			dataExtractPortationDAO = new DataExtractPortationDAO();
			updatedDataExtractColumnVOList = new ArrayList<>();
			putDataExtractColumnVOList(loggedUserId, new ArrayList<>(), organizationId);
			for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnVOList) {
				dataExtractColumnVO.setExtractId(extractId);
				dataExtractColumnVO.setDeColumnId(0);
				dataExtractColumnVO.setGUID(null);
				// Without a dependent list, columns keep their exported data object id and column
				// id, and the label move below is skipped.
				if (dependentPortationImportVOList != null) {
					tempPortationImportVO = new PortationImportVO();
					tempPortationImportVO.setObjectDataName(dataExtractColumnVO.getDataObjectName());
					tempPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
					index = dependentPortationImportVOList.indexOf(tempPortationImportVO);
					newDataObjectId = dependentPortationImportVOList.get(index).getObjectDataId();
					dataExtractColumnVO.setDataObjectId(newDataObjectId);
					nativeColumnName = dataExtractColumnVO.getNativeColumnName();
					columnDisplayName = dataExtractColumnVO.getColumnDisplayName();
					// Looks up the target column by data object id and native column name.
					// Position 0 gives the alias and position 4 the column id.
					objectArray = dataExtractPortationDAO.fetchDataObjectDetailWithColumns(session, newDataObjectId,
							nativeColumnName);
					dataExtractColumnVO.setObjectAlias(objectArray[0].toString());
					dataExtractColumnVO.setDoColumnId(Integer.parseInt(objectArray[4].toString()));
					// For a column with no column display name, the labels move down one field.
					// Example: display "Amount", alias "AMT" becomes column display "Amount",
					// display "AMT", alias "".
					if (columnDisplayName == null || columnDisplayName.equals("")) {
						dataExtractColumnVO.setColumnDisplayName(dataExtractColumnVO.getDisplayName());
						dataExtractColumnVO.setDisplayName(dataExtractColumnVO.getAlias());
						dataExtractColumnVO.setAlias("");
					}
				}
				setAuditInfo(dataExtractColumnVO, loggedUserId);
				updatedDataExtractColumnVOList.add(dataExtractColumnVO);
			}
			
			// The "PORTATION" mode is passed to the column save, and its returned list, not the
			// input list, is what gets published.
			savedDataExtractColumnVOList = dataExtractColumn.saveDataExtractColumns(session, updatedDataExtractColumnVOList, organizationId, "PORTATION");
			// Turns on the flags saveExtractVODetail turned off, because the extract now has
			// columns. The compile at the end of the outer doImport runs after this.
			extractVO = getDataExtractVO(loggedUserId, organizationId);
			((DataExtractVO) extractVO).setCanCompile("Y");
			((DataExtractVO) extractVO).setIsColumnAvailable("Y");
			putDataExtractVO(loggedUserId, extractVO, organizationId);
			putDataExtractColumnVOList(loggedUserId, savedDataExtractColumnVOList, organizationId);
			saveDataExtractObject(session, extractId, loggedUserId, organizationId);
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "saveDataExtractColumn", pExp.getMessage(), pExp);
		}
	}

	/**
	 * Saves sort entries after mapping each one's data object to its target id. Object name,
	 * display name and column id are taken from the target column matching the native column name.
	 * All entries are saved in one call for the extract.
	 */
	private void saveDataExtractSort(Session session, int extractId, int loggedUserId,
			List<DataExtractSortVO> dataExtractSortVOList, List<PortationImportVO> dependentPortationImportVOList, int organizationId)
			throws AppException {
		DataExtractSort dataExtractSort = null;
		PortationImportVO tempPortationImportVO = null;
		int index = 0, newDataObjectId = 0;
		String columnName = null;
		Object[] objectArray = null;
		List<DataExtractSortVO> dataExtractSortVOListNew = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		try {
			dataExtractPortationDAO = new DataExtractPortationDAO();
			dataExtractSort = new DataExtractSort();
			dataExtractSortVOListNew = new ArrayList<>();
			putDataExtractSortVOList(loggedUserId, new ArrayList<>(), organizationId);
			for (DataExtractSortVO dataExtractSortVO : dataExtractSortVOList) {
				dataExtractSortVO.setExtractId(extractId);
				dataExtractSortVO.setDeSortId(0);
				dataExtractSortVO.setGUID(null);
				if (dependentPortationImportVOList != null) {
					tempPortationImportVO = new PortationImportVO();
					tempPortationImportVO.setObjectDataName(dataExtractSortVO.getDataObjectName());
					tempPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
					index = dependentPortationImportVOList.indexOf(tempPortationImportVO);
					newDataObjectId = dependentPortationImportVOList.get(index).getObjectDataId();
					dataExtractSortVO.setDataObjectId(newDataObjectId);
					// The native column name is the key that survives the move; ids and labels are
					// rebuilt from the target.
					columnName = dataExtractSortVO.getNativeColumnName();
					objectArray = dataExtractPortationDAO.fetchDataObjectDetailWithColumns(session,
							newDataObjectId, columnName);
					// Positions 1, 3 and 4 of the DAO row give object name, display name and
					// column id.
					dataExtractSortVO.setObjectName(objectArray[1].toString());
					dataExtractSortVO.setDisplayName(objectArray[3].toString());
					dataExtractSortVO.setDoColumnId(Integer.parseInt(objectArray[4].toString()));
				}
				setAuditInfo(dataExtractSortVO, loggedUserId);
				dataExtractSortVOListNew.add(dataExtractSortVO);
			}
			// Saved as a list for the extract id, after the working sort list was cleared at the
			// top.
			dataExtractSort.saveDataExtractSortVOList(session, dataExtractSortVOListNew, extractId, loggedUserId, organizationId);
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "saveDataExtractSort", pExp.getMessage(), pExp);
		}
	}
	
	/**
	 * Saves user-input filters the same way as sorts. Each one's data object id is remapped, then
	 * object name, display name and column id are rebuilt from the target column. The list is
	 * saved once under the extract id.
	 */
	private void saveDataExtractUserInputFilter(Session session, int extractId, int loggedUserId,
			List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList, 
			List<PortationImportVO> dependentPortationImportVOList, int organizationId) throws AppException {
		DataExtractUserInputFilter deUserInputFilter = null;
		int index = 0;
		int newDataObjectId = 0;
		PortationImportVO tempPortationImportVO = null;
		String columnName = null;
		Object[] objectArray = null;
		List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOListNew = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		try {
			dataExtractPortationDAO = new DataExtractPortationDAO();
			dataExtractUserInputFilterVOListNew = new ArrayList<>();
			deUserInputFilter = new DataExtractUserInputFilter();
			putDataExtractUserInputFilterVOList(loggedUserId, new ArrayList<>(), organizationId);
			// Each entry is reset to id 0 and a null GUID so it is inserted fresh under the new
			// extract id.
			for (DataExtractUserInputFilterVO dataExtractUserInputFilterVO : dataExtractUserInputFilterVOList) {
				dataExtractUserInputFilterVO.setExtractId(extractId);
				dataExtractUserInputFilterVO.setDeUserInputFilterId(0);
				dataExtractUserInputFilterVO.setGUID(null);
				if (dependentPortationImportVOList != null) {
					tempPortationImportVO = new PortationImportVO();
					tempPortationImportVO.setObjectDataName(dataExtractUserInputFilterVO.getDataObjectName());
					tempPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
					index = dependentPortationImportVOList.indexOf(tempPortationImportVO);
					newDataObjectId = dependentPortationImportVOList.get(index).getObjectDataId();
					dataExtractUserInputFilterVO.setDataObjectId(newDataObjectId);
					columnName = dataExtractUserInputFilterVO.getNativeColumnName();
					objectArray = dataExtractPortationDAO.fetchDataObjectDetailWithColumns(session,
							newDataObjectId, columnName);
					// Same row positions as the sort step: 1 object name, 3 display name, 4 column
					// id.
					dataExtractUserInputFilterVO.setObjectName(objectArray[1].toString());
					dataExtractUserInputFilterVO.setDisplayName(objectArray[3].toString());
					dataExtractUserInputFilterVO.setDoColumnId(Integer.parseInt(objectArray[4].toString()));
				}
				setAuditInfo(dataExtractUserInputFilterVO, loggedUserId);
				dataExtractUserInputFilterVOListNew.add(dataExtractUserInputFilterVO);
				
			}
			// A single save for all entries, after the working list was reset to empty at the
			// start of the method.
			deUserInputFilter.saveDataExtractUserInputFilterVOList(session, dataExtractUserInputFilterVOListNew, 
					extractId, loggedUserId, organizationId);
		} catch (AppException pExp) {
			throw pExp;
		}catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "saveDataExtractUserInputFilter", pExp.getMessage(), pExp);
		}
	}
	
	/**
	 * Ties the imported (detail) extract to its master extract in the target. It points the
	 * reference at the master's new id and fetches the master's display and extract names. It then
	 * resolves each condition's column ids on both sides by data object name plus native column
	 * name. The detail side reads the column list published by saveDataExtractColumn, which is why
	 * this step comes after columns.
	 */
	private void saveDataExtractMasterReferenceVO(Session session, int extractId, MasterDetailReferenceVO masterDetailReferenceVO,
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, int organizationId) throws AppException {
		ExtractEO extractEO = null;
		ExtractVO extractVO = null;
		MasterDetailReference masterDetailReference = null;
		List<DataExtractColumnVO> masterExtractColumnVOList = null;
		List<DataExtractColumnVO> detailExtractColumnVOList = null;
		DataExtractColumnDAO dataExtractColumnDAO = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		int newExtractId = 0, masterExtractIndex = 0;
		String masterExtractDONativeColumnName = "", detailAdapterDONativeColumnName = "";
		String masterExtractDataObjectName = "", detailExtractDataObjectName = "";
		
		try {
			masterExtractColumnVOList = new ArrayList<>();
			detailExtractColumnVOList = new ArrayList<>();
			dataExtractColumnDAO = new DataExtractColumnDAO();
			dataExtractPortationDAO = new DataExtractPortationDAO();
			masterDetailReference = new MasterDetailReference();
			
			// The reference is re-owned by this organization and user. The imported extract
			// becomes its detail side, and the GUID is cleared so the save inserts it.
			masterDetailReferenceVO.setOrgId(organizationId);
			masterDetailReferenceVO.setLoggedUserId(loggedUserId);
			masterDetailReferenceVO.setDetailExtractId(extractId);
			masterDetailReferenceVO.setGUID(null);
			extractVO = getDataExtractVO(loggedUserId, organizationId);
			
			// The master extract is found among the imported objects by name under "XTR_EXTRACTS",
			// the object name export gave it. An empty or missing list keeps the exported master
			// id.
			if (dependentPortationImportVOList != null && dependentPortationImportVOList.size() > 0) {
				PortationImportVO tempPortationImportVO = new PortationImportVO();
				tempPortationImportVO.setObjectDataName(masterDetailReferenceVO.getMasterExtractName());
				tempPortationImportVO.setObjectName("XTR_EXTRACTS");
				masterExtractIndex = dependentPortationImportVOList.indexOf(tempPortationImportVO);
				newExtractId = dependentPortationImportVOList.get(masterExtractIndex).getObjectDataId();
				masterDetailReferenceVO.setMasterExtractId(newExtractId);
			} else {
				// Kept as exported, which matches the target only if the master has the same id
				// there.
				newExtractId = masterDetailReferenceVO.getMasterExtractId();
			}
			
			// The master is fetched by name in the detail extract's sprint, so the master must
			// exist in that same sprint in the target.
			extractEO = dataExtractPortationDAO.fetchDataExtractDetails(session, masterDetailReferenceVO.getMasterExtractName(), extractVO.getSprintName());
			masterDetailReferenceVO.setMasterDataExtract(extractEO.getDisplayName());
			
			// Master columns come from the database by the master's id, since the master was
			// imported earlier; detail columns come from working state.
			masterExtractColumnVOList = dataExtractColumnDAO.fetchColumns(session, newExtractId);
			// Reads the detail column list published by saveDataExtractColumn for this user and
			// organization. It is empty if the extract had no columns.
			detailExtractColumnVOList = getDataExtractColumnVOList(loggedUserId, masterDetailReferenceVO.getOrgId());
			
			// Clears the working reference before the conditions are resolved and saved.
			putMasterDetailReferenceVO(loggedUserId, new MasterDetailReferenceVO(), organizationId);

			for (MasterDetailRefConditionVO masterDetailRefConditionVO : masterDetailReferenceVO.getMasterDetailRefConditionList()) {
				masterDetailRefConditionVO.setDetailExtractId(extractId);
				masterDetailRefConditionVO.setMasterDetailRefConditionId(0);
				masterDetailRefConditionVO.setMasterExtractName(extractEO.getExtractName());
				
				// Each condition takes the first master column whose data object name and native
				// column name both match. If none matches, the condition keeps its exported master
				// column id.
				if (masterExtractColumnVOList != null && masterExtractColumnVOList.size() > 0) {
					for (DataExtractColumnVO dataExtractColumnVO : masterExtractColumnVOList) {
						masterExtractDONativeColumnName = dataExtractColumnVO.getNativeColumnName();
						masterExtractDataObjectName = dataExtractColumnVO.getDataObjectName();
						// Both names must match. Example: a condition on CUSTOMER_ID of data
						// object "Orders" ignores a CUSTOMER_ID column from "Customers".
						if (masterDetailRefConditionVO.getMasterExtractDOName().equals(masterExtractDataObjectName)
								&& masterDetailRefConditionVO.getMasterDONativeColumnName().equals(masterExtractDONativeColumnName)) {
							masterDetailRefConditionVO.setMasterDeColumnId(dataExtractColumnVO.getDeColumnId());
							break;
						}
					}
				}
				
				if (detailExtractColumnVOList != null && detailExtractColumnVOList.size() > 0) {
					for (DataExtractColumnVO dataExtractColumnVO : detailExtractColumnVOList) {
						detailAdapterDONativeColumnName = dataExtractColumnVO.getNativeColumnName();
						detailExtractDataObjectName = dataExtractColumnVO.getDataObjectName();
						if (masterDetailRefConditionVO.getDetailExtractDOName().equals(detailExtractDataObjectName) 
								&& masterDetailRefConditionVO.getDetailDONativeColumnName().equals(detailAdapterDONativeColumnName)) {
							masterDetailRefConditionVO.setDetailDeColumnId(dataExtractColumnVO.getDeColumnId());
							break;
						}
					}
				}
			}
			// The reference's audit stamps are set just before the single save, which receives the
			// reference with its resolved conditions.
			setAuditInfo(masterDetailReferenceVO, loggedUserId);
			masterDetailReference.saveMasterExtractReferenceVO(session, masterDetailReferenceVO, extractId, loggedUserId, organizationId);
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "saveMasterDetailReferenceVO", pExp.getMessage(), pExp);
		}
	}
	
	/**
	 * Stamps a value object as created and last modified by the given user. Each timestamp reads
	 * the current UTC time separately.
	 */
	private void setAuditInfo(AppVO appVO, int loggedUserId) throws AppException {
		try {
			appVO.setCreatedBy(loggedUserId);
			// Created and modified are both set here, so an imported row never keeps the exporting
			// environment's audit values.
			appVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			appVO.setLastModifiedBy(loggedUserId);
			appVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", pExp.getMessage(), pExp);
		}
	}
	
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public AppVO fetch(int objectDataId, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int objectDataId, int organizationId, String objectDataName) throws AppException {
		return null;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	public ParameterVO formExportParameterVO(String parameterName, String parameterDisplayName, Object parameterValue,
			String parameterValueLabel, DataTypeEnum dataType, String valueSetName, int parameterIndex, String isMandatory)
			throws AppException {
		return null;
	}

	/**
	 * Exports the extract with this name in the given sprint. If no extract matches, the map is
	 * returned unchanged and nothing is added.
	 */
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName, String sprintName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException, BusinessException {
		int objectDataId = 0;
		ExtractEO extractEO = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		try {
			dataExtractPortationDAO = new DataExtractPortationDAO();
			// The lookup uses name and sprint together, the same pair import uses to decide
			// whether an extract already exists.
			extractEO = dataExtractPortationDAO.fetchDataExtractDetails(session, objectDataName, sprintName);
			// A missing extract is skipped quietly here, unlike the name-only variant, which reads
			// the first row of the fetched result without checking for a match.
			if (extractEO != null) {
				objectDataId = extractEO.getExtractId();
				doExport(session, objectDataId, consolidatedMap);
			}
			// The same map reference that was passed in is returned, whether or not anything was
			// added.
			return consolidatedMap;
		} catch (AppException pExp) {
			throw pExp;
		} catch (Exception pExp) {
			throw new AppException(this.getClass().getName(), "doExport", pExp.getMessage(), pExp);
		}
	}
}
