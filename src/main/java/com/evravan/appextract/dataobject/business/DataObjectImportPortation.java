package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.dao.DataObjectColumnReferenceDAO;
import com.evravan.appextract.dataobject.dao.DataObjectCompositeReferenceDAO;
import com.evravan.appextract.dataobject.dao.DataObjectImportPortationDAO;
import com.evravan.appextract.dataobject.dao.DataObjectPortationDAO;
import com.evravan.appextract.dataobject.dao.DataObjectSourceDefinitionDAO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterConditionVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dataobject.vo.DataObjectUserInputParameterVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Holds no fields of its own: every method works on its arguments, on state read and written
 * through the inherited accessors, and on DAOs it creates for each call.
 */
public class DataObjectImportPortation extends DataObjectBinary {

	// find out column changes and merge.
	public List<DataObjectColumnVO> compareAndMergeDataObjectColumnList(
			List<DataObjectColumnVO> dataObjectColumnVOList, int loggedUserId, int organizationId,
			List<DataObjectColumnVO> dataObjectColumnCacheVOList, int dataObjectId) throws AppException {
		// Merges the incoming columns with the stored columns by native column name and returns
		// the merged list in incoming order. A matched column keeps the stored row's source id,
		// creator and creation time, while an unmatched column is reset as new. Example: stored
		// A(id 5) and B(id 6) with incoming A(id 9) and C gives A with id 5 and flag "Y", C with
		// id 0, and leaves B in the map as removable. If the incoming A had id 0, it would stay 0
		// with flag "N", and 5 would go to the delete list.
		boolean isDataObjectColumnCacheVOAvailable = false;
		boolean isDataObjectColumnMapAvailable = false;
		String columnName = "";
		DataObjectVO dataObjectVO = null;
		DataObjectColumnVO dataObjectColumnVO = null;
		DataObjectColumnVO temporaryDataObjectColumnVO = null;
		List<DataObjectColumnVO> modifiedDataObjectColumnVOList = null;
		List<Integer> haveToDeleteDoColumnIdList = null;
		LinkedHashMap<String, DataObjectColumnVO> existingDataObjectColumnVOMap = null;
		try {
			modifiedDataObjectColumnVOList = new ArrayList<>();
			haveToDeleteDoColumnIdList = new ArrayList<>();
			// A null or empty stored list leaves the map null, so every incoming column takes the
			// reset branch and the removable map written back is null.
			isDataObjectColumnCacheVOAvailable = (dataObjectColumnCacheVOList != null
					&& dataObjectColumnCacheVOList.size() > 0);
			if (isDataObjectColumnCacheVOAvailable) {
				existingDataObjectColumnVOMap = (LinkedHashMap) convertColumnListToMap(dataObjectColumnCacheVOList);
			}
			isDataObjectColumnMapAvailable = (existingDataObjectColumnVOMap != null
					&& existingDataObjectColumnVOMap.size() > 0);
			// The incoming column objects themselves are changed and placed in the result list;
			// they are not copied.
			for (int i = 0; i < dataObjectColumnVOList.size(); i++) {
				dataObjectColumnVO = new DataObjectColumnVO();
				dataObjectColumnVO = dataObjectColumnVOList.get(i);
				columnName = dataObjectColumnVOList.get(i).getNativeColumnName();
				// column was existing.
				if (isDataObjectColumnMapAvailable && existingDataObjectColumnVOMap.containsKey(columnName)) {
					temporaryDataObjectColumnVO = new DataObjectColumnVO();
					temporaryDataObjectColumnVO = existingDataObjectColumnVOMap.get(columnName);
					dataObjectColumnVO = mergeDataObjectColumnVO(dataObjectColumnVO, temporaryDataObjectColumnVO,
							dataObjectId, loggedUserId);
					// The merge zeroes the id when the incoming column had none, so the stored
					// row's id is queued for deletion instead of being reused.
					if (dataObjectColumnVO.getDoColumnId() == 0 && temporaryDataObjectColumnVO.getDoColumnId() > 0) {
						haveToDeleteDoColumnIdList.add(temporaryDataObjectColumnVO.getDoColumnId());
					}
					modifiedDataObjectColumnVOList.add(dataObjectColumnVO);
					// Removing each matched name leaves only the stored columns that are absent
					// from the import. An incoming duplicate name finds no entry on its second
					// pass and is treated as a new column.
					existingDataObjectColumnVOMap.remove(columnName, existingDataObjectColumnVOMap.get(columnName));
				} else {
					resetDataObjectColumnVO(dataObjectColumnVO, dataObjectId, loggedUserId);
					modifiedDataObjectColumnVOList.add(dataObjectColumnVO);
				}
			}
			// Records the outcome on the data object held for this user and organization: the
			// unmatched stored columns as removable, the queued ids for deletion, and the
			// data-length and to-add maps cleared.
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			dataObjectVO.setColumnNameWithDataLengthMap(null);
			dataObjectVO.setRemovableDataObjectColumnVOMap(existingDataObjectColumnVOMap);
			dataObjectVO.setHaveToAddDataObjectColumnVOMap(null);
			dataObjectVO.setHaveToDeleteDoColumnIdList(haveToDeleteDoColumnIdList);
			putDataObjectVO(loggedUserId, dataObjectVO, organizationId);
			return modifiedDataObjectColumnVOList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "compareAndMergeDataObjectColumnList",
					exception.getMessage(), exception);
		}
	}

	private void resetDataObjectColumnVO(DataObjectColumnVO dataObjectColumnVO, int dataObjectId, int loggedUserId)
			throws AppException {
		// Treats the column as new: its id, source id and GUID are cleared, and both audit pairs
		// get the current user and a fresh clock reading each.
		try {
			dataObjectColumnVO.setDataObjectId(dataObjectId);
			dataObjectColumnVO.setGUID(null);
			dataObjectColumnVO.setDoColumnId(0);
			dataObjectColumnVO.setDoSrcColumnId(0);
			dataObjectColumnVO.setCreatedBy(loggedUserId);
			dataObjectColumnVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			dataObjectColumnVO.setLastModifiedBy(loggedUserId);
			dataObjectColumnVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "resetDataObjectColumnVO", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Only a positive incoming id counts as a request to map the column onto the stored row; in
	 * that case the stored id and GUID replace it and the flag becomes "Y". Otherwise id 0, a null
	 * GUID and flag "N" leave the column unlinked. In both cases the stored source id and creation
	 * audit are kept and the modification audit is refreshed.
	 */
	private DataObjectColumnVO mergeDataObjectColumnVO(DataObjectColumnVO dataObjectColumnVO,
			DataObjectColumnVO temporaryDataObjectColumnVO, int dataObjectId, int loggedUserId) throws AppException {
		try {
			dataObjectColumnVO.setDataObjectId(dataObjectId);
			if (dataObjectColumnVO.getDoColumnId() > 0) {
				dataObjectColumnVO.setDoColumnId(temporaryDataObjectColumnVO.getDoColumnId());
				dataObjectColumnVO.setAddToDOColumn("Y");
				dataObjectColumnVO.setGUID(temporaryDataObjectColumnVO.getGUID());
			} else {
				dataObjectColumnVO.setDoColumnId(0);
				dataObjectColumnVO.setAddToDOColumn("N");
				dataObjectColumnVO.setGUID(null);
			}
			dataObjectColumnVO.setDoSrcColumnId(temporaryDataObjectColumnVO.getDoSrcColumnId());
			dataObjectColumnVO.setCreatedBy(temporaryDataObjectColumnVO.getCreatedBy());
			dataObjectColumnVO.setCreatedOn(temporaryDataObjectColumnVO.getCreatedOn());
			dataObjectColumnVO.setLastModifiedBy(loggedUserId);
			dataObjectColumnVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			return dataObjectColumnVO;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "mergeDataObjectColumnVO", exception.getMessage(),
					exception);
		}
	}

	// convert column list to map.
	private Map<String, DataObjectColumnVO> convertColumnListToMap(
			List<DataObjectColumnVO> existingDataObjectColumnVOList) throws AppException {
		// Keys are native column names in list order; when two stored columns share a name, the
		// later one replaces the earlier one but keeps the earlier one's position.
		Map<String, DataObjectColumnVO> existingDataObjectColumnMap = null;
		try {
			existingDataObjectColumnMap = new LinkedHashMap<>();
			for (DataObjectColumnVO dataObjectColumnVO : existingDataObjectColumnVOList) {
				existingDataObjectColumnMap.put(dataObjectColumnVO.getNativeColumnName(), dataObjectColumnVO);
			}
			return existingDataObjectColumnMap;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "convertColumnListToMap", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Sets the creator and the last modifier to the same user; the two timestamps come from
	 * separate clock reads, so they may differ slightly.
	 */
	private void setAuditInfo(AppVO appVO, int loggedUserId) throws AppException {
		try {
			appVO.setCreatedBy(loggedUserId);
			appVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			appVO.setLastModifiedBy(loggedUserId);
			appVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
	}

	/**
	 * Clears the ids and GUID of every column in place, points each one at the given data object
	 * and restamps its audit fields. The returned list is new but holds the same column objects,
	 * and an empty input gives an empty list.
	 */
	public List<DataObjectColumnVO> resetDataObjectColumnIds(int dataObjectId,
			List<DataObjectColumnVO> dataObjectColumnList, int loggedUserId) throws AppException {
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		try {
			dataObjectColumnVOList = new ArrayList<>();
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnList) {
				dataObjectColumnVO.setGUID(null);
				dataObjectColumnVO.setDataObjectId(dataObjectId);
				dataObjectColumnVO.setDoColumnId(0);
				dataObjectColumnVO.setDoSrcColumnId(0);
				setAuditInfo(dataObjectColumnVO, loggedUserId);
				dataObjectColumnVOList.add(dataObjectColumnVO);
			}
			return dataObjectColumnVOList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "resetDataObjectColumnIds", exception.getMessage(),
					exception);
		}
	}

	// save Data object Column Reference List
	public void saveDataObjectColumnReferenceList(Session session, int loggedUserId,
			List<PortationImportVO> dependentPortationImportVOList, List<DataObjectColumnVO> dataObjectColumnVOListNew,
			int organizationId, boolean isItExistingDataObject,
			HashMap<String, Object> existingDataObjectDeSerializedMap) throws AppException, BusinessException {
		// Saves the column references held for this user and organization. For a new data object
		// every reference is saved as a fresh row. For an existing one, each reference is matched
		// against the previously stored references, and the stored ones left unmatched are deleted
		// after the save.
		DataObjectVO dataObjectVO = null;
		DataObjectColumnReference dataObjectColumnReference = null;
		List<DataObjectColumnReferenceVO> dataObjectColumnReferenceVOList = null;
		List<DataObjectColumnReferenceVO> dataObjectColumnReferenceVOListNew = null;
		List<DataObjectColumnReferenceVO> existingDataObjectColumnReferenceVOList = null;
		Iterator<DataObjectColumnReferenceVO> dataObjectColumnReferenceIterator = null;
		try {
			dataObjectColumnReference = new DataObjectColumnReference();
			dataObjectColumnReferenceVOListNew = new ArrayList<>();
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			dataObjectColumnReferenceVOList = getDataObjectColumnReferenceList(loggedUserId, organizationId);
			// getting existing data object column reference list for merging and removal.
			if (isItExistingDataObject && existingDataObjectDeSerializedMap.containsKey("DO_COLUMN_REFERENCE_VO_LIST")) {
				existingDataObjectColumnReferenceVOList = (List<DataObjectColumnReferenceVO>) existingDataObjectDeSerializedMap
						.get("DO_COLUMN_REFERENCE_VO_LIST");
			}
			// resetting data object column reference list.
			putDataObjectColumnReferenceList(loggedUserId, new ArrayList<DataObjectColumnReferenceVO>(),
					organizationId);
			// The list was read before the state was emptied, so the loop works on the earlier
			// content even though the state now holds an empty list.
			if (dataObjectColumnReferenceVOList != null && dataObjectColumnReferenceVOList.size() > 0) {
				for (DataObjectColumnReferenceVO dataObjectColumnReferenceVO : dataObjectColumnReferenceVOList) {
					// new data object.
					if (!isItExistingDataObject) {
						dataObjectColumnReferenceVO.setDoColumnReferenceId(0);
						dataObjectColumnReferenceVO.setGUID(null);
					} else {
						// A new iterator is taken for every incoming reference, so each search
						// scans the whole remaining stored list. If the stored list is null, the
						// iterator stays null and the reference is saved as new.
						if (existingDataObjectColumnReferenceVOList != null) {
							dataObjectColumnReferenceIterator = existingDataObjectColumnReferenceVOList.iterator();
						}
						dataObjectColumnReferenceVO = compareAndMergeColumnReferenceVO(dataObjectColumnReferenceVO,
								dataObjectColumnReferenceIterator, dataObjectVO.getDataObjectId(), loggedUserId,
								organizationId);
					}
					// Runs for new and existing data objects alike and re-points the column and
					// referring ids to rows of this database.
					dataObjectColumnReferenceVO = setDoColumnReferenceReferringObjectDetails(session,
							dataObjectVO.getDataObjectId(), dataObjectColumnReferenceVO, dependentPortationImportVOList,
							loggedUserId);
					dataObjectColumnReferenceVOListNew.add(dataObjectColumnReferenceVO);
				}
				// All references are saved in one call after every one has been resolved, so a
				// failed lookup above leaves nothing saved by this method.
				dataObjectColumnReference.saveColumnReference(session, dataObjectColumnReferenceVOListNew, loggedUserId,
						organizationId);
			}
			// Runs even when no references were imported, so for an existing data object every
			// stored reference that found no match is deleted, which is all of them when the
			// import carried none.
			deleteColumnReferenceFromTable(session, existingDataObjectColumnReferenceVOList,
					dataObjectVO.getSprintName());
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataObjectColumnReferenceList",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Deletes one row for each remaining stored reference, by its id; a null or empty list does
	 * nothing.
	 */
	private void deleteColumnReferenceFromTable(Session session,
			List<DataObjectColumnReferenceVO> existingDataObjectColumnReferenceVOList, String sprintName)
			throws AppException, BusinessException {
		boolean isExistingDoColumnRefernceVOListAvailable = false;
		DataObjectColumnReferenceDAO dataObjectColumnReferenceDAO = null;
		try {
			dataObjectColumnReferenceDAO = new DataObjectColumnReferenceDAO();
			isExistingDoColumnRefernceVOListAvailable = (existingDataObjectColumnReferenceVOList != null
					&& existingDataObjectColumnReferenceVOList.size() > 0);
			if (isExistingDoColumnRefernceVOListAvailable) {
				for (DataObjectColumnReferenceVO dataObjectColumnReferenceVO : existingDataObjectColumnReferenceVOList) {
					dataObjectColumnReferenceDAO.delete(session, dataObjectColumnReferenceVO.getDoColumnReferenceId());
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteColumnReferenceFromTable", exception.getMessage(),
					exception);
		}
	}
	
	
	/**
	 * Checks whether any of the given column references is still used by joins in the named
	 * sprint, querying by reference id with a composite id of zero. At the first reference that
	 * has uses, the returned names are joined with commas and a BusinessException with code
	 * APP4_0058 is thrown, carrying the sprint name and those names; later references are not
	 * checked. Example: uses named "X" and "Y" give "X,Y".
	 */
	public void validateColumnReferenceAttachedWithJoins(Session session,
			List<DataObjectColumnReferenceVO> existingDataObjectColumnReferenceVOList, String sprintName)
			throws AppException, BusinessException {
		boolean isColumnReferenceAvailable = false;
		int count = 0;
		String extractName = "";
		DataObjectImportPortationDAO dataObjectImportPortationDAO = null;
		List<String> columnReferenceList = null;
		MessageVO messageVO = null;
		try {
			dataObjectImportPortationDAO = new DataObjectImportPortationDAO();
			for (DataObjectColumnReferenceVO dataObjectColumnReferenceVO : existingDataObjectColumnReferenceVOList) {
				columnReferenceList = dataObjectImportPortationDAO.validateIsThisIdAttachedWithJoins(session,
						dataObjectColumnReferenceVO.getDoColumnReferenceId(), 0, sprintName);
				isColumnReferenceAvailable = (columnReferenceList != null && columnReferenceList.size() > 0);
				if (isColumnReferenceAvailable) {
					for (int i = 0; i < columnReferenceList.size(); i++) {
						// The first name starts the string and each later one is appended after a
						// comma.
						if (count == 0) {
							extractName = columnReferenceList.get(i);
						} else {
							extractName = extractName + "," + columnReferenceList.get(i);
						}
						count++;
					}
				}
				if (isColumnReferenceAvailable) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP4_0058");
					messageVO.setArg1("Column References");
					messageVO.setArg1(sprintName);
					messageVO.setArg2(extractName);
					break;
				}
			}
			// A null message means no reference is in use, and the method returns normally.
			if (messageVO != null) {
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateColumnReferenceAttachedWithJoins",exception.getMessage(), exception);
		}
	}

	/**
	 * Points a column reference at rows of this database. Its own column id is looked up by data
	 * object id and native column name, and the referring data object's new id is found in the
	 * dependent import list. That object's display name and the referring column's id are then
	 * fetched. Both column lookups need the columns to be findable already by that query.
	 */
	private DataObjectColumnReferenceVO setDoColumnReferenceReferringObjectDetails(Session session, int dataObjectId,
			DataObjectColumnReferenceVO dataObjectColumnReferenceVO,
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId) throws AppException {
		int referringDOColumnNewId = 0;
		int referringDataObjectNewId = 0;
		int index = 0;
		int newDoColumnId = 0;
		Object[] dataObjectArray = null;
		String referringDoColumnName = null;
		String doColumnName = null;
		PortationImportVO tempPortationImportVO = null;
		DataObjectPortationDAO dataObjectPortationDAO = null;
		DataObjectColumnReferenceDAO dataObjectColumnReferenceDAO = null;
		try {
			dataObjectPortationDAO = new DataObjectPortationDAO();
			dataObjectColumnReferenceDAO = new DataObjectColumnReferenceDAO();
			dataObjectColumnReferenceVO.setDataObjectId(dataObjectId);
			doColumnName = dataObjectColumnReferenceVO.getNativeColumnName();
			newDoColumnId = dataObjectColumnReferenceDAO.fetchDOColumnId(session, dataObjectId, doColumnName);
			dataObjectColumnReferenceVO.setDoColumnId(newDoColumnId);
			// The probe carries only the object type and the referring object name and is used
			// with indexOf, so the match depends on how PortationImportVO defines equality. If the
			// referring object is not in the list, indexOf gives -1 and get throws, which surfaces
			// as an AppException.
			tempPortationImportVO = new PortationImportVO();
			tempPortationImportVO.setObjectDataName(dataObjectColumnReferenceVO.getReferringObjectName());
			tempPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
			index = dependentPortationImportVOList.indexOf(tempPortationImportVO);
			referringDataObjectNewId = dependentPortationImportVOList.get(index).getObjectDataId();
			dataObjectColumnReferenceVO.setReferringDataObjectId(referringDataObjectNewId);
			dataObjectArray = dataObjectPortationDAO.fetchDataObjectDetails(session, referringDataObjectNewId);
			// Element 0 of the fetched details is the display name.
			dataObjectColumnReferenceVO.setReferringDataObjectDisplayName(dataObjectArray[0].toString());
			referringDoColumnName = dataObjectColumnReferenceVO.getReferringDONativeColumnName();
			referringDOColumnNewId = dataObjectColumnReferenceDAO.fetchDOColumnId(session, referringDataObjectNewId,
					referringDoColumnName);
			dataObjectColumnReferenceVO.setReferringDOColumnId(referringDOColumnNewId);
			setAuditInfo(dataObjectColumnReferenceVO, loggedUserId);
			return dataObjectColumnReferenceVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setDoColumnReferenceReferringObjectDetails",
					exception.getMessage(), exception);
		}
	}

	// compare existing & new column reference VO.
	private DataObjectColumnReferenceVO compareAndMergeColumnReferenceVO(
			DataObjectColumnReferenceVO dataObjectColumnReferenceVO,
			Iterator<DataObjectColumnReferenceVO> dataObjectColumnReferenceIterator, int dataObjectId, int loggedUserId,
			int organizationId) throws AppException {
		// Finds the stored reference with the same native column and referring object, both
		// compared without case, and the same referring column, compared with case. On a match the
		// incoming reference takes the stored id and GUID, and the stored entry is removed through
		// the iterator, so it is neither matched again nor deleted later. With no match, or with a
		// null iterator, id 0 and a null GUID mark it as new. Example: (CUST_ID, Customer, ID)
		// matches (cust_id, CUSTOMER, ID) but not (cust_id, CUSTOMER, id).
		boolean doColumnRefernceVOModified = false;
		DataObjectColumnReferenceVO doColumnReferenceVO = null;
		try {
			if (dataObjectColumnReferenceIterator != null) {
				while (dataObjectColumnReferenceIterator.hasNext()) {
					doColumnReferenceVO = dataObjectColumnReferenceIterator.next();
					if (dataObjectColumnReferenceVO.getNativeColumnName()
							.equalsIgnoreCase(doColumnReferenceVO.getNativeColumnName())
							&& dataObjectColumnReferenceVO.getReferringObjectName()
									.equalsIgnoreCase(doColumnReferenceVO.getReferringObjectName())
							&& dataObjectColumnReferenceVO.getReferringDONativeColumnName()
									.equals(doColumnReferenceVO.getReferringDONativeColumnName())) {
						dataObjectColumnReferenceVO.setDoColumnReferenceId(doColumnReferenceVO.getDoColumnReferenceId());
						dataObjectColumnReferenceVO.setGUID(doColumnReferenceVO.getGUID());
						doColumnRefernceVOModified = true;
						dataObjectColumnReferenceIterator.remove();
						break;
					}
				}
			}
			if (!doColumnRefernceVOModified) {
				dataObjectColumnReferenceVO.setDoColumnReferenceId(0);
				dataObjectColumnReferenceVO.setGUID(null);
			}
			return dataObjectColumnReferenceVO;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "compareAndMergeColumnReferenceList",
					exception.getMessage(), exception);
		}
	}

	// saving data object composite reference
	public void saveDataObjectCompositeReference(Session session, int loggedUserId,
			List<PortationImportVO> dependentPortationImportVOList, List<DataObjectColumnVO> dataObjectColumnVOListNew,
			int organizationId, boolean isItExistingDataObject,
			HashMap<String, Object> existingDataObjectDeSerializedMap) throws AppException, BusinessException {
		// Saves the composite references held for this user and organization, each together with
		// its conditions. Every reference starts as new, with its source table name and alias
		// taken from the current data object. For an existing data object it then takes the id and
		// GUID of the first stored reference that has the same referring object name, compared
		// without case.
		int index = 0;
		int dataObjectId = 0;
		int referringDataObjectNewId = 0;
		int doCompositeReferenceId = 0;
		Object[] dataObjectArray = null;
		DataObjectVO dataObjectVO = null;
		PortationImportVO tempPortationImportVO = null;
		DataObjectCompositeReference dataObjectCompositeReference = null;
		DataObjectPortationDAO dataObjectPortationDAO = null;
		DataObjectCompositeReferenceVO existingDataObjectCompositeReferenceVO = null;
		List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionVOList = null;
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOList = null;
		List<DataObjectCompositeReferenceVO> existingDoCompositeReferenceVOList = null;
		Iterator<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOIterator = null;
		DataObjectCompositeReferenceDAO dataObjectCompositeReferenceDAO = null;
		try {
			dataObjectCompositeReference = new DataObjectCompositeReference();
			dataObjectPortationDAO = new DataObjectPortationDAO();
			dataObjectCompositeReferenceDAO = new DataObjectCompositeReferenceDAO();
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			dataObjectId = dataObjectVO.getDataObjectId();
			dataObjectCompositeReferenceVOList = getDataObjectCompositeReferenceVOList(loggedUserId, organizationId);
			if (isItExistingDataObject
					&& existingDataObjectDeSerializedMap.containsKey("DO_COMPOSITE_REFERENCE_VO_LIST")) {
				existingDoCompositeReferenceVOList = (List<DataObjectCompositeReferenceVO>) existingDataObjectDeSerializedMap
						.get("DO_COMPOSITE_REFERENCE_VO_LIST");
			}
			putDataObjectCompositeReferenceVOList(loggedUserId, new ArrayList<DataObjectCompositeReferenceVO>(),
					organizationId);
			if (dataObjectCompositeReferenceVOList != null && dataObjectCompositeReferenceVOList.size() > 0) {
				for (DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO : dataObjectCompositeReferenceVOList) {
					// Reset on each pass so that a match found for the previous reference does not
					// carry over to this one's conditions.
					doCompositeReferenceId = 0;
					dataObjectCompositeReferenceConditionVOList = new ArrayList<>();
					dataObjectCompositeReferenceVO.setDoCompositeReferenceId(0);
					dataObjectCompositeReferenceVO.setGUID(null);
					dataObjectCompositeReferenceVO.setSourceDynamicTableAliasName(dataObjectVO.getAliasName());
					dataObjectCompositeReferenceVO.setSourceDynamicTableName(dataObjectVO.getDynamicTableName());
					dataObjectCompositeReferenceVO.setDataObjectId(dataObjectId);
					dataObjectCompositeReferenceVO.setLoggedUserId(loggedUserId);
					dataObjectCompositeReferenceVO.setOrgId(organizationId);
					// A reference to the data object itself uses the current id; any other
					// referring object must be present in the dependent import list, or get(-1)
					// throws.
					if (dataObjectVO.getObjectName()
							.equalsIgnoreCase(dataObjectCompositeReferenceVO.getReferringObjectName())) {
						referringDataObjectNewId = dataObjectVO.getDataObjectId();
					} else {
						tempPortationImportVO = new PortationImportVO();
						tempPortationImportVO
								.setObjectDataName(dataObjectCompositeReferenceVO.getReferringObjectName());
						tempPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
						index = dependentPortationImportVOList.indexOf(tempPortationImportVO);
						referringDataObjectNewId = dependentPortationImportVOList.get(index).getObjectDataId();
					}
					dataObjectCompositeReferenceVO.setReferringObjectId(referringDataObjectNewId);
					dataObjectArray = dataObjectPortationDAO.fetchDataObjectDetails(session,
							referringDataObjectNewId);
					// The details come back as display name, alias and dynamic table name at
					// positions 0, 1 and 2.
					dataObjectCompositeReferenceVO.setReferringObjectDisplayName(dataObjectArray[0].toString());
					dataObjectCompositeReferenceVO.setTargetDynamicTableAliasName(dataObjectArray[1].toString());
					dataObjectCompositeReferenceVO.setTargetDynamicTableName(dataObjectArray[2].toString());
					// As with column references, matched entries are removed so they are not
					// deleted below.
					if (isItExistingDataObject && existingDoCompositeReferenceVOList != null) {
						dataObjectCompositeReferenceVOIterator = existingDoCompositeReferenceVOList.iterator();
						while (dataObjectCompositeReferenceVOIterator.hasNext()) {
							existingDataObjectCompositeReferenceVO = dataObjectCompositeReferenceVOIterator.next();
							// Only the referring object name is compared, so when several imported
							// references point to one object, each takes the next unused stored
							// row in list order.
							if (existingDataObjectCompositeReferenceVO.getReferringObjectName()
									.equalsIgnoreCase(dataObjectCompositeReferenceVO.getReferringObjectName())) {
								doCompositeReferenceId = existingDataObjectCompositeReferenceVO
										.getDoCompositeReferenceId();
								dataObjectCompositeReferenceVO.setDoCompositeReferenceId(doCompositeReferenceId);
								dataObjectCompositeReferenceVO
										.setGUID(existingDataObjectCompositeReferenceVO.getGUID());
								dataObjectCompositeReferenceVOIterator.remove();
								break;
							}
						}
					}
					List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeRefConditionList = dataObjectCompositeReferenceVO
							.getDataObjectCompositeReferenceConditionList();
					// Each condition is saved as a new row under the matched reference id, or
					// under 0 when there was no match; its source side and then its target side
					// are resolved to ids in this database.
					for (DataObjectCompositeReferenceConditionVO dataObjectCompositeReferenceConditionVO : dataObjectCompositeRefConditionList) {
						dataObjectCompositeReferenceConditionVO.setDoCompositeRefConditionId(0);
						dataObjectCompositeReferenceConditionVO.setDoCompositeReferenceId(doCompositeReferenceId);
						dataObjectCompositeReferenceConditionVO = updateSourceDOCompositeReferenceConditionVO(session,
								dependentPortationImportVOList, dataObjectCompositeReferenceConditionVO,
								dataObjectVO.getObjectName(), dataObjectVO.getDataObjectId());
						dataObjectCompositeReferenceConditionVO = updateTargetDOCompositeReferenceConditionVO(session,
								dependentPortationImportVOList, dataObjectCompositeReferenceConditionVO,
								dataObjectVO.getObjectName(), dataObjectVO.getDataObjectId());
						dataObjectCompositeReferenceConditionVOList.add(dataObjectCompositeReferenceConditionVO);
					}
					// The matched reference's old conditions are deleted before the save, because
					// all of its conditions are written again as new rows.
					if (doCompositeReferenceId > 0) {
						dataObjectCompositeReferenceDAO.deleteCompositeReferenceCondition(session,
								doCompositeReferenceId, 0);
					}
					dataObjectCompositeReferenceVO.setHaveToDeleteRowId("");
					dataObjectCompositeReferenceVO
							.setDataObjectCompositeReferenceConditionList(dataObjectCompositeReferenceConditionVOList);
					setAuditInfo(dataObjectCompositeReferenceVO, loggedUserId);
					dataObjectCompositeReference.saveCompositeReferenceVO(session, dataObjectCompositeReferenceVO,
							dataObjectVO.getAppConnectionId(), loggedUserId, organizationId);
				}
				// Sits inside the non-empty branch, so stored references are removed only when the
				// import carried at least one composite reference.
				removeDataObjectCompositeReferenceFromTable(session, existingDoCompositeReferenceVOList, dataObjectId,
						dataObjectVO.getSprintName());
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataObjectCompositeReference",
					exception.getMessage(), exception);
		}
	}

	/**
	 * For each remaining stored reference, its conditions are deleted first and then the reference
	 * row itself, limited to the current data object id; a null or empty list does nothing.
	 */
	private void removeDataObjectCompositeReferenceFromTable(Session session,
			List<DataObjectCompositeReferenceVO> existingDoCompositeReferenceVOList, int dataObjectId,
			String sprintName) throws AppException, BusinessException {
		boolean isExistingDoCompositeReferenceVOListAvailable = false;
		DataObjectImportPortationDAO dataObjectImportPortationDAO = null;
		try {
			dataObjectImportPortationDAO = new DataObjectImportPortationDAO();
			isExistingDoCompositeReferenceVOListAvailable = (existingDoCompositeReferenceVOList != null
					&& existingDoCompositeReferenceVOList.size() > 0);
			if (isExistingDoCompositeReferenceVOListAvailable) {
				for (DataObjectCompositeReferenceVO doCompositeReferenceVO : existingDoCompositeReferenceVOList) {
					dataObjectImportPortationDAO.deleteDoCompositeReferenceConditions(session,
							doCompositeReferenceVO.getDoCompositeReferenceId());
					dataObjectImportPortationDAO.deleteDoCompositeReferences(session,
							doCompositeReferenceVO.getDoCompositeReferenceId(), dataObjectId);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "removeDataObjectCompositeReferenceFromTable",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Runs the same check as for column references, but queries with a column reference id of zero
	 * and the composite reference id. At the first reference in use it throws a BusinessException
	 * with code APP4_0058, carrying the sprint name and the comma-joined names.
	 */
	public void validateCompositeReferenceAttachedWithJoins(Session session,
			List<DataObjectCompositeReferenceVO> existingDataObjectCompositeReferenceVOList, String sprintName)
			throws AppException, BusinessException {
		boolean isColumnReferenceAvailable = false;
		int count = 0;
		String extractName = "";
		DataObjectImportPortationDAO dataObjectImportPortationDAO = null;
		List<String> compositeReferenceList = null;
		MessageVO messageVO = null;
		try {
			dataObjectImportPortationDAO = new DataObjectImportPortationDAO();
			for (DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO : existingDataObjectCompositeReferenceVOList) {
				compositeReferenceList = dataObjectImportPortationDAO.validateIsThisIdAttachedWithJoins(session, 0,
						dataObjectCompositeReferenceVO.getDoCompositeReferenceId(), sprintName);
				isColumnReferenceAvailable = (compositeReferenceList != null && compositeReferenceList.size() > 0);
				if (isColumnReferenceAvailable) {
					for (int i = 0; i < compositeReferenceList.size(); i++) {
						if (count == 0) {
							extractName = compositeReferenceList.get(i);
						} else {
							extractName = extractName + "," + compositeReferenceList.get(i);
						}
						count++;
					}
				}
				if (isColumnReferenceAvailable) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP4_0058");
					messageVO.setArg1("Composite References");
					messageVO.setArg1(sprintName);
					messageVO.setArg2(extractName);
					break;
				}
			}
			if (messageVO != null) {
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateCompositeReferenceAttachedWithJoins",exception.getMessage(), exception);
		}
	}

	/**
	 * Resolves the source side of a condition. It uses the current data object when the source
	 * object name matches its name without case, and otherwise the object found in the dependent
	 * import list, where a missing entry makes get(-1) throw. The display name and alias come from
	 * positions 0 and 1 of the fetched details, and the source column id from the lookup by native
	 * column name.
	 */
	private DataObjectCompositeReferenceConditionVO updateSourceDOCompositeReferenceConditionVO(Session session,
			List<PortationImportVO> dependentPortationImportVOList,
			DataObjectCompositeReferenceConditionVO dataObjectCompositeReferenceConditionVO, String objectName,
			int dataObjectId) throws AppException {
		int index = 0;
		int sourceDoColumnId = 0;
		int sourceOrReferringDataObjectId = 0;
		String sourceColumnName = "";
		Object[] dataObjectArray = null;
		PortationImportVO tempPortationImportVO = null;
		DataObjectPortationDAO dataObjectPortationDAO = null;
		DataObjectColumnReferenceDAO dataObjectColumnReferenceDAO = null;
		try {
			dataObjectPortationDAO = new DataObjectPortationDAO();
			dataObjectColumnReferenceDAO = new DataObjectColumnReferenceDAO();
			if (objectName.equalsIgnoreCase(dataObjectCompositeReferenceConditionVO.getSourceObjectName())) {
				sourceOrReferringDataObjectId = dataObjectId;
			} else {
				tempPortationImportVO = new PortationImportVO();
				tempPortationImportVO.setObjectDataName(dataObjectCompositeReferenceConditionVO.getSourceObjectName());
				tempPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
				index = dependentPortationImportVOList.indexOf(tempPortationImportVO);
				sourceOrReferringDataObjectId = dependentPortationImportVOList.get(index).getObjectDataId();
			}
			dataObjectArray = dataObjectPortationDAO.fetchDataObjectDetails(session, sourceOrReferringDataObjectId);
			dataObjectCompositeReferenceConditionVO.setSourceObjectDisplayName(dataObjectArray[0].toString());
			dataObjectCompositeReferenceConditionVO.setSourceAliasName(dataObjectArray[1].toString());
			sourceColumnName = dataObjectCompositeReferenceConditionVO.getSourceNativeColumnName();
			sourceDoColumnId = dataObjectColumnReferenceDAO.fetchDOColumnId(session, sourceOrReferringDataObjectId,
					sourceColumnName);
			dataObjectCompositeReferenceConditionVO.setSourceDoColumnId(sourceDoColumnId);

			return dataObjectCompositeReferenceConditionVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateSourceDOCompositeReferenceConditionVO",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Resolves the target side of a condition. A target object found in the dependent import list
	 * gets its display name, alias and column id filled in and its target constant emptied. A
	 * target object missing from that list, or a null or empty target name, sets the target column
	 * id to 0 instead of failing.
	 */
	private DataObjectCompositeReferenceConditionVO updateTargetDOCompositeReferenceConditionVO(Session session,
			List<PortationImportVO> dependentPortationImportVOList,
			DataObjectCompositeReferenceConditionVO dataObjectCompositeReferenceConditionVO, String objectName,
			int dataObjectId) throws AppException {
		int index = 0;
		int targetDoColumnId = 0;
		int sourceOrReferringDataObjectId = 0;
		String targetColumnName = "";
		String targetObjectName = "";
		Object[] dataObjectArray = null;
		PortationImportVO tempPortationImportVO = null;
		DataObjectPortationDAO dataObjectPortationDAO = null;
		DataObjectColumnReferenceDAO dataObjectColumnReferenceDAO = null;
		try {
			dataObjectPortationDAO = new DataObjectPortationDAO();
			dataObjectColumnReferenceDAO = new DataObjectColumnReferenceDAO();
			targetObjectName = dataObjectCompositeReferenceConditionVO.getTargetObjectName();
			if (targetObjectName != null && !(targetObjectName.equals("")) && objectName.equalsIgnoreCase(targetObjectName)) {
				sourceOrReferringDataObjectId = dataObjectId;
			} else if (targetObjectName != null && !(targetObjectName.equals(""))) {
				tempPortationImportVO = new PortationImportVO();
				tempPortationImportVO.setObjectDataName(dataObjectCompositeReferenceConditionVO.getTargetObjectName());
				tempPortationImportVO.setObjectName("XTR_DATA_OBJECTS");
				index = dependentPortationImportVOList.indexOf(tempPortationImportVO);
				if (index > -1) {
					targetColumnName = dataObjectCompositeReferenceConditionVO.getTargetNativeColumnName();
					sourceOrReferringDataObjectId = dependentPortationImportVOList.get(index).getObjectDataId();
					dataObjectArray = dataObjectPortationDAO.fetchDataObjectDetails(session,
							sourceOrReferringDataObjectId);
					dataObjectCompositeReferenceConditionVO
							.setTargetObjectDisplayName(dataObjectArray[0].toString());
					dataObjectCompositeReferenceConditionVO.setTargetAliasName(dataObjectArray[1].toString());
					targetDoColumnId = dataObjectColumnReferenceDAO.fetchDOColumnId(session,
							sourceOrReferringDataObjectId, targetColumnName);
					dataObjectCompositeReferenceConditionVO.setTargetDoColumnId(targetDoColumnId);
					dataObjectCompositeReferenceConditionVO.setTargetConstant("");
				} else {
					dataObjectCompositeReferenceConditionVO.setTargetDoColumnId(0);
				}
			} else {
				dataObjectCompositeReferenceConditionVO.setTargetDoColumnId(0);
			}
			return dataObjectCompositeReferenceConditionVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateTargetDOCompositeReferenceConditionVO",
					exception.getMessage(), exception);
		}
	}

	// saving data object filter.
	public void saveDataObjectFilter(Session session, List<DataObjectColumnVO> dataObjectColumnVOListNew,
			boolean isItExistingDataObject, int loggedUserId, int organizationId,
			HashMap<String, Object> existingDataObjectDeSerializedMap) throws AppException, BusinessException {
		// Saves the filter held for this user and organization, but only when it carries a
		// positive filter id; the state is emptied either way. The filter and its conditions are
		// saved as new rows, and the data object's existing filter rows and conditions are deleted
		// just before the save.
		int sourceDoColumnId = 0;
		int index = 0;
		int doFilterId = 0;
		String sourceDoColumnName = null;
		DataObjectVO dataObjectVO = null;
		DataObjectFilterVO dataObjectFilterVO = null;
		List<DataObjectFilterConditionVO> dataObjectFilterConditionVOList = null;
		DataObjectFilter dataObjectFilter = null;
		try {
			dataObjectFilter = new DataObjectFilter();
			dataObjectFilterConditionVOList = new ArrayList<>();
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			dataObjectFilterVO = getDataObjectFilter(loggedUserId, organizationId);
			if (isItExistingDataObject) {
				doFilterId = dataObjectFilterVO.getDoFilterId();
			}
			putDataObjectFilter(loggedUserId, new DataObjectFilterVO(), organizationId);
			if (dataObjectFilterVO != null && dataObjectFilterVO.getDoFilterId() > 0) {
				dataObjectFilterVO.setDoFilterId(0);
				dataObjectFilterVO.setGUID(null);
				dataObjectFilterVO.setDynamicTableName(dataObjectVO.getDynamicTableName());
				dataObjectFilterVO.setAliasName(dataObjectVO.getAliasName());
				dataObjectFilterVO.setDataObjectId(dataObjectVO.getDataObjectId());
				dataObjectFilterVO.setLoggedUserId(loggedUserId);
				List<DataObjectFilterConditionVO> dataObjectFilterConditionList = dataObjectFilterVO
						.getDataObjectFilterConditionList();
				for (DataObjectFilterConditionVO dataObjectFilterConditionVO : dataObjectFilterConditionList) {
					dataObjectFilterConditionVO.setDoFilterConditionId(0);
					dataObjectFilterConditionVO.setDoFilterId(0);
					sourceDoColumnName = dataObjectFilterConditionVO.getNativeColumnName();
					// A condition with no native column name, or with a name not found in the
					// column list, keeps the source column id it was imported with. Example: a
					// list holding STATUS with id 42 gives a STATUS condition source id 42.
					if (sourceDoColumnName != null) {
						DataObjectColumnVO tempDataObjectColumnVO = new DataObjectColumnVO();
						tempDataObjectColumnVO.setNativeColumnName(sourceDoColumnName);
						index = dataObjectColumnVOListNew.indexOf(tempDataObjectColumnVO);
						if (index > -1) {
							sourceDoColumnId = dataObjectColumnVOListNew.get(index).getDoColumnId();
							dataObjectFilterConditionVO.setSourceDoColumnId(sourceDoColumnId);
						}
					}
					dataObjectFilterConditionVOList.add(dataObjectFilterConditionVO);
				}
				// Runs after the conditions are re-pointed and before the save.
				deleteDataObjectFilter(session, doFilterId, dataObjectVO.getDataObjectId());
				dataObjectFilterVO.setLoggedUserId(loggedUserId);
				dataObjectFilterVO.setOrgId(organizationId);
				dataObjectFilterVO.setHaveToDeleteRowId("");
				dataObjectFilterVO.setDataObjectFilterConditionList(dataObjectFilterConditionVOList);
				setAuditInfo(dataObjectFilterVO, loggedUserId);
				dataObjectFilter.saveDataObjectFilter(session, dataObjectFilterVO, dataObjectVO.getDataObjectId(),
						organizationId);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataObjectFilter", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Both deletes are keyed by the data object id alone: first all of its filter conditions, then
	 * its rows in XTR_DO_FILTERS.
	 */
	private void deleteDataObjectFilter(Session session, int doFilterId, int dataObjectId) throws AppException {
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataObjectSourceDefinitionDAO.deleteDoFilterConditions(session, dataObjectId);
			dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session, dataObjectId, "XTR_DO_FILTERS");
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteDataObjectFilter", exception.getMessage(),
					exception);
		}
	}

	public void saveDataObjectUserInputFilter(Session session, List<DataObjectColumnVO> dataObjectColumnVOListNew,
			boolean isItExistingDataObject, int loggedUserId, int organizationId,
			HashMap<String, Object> existingDataObjectDeSerializedMap) throws AppException {
		// Saves the user input parameters held for this user and organization as new rows for the
		// current data object, each named with its display name. Each parameter's source parameter
		// id is the id of the column in the given list that has the same native column name. The
		// existing parameter rows are deleted only when at least one parameter was imported; the
		// state is emptied either way.
		int doColumnId = 0;
		int index = 0;
		String sourceColumnName = null;
		DataObjectVO dataObjectVO = null;
		DataObjectUserInputFilter dataObjectUserInputFilter = null;
		List<DataObjectUserInputParameterVO> dataObjectUserInputParameterVOList = null;
		List<DataObjectUserInputParameterVO> dataObjectUserInputParameterVOListNew = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			dataObjectUserInputParameterVOListNew = new ArrayList<>();
			dataObjectUserInputFilter = new DataObjectUserInputFilter();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			dataObjectUserInputParameterVOList = getDataObjectUserInputFilterVOList(loggedUserId, organizationId);
			putDataObjectUserInputFilterVOList(loggedUserId, new ArrayList<DataObjectUserInputParameterVO>(),
					organizationId);
			if (dataObjectUserInputParameterVOList != null && dataObjectUserInputParameterVOList.size() > 0) {
				for (DataObjectUserInputParameterVO dataObjectUserInputFilterVO : dataObjectUserInputParameterVOList) {
					dataObjectUserInputFilterVO.setDoUserInputParameterId(0);
					dataObjectUserInputFilterVO.setGUID(null);
					dataObjectUserInputFilterVO.setObjectName(dataObjectVO.getDisplayName());
					dataObjectUserInputFilterVO.setDataObjectId(dataObjectVO.getDataObjectId());
					dataObjectUserInputFilterVO.setLoggedUserId(loggedUserId);
					dataObjectUserInputFilterVO.setOrgId(organizationId);
					sourceColumnName = dataObjectUserInputFilterVO.getNativeColumnName();
					DataObjectColumnVO tempDoColumnVO = new DataObjectColumnVO();
					tempDoColumnVO.setNativeColumnName(sourceColumnName);
					// Unlike filter conditions, a name missing from the column list is not
					// tolerated: indexOf gives -1 and get throws, which ends the whole save with
					// an AppException.
					index = dataObjectColumnVOListNew.indexOf(tempDoColumnVO);
					doColumnId = dataObjectColumnVOListNew.get(index).getDoColumnId();
					dataObjectUserInputFilterVO.setSourceParameterId(doColumnId);
					setAuditInfo(dataObjectUserInputFilterVO, loggedUserId);
					dataObjectUserInputParameterVOListNew.add(dataObjectUserInputFilterVO);
				}
				// The delete comes after every parameter has been resolved, so a failed lookup
				// above leaves the existing rows untouched.
				dataObjectSourceDefinitionDAO.deleteDataObjectChilds(session, dataObjectVO.getDataObjectId(),
						"XTR_DO_USER_INPUT_PARAMS");
				dataObjectUserInputFilter.saveDataObjectUserInputFilterList(session,
						dataObjectUserInputParameterVOListNew, "", loggedUserId, organizationId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataObjectUserInputFilter", exception.getMessage(),
					exception);
		}
	}
}
