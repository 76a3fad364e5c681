/*
 * Compiles a data object: it loads the object's definition into a per-user cache, checks it, runs
 * an endpoint-specific compiler, and makes sure its staging table (and, for incremental sync, a
 * source table) exists in the data mart with the sync-tracking columns. It then saves the compiled
 * definition through Hibernate. The session-free compile overload owns the Hibernate transaction,
 * and the session-based overload owns the data mart JDBC connection. The two fields are filled by
 * compile before any table or script method reads them. createSourceOrStagingTable, formMergeQuery
 * and the column helpers need those fields set, either by compile or by the setters, before they
 * are called.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appdatacore.util.DataTypeUtil;
import com.evravan.appextract.dataobject.contract.DataObjectCompilerContract;
import com.evravan.appextract.dataobject.dao.DataObjectDAO;
import com.evravan.appextract.dataobject.dao.DataObjectSourceDefinitionDAO;
import com.evravan.appextract.dataobject.entity.DataObjectEO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectCompositeReferenceVO;
import com.evravan.appextract.dataobject.vo.DataObjectSourceDefinitionVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appload.cache.CacheEnum;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.dao.AppConnectionDAO;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class DataObjectCompiler extends DataObjectBinary implements DataObjectCompilerContract {
	
	/**
	 * Connection id of the data mart linked to the object's source connection. It is set in
	 * compile and compared with the source connection id to decide whether staging tables are
	 * created.
	 */
	private int dataMartId;
	/**
	 * Endpoint name of the data mart, such as ORACLE or ORACLE_EBS. Every DDL and merge-script
	 * method reads it to choose Oracle or PostgreSQL syntax and type mappings, so it must be
	 * non-null before those methods run.
	 */
	private String dataMartEndpointName;
	
	/**
	 * To compile the object
	 * 
	 * @param dataObjectId
	 * @param loggedUserId
	 * @param organizationId
	 * @throws AppException 
	 * @throws BusinessException 
	 */
	public void compile(int dataObjectId, int loggedUserId, int organizationId) throws AppException, BusinessException {
		Session session = null;
		Transaction transaction = null;
		try {
			{
		
		// The session is bound to the organization, so each organization's data is written through
		// its own Hibernate session.
		session = HibernateUtils.getHibernateSession(organizationId);
		transaction = session.beginTransaction();
		// All Hibernate work of the compilation runs in this one transaction, so a failed
		// validation leaves no partial definition saved.
		compile(session, dataObjectId, loggedUserId, organizationId);
		transaction.commit();
			}
		}catch (BusinessException businessException) {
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
			throw new AppException(this.getClass().getName(), "Compile", exception.getMessage(),
					exception);
		}
		finally {
			try {
				if (session != null) {
					// Clearing before closing detaches every entity loaded during compilation.
					session.clear();
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "compile",
						exception.getMessage(), exception);
			}
		}
	}
	
	/**
	 * To compile the object
	 * 
	 * @param session
	 * @param dataObjectId
	 * @param loggedUserId
	 * @param organizationId
	 * @throws AppException
	 * @throws BusinessException
	 */
	public void compile(Session session, int dataObjectId, int loggedUserId, int organizationId) throws AppException, BusinessException 
			 {
		int appConnectionId = 0;
		String objectType = "",dataSyncMode = "";
		String dynamicTableName = "";
		DataObjectVO dataObjectVO = null;
		DataObjectSourceDefinitionVO dataObjectSourceDefinitionVO = null;
		DataObjectDAO dataObjectDAO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		AppConnectionDAO appConnectionDAO = null;
		AppConnectionContract appConnectionContract = null;
		Connection dataMartConnection = null;
		DataObjectCompilerContract dataObjectCompilerContract = null;
		DataObjectEO dataObjectEO = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			dataObjectEO = new DataObjectEO();
			dataObjectDAO = new DataObjectDAO();
			appConnectionDAO = new AppConnectionDAO();
			// This must run first: it loads the data object into the cache that the getters below
			// read from, and it rejects definitions without columns or, for incremental sync,
			// without a CDC column.
			validateCDCColumnAndColumnList(session, dataObjectId, loggedUserId, organizationId);
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			dataObjectSourceDefinitionVO = getDataObjectSourceDefinitionVO(loggedUserId, organizationId);
			dataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectColumnList(loggedUserId, organizationId);
			dataSyncMode = dataObjectVO.getDataSyncMode();
			dynamicTableName = dataObjectVO.getDynamicTableName();
			appConnectionId = dataObjectVO.getAppConnectionId();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId, organizationId);
			// The data mart is found from the source connection, and its endpoint name then
			// decides the SQL dialect used for every table created below.
			dataMartId = appConnectionContract.fetchDataMart(appConnectionId, organizationId);
			dataMartEndpointName = appConnectionDAO.fetchEndpointName(dataMartId, organizationId);
			
			System.out.println(getDataMartEndpointName());
			
			// The compiler class is looked up per source endpoint. Its compile result replaces the
			// cached view object, so later steps see what it returns.
			dataObjectCompilerContract = retrieveDataObjectCompiler(dataObjectVO.getEndpointName(), loggedUserId, organizationId, dataMartEndpointName, session);
			if(dataObjectCompilerContract != null) {
				dataObjectVO = (DataObjectVO) dataObjectCompilerContract.compile();
			}
			objectType = dataObjectSourceDefinitionVO.getObjectType();
			dataMartConnection = (Connection) appConnectionContract.establishConnection(dataMartId, organizationId);
			// Auto-commit is turned off so the DDL and later steps are committed explicitly. The
			// finally block turns it back on before the connection is closed.
			dataMartConnection.setAutoCommit(false);
			createStagingTables(dataMartConnection, appConnectionId, dynamicTableName, dataObjectColumnVOList, dataObjectId, objectType, dataSyncMode, organizationId);
			// The staging table must be visible to the reference check's own connection
			dataMartConnection.commit();
			// Each composite reference query is tested against the source connection, and all
			// failures are collected before anything is saved.
			validateCompositeReferenceAndFilters(dataObjectVO,dataObjectColumnVOList, loggedUserId, organizationId);
			dataObjectVO.setIsCompiled("Y");
			// The stored row is read back so that sync statistics such as record counts, CDC
			// values and the executed query carry over into the recompiled definition instead of
			// being reset.
			dataObjectEO = dataObjectDAO.fetchDataObjectDetails(dataObjectVO.getDataObjectId(), dataObjectVO.getObjectName(), dataObjectVO.getSprintName(), organizationId);
			if(dataObjectEO != null) {
				dataObjectVO.setDataSyncStatus(dataObjectEO.getDataSyncStatus());
				dataObjectVO.setNumberOfRecords(dataObjectEO.getNumberOfRecords());
				dataObjectVO.setMaxCDCColumnValue(dataObjectEO.getMaxCDCColumnValue());
				dataObjectVO.setNumberOfLastSyncedRecords(dataObjectEO.getNumberOfLastSyncedRecords());
				dataObjectVO.setIsDefinitionModified(dataObjectEO.getIsDefinitionModified());	
				dataObjectVO.setExecutedQuery(dataObjectEO.getExecutedQuery());
				dataObjectVO.setPreviousCdcColumnValue(dataObjectEO.getPreviousCdcColumnValue());
			}
			dataObjectEO = new DataObjectEO();
			// A fresh entity is filled from the view object, so the saved row reflects the
			// compiled definition plus the carried-over sync fields.
			dataObjectEO = (DataObjectEO) springBeanUtils.populateVOToEO(dataObjectVO, dataObjectEO);
			dataObjectDAO.save(session, dataObjectEO);
			dataObjectVO.setIsStagingTableCreated("Y");
			// The updated view object goes back into the cache before saveDataObject, which
			// persists from that cache, as both calls share the same user and organization keys.
			putDataObjectVO(loggedUserId, dataObjectVO, organizationId);
			saveDataObject(session, dataObjectId, loggedUserId, organizationId);
			// This second commit covers anything done on the data mart connection after the
			// staging check. The Hibernate transaction is committed by the caller or the outer
			// overload.
			dataMartConnection.commit();
		}catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "compile", exception.getMessage(),
					exception);
		}
		finally {
			try {
				if (dataMartConnection != null) {
					// Auto-commit is restored before close, so the connection is not left in
					// manual-commit mode.
					dataMartConnection.setAutoCommit(true);
					dataMartConnection.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "compile",
						exception.getMessage(), exception);
			}
		}
	}

	/**
	 * To Check Whether Table Column is Available or not 
	 * 
	 * @param dynamicTableName
	 * @param dataMartConnection
	 * @return columnAvaliable
	 * @throws AppException 
	 */
	private boolean isTableColumnAvaliable(String dynamicTableName, Connection dataMartConnection) throws AppException {
		// These are the two columns that record when each row was last synced and by which
		// execution.
		String lastSyncedTimeColumnName = "XTR_DO_LAST_SYNCED_TIME";
		String lastExecutionIdColumnName = "XTR_DO_LAST_EXECUTION_ID";
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		Map<String, String> columnNameMap = null;
		boolean isColumnAvaliable = false;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// Endpoints whose names do not start with ORACLE are checked with lower-case column
			// names, since PostgreSQL folds unquoted identifiers to lower case while Oracle folds
			// them to upper case.
			if(!dataMartEndpointName.startsWith("ORACLE")) {
				lastSyncedTimeColumnName = lastSyncedTimeColumnName.toLowerCase();
				lastExecutionIdColumnName = lastExecutionIdColumnName.toLowerCase();
			}
			columnNameMap = dataObjectSourceDefinitionDAO.isTableColumnAvailable(dynamicTableName,dataMartConnection);
			// True only when both tracking columns are present. If either one is missing, the
			// result is false.
			if(columnNameMap.containsKey(lastSyncedTimeColumnName)&&
					columnNameMap.containsKey(lastExecutionIdColumnName)) {
				
				isColumnAvaliable=true;
			}
		}catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isTableColumnAvaliable", exception.getMessage(),
					exception);
		}
		return isColumnAvaliable;
	}
	
	/**
	 * To validate CDC column and column list
	 * 
	 * @param session
	 * @param dataObjectId
	 * @param loggedUserId
	 * @param organizationId
	 * @throws AppException
	 * @throws BusinessException
	 */
	private void validateCDCColumnAndColumnList( Session session,int dataObjectId, int loggedUserId, int organizationId) throws AppException, BusinessException {
		boolean isColumnListNotAvailable = false;
		boolean isCdcColumnNotAvailable = false;
		DataObjectVO dataObjectVO = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		try {
			putDataObjectInCache(loggedUserId, session, dataObjectId, CacheEnum.CORE.toString(), organizationId);
			dataObjectVO = getDataObjectVO(loggedUserId, organizationId);
			dataObjectColumnVOList = (List<DataObjectColumnVO>) getDataObjectColumnList(loggedUserId, organizationId);
			// A CDC column is required only for INCREMENTAL sync, because it is the column used to
			// detect changed rows. Other modes skip this check.
			if (dataObjectVO.getDataSyncMode().equals("INCREMENTAL")) {
				isCdcColumnNotAvailable = (dataObjectVO.getCdcColumnName() == null || 
						dataObjectVO.getCdcColumnName().equals("") );
			}
			isColumnListNotAvailable = (dataObjectColumnVOList == null || 
				       dataObjectColumnVOList.size() == 0);
			if (isColumnListNotAvailable || isCdcColumnNotAvailable) {
				BusinessException businessException = null;
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVOList = new ArrayList<MessageVO>();
				// Only one detail message is reported. A missing column list takes precedence over
				// a missing CDC column when both fail.
				if (isColumnListNotAvailable) {
					messageVO.setMessage("key.error.APP4_0025");
				}else{
					messageVO.setMessage("key.error.APP4_0011");
				}
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.CompilationFailed");
				messageVO.setType(MessageType.ERROR);
				// The general compilation-failed message is the headline, and the specific reasons
				// go in the message list.
				businessException.setMessageVO(messageVO);
				businessException.setMessageVOList(messageVOList);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateCDCColumnAndColumnList",
					exception.getMessage(), exception);
		}
	}

	/**
	 * To get Object Compiler by Reflection
	 * 
	 * @param endpointName
	 * @param loggedUserId
	 * @param organizationId
	 * @param dataMartEndpointName
	 * @param session 
	 * @return dataObjectCompilerContract
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	public DataObjectCompilerContract retrieveDataObjectCompiler(String endpointName, int loggedUserId, int organizationId, String dataMartEndpointName, Session session) throws AppException{
		
		DataObjectCompilerContract dataObjectCompilerContract = null;
		DataObjectDAO dataObjectDAO =  null;
		String className = null;
		try {
			dataObjectDAO =  new DataObjectDAO();
			// The implementer class name is stored per organization and endpoint under the
			// COMPILER type.
			className = dataObjectDAO.getImplementerClassPath(organizationId, endpointName, "COMPILER", session);
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Constructor<?> constructor = Class.forName(className).getConstructor(new Class[] {int.class, int.class, String.class, Session.class});
			dataObjectCompilerContract =  (DataObjectCompilerContract) constructor.newInstance(new Object[] {loggedUserId, organizationId, dataMartEndpointName, session});
			
		}catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "retrieveDataObjectCompiler", exception.getMessage(),
					exception);
		}
		return dataObjectCompilerContract;
	}

	/**
	 * To form full refresh select query
	 * 
	 * @param session
	 * @param dataObjectId
	 * @param objectTypeValue
	 * @param dataObjectColumnVOList
	 * @param organizationId
	 * @param userId 
	 * @return fullRefreshQuery
	 * @throws AppException
	 */
	public String formFullRefreshSelectQuery(Session session,int dataObjectId, String objectTypeValue, List<DataObjectColumnVO> dataObjectColumnVOList, int organizationId, int userId) throws AppException {
		StringBuffer fullRefreshQuery = null;
		String selectClause = "";
		String filterQuery = "";
		DataObjectFilter dataObjectFilter = null;
		DataObjectUserInputFilter dataObjectUserInputFilter = null;
		String userInputParameterQuery = "";		
		try {
			fullRefreshQuery =new StringBuffer();
			dataObjectFilter = new DataObjectFilter();
			dataObjectUserInputFilter =  new DataObjectUserInputFilter();
			// Columns are selected by native source name. The insert built by
			// formFullRefreshOrSourceTableInsertQuery uses the extract names of the same list in
			// the same order, so the select and insert positions line up.
			selectClause = frameSelectClause(dataObjectColumnVOList);
			fullRefreshQuery.append(" SELECT ");
			fullRefreshQuery.append(selectClause);
			fullRefreshQuery.append(" FROM ");
			// objectTypeValue is placed directly after FROM, so it must already be a table name or
			// a parenthesized query text usable there.
			fullRefreshQuery.append(objectTypeValue);
			filterQuery =  dataObjectFilter.getFilterQuery(session, dataObjectId, organizationId);
			// The filter and user-input parameter helpers each take the query built so far and
			// return it with their conditions appended, so these two calls must keep this order.
			fullRefreshQuery = dataObjectFilter.addFilterQuery(dataObjectId, fullRefreshQuery, filterQuery);
			userInputParameterQuery = dataObjectUserInputFilter.getUserInputParameterQuery(dataObjectId, null,session);
			fullRefreshQuery = dataObjectUserInputFilter.addUserInputParameterQuery(fullRefreshQuery, userInputParameterQuery);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formFullRefreshSelectQuery", exception.getMessage(),
					exception);
		}
		return fullRefreshQuery.toString();
	}
	
	/**
	 * To form select Clause
	 * 
	 * @param dataObjectColumnList
	 * @return selectClause
	 * @throws AppException
	 */
	private String frameSelectClause(List<DataObjectColumnVO> dataObjectColumnList) throws AppException {
		int count = 0;
		String selectClause = "";
		try {
			// Native names are joined with commas and no spaces. For example, columns ID and NAME
			// give "ID,NAME", and an empty list gives an empty string.
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnList) {

				if (count == 0) {
					selectClause = dataObjectColumnVO.getNativeColumnName();
				} else {
					selectClause = selectClause + "," + dataObjectColumnVO.getNativeColumnName();
				}
				count++;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameSelectClause", exception.getMessage(),
					exception);
		}
		return selectClause;
	}
	
	/**
	 * To validate the composite reference and filter querys
	 * 
	 * @param dataObjectVO
	 * @param dataObjectColumnVOList
	 * @param loggedUserId
	 * @param organizationId
	 * @throws AppException
	 * @throws BusinessException
	 */
	private void validateCompositeReferenceAndFilters(DataObjectVO dataObjectVO,
			List<DataObjectColumnVO> dataObjectColumnVOList, int loggedUserId, int organizationId) throws AppException, BusinessException {
		String exceptionMessage = "";
		DataObjectCompositeReference dataObjectCompositeReference = null; 
		List<DataObjectCompositeReferenceVO> dataObjectCompositeReferenceVOList = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		try {
			messageVOList = new ArrayList<MessageVO>();
			BusinessException businessException = new BusinessException();
			dataObjectCompositeReference = new DataObjectCompositeReference();
			dataObjectCompositeReferenceVOList = getDataObjectCompositeReferenceVOList(loggedUserId, organizationId);
			// Every reference is checked, not just the first failure, so the user sees all broken
			// references at once.
			for (DataObjectCompositeReferenceVO dataObjectCompositeReferenceVO : dataObjectCompositeReferenceVOList) {
				messageVO = dataObjectCompositeReference.validateQuery(dataObjectCompositeReferenceVO, dataObjectVO.getAppConnectionId(),organizationId);
				if (messageVO != null) {
					// The validator returns the error text in arg1. It is moved to arg2 so that
					// arg1 can carry the referring object's display name for message APP4_0029.
					exceptionMessage = messageVO.getArg1();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP4_0029");
					messageVO.setArg1(dataObjectCompositeReferenceVO.getReferringObjectDisplayName());
					messageVO.setArg2(exceptionMessage);
					messageVOList.add(messageVO);
				}
			}
			// The exception is thrown only when at least one reference failed. An empty reference
			// list passes.
			if (messageVOList != null && messageVOList.size() > 0) {
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.CompilationFailed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				businessException.setMessageVOList(messageVOList);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateCompositeReferenceAndFilters",
					exception.getMessage(), exception);
		}
	}
	
	/**
	 * To check whether table is available or not
	 * 
	 * @param dataMartConnection
	 * @param appConnectionId
	 * @param dynamicTableName
	 * @param dataObjectColumnVOList
	 * @param dataObjectId
	 * @param objectType
	 * @param dataSyncMode
	 * @param organizationId
	 * @throws AppException
	 * @throws BusinessException
	 */
	private void createStagingTables(Connection dataMartConnection, int appConnectionId, String dynamicTableName, List<DataObjectColumnVO> dataObjectColumnVOList, int dataObjectId, String objectType, String dataSyncMode,
			int organizationId) throws AppException, BusinessException{
		boolean isTableAvailable = false;
		boolean canICreateStagingTable = false;
		boolean canICreateSourceTable = false;
		String sourceTableName = "";
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		boolean haveToCreateColumnInStagingTable=false;
		try {
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			// Staging tables are built when the data mart is a different connection from the
			// source, or when it is the same connection and the object is a QUERY. For example,
			// source 5 and mart 7 gives true. Source 5, mart 5 and type TABLE gives false, and
			// then no table at all is created here.
			canICreateStagingTable = (dataMartId != appConnectionId || (dataMartId == appConnectionId && objectType != null && !objectType.equals("") && objectType.equals("QUERY")));
			if (canICreateStagingTable) {
				isTableAvailable = dataObjectSourceDefinitionDAO.isTableAvailable(dynamicTableName, dataMartConnection,
						dataMartEndpointName);
				if (!isTableAvailable) {
					createSourceOrStagingTable(dataObjectColumnVOList, dynamicTableName, dataMartConnection, dataSyncMode, organizationId);
				}
				else 
				{
					// Existing table: add the sync tracking columns if they are missing
					haveToCreateColumnInStagingTable=isTableColumnAvaliable(dynamicTableName, dataMartConnection);
					// The tracking columns are added to an existing staging table only for
					// INCREMENTAL sync and only when the check found them incomplete.
					if(!haveToCreateColumnInStagingTable && dataSyncMode.equals("INCREMENTAL")){validateAndAddColumns(dataMartConnection,dynamicTableName,organizationId);}
				}
			}
			// A separate source table exists only for incremental sync, and only when a staging
			// table applies.
			canICreateSourceTable = (canICreateStagingTable && dataSyncMode.equals("INCREMENTAL"));
			if (canICreateSourceTable) {
				// The source table name is derived from the ids. For example, connection 5 and
				// data object 42 give DO_SRC_5_42.
				sourceTableName = "DO_SRC_" + appConnectionId + "_"
						+ dataObjectId;
				isTableAvailable = dataObjectSourceDefinitionDAO.isTableAvailable(sourceTableName, dataMartConnection,
						dataMartEndpointName);
				if (!isTableAvailable) {
					createSourceOrStagingTable(dataObjectColumnVOList, sourceTableName, dataMartConnection, dataSyncMode, organizationId);
				}
				else if(!isTableColumnAvaliable(sourceTableName, dataMartConnection)) {validateAndAddColumns(dataMartConnection,sourceTableName,organizationId);}
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "createStagingTables", exception.getMessage(), exception);
		}
	}
	
	/**
	 * To validate and add Column in a table
	 * @param dataMartConnection
	 * @param dynamicTableName
	 * @param organizationId
	 * @throws AppException
	 */
	private void validateAndAddColumns(Connection dataMartConnection,String dynamicTableName,int organizationId) throws AppException{
		// These are Java type names, which addColumnsInTable maps to database types through the
		// data mart's type table.
		String LastSyncedTimedataType ="java.sql.Timestamp"; 
		String LastExecutionexecutionIddataType ="int";
		String LastSyncedTime="XTR_DO_LAST_SYNCED_TIME";
		String LastSynceExecutionId ="XTR_DO_LAST_EXECUTION_ID"; 
		try { 
			// The two ALTER statements run in this order, one column at a time.
			addColumnsInTable(dataMartConnection,dynamicTableName,LastSyncedTime,LastSyncedTimedataType, organizationId);
			addColumnsInTable(dataMartConnection, dynamicTableName, LastSynceExecutionId, LastExecutionexecutionIddataType, organizationId);
		}
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "validateAndAddColumns", exception.getMessage(), exception);
		}
	} 
	
	/**
	 * To add Column in a table
	 * @param dataMartConnection
	 * @param dynamicTableName
	 * @param organizationId
	 * @param columnName
	 * @throws AppException
	 */
	private void addColumnsInTable(Connection dataMartConnection,String dynamicTableName,String columnName,String ColumnDataType,int organizationId) throws AppException{
		String dataType = null;
		StringBuffer alterScript = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		DataTypeUtil dataTypeUtil = null;
		HashMap<String, String> dataTypeMap = null;
		try {
			alterScript =new StringBuffer();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataTypeUtil = new DataTypeUtil();
			alterScript.append(" ALTER TABLE "+dynamicTableName);
			alterScript.append(" ADD ");
			// The mapping is chosen by exact endpoint name, ignoring case. ORACLE and ORACLE_EBS
			// use the Oracle mapping, and every other endpoint uses the PostgreSQL mapping.
			if (dataMartEndpointName.equalsIgnoreCase("ORACLE")||
					dataMartEndpointName.equalsIgnoreCase("ORACLE_EBS")){
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA", "ORACLE", organizationId);
			}
			else {
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA", "POSTGRESQL", organizationId);
			}
			// The Java type name is looked up in the map. For java.sql.Timestamp, the result is
			// the data mart's timestamp type.
			dataType = dataTypeMap.get(ColumnDataType);
			if(dataMartEndpointName.equals("ORACLE")||
					dataMartEndpointName.equals("ORACLE_EBS")) {
				alterScript.append(columnName + " " + dataType);
			}else {
				alterScript.append(columnName +" "+ dataType);
			}
			// The resulting statement has the form " ALTER TABLE <table> ADD <column> <type>" and
			// runs on the caller's connection without a commit here, so the caller decides when it
			// takes effect.
			dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, alterScript.toString());
		}
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "addColumnsInTable", exception.getMessage(), exception);
		}
	} 
	
	/**
	 * To create source or staging table
	 * 
	 * @param dataObjectColumnVOList
	 * @param dynamicTableName
	 * @param dataMartConnection
	 * @param dataSyncMode
	 * @param organizationId
	 * @throws AppException
	 * @throws BusinessException
	 */
	public void createSourceOrStagingTable(List<DataObjectColumnVO> dataObjectColumnVOList, String dynamicTableName, Connection dataMartConnection, String dataSyncMode, int organizationId) throws AppException, BusinessException { 
		boolean isNotNull = false;
		boolean isPrimary = false;
		boolean isPrimaryColumnAvailable = false;
		int count = 0;
		String primaryKeyColumnName = "";
		String dataType = "";
		StringBuffer createQuery = null;
		DataObjectRDBMSScriptSyntax dataObjectRDBMSScriptSyntax = null;
		DataObjectSourceDefinitionDAO dataObjectSourceDefinitionDAO = null;
		DataTypeUtil dataTypeUtil = null;
		HashMap<String, String> dataTypeMap = null;
		try {
			createQuery = new StringBuffer();
			dataObjectRDBMSScriptSyntax = new DataObjectRDBMSScriptSyntax();
			dataObjectSourceDefinitionDAO = new DataObjectSourceDefinitionDAO();
			dataTypeUtil = new DataTypeUtil();
			createQuery.append(" CREATE TABLE ");
			createQuery.append(dynamicTableName);
			
			createQuery.append(" ( ");
			if (dataMartEndpointName.equalsIgnoreCase("ORACLE")||
					dataMartEndpointName.equalsIgnoreCase("ORACLE_EBS"))
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA", "ORACLE", organizationId);
			else {
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA", "POSTGRESQL", organizationId);
			}
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				count++;
				// Each column's Java type is mapped to the data mart type, and then the
				// dialect-specific framer appends any length or precision after the type.
				dataType = dataTypeMap.get(dataObjectColumnVO.getDataType());
				if (!dataMartEndpointName.equalsIgnoreCase("ORACLE")&&
						!dataMartEndpointName.equalsIgnoreCase("ORACLE_EBS")) {
					createQuery.append(dataObjectColumnVO.getExtractColumnName()+" " +dataType);
					createQuery = dataObjectRDBMSScriptSyntax.framePostgreSQLColumnSize(createQuery, dataObjectColumnVO, dataType);
				} else {
					createQuery.append(dataObjectColumnVO.getExtractColumnName()+" " +dataType);
					createQuery = dataObjectRDBMSScriptSyntax.frameOracleColumnSize(createQuery, dataObjectColumnVO, dataType);
				}
				// A column is NOT NULL only when isNullable is exactly N. Null, empty or any other
				// value leaves it nullable.
				isNotNull = (dataObjectColumnVO.getIsNullable() != null && !dataObjectColumnVO.getIsNullable().equals("")) && dataObjectColumnVO.getIsNullable().equals("N");
				// Every column except the last is followed by a comma. The last column gets only
				// its NOT NULL, if it has one, so the tracking columns or the constraint add their
				// own leading comma.
				if (count != dataObjectColumnVOList.size()) {
					if (isNotNull)
						createQuery.append(" NOT NULL,  ");
					else
						createQuery.append(", ");
				} else if (count == dataObjectColumnVOList.size()) {
					if (isNotNull)
						createQuery.append(" NOT NULL  ");
				}
				// Columns marked Y join a comma-separated key list in list order. For example, ID
				// and CODE give "ID,CODE".
				isPrimary = (dataObjectColumnVO.getIsPrimary() != null && !dataObjectColumnVO.getIsPrimary().equals("")) && dataObjectColumnVO.getIsPrimary().equals("Y");
				if (isPrimary) {
					if (primaryKeyColumnName != null && !primaryKeyColumnName.equals("")) {
						primaryKeyColumnName = primaryKeyColumnName + "," + dataObjectColumnVO.getExtractColumnName();
					} else {
						primaryKeyColumnName = dataObjectColumnVO.getExtractColumnName();
					}
				}
			}
			// Because & binds tighter than &&, both equals checks run only after the null check
			// has passed.
			if (dataSyncMode != null && !dataSyncMode.equals("")
					& (dataSyncMode.equals("INCREMENTAL"))) {
				// These columns are appended after the data columns. With columns ID (not null,
				// primary) and NAME for table T, the result is " CREATE TABLE T ( ID <type> NOT
				// NULL,  NAME <type>, XTR_DO_LAST_SYNCED_TIME TIMESTAMP, XTR_DO_LAST_EXECUTION_ID
				// NUMERIC , CONSTRAINT T_PK PRIMARY KEY (ID) ) ".
				createQuery.append(", XTR_DO_LAST_SYNCED_TIME TIMESTAMP, XTR_DO_LAST_EXECUTION_ID NUMERIC ");
			}
			isPrimaryColumnAvailable = (primaryKeyColumnName != null && !primaryKeyColumnName.equals(""));
			if (isPrimaryColumnAvailable) {
				// The constraint name is the table name plus _PK, so that combined name must also
				// be a valid identifier on the data mart.
				createQuery.append(", CONSTRAINT "+dynamicTableName+"_PK PRIMARY KEY ");
				createQuery.append("("+primaryKeyColumnName+")");
			}
			createQuery.append(" ) ");
			dataObjectSourceDefinitionDAO.createOrAlterDynamicTable(dataMartConnection, createQuery.toString());
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "createSourceOrStagingTable", exception.getMessage(),
					exception);
		}
	}
	
	/**
	 * To form full refresh insert Query
	 * 
	 * @param dataObjectColumnVOList
	 * @param dynamicTableName
	 * @return insertQuery
	 * @throws AppException
	 */
	public String formFullRefreshOrSourceTableInsertQuery(List<DataObjectColumnVO> dataObjectColumnVOList, String dynamicTableName) throws AppException {
		int count = 0;
		String insertClause = "";
		StringBuffer insertQuery = null;
		StringBuffer insertColumns = null;
		try {
			insertQuery = new StringBuffer();
			insertColumns = new StringBuffer();
			insertQuery.append(" INSERT ");
			insertQuery.append(" INTO ");
			insertQuery.append(dynamicTableName);
			// One placeholder is added per column, so callers must bind values in list order. For
			// example, columns A and B into T give " INSERT  INTO T (A, B)  VALUES(?, ?) ".
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				if (count == 0) {
					insertClause =  "?";
					insertColumns.append(dataObjectColumnVO.getExtractColumnName());
				} else {
					insertClause = insertClause + ", ?";
					insertColumns.append(", " +dataObjectColumnVO.getExtractColumnName());
				}
				count++;
			}
			insertQuery.append(" ("+insertColumns.toString()+") ");
			insertQuery.append(" VALUES(");
			insertQuery.append(insertClause + ") ");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formFullRefreshOrSourceTableInsertQuery", exception.getMessage(),
					exception);
		}
		return insertQuery.toString();
	}
	
	/**
	 * To form a Merge Query
	 * 
	 * @param appConnectionId
	 * @param dataObjectId
	 * @param dynamicTableName
	 * @param dataObjectColumnVOList
	 * @param primaryColumnName
	 * @return
	 * @throws AppException
	 */
	public String formMergeQuery(int appConnectionId,int dataObjectId, String dynamicTableName, List<DataObjectColumnVO> dataObjectColumnVOList, String primaryColumnName) throws AppException {
		String mergeQuery = "";
		try {
			// The generator is chosen by exact, case-sensitive endpoint name. Anything other than
			// ORACLE or ORACLE_EBS gets the PostgreSQL merge script.
			if (dataMartEndpointName.equals("ORACLE")||
					dataMartEndpointName.equals("ORACLE_EBS")) {
				DataObjectOracleScriptGenerator dataObjectOracleScriptGenerator = new DataObjectOracleScriptGenerator(); 
				mergeQuery = dataObjectOracleScriptGenerator.formOracleMergeQuery(appConnectionId,dataObjectId, dynamicTableName, dataObjectColumnVOList, primaryColumnName);
			} else {
				DataObjectPostgresScriptGenerator dataObjectPostgresScriptGenerator = new DataObjectPostgresScriptGenerator();
				mergeQuery = dataObjectPostgresScriptGenerator.formPostgresMergeQuery(appConnectionId,dataObjectId, dynamicTableName, dataObjectColumnVOList, primaryColumnName);
			}
		}
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formMergeQuery", exception.getMessage(),
					exception);
		}
		return mergeQuery;
	}

	/**
	 * These contract methods return fixed null or false results. Compilation goes through the
	 * compile overloads that take ids.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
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
	public AppVO compile() throws AppException, BusinessException {
		return null;
	}

	/**
	 * The data mart id, valid only after compile has run or after setDataMartId has been called.
	 */
	public int getDataMartId() {
		return dataMartId;
	}

	public void setDataMartId(int dataMartId) {
		this.dataMartId = dataMartId;
	}

	public String getDataMartEndpointName() {
		return dataMartEndpointName;
	}

	/**
	 * Lets callers of the public script methods set the dialect without running compile first.
	 */
	public void setDataMartEndpointName(String dataMartEndpointName) {
		this.dataMartEndpointName = dataMartEndpointName;
	}
	
}
