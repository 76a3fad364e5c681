/*
 * Maintains the columns selected for a data extract, keeping the database rows and a per-user,
 * per-organization cached copy of the extract in step. deleteAndSaveColumnList is the
 * transactional entry point. It opens a Hibernate session, deletes removed columns first, runs the
 * extract's generic validation, then saves the submitted columns, and commits only if every step
 * succeeds. Deleting also clears the column's sort, user-input filter, input-parameter and
 * master-detail entries from both database and cache. Saving compares submitted aliases with
 * cached ones so that changed aliases also rename columns in the data mart staging table, over a
 * separate JDBC connection that commits on its own. alterTableColumnLength resizes staging-table
 * columns with Oracle or PostgreSQL ALTER syntax for a data object's changed columns.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appdatacore.util.DataTypeUtil;
import com.evravan.appextract.dataextract.contract.DataExtractColumnContract;
import com.evravan.appextract.dataextract.dao.DataExtractColumnDAO;
import com.evravan.appextract.dataextract.dao.DataExtractDAO;
import com.evravan.appextract.dataextract.entity.DataExtractColumnEO;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appextract.dataextract.vo.DataExtractInputParameterVO;
import com.evravan.appextract.dataextract.vo.DataExtractSortVO;
import com.evravan.appextract.dataextract.vo.DataExtractUserInputFilterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataextract.vo.MasterDetailRefConditionVO;
import com.evravan.appextract.dataextract.vo.MasterDetailReferenceVO;
import com.evravan.appextract.dataobject.business.DataObjectRDBMSScriptSyntax;
import com.evravan.appextract.dataobject.dao.DataObjectColumnDAO;
import com.evravan.appextract.dataobject.dao.DataObjectSourceDefinitionDAO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.entity.AppEO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.dao.AppConnectionDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Relies on inherited cache helpers (getDataExtractVO, putDataExtractColumnVOList,
 * saveDataExtractObject and the like), all keyed by user id and organization id, so every caller
 * must pass the same pair for reads and writes of one editing session.
 */
public class DataExtractColumn extends DataExtractObject implements DataExtractColumnContract {

	/**
	 * Returns the argument unchanged and writes nothing; column persistence goes through
	 * deleteAndSaveColumnList instead.
	 */
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	/**
	 * Reads data object id and extract id from the argument, which must be a DataExtractColumnVO;
	 * any other AppVO fails the cast and is rethrown wrapped in an AppException.
	 */
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		List<AppVO> appVOList = null;
		DataExtractColumnDAO dataExtractColumnDAO = null;
		try {
			dataExtractColumnDAO = new DataExtractColumnDAO();
			appVOList = dataExtractColumnDAO.fetch(((DataExtractColumnVO) appVO).getDataObjectId(),
					((DataExtractColumnVO) appVO).getExtractId(), appVO.getOrgId());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "fetch", exception.getMessage(), exception);
		}
		return appVOList;
	}

	/**
	 * Always reports false without inspecting the argument.
	 */
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	/**
	 * Runs inside the caller's session and transaction, so a BusinessException thrown here leads
	 * deleteAndSaveColumnList to roll back every row written so far, including rows deleted
	 * earlier in the same call. Returns only the columns actually saved, carrying their database
	 * ids.
	 */
	private List<DataExtractColumnVO> saveColumnList(List<DataExtractColumnVO> extractColumnVOList, int userId,
			Session session, int orgId) throws AppException, BusinessException {
		int extractId = 0;
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		List<DataExtractColumnVO> dataExtractCacheList = null;
		DataExtractDAO dataExtractDAO = null;
		Map<String, String> renameColumnsMap = null;
		DataExtractVO dataExtractVO=null;
		try {
			dataExtractColumnVOList = new ArrayList<>();
			dataExtractCacheList = new ArrayList<>();
			dataExtractDAO = new DataExtractDAO();
			// All columns in one call are taken to belong to the extract of the first element; an
			// empty list would throw here, which is why the caller saves only when the list is
			// non-empty.
			extractId = extractColumnVOList.get(0).getExtractId();
			renameColumnsMap=frameRenameColumns(extractColumnVOList, userId, orgId);
			dataExtractCacheList=saveDataExtractColumns(session, extractColumnVOList, orgId, "FORM");
			dataExtractColumnVOList=dataExtractCacheList;
			// Runs after the inserts in the same session so the duplicate check sees the new rows;
			// a duplicate aborts the save before the compilation status or cache are touched.
			validateSelectClauseColumnDuplication(extractId, session);
			dataExtractDAO.updateCompilationStatus(session, "N", extractId);
			updateCache(dataExtractCacheList, userId, extractId, session, false, orgId);
			// Staging renames run only when at least one existing column's alias changed, and only
			// after the cache update so the re-read extract is the stored one.
			if(renameColumnsMap.size()>0){
				dataExtractVO=(DataExtractVO) getDataExtractVO(userId, orgId);
				renameStagingTableColumns(renameColumnsMap,orgId,dataExtractVO);
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveColumnList", exception.getMessage(), exception);
		}
		return dataExtractColumnVOList;
	}
	
	/**
	 * Takes a map from old alias to new alias. Only keys that exist as columns in the staging
	 * table are renamed, and all renames are committed together once the loop ends. isRenamed
	 * keeps the outcome of the last rename call and stays false when no key matches or the table
	 * does not exist.
	 */
	private boolean renameStagingTableColumns(Map<String, String> renameColumnsMap, int organizationId, DataExtractVO dataExtractVO) throws AppException {
		Connection dataMartConnection=null;
		AppConnectionContract appConnectionContract =null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		boolean isTableAvailable = false;
		String stagingTableName="";
		Map<String, String> columnsMap = null;
		DataExtractColumnDAO dataExtractColumnDAO=null;
		AppConnectionDAO appConnectionDAO=null;
		boolean isRenamed=false;
		String endPointName="";
		try{
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataExtractColumnDAO=new DataExtractColumnDAO();
			appConnectionDAO=new AppConnectionDAO();
			appConnectionContract=AppDataConnectionFactory.getAppConnectionContract(dataExtractVO.getAppConnectionId(),organizationId);
			dataMartConnection=(Connection) appConnectionContract.establishConnection(dataExtractVO.getDataMartId(), organizationId);
			dataMartConnection.setAutoCommit(false);
			// Staging table names combine data mart id and extract id, e.g. data mart 3 and
			// extract 42 give DE_3_42.
			stagingTableName=new StringBuilder("DE_").append(dataExtractVO.getDataMartId()).append("_").append(dataExtractVO.getExtractId()).toString();
			endPointName=appConnectionDAO.fetchEndpointName(dataExtractVO.getDataMartId(), organizationId);
			// When the staging table has not been created yet there is nothing to rename, and the
			// method returns false without committing.
			isTableAvailable=dataObjectSourceDefinitionDAO.isTableAvailable(stagingTableName, dataMartConnection, endPointName);
			if(isTableAvailable){
				columnsMap = dataObjectSourceDefinitionDAO.isTableColumnAvailable(stagingTableName, dataMartConnection);
				for(String columnName : renameColumnsMap.keySet()){
					if(columnsMap.containsKey(columnName)){
						// Both the old and the new name are quoted through the data mart
						// connection so that aliases which are not simple identifiers still form
						// valid SQL.
						isRenamed=dataExtractColumnDAO.renameColumns(dataMartConnection,stagingTableName,
								quoteIdentifier(dataMartConnection, columnName),
								quoteIdentifier(dataMartConnection, renameColumnsMap.get(columnName)));
					}
				}
				dataMartConnection.commit();
			}
		} catch (AppException appException) {
			isRenamed=false;
			throw appException;
		} catch (Exception exception) {
			isRenamed=false;
			throw new AppException("DataExtractColumn", "renameColumns", exception.getMessage(), exception);
		} finally{
			try {
				dataMartConnection.setAutoCommit(true);
				DatabaseUtilities.close(dataMartConnection, null, null);
			} catch (Exception exception) {
				throw new AppException("DataExtractColumn", "renameColumns", exception.getMessage(), exception);
			}
		}
		return isRenamed;
	}

	/**
	 * Uses JDBC Statement.enquoteIdentifier with alwaysQuote false. Under the default JDBC
	 * behaviour a simple identifier such as DE_COLUMN_5 comes back unchanged, while a name like
	 * order total comes back wrapped in double quotes. Invalid identifiers raise SQLException. A
	 * new Statement is opened and closed on every call.
	 */
	private String quoteIdentifier(Connection connection, String identifier) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			return statement.enquoteIdentifier(identifier, false);
		}
	}

	/**
	 * Builds the old-alias to new-alias map used for staging renames. Only submitted columns that
	 * already have an id (deColumnId above 0) and whose addToExtract is "on", in any case, are
	 * compared against the cached columns with the same id. Example: cached id 7 with alias
	 * DE_COLUMN_7 and submitted id 7 with alias REGION give {DE_COLUMN_7=REGION}. Aliases that
	 * differ only in case are not treated as renames, and new columns never enter the map. A null
	 * addToExtract or alias fails the call as an AppException.
	 */
	private Map<String,String> frameRenameColumns(List<DataExtractColumnVO> extractColumnVOList, int userId, int orgId) throws AppException {
		Map<String,String> renameColumnsMap=null;
		List<DataExtractColumnVO> cachedDEColumnList=null;
		try{
			renameColumnsMap=new HashMap<>();
			cachedDEColumnList=getDataExtractColumnVOList(userId, orgId);
			for(int i=0;i<extractColumnVOList.size();i++){
				if(extractColumnVOList.get(i).getDeColumnId()>0&&extractColumnVOList.get(i).getAddToExtract().equalsIgnoreCase("on")){
					for(int j=0;j<cachedDEColumnList.size();j++){
						if(cachedDEColumnList.get(j).getDeColumnId()==extractColumnVOList.get(i).getDeColumnId()&&!cachedDEColumnList.get(j).getAlias().equalsIgnoreCase(extractColumnVOList.get(i).getAlias())){
							renameColumnsMap.put(cachedDEColumnList.get(j).getAlias(), extractColumnVOList.get(i).getAlias());
							// Stops at the first cached entry with the same id and a different
							// alias; entries whose alias matches do not stop the scan.
							break;
						}
					}
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"renameColumns", exception.getMessage(), exception);
		}
		return renameColumnsMap;
	}

	/**
	 * Saves only columns whose addToExtract is exactly "Y" or "on"; null or any other value skips
	 * the column. Each saved VO is changed in place: a missing CDC flag becomes "N", a new column
	 * from a FORM caller gets a generated alias, and the generated id is written back. The
	 * returned list holds those same instances in input order.
	 */
	public List<DataExtractColumnVO> saveDataExtractColumns(Session session,
			List<DataExtractColumnVO> dataExtractColumnVOList, int orgId, String callerObjectType) throws AppException {
		boolean isSelected = false;
		boolean isCDCSourceColumnAvailable = false;
		String isCDCSourceColumn = null;
		String addToExtractValue = null;
		SpringBeanUtils springBeanUtils = null;
		DataExtractColumnEO dataExtractColumnEO = null;
		DataExtractColumnDAO dataExtractColumnDAO = null;
		List<DataExtractColumnVO> savedDataExtractColumnVOList = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			dataExtractColumnDAO = new DataExtractColumnDAO();
			savedDataExtractColumnVOList = new ArrayList<>();
			for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnVOList) {
				addToExtractValue = dataExtractColumnVO.getAddToExtract();
				if (addToExtractValue != null) {
					isSelected = (addToExtractValue != null && !addToExtractValue.equals(""))
							&& (addToExtractValue.equals("Y") || addToExtractValue.equals("on"));
					if (isSelected) {
						isCDCSourceColumn = dataExtractColumnVO.getIsCDCSourceColumn();
						isCDCSourceColumnAvailable = isCDCSourceColumn != null && !isCDCSourceColumn.equals("");
						if (!isCDCSourceColumnAvailable) {
							dataExtractColumnVO.setIsCDCSourceColumn("N");
						}
						// Only new rows (id 0) saved from the form get a generated DE_COLUMN_
						// alias; other callers and existing rows keep the alias they supply.
						if (dataExtractColumnVO.getDeColumnId() == 0 && callerObjectType.equalsIgnoreCase("FORM")) {
							generateColumnName(dataExtractColumnVO, dataExtractColumnVO.getExtractId(), orgId);
						}
						dataExtractColumnEO = new DataExtractColumnEO();
						dataExtractColumnEO = (DataExtractColumnEO) springBeanUtils.populateVOToEO(dataExtractColumnVO,
								dataExtractColumnEO);
						dataExtractColumnEO = dataExtractColumnDAO.save(session, dataExtractColumnEO);
						// The generated id is copied back so the cache and the rename logic can
						// later match this column by id.
						dataExtractColumnVO.setDeColumnId(dataExtractColumnEO.getDeColumnId());
						savedDataExtractColumnVOList.add(dataExtractColumnVO);
					}
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveDataExtractColumns",
					exception.getMessage(), exception);
		}
		return savedDataExtractColumnVOList;
	}
	
	/**
	 * Rebuilds the cached column list and compile flags for the extract, then persists the cached
	 * extract object through the same session. With deleteFlag true, the columns in columnList are
	 * removed from the cache; otherwise they replace or join it.
	 */
	private void updateCache(List<DataExtractColumnVO> columnList, int userId, int dataExtractId, Session session,
			boolean deleteFlag, int orgId) throws AppException {
		List<DataExtractColumnVO> cachedDEColumnList = null;
		Set<DataExtractColumnVO> dataExtractColumnVOSet = null;
		Iterator<DataExtractColumnVO> iterator = null;
		ExtractVO extractVO = null;
		String canUpdateAdaptor = null;
		try {
			extractVO = getDataExtractVO(userId, orgId);
			cachedDEColumnList = new ArrayList<>();
			canUpdateAdaptor=((DataExtractVO) extractVO).getCanUpdateAdaptor();
			// On save, a non-template extract built from a template that may not update its
			// adaptor gets its cache replaced by just the submitted list.
			if (!deleteFlag && ((DataExtractVO) extractVO).getIsTemplate().equals("N")
					&& ((DataExtractVO) extractVO).getDataExtractTemplateId() > 0
					&& (canUpdateAdaptor == null || ("N").equals(canUpdateAdaptor))) {
				cachedDEColumnList.addAll(columnList);
			} else if ((((DataExtractVO) extractVO).getIsTemplate().equals("N")
					&& ((DataExtractVO) extractVO).getDataExtractTemplateId() == 0)
					|| ((DataExtractVO) extractVO).getIsTemplate().equals("Y") || ("Y").equals(canUpdateAdaptor)
					|| deleteFlag) {
				// Merge branch, keyed on column id. Example: cache ids {1,2,3} and a save list
				// {2,4} give {1,3,2,4}, with 2 carrying its new data; a delete list {2} gives
				// {1,3}. The set gives no particular order, so the cached list does not keep
				// insertion order.
				dataExtractColumnVOSet = new HashSet<>();
				cachedDEColumnList = getDataExtractColumnVOList(userId, orgId);
				dataExtractColumnVOSet.addAll(cachedDEColumnList);
				iterator = dataExtractColumnVOSet.iterator();
				cacheLoop: while (iterator.hasNext()) {
					DataExtractColumnVO dataExtractColumnVO = iterator.next();
					for (DataExtractColumnVO dataExtractColumnVo : columnList) {
						if (dataExtractColumnVO.getDeColumnId() == dataExtractColumnVo.getDeColumnId()) {
							// Removal goes through the iterator, not the set, so the ongoing
							// iteration stays valid.
							iterator.remove();
							continue cacheLoop;
						}
					}
				}
				if (!deleteFlag) {
					dataExtractColumnVOSet.addAll(columnList);
				}
				cachedDEColumnList = new ArrayList<>();
				cachedDEColumnList.addAll(dataExtractColumnVOSet);
			}
			// When neither branch above applies, for example an unrecognised canUpdateAdaptor
			// value on a save, the list stays empty and both flags become "N". Any column change
			// also resets the compiled flag.
			if (cachedDEColumnList != null && cachedDEColumnList.size() > 0) {
				((DataExtractVO) extractVO).setCanCompile("Y");
				((DataExtractVO) extractVO).setIsColumnAvailable("Y");
			} else {
				((DataExtractVO) extractVO).setCanCompile("N");
				((DataExtractVO) extractVO).setIsColumnAvailable("N");
			}
			((DataExtractVO) extractVO).setIsCompiled("N");
			// The extract is stored before its column list, and both are stored before
			// saveDataExtractObject so that it works from the updated cache.
			putDataExtractVO(userId, extractVO, orgId);
			putDataExtractColumnVOList(userId, cachedDEColumnList, orgId);
			saveDataExtractObject(session, dataExtractId, userId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("DataExtractColumn", "updateCache", exception.getMessage(), exception);
		}
	}

	/**
	 * Deletes the given column rows, then removes them from the cached column list, then clears
	 * their dependent references through delete. The logged user id comes from the first converted
	 * entity, so the list must be non-empty; the caller checks this.
	 */
	private void deleteColumnList(List<?> extractColumnVODeleteList, Session session, int orgId)
			throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		DataExtractColumnDAO dataExtractColumnDAO = new DataExtractColumnDAO();
		List<?> dataExtractColumnEOList = null;
		List<AppEO> appEOList = null;
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		int userId = 0;
		try {
			dataExtractColumnDAO = new DataExtractColumnDAO();
			dataExtractColumnEOList = new ArrayList<>();
			dataExtractColumnEOList = springBeanUtils.populateVOListToEOList(extractColumnVODeleteList,
					dataExtractColumnEOList, new DataExtractColumnEO());
			// The populated list is used as entities from here on, and the input list is later
			// cast to DataExtractColumnVO; both casts are unchecked.
			appEOList = (List<AppEO>) dataExtractColumnEOList;
			userId = appEOList.get(0).getLoggedUserId();
			dataExtractColumnDAO.delete(appEOList, session);
			dataExtractColumnVOList = (List<DataExtractColumnVO>) extractColumnVODeleteList;
			if (dataExtractColumnVOList.size() > 0) {
				updateCache(dataExtractColumnVOList, userId, dataExtractColumnVOList.get(0).getExtractId(), session,
						true, orgId);
			}
			delete(dataExtractColumnVOList, userId, session, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"deleteColumnList", exception.getMessage(), exception);
		}
	}

	/**
	 * Returns the DAO's list as AppVO through an unchecked cast; the elements are not converted.
	 */
	public List<AppVO> fetchAll(int extractId, int organizationId) throws AppException {
		List<?> dataExtractColumnVOList = new ArrayList<>();
		DataExtractColumnDAO dataExtractColumnDAO = new DataExtractColumnDAO();
		List<AppVO> appVOList = null;
		try {
			dataExtractColumnVOList = dataExtractColumnDAO.fetchAll(extractId, organizationId);
			appVOList = (List<AppVO>) dataExtractColumnVOList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "fetchAll", exception.getMessage(), exception);
		}
		return appVOList;
	}

	public int fetchColumnCount(int extractId, int organizationId) throws AppException {
		int count = 0;
		DataExtractColumnDAO dataExtractColumnDAO = null;
		try {
			dataExtractColumnDAO = new DataExtractColumnDAO();
			count = dataExtractColumnDAO.fetchColumnCount(extractId, organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "fetchColumnCount", exception.getMessage(), exception);
		}
		return count;
	}

	/**
	 * Opens and closes its own session. The private check signals a clash by throwing a
	 * BusinessException, so this method returns true exactly when no clash was found, and never
	 * returns false.
	 */
	public boolean doesAliasAlreadyExists(DataExtractColumnVO dataExtractColumnVO) throws AppException, BusinessException {
		boolean doesAliasAlreadyExist = false;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(dataExtractColumnVO.getOrgId());
			doesAliasAlreadyExists(dataExtractColumnVO, session);
			doesAliasAlreadyExist = true;
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "doesAliasAlreadyExists", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return doesAliasAlreadyExist;
	}

	/**
	 * Turns the DAO's duplicate report into a BusinessException. Any non-empty text becomes a
	 * detail message, code APP4_0032, carrying that text, under a header message, code APP4_0031.
	 * An empty report passes silently.
	 */
	private void validateSelectClauseColumnDuplication(int dataExtractId, Session session)
			throws BusinessException, AppException {
		DataExtractColumnDAO dataExtractColumnDAO = null;
		StringBuffer stringBuffer = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		try {
			dataExtractColumnDAO = new DataExtractColumnDAO();
			stringBuffer = dataExtractColumnDAO.validateSelectClauseColumnDuplication(dataExtractId, session);
			if (!stringBuffer.toString().equals("")) {
				messageVO = new MessageVO();
				businessException = new BusinessException();
				messageVOList = new ArrayList<>();
				messageVO.setCode("APP4_0032");
				messageVO.setArg1(stringBuffer.toString());
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			// messageVOList is only created inside the branch above, so this condition holds
			// exactly when a duplicate was reported.
			if (messageVOList != null && messageVOList.size() > 0) {
				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0031");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "validateSelectClauseColumnDuplication",
					exception.getMessage(), exception);
		}
	}

	/**
	 * For each removed column, deletes its rows from sorting, user-input filters and master-detail
	 * references, then uses each DAO result to decide whether the matching cached entries must go
	 * too. The edited lists are written back to the cache, and the extract object is saved under
	 * the extract id of the last column processed.
	 */
	private void delete(List<DataExtractColumnVO> dataExtractColumnVOList, int userId, Session session, int orgId)
			throws AppException {
		MasterDetailReferenceVO masterDetailReferenceVO = null;
		List<DataExtractSortVO> dataExtractSortVOList = null;
		List<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOList = null;
		List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
		List<MasterDetailRefConditionVO> masterDetailRefConditionVOList = null;
		DataExtractColumnDAO dataExtractColumnDAO = null;
		Iterator<DataExtractSortVO> dataExtractSortVOListIterator = null;
		Iterator<DataExtractUserInputFilterVO> dataExtractUserInputFilterVOListIterator = null;
		Iterator<DataExtractInputParameterVO> dataExtractInputParamVOListIterator = null;
		Iterator<MasterDetailRefConditionVO> masterDetailRefConditionVOListIterator = null;
		int dataObjectId = 0;
		int doColumnId = 0;
		int dataExtractId = 0;
		int dataExtractUserInputFilterId = 0;
		int masterVoCount = 0;
		int referenceCountId = 0;
		int dataExtractColumnId = 0;
		try {
			dataExtractColumnDAO = new DataExtractColumnDAO();
			dataExtractSortVOList = new ArrayList<>();
			dataExtractUserInputFilterVOList = new ArrayList<>();
			dataExtractInputParameterVOList = new ArrayList<>();
			masterDetailRefConditionVOList = new ArrayList<>();
			dataExtractSortVOList = getDataExtractSortVOList(userId, orgId);
			dataExtractUserInputFilterVOList = getDataExtractUserInputFilterVOList(userId, orgId);
			dataExtractInputParameterVOList = getDataExtractInputParameterVOList(userId, orgId);
			masterDetailReferenceVO = getMasterDetailReferenceVO(userId, orgId);
			masterDetailRefConditionVOList = masterDetailReferenceVO.getMasterDetailRefConditionList();
			for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnVOList) {
				dataExtractId = dataExtractColumnVO.getExtractId();
				dataObjectId = dataExtractColumnVO.getDataObjectId();
				doColumnId = dataExtractColumnVO.getDoColumnId();
				dataExtractColumnId = dataExtractColumnVO.getDeColumnId();
				masterVoCount = dataExtractColumnDAO.deleteColumnsFromSorting(dataObjectId, doColumnId, dataExtractId,
						session);
				dataExtractUserInputFilterId = dataExtractColumnDAO.deleteColumnsFromUserInputFilter(dataObjectId,
						doColumnId, dataExtractId, session);
				referenceCountId = dataExtractColumnDAO.deleteMasterDetailReference(dataExtractId, dataExtractColumnId,
						session);
				// At most one cached sort entry is removed per column, the first matching data
				// object, column and extract.
				if (masterVoCount > 0) {
					dataExtractSortVOListIterator = dataExtractSortVOList.listIterator();
					while (dataExtractSortVOListIterator.hasNext()) {
						DataExtractSortVO dataExtractSortVO = dataExtractSortVOListIterator.next();
						if (dataExtractSortVO.getDataObjectId() == dataObjectId
								&& dataExtractSortVO.getDoColumnId() == doColumnId
								&& dataExtractSortVO.getExtractId() == dataExtractId) {
							dataExtractSortVOListIterator.remove();
							break;
						}
					}
				}
				// The value returned by the filter delete also serves as the filter id: when it is
				// positive, the first cached filter for the column goes, along with the first
				// cached input parameter bound to that id.
				if (dataExtractUserInputFilterId > 0) {
					dataExtractUserInputFilterVOListIterator = dataExtractUserInputFilterVOList.listIterator();
					dataExtractInputParamVOListIterator = dataExtractInputParameterVOList.listIterator();
					while (dataExtractUserInputFilterVOListIterator.hasNext()) {
						DataExtractUserInputFilterVO dataExtractUserInputFilterVO = dataExtractUserInputFilterVOListIterator
								.next();
						if (dataExtractUserInputFilterVO.getDataObjectId() == dataObjectId
								&& dataExtractUserInputFilterVO.getDoColumnId() == doColumnId
								&& dataExtractUserInputFilterVO.getExtractId() == dataExtractId) {
							dataExtractUserInputFilterVOListIterator.remove();
							break;
						}
					}
					while (dataExtractInputParamVOListIterator.hasNext()) {
						DataExtractInputParameterVO dataExtractInputParameterVO = dataExtractInputParamVOListIterator
								.next();
						if (dataExtractInputParameterVO.getDeUserInputFilterId() == dataExtractUserInputFilterId) {
							dataExtractInputParamVOListIterator.remove();
							break;
						}
					}
				}
				// Unlike sort and filter, every master-detail condition that points at this detail
				// column in this extract is removed, not just the first.
				if (referenceCountId > 0) {
					masterDetailRefConditionVOListIterator = masterDetailRefConditionVOList.listIterator();
					while (masterDetailRefConditionVOListIterator.hasNext()) {
						MasterDetailRefConditionVO masterDetailRefConditionVO = masterDetailRefConditionVOListIterator
								.next();
						if (masterDetailRefConditionVO.getDetailDeColumnId() == dataExtractColumnId
								&& masterDetailRefConditionVO.getDetailExtractId() == dataExtractId) {
							masterDetailRefConditionVOListIterator.remove();
						}
					}
				}
			}
			masterDetailReferenceVO.setMasterDetailRefConditionList(masterDetailRefConditionVOList);
			putDataExtractSortVOList(userId, dataExtractSortVOList, orgId);
			putDataExtractUserInputFilterVOList(userId, dataExtractUserInputFilterVOList, orgId);
			putDataExtractInputParameterVOList(userId, dataExtractInputParameterVOList, orgId);
			putMasterDetailReferenceVO(userId, masterDetailReferenceVO, orgId);
			saveDataExtractObject(session, dataExtractId, userId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "delete", exception.getMessage(), exception);
		}
	}

	/**
	 * Reads the column list straight from the per-user cache, not from the database.
	 */
	public List<DataExtractColumnVO> getDataExtractColumnList(int loggedUserId, int orgId) throws AppException {
		List<DataExtractColumnVO> dataExtractColumnVOList = null;
		try{
			dataExtractColumnVOList=getDataExtractColumnVOList(loggedUserId, orgId);
		}catch(AppException appException){
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "getDataExtractColumnList", exception.getMessage(), exception);
		}
		return dataExtractColumnVOList;
	}

	/**
	 * Checks the display name, not the alias, and skips the check when it is null or empty. A
	 * non-null result from the DAO means a clash; the message (code APP4_0022) carries that result
	 * as its argument.
	 */
	private void doesAliasAlreadyExists(DataExtractColumnVO dataExtractColumnVO, Session session)
			throws AppException, BusinessException {
		DataExtractColumnDAO dataExtractColumnDAO = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		String dataObject = null;
		try {
			dataExtractColumnDAO = new DataExtractColumnDAO();
			if (dataExtractColumnVO.getDisplayName() != null && !dataExtractColumnVO.getDisplayName().equals("")) {
				dataObject = dataExtractColumnDAO.doesAliasAlreadyExists(dataExtractColumnVO.getDisplayName(),
						dataExtractColumnVO.getExtractId(), dataExtractColumnVO.getDeColumnId(), session);
				if (dataObject != null) {
					messageVO = new MessageVO();
					businessException = new BusinessException();
					messageVO.setCode("APP4_0022");
					messageVO.setArg1(dataObject);
					messageVO.setType(MessageType.ERROR);
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "doesAliasAlreadyExists", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Returns null for any organization.
	 */
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

    /**
     * For each column in the data object's length map, finds every staging table that holds that
     * data object column and, if the table exists on the data mart, changes the column type.
     * Oracle endpoints get ALTER TABLE t MODIFY alias type, and all others get ALTER TABLE t ALTER
     * COLUMN alias TYPE type, each followed by a size clause from DataObjectRDBMSScriptSyntax.
     * Commit and closing of the connection are left to the caller.
     */
    @Override
    public void alterTableColumnLength(Connection dataMartConnection, String endPointName,
            DataObjectVO dataObjectVO,Session session) throws BusinessException, AppException {       
        boolean isTableAvailable = false;
        String aliasName = null;
        String stagingTableName = null;
        StringBuffer alterScript = null;
        String dataType = "";
        DataObjectColumnVO dataObjectColumnVO = null;
        DataObjectRDBMSScriptSyntax dataObjectRDBMSScriptSyntax = null;
        DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
        List<Object[]> stagingTableList = null;
        DataExtractColumnDAO dataExtractColumnDAO = null;
        DataTypeUtil dataTypeUtil = null; 
        HashMap<String,String> dataTypeMap =null;
        try { 
            dataExtractColumnDAO = new DataExtractColumnDAO();
            dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
            stagingTableList = new ArrayList<>();
            dataObjectRDBMSScriptSyntax = new DataObjectRDBMSScriptSyntax();
            dataTypeUtil = new DataTypeUtil();
            // Selects the table that maps Java type names to database type names: ORACLE and
            // ORACLE_EBS, in any case, use the Oracle mapping, and every other endpoint uses the
            // PostgreSQL one.
            if(endPointName.equalsIgnoreCase("ORACLE")||endPointName.equalsIgnoreCase("ORACLE_EBS")) {
                dataTypeMap = dataTypeUtil.fetchDataType("JAVA","ORACLE",dataObjectVO.getOrgId()); 
            }else {
                dataTypeMap = dataTypeUtil.fetchDataType("JAVA","POSTGRESQL",dataObjectVO.getOrgId());    
            }
            for(Map.Entry<String,DataObjectColumnVO> dataLengthDataObjectColumnVOMap : dataObjectVO.getColumnNameWithDataLengthMap().entrySet()) { 
                dataObjectColumnVO = dataLengthDataObjectColumnVOMap.getValue();
                dataType = dataTypeMap.get(dataObjectColumnVO.getDataType());
                stagingTableList = dataExtractColumnDAO.getStagingTableList(dataObjectVO.getDataObjectId(),session,dataObjectColumnVO.getDoColumnId()); 
                // Each row holds the staging table name at index 0 and the column alias at index
                // 1; only the alias is quoted.
                for(Object[] stagingTableDetails : stagingTableList) {
                    stagingTableName = stagingTableDetails[0].toString();
                    aliasName = quoteIdentifier(dataMartConnection, stagingTableDetails[1].toString());
                    isTableAvailable = dataObjectSourceDefinitionDAO.isTableAvailable(stagingTableName, dataMartConnection, endPointName);
                    if (isTableAvailable) { 
                        if(endPointName.equals("ORACLE") || endPointName.equals("ORACLE_EBS") ) {
                            alterScript = new StringBuffer();
                            alterScript.append(new StringBuilder(" ALTER TABLE ").append(stagingTableName).toString());
                            alterScript.append(" MODIFY ");
                            alterScript.append(new StringBuilder(aliasName).append(" ").append(dataType).toString());
                            alterScript = dataObjectRDBMSScriptSyntax.frameOracleColumnSize(alterScript, dataObjectColumnVO,dataType);
                            dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterScript.toString()); 
                        } else {
                            alterScript = new StringBuffer();
                            alterScript.append(new StringBuilder(" ALTER TABLE ").append(stagingTableName).toString());
                            alterScript.append(" ALTER COLUMN ");
                            alterScript.append(new StringBuilder(aliasName).append(" TYPE ").append(dataType).toString());
                            alterScript = dataObjectRDBMSScriptSyntax.framePostgreSQLColumnSize(alterScript, dataObjectColumnVO,dataType);
                            dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterScript.toString());
                        } 
                    }
                }
            } 
        } catch (BusinessException businessException) {
            throw businessException;
        }catch (AppException appException) {
            throw appException;
        }catch (Exception exception) { 
            throw new AppException(this.getClass().getName(),"alterTableColumnLength",exception.getMessage(), exception); 
        } 
        
    }
    
    /**
     * Owns the session and transaction for a whole column edit. Deletes run before validation and
     * saves, so a re-added column is not blocked by its old row. Any failure leaves
     * isTransactionSucceded false, so the finally block rolls back; the session is closed in every
     * case. Returns the saved columns with their ids, or the save list as given when it was empty.
     */
    public List<DataExtractColumnVO> deleteAndSaveColumnList(List<DataExtractColumnVO> extractColumnVODeleteList,
            List<DataExtractColumnVO> extractColumnVOSaveList, int loggedUserId, int orgId) throws AppException, BusinessException {
        Session session = null;
        Transaction transaction = null;
        boolean isTransactionSucceded = false;
        DataExtract dataExtract = null;
        try {
            dataExtract = new DataExtract();
            session = HibernateUtils.getHibernateSession(orgId);
            transaction = session.beginTransaction();
            if (extractColumnVODeleteList.size() > 0) {
                deleteColumnList(extractColumnVODeleteList, session, orgId);
            }
            // Validation runs between delete and save inside the same transaction, so a validation
            // failure also undoes the deletes.
            dataExtract.genericValidation(session, loggedUserId, orgId);
            if (extractColumnVOSaveList.size() > 0) {
                extractColumnVOSaveList = saveColumnList(extractColumnVOSaveList, loggedUserId, session, orgId);
            }
            transaction.commit();
            isTransactionSucceded = true;
        }catch (BusinessException businessException) {
            throw businessException;
        }catch (AppException appException) {
            throw appException;
        }catch (Exception exception) {
            throw new AppException(this.getClass().getName(),"deleteandSaveColumnList",exception.getMessage(), exception);
        }finally{
            try{
                if (transaction != null && !isTransactionSucceded) {
                    transaction.rollback();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception exception) {
                throw new AppException(this.getClass().getName(),"deleteandSaveColumnList",exception.getMessage(), exception);
            }
        }
        return extractColumnVOSaveList;
    }

	/**
	 * Creates the sequence DE_<extractId>_SEQ if it does not exist, then builds the alias from its
	 * next value. Example: extract 42 with next value 5 gives sequence DE_42_SEQ and alias
	 * DE_COLUMN_5. Any failure, including in sequence creation, is rethrown as an AppException.
	 */
	@Override
	public void generateColumnName(DataExtractColumnVO dataExtractColumnVO, int dataExtractId, int orgId)
			throws AppException {
		String sequenceName = null;
		DataObjectColumnDAO dataObjectColumnDAO = null;
		try {
			sequenceName = new StringBuilder("DE_").append(dataExtractId).append("_SEQ")
					.toString();
			dataObjectColumnDAO = new DataObjectColumnDAO();
			dataObjectColumnDAO.createSequenceIfNotExists(sequenceName, orgId, dataExtractId,
					"XTR_DE_COLUMNS");
			dataExtractColumnVO.setAlias(new StringBuilder("DE_COLUMN_")
					.append(dataObjectColumnDAO.getNextVal(sequenceName, orgId)).toString());
		} catch (Exception exception) {
			throw new AppException("DataExtractColumn", "generateColumnName", exception.getMessage(),
					exception);
		}
	}
}
