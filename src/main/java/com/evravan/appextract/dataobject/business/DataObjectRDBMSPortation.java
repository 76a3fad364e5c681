/*
 * Imports a data object into a relational target during portation. `save` builds and saves the
 * data object's source definition and column list, deletes columns marked for removal, then passes
 * the saved columns to `DataObjectImportPortation` to restore column references, composite
 * references, filters and user-input filters. Every step shares one Hibernate session and the
 * user, organization and existing-object state given to the constructor. The data object's values
 * are read through getters from `DataObjectBinary`. For an existing data object, the deserialized
 * map of its earlier state drives staging-table reuse, column merging and removal checks; for a
 * new one, column ids are reset and a fresh staging table name is formed.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appextract.dataobject.contract.DataObjectPortationContract;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.contract.AppConnectionContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class DataObjectRDBMSPortation extends DataObjectBinary implements DataObjectPortationContract {
	
	/**
	 * The one session passed to every save and delete below, so the whole import runs against the
	 * same Hibernate session.
	 */
	private Session session = null;
	
	/**
	 * Handed unchanged to the reference and composite-reference steps in save.
	 */
	private List<PortationImportVO> dependentPortationImportVOList = null;
	
	/**
	 * Chooses the merge path in saveDataObjectSourceDefinitionDetail instead of the new-object
	 * path.
	 */
	private boolean isItExistingDataObject = false;
	private int loggedUserId = 0;
	private int organizationId = 0;
	/**
	 * Earlier state of the data object, read under the keys "DO_SOURCE_DEFINITION_VO" and
	 * "DO_COLUMN_VO_LIST" when isItExistingDataObject is true; containsKey is called on it
	 * directly, so in that case it must not be null. It is also passed to every reference and
	 * filter step.
	 */
	private HashMap<String, Object> existingDataObjectDeSerializedMap = null;
	
	
	public DataObjectRDBMSPortation(Session session, List<PortationImportVO> dependentPortationImportVOList, boolean isItExistingDataObject, int loggedUserId, int organizationId, HashMap<String, Object> existingDataObjectDeSerializedMap) {
		this.session = session;
		this.dependentPortationImportVOList = dependentPortationImportVOList;
		this.isItExistingDataObject = isItExistingDataObject;
		this.loggedUserId = loggedUserId;
		this.organizationId = organizationId;
		this.existingDataObjectDeSerializedMap = existingDataObjectDeSerializedMap;
	}
	
	/**
	 * The source definition is saved first because its returned column list holds the columns as
	 * saved, and each later step receives that list to attach references and filters.
	 * BusinessException and AppException pass through unchanged; any other exception is wrapped in
	 * an AppException naming this class and "save".
	 */
	@Override
	public void save() throws AppException, BusinessException 
	{
		DataObjectVO dataObjectVO = null;
		DataObjectImportPortation dataObjectImportPortation = null;
		List<DataObjectColumnVO> dataObjectColumnVOListNew = null;
		
		try 
		{
			dataObjectImportPortation = new DataObjectImportPortation();
			
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
		    
			//Target Table Creation
			dataObjectColumnVOListNew = saveDataObjectSourceDefinitionDetail(dataObjectVO);
			
			//Reference Setup
			dataObjectImportPortation.saveDataObjectColumnReferenceList(session, loggedUserId, 
					dependentPortationImportVOList, dataObjectColumnVOListNew, organizationId, isItExistingDataObject, existingDataObjectDeSerializedMap);
			dataObjectImportPortation.saveDataObjectCompositeReference(session, loggedUserId, dependentPortationImportVOList, dataObjectColumnVOListNew, organizationId, isItExistingDataObject, existingDataObjectDeSerializedMap); 
			dataObjectImportPortation.saveDataObjectFilter(session, dataObjectColumnVOListNew, isItExistingDataObject, loggedUserId, organizationId, existingDataObjectDeSerializedMap); 
			dataObjectImportPortation.saveDataObjectUserInputFilter(session, dataObjectColumnVOListNew, isItExistingDataObject, loggedUserId, organizationId, existingDataObjectDeSerializedMap);  
		}
		catch (BusinessException businessException) 
		{
			throw businessException;
		}
		catch (AppException appException) 
		{
			throw appException;
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(),exception);
		}
	}

	/**
	 * Stamps the same user as creator and last modifier; the two UTC readings are taken
	 * separately, so the created and modified times can differ by the time between the calls. Any
	 * failure is wrapped in an AppException.
	 */
	private void setAuditInfo(AppVO appVO, int loggedUserId) throws AppException {
		try 
		{
			//Set Parameters
			appVO.setCreatedBy(loggedUserId);
			appVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			appVO.setLastModifiedBy(loggedUserId);
			appVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(),exception);
		}
	}
	
	/**
	 * Builds and saves the source definition and returns the column list as it stands on the VO
	 * after saveDataObjectSourceDefinition. The staging table name is either kept from the earlier
	 * state or formed as "DO_" + connection id + "_" + data object id; for connection 3 and data
	 * object 42 that gives "DO_3_42". Column deletions run only after the save.
	 */
	private List<DataObjectColumnVO> saveDataObjectSourceDefinitionDetail(DataObjectVO dataObjectVO) throws AppException, BusinessException 
	{
		int appConnectionId = 0;
		int dataMartId = 0;
		String collectedColumnId = null;
		
		String dataObjectStagingTable = null;
		
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		DataObjectSourceDefinitionVO existingDataObjectSourceDefinitionVO = null;
		
		DataObjectSourceDefinition dataObjectSourceDefinition = null;
		DataObjectImportPortation dataObjectImportPortation = null;
		DataObjectColumnValidation dataObjectColumnValidation = null;
		
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		List<DataObjectColumnVO> existingDataObjectColumnCacheVOList = null;
		List<DataObjectColumnVO> dataObjectColumnVOListNew = null;
		
		AppConnectionContract appConnectionContract = null;
		
		try 
		{
			dataObjectSourceDefinition = new DataObjectSourceDefinition();
			dataObjectImportPortation = new DataObjectImportPortation();
			dataObjectColumnVOList = new ArrayList<DataObjectColumnVO>();
			
			appConnectionId = dataObjectVO.getAppConnectionId();
			dataObjectSourceDefinitionVO = getDataObjectSourceDefinitionVO(loggedUserId, organizationId);
			
			//Set audit info on the source definition
			setAuditInfo(dataObjectSourceDefinitionVO, loggedUserId);
			
			dataObjectSourceDefinitionVO.setLoggedUserId(loggedUserId);
			dataObjectSourceDefinitionVO.setDataObjectId(dataObjectVO.getDataObjectId());
			
			if(isItExistingDataObject) 
			{
				dataObjectColumnValidation = new DataObjectColumnValidation();
				
				// If the map holds no source definition, dataObjectStagingTable stays null and is
				// passed as null to the save.
				if(existingDataObjectDeSerializedMap.containsKey("DO_SOURCE_DEFINITION_VO"))
				{
						existingDataObjectSourceDefinitionVO = (DataObjectSourceDefinitionVO)existingDataObjectDeSerializedMap.get("DO_SOURCE_DEFINITION_VO");

						// The connection is compared with the data mart id that the connection
						// itself reports. The earlier objectTypeValue is kept as the staging table
						// name only when the two match and the earlier object type is not "QUERY".
						appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, organizationId);
						dataMartId = appConnectionContract.fetchDataMart(appConnectionId, organizationId);
					
						if(appConnectionId == dataMartId && !(existingDataObjectSourceDefinitionVO.getObjectType()).equals("QUERY")) 
						{
							dataObjectStagingTable = existingDataObjectSourceDefinitionVO.getObjectTypeValue(); /** Table name is overwritten only when data object is created in DW connection*/	
						}
						else 
						{
							dataObjectStagingTable = new StringBuilder("DO_").append(dataObjectVO.getAppConnectionId()).append("_").append(dataObjectVO.getDataObjectId()).toString();
						}
						
					}

				
				// When earlier columns exist, the current source columns are merged against them
				// by compareAndMergeDataObjectColumnList before the ids queued for removal are
				// collected.
				if(existingDataObjectDeSerializedMap.containsKey("DO_COLUMN_VO_LIST")) 
				{
						existingDataObjectColumnCacheVOList = (List<DataObjectColumnVO>)existingDataObjectDeSerializedMap.get("DO_COLUMN_VO_LIST");
						dataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectSourceColumnList(loggedUserId, organizationId);
						
						dataObjectImportPortation.compareAndMergeDataObjectColumnList(dataObjectColumnVOList, loggedUserId, organizationId, existingDataObjectColumnCacheVOList, dataObjectVO.getDataObjectId());
						
						// The validation runs before anything is saved, so a failing
						// doesColumnAlreadyExists stops the import before the source definition is
						// written; a null result means nothing is queued for removal and the check
						// is skipped.
						collectedColumnId = formRemovableColumnIds();
						
						if(collectedColumnId != null) 
						{		
							//If column is deselected in offline then do not allow the removal from DataObject
							dataObjectColumnValidation.doesColumnAlreadyExists(session, collectedColumnId, dataObjectVO.getDataObjectId());
						}

				}
				else 
				{
						// Without earlier columns the existing object is treated like a new one
						// here: column ids are reset from the definition's own column list.
						dataObjectColumnVOList = dataObjectImportPortation.resetDataObjectColumnIds(dataObjectVO.getDataObjectId(), dataObjectSourceDefinitionVO.getDataObjectColumnList(), loggedUserId);
				}
				
			}
			else 
			{
				// A new data object is saved with a null GUID rather than the one carried in the
				// import.
				dataObjectSourceDefinitionVO.setGUID(null);
				dataObjectStagingTable = new StringBuilder("DO_").append(dataObjectVO.getAppConnectionId()).append("_").append(dataObjectVO.getDataObjectId()).toString();
				
				dataObjectColumnVOList = dataObjectImportPortation.resetDataObjectColumnIds(dataObjectVO.getDataObjectId(), dataObjectSourceDefinitionVO.getDataObjectColumnList(), loggedUserId);
			}
			
			//Set the column list to be saved with the source definition
			dataObjectSourceDefinitionVO.setDataObjectColumnList(dataObjectColumnVOList);
			
			//Saving SourceDefinition Information
			dataObjectSourceDefinition.setCallerObjectType("PORTATION");
			// The "PORTATION" caller type is set just before this call; the column list read on
			// the next line is taken from the same VO after the save.
			dataObjectSourceDefinition.saveDataObjectSourceDefinition(session, dataObjectSourceDefinitionVO, dataObjectStagingTable, null, null, organizationId, dataObjectVO.getAppConnectionId());
		
			dataObjectColumnVOListNew = dataObjectSourceDefinitionVO.getDataObjectColumnList();
			
			//Remove unselected Columns
			removeUnselectedColumns();
			
			//Remove existing columns
			removeExistingColumns();
			
			return dataObjectColumnVOListNew;
			
		}
		catch (BusinessException businessException) 
		{
			throw businessException;
		}
		catch (AppException appException) 
		{
			throw appException;
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "saveDataObjectSourceDefinitionDetail", exception.getMessage(),exception);
		}
	
	}
	
	/**
	 * Joins the doColumnIds of the removable-column map, then those of the to-delete id list, into
	 * one comma-separated string. The count spans both loops, so a separator also falls between
	 * them: map ids 5 and 7 plus list id 9 give "5,7,9", with map ids in the map's iteration
	 * order. When both are null or empty the result is null.
	 */
	private String formRemovableColumnIds() throws AppException 
	{
		boolean isRemovableMapAvailable = false;
		boolean isRemovableIdListAvailable = false;
		
		int count = 0;
		
		String collectedColumnId = null;
		
		DataObjectVO dataObjectVO = null;
		DataObjectColumnVO dataObjectColumnVO = null;
		
		Map<String, DataObjectColumnVO> removableDataObjectColumnVOMap = null;
		
		List<Integer> haveToDeleteDoColumnIdList = null;
		
		try 
		{
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			
			removableDataObjectColumnVOMap = dataObjectVO.getRemovableDataObjectColumnVOMap();
			
			haveToDeleteDoColumnIdList = dataObjectVO.getHaveToDeleteDoColumnIdList();
			
			isRemovableMapAvailable = removableDataObjectColumnVOMap != null && removableDataObjectColumnVOMap.size() > 0;
			isRemovableIdListAvailable = haveToDeleteDoColumnIdList != null && haveToDeleteDoColumnIdList.size() > 0;
			
			if(isRemovableMapAvailable) 
			{			
				for(Map.Entry<String, DataObjectColumnVO> removableDataObjectColumnMap : removableDataObjectColumnVOMap.entrySet()) 
				{
					dataObjectColumnVO = removableDataObjectColumnMap.getValue();
					
					if(count == 0) 
					{
						collectedColumnId = String.valueOf(dataObjectColumnVO.getDoColumnId());
					}
					else 
					{
						collectedColumnId = new StringBuilder(String.valueOf(collectedColumnId)).append(",").append(String.valueOf(dataObjectColumnVO.getDoColumnId())).toString();
					}
					
					count ++;
				}
			}
			
			if(isRemovableIdListAvailable) 
			{
				for(Integer doColumnId : haveToDeleteDoColumnIdList) 
				{
					if(count == 0) 
					{
						collectedColumnId = String.valueOf(doColumnId);
					}
					else 
					{
						collectedColumnId = new StringBuilder(String.valueOf(collectedColumnId)).append(",").append(String.valueOf(doColumnId)).toString();
					}
					
					count ++;
				}
			}
			
			return collectedColumnId;
			
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "formRemovableColumnIds", exception.getMessage(),exception);
		}
		
	}
	
	/**
	 * For each entry of the data object's removable-column map, deletes both the data object
	 * column and its source column, each by its own id. A null or empty map deletes nothing;
	 * AppException passes through and other failures are wrapped.
	 */
	private void removeExistingColumns() throws AppException 
	{
		boolean isRemovableColumnsAvailable = false;
		
		DataObjectVO dataObjectVO = null;
		
		DataObjectColumnVO dataObjectColumnVO = null;
		
		DataObjectColumn dataObjectColumn = null;
		
		Map<String, DataObjectColumnVO> haveToRemoveColumnMap = null;
		
		try 
		{	
			dataObjectColumn = new DataObjectColumn();
			
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			
			haveToRemoveColumnMap = dataObjectVO.getRemovableDataObjectColumnVOMap();
			
			isRemovableColumnsAvailable = haveToRemoveColumnMap != null && haveToRemoveColumnMap.size() > 0;
			
			if(isRemovableColumnsAvailable) 
			{			
				for(Map.Entry<String, DataObjectColumnVO> removableMap : haveToRemoveColumnMap.entrySet()) 
				{
						dataObjectColumnVO = removableMap.getValue();

						//Remove DataObjectColumn
						dataObjectColumn.deleteDOColumn(session, dataObjectColumnVO.getDoColumnId());
						
						//Remove DataObjectSourceColumn
						dataObjectColumn.deleteDOSRCColumn(session, dataObjectColumnVO.getDoSrcColumnId());
						
				}
			}	
			
		}
		catch (AppException appException) 
		{
			throw appException;
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "removeExistingColumns", exception.getMessage(),exception);
		}
	}

	/**
	 * Deletes the data object column for each id in the to-delete list, making no
	 * deleteDOSRCColumn call, unlike removeExistingColumns. A null or empty list deletes nothing.
	 */
	private void removeUnselectedColumns() throws AppException 
	{
		boolean isRemovableColumnsAvailable = false;
		
		DataObjectVO dataObjectVO = null;
		
		DataObjectColumn dataObjectColumn = null;
		
		List<Integer> haveToRemoveColumnIdList = null;
		
		try 
		{	
			dataObjectColumn = new DataObjectColumn();
			
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			
			haveToRemoveColumnIdList = dataObjectVO.getHaveToDeleteDoColumnIdList();
			
			isRemovableColumnsAvailable = haveToRemoveColumnIdList != null && haveToRemoveColumnIdList.size() > 0;
			
			if(isRemovableColumnsAvailable) 
			{			
				for(Integer doColumnId : haveToRemoveColumnIdList) 
				{
					//Remove DataObjectColumn
					dataObjectColumn.deleteDOColumn(session, doColumnId);
				}
			}	
		}
		catch (AppException appException) 
		{
			throw appException;
		}
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "removeUnselectedColumns", exception.getMessage(),exception);
		}
	}

}
