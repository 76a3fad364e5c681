/*
 * Packs a stored data object, together with every data object it references, into an ordered
 * export map, and rebuilds a data object from such an exported map on import. Export deserializes
 * the stored binary into a map whose "DO_VO" entry holds the DataObjectVO. It describes that
 * object with a PortationExportVO key carrying version, lock and editable parameters, then
 * recurses through column and composite references so that dependents are inserted into the shared
 * LinkedHashMap before the object that needs them. Import applies the importer's parameter choices
 * to DO_VO, validates the alias, display name and duplicates, saves the object, caches it, and
 * hands the rest to an endpoint-specific DataObjectPortationContract created by reflection.
 * Existing objects, found by object name and sprint name, keep their GUID and id and have their
 * staging table dropped, and every import that gets through save ends with a compile.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.contract.DataObjectPortationContract;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.dao.DataObjectPortationDAO;
import com.evravan.appextract.dataobject.entity.DataObjectBinaryEO;
import com.evravan.appextract.dataobject.entity.DataObjectEO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appload.cache.CacheEnum;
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
import com.evravan.base.security.ObjectUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Session;

/**
 * Holds no fields; each method builds its own DAOs and helpers, so the only state carried between
 * calls is what is passed in, above all the consolidated export map. The storage, cache and
 * removal helpers it calls (getDataObject, putDataObjectInCache, putDataObjectVO, remove) come
 * from DataObjectBinary.
 */
public class DataObjectPortation extends DataObjectBinary implements Portable {

	/**
	 * Resolves objectDataId to its stored binary, deserializes it, and returns consolidatedMap
	 * with a key for this object whose value is the whole deserialized map, not just the VO. The
	 * same map instance is threaded through the recursion and mutated in place, and every path
	 * returns that instance. AppException passes through unchanged; any other exception is wrapped
	 * with this class and method name, such as the NullPointerException raised when the map has no
	 * "DO_VO" entry.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, int objectDataId,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {

		int connectionId = 0;
		int lockedBy = 0;

		// Defaults written to the export key when the locking contract returns no version info for
		// this GUID: version "0", empty directory path and locking user, locker id 0 and lock flag
		// "N".
		String versionNumber = "0";
		String directiryPath = "";
		String lockedByUser = "";
		String isLocked = "N";

		String objectName = null;
		String dataObjectGUID = null;
		String dataObjectName = null;
		String dataDisplayName = null;
		String connectionName = null;
		String aliasName = null;
		String sprintName = null;

		ObjectUtils objectUtils = null;
		PortationExportVO portationExportVO = null;
		HashMap<String, Object> dataObjectMap = null;
		List<ParameterVO> parameterVOList = null;
		List<ParameterVO> commonParameterVOList = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectBinaryEO dataObjectBinaryEO = null;
		DataObjectVO dataObjectVO = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		ObjectDataLockingContract objectDataLockingContract = null;

		try {

			dataObjectVO = new DataObjectVO();
			portationExportVO = new PortationExportVO();
			parameterVOList = new ArrayList<ParameterVO>();
			commonParameterVOList = new ArrayList<ParameterVO>();
			dataObjectDAO = new DataObjectDAO();
			objectUtils = new ObjectUtils();
			dataObjectBinaryEO = new DataObjectBinaryEO();
			objectDataLockingContract = new ObjectDataLocking();

			// Get name
			objectName = "XTR_DATA_OBJECTS";

			// Get data object details
			dataObjectBinaryEO = dataObjectDAO.getObject(session, objectDataId);

			// Deserialize the serialized object
			dataObjectMap = (HashMap<String, Object>) objectUtils.deserializeObjectFromArray(dataObjectBinaryEO.getObject());

			// Get data object VO
			dataObjectVO = (DataObjectVO) dataObjectMap.get("DO_VO");

			// These values are copied into both the export key and the parameter lists formed
			// later, so a change in the stored VO shows up in both.
			sprintName = dataObjectVO.getSprintName();
			dataObjectGUID = dataObjectVO.getGUID();
			dataObjectName = dataObjectVO.getObjectName();
			dataDisplayName = dataObjectVO.getDisplayName();
			connectionName = dataObjectVO.getAppConnectionName();
			connectionId = dataObjectVO.getAppConnectionId();
			aliasName = dataObjectVO.getAliasName();

			// Form PortationExportVO
			portationExportVO.setObjectDisplayName("Data Object");
			portationExportVO.setObjectName(objectName);
			portationExportVO.setObjectDataId(objectDataId);
			portationExportVO.setObjectDataGUID(dataObjectGUID);
			portationExportVO.setObjectDataName(dataObjectName);
			portationExportVO.setObjectDataDisplayName(dataDisplayName);
			portationExportVO.setSprintName(sprintName);

			// Get object version info VO
			objectDataVersionInfoVO = (ObjectDataVersionInfoVO) objectDataLockingContract.getObjectVersionInfo(session,
					dataObjectVO.getGUID());

			// Check the version info is already available
			if (objectDataVersionInfoVO != null) {
				// Version info is looked up by GUID, so a record found here overrides all five
				// defaults at once.
				versionNumber = objectDataVersionInfoVO.getVersionNumber();
				directiryPath = objectDataVersionInfoVO.getDirectoryPath();
				lockedByUser = objectDataVersionInfoVO.getLockedByUser();
				lockedBy = objectDataVersionInfoVO.getLockedBy();
				isLocked = objectDataVersionInfoVO.getIsLocked();
			}

			portationExportVO.setVersionNo(versionNumber);
			portationExportVO.setVersionedDirPath(directiryPath);
			portationExportVO.setLockedByUsername(lockedByUser);
			portationExportVO.setLockedByUserId(lockedBy);
			portationExportVO.setIsLocked(isLocked);

			// Hold this object's place while its dependents are exported, so a reference back to it
			// is seen as already exported. The entry is added again at the end, after its dependents.
			boolean isAlreadyExported = consolidatedMap.containsKey(portationExportVO);
			// The placeholder entry is what stops reference cycles. Example: A refers to B and B
			// refers to A. Exporting A puts A, then exports B, which puts B, finds A already in
			// the map and skips it, then removes and re-puts B. Back in A, A is removed and
			// re-put. The final insertion order is B, A, so each object follows the ones it
			// depends on. Whether a dependent's probe key matches this entry depends on how
			// PortationExportVO defines equality.
			if (!isAlreadyExported) {
				consolidatedMap.put(portationExportVO, dataObjectMap);
			}

			// Export dependent objects
			consolidatedMap = this.exportDependentObjects(session, dataObjectMap, consolidatedMap);

			// Only a placeholder that this call added is removed; if the key was present on entry,
			// its earlier position is kept and the put below is skipped.
			if (!isAlreadyExported) {
				consolidatedMap.remove(portationExportVO);
			}

			// Form parameters
			parameterVOList = this.formParameterVOList(objectDataId, dataObjectName, dataDisplayName, connectionName,
					connectionId, aliasName, sprintName);
			// Four editable parameters for import: sprint, connection, display name and alias.
			// doImport matches them by parameter name, so these names must stay in step with the
			// import side.
			portationExportVO.setParameterVOList(parameterVOList);

			// Form Common parameters
			commonParameterVOList = this.formCommonParameterVOList(connectionName, connectionId, sprintName);
			// The common list repeats only the sprint and connection parameters, built as new
			// objects by the same helpers.
			portationExportVO.setCommonParameterVOList(commonParameterVOList);

			// Putting the key again after the removal appends it behind every dependent exported
			// during the recursion, following LinkedHashMap insertion order.
			if (!consolidatedMap.containsKey(portationExportVO)) {
				consolidatedMap.put(portationExportVO, dataObjectMap);
			}

			return consolidatedMap;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doExport", exception.getMessage(), exception);
		}
	}

	/**
	 * Walks the two reference lists in the deserialized map passed as parentObject, which must be
	 * a HashMap or the cast fails and is wrapped. Each reference id is resolved through the DAO to
	 * the referenced object's name and data object id. That object is exported only if a probe key
	 * for it is not yet in the map. A missing list key is treated as having no references.
	 */
	@SuppressWarnings("unchecked")
	public LinkedHashMap<PortationExportVO, Object> exportDependentObjects(Session session, Object parentObject,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {
		int referringObjectId = 0;
		List<DataObjectColumnReferenceVO> dataObjectColumnReferenceVOList = null;
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOList = null;
		HashMap<String, Object> referringMap = null;
		DataObjectDAO dataObjectDAO = null;
		DataObjectEO dataObjectEO = null;
		Portable portable = null;
		try {

			referringMap = new HashMap<String, Object>();
			dataObjectEO = new DataObjectEO();
			dataObjectDAO = new DataObjectDAO();
			// Recursion runs on a fresh instance; since this class has no fields, consolidatedMap
			// is the only state shared across levels.
			portable = new DataObjectPortation();
			dataObjectColumnReferenceVOList = new ArrayList<DataObjectColumnReferenceVO>();
			dataObjectCompositeReferenceVOList = new ArrayList<DataObjectCompositeReferenceVO>();

			// Get deserialized map
			referringMap = (HashMap<String, Object>) parentObject;

			// Get referring details
			dataObjectColumnReferenceVOList = (List<DataObjectColumnReferenceVO>) referringMap
					.get("DO_COLUMN_REFERENCE_VO_LIST");

			// Check referring details
			if (dataObjectColumnReferenceVOList != null) {

				for (int i = 0; i < dataObjectColumnReferenceVOList.size(); i++) {

					// Column references expose getReferringDataObjectId while composite ones
					// expose getReferringObjectId; both are passed as the data object id to the
					// same DAO fetch.
					referringObjectId = dataObjectColumnReferenceVOList.get(i).getReferringDataObjectId();

					// Fetch the referred data object details
					dataObjectEO = dataObjectDAO.fetchDataObjectDetails(session, referringObjectId, null, null);

					// The probe key carries only the object data name and the fixed
					// "XTR_DATA_OBJECTS" object name, both of which doExport also sets on its own
					// key.
					PortationExportVO portationExtractVO = new PortationExportVO();
					portationExtractVO.setObjectDataName(dataObjectEO.getObjectName());
					portationExtractVO.setObjectName("XTR_DATA_OBJECTS");

					// Skipping keys already in the map keeps a referenced object from being
					// exported twice and, together with the placeholder in doExport, ends
					// reference cycles.
					if (!consolidatedMap.containsKey(portationExtractVO)) {
						// Export data object
						consolidatedMap = portable.doExport(session, dataObjectEO.getDataObjectId(), consolidatedMap);
					}
				}
			}

			// Get composite reference VO list
			dataObjectCompositeReferenceVOList = (List<DataObjectCompositeReferenceVO>) referringMap
					.get("DO_COMPOSITE_REFERENCE_VO_LIST");

			// Check composite referring details
			if (dataObjectCompositeReferenceVOList != null) {

				// Composite references go through the same fetch, probe and export steps, but only
				// after all column references have been processed.
				for (int i = 0; i < dataObjectCompositeReferenceVOList.size(); i++) {

					referringObjectId = dataObjectCompositeReferenceVOList.get(i).getReferringObjectId();

					// Fetch the referred data object details
					dataObjectEO = dataObjectDAO.fetchDataObjectDetails(session, referringObjectId, null, null);

					PortationExportVO portationExtractVO = new PortationExportVO();
					portationExtractVO.setObjectDataName(dataObjectEO.getObjectName());
					portationExtractVO.setObjectName("XTR_DATA_OBJECTS");

					if (!consolidatedMap.containsKey(portationExtractVO)) {
						// Export data object
						consolidatedMap = portable.doExport(session, dataObjectEO.getDataObjectId(), consolidatedMap);
					}
				}
			}

			// The returned map is the same instance that was passed in.
			return consolidatedMap;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "exportDependentObjects", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Exports by object data name: the first element of the DAO row is read as the id, and the
	 * work is delegated to doExport by id. A null or empty row fails at the index and is wrapped
	 * in an AppException. The inner call's return value is dropped, which works because that call
	 * mutates and returns the same map passed here.
	 */
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException {

		int objectDataId = 0;
		Object[] dataObjectList = null;
		DataObjectPortationDAO dataObjectPortationDAO = null;

		try {

			dataObjectPortationDAO = new DataObjectPortationDAO();

			// Get data object details, the first value is the object data id
			dataObjectList = dataObjectPortationDAO.fetch(session, objectDataName);
			// Parsing the element's string form accepts whatever numeric type the DAO returns; for
			// example, a value whose text is "42" gives id 42. Non-integer text throws
			// NumberFormatException, which is wrapped below.
			objectDataId = Integer.parseInt(dataObjectList[0].toString());

			// Export data object
			this.doExport(session, objectDataId, consolidatedMap);

			return consolidatedMap;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doExport", exception.getMessage(), exception);
		}
	}

	// This method implemented to form parameter VO list
	private List<ParameterVO> formParameterVOList(int objectDataId, String dataObjectName, String dataDisplayName,
			String connectionName, int connectionId, String aliasName, String sprintName) throws AppException {

		// Builds the per-object parameters in a fixed order with indices 1, 2, 3 and 5: sprint,
		// connection, display name, alias. Each helper returns a new ParameterVO, so no entry is
		// shared with the common list.
		ParameterVO parameterVO = null;
		List<ParameterVO> parameterVOList = null;

		try {
			parameterVOList = new ArrayList<ParameterVO>();
			parameterVO = new ParameterVO();

			// create parameterVO VO for sprint name
			parameterVO = this.formSprintNameParameterVO(sprintName);

			// Add the parameter VO to list
			parameterVOList.add(parameterVO);
			parameterVO = new ParameterVO();

			// Form connection parameterVO object
			parameterVO = this.formConnectionParameterVO(connectionName, connectionId);

			// Add connection name parameterVO to list
			parameterVOList.add(parameterVO);
			parameterVO = new ParameterVO();

			// Form Data object display name parameterVO object
			parameterVO = this.formDataObjectDisplayParameterVO(objectDataId, dataDisplayName);

			// Add Data object display name parameterVO to list
			parameterVOList.add(parameterVO);
			parameterVO = new ParameterVO();

			// Form Data object alias name parameterVO object
			parameterVO = this.formDataObjectAliasParameterVO(objectDataId, aliasName);

			// Add Data object alias name parameterVO to list
			parameterVOList.add(parameterVO);

			return parameterVOList;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formParameterVOList", exception.getMessage(), exception);
		}
	}

	// This method implemented to form sprint name parameterVO
	public ParameterVO formSprintNameParameterVO(String sprintName) throws AppException {

		ParameterVO parameterVO = null;

		try {
			parameterVO = new ParameterVO();

			// Sprint is mandatory, typed String, index 1, and tied to the PORTATION_SPRINT_POPUP
			// value set; value and label both hold the sprint name. This method is public, while
			// the other single-parameter helpers are private.
			parameterVO.setParameterName("sprintName");
			parameterVO.setParameterDisplayName("Sprint Name");
			parameterVO.setParameterValue(sprintName);
			parameterVO.setParameterValueLabel(sprintName);
			parameterVO.setDataType(DataTypeEnum.String);
			parameterVO.setIsMandatory("Y");
			parameterVO.setParameterIndex(1);
			parameterVO.setValueSetName("PORTATION_SPRINT_POPUP");

			return parameterVO;

		} catch (Exception exception) {
			throw new AppException("LoaderPortation", "formExportParameterVO", exception.getMessage(), exception);
		}
	}

	// This method implemented to form connection parameterVO
	private ParameterVO formConnectionParameterVO(String connectionName, int connectionId) throws AppException {

		ParameterVO parameterVO = null;

		try {
			parameterVO = new ParameterVO();

			// Connection parameter at index 2: the value holds the numeric connection id and the
			// label the connection name. doImport reads both; for example, value 12 with label
			// "Sales" sets connection id 12 and name "Sales" on the imported VO.
			parameterVO.setParameterName("appConnectionName");
			parameterVO.setParameterDisplayName("Connection Name");
			parameterVO.setParameterIndex(2);
			parameterVO.setIsMandatory("Y");
			parameterVO.setDataType(DataTypeEnum.String);
			parameterVO.setValueSetName("PORTATION_CONNECTION_POPUP");
			parameterVO.setParameterValue(connectionId);
			parameterVO.setParameterValueLabel(connectionName);

			return parameterVO;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formConnectionParameterVO", exception.getMessage(),
					exception);
		}
	}

	// This method implemented to form the data object display name parameterVO
	private ParameterVO formDataObjectDisplayParameterVO(int objectDataId, String dataDisplayName) throws AppException {

		ParameterVO parameterVO = null;

		try {
			parameterVO = new ParameterVO();

			// Display name at index 3 has no value set. Value and label both hold the display
			// name, and doImport reads back only the label.
			parameterVO.setParameterName("displayName");
			parameterVO.setParameterDisplayName("Data Object Display Name");
			parameterVO.setParameterIndex(3);
			parameterVO.setIsMandatory("Y");
			parameterVO.setDataType(DataTypeEnum.String);
			parameterVO.setParameterValue(dataDisplayName);
			parameterVO.setParameterValueLabel(dataDisplayName);

			return parameterVO;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formDataObjectDisplayParameterVO",
					exception.getMessage(), exception);
		}

	}

	// This method implemented to form the data object alias name parameterVO
	private ParameterVO formDataObjectAliasParameterVO(int objectDataId, String aliasName) throws AppException {

		ParameterVO parameterVO = null;

		try {
			parameterVO = new ParameterVO();

			// Alias at index 5 has the same shape. On import, the new label becomes the alias and
			// is checked by validateAliasName.
			parameterVO.setParameterName("aliasName");
			parameterVO.setParameterDisplayName("Data Object Alias Name");
			parameterVO.setParameterIndex(5);
			parameterVO.setIsMandatory("Y");
			parameterVO.setDataType(DataTypeEnum.String);
			parameterVO.setParameterValue(aliasName);
			parameterVO.setParameterValueLabel(aliasName);

			return parameterVO;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formDataObjectDisplayParameterVO",
					exception.getMessage(), exception);
		}

	}

	// This method implemented to form common parameterVO list
	private List<ParameterVO> formCommonParameterVOList(String connectionName, int connectionId, String sprintName)
			throws AppException {

		ParameterVO parameterVO = null;
		List<ParameterVO> commonParameterVOList = null;

		try {

			// Only sprint and connection are common; display name and alias are specific to each
			// object.
			commonParameterVOList = new ArrayList<ParameterVO>();

			parameterVO = new ParameterVO();
			parameterVO = this.formSprintNameParameterVO(sprintName);
			commonParameterVOList.add(parameterVO);

			parameterVO = new ParameterVO();

			// Form connection parameterVO object
			parameterVO = this.formConnectionParameterVO(connectionName, connectionId);
			commonParameterVOList.add(parameterVO);

			return commonParameterVOList;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formCommonParameterVOList", exception.getMessage(),
					exception);
		}
	}

	// This method implemented to import data object details
	@Override
	@SuppressWarnings("unchecked")
	public PortationImportVO doImport(Session session, Object versionedObject, PortationImportVO portationImportVO,
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, UserProfileVO userProfileVO)
					throws AppException, BusinessException {

		// Applies the importer's parameter choices to the DO_VO entry of versionedObject and
		// passes the map to save, returning the PortationImportVO that save filled with the
		// object's id and GUID. appConnectionId stays 0 unless an appConnectionName parameter was
		// applied, and save passes it on to the staging-table drop.
		int appConnectionId = 0;

		String endpointName = null;

		Map<ParameterVO, ParameterVO> parameterMap = null;

		ParameterVO parameterVOOldValue = null;
		ParameterVO parameterVONewValue = null;
		DataObjectVO importedDataObjectVO = null;
		Map<String, Object> objectMap = null;

		AppConnectionDAO appConnectionDAO = null;

		try {

			// versionedObject must be a Map. Without a "DO_VO" key, no parameter is applied and
			// the map goes to save as it came.
			objectMap = (Map<String, Object>) versionedObject;
			appConnectionDAO = new AppConnectionDAO();

			// Keys are the parameters as exported and values are the importer's replacements; a
			// null map fails once the DO_VO branch reaches the loop. The inherited remove call
			// right after this runs before any parameter is applied.
			parameterMap = portationImportVO.getParameterMap();

			// Remove the old values
			this.remove(userProfileVO.getUserId(), userProfileVO.getOrgId());

			// Form the data object VO
			if (objectMap.containsKey("DO_VO")) {

				// Get imported data object VO
				importedDataObjectVO = (DataObjectVO) objectMap.get("DO_VO");

				// An entry is applied only when the old and new parameters share one of the four
				// known names; any other name is ignored.
				for (Map.Entry<ParameterVO, ParameterVO> entry : parameterMap.entrySet()) {

					parameterVOOldValue = entry.getKey();
					parameterVONewValue = entry.getValue();

					// These are set inside the loop, so with an empty parameter map the VO keeps
					// the user and org ids it was deserialized with.
					importedDataObjectVO.setLoggedUserId(userProfileVO.getUserId());
					importedDataObjectVO.setOrgId(userProfileVO.getOrgId());

					if (parameterVOOldValue.getParameterName().equals("appConnectionName")
							&& parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {

						importedDataObjectVO.setAppConnectionName(parameterVONewValue.getParameterValueLabel());
						// The new value is parsed through its string form, so Integer 12 gives 12;
						// a non-numeric value throws NumberFormatException, which is wrapped as
						// AppException.
						appConnectionId = Integer.parseInt(parameterVONewValue.getParameterValue().toString());

						// Get Endpoint name
						endpointName = appConnectionDAO.fetchEndpointName(appConnectionId, userProfileVO.getOrgId());
						// In save, the endpoint name found for the chosen connection and org
						// decides which implementer class is loaded. For an existing object,
						// saveDataObjectVODetail later replaces it with the stored endpoint name.
						importedDataObjectVO.setEndpointName(endpointName);
						importedDataObjectVO.setAppConnectionId(appConnectionId);
					}

					else if (parameterVOOldValue.getParameterName().equals("displayName")
							&& parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {
						importedDataObjectVO.setDisplayName(parameterVONewValue.getParameterValueLabel());
					}

					else if (parameterVOOldValue.getParameterName().equals("aliasName")
							&& parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {

						// Validation runs as soon as the alias is set, so a bad alias throws
						// BusinessException before save is reached.
						importedDataObjectVO.setAliasName(parameterVONewValue.getParameterValueLabel());

						// Check alias name valid or not
						this.validateAliasName(importedDataObjectVO.getAliasName());
					}

					else if (parameterVOOldValue.getParameterName().equals("sprintName")
							&& parameterVOOldValue.getParameterName().equals(parameterVONewValue.getParameterName())) {
						// Sprint name matters to save, which looks up an existing object by object
						// name and this sprint name.
						importedDataObjectVO.setSprintName(parameterVONewValue.getParameterValueLabel());
					}
				}

				// Put it in map
				objectMap.put("DO_VO", importedDataObjectVO);
			}

			// Save it
			portationImportVO = this.save(session, objectMap, appConnectionId, dependentPortationImportVOList,
					portationImportVO, userProfileVO);

			return portationImportVO;

		} catch (BusinessException businessException) {
			// BusinessException is rethrown on its own so its message list reaches the caller
			// instead of being wrapped by the generic handler.
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doImport", exception.getMessage(), exception);
		}
	}

	// This method is used to validate the alias name
	private void validateAliasName(String aliasName) throws AppException, BusinessException {

		// Raises at most one message, checked in order. A null or blank alias, or one with any
		// whitespace, gives APP4_0071. Any character outside letters, digits and underscore gives
		// APP4_0072. More than 15 characters gives APP4_0076 with the alias and "15" as arguments.
		// Example: "CUST_01" passes, "CUST 01" fails the whitespace rule, "CUST-01" fails the
		// character rule, and "CUSTOMER_MASTER_1", at 17 characters, fails the length rule.
		boolean isBusinessExceptionAvailable = false;

		Pattern pattern = null;
		Matcher matcher = null;

		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;

		try {

			messageVOList = new ArrayList<MessageVO>();
			BusinessException businessException = null;

			// Check alias name is empty or has whitespaces
			if (aliasName == null || aliasName.trim().isEmpty() || Pattern.compile("\\s").matcher(aliasName).find()) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0071");
				messageVOList.add(messageVO);
			}

			// Check alias name
			else {

				// Pattern to check alias name
				pattern = Pattern.compile("[^A-Za-z0-9_]");

				matcher = pattern.matcher(aliasName);

				// If alias name contains not allowed character's
				if (matcher.find()) {

					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP4_0072");
					messageVOList.add(messageVO);
				}

				// Check alias name max length
				else if (aliasName.length() > 15) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP4_0076");
					messageVO.setArg1(aliasName + " - Alias name");
					messageVO.setArg2("15");
					messageVOList.add(messageVO);
				}
			}

			// The list is created above and is never null here, so the result is simply whether
			// any rule failed.
			isBusinessExceptionAvailable = messageVOList != null && messageVOList.size() > 0;

			if (isBusinessExceptionAvailable) {

				// The exception carries the detail list and a summary message keyed
				// "key.message.Failed".
				businessException = new BusinessException();
				businessException.setMessageVOList(messageVOList);

				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);

				// Set MessageVO object and throw it
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

		} catch (BusinessException businessException) {
			// The BusinessException is thrown inside this try, so this catch must come before the
			// generic one to keep it from being wrapped as AppException.
			throw businessException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateAliasName", exception.getMessage(), exception);
		}
	}

	// This method implemented to save data object
	private PortationImportVO save(Session session, Map<String, Object> dataObjectMap, int appConnectionId,
			List<PortationImportVO> dependentPortationImportVOList, PortationImportVO portationImportVO,
			UserProfileVO userProfileVO) throws AppException, BusinessException {

		// Runs the import in a fixed order: default the sync option, look up an existing object by
		// name and sprint, load its stored map if found, save the VO, cache the map and VO, run
		// the endpoint contract, drop the staging table for an existing object, then compile. A
		// failure at any step throws and skips the later ones. The existing map is read before the
		// VO is saved, and that map is what the contract receives.
		boolean isItExistingDataObject = false;

		int dataObjectId = 0;
		int loggedUserId = 0;
		int organizationId = 0;

		DataObjectVO dataObjectVO = null;
		DataObjectPortationDAO dataObbjectPortationDAO = null;
		Map<String, Object> dataObjectDetailMap = null;
		HashMap<String, Object> existingDataObjectDeSerializedMap = null;
		DataObjectCompiler dataObjectCompiler = null;
		DataObjectSourceDefinition dataObjectSourceDefinition = null;
		DataObjectPortationContract dataObjectPortationContract = null;

		try {

			dataObjectVO = new DataObjectVO();
			dataObjectCompiler = new DataObjectCompiler();
			dataObjectDetailMap = new HashMap<String, Object>();
			dataObjectSourceDefinition = new DataObjectSourceDefinition();
			dataObbjectPortationDAO = new DataObjectPortationDAO();

			loggedUserId = userProfileVO.getUserId();
			organizationId = userProfileVO.getOrgId();

			// Get Data Object VO details
			dataObjectVO = (DataObjectVO) dataObjectMap.get("DO_VO");

			// A null or empty sync option becomes "AUTOMATIC"; any other value is kept.
			if (dataObjectVO != null
					&& (dataObjectVO.getSyncOption() == null || "".equals(dataObjectVO.getSyncOption()))) {

				dataObjectVO.setSyncOption("AUTOMATIC");
				dataObjectMap.put("DO_VO", dataObjectVO);
			}

			// Get data object id and data GUID
			dataObjectDetailMap = dataObbjectPortationDAO.fetchDataObjectExistingDetails(session,
					dataObjectVO.getObjectName(), dataObjectVO.getSprintName());

			// Find whether is it existing data object or not
			isItExistingDataObject = dataObjectDetailMap.containsKey("DataObjectId")
					&& dataObjectDetailMap.containsKey("GUID");

			// It is existing data object?
			if (isItExistingDataObject) {

				// Loaded by the stored id from the detail map, parsed through its string form.
				existingDataObjectDeSerializedMap = super.getDataObject(session,
						Integer.parseInt(dataObjectDetailMap.get("DataObjectId").toString()));
			}

			if (dataObjectVO != null) {

				// Save data object details and get data object id
				portationImportVO = this.saveDataObjectVODetail(session, loggedUserId, dataObjectVO, portationImportVO,
						organizationId, dataObjectDetailMap);

				// saveDataObjectVODetail sets the id to 0 for a new object before saving. The id
				// read here is therefore the stored id for an existing object, or whatever
				// saveDataObject left on the VO for a new one.
				dataObjectId = portationImportVO.getObjectDataId();
				// Set generated data object id
				dataObjectVO.setDataObjectId(dataObjectId);
			}

			// Put it in cache
			this.putDataObjectInCache(loggedUserId, dataObjectMap, CacheEnum.CORE.toString(), organizationId);

			// Put data object VO
			this.putDataObjectVO(loggedUserId, dataObjectVO, organizationId);

			// Retrieve data object portation contract
			dataObjectPortationContract = this.retrieveDataObjectPortation(dataObjectVO.getEndpointName(), session,
					loggedUserId, organizationId, isItExistingDataObject, dependentPortationImportVOList,
					existingDataObjectDeSerializedMap);

			// Save data object portation details
			dataObjectPortationContract.save();

			// Drop staging table if it is existing data object
			if (isItExistingDataObject) {

				// Delete staging table
				dataObjectSourceDefinition.dropIfStagingTableExists(dataObjectId, appConnectionId, null, null,
						organizationId, "PORTATION");
			}

			// Compile DO
			dataObjectCompiler.compile(session, dataObjectId, loggedUserId, organizationId);

			// Carries the id and GUID set in saveDataObjectVODetail.
			return portationImportVO;

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
	}

	// This method implemented to save data object VO details
	private PortationImportVO saveDataObjectVODetail(Session session, int loggedUserId, DataObjectVO dataObjectVO,
			PortationImportVO portationImportVO, int organizationId, Map<String, Object> dataObjectDetailMap)
					throws AppException, BusinessException {

		// Gives the VO the stored identity of an existing object (GUID, id and endpoint name) or
		// clears it for a new one. It then resets the VO's runtime state, stamps audit fields,
		// validates names and saves it. The id and GUID are read back from the VO after
		// saveDataObject and copied onto portationImportVO.
		int dataObjectId = 0;
		String dataObjectGUID = null;
		DataObject dataObject = null;

		try {

			dataObject = new DataObject();

			if (dataObjectDetailMap != null && dataObjectDetailMap.containsKey("DataObjectId")
					&& dataObjectDetailMap.containsKey("GUID")) {

				// Set data object GUID
				dataObjectVO.setGUID(dataObjectDetailMap.get("GUID").toString());
				dataObjectVO.setDataObjectId(Integer.parseInt(dataObjectDetailMap.get("DataObjectId").toString()));
				// The stored endpoint name replaces the one doImport set from the chosen
				// connection. If the detail map has no EndpointName entry, toString on null throws
				// and is wrapped as AppException.
				dataObjectVO.setEndpointName(dataObjectDetailMap.get("EndpointName").toString());
			} else {
				dataObjectVO.setGUID(null);
				dataObjectVO.setDataObjectId(0);
			}

			// Whatever the exported VO held, imported objects start without a dynamic table or
			// previous primary column, with zero record counts, column and compile flags "N", and
			// sync status "Open".
			dataObjectVO.setPreviousPrimaryColumnName(null);
			dataObjectVO.setDynamicTableName(null);
			dataObjectVO.setNumberOfRecords(0);
			dataObjectVO.setIsColumnAvailable("N");
			dataObjectVO.setIsCompiled("N");
			dataObjectVO.setNumberOfLastSyncedRecords(0);
			dataObjectVO.setDataSyncStatus("Open");

			// Set audit information
			this.setAuditInfo(dataObjectVO, loggedUserId);

			// Set logged in User Id
			dataObjectVO.setLoggedUserId(loggedUserId);

			// Check display name and alias name already available
			this.validateDisplayNameAndAliasName(session, dataObjectVO);

			// Save it and get data object ID
			dataObject.saveDataObject(session, dataObjectVO, loggedUserId, organizationId);

			// Get Data Object ID and GUID
			dataObjectId = dataObjectVO.getDataObjectId();
			// For a new object the GUID was set to null above, so the value read here is whatever
			// saveDataObject left on the VO.
			dataObjectGUID = dataObjectVO.getGUID();

			// Set data object id and GUID
			portationImportVO.setObjectDataId(dataObjectId);
			portationImportVO.setObjectDataGUID(dataObjectGUID);

			return portationImportVO;

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataObjectVODetail", exception.getMessage(),
					exception);
		}
	}

	// This method implemented to validate display name and alias name
	private void validateDisplayNameAndAliasName(Session session, DataObjectVO dataObjectVO)
			throws AppException, BusinessException {

		// Collects every failing check before throwing, so a duplicate display name and a
		// duplicate alias are reported together. A display name longer than 50 characters skips
		// both duplicate lookups. A null display name fails at the length check with a
		// NullPointerException, which is wrapped as AppException.
		boolean isDisplayNameAvailable = false;
		boolean isAliasNameAvailable = false;
		boolean isBusinessExceptionAvailable = false;

		int dataObjectId = 0;
		int appConnectionId = 0;

		String displayName = "";
		String aliasName = "";
		String sprintName = "";

		DataObjectDAO dataObjectDAO = null;
		MessageVO messageVO = null;
		List<MessageVO> messsageVOList = null;

		try {

			BusinessException businessException = null;

			messsageVOList = new ArrayList<MessageVO>();
			dataObjectDAO = new DataObjectDAO();

			// Get data object id and connection id,sprint name
			dataObjectId = dataObjectVO.getDataObjectId();
			appConnectionId = dataObjectVO.getAppConnectionId();
			sprintName = dataObjectVO.getSprintName();

			// Get display name and alias name
			displayName = dataObjectVO.getDisplayName();
			aliasName = dataObjectVO.getAliasName();

			// Example: a 51-character name gives one APP4_0076 message with the name and "50" as
			// arguments; a 50-character name goes on to the duplicate checks.
			if (displayName.length() > 50) {

				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0076");
				messageVO.setArg1(displayName + " - Display name");
				messageVO.setArg2("50");

				messsageVOList.add(messageVO);
			}

			else {

				// Check whether is it existing display name
				isDisplayNameAvailable = dataObjectDAO.fetch(session, null, displayName, null, appConnectionId,
						dataObjectId, sprintName);

				// Check whether is it existing alias name
				isAliasNameAvailable = dataObjectDAO.fetch(session, null, null, aliasName, 0, dataObjectId, sprintName);

				// Form message VO if exists
				if (isDisplayNameAvailable) {

					// The display-name lookup passes the connection id, this object's id and the
					// sprint; the alias lookup passes 0 as the connection with the same id and
					// sprint. A display-name hit yields APP4_0055 with the name, connection name
					// and sprint as arguments.
					messageVO = new MessageVO();

					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP4_0055");
					messageVO.setArg1(displayName);
					messageVO.setArg2(dataObjectVO.getAppConnectionName());
					messageVO.setArg3(sprintName);

					messsageVOList.add(messageVO);
				}

				// Check alias name already exists or not
				if (isAliasNameAvailable) {

					// A duplicate alias gives APP4_0056 with the alias and sprint as arguments.
					messageVO = new MessageVO();

					messageVO.setCode("APP4_0056");
					messageVO.setArg1(aliasName);
					messageVO.setArg2(sprintName);
					messageVO.setType(MessageType.ERROR);

					messsageVOList.add(messageVO);
				}
			}

			// A non-empty list means at least one check failed.
			isBusinessExceptionAvailable = messsageVOList != null && messsageVOList.size() > 0;

			if (isBusinessExceptionAvailable) {

				businessException = new BusinessException();
				businessException.setMessageVOList(messsageVOList);

				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);

				// Set MessageVO object and throw it
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

		} catch (BusinessException businessException) {
			// Kept ahead of the AppException and generic catches so the thrown BusinessException
			// reaches the caller unwrapped.
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateDisplayNameAndAliasName",
					exception.getMessage(), exception);
		}
	}

	// This method is used to set audit information
	private void setAuditInfo(AppVO appVO, int loggedUserId) throws AppException {
		// Marks the current user as both creator and last modifier. The two timestamps come from
		// separate calls for the current UTC time, so they can differ by the moment between the
		// calls.
		try {

			// Set created date, created by, modified by, modified on
			appVO.setCreatedBy(loggedUserId);
			appVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			appVO.setLastModifiedBy(loggedUserId);
			appVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
	}

	// This method implemented to retrieve data object implementation class
	public DataObjectPortationContract retrieveDataObjectPortation(String endpointName, Session session, int loggedUserId,
			int organizationId, boolean isItExistingDataObject,
			List<PortationImportVO> dependentPortationImportVOList,
			HashMap<String, Object> existingDataObjectDeSerializedMap) throws AppException {

		// Looks up the implementer class name for the org and endpoint under the "PORTABLE" kind,
		// then builds it by reflection. The class needs a public constructor taking exactly
		// (Session, List, boolean, int, int, HashMap) in that order, with primitive boolean and
		// int, and it must implement DataObjectPortationContract. A missing class, a missing
		// constructor, a failed cast or any other exception, including an AppException from the
		// DAO, is wrapped in a new AppException.
		DataObjectPortationContract dataObjectPortationContract = null;

		DataObjectDAO dataObjectDAO = null;
		String className = null;
		try {

			dataObjectDAO = new DataObjectDAO();

			// Get implementer class path
			className = dataObjectDAO.getImplementerClassPath(organizationId, endpointName, "PORTABLE", session);

			// Get constructor
			Constructor<?> constructor = Class.forName(className).getConstructor(Session.class, List.class,
					boolean.class, int.class, int.class, HashMap.class);

			// Create class object
			dataObjectPortationContract = (DataObjectPortationContract) constructor.newInstance(session,
					dependentPortationImportVOList, isItExistingDataObject, loggedUserId, organizationId,
					existingDataObjectDeSerializedMap);

			return dataObjectPortationContract;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "retrieveDataObjectPortation", exception.getMessage(),
					exception);
		}
	}

	public ParameterVO formExportParameterVO(String parameterName, String parameterDisplayName, Object parameterValue,
			String parameterValueLabel, DataTypeEnum dataType, String valueSetName, int parameterIndex,
			String isMandatory) throws AppException {
		return null;
	}

	/**
	 * Looks up the object by name and sprint. When no DataObjectId entry comes back, nothing is
	 * exported and the map is returned unchanged; otherwise the work goes to doExport by id, whose
	 * result is dropped because it mutates and returns this same map.
	 */
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName, String sprintName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws AppException, BusinessException {

		int objectDataId = 0;
		DataObjectPortationDAO dataObjectPortationDAO = null;
		Map<String, Object> dataObjectDetailMap = null;
		try {

			dataObjectPortationDAO = new DataObjectPortationDAO();
			dataObjectDetailMap = new LinkedHashMap<String, Object>();

			// Get existing data object details
			dataObjectDetailMap = dataObjectPortationDAO.fetchDataObjectExistingDetails(session, objectDataName,
					sprintName);

			// Only DataObjectId is checked here, while save also requires GUID before treating an
			// object as existing.
			if (dataObjectDetailMap.containsKey("DataObjectId")) {

				objectDataId = Integer.parseInt(dataObjectDetailMap.get("DataObjectId").toString());

				// Export data object
				this.doExport(session, objectDataId, consolidatedMap);
			}

			return consolidatedMap;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doExport", exception.getMessage(), exception);
		}
	}

}
