/*
 * Imports an FTP-backed data object during portation. save() takes the data object VO from
 * inherited getters and saves its FTP source definition and source columns. It then passes the
 * column list read back from that save to DataObjectImportPortation, which saves the column
 * references and then the composite references. The constructor fixes the session, user,
 * organization, existing-object flag and deserialized map, and every method reads these. For an
 * existing data object the source definition and columns come from the deserialized map and are
 * merged with the imported columns. For a new one the columns come from the FTP definition, and
 * fixed-width files derive theirs. Exceptions other than BusinessException and AppException are
 * wrapped in AppException.
 */
package com.evravan.appextract.ftpextract.business;

import com.evravan.appextract.dataobject.business.DataObjectBinary;
import com.evravan.appextract.dataobject.business.DataObjectColumn;
import com.evravan.appextract.dataobject.business.DataObjectColumnValidation;
import com.evravan.appextract.dataobject.business.DataObjectImportPortation;
import com.evravan.appextract.dataobject.business.DataObjectSourceDefinition;
import com.evravan.appextract.dataobject.contract.DataObjectPortationContract;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.ftpextract.cache.FTPDataObjectCacheVO;
import com.evravan.appextract.ftpextract.dao.FTPDataObjectSourceDefinitionDAO;
import com.evravan.appextract.ftpextract.entity.FTPDataObjectSourceDefinitionEO;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectSourceDefinitionVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class FTPDataObjectPortation extends FTPDataObjectCacheVO implements DataObjectPortationContract {
	
	/**
	 * Hibernate session used for every save and delete below; this class never opens, commits or
	 * closes it.
	 */
	private Session session = null;
	/**
	 * Dependent import entries, handed unchanged to both reference saves in save().
	 */
	private List<PortationImportVO> dependentPortationImportVOList = null;
	/**
	 * Chooses between merging into an existing data object and creating a new one in
	 * saveFTPDataObjectSourceDefinitionDetail.
	 */
	private boolean isItExistingDataObject = false;
	private int loggedUserId = 0;
	private int organizationId = 0;
	/**
	 * Deserialized content of the existing data object, looked up by the keys
	 * FTP_DO_SOURCE_DEFINITION_VO and DO_COLUMN_VO_LIST; it must be non-null whenever
	 * isItExistingDataObject is true.
	 */
	private HashMap<String, Object> existingDataObjectDeSerializedMap = null;

	/**
	 * Stores the arguments as given, with no validation.
	 */
	public FTPDataObjectPortation(Session session, List<PortationImportVO> dependentPortationImportVOList,
			boolean isItExistingDataObject, int loggedUserId, int organizationId,
			HashMap<String, Object> existingDataObjectDeSerializedMap) {
		this.session = session;
		this.dependentPortationImportVOList = dependentPortationImportVOList;
		this.isItExistingDataObject = isItExistingDataObject;
		this.loggedUserId = loggedUserId;
		this.organizationId = organizationId;
		this.existingDataObjectDeSerializedMap = existingDataObjectDeSerializedMap;
	}

	/**
	 * The source definition must be saved first, because the column list it returns is the input
	 * to both reference saves.
	 */
	@Override
	public void save() throws AppException, BusinessException {

		DataObjectVO dataObjectVO = null;
		DataObjectImportPortation dataObjectImportPortation = null;
		List<DataObjectColumnVO> dataObjectColumnVOListNew = null;

		try {

			dataObjectImportPortation = new DataObjectImportPortation();
			// The data object id in this VO links the source definition, its columns and its
			// references.
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);

			dataObjectColumnVOListNew = saveFTPDataObjectSourceDefinitionDetail(dataObjectVO);
			
			dataObjectImportPortation.saveDataObjectColumnReferenceList(session, loggedUserId,
					dependentPortationImportVOList, dataObjectColumnVOListNew, organizationId,
					isItExistingDataObject, existingDataObjectDeSerializedMap);
			
			dataObjectImportPortation.saveDataObjectCompositeReference(session, loggedUserId, dependentPortationImportVOList,
					dataObjectColumnVOListNew, organizationId, isItExistingDataObject, existingDataObjectDeSerializedMap);
			
		} catch (BusinessException businessException) {
			// Business and application exceptions pass through unchanged; any other exception is
			// wrapped with the class and method names.
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectPortation", "save", exception.getMessage(), exception);
		}
	}

	/**
	 * Returns the column list read back from dataObjectSourceDefinitionVO after
	 * saveDataObjectSourceColumns, not the list it was given.
	 */
	private List<DataObjectColumnVO> saveFTPDataObjectSourceDefinitionDetail(DataObjectVO dataObjectVO) throws BusinessException, AppException {
		
		String collectedColumnId = null;
		FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO = null;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		DataObjectSourceDefinition dataObjectSourceDefinition = null;
		DataObjectImportPortation dataObjectImportPortation = null;
		DataObjectColumnValidation dataObjectColumnValidation = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		List<DataObjectColumnVO> existingDataObjectColumnCacheVOList = null;
		List<DataObjectColumnVO> dataObjectColumnVOListNew = null;
		List<DataObjectColumnVO> dataObjectColumnVOListFromFTP = null;
		DataObjectBinary dataObjectBinary = null;
		FTPDataObjectSourceDefinitionEO ftpDataObjectSourceDefinitionEO = null;
		SpringBeanUtils springBeanUtils = null;
		FTPDataObjectSourceDefinitionDAO ftpDataObjectSourceDefinitionDAO = null;
		FTPDataObjectSourceDefinition ftpDataObjectSourceDefinition = null;
		
		try {
			
			ftpDataObjectSourceDefinition = new FTPDataObjectSourceDefinition();
			ftpDataObjectSourceDefinitionDAO = new FTPDataObjectSourceDefinitionDAO();
			springBeanUtils = new SpringBeanUtils();
			dataObjectBinary = new DataObjectBinary();
			dataObjectSourceDefinition = new DataObjectSourceDefinition();
			dataObjectImportPortation = new DataObjectImportPortation();
			dataObjectSourceDefinitionVO = new DataObjectSourceDefinitionVO();
			dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();
			
			ftpDataObjectSourceDefinitionVO = getFTPDataObjectSourceDefinitionVO(loggedUserId, organizationId);
			// Audit values go only on this freshly fetched VO; a VO later taken from the
			// deserialized map keeps its own.
			setAuditInfo(ftpDataObjectSourceDefinitionVO, loggedUserId);
			
			ftpDataObjectSourceDefinitionVO.setLoggedUserId(loggedUserId);
			ftpDataObjectSourceDefinitionVO.setOrgId(organizationId);
			
			ftpDataObjectSourceDefinitionVO.setFtpDataObjectId(dataObjectVO.getDataObjectId());
			
			if (isItExistingDataObject) {
				
				dataObjectColumnValidation = new DataObjectColumnValidation();

				// Replacing the VO discards the user, organization and object id set above, so the
				// next lines set them again.
				if (existingDataObjectDeSerializedMap.containsKey("FTP_DO_SOURCE_DEFINITION_VO")) {
					// use the source definition carried by the existing data object
					ftpDataObjectSourceDefinitionVO = (FTPDataObjectSourceDefinitionVO) existingDataObjectDeSerializedMap
					.get("FTP_DO_SOURCE_DEFINITION_VO");
					ftpDataObjectSourceDefinitionVO.setLoggedUserId(loggedUserId);
					ftpDataObjectSourceDefinitionVO.setOrgId(organizationId);
					ftpDataObjectSourceDefinitionVO.setFtpDataObjectId(dataObjectVO.getDataObjectId());
				}

				// Without DO_COLUMN_VO_LIST, dataObjectColumnVOList stays the empty list created
				// above, so no columns are passed on to saveDataObjectSourceColumns.
				if (existingDataObjectDeSerializedMap.containsKey("DO_COLUMN_VO_LIST")) {

					existingDataObjectColumnCacheVOList = (List<DataObjectColumnVO>) existingDataObjectDeSerializedMap
							.get("DO_COLUMN_VO_LIST");

					dataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectSourceColumnList(loggedUserId, organizationId);

					// compare and merge the imported columns with the existing ones
					dataObjectImportPortation.compareAndMergeDataObjectColumnList(dataObjectColumnVOList, loggedUserId, organizationId,
							existingDataObjectColumnCacheVOList, dataObjectVO.getDataObjectId() );
					
					// Runs after the merge; it returns a comma-separated id string, or null when
					// the data object VO lists nothing to remove.
					collectedColumnId = formRemovableColumnIds();
					if (collectedColumnId != null) {
						// Called only when at least one removable column id was collected.
						dataObjectColumnValidation.doesColumnAlreadyExists(session, collectedColumnId,
								dataObjectVO.getDataObjectId());
					}

					
				}

			} else {

				// The GUID is cleared before the VO is copied into the entity and saved.
				ftpDataObjectSourceDefinitionVO.setGUID(null);
				ftpDataObjectSourceDefinitionVO.setFtpDataObjectId(dataObjectVO.getDataObjectId());	
				
				// The format is compared case-insensitively; a null file format throws here and
				// surfaces as an AppException.
				if(ftpDataObjectSourceDefinitionVO.getFileFormat().equalsIgnoreCase("fixedWidth")) {
					dataObjectColumnVOListFromFTP = ftpDataObjectSourceDefinition.getFtpDoColumnVOList(ftpDataObjectSourceDefinitionVO, dataObjectVO.getDataObjectId());
					ftpDataObjectSourceDefinition.saveFlatFileColumnVO(ftpDataObjectSourceDefinitionVO, dataObjectVO.getOrgId(), session);
				} else {
					// For any format other than fixedWidth, the column list carried by the VO is
					// used as is.
					dataObjectColumnVOListFromFTP = ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList();
				}
				
				// The reset list, built from the data object id and user, becomes the column list
				// saved below.
				dataObjectColumnVOList = dataObjectImportPortation.resetDataObjectColumnIds(dataObjectVO.getDataObjectId(),
						dataObjectColumnVOListFromFTP, loggedUserId);

			}

			// Copies the VO fields into a new entity, which the DAO then saves through the shared
			// session.
			ftpDataObjectSourceDefinitionEO = (FTPDataObjectSourceDefinitionEO) springBeanUtils
					.populateVOToEO(ftpDataObjectSourceDefinitionVO, new FTPDataObjectSourceDefinitionEO());

			ftpDataObjectSourceDefinitionEO = ftpDataObjectSourceDefinitionDAO
					.saveFTPDataObjectSourceDefinition(ftpDataObjectSourceDefinitionEO, session);
			// Staging-table update keyed by the data object's connection id and data object id.
			ftpDataObjectSourceDefinition.updateDynamicStagingTableInDataObject(ftpDataObjectSourceDefinitionVO, dataObjectVO.getAppConnectionId(), dataObjectVO.getDataObjectId(), session);
			// The same list is set on both VOs, so the FTP definition and the generic source
			// definition carry identical columns.
			ftpDataObjectSourceDefinitionVO.setDataObjectColumnVOList(dataObjectColumnVOList);
			dataObjectSourceDefinitionVO.setDataObjectColumnList(dataObjectColumnVOList);
			dataObjectSourceDefinitionVO.setObjectType(ftpDataObjectSourceDefinitionVO.getObjectType());
			dataObjectSourceDefinitionVO.setDataObjectId(ftpDataObjectSourceDefinitionVO.getFtpDataObjectId());
			// Object type change flag is passed as false on every save from this path.
			dataObjectSourceDefinitionVO.setObjectTypeChangeFlag(false);

			dataObjectSourceDefinition.saveDataObjectSourceColumns(session, dataObjectSourceDefinitionVO, loggedUserId,
					organizationId);
			
			// Read back after saveDataObjectSourceColumns; this is the list save() passes on to
			// the reference saves.
			dataObjectColumnVOListNew = dataObjectSourceDefinitionVO.getDataObjectColumnList();
			
			// The updated VOs are stored back through the inherited put methods before the data
			// object binary is saved.
			putFTPDataObjectSourceDefinitionVO(ftpDataObjectSourceDefinitionVO,loggedUserId,organizationId);
			putDataObjectSourceDefintion(loggedUserId, dataObjectSourceDefinitionVO, organizationId);
			dataObjectBinary.saveDataObject(session, dataObjectVO.getDataObjectId(), loggedUserId, organizationId);
			
			// Deletions come last, after the source columns have been saved.
			removeUnselectedColumns();

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectPortation", "saveFTPDataObjectSourceDefinitionDetail", exception.getMessage(), exception);
		}

		return dataObjectColumnVOListNew;
		
	}
	
	/**
	 * Sets both creator and last modifier to the same user. The two UTC timestamps come from
	 * separate calls, so they can differ slightly.
	 */
	private void setAuditInfo(AppVO appVO, int loggedUserId) throws AppException {

		try {
			
			appVO.setCreatedBy(loggedUserId);
			appVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			appVO.setLastModifiedBy(loggedUserId);
			appVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectPortation", "setAuditInfo", exception.getMessage(), exception);
		}

	}
	
	/**
	 * Joins removable ids into one comma-separated string: first the map's column ids in its
	 * iteration order, then the delete-list ids. The shared count places commas across both
	 * sources; for example, map ids 5 and 7 plus list [9] give "5,7,9". Duplicate ids are kept,
	 * and the result is null when both sources are null or empty.
	 */
	private String formRemovableColumnIds() throws AppException {
		
		boolean isRemovableMapAvailable = false;
		boolean isRemovableIdListAvailable = false;
		int count = 0;
		String collectedColumnId = null;
		DataObjectVO dataObjectVO = null;
		DataObjectColumnVO dataObjectColumnVO = null;
		Map<String, DataObjectColumnVO> removableDataObjectColumnVOMap = null;
		List<Integer> haveToDeleteDoColumnIdList = null;
		
		try {
			
			// Re-reads the data object VO so that it sees the removable map and delete list left
			// after the merge.
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			removableDataObjectColumnVOMap = dataObjectVO.getRemovableDataObjectColumnVOMap();
			haveToDeleteDoColumnIdList = dataObjectVO.getHaveToDeleteDoColumnIdList();
			
			isRemovableMapAvailable = removableDataObjectColumnVOMap != null && removableDataObjectColumnVOMap.size() > 0;
			isRemovableIdListAvailable = haveToDeleteDoColumnIdList != null && haveToDeleteDoColumnIdList.size() > 0;
			
			if (isRemovableMapAvailable) {
				
				for (Map.Entry<String, DataObjectColumnVO> removableDataObjectColumnMap : removableDataObjectColumnVOMap.entrySet()) {
					dataObjectColumnVO = removableDataObjectColumnMap.getValue();
					if (count == 0) {
						collectedColumnId = String.valueOf(dataObjectColumnVO.getDoColumnId());
					} else {
						collectedColumnId += "," + String.valueOf(dataObjectColumnVO.getDoColumnId());
					}
					count++;
				}
			}
			
           	if (isRemovableIdListAvailable) {
				
				for (Integer doColumnId: haveToDeleteDoColumnIdList) {
					if (count == 0) {
						collectedColumnId = String.valueOf(doColumnId);
					} else {
						collectedColumnId += "," + String.valueOf(doColumnId);
					}
					count++;
				}
				
			}
			
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectPortation", "formRemovableColumnIds", exception.getMessage(), exception);
		}
		
		return collectedColumnId;
		
	}
	
	/**
	 * Deletes only the ids in haveToDeleteDoColumnIdList, one call per id; entries in the
	 * removable map are not deleted here.
	 */
	private void removeUnselectedColumns() throws AppException {
		
		boolean isRemovableColumnsAvailable = false;
		DataObjectVO dataObjectVO = null;
		DataObjectColumn dataObjectColumn = null;
		List<Integer> haveToRemoveColumnIdList = null;
		
		try {
			
			dataObjectColumn = new DataObjectColumn();
			
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			
			haveToRemoveColumnIdList = dataObjectVO.getHaveToDeleteDoColumnIdList();
			
			// A null or empty list means nothing is deleted.
			isRemovableColumnsAvailable = haveToRemoveColumnIdList != null && haveToRemoveColumnIdList.size() > 0;
			
			if (isRemovableColumnsAvailable) {
				
				for (Integer doColumnId: haveToRemoveColumnIdList) {
					// A failure on one id stops the loop, leaving later ids undeleted, and the
					// exception propagates.
					dataObjectColumn.deleteDOColumn(session, doColumnId);
				}
				
			}
			
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectPortation", "removeUnselectedColumns", exception.getMessage(), exception);
		}
		
	}
	

}
