/*
 * Keeps a data object's column definitions in step with a new column list and applies the
 * resulting changes to the data mart tables. compareAndMergeDataObjectColumnList matches incoming
 * columns to cached ones by native column name and copies their ids across. It then stores three
 * maps on the cached DataObjectVO: columns to widen or retype, columns to add and columns to drop.
 * alterTableColumns reads those maps from the DataObjectVO it is given and issues Oracle or
 * PostgreSQL ALTER TABLE statements against the dynamic table and, when present, the DO_SRC_
 * table, then rebuilds the primary key and nullability. Other methods delete removed columns'
 * metadata rows, validate removed query columns, read stored columns and name new columns from a
 * per-data-object sequence.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.util.DataTypeUtil;
import com.evravan.appextract.dataobject.contract.DataObjectColumnContract;
import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.dao.DataObjectSourceDefinitionDAO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.util.AppExtractUtil;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Holds no fields of its own. Each method gets its state from its arguments or from the
 * getDataObjectVO, putDataObjectVO and getDataObjectSourceColumnList calls, all keyed by logged-in
 * user id and organization id.
 */
public class DataObjectColumn extends DataObjectBinary implements DataObjectColumnContract {

	/**
	 * This method is used to compare the given column list with the cached
	 * columns, merge the matching ones and record the columns to alter, add and
	 * remove in the cached {@link DataObjectVO}.
	 * 
	 * @param dataObjectColumnVOList
	 * @param loggedUserId
	 * @param organizationId
	 * @param dataObjectColumnCacheVOList
	 * @return
	 * @throws AppException
	 */
	public List<DataObjectColumnVO> compareAndMergeDataObjectColumnList(List<DataObjectColumnVO> dataObjectColumnVOList,
			int loggedUserId, int organizationId, List<DataObjectColumnVO> dataObjectColumnCacheVOList)
			throws AppException {
		boolean isDataObjectColumnCacheVOAvailable = false;
		boolean isDataObjectColumnMapAvailable = false;

		String columnName = "";
		int existingPrecision = 0;
		int currentPrecision = 0;
		int existingScale = 0;
		int currentScale = 0;

		DataObjectVO dataObjectVO = null;
		DataObjectColumnVO dataObjectColumnVO = null;
		DataObjectColumnVO temporaryDataObjectColumnVO = null;

		List<DataObjectColumnVO> modifiedDataObjectColumnVOList = null;
		LinkedHashMap<String, DataObjectColumnVO> existingDataObjectColumnVOMap = null;
		Map<String, DataObjectColumnVO> haveToAddDataObjectColumnVOMap = null;

		Map<String, DataObjectColumnVO> columnNameWithDataLengthMap = null;

		try {
			modifiedDataObjectColumnVOList = new ArrayList<>();
			columnNameWithDataLengthMap = new HashMap<>();
			haveToAddDataObjectColumnVOMap = new HashMap<>();
			// This DataObjectVO receives the three change maps at the end and is written back with
			// putDataObjectVO. The returned list goes to the caller separately.
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			isDataObjectColumnCacheVOAvailable = dataObjectColumnCacheVOList != null
					&& dataObjectColumnCacheVOList.size() > 0;

			// Without cached columns the map stays null, so every flagged column takes the
			// new-column branch and gets neither an extract column name nor an entry in the add
			// map. The removable map stored later is then null.
			if (isDataObjectColumnCacheVOAvailable) {
				// The cast depends on convertColumnListToMap building a LinkedHashMap. Keys are
				// native column names, so matching below is by exact, case-sensitive name.
				existingDataObjectColumnVOMap = (LinkedHashMap<String, DataObjectColumnVO>) convertColumnListToMap(
						dataObjectColumnCacheVOList);
			}
			isDataObjectColumnMapAvailable = existingDataObjectColumnVOMap != null
					&& existingDataObjectColumnVOMap.size() > 0;

			for (int i = 0; i < dataObjectColumnVOList.size(); i++) {
				// The fresh VO is discarded at once because dataObjectColumnVO becomes the
				// caller's own list element. The merge and setDataLength calls below therefore
				// change the caller's objects in place rather than copies.
				dataObjectColumnVO = new DataObjectColumnVO();
				dataObjectColumnVO = dataObjectColumnVOList.get(i);
				// Only columns flagged exactly "Y" are considered. An unflagged column is neither
				// returned nor removed from the existing map, so a cached column whose only
				// incoming match is unflagged ends up in the removable map.
				if ("Y".equals(dataObjectColumnVO.getAddToDOColumn())) {
					columnName = dataObjectColumnVOList.get(i).getNativeColumnName();
					// A hit consumes the cached entry through the remove below. A second incoming
					// column with the same native name therefore misses and is treated as a new
					// column.
					if (isDataObjectColumnMapAvailable && existingDataObjectColumnVOMap.containsKey(columnName)) {
						temporaryDataObjectColumnVO = new DataObjectColumnVO();
						temporaryDataObjectColumnVO = existingDataObjectColumnVOMap.get(columnName);

						// Takes over the stored GUID, ids and extract column name, so the returned
						// VO points at the existing metadata rows and physical column.
						dataObjectColumnVO = mergeDataObjectColumnVO(dataObjectColumnVO, temporaryDataObjectColumnVO);
						// Numeric types are compared by precision and scale, and others by data
						// length. A null data type on the incoming VO throws here, and the generic
						// catch wraps that into an AppException.
						if (dataObjectColumnVO.getDataType().equals("long")
								|| dataObjectColumnVO.getDataType().equals("java.math.BigDecimal")) {

							existingPrecision = temporaryDataObjectColumnVO.getPrecision();
							currentPrecision = dataObjectColumnVO.getPrecision();

							existingScale = temporaryDataObjectColumnVO.getScale();
							currentScale = dataObjectColumnVO.getScale();

							// The column is altered when precision or scale grows and neither
							// shrinks. For example, going from (10,2) to (12,2) is recorded here.
							if ((currentPrecision > existingPrecision && currentScale >= existingScale)
									|| (currentScale > existingScale && currentPrecision >= existingPrecision)) {
								// Keys of this map are the physical extract column names. Each
								// value is the incoming VO carrying the new type and size that
								// alterTableColumnLength turns into an ALTER statement.
								columnNameWithDataLengthMap.put(temporaryDataObjectColumnVO.getExtractColumnName(),
										dataObjectColumnVO);
							} else if (!dataObjectColumnVO.getDataType()
									.equals(temporaryDataObjectColumnVO.getDataType())) {
								columnNameWithDataLengthMap.put(temporaryDataObjectColumnVO.getExtractColumnName(),
										dataObjectColumnVO);
							}
						} else {
							// For non-numeric types the length decides when the type is unchanged.
							// Only the stored length is trimmed before parsing, and an empty or
							// non-numeric length makes parseInt throw, which surfaces as an
							// AppException.
							if (dataObjectColumnVO.getDataType().equals(temporaryDataObjectColumnVO.getDataType())) {
								// Example: stored "50" with incoming "100" records an alter to
								// 100. Incoming "30" copies "50" back into the VO, so the column
								// never shrinks and the returned list shows the stored length.
								if (Integer.parseInt(dataObjectColumnVO.getDataLength()) > Integer
										.parseInt(temporaryDataObjectColumnVO.getDataLength().trim())) {
									columnNameWithDataLengthMap.put(temporaryDataObjectColumnVO.getExtractColumnName(),
											dataObjectColumnVO);
								} else {
									dataObjectColumnVO.setDataLength(temporaryDataObjectColumnVO.getDataLength());
								}
							} else {
								// A changed non-numeric type is recorded whatever the lengths are.
								columnNameWithDataLengthMap.put(temporaryDataObjectColumnVO.getExtractColumnName(),
										dataObjectColumnVO);
							}
						}

						modifiedDataObjectColumnVOList.add(dataObjectColumnVO);
						// Removing each matched entry means that, after the loop, the map holds
						// exactly the cached names with no flagged incoming match. That remainder
						// becomes the removable map.
						existingDataObjectColumnVOMap.remove(columnName, existingDataObjectColumnVOMap.get(columnName));
					} else {
						modifiedDataObjectColumnVOList.add(dataObjectColumnVO);

						// New columns draw a name from the data object's sequence only when cached
						// columns existed. The add map is keyed by that generated extract column
						// name.
						if (isDataObjectColumnCacheVOAvailable) {
							generateExtractColumnName(dataObjectColumnVO, dataObjectVO.getDataObjectId(),
									organizationId);
							haveToAddDataObjectColumnVOMap.put(dataObjectColumnVO.getExtractColumnName(),
									dataObjectColumnVO);
						}
					}
				}
			}
			// All three maps replace whatever the cached DataObjectVO held, including an empty
			// alter or add map when nothing changed.
			dataObjectVO.setColumnNameWithDataLengthMap(columnNameWithDataLengthMap);
			dataObjectVO.setRemovableDataObjectColumnVOMap(existingDataObjectColumnVOMap);
			dataObjectVO.setHaveToAddDataObjectColumnVOMap(haveToAddDataObjectColumnVOMap);
			putDataObjectVO(loggedUserId, dataObjectVO, organizationId);
		} catch (AppException appException) {
			// An AppException is rethrown as is. Any other exception is wrapped together with the
			// class and method name, the pattern most methods here follow.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "compareAndMergeDataObjectColumnList",
					exception.getMessage(), exception);
		}
		return modifiedDataObjectColumnVOList;
	}

	/**
	 * This method is used to merge the {@link DataObjectColumnVO}.
	 * 
	 * @param dataObjectColumnVO
	 * @param temporaryDataObjectColumnVO
	 * @return
	 * @throws AppException
	 */
	private DataObjectColumnVO mergeDataObjectColumnVO(DataObjectColumnVO dataObjectColumnVO,
			DataObjectColumnVO temporaryDataObjectColumnVO) throws AppException {
		try {
			// Only identity and naming fields are copied. Type, length, precision, scale and every
			// other attribute keep the incoming values, and the incoming object itself is modified
			// and returned.
			dataObjectColumnVO.setGUID(temporaryDataObjectColumnVO.getGUID());
			dataObjectColumnVO.setDoSrcColumnId(temporaryDataObjectColumnVO.getDoSrcColumnId());
			dataObjectColumnVO.setDoColumnId(temporaryDataObjectColumnVO.getDoColumnId());
			dataObjectColumnVO.setDataObjectId(temporaryDataObjectColumnVO.getDataObjectId());
			dataObjectColumnVO.setExtractColumnName(temporaryDataObjectColumnVO.getExtractColumnName());
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "mergeDataObjectColumnVO", exception.getMessage(),
					exception);
		}
		return dataObjectColumnVO;
	}

	/**
	 * This method is used to convert the List into MAP.
	 * 
	 * @param existingDataObjectColumnVOList
	 * @return
	 * @throws AppException
	 */
	public Map<String, DataObjectColumnVO> convertColumnListToMap(
			List<DataObjectColumnVO> existingDataObjectColumnVOList) throws AppException {
		Map<String, DataObjectColumnVO> existingDataObjectColumnMap = null;
		DataObjectColumnVO dataObjectColumnVO = null;
		try {
			// A LinkedHashMap keeps the cached order, which then becomes the iteration order of
			// the removable map. When a native name is repeated, only the last column with that
			// name is kept.
			existingDataObjectColumnMap = new LinkedHashMap<>();
			for (Iterator<DataObjectColumnVO> dataObjectColumnVOIterator = existingDataObjectColumnVOList
					.iterator(); dataObjectColumnVOIterator.hasNext();) {
				dataObjectColumnVO = dataObjectColumnVOIterator.next();
				existingDataObjectColumnMap.put(dataObjectColumnVO.getNativeColumnName(), dataObjectColumnVO);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "convertColumnListToMap", exception.getMessage(),
					exception);
		}
		return existingDataObjectColumnMap;
	}

	/**
	 * This method is used to convert the List into MAP with the
	 * DoSrcColumnId as key and value as DataObjectColumnVO.
	 * 
	 * @param existingDataObjectColumnVOList
	 * @return
	 * @throws AppException
	 */
	private Map<Integer, DataObjectColumnVO> convertListToMapWithUniqueId(
			List<DataObjectColumnVO> existingDataObjectColumnVOList) throws AppException {
		Map<Integer, DataObjectColumnVO> existingDataObjectColumnMap = null;
		DataObjectColumnVO dataObjectColumnVO = null;
		try {
			// Keyed by doSrcColumnId, so a repeated id overwrites the earlier column. A null list
			// makes the iterator call throw, which surfaces as an AppException.
			existingDataObjectColumnMap = new LinkedHashMap<>();
			for (Iterator<DataObjectColumnVO> dataObjectColumnVOIterator = existingDataObjectColumnVOList
					.iterator(); dataObjectColumnVOIterator.hasNext();) {
				dataObjectColumnVO = dataObjectColumnVOIterator.next();
				existingDataObjectColumnMap.put(dataObjectColumnVO.getDoSrcColumnId(), dataObjectColumnVO);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "convertListToMapWithUniqueId", exception.getMessage(),
					exception);
		}
		return existingDataObjectColumnMap;
	}

	/**
	 * This method is used to compare the cached source columns with the given
	 * dataObjectColumnVOList and remove the columns that are no longer present
	 * from the XTR_DO_COLUMNS and XTR_DO_SRC_COLUMNS tables.
	 * 
	 * @param session
	 * @param dataObjectColumnVOList
	 * @param loggedInUserId
	 * @param organizationId
	 * @throws AppException
	 */
	public void removeDataObjectSourceColumn(Session session, List<DataObjectColumnVO> dataObjectColumnVOList,
			int loggedInUserId, int organizationId) throws AppException {
		boolean isSessionCreatedHere = false;
		boolean isCacheDataObjectColumnVOListAvailable = false;
		int dataObjectId = 0;

		DataObjectVO dataObjectVO = null;
		DataObjectColumnVO dataObjectColumnVO = null;

		List<DataObjectColumnVO> cacheDataObjectColumnVOList = null;
		Iterator<DataObjectColumnVO> cacheDataObjectColumnVOIterator = null;
		try {
			// A session passed in is left open for the caller. Only a session opened here is
			// closed in the finally block.
			if (session == null) {
				session = HibernateUtils.getHibernateSession(organizationId);
				isSessionCreatedHere = true;
			}
			cacheDataObjectColumnVOList = new ArrayList<>();
			dataObjectVO = getDataObjectVO(loggedInUserId, organizationId);
			// Cached source columns are the comparison base. Incoming columns without a cached
			// counterpart are ignored by this method.
			cacheDataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectSourceColumnList(loggedInUserId,
					organizationId);
			isCacheDataObjectColumnVOListAvailable = cacheDataObjectColumnVOList != null
					&& cacheDataObjectColumnVOList.size() > 0;
			if (isCacheDataObjectColumnVOListAvailable) {
				cacheDataObjectColumnVOIterator = cacheDataObjectColumnVOList.iterator();
				while (cacheDataObjectColumnVOIterator.hasNext()) {
					// isRemovable is reset for each cached column. The inner scan is linear, so
					// the check costs cached size times incoming size comparisons.
					boolean isRemovable = true;
					dataObjectColumnVO = cacheDataObjectColumnVOIterator.next();
					dataObjectId = dataObjectColumnVO.getDataObjectId();
					for (int i = 0; i < dataObjectColumnVOList.size(); i++) {
						// Membership is decided by doSrcColumnId alone, regardless of name or the
						// Y flag.
						if (dataObjectColumnVO.getDoSrcColumnId() == dataObjectColumnVOList.get(i).getDoSrcColumnId()) {
							isRemovable = false;
							break;
						}
					}
					// Cached entries whose dataObjectId differs from the current data object are
					// never deleted. For a removable column, the XTR_DO_COLUMNS row is deleted
					// first and then the XTR_DO_SRC_COLUMNS row, both through the same session.
					if (isRemovable && dataObjectId == dataObjectVO.getDataObjectId()) {
						deleteDOColumn(session, dataObjectColumnVO.getDoColumnId());
						deleteDOSRCColumn(session, dataObjectColumnVO.getDoSrcColumnId());
					}
				}
			}
		} catch (Exception exception) {
			// Only Exception is caught here, so an AppException raised by a delete is wrapped a
			// second time under this method's name.
			throw new AppException(this.getClass().getName(), "removeDataObjectSourceColumn", exception.getMessage(),
					exception);

		} finally {
			if(isSessionCreatedHere && session != null) {
				session.close();
			}
		}

	}

	/**
	 * This method is used to delete the xtr_do_columns by Column_ID.
	 * 
	 * @param session
	 * @param doColumnId
	 * @throws AppException
	 */
	public void deleteDOColumn(Session session, int doColumnId) throws AppException {
		StringBuffer deleteQuery = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			deleteQuery = new StringBuffer();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			deleteQuery.append(" DELETE FROM XTR_DO_COLUMNS WHERE DO_COLUMN_ID = ?");
			// The id goes to deleteColumns together with a statement that has a single
			// placeholder. The same pattern, on the source column table, appears in
			// deleteDOSRCColumn.
			dataObjectSourceDefinitionDAO.deleteColumns(session, doColumnId, deleteQuery.toString());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteDOColumn", exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to delete the xtr_do_src columns by Src_Column_ID.
	 * 
	 * @param session
	 * @param doSrcColumnId
	 * @throws AppException
	 */
	public void deleteDOSRCColumn(Session session, int doSrcColumnId) throws AppException {
		StringBuffer deleteQuery = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			deleteQuery = new StringBuffer();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			deleteQuery.append(" DELETE FROM XTR_DO_SRC_COLUMNS WHERE DO_SRC_COLUMN_ID = ?");
			dataObjectSourceDefinitionDAO.deleteColumns(session, doSrcColumnId, deleteQuery.toString());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteDOSRCColumn", exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to validate the Query Column,
	 * 
	 * @param dataObjectSourceDefinitionVO
	 * @param loggedUserId
	 * @param organizationId
	 * @throws AppException,BusinessException
	 */
	public void validateQueryColumns(DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO, int loggedUserId,
			int organizationId) throws AppException, BusinessException {
		Session session = null;

		try {
			// Opens a session for the organization, delegates to the session overload and always
			// closes the session. BusinessException and AppException reach the caller unchanged.
			session = HibernateUtils.getHibernateSession(organizationId);
			validateQueryColumns(session, dataObjectSourceDefinitionVO, loggedUserId, organizationId);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateQueryColumns", exception.getMessage(),
					exception);
		} finally {
			if(session != null) {
				session.close();
			}
		}
	}

	/**
	 * This method is used to validate the Query Column,
	 * 
	 * @param session
	 * @param dataObjectSourceDefinitionVO
	 * @param loggedUserId
	 * @param organizationId
	 * @throws AppException,BusinessException
	 */
	public void validateQueryColumns(Session session, DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO,
			int loggedUserId, int organizationId) throws AppException, BusinessException {
		boolean isCacheColumnVOListAvailable = false;
		boolean isCollectedColumnIdAvailable = false;

		int count = 0;
		int dataObjectId = 0;

		DataObjectVO dataObjectVO = null;
		String collectedColumnId = "";
		DataObjectColumnValidation dataObjectColumnValidation = null;
		List<DataObjectColumnVO> cacheDataObjectColumnVOList = null;
		Map<Integer, DataObjectColumnVO> existingDataObjectColumnVOMap = null;
		try {
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			cacheDataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectSourceColumnList(loggedUserId,
					organizationId);
			// Indexes the submitted definition's columns by doSrcColumnId, so that cached source
			// columns missing from the definition can be found with one lookup each.
			existingDataObjectColumnVOMap = convertListToMapWithUniqueId(
					dataObjectSourceDefinitionVO.getDataObjectColumnList());
			isCacheColumnVOListAvailable = cacheDataObjectColumnVOList != null
					&& cacheDataObjectColumnVOList.size() > 0;
			if (isCacheColumnVOListAvailable) {
				for (DataObjectColumnVO dataObjectColumnVO : cacheDataObjectColumnVOList) {

					if (!existingDataObjectColumnVOMap.containsKey(dataObjectColumnVO.getDoSrcColumnId())) {
						// The first missing column fixes dataObjectId, and later ones only extend
						// the list. Example: missing columns with doColumnId 7, 9 and 12 give
						// "7,9,12".
						if (count == 0) {
							dataObjectId = dataObjectColumnVO.getDataObjectId();
							collectedColumnId = String.valueOf(dataObjectColumnVO.getDoColumnId());
						} else {
							collectedColumnId = (new StringBuilder(String.valueOf(collectedColumnId))).append(",")
									.append(dataObjectColumnVO.getDoColumnId()).toString();
						}
						count++;
					}
				}
			}

			// collectedColumnId starts empty and is never null, so emptiness alone decides.
			// Validation is skipped when nothing is missing or when the first missing column
			// belongs to another data object.
			isCollectedColumnIdAvailable = collectedColumnId != null && !collectedColumnId.equals("");
			if (isCollectedColumnIdAvailable && dataObjectId == dataObjectVO.getDataObjectId()) {
				dataObjectColumnValidation = new DataObjectColumnValidation();
				// Receives the comma-separated column ids. Any BusinessException it raises reaches
				// the caller unchanged through the catch below.
				dataObjectColumnValidation.doesColumnAlreadyExists(session, collectedColumnId, dataObjectId);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateQueryColumns", exception.getMessage(),
					exception);
		}
	}

	/**
	 * This method is used to alter the table Column in dynamic table and data mart.
	 * 
	 * @param dataMartConnection
	 * @param dataObjectVO
	 * @param dataMartId
	 * @param endPointName
	 * @param objectType
	 * @param dataObjectConstraintMap
	 * @throws AppException,BusinessException
	 */
	public void alterTableColumns(Connection dataMartConnection, DataObjectVO dataObjectVO, int dataMartId,
			String endPointName, String objectType, Map<String, String[]> dataObjectConstraintMap)
			throws AppException, BusinessException {
		boolean isAlterDataLengthMapAvailable = false;
		boolean isDroppableColumnMapAvailable = false;
		boolean haveToAddColumnMapAvailable = false;
		boolean isSourceDynamicTableAvailable = false;

		String sourceTableName = "";

		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// Example: appConnectionId 3 and dataObjectId 41 give DO_SRC_3_41. Whether that table
			// exists decides if every later statement is repeated on it.
			sourceTableName = (new StringBuilder("DO_SRC_")).append(dataObjectVO.getAppConnectionId())
					.append("_").append(dataObjectVO.getDataObjectId()).toString();
			isSourceDynamicTableAvailable = dataObjectSourceDefinitionDAO.isTableAvailable(sourceTableName,
					dataMartConnection, endPointName);
			// Auto-commit is switched off on the caller's connection. This method neither commits
			// nor restores it, which leaves the outcome of the statements below to the caller.
			dataMartConnection.setAutoCommit(false);

			isAlterDataLengthMapAvailable = dataObjectVO.getColumnNameWithDataLengthMap() != null
					&& dataObjectVO.getColumnNameWithDataLengthMap().size() > 0;
			// Sizes and types change first, and new columns exist before manageScripts runs, so
			// its constraint statements can name them. Dropped columns go last. An exception at
			// any step stops the later ones.
			if (isAlterDataLengthMapAvailable) {
				alterTableColumnLength(dataMartConnection, dataObjectVO, endPointName, isSourceDynamicTableAvailable,
						sourceTableName);
			}
			haveToAddColumnMapAvailable = dataObjectVO.getHaveToAddDataObjectColumnVOMap() != null
					&& dataObjectVO.getHaveToAddDataObjectColumnVOMap().size() > 0;
			if (haveToAddColumnMapAvailable) {
				addColumnInTable(dataMartConnection, dataObjectVO, endPointName, isSourceDynamicTableAvailable,
						sourceTableName);
			}
			manageScripts(dataMartConnection, dataObjectVO, objectType, dataMartId, isSourceDynamicTableAvailable,
					endPointName, dataObjectConstraintMap);
			isDroppableColumnMapAvailable = dataObjectVO.getRemovableDataObjectColumnVOMap() != null
					&& dataObjectVO.getRemovableDataObjectColumnVOMap().size() > 0;
			if (isDroppableColumnMapAvailable) {
				dropColumnInTable(dataMartConnection, dataObjectVO.getRemovableDataObjectColumnVOMap(),
						dataObjectVO.getDynamicTableName(), isSourceDynamicTableAvailable, sourceTableName);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "alterTableColumns", exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to change the type and size of the columns whose data
	 * length changed, in the dynamic table and, if present, the source table.
	 * 
	 * @param dataMartConnection
	 * @param dataObjectVO
	 * @param endPointName
	 * @param isSourceDynamicTableAvailable
	 * @param sourceTableName
	 * @throws AppException,BusinessException
	 */
	private void alterTableColumnLength(Connection dataMartConnection, DataObjectVO dataObjectVO, String endPointName,
			boolean isSourceDynamicTableAvailable, String sourceTableName) throws AppException, BusinessException {
		StringBuffer alterScript = null;
		String dataType = "";
		DataObjectColumnVO dataObjectColumnVO = null;

		DataObjectRDBMSScriptSyntax dataObjectRDBMSScriptSyntax = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		DataTypeUtil dataTypeUtil = null;

		HashMap<String, String> dataTypeMap = null;
		try {
			dataObjectRDBMSScriptSyntax = new DataObjectRDBMSScriptSyntax();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataTypeUtil = new DataTypeUtil();

			// The Java-to-database type map is chosen by endpoint. ORACLE and ORACLE_EBS, in any
			// letter case, use the Oracle map; every other endpoint uses the PostgreSQL map.
			if (endPointName.equalsIgnoreCase("ORACLE")
					|| endPointName.equalsIgnoreCase("ORACLE_EBS")) {
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA", "ORACLE",
						dataObjectVO.getOrgId());
			} else {
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA", "POSTGRESQL",
						dataObjectVO.getOrgId());
			}
			for (Map.Entry<String, DataObjectColumnVO> dataLengthDataObjectColumnVOMap : dataObjectVO
					.getColumnNameWithDataLengthMap().entrySet()) {
				dataObjectColumnVO = dataLengthDataObjectColumnVOMap.getValue();
				// The stored Java type string, such as long or java.math.BigDecimal, is the lookup
				// key. The size part is appended afterwards by frameOracleColumnSize or
				// framePostgreSQLColumnSize, which receive the VO and the mapped type.
				dataType = dataTypeMap.get(dataObjectColumnVO.getDataType());

				// The Oracle form is ALTER TABLE <table> MODIFY <column> <type> plus size. The
				// else branch builds PostgreSQL's ALTER TABLE <table> ALTER COLUMN <column> TYPE
				// <type> plus size.
				if (endPointName.equals("ORACLE") || endPointName.equals("ORACLE_EBS")) {
					alterScript = new StringBuffer();
					alterScript.append((new StringBuilder(" ALTER TABLE ")).append(dataObjectVO.getDynamicTableName())
							.toString());
					alterScript.append(" MODIFY ");
					alterScript.append(new StringBuilder(String.valueOf(dataObjectColumnVO.getExtractColumnName()))
							.append(" ").append(dataType).toString());
					alterScript = dataObjectRDBMSScriptSyntax.frameOracleColumnSize(alterScript, dataObjectColumnVO,
							dataType);
					dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterScript.toString());

					// The same change is applied to the source table under the same extract column
					// name, so both tables carry matching definitions.
					if (isSourceDynamicTableAvailable) {
						alterScript = new StringBuffer();
						alterScript.append((new StringBuilder(" ALTER TABLE ")).append(sourceTableName).toString());
						alterScript.append(" MODIFY ");
						alterScript
								.append(new StringBuilder(String.valueOf(dataObjectColumnVO.getExtractColumnName()))
										.append(" ").append(dataType).toString());
						alterScript = dataObjectRDBMSScriptSyntax.frameOracleColumnSize(alterScript, dataObjectColumnVO,
								dataType);
						dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection,
								alterScript.toString());
					}
				} else {
					alterScript = new StringBuffer();
					alterScript.append((new StringBuilder(" ALTER TABLE ")).append(dataObjectVO.getDynamicTableName())
							.toString());
					alterScript.append(" ALTER COLUMN ");
					alterScript.append(new StringBuilder(String.valueOf(dataObjectColumnVO.getExtractColumnName()))
							.append(" TYPE ").append(dataType).toString());
					alterScript = dataObjectRDBMSScriptSyntax.framePostgreSQLColumnSize(alterScript, dataObjectColumnVO,
							dataType);
					dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterScript.toString());

					if (isSourceDynamicTableAvailable) {
						alterScript = new StringBuffer();
						alterScript.append((new StringBuilder(" ALTER TABLE ")).append(sourceTableName).toString());
						alterScript.append(" ALTER COLUMN ");
						alterScript
								.append(new StringBuilder(String.valueOf(dataObjectColumnVO.getExtractColumnName()))
										.append(" TYPE ").append(dataType).toString());
						alterScript = dataObjectRDBMSScriptSyntax.framePostgreSQLColumnSize(alterScript,
								dataObjectColumnVO, dataType);
						dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection,
								alterScript.toString());
					}
				}
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "alterTableColumnLength", exception.getMessage(),
					exception);
		}

	}

	/**
	 * This method is used to add the new columns to the dynamic table and, if
	 * present, the source table.
	 * 
	 * @param dataMartConnection
	 * @param dataObjectVO
	 * @param endpointName
	 * @param isSourceDynamicTableAvailable
	 * @param sourceTableName
	 * @throws AppException,BusinessException
	 */
	private void addColumnInTable(Connection dataMartConnection, DataObjectVO dataObjectVO, String endpointName,
			boolean isSourceDynamicTableAvailable, String sourceTableName) throws AppException, BusinessException {
		String dataType = "";
		StringBuffer alterScript = null;
		DataObjectColumnVO dataObjectColumnVO = null;

		DataObjectRDBMSScriptSyntax dataObjectRDBMSScriptSyntax = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		DataTypeUtil dataTypeUtil = null;

		HashMap<String, String> dataTypeMap = null;
		try {
			dataObjectRDBMSScriptSyntax = new DataObjectRDBMSScriptSyntax();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataTypeUtil = new DataTypeUtil();

			if (endpointName.equalsIgnoreCase("ORACLE")
					|| endpointName.equalsIgnoreCase("ORACLE_EBS")) {
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA", "ORACLE",
						dataObjectVO.getOrgId());
			} else {
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA", "POSTGRESQL",
						dataObjectVO.getOrgId());
			}

			// Each column added here carries the extract column name generated during the compare
			// step, which is also its map key.
			for (Map.Entry<String, DataObjectColumnVO> haveToAddDataObjectColumnVOMap : dataObjectVO
					.getHaveToAddDataObjectColumnVOMap().entrySet()) {
				alterScript = new StringBuffer();
				dataObjectColumnVO = haveToAddDataObjectColumnVOMap.getValue();
				alterScript = new StringBuffer();
				alterScript.append((new StringBuilder(" ALTER TABLE ")).append(dataObjectVO.getDynamicTableName())
						.toString());
				alterScript.append(" ADD ");
				dataType = dataTypeMap.get(dataObjectColumnVO.getDataType());

				// Both branches build the same ADD <column> <type> text. They differ only in which
				// helper appends the size.
				if (!endpointName.equals("ORACLE") && !endpointName.equals("ORACLE_EBS")) {
					alterScript.append(new StringBuilder(String.valueOf(dataObjectColumnVO.getExtractColumnName()))
							.append(" ").append(dataType).toString());
					alterScript = dataObjectRDBMSScriptSyntax.framePostgreSQLColumnSize(alterScript, dataObjectColumnVO,
							dataType);
				} else {
					alterScript.append(new StringBuilder(String.valueOf(dataObjectColumnVO.getExtractColumnName()))
							.append(" ").append(dataType).toString());
					alterScript = dataObjectRDBMSScriptSyntax.frameOracleColumnSize(alterScript, dataObjectColumnVO,
							dataType);
				}
				dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterScript.toString());

				if (isSourceDynamicTableAvailable) {
					alterScript = new StringBuffer();
					alterScript.append((new StringBuilder(" ALTER TABLE ")).append(sourceTableName).toString());
					alterScript.append(" ADD ");

					if (!endpointName.equals("ORACLE") && !endpointName.equals("ORACLE_EBS")) {
						alterScript.append(
								new StringBuilder(String.valueOf(dataObjectColumnVO.getExtractColumnName())).append(" ")
										.append(dataType).toString());
						alterScript = dataObjectRDBMSScriptSyntax.framePostgreSQLColumnSize(alterScript,
								dataObjectColumnVO, dataType);
					} else {
						alterScript.append(
								new StringBuilder(String.valueOf(dataObjectColumnVO.getExtractColumnName())).append(" ")
										.append(dataType).toString());
						alterScript = dataObjectRDBMSScriptSyntax.frameOracleColumnSize(alterScript, dataObjectColumnVO,
								dataType);
					}
					dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterScript.toString());
				}

			}

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "addColumnInTable", exception.getMessage(), exception);
		}

	}

	/**
	 * This method is used to compare the PrimaryColumnName ,AppConnectionId and
	 * DataObjectConstraint.
	 * 
	 * @param dataMartConnection
	 * @param dataObjectVO
	 * @param objectType
	 * @param dataMartId
	 * @param isSourceDynamicTableAvailable
	 * @param endPointName
	 * @param dataObjectConstraintMap
	 * @throws AppException,BusinessException
	 */
	private void manageScripts(Connection dataMartConnection, DataObjectVO dataObjectVO, String objectType,
			int dataMartId, boolean isSourceDynamicTableAvailable, String endPointName,
			Map<String, String[]> dataObjectConstraintMap) throws AppException, BusinessException {
		int appConnectionId=0;
		try {
			appConnectionId=dataObjectVO.getAppConnectionId();

			// Constraint work runs when the data object's connection differs from the data mart id
			// or the object type is QUERY. Example: appConnectionId 5 with dataMartId 5 and any
			// other object type skips it entirely.
			if (appConnectionId != dataMartId || objectType.equals("QUERY")) {
				comparePrimaryColumnNameAndModifyConstraints(dataObjectVO, dataMartConnection,
						isSourceDynamicTableAvailable, endPointName, dataObjectConstraintMap);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "manageScripts", exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to compare the PrimaryColumnName and modify the
	 * Constraint,drop the nullable constraint.
	 * 
	 * @param dataObjectVO
	 * @param dataMartConnection
	 * @param isSourceDynamicTableAvailable
	 * @param endPointName
	 * @param dataObjectConstraintMap
	 * @throws AppException,BusinessException
	 */
	private void comparePrimaryColumnNameAndModifyConstraints(DataObjectVO dataObjectVO,
			Connection dataMartConnection, boolean isSourceDynamicTableAvailable, String endPointName,
			Map<String, String[]> dataObjectConstraintMap) throws AppException, BusinessException {
		String alterQuery = null;
		String previousPrimaryColumnName = "";
		String currentPrimaryColumnName = "";
		String sourceTableName = "";
		String dynamicTableName = "";
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		String constraintColumnName = "";
		String[] constraintColumnValue = null;
		int constraintExecuteCount = 0;
		int constraintExecuteExceptionCount = 0;

		boolean isConstraintAdded = false;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			previousPrimaryColumnName = dataObjectVO.getPreviousPrimaryColumnName();
			currentPrimaryColumnName = dataObjectVO.getPrimaryColumnName();
			// Both names are built here from the connection and data object ids rather than read
			// from getDynamicTableName. Example: 3 and 41 give DO_3_41 and DO_SRC_3_41.
			dynamicTableName = (new StringBuilder("DO_")).append(dataObjectVO.getAppConnectionId())
					.append("_").append(dataObjectVO.getDataObjectId()).toString();
			sourceTableName = (new StringBuilder("DO_SRC_")).append(dataObjectVO.getAppConnectionId())
					.append("_").append(dataObjectVO.getDataObjectId()).toString();
			// isConstraintAdded reflects only this first call on the dynamic table. If the call
			// itself throws, the flag stays false and the undo path below adds the previous key
			// without dropping first.
			isConstraintAdded = constraintModification(dataMartConnection, endPointName, dynamicTableName,
					currentPrimaryColumnName);

			if (dataObjectConstraintMap != null && !dataObjectConstraintMap.equals("")
					&& dataObjectConstraintMap.size() > 0) {
				for (Map.Entry<String, String[]> dataObjectConstraint : dataObjectConstraintMap.entrySet()) {
					constraintColumnName = dataObjectConstraint.getKey();
					constraintColumnValue = dataObjectConstraint.getValue();
					if (endPointName != null && endPointName.equals("POSTGRESQL")) {
						// Index 1 holds the new nullability flag: N gives not nullable and Y gives
						// nullable. The array is overwritten in place with the SQL text, so the
						// source-table loop below uses index 1 as is. An already translated value,
						// or any other value, passes unchanged into the statement.
						if (constraintColumnValue[1] != null && !constraintColumnValue[1].equals("")
								&& constraintColumnValue[1].equals("N")) {
							constraintColumnValue[1] = "SET NOT NULL";
						} else if (constraintColumnValue[1] != null && !constraintColumnValue[1].equals("")
								&& constraintColumnValue[1].equals("Y")) {
							constraintColumnValue[1] = "DROP NOT NULL";
						}
						// Example: column DO_COLUMN_5 with flag N on table DO_3_41 gives ALTER
						// TABLE DO_3_41 ALTER COLUMN DO_COLUMN_5 SET NOT NULL.
						alterQuery = formConstraintScriptForPostgres(dynamicTableName, " ALTER COLUMN ",
								constraintColumnValue[1], constraintColumnName);
					} else {
						if (constraintColumnValue[1] != null && !constraintColumnValue[1].equals("")
								&& constraintColumnValue[1].equals("N")) {
							constraintColumnValue[1] = "NOT NULL";
						} else if (constraintColumnValue[1] != null && !constraintColumnValue[1].equals("")
								&& constraintColumnValue[1].equals("Y")) {
							constraintColumnValue[1] = "NULL";
						}
						// The Oracle form for the same case is ALTER TABLE DO_3_41 MODIFY
						// DO_COLUMN_5 NOT NULL.
						alterQuery = formConstraintScriptForOracle(dynamicTableName, " MODIFY ",
								constraintColumnValue[1], constraintColumnName);
					}
					dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterQuery);
					// Counts the nullability statements that ran on the dynamic table, so the undo
					// path knows how many entries to revert.
					constraintExecuteCount++;
				}

			}

			// The source table gets the same key rebuild and nullability changes. These statements
			// are not counted, and the undo path reverts nullability only on the dynamic table.
			if (isSourceDynamicTableAvailable) {
				constraintModification(dataMartConnection, endPointName, sourceTableName, currentPrimaryColumnName);

				if (dataObjectConstraintMap != null && !dataObjectConstraintMap.equals("")
						&& dataObjectConstraintMap.size() > 0) {
					for (Map.Entry<String, String[]> dataObjectConstraint : dataObjectConstraintMap.entrySet()) {
						constraintColumnName = dataObjectConstraint.getKey();
						constraintColumnValue = dataObjectConstraint.getValue();
						if (endPointName != null && endPointName.equals("POSTGRESQL")) {
							alterQuery = formConstraintScriptForPostgres(sourceTableName, " ALTER COLUMN ",
									constraintColumnValue[1], constraintColumnName);
						} else {
							alterQuery = formConstraintScriptForOracle(sourceTableName, " MODIFY ",
									constraintColumnValue[1], constraintColumnName);
						}
						dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterQuery);
					}
				}
			}
		} catch (BusinessException businessException) {
			System.out.println((new StringBuilder("Have to create the constraint for : "))
					.append(previousPrimaryColumnName).toString());

			// Undo runs only for non-PostgreSQL endpoints and ends by rethrowing the original
			// exception. An exception raised while undoing is not caught by the sibling catch
			// clauses and replaces the original.
			if (!endPointName.equals("POSTGRESQL")) {
				// The previous key is restored only if there was one. When the new key was added
				// it is dropped first, because both keys use the same <table>_PK name.
				if (previousPrimaryColumnName != null && !previousPrimaryColumnName.equals("")) {
					if (!isConstraintAdded) {
						alterQuery = formAlterConstraintScript(dynamicTableName, " ADD ", previousPrimaryColumnName);
						dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterQuery);
					} else {
						alterQuery = formAlterConstraintScript(dynamicTableName, " DROP ", null);
						dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterQuery);
						alterQuery = formAlterConstraintScript(dynamicTableName, " ADD ", previousPrimaryColumnName);
						dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterQuery);
					}
				}

				// Drops again, from the dynamic table and the source table, the columns in the add
				// map that addColumnInTable added. The column names come from each value's extract
				// column name.
				dropColumnInTable(dataMartConnection, dataObjectVO.getHaveToAddDataObjectColumnVOMap(), dynamicTableName,
						isSourceDynamicTableAvailable, sourceTableName);
				
				// Restores nullability from index 0, the earlier flag, for the first
				// constraintExecuteCount entries in map order, which matches the forward loop for
				// an unchanged map. Example: three entries and a failure on the third statement
				// give a count of 2, so entries one and two are reverted and the check stops the
				// loop at the third.
				if(constraintExecuteCount>0) {
					for (Map.Entry<String, String[]> dataObjectConstraint : dataObjectConstraintMap.entrySet()) {
						constraintColumnName = dataObjectConstraint.getKey();
						constraintColumnValue = dataObjectConstraint.getValue();
						if (constraintExecuteCount == constraintExecuteExceptionCount) {
							break;
						}
						if (constraintColumnValue[0] != null && !constraintColumnValue[0].equals("")
								&& constraintColumnValue[0].equals("N")) {
							constraintColumnValue[0] = "NOT NULL";
						} else if (constraintColumnValue[0] != null && !constraintColumnValue[0].equals("")
								&& constraintColumnValue[0].equals("Y")) {
							constraintColumnValue[0] = "NULL";
						}
						alterQuery = formConstraintScriptForOracle(dynamicTableName, " MODIFY ",constraintColumnValue[0], constraintColumnName);
						dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterQuery);
						constraintExecuteExceptionCount++;
					}
				}
			}
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "comparePrimaryColumnNameAndModifyConstraints",
					exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to drop the existing primary key constraint of the
	 * table, if any, and add a new one on the current primary column.
	 * 
	 * @param dataMartConnection
	 * @param endPointName
	 * @param tableName
	 * @param currentPrimaryColumnName
	 * @return true when the new constraint was added
	 * @throws AppException,BusinessException
	 */
	private boolean constraintModification(Connection dataMartConnection, String endPointName, String tableName,
			String currentPrimaryColumnName) throws AppException, BusinessException {
		String constraintName = "";
		boolean isConstraintAvaliable = false;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		String alterQuery = null;
		boolean isConstraintAdded = false;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// Example: table DO_3_41 gives constraint DO_3_41_PK, the same name
			// formAlterConstraintScript uses for both DROP and ADD.
			constraintName = (new StringBuilder(String.valueOf(tableName))).append("_PK").toString();
			isConstraintAvaliable = isConstraintAvaliable(dataMartConnection, endPointName, constraintName);

			// An existing key is dropped even when no new column is given. An empty primary column
			// name therefore leaves the table without a primary key and returns false.
			if (isConstraintAvaliable) {
				alterQuery = formAlterConstraintScript(tableName, " DROP ", null);
				dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterQuery);
			}

			if (currentPrimaryColumnName != null && !currentPrimaryColumnName.equals("")) {
				alterQuery = formAlterConstraintScript(tableName, " ADD ", currentPrimaryColumnName);
				dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterQuery);
				isConstraintAdded = true;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "constraintModification", exception.getMessage(),
					exception);
		}
		return isConstraintAdded;
	}

	/**
	 * This method is used to form the primary key constraint add or drop
	 * script.
	 * 
	 * @param dynamicTableName
	 * @param comment
	 * @param primaryColumnName
	 * @throws AppException
	 */
	private String formAlterConstraintScript(String dynamicTableName, String comment, String primaryColumnName)
			throws AppException {
		StringBuffer alterScript = null;
		try {
			alterScript = new StringBuffer();
			// Builds " ALTER TABLE T ADD  CONSTRAINT T_PK  PRIMARY KEY (C) " for table T and
			// column C, or " ALTER TABLE T DROP  CONSTRAINT T_PK " for a drop. The comment
			// argument is the action keyword, and only the exact string " ADD " appends the key
			// clause, so primaryColumnName may be null for a drop.
			alterScript.append(" ALTER TABLE ");
			alterScript.append(dynamicTableName);
			alterScript.append(comment);
			alterScript
					.append(new StringBuilder(" CONSTRAINT ").append(dynamicTableName).append("_PK ").toString());
			if (comment.equals(" ADD ")) {
				alterScript.append(
						new StringBuilder(" PRIMARY KEY (").append(primaryColumnName).append(") ").toString());
			}
			// Every script built by this and the two column constraint builders is also printed to
			// standard output.
			System.out.println(alterScript.toString());
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formAlterContraintScript", exception.getMessage(),
					exception);
		}
		return alterScript.toString();
	}

	/**
	 * This method is used to form drop script.
	 * 
	 * @param dataMartConnection
	 * @param haveToAddOrDropDataObjectColumnVOMap
	 * @param dynamicTableName
	 * @param isSourceDynamicTableAvailable
	 * @param sourceTableName
	 * @throws AppException,BusinessException
	 */
	private void dropColumnInTable(Connection dataMartConnection,
			Map<String, DataObjectColumnVO> haveToAddOrDropDataObjectColumnVOMap, String dynamicTableName,
			boolean isSourceDynamicTableAvailable, String sourceTableName) throws AppException, BusinessException {
		String columnName = "";
		StringBuffer alterScript = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// Callers pass either the removable map, keyed by native names, or the add map, keyed
			// by extract names. In both cases the column dropped is the value's extract column
			// name. A null or empty map does nothing.
			if (haveToAddOrDropDataObjectColumnVOMap != null && haveToAddOrDropDataObjectColumnVOMap.size() > 0) {
				for (Map.Entry<String, DataObjectColumnVO> droppableDataObjectColumnVOMap : haveToAddOrDropDataObjectColumnVOMap
						.entrySet()) {
					columnName = droppableDataObjectColumnVOMap.getValue().getExtractColumnName();
					alterScript = new StringBuffer();
					alterScript.append((new StringBuilder(" ALTER TABLE ")).append(dynamicTableName).toString());
					alterScript.append(new StringBuilder(" DROP COLUMN ").append(columnName).toString());
					dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterScript.toString());

					if (isSourceDynamicTableAvailable) {
						alterScript = new StringBuffer();
						alterScript.append((new StringBuilder(" ALTER TABLE ")).append(sourceTableName).toString());
						alterScript.append(new StringBuilder(" DROP COLUMN ").append(columnName).toString());
						dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection,
								alterScript.toString());
					}
				}
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "dropColumnInTable", exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to form the Oracle column constraint script.
	 * 
	 * @param dynamicTableName
	 * @param condition
	 * @param constraint
	 * @param columnName
	 * @throws AppException
	 */
	private String formConstraintScriptForOracle(String dynamicTableName, String condition, String constraint,
			String columnName) throws AppException {
		StringBuffer alterScript = null;
		try {
			alterScript = new StringBuffer();
			alterScript.append(" ALTER TABLE ");
			alterScript.append(dynamicTableName);
			alterScript.append(condition);
			alterScript.append(columnName);
			// Example: DO_3_41, " MODIFY ", "NOT NULL" and DO_COLUMN_5 give " ALTER TABLE DO_3_41
			// MODIFY DO_COLUMN_5 NOT NULL".
			alterScript.append(new StringBuilder(" ").append(constraint).toString());
			System.out.println(alterScript.toString());
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formConstraintScript", exception.getMessage(),
					exception);
		}
		return alterScript.toString();
	}

	/**
	 * This method is used to form the PostgreSQL column constraint script.
	 * 
	 * @param dynamicTableName
	 * @param condition
	 * @param constraint
	 * @param columnName
	 * @throws AppException
	 */
	private String formConstraintScriptForPostgres(String dynamicTableName, String condition, String constraint,
			String columnName) throws AppException {
		StringBuffer alterScript = null;
		try {
			alterScript = new StringBuffer();
			alterScript.append(" ALTER TABLE ");
			alterScript.append(dynamicTableName);
			alterScript.append(condition);
			// The column comes before the constraint, for example " ALTER TABLE DO_3_41 ALTER
			// COLUMN DO_COLUMN_5 SET NOT NULL". String.valueOf writes a null column name as the
			// text null.
			alterScript.append(new StringBuilder(String.valueOf(columnName)).append(" ").toString());
			alterScript.append(constraint);
			System.out.println(alterScript.toString());
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formConstraintScriptPostgres", exception.getMessage(),
					exception);
		}
		return alterScript.toString();
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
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

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	/**
	 * Reads the stored columns of one data object in a session of its own, closed in finally. The
	 * DAO's entity list goes to populateEOListToVOList with a DataObjectColumnVO instance as the
	 * target type, and the result is cast unchecked to a list of DataObjectColumnVO.
	 */
	public List<DataObjectColumnVO> fetchAll(int dataObjectId, int orgId) throws AppException {
		Session session = null;
		SpringBeanUtils springBeanUtils = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		List<?> dataObjectColumnVoList = null;
		List<?> dataObjectColumnEOList = null;
		try {
			dataObjectColumnVoList = new ArrayList<>();
			dataObjectColumnEOList = new ArrayList<>();
			springBeanUtils = new SpringBeanUtils();
			session = HibernateUtils.getHibernateSession(orgId);
			dataObjectColumnDAO = new DataObjectColumnDAO();
			dataObjectColumnEOList = dataObjectColumnDAO.fetchDOColumns(session, dataObjectId);

			dataObjectColumnVoList = springBeanUtils.populateEOListToVOList(dataObjectColumnEOList,
					dataObjectColumnVoList, new DataObjectColumnVO());
			dataObjectColumnVOList = (List<DataObjectColumnVO>) dataObjectColumnVoList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		} finally {
			if(session != null) {
				session.close();
			}
		}
		return dataObjectColumnVOList;
	}

	/**
	 * This method is used to check the constraint is available in the table.
	 * 
	 * @param dataMartConnection
	 * @param endPointName       ,constraintName
	 * @return boolean
	 * @throws AppException
	 */
	private boolean isConstraintAvaliable(Connection dataMartConnection, String endPointName, String constraintName)
			throws AppException {
		boolean isConstraintAvaliable = false;
		AppExtractUtil appExtractUtil = null;
		try {
			appExtractUtil = new AppExtractUtil();
			// startsWith covers both ORACLE and ORACLE_EBS. For PostgreSQL the name is looked up
			// in lower case, because PostgreSQL folds unquoted identifiers to lower case. Any
			// other endpoint reports no constraint, so constraintModification never issues a drop
			// for it.
			if (endPointName != null && endPointName.startsWith("ORACLE")) {
				isConstraintAvaliable = appExtractUtil.isConstraintAvaliableInOracle(dataMartConnection,
						constraintName);
			} else if (endPointName != null && endPointName.equals("POSTGRESQL")) {
				isConstraintAvaliable = appExtractUtil.isConstraintAvaliableInPostgres(dataMartConnection,
						constraintName.toLowerCase());
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isConstraintAvaliable", exception.getMessage(),
					exception);
		}
		return isConstraintAvaliable;
	}

	/**
	 * This method is used to generate the dynamic extractColumnName.
	 * 
	 * @param dataObjectColumnVO
	 * @param dataObjectId
	 * @param orgId
	 * @throws AppException
	 */
	public void generateExtractColumnName(DataObjectColumnVO dataObjectColumnVO, int dataObjectId, int orgId)
			throws AppException {
		String sequenceName = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		try {
			// Example: dataObjectId 41 uses sequence DO_41_SEQ, and a next value of 17 names the
			// column DO_COLUMN_17. Each call consumes one sequence value, and the sequence is
			// created on first use with the data object id and XTR_DO_COLUMNS passed along.
			sequenceName = (new StringBuilder("DO_")).append(dataObjectId).append("_SEQ").toString();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			dataObjectColumnDAO.createSequenceIfNotExists(sequenceName, orgId, dataObjectId,
					"XTR_DO_COLUMNS");
			dataObjectColumnVO.setExtractColumnName((new StringBuilder("DO_COLUMN_"))
					.append(dataObjectColumnDAO.getNextVal(sequenceName, orgId)).toString());
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "generateExtractColumnName", exception.getMessage(),
					exception);
		}
	}
}
