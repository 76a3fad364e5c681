/*
 * Creates and extends data mart staging tables for data extracts, and drops them.
 * establishConnection stores a data mart connection in the instance field. doesTableAlreadyExists,
 * createTable and alterTable then use that connection, and createTable and alterTable close it in
 * their finally blocks, so establishConnection must run again before the field is reused. Column
 * definitions come from frameColumns: it reads each column's source type and sizes through a
 * Hibernate session, maps the type to an Oracle or PostgreSQL type, and appends a size from
 * getModifiedDataLength. getEndPointName and dropMasterExtractStagingTable open and close their
 * own connections, and DDL names pass through formatIdentifier.
 */
package com.evravan.appextract.dataextract.dao;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appdatacore.util.DataTypeUtil;
import com.evravan.appextract.dataextract.vo.DataExtractColumnVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.contract.AppConnectionContract;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class DataExtractCompilerDAO {

	/**
	 * Shared data mart connection, null until establishConnection sets it; the table check, create
	 * and alter paths all read it.
	 */
	private Connection connection;

	/**The method helps to fetch the end point name of an app connection
	 * Method to fetch the end point name
	 * @param appConnectionId
	 * @param organizationId
	 * @return endPointName
	 */
	public String getEndPointName(int appConnectionId,int organizationId) throws AppException{
		// Stays null when the app connection id has no joined endpoint row, and null is then
		// returned.
		String  endPointName=null;
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		ResultSet resultSet = null;
		StringBuffer selectQuery = null;
		// Pre-incremented at the bind so the first placeholder gets index 1, as JDBC parameters
		// are 1-based.
		int parameterIndex = 0;
		
		try{
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" ENDPT.ENDPOINT_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_APP_CONNECTIONS APPC ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" COR_ENDPOINTS ENDPT ");
			selectQuery.append(" ON ");
			selectQuery.append(" (APPC.ENDPOINT_ID = ENDPT.ENDPOINT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" APP_CONNECTION_ID = ?");

			// This local connection comes from the organization's database and shadows the shared
			// field, which stays untouched.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setInt(++parameterIndex, appConnectionId);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				endPointName = resultSet.getString("ENDPOINT_NAME");
			}
		}catch(Exception exception){
			throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"getEndPointName",exception.getMessage(),exception);
		}finally{
			try {
				// Runs even after a failure; an exception from close replaces any exception thrown
				// in the try block.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception e) {
				throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"getEndPointName",e.getMessage(),e);
			}
		}
		return endPointName;
	}

	/**The method helps to establish a connection to the data mart
	 * Method to establish connection
	 * @param dataMartId
	 * @param organizationId
	 */
	public void establishConnection(int dataMartId, int organizationId)throws AppException {
		AppConnectionContract appConnectionContract = null;

		try {
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataMartId, organizationId);
			// The cast assumes the contract returns a JDBC Connection; the previous value of the
			// field is overwritten.
			connection = (Connection) appConnectionContract.establishConnection(dataMartId, organizationId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
	}
	
	
	/**The method helps to find the whether the table is already in the staging or not
	 * @param stagingTableName
	 * @param endPointName
	 * @return doesTableAlreadyExists
	 */
	public boolean doesTableAlreadyExists(String stagingTableName, String endPointName) throws AppException {
		boolean doesTableAlreadyExists = false;
		boolean isTableNameAvailable = false;
		String tableName = null;
		DatabaseMetaData databaseMetaData = null;
		ResultSet resultSet = null;
		
		try{
			// PostgreSQL stores unquoted names in lower case, so for example STG_ORDERS becomes
			// stg_orders to match the catalog; other endpoints use the name as given.
			if(endPointName.equals("POSTGRESQL")){
				stagingTableName = stagingTableName.toLowerCase();
			}
			databaseMetaData = connection.getMetaData();
				// The search is limited to the connection's catalog and current schema, so a table in
				// another schema is not seen.
				resultSet =  databaseMetaData.getTables(connection.getCatalog(), connection.getSchema(), stagingTableName, new String[]{ "TABLE" } );
				
				while( resultSet.next() ) {
					// Column 3 of the getTables result is TABLE_NAME.
					tableName = resultSet.getString(3);
					// getTables treats the name as a pattern where _ and % are wildcards, so this
					// case-sensitive exact match drops tables that only matched the pattern.
					isTableNameAvailable = tableName!=null&&!tableName.equals("") && stagingTableName.equals(tableName);
					if(isTableNameAvailable){
						doesTableAlreadyExists = true;
						break;
					}
				}
		}catch(Exception exception){
			throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"doesTableAlreadyExists",exception.getMessage(),exception);
		}finally{
			try {
				// Only the result set is closed; the shared connection must stay open for
				// createTable or alterTable.
				DatabaseUtilities.close(null, null, resultSet);
			} catch (Exception e) {
				throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"doesTableAlreadyExists",e.getMessage(),e);
			}
		}
		return doesTableAlreadyExists;
	}

	/**The method helps to frame the columns to create table in the staging
	 * Method to frame columns for the table creation
	 * @param session 
	 * @param dataExtractColumnVOList
	 * @param endPointName
	 * @param organizationId
	 * @return columnsForCreation
	 * @throws AppException
	 */
	private String frameColumns(Session session, List<DataExtractColumnVO> dataExtractColumnVOList, String endPointName, int organizationId) throws AppException {
		
		// frameColumns joins one "alias type(size)" definition per kept column with commas, and
		// both createTable and executeAlterScript use the result.
		int parameterIndex = 0;
		int count = 0;
		int precision = 0;
		int scale = 0;
		String dataType = "";
		String dataLength = "";
		String column = "";
		StringBuffer selectQuery = null;
		Object[] objectArray = null;
		SQLQuery sqlQuery = null;
		DataTypeUtil dataTypeUtil = null;
		HashMap<String, String> dataTypeMap = null;
		
		try {
			selectQuery = new StringBuffer();
			dataTypeUtil = new DataTypeUtil();
			// ORACLE and ORACLE_EBS, in any case, use the Java-to-Oracle type map; every other
			// endpoint uses the Java-to-PostgreSQL map.
			if(endPointName.equalsIgnoreCase("ORACLE") || endPointName.equalsIgnoreCase("ORACLE_EBS") ){
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA","ORACLE",organizationId);
			}
			
			else{
				dataTypeMap = dataTypeUtil.fetchDataType("JAVA","POSTGRESQL",organizationId);
			}
			
			selectQuery.append(" SELECT DOCOLS.DATA_TYPE,DOCOLS.DATA_LENGTH,DOCOLS.PRECISION,DOCOLS.SCALE ");
			selectQuery.append(" FROM XTR_DO_COLUMNS DOCOLS ");
			selectQuery.append(" INNER JOIN XTR_DATA_OBJECTS DOBJ ");
			selectQuery.append(" ON DOBJ.DATA_OBJECT_ID = DOCOLS.DATA_OBJECT_ID ");
			selectQuery.append("WHERE DOCOLS.DO_COLUMN_ID = ?");
			
			for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnVOList) {
				// Only columns with a positive de-column id are defined and counted; the lookup
				// itself is keyed by the do-column id.
				if(dataExtractColumnVO.getDeColumnId()>0){
					// Hibernate's positional parameters in this query start at 0, unlike JDBC's.
					parameterIndex = 0;
					sqlQuery = session.createSQLQuery(selectQuery.toString());
					sqlQuery.setParameter(parameterIndex, dataExtractColumnVO.getDoColumnId());
					// uniqueResult gives null when no row matches and fails when more than one row
					// does.
					objectArray = (Object[]) sqlQuery.uniqueResult();
						
					if(objectArray != null && objectArray.length>0){
							dataType = objectArray[0].toString();
							dataLength = objectArray[1].toString();
							precision = Integer.parseInt(objectArray[2].toString());
							scale = Integer.parseInt(objectArray[3].toString());
							// A source type missing from the map yields null, which makes
							// getModifiedDataLength fail with an AppException.
							dataType = dataTypeMap.get(dataType);
						}
					// The first kept column gets no leading comma; for example, aliases A and B
					// mapped to VARCHAR2 length 50 and NUMBER 10,2 give "A VARCHAR2(50),B
					// NUMBER(10,2)".
					if(count==0){
						column = formatIdentifier(dataExtractColumnVO.getAlias())+" "+dataType;
						column = column+getModifiedDataLength(dataType,dataLength,endPointName,precision,scale);
					}else{
						column = column+","+formatIdentifier(dataExtractColumnVO.getAlias())+" "+dataType;
						column = column+getModifiedDataLength(dataType,dataLength,endPointName,precision,scale);
					}
					count++;
				}
			}	
		}catch(AppException appException){
			throw appException;
		}catch(Exception exception){
			throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"frameColumns",exception.getMessage(),exception);
		}
		// An empty string is returned when no column passes the filter.
		return column;
	}	
	
	/**Returns the identifier as it is when it is a plain SQL name, otherwise as a quoted identifier
	 * @param identifier
	 * @return formatted identifier
	 */
	private String formatIdentifier(String identifier) {
		// A null identifier gives null, which string concatenation in the DDL turns into the text
		// "null".
		if (identifier == null) {
			return null;
		}
		StringBuilder formatted = new StringBuilder();
		boolean first = true;
		// The -1 limit keeps empty parts, so "a..b" keeps an empty middle part, which is then
		// written as "".
		for (String part : identifier.split("\\.", -1)) {
			if (!first) {
				formatted.append('.');
			}
			first = false;
			// A plain part stays unquoted so the database applies its usual case folding; any
			// other part is double-quoted with inner quotes doubled, so sales.Order Line becomes
			// sales."Order Line".
			if (part.matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
				formatted.append(part);
			} else {
				formatted.append('"').append(part.replace("\"", "\"\"")).append('"');
			}
		}
		return formatted.toString();
	}
	
	
	
	/**The method is helps to check the data length for corresponding data type
	 * @param dataType
	 * @param dataLength
	 * @param endPointName
	 * @param precision
	 * @param scale
	 * @return length
	 * @throws AppException
	 */
	public String getModifiedDataLength(String dataType,String dataLength,String endPointName,int precision,int scale)throws AppException{
		// Returns a size suffix such as "(50)" or "(10,2)", or an empty string when the type takes
		// no size.
		String length = "";
		boolean doesNotInCLOBorBLOB = false;
		boolean doesNotInBYTEAorTEXT = false;
		boolean doesDate = false;
		boolean numericDataType = false;
			
		try {
	          // This check is case-sensitive, so an endpoint named "oracle" in lower case takes
	          // the PostgreSQL branch here.
	          if(endPointName.startsWith("ORACLE")){
            	  
	        	  if(dataType.equals("NUMBER") || dataType.equals("NUMERIC"))
					 {
						// Precision 10 and scale 2 give "(10,2)"; precision 0 adds nothing, so the
						// database's default precision applies.
						if(precision>0){
						  length = "("+precision+","+scale+")";
						}
						
					}
					else if(dataType.equals("NUMBER") || dataType.equals("NUMERIC")){
						if(precision>0){
						  length = "("+precision+","+scale+")";
						}						
					}
					else{
					  // LOB, BFILE and XML-style types take no length.
					  doesNotInCLOBorBLOB = !dataType.equals("CLOB")&&!dataType.equals("BLOB")&&!dataType.equalsIgnoreCase("BFILE")&&!dataType.equalsIgnoreCase("XMLType")&&!dataType.equalsIgnoreCase("UriType")&&!dataType.equalsIgnoreCase("NCLOB");
	                  doesDate = dataType.equals("DATE")||dataType.equals("TIMESTAMP")||dataType.equals("TIMESTAMP WITH TIME ZONE")||dataType.equals("TIMESTAMP WITH LOCAL TIME ZONE");
	              	      
						// dataLength must parse as an integer or NumberFormatException is wrapped
						// in AppException; VARCHAR2 with length 50 gives "(50)", while date and
						// timestamp types never get a size.
						if(doesNotInCLOBorBLOB&&!doesDate&&Integer.parseInt(dataLength)>0){
							length = "("+dataLength+")";
						}else{
							// A zero-length VARCHAR2, NVARCHAR2 or VARCHAR still needs a size in
							// Oracle, so it gets "(4000)".
							if(Integer.parseInt(dataLength)==0&&(dataType.equals("VARCHAR2")||dataType.equals("NVARCHAR2")||dataType.equals("VARCHAR"))){
								length = "(4000)";
							}
						}
					}
            }else{
                numericDataType = dataType.equals("NUMERIC")||dataType.equals("DECIMAL")||dataType.equals("DOUBLE PRECISION");
                if(numericDataType)
				{
					// Only precision 1 to 1000 is written, so NUMERIC 12,4 gives "(12,4)", while
					// precision 1500 or 0 gives an unsized NUMERIC; DOUBLE PRECISION never gets a
					// size.
					if(precision>0 && precision < 1001 && !dataType.equals("DOUBLE PRECISION")){
						length = "("+precision+","+scale+")";
					}
				}else{
					if(!numericDataType && Integer.parseInt(dataLength)>0){
				  doesNotInBYTEAorTEXT = !dataType.equals("BYTEA")&&!dataType.equals("TEXT");
                  doesDate = dataType.equals("DATE") ||dataType.equals("TIMESTAMP")||dataType.equals("TIMESTAMP WITH TIME ZONE");
                  
					// BYTEA, TEXT, date, integer and boolean types get no size; VARCHAR with
					// length 100 gives "(100)".
					if(doesNotInBYTEAorTEXT&&!doesDate&&!dataType.equals("INTEGER")&&!dataType.equals("BIGINT")&&!dataType.equals("SMALLINT")&&!dataType.equals("BOOLEAN")){
						length = "("+dataLength+")";
					}else{
						if(Integer.parseInt(dataLength)==0&&(dataType.equals("VARCHAR2")||dataType.equals("NVARCHAR2")||dataType.equals("VARCHAR"))){
							length = "(400000)";
						}
					}
				}
			}
		}
			
		}catch(Exception exception){
			throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"getModifiedDataLength",exception.getMessage(),exception);
		}
		return length;
	}
		
		
	/**
	 * Needs establishConnection first, and closes the shared connection when it finishes, whether
	 * or not it succeeds.
	 */
	public void createTable(Session session, String tableName, List<DataExtractColumnVO> dataExtractColumnVOList, String endPointName, int organizationId) throws AppException, Exception {
		String createScript = null;
		String columns = null;
		PreparedStatement preparedStatement = null;
		
		try {		
			// Sorts the caller's list in place by the column objects' natural order, which sets
			// the column order of the new table.
			Collections.sort(dataExtractColumnVOList);
			columns = frameColumns(session, dataExtractColumnVOList, endPointName, organizationId);
			// For example, table STG_X with the columns above gives "CREATE TABLE STG_X(A
			// VARCHAR2(50),B NUMBER(10,2))".
			createScript = "CREATE TABLE " + formatIdentifier(tableName) + "(" + columns + ")";
			preparedStatement = connection.prepareStatement(createScript);
			preparedStatement.execute();
		}catch(AppException appException){
			throw appException;
		}catch(Exception exception){
			// Non-AppException failures, such as SQL errors from the CREATE, reach the caller
			// unwrapped.
			throw exception;
		}finally{
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"createTable",exception.getMessage(),exception);
			}
		}
	}


	/**The method helps to add the missing columns to the staging table
	 * @param session 
	 * @param tableName
	 * @param endPointName 
	 * @param dataExtractColumnVOList
	 * @param organizationId 
	 * @throws AppException 
	 */
	public void alterTable(Session session, String tableName, String endPointName, List<DataExtractColumnVO> dataExtractColumnVOList, int organizationId) throws AppException {
		Map<String,String> columnNameMap = null;
		
		try {
			// Lower-casing matches how PostgreSQL stores unquoted table names; other endpoints use
			// the name as given.
			if(endPointName.equals("POSTGRESQL")){
				columnNameMap = getStagingTableColumns(connection,tableName.toLowerCase());
			}else{
				columnNameMap = getStagingTableColumns(connection,tableName);
			}
			executeAlterScript(session, columnNameMap, dataExtractColumnVOList, tableName, endPointName, organizationId);
		}catch(AppException appException){
			throw appException;
		}catch(Exception exception){
			throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"alterTable",exception.getMessage(),exception);
		}finally{
			try {
				// Closes the shared connection, so establishConnection is needed before the next
				// table operation.
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"alterTable",exception.getMessage(),exception);
			}
		}
	}	
	
		
	/**The method helps to execute alter script in the staging layer
	 * @param session 
	 * @param columnNameList
	 * @param dataExtractColumnVOList
	 * @param tableName
	 * @param endPointName 
	 * @param organizationId 
	 */
	private void executeAlterScript(Session session, Map<String,String> columnNameList,
			List<DataExtractColumnVO> dataExtractColumnVOList, String tableName, String endPointName, int organizationId ) throws AppException {
		PreparedStatement preparedStatement = null;
		String alterScript = null;
		String column = "";
		List<DataExtractColumnVO> dataExtractColumnVoList = null;
		String columnAliasName= "";
		
		try {
			// Each column is wrapped in its own one-element list so frameColumns returns a single
			// definition with no leading comma.
			for (DataExtractColumnVO dataExtractColumnVO : dataExtractColumnVOList) {
				dataExtractColumnVoList = new ArrayList<DataExtractColumnVO>();
				dataExtractColumnVoList.add(dataExtractColumnVO);

					// Existing names are looked up by exact key, so the alias is folded to the
					// case the database stores: for example, OrderDate becomes orderdate for
					// PostgreSQL and ORDERDATE elsewhere.
					if(endPointName.equals("POSTGRESQL")){
						columnAliasName = dataExtractColumnVO.getAlias().toLowerCase();
					}else{
						columnAliasName = dataExtractColumnVO.getAlias().toUpperCase();
					}
						// Only columns absent from the table are added; a column that exists with
						// another type is left unchanged.
						if(columnNameList.get(columnAliasName)==null){
							column = frameColumns(session, dataExtractColumnVoList, endPointName, organizationId);
							alterScript = "ALTER TABLE "+formatIdentifier(tableName)+" ADD "+column;	
							preparedStatement = connection.prepareStatement(alterScript);
							preparedStatement.execute();
							// Each ALTER statement is closed right after it runs; the shared
							// connection stays open for alterTable to close.
							DatabaseUtilities.close(null, preparedStatement, null);
						}
				}
		}catch(AppException appException){
			throw appException;
		}catch(Exception exception){
			throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"executeAlterScript",exception.getMessage(),exception);
		}finally{
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"getStagingTableColumns",exception.getMessage(),exception);
			}
		}
	}
		
	
	/**The method helps to fetch the column names of the table from the staging layer
	 * @param connection
	 * @param tableName
	 * @return columnNameList
	 */
	public Map<String, String> getStagingTableColumns(Connection connection, String tableName) throws AppException {
		
		DatabaseMetaData databaseMetaData = null;
		ResultSet resultSet = null;
		String columnName = null;
		Map<String, String> columnNameList = null;
		
		try{
			// Each column name maps to itself, so the map works as a set of the table's existing
			// columns.
			columnNameList = new HashMap<String, String> ();
			
			databaseMetaData = connection.getMetaData();
			// The column lookup uses the same catalog and current schema as
			// doesTableAlreadyExists, and the table name is treated as a metadata pattern.
			resultSet = databaseMetaData.getColumns(connection.getCatalog(), connection.getSchema(), tableName, null);

			while(resultSet.next()){
				// Column 4 of the getColumns result is COLUMN_NAME.
				columnName = resultSet.getString(4);
				columnNameList.put(columnName,columnName);
			}
		}catch(Exception exception){
			throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"getStagingTableColumns",exception.getMessage(),exception);
		}finally{
			try {
				DatabaseUtilities.close(null, null, resultSet);
			} catch (Exception exception) {
				throw new AppException(DataExtractCompilerDAO.class.getSimpleName(),"getStagingTableColumns",exception.getMessage(),exception);
			}
		}
		return columnNameList;
	}


	/**
	 * The method helps to drop master extract staging table
	 * @param masterExtractStagingTable
	 * @param dataMartId
	 * @param orgId
	 * @return isTableDropped
	 * @throws AppException
	 */
	public boolean dropMasterExtractStagingTable(String masterExtractStagingTable, int dataMartId, int orgId) throws AppException {
		boolean isTableDropped = false;
		String dropQuery = null;
		PreparedStatement preparedStatement = null;
		AppConnectionContract appConnectionContract = null;
		Connection dataMartConnection = null;
		
			try{
				// Uses its own data mart connection rather than the shared field, so no prior
				// establishConnection is needed.
				appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(dataMartId, orgId);
				dataMartConnection = (Connection)appConnectionContract.establishConnection(dataMartId, orgId);
				dropQuery = new String();
				dropQuery = "DROP TABLE "+formatIdentifier(masterExtractStagingTable);
				preparedStatement = dataMartConnection.prepareStatement(dropQuery);
				preparedStatement.executeUpdate();
				// Set only when the DROP succeeds; a failure throws an AppException, so false is
				// never returned.
				isTableDropped = true;
				
			}catch(Exception exception){
				throw new AppException(this.getClass().getName(),"dropMasterExtractStagingTable", exception.getMessage(), exception);
			}finally{
			  try{
				  // Closes this method's own connection, which leaves the shared field untouched.
				  DatabaseUtilities.close(dataMartConnection, preparedStatement, null);
			  }catch(Exception exception){
				  throw new AppException(this.getClass().getName(),"dropMasterExtractStagingTable", exception.getMessage(), exception);
			  }
			}
		return isTableDropped;
		}	
}
