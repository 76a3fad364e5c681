/*
 * Reads column metadata from external source databases and stores data object column definitions
 * in the XTR_ tables. getTableDetails and getQueryDetails open a connection for an app connection
 * id, collapse the endpoint name, and load that endpoint's type map. They then run a statement and
 * turn each result column into a DataObjectColumnVO through one of the two frame methods. The save
 * and update methods build positional native SQL through the two private builders and bind values
 * in the same column order, so the builders and the binding code must change together. The lookup
 * and delete methods work on a Session or Connection the caller supplies and leave commit and
 * connection closing to the caller; fetchmappedColumns is the exception and opens and closes its
 * own connection.
 */
package com.evravan.appextract.dataobject.dao;

import com.evravan.appdatacore.connection.business.AppDataConnectionFactory;
import com.evravan.appdatacore.util.DataTypeUtil;
import com.evravan.appextract.dataobject.business.DataObjectRDBMSSourceColumnValidation;
import com.evravan.appextract.dataobject.entity.DataObjectColumnEO;
import com.evravan.appextract.dataobject.entity.DataObjectSourceColumnEO;
import com.evravan.appextract.dataobject.entity.DataObjectSourceDefinitionEO;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.util.AppExtractUtil;
import com.evravan.appextract.util.ExtractBusinessExceptionUtil;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.enumeration.EndpointEnum;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * @implSpec
 * 
 *           This class handles all DataObjectSourceDefinition related DB calls
 */

public class DataObjectSourceDefinitionDAO {

	/**
	 * 
	 * @param String
	 *            table name,int appconnection id, String object type, String
	 *            schema name
	 * @return  List<DataObjectColumnVO>(Get the all Database native column)
	 * @throws AppException
	 */
	public  List<DataObjectColumnVO> getTableDetails(String sourceName,int appConnectionId,String objectType,String schemaName,int organizationId) throws AppException {
		// Builds one DataObjectColumnVO per column of the named table or view. It resolves the
		// connection, collapses the endpoint name, loads the type map and gathers the primary key
		// names, then reads column details from the metadata of a query that returns no rows. The
		// JDBC connection is opened here and closed in the finally block, so callers get only the
		// finished list.
		DataObjectColumnVO  dataObjectColumnVO = null;
		Connection connection = null;
		DatabaseMetaData  databaseMetaData = null;
		ResultSet resultSet = null;
		ResultSet primaryKeyResultSet = null;
		// Stays null when the table reports no primary key; otherwise it holds every key column
		// name wrapped in commas, which frameDOColumnVOWithResultSetMetaData searches for an exact
		// match.
		String primaryKeyColumn = null;
		String endPointName = "";
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		AppConnectionContract appConnectionContract = null;
		PreparedStatement preparedStatement = null;
		ResultSetMetaData  resultSetMetaData = null;
		DataTypeUtil dataTypeUtil = null;
		HashMap<String, String> dataTypeMap = null;
		AppConnectionDAO appConnectionDAO = null;
		try {
			appConnectionDAO = new AppConnectionDAO();
			// The factory picks the connection contract by connection id and organization, and
			// establishConnection's result is cast to a JDBC Connection, so this path works only
			// with contracts that return one.
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId,organizationId);
			dataObjectColumnVOList = new ArrayList<>();
			dataTypeUtil = new DataTypeUtil();
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId,organizationId);
			databaseMetaData = connection.getMetaData();
			endPointName =  appConnectionDAO.fetchEndpointName(appConnectionId,organizationId);
			// Every endpoint name starting with ORACLE, such as ORACLE_EBS, is collapsed to
			// ORACLE, so one Oracle type map and the Oracle query branch serve all its variants.
			if(endPointName.startsWith("ORACLE")){
				endPointName = "ORACLE";
			}
			// The map turns the endpoint's type keys into Java class names such as
			// java.math.BigDecimal; which key form is looked up for each endpoint is decided in
			// frameDOColumnVOWithResultSetMetaData.
			dataTypeMap = dataTypeUtil.fetchDataType(endPointName,"JAVA",organizationId);
			// Schema and table are passed to the driver exactly as given, without formIdentifier,
			// so they must match the names as the database stores them for keys to be found.
			primaryKeyResultSet = databaseMetaData.getPrimaryKeys(null,schemaName,sourceName);
			while(primaryKeyResultSet.next()){
				// The first key starts the string with a leading comma. Keys ID then CODE give ","
				// + "ID" + "," = ",ID," and then ",ID," + "CODE" + "," = ",ID,CODE,".
				primaryKeyColumn = (primaryKeyColumn == null ? "," : primaryKeyColumn) + primaryKeyResultSet.getString("COLUMN_NAME") + ",";
			}
		
			// "WHERE 1 = 2" returns no rows, only the column metadata
			if(endPointName.startsWith("ORACLE") || endPointName.equals("JDBC")){
				// Oracle and generic JDBC sources always qualify the table with the schema, and
				// both parts go through formIdentifier so that unusual names are quoted.
				preparedStatement = connection.prepareStatement(new StringBuilder(" SELECT * FROM ").append(formIdentifier(connection, schemaName)).append(" . ").append(formIdentifier(connection, sourceName)).append(" WHERE 1 = 2 ").toString());
			}else if(endPointName.equals("POSTGRESQL")) {
				// For PostgreSQL a blank schema drops the prefix, so the table resolves through
				// the connection's search path instead of a " . " with nothing before it.
				preparedStatement = connection.prepareStatement(new StringBuilder(" SELECT * FROM ").append(StringUtils.isBlank(schemaName) ? "" : formIdentifier(connection, schemaName) + " . ").append(formIdentifier(connection, sourceName)).append(" WHERE 1 = 2 ").toString());
			}
			
			// Only the metadata of this result set is read. Running the statement makes the driver
			// describe every column as a real SELECT would.
			resultSet = preparedStatement.executeQuery();
			resultSetMetaData = resultSet.getMetaData();
			// JDBC metadata columns are numbered from 1 up to the column count inclusive.
			for (int i = 1; i <=resultSetMetaData.getColumnCount(); i++) {
				dataObjectColumnVO = frameDOColumnVOWithResultSetMetaData(resultSetMetaData,i,primaryKeyColumn,dataTypeMap,organizationId,endPointName);
				dataObjectColumnVOList.add(dataObjectColumnVO);
			}
			return dataObjectColumnVOList;
		} catch (AppException appException) {
			// AppException is rethrown unchanged, so a failure inside
			// frameDOColumnVOWithResultSetMetaData keeps that method's name rather than being
			// wrapped again.
			throw appException;
		} catch (Exception exception) {
			// Any other failure, such as a missing table or a driver error, is wrapped with this
			// method's name and the original cause.
			throw new AppException(getClass().getName(), "getTableDetails", exception.getMessage(), exception);
		} finally {
			try {
				// Connection, statement and result set are closed on success and on failure; an
				// error while closing is thrown from finally and replaces any exception already on
				// its way out.
				DatabaseUtilities.close(connection,preparedStatement,resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getTableDetails", exception.getMessage(), exception);
			} 
		}
	}
	
	/**
	 * Prepares a schema, table or column name for inclusion in SQL text. Plain names pass through
	 * unchanged and all others are quoted.
	 */
	private String formIdentifier(Connection connection, String identifier) throws SQLException {
		// Null and plain names pass through unquoted. A plain name starts with a letter and holds
		// only letters, digits, _, $ and #, so EMP_01 is sent as written.
		if (identifier == null || identifier.matches("[A-Za-z][A-Za-z0-9_$#]*")) {
			return identifier;
		}
		// Other names are wrapped in the driver's identifier quote string, with a double quote as
		// the fallback when the driver reports none or only blanks.
		String quote = connection.getMetaData().getIdentifierQuoteString();
		if (quote == null || quote.trim().isEmpty()) {
			quote = "\"";
		}
		// Quote characters inside the name are doubled so they cannot end the quoted name early:
		// my"tab becomes "my""tab" and my tab becomes "my tab".
		return quote + identifier.replace(quote, quote + quote) + quote;
	}

	/**
	 * 
	 * @param  ResultSetMetaData,int,dataTypeMap,int organizationId
	 * @return DataObjectColumnVO
	 * @throws AppException
	 */

	public DataObjectColumnVO  frameDOColumnVOWithResultSetMetaData(ResultSetMetaData  resultSetMetaData,int index,String primaryKeyColumn,HashMap<String, String> dataTypeMap,int organizationId,String  endPointName) throws AppException
	{
		// Fills one DataObjectColumnVO from the table metadata column at index, using the
		// comma-wrapped key list from getTableDetails to set the primary key flag.
		boolean isPrimaryKey  = false;
		int precision = 0;
		int scale = 0;
		DataObjectColumnVO dataObjectColumnVO = null;
		String columnName  = null;
		try {
			dataObjectColumnVO = new DataObjectColumnVO();
			columnName = resultSetMetaData.getColumnName(index);
			dataObjectColumnVO.setNativeColumnName(columnName);
			dataObjectColumnVO.setExtractColumnName(columnName);
			// The native type is stored exactly as the driver names it; frameDataObjectColumnVO,
			// by contrast, uppercases it.
			dataObjectColumnVO.setNativeDataType(resultSetMetaData.getColumnTypeName(index));
			dataObjectColumnVO.setDisplayName(columnName);
			// The map key depends on the endpoint. JDBC uses the java.sql.Types number as text, so
			// VARCHAR looks up "12". PostgreSQL uses the type name as reported, and every other
			// endpoint the uppercased name, so varchar2 looks up VARCHAR2. A key not in the map
			// leaves the data type null.
			if(endPointName.equalsIgnoreCase(EndpointEnum.JDBC.toString())){
				dataObjectColumnVO.setDataType(dataTypeMap.get(String.valueOf(resultSetMetaData.getColumnType(index))));
			}else if(endPointName.equalsIgnoreCase(EndpointEnum.POSTGRESQL.toString())){
				dataObjectColumnVO.setDataType(dataTypeMap.get(dataObjectColumnVO.getNativeDataType()));
			}
			else{
			dataObjectColumnVO.setDataType(dataTypeMap.get(dataObjectColumnVO.getNativeDataType().toUpperCase()));
			}
			System.out.println("Column Name : "+columnName+", Type Name : "+resultSetMetaData.getColumnTypeName(index)+", Type Number : "+resultSetMetaData.getColumnType(index));
			// isNullable gives 1 only for a column known to allow nulls; columns that forbid nulls
			// (0) and columns whose nullability is unknown (2) are both recorded as "N".
			if(resultSetMetaData.isNullable(index) == 1){
				dataObjectColumnVO.setIsNullable("Y");
			}else{
				dataObjectColumnVO.setIsNullable("N");
			}
			// Table columns always start as INOUT and are never marked as CDC source columns here.
			dataObjectColumnVO.setColumnMode("INOUT");
			dataObjectColumnVO.setIsCDCSourceColumn("N");
			// A null or empty key list means the table has no primary key, so every column gets
			// "N" without a search.
			isPrimaryKey = primaryKeyColumn != null && !primaryKeyColumn.equals("")?true:false;
			if(isPrimaryKey){
				// The surrounding commas make the match exact. With ",ORDER_ID," a column named ID
				// is not marked, because ",ID," is not a substring of it.
				if(primaryKeyColumn.contains("," + columnName + ",")){
					dataObjectColumnVO.setIsPrimary("Y");
				}else {
					dataObjectColumnVO.setIsPrimary("N");
				}
			}else {
				dataObjectColumnVO.setIsPrimary("N");
			}
			// Precision and scale are copied only when the mapped Java type is BigDecimal; for
			// every other type they stay at the VO's initial values.
			if ("java.math.BigDecimal".equals(dataObjectColumnVO.getDataType())) {
				precision = resultSetMetaData.getPrecision(index);
				scale = resultSetMetaData.getScale(index);
				dataObjectColumnVO.setPrecision(precision);
				dataObjectColumnVO.setScale(scale);
			}
			// The driver's display size is stored as text and becomes DATA_LENGTH when the column
			// is saved.
			dataObjectColumnVO.setDataLength(String.valueOf(resultSetMetaData.getColumnDisplaySize(index)));
			return dataObjectColumnVO;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "frameDOColumnVOWithResultSetMetaData",
					exception.getMessage(), exception);
		}
		
	}
	
	/**
	 * 
	 * @param  String query,int appconnection id, String schema name,
	 *            int logged user id, int organization id
	 * @return  List<DataObjectColumnVO>
	 * @throws AppException
	 */
	public List<DataObjectColumnVO>  getQueryDetails(String sourceName,int appConnectionId,String schemaName,int loggedUserId,int organizationId) throws AppException,BusinessException 
	{
		// Returns the columns of a free-form SELECT, after {TF} placeholders are bound to a fixed
		// date, and rejects duplicate columns through DataObjectRDBMSSourceColumnValidation.
		// Unlike getTableDetails, failures other than AppException reach the caller as a
		// BusinessException.
		DataObjectColumnVO  dataObjectColumnVO = null;
		int  i = 0;
		int columnCount = 0;
		int  wildCardCount = 0;
		String endPointName = "";
		Date  sqlDate = null;
		Timestamp timestamp = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		Connection connection = null;
		ResultSetMetaData  resultSetMetaData = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		AppConnectionContract  appConnectionContract = null;
		DataTypeUtil dataTypeUtil = null;
		HashMap<String, String> dataTypeMap = null;
		Set<DataObjectColumnVO>  dataObjectColumnVOSet = null;
		Set<DataObjectColumnVO>  dataObjectColumnVODuplicateSet = null;
		DataObjectRDBMSSourceColumnValidation dataObjectSourceColumnValidation = null;
		AppConnectionDAO appConnectionDAO = null;
		try {
			appConnectionDAO = new AppConnectionDAO();
			dataObjectColumnVOList = new ArrayList<>();
			dataTypeUtil = new DataTypeUtil();
			dataObjectColumnVOSet = new HashSet<>();
			dataObjectColumnVODuplicateSet = new HashSet<>();
			dataObjectSourceColumnValidation = new DataObjectRDBMSSourceColumnValidation();
			appConnectionContract = AppDataConnectionFactory.getAppConnectionContract(appConnectionId,organizationId);
			connection = (Connection) appConnectionContract.establishConnection(appConnectionId,organizationId);
			// {TF} placeholders become bind parameters
			wildCardCount = StringUtils.countMatches(sourceName.toUpperCase(), "{TF}");
			// Counting on the uppercased text and replacing with the (?i) flag both ignore case,
			// so the count equals the number of markers produced. "A > {TF} AND B < {tf}" counts 2
			// and becomes "A > ? AND B < ?".
			sourceName = sourceName.replaceAll("(?i)\\{TF\\}", "?");
			endPointName =  appConnectionDAO.fetchEndpointName(appConnectionId,organizationId);
			if(endPointName.startsWith("ORACLE")){
				endPointName = "ORACLE";
			}
			dataTypeMap = dataTypeUtil.fetchDataType(endPointName,"JAVA",organizationId);
			// The statement is prepared only after the replacement, so the driver sees plain ?
			// markers.
			preparedStatement = connection.prepareStatement(sourceName);
			if(wildCardCount >= 1){
				// Every placeholder gets the same timestamp for 01-JAN-1900 so the query can run.
				// With a count of 2, ++i binds positions 1 and 2 and the loop stops when i reaches
				// 2.
				sqlDate = DateUtilities.convertStringDateToSql("01-JAN-1900", "dd-MMM-yyyy");
				timestamp = DateUtilities.convertDateToTimestamp(sqlDate);
				while(i < wildCardCount){
					preparedStatement.setTimestamp(++i, timestamp);
				}
			}
			// The query runs as written, with no row-suppressing condition added, but only its
			// metadata is used afterwards.
			resultSet = preparedStatement.executeQuery();
			resultSetMetaData = resultSet.getMetaData();
			columnCount  = resultSetMetaData.getColumnCount();
			for(int j = 1; j<= columnCount;j++) {
				dataObjectColumnVO = frameDataObjectColumnVO(resultSetMetaData,j,dataTypeMap,organizationId,endPointName);
				dataObjectColumnVOList.add(dataObjectColumnVO);
				// Set.add returns false when an equal VO is already present, so each repeated
				// column goes into the duplicate set once. What counts as equal is decided by
				// DataObjectColumnVO's equals and hashCode.
				if(!dataObjectColumnVOSet.add(dataObjectColumnVO)){
					dataObjectColumnVODuplicateSet.add(dataObjectColumnVO);
				}
			}
			// The validator gets both the duplicates and the full list; any BusinessException it
			// throws passes straight through the first catch below.
			dataObjectSourceColumnValidation.validateDuplicateColumns(dataObjectColumnVODuplicateSet,dataObjectColumnVOList);
			return dataObjectColumnVOList;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			BusinessException businessException = null;
			ExtractBusinessExceptionUtil  extractBusinessExceptionUtil = null;
			extractBusinessExceptionUtil = new ExtractBusinessExceptionUtil();
			// Any other failure, for example invalid SQL or a bind error, becomes a
			// BusinessException with code APP4_0014 that carries the driver's message.
			businessException =  extractBusinessExceptionUtil.formBusinessException("APP4_0014",exception.getMessage());
			throw businessException;
		} finally {
			try {
				DatabaseUtilities.close(connection,preparedStatement,resultSet);
			} catch (Exception exception) {
				// The connection opened above is always closed here, whether the query succeeded
				// or not.
				throw new AppException(getClass().getName(), "getQueryDetails", exception.getMessage(), exception);
			}
		}
	}
	
	/**
	 * 
	 * @param  ResultSetMetaData,int,dataTypeMap,organizationId
	 * @return  DataObjectColumnVO
	 * @throws AppException
	 */
	public  DataObjectColumnVO frameDataObjectColumnVO(ResultSetMetaData  resultSetMetaData,int i,HashMap<String, String>  dataTypeMap,int organizationId,String  endPointName)  throws AppException{
		// Fills one DataObjectColumnVO for a query column. Query results carry no key information,
		// so the column is always non-primary and is flagged to be added as a data object column.
		DataObjectColumnVO dataObjectColumnVO = null;
		int precision = 0;
		int scale = 0;
		int isNullable = 0;
		String columnName = null;
		String dataType = null;
		try {
			dataObjectColumnVO =  new  DataObjectColumnVO();
			columnName = resultSetMetaData.getColumnName(i);
			precision = resultSetMetaData.getPrecision(i);
			scale = resultSetMetaData.getScale(i);
			isNullable = resultSetMetaData.isNullable(i);
			dataType = resultSetMetaData.getColumnTypeName(i);
			dataObjectColumnVO.setNativeColumnName(columnName);
			dataObjectColumnVO.setExtractColumnName(columnName);
			// Unlike the table variant, the native type is stored uppercased, for example numeric
			// becomes NUMERIC.
			dataObjectColumnVO.setNativeDataType(dataType.toUpperCase());
			dataObjectColumnVO.setDisplayName(columnName);
			// The key rule matches frameDOColumnVOWithResultSetMetaData: a Types number for JDBC,
			// the name as reported for PostgreSQL, and the uppercased name for all other
			// endpoints.
			if(endPointName.equalsIgnoreCase(EndpointEnum.JDBC.toString())){
				dataObjectColumnVO.setDataType(dataTypeMap.get(String.valueOf(resultSetMetaData.getColumnType(i))));
			}else if(endPointName.equalsIgnoreCase(EndpointEnum.POSTGRESQL.toString())){
				dataObjectColumnVO.setDataType(dataTypeMap.get(dataType));
			}
			else{
				dataObjectColumnVO.setDataType(dataTypeMap.get(dataType.toUpperCase()));
			}
			System.out.println("Column Name : "+columnName+", Type Name : "+resultSetMetaData.getColumnTypeName(i)+", Type Number : "+resultSetMetaData.getColumnType(i));
			dataObjectColumnVO.setColumnMode("INOUT");
			dataObjectColumnVO.setIsPrimary("N");
			// Query columns are marked for addition by default; the primary key flag stays "N"
			// because no key metadata is read on this path.
			dataObjectColumnVO.setAddToDOColumn("Y");
			if(isNullable == 1){
				dataObjectColumnVO.setIsNullable("Y");
			}else{
				dataObjectColumnVO.setIsNullable("N");
			}
			dataObjectColumnVO.setIsCDCSourceColumn("N");
			
			// Here precision and scale are kept only when the uppercased native type maps to
			// BigDecimal, and that key is used whatever the endpoint's own key form above.
			if (dataTypeMap.get(dataObjectColumnVO.getNativeDataType().toUpperCase()) != null && dataTypeMap.get(dataObjectColumnVO.getNativeDataType().toUpperCase()).equals("java.math.BigDecimal")) {
				dataObjectColumnVO.setPrecision(precision);
				dataObjectColumnVO.setScale(scale);
			}
			// The display size becomes DATA_LENGTH as text, the same as for table columns.
			dataObjectColumnVO.setDataLength(String.valueOf(resultSetMetaData.getColumnDisplaySize(i)));
			return dataObjectColumnVO;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "frameDataObjectColumnVO", exception.getMessage(), exception);
		}
	}
	
	public DataObjectSourceDefinitionEO  saveSourceDefinitionEO(Session  session,DataObjectSourceDefinitionEO  sourceDefinitionEO) throws AppException 
	{
		try {
			// merge returns the managed instance, which is returned so callers continue with it
			// rather than with the argument. flush sends the SQL now, so constraint errors surface
			// inside this try and come back as AppException.
			sourceDefinitionEO = (DataObjectSourceDefinitionEO) session.merge(sourceDefinitionEO);
			session.flush();
			return sourceDefinitionEO;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "saveSourceDefinitionEO", exception.getMessage(), exception);
		}
	}
	
	/**
	 * 
	 * @param  String
	 * @return  StringBuffer
	 * @throws AppException
	 */

	private StringBuffer formDataObjectColumnsQuery(String tableName) throws AppException{
		// Builds the "INSERT INTO table ( columns )" prefix: 21 shared columns plus one column
		// that depends on the table. Callers append VALUES with 22 placeholders, bound in this
		// column order.
		StringBuffer insertQuery = null;
		try {
		insertQuery = new StringBuffer();
		insertQuery.append("  INSERT ");
		insertQuery.append(new StringBuilder("  INTO ").append(tableName).append(" ").toString());
		insertQuery.append("  ( ");
		insertQuery.append(" GUID, DO_COLUMN_ID, DATA_OBJECT_ID, COLUMN_MODE, NATIVE_COLUMN_NAME, ");
		insertQuery.append(" DISPLAY_NAME, COLUMN_DESCRIPTION, NATIVE_DATA_TYPE, DATA_TYPE, ");
		insertQuery.append(" PRECISION,SCALE, IS_PRIMARY_KEY, IS_NULLABLE, ");
		insertQuery.append(" IS_CDC_SOURCE_COLUMN, DATA_LENGTH, EXTRACT_COLUMN_NAME, ");
		insertQuery.append(" CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON, FIELD_ID, ");
		// XTR_DO_COLUMNS ends with IS_SYSTEM_GENERATED and XTR_DO_SRC_COLUMNS with
		// DO_SRC_COLUMN_ID; the two callers in this class pass exactly these names.
		if(tableName != null && !tableName.equals("") && tableName.equals("XTR_DO_COLUMNS")){
			insertQuery.append(" IS_SYSTEM_GENERATED ");
		}else if(tableName != null && !tableName.equals("") && tableName.equals("XTR_DO_SRC_COLUMNS")){
			insertQuery.append(" DO_SRC_COLUMN_ID ");
		}
		insertQuery.append(" ) ");
		}catch (Exception exception) {
			throw new AppException(getClass().getName(), "formDataObjectColumnsQuery", exception.getMessage(), exception);
		}
		
		return insertQuery;
	}
	
	/**
	 * 
	 * @param  Session,DataObjectColumnEO
	 * @return  int
	 * @throws AppException
	 */
	
	
	public int  saveDataObjectColumns(Session  session,DataObjectColumnEO  dataObjectColumnEO) throws AppException{
		// Inserts one data object column row and returns its new id, or 0 when no row was
		// inserted.
		StringBuffer insertQuery = null;
		Query query = null;
		int i=0;
		int result = 0;
		AppExtractUtil  appExtractUtil = null;
		int dataObjectColumnId = 0;
		try {	
		insertQuery =  new StringBuffer();
		appExtractUtil = new AppExtractUtil();
		// The id comes from the DO_COLUMN_ID sequence before the insert, so a value is taken even
		// when the insert later fails; the EO's own column id is not used.
		dataObjectColumnId  = appExtractUtil.getSequence(session, "DO_COLUMN_ID");
		insertQuery = formDataObjectColumnsQuery("XTR_DO_COLUMNS");
		insertQuery.append(" VALUES ");
		insertQuery.append(" ( ");
		// Fourteen plus eight gives 22 placeholders, one for each column listed by
		// formDataObjectColumnsQuery.
		insertQuery.append(" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		insertQuery.append(" ?, ?, ?, ?, ?, ?, ?, ? ");
		insertQuery.append(" ) ");
		query = session.createSQLQuery(insertQuery.toString());
		// These Hibernate positional parameters are zero based. i starts at 0 and the rest use
		// ++i, so values bind to positions 0 through 21 in column order.
		query.setString(i, dataObjectColumnEO.getGUID() );
		query.setInteger(++i, dataObjectColumnId );
		query.setInteger(++i, dataObjectColumnEO.getDataObjectId() );
		query.setString(++i, dataObjectColumnEO.getColumnMode() );
		query.setString(++i, dataObjectColumnEO.getNativeColumnName() );
		query.setString(++i, dataObjectColumnEO.getDisplayName() );
		query.setString(++i, dataObjectColumnEO.getColumnDescription() );
		query.setString(++i, dataObjectColumnEO.getNativeDataType() );
		query.setString(++i, dataObjectColumnEO.getDataType() );
		query.setLong(++i, dataObjectColumnEO.getPrecision() );
		query.setLong(++i, dataObjectColumnEO.getScale() );
		query.setString(++i, dataObjectColumnEO.getIsPrimary() );
		query.setString(++i, dataObjectColumnEO.getIsNullable() );
		query.setString(++i, dataObjectColumnEO.getIsCDCSourceColumn() );
		query.setString(++i, dataObjectColumnEO.getDataLength() );
		query.setString(++i, dataObjectColumnEO.getExtractColumnName() );
		query.setLong(++i, dataObjectColumnEO.getCreatedBy() );
		// CREATED_ON and LAST_MODIFIED_ON both take the current UTC time as a long, each read
		// separately.
		query.setLong(++i, DateUtilities.getCurrentTimeAsUTC() );
		query.setLong(++i, dataObjectColumnEO.getLastModifiedBy() );
		query.setLong(++i, DateUtilities.getCurrentTimeAsUTC() );
		query.setLong(++i, dataObjectColumnEO.getFieldId() );
		// Position 21 is IS_SYSTEM_GENERATED, the last column formDataObjectColumnsQuery adds for
		// XTR_DO_COLUMNS.
		query.setString(++i, dataObjectColumnEO.getIsSystemGenerated() );
		result = query.executeUpdate();
		// An update count of zero or less resets the returned id to 0, so callers can tell that no
		// row was written.
		if(result <= 0){
			dataObjectColumnId  = 0;
		}
		// Flushing makes this insert and anything pending in the session run now, inside the try,
		// so failures come back as AppException.
		session.flush();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "saveDataObjectColumns", exception.getMessage(), exception);
		}
		return dataObjectColumnId;
		
	}
	
	
	/**
	 * 
	 * @param  Session,DataObjectColumnEO
	 * @return  int
	 * @throws AppException
	 */
	
	
	public int  updateDataObjectColumns(Session  session,DataObjectColumnEO dataObjectColumnEO) throws AppException{
		// Overwrites every column of the XTR_DO_COLUMNS row whose DO_COLUMN_ID matches the EO,
		// including the created-by fields.
		StringBuffer insertQuery = null;
		Query query = null;
		int i=0;
		try {	
		insertQuery =  new StringBuffer();
		// The String overload builds the SET part for XTR_DO_COLUMNS; the WHERE clause is appended
		// here.
		insertQuery =  updateDataObjectColumns("XTR_DO_COLUMNS");
		insertQuery.append(" WHERE  ");
		insertQuery.append(" DO_COLUMN_ID = ?");
		query = session.createSQLQuery(insertQuery.toString());
		// Binding order: the 20 shared SET values at positions 0 to 19, IS_SYSTEM_GENERATED at 20,
		// and the DO_COLUMN_ID for the WHERE clause at 21.
		query.setString(i, dataObjectColumnEO.getGUID());
		query.setInteger(++i, dataObjectColumnEO.getDataObjectId());
		query.setString(++i, dataObjectColumnEO.getColumnMode());
		query.setString(++i, dataObjectColumnEO.getNativeColumnName());
		query.setString(++i, dataObjectColumnEO.getDisplayName());
		query.setString(++i, dataObjectColumnEO.getColumnDescription());
		query.setString(++i, dataObjectColumnEO.getNativeDataType());
		query.setString(++i, dataObjectColumnEO.getDataType());
		query.setLong(++i, dataObjectColumnEO.getPrecision());
		query.setLong(++i, dataObjectColumnEO.getScale());
		query.setString(++i, dataObjectColumnEO.getIsPrimary());
		query.setString(++i, dataObjectColumnEO.getIsNullable());
		query.setString(++i, dataObjectColumnEO.getIsCDCSourceColumn());
		query.setString(++i, dataObjectColumnEO.getDataLength());
		query.setString(++i, dataObjectColumnEO.getExtractColumnName());
		query.setLong(++i, dataObjectColumnEO.getCreatedBy());
		// CREATED_ON is set to the current time on every update as well, not only on insert.
		query.setLong(++i, DateUtilities.getCurrentTimeAsUTC());
		query.setLong(++i, dataObjectColumnEO.getLastModifiedBy());
		query.setLong(++i, DateUtilities.getCurrentTimeAsUTC());
		query.setLong(++i, dataObjectColumnEO.getFieldId());
		query.setString(++i, dataObjectColumnEO.getIsSystemGenerated());
		query.setInteger(++i, dataObjectColumnEO.getDoColumnId());
		query.executeUpdate();
		session.flush();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateDataObjectColumns", exception.getMessage(), exception);
		}
		// The EO's id is returned whatever the update count, so an update that matched no row is
		// not reported.
		return dataObjectColumnEO.getDoColumnId();
		
	}
	
	
	/**
	 * 
	 * @param  String
	 * @return  StringBuffer
	 * @throws AppException
	 */
	
	
	private StringBuffer  updateDataObjectColumns(String tableName) throws AppException{
		// Builds "UPDATE table SET ..." with 20 shared assignments plus one for the table, and no
		// WHERE clause; each caller appends its own key condition.
		StringBuffer updateQuery = null;
		try {
			updateQuery = new StringBuffer();
			updateQuery.append("  UPDATE ");
			updateQuery.append(new StringBuilder("  ").append(tableName).append("  ").toString());
			updateQuery.append("  SET ");
			updateQuery.append(" GUID = ? , DATA_OBJECT_ID = ? , COLUMN_MODE = ?, ");
			updateQuery.append(" NATIVE_COLUMN_NAME = ?, DISPLAY_NAME = ?, COLUMN_DESCRIPTION = ?,  ");
			updateQuery.append(" NATIVE_DATA_TYPE = ?, DATA_TYPE = ?, PRECISION = ?, SCALE = ?,  ");
			updateQuery.append(" IS_PRIMARY_KEY = ?, IS_NULLABLE = ?, IS_CDC_SOURCE_COLUMN = ?,  ");
			updateQuery.append(" DATA_LENGTH = ?, EXTRACT_COLUMN_NAME = ?, CREATED_BY = ?,    ");
			updateQuery.append(" CREATED_ON = ?, LAST_MODIFIED_BY = ?, LAST_MODIFIED_ON = ?, ");
			updateQuery.append(" FIELD_ID = ?,  ");
		// XTR_DO_COLUMNS adds IS_SYSTEM_GENERATED, while XTR_DO_SRC_COLUMNS adds DO_COLUMN_ID,
		// which its caller binds from the EO's column id.
		if(tableName != null && !tableName.equals("") && tableName.equals("XTR_DO_COLUMNS")){
			updateQuery.append("  IS_SYSTEM_GENERATED = ? ");
		}else if(tableName != null && !tableName.equals("") && tableName.equals("XTR_DO_SRC_COLUMNS")){
			updateQuery.append(" DO_COLUMN_ID = ? ");
		}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateDataObjectColumns", exception.getMessage(), exception);
		}
		return updateQuery;
	}
	
	/**
	 * 
	 * @param  Session,DataObjectSourceColumnEO
	 * @return  DataObjectSourceColumnEO
	 * @throws AppException
	 */
	
	public DataObjectSourceColumnEO  saveDataObjectSourceColumns(Session  session,DataObjectSourceColumnEO  dataObjectSourceColumnEO) throws AppException{
		// Inserts one source column row linked to an existing data object column and writes the
		// new id back onto the EO, which is then returned.
		StringBuffer insertQuery = null;
		Query query = null;
		int i=0;
		int result = 0;
		AppExtractUtil  appExtractUtil = null;
		int dataObjectSourceColumnId = 0;
		try {
		insertQuery =  new StringBuffer();
		appExtractUtil = new AppExtractUtil();
		// The DO_SRC_COLUMN_ID sequence gives the new row's id, while the DO_COLUMN_ID slot below
		// takes the EO's existing column id to link the two rows.
		dataObjectSourceColumnId  = appExtractUtil.getSequence(session, "DO_SRC_COLUMN_ID");
		insertQuery = formDataObjectColumnsQuery("XTR_DO_SRC_COLUMNS");
		insertQuery.append(" VALUES ");
		insertQuery.append(" ( ");
		insertQuery.append(" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		insertQuery.append(" ?, ?, ?, ?, ?, ?, ?, ? ");
		insertQuery.append(" ) ");
		query = session.createSQLQuery(insertQuery.toString());
		query.setString(i, dataObjectSourceColumnEO.getGUID() );
		// Position 1 is DO_COLUMN_ID in the shared column list, so the source row points at its
		// data object column.
		query.setInteger(++i, dataObjectSourceColumnEO.getDoColumnId() );	
		query.setInteger(++i, dataObjectSourceColumnEO.getDataObjectId() );
		query.setString(++i, dataObjectSourceColumnEO.getColumnMode() );
		query.setString(++i, dataObjectSourceColumnEO.getNativeColumnName() );
		query.setString(++i, dataObjectSourceColumnEO.getDisplayName() );
		query.setString(++i, dataObjectSourceColumnEO.getColumnDescription() );
		query.setString(++i, dataObjectSourceColumnEO.getNativeDataType() );
		query.setString(++i, dataObjectSourceColumnEO.getDataType() );
		query.setLong(++i, dataObjectSourceColumnEO.getPrecision() );
		query.setLong(++i, dataObjectSourceColumnEO.getScale() );
		query.setString(++i, dataObjectSourceColumnEO.getIsPrimary() );
		query.setString(++i, dataObjectSourceColumnEO.getIsNullable() );
		query.setString(++i, dataObjectSourceColumnEO.getIsCDCSourceColumn() );
		query.setString(++i, dataObjectSourceColumnEO.getDataLength() );
		query.setString(++i, dataObjectSourceColumnEO.getExtractColumnName() );
		query.setLong(++i, dataObjectSourceColumnEO.getCreatedBy() );
		query.setLong(++i, DateUtilities.getCurrentTimeAsUTC() );
		query.setLong(++i, dataObjectSourceColumnEO.getLastModifiedBy() );
		query.setLong(++i, DateUtilities.getCurrentTimeAsUTC() );
		query.setLong(++i, dataObjectSourceColumnEO.getFieldId() );
		// Position 21 matches DO_SRC_COLUMN_ID, the last column formDataObjectColumnsQuery adds
		// for XTR_DO_SRC_COLUMNS.
		query.setInteger(++i, dataObjectSourceColumnId );
		result = query.executeUpdate();
		// The EO gets the sequence id only when a row was written and 0 otherwise, so callers can
		// read the outcome from the returned object.
		if(result <= 0){
		dataObjectSourceColumnEO.setDoSrcColumnId(0);
		}else {
		dataObjectSourceColumnEO.setDoSrcColumnId(dataObjectSourceColumnId);
		}
		session.flush();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "saveDataObjectColumns", exception.getMessage(), exception);
		}
		return dataObjectSourceColumnEO;
		}
	
	/**
	 * 
	 * @param  Session,DataObjectSourceColumnEO
	 * @return  DataObjectSourceColumnEO
	 * @throws AppException
	 */
	
	
	public DataObjectSourceColumnEO updateDataObjectSourceColumns(Session  session,DataObjectSourceColumnEO  dataObjectSourceColumnEO) throws AppException{
		// Overwrites every column of the XTR_DO_SRC_COLUMNS row with the EO's DO_SRC_COLUMN_ID and
		// returns the same EO unchanged.
		StringBuffer insertQuery = null;
		Query query = null;
		int i=0;
		try {	
		insertQuery =  new StringBuffer();
		insertQuery =  updateDataObjectColumns("XTR_DO_SRC_COLUMNS");
		insertQuery.append(" WHERE  ");
		insertQuery.append(" DO_SRC_COLUMN_ID = ?");
		query = session.createSQLQuery(insertQuery.toString());
		// Binding order: the 20 shared SET values at positions 0 to 19, DO_COLUMN_ID at 20, and
		// DO_SRC_COLUMN_ID for the WHERE clause at 21.
		query.setString(i, dataObjectSourceColumnEO.getGUID());
		query.setInteger(++i, dataObjectSourceColumnEO.getDataObjectId());
		query.setString(++i, dataObjectSourceColumnEO.getColumnMode());
		query.setString(++i, dataObjectSourceColumnEO.getNativeColumnName());
		query.setString(++i, dataObjectSourceColumnEO.getDisplayName());
		query.setString(++i, dataObjectSourceColumnEO.getColumnDescription());
		query.setString(++i, dataObjectSourceColumnEO.getNativeDataType());
		query.setString(++i, dataObjectSourceColumnEO.getDataType());
		query.setLong(++i, dataObjectSourceColumnEO.getPrecision());
		query.setLong(++i, dataObjectSourceColumnEO.getScale());
		query.setString(++i, dataObjectSourceColumnEO.getIsPrimary());
		query.setString(++i, dataObjectSourceColumnEO.getIsNullable());
		query.setString(++i, dataObjectSourceColumnEO.getIsCDCSourceColumn());
		query.setString(++i, dataObjectSourceColumnEO.getDataLength());
		query.setString(++i, dataObjectSourceColumnEO.getExtractColumnName());
		query.setLong(++i, dataObjectSourceColumnEO.getCreatedBy());
		// CREATED_ON is set to the current time again, just as in updateDataObjectColumns.
		query.setLong(++i, DateUtilities.getCurrentTimeAsUTC());
		query.setLong(++i, dataObjectSourceColumnEO.getLastModifiedBy());
		query.setLong(++i, DateUtilities.getCurrentTimeAsUTC());
		query.setLong(++i, dataObjectSourceColumnEO.getFieldId());
		query.setLong(++i, dataObjectSourceColumnEO.getDoColumnId());
		query.setInteger(++i, dataObjectSourceColumnEO.getDoSrcColumnId());
		query.executeUpdate();
		session.flush();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateDataObjectSourceColumns", exception.getMessage(), exception);
		}
		return dataObjectSourceColumnEO;
		
	}
	
	/**
	 * 
	 * @param Session,int
	 * @return  boolean
	 * @throws AppException
	 */

	public boolean deleteExecutionDetail(Session session, int dataObjectId) throws AppException {
		// Deletes every XTR_DO_EXECUTIONS row for the data object. It returns true whenever the
		// statement runs without error, even when no row matched, and leaves flushing and commit
		// to the caller.
		StringBuffer deleteQuery = null;
		int parameterIndex = 0;
		boolean isRecordDeleted = false;
		SQLQuery sqlQuery = null;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_EXECUTIONS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DATA_OBJECT_ID = ? ");
			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(parameterIndex, dataObjectId);
			sqlQuery.executeUpdate();
			isRecordDeleted = true;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteExecutionDetail", exception.getMessage(), exception);
		}
		return isRecordDeleted;
	}

	/**
	 * 
	 * @param Session, int, String
	 * @return  boolean
	 * @throws AppException
	 */


	public boolean  deleteDataObjectChilds(Session session,int dataObjectId,String tableName) throws AppException{
		// Deletes all rows for the data object from the given table. The name is added to the SQL
		// as text, so it must name a table with a DATA_OBJECT_ID column; the result is true only
		// when at least one row was removed.
		boolean  isColumnDeleted = false;
		int result = 0;
		StringBuffer  deleteQuery = null;
		SQLQuery  sqlQuery = null;
		try {
			deleteQuery =  new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(tableName);
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DATA_OBJECT_ID = ? ");
			sqlQuery = session.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(0, dataObjectId);
			result = sqlQuery.executeUpdate();
			if(result > 0){
				isColumnDeleted = true; 
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteDataObjectColumns", exception.getMessage(), exception);
		} 
		return isColumnDeleted;
	}
	
	/**
	 * 
	 * @param  int,Connection
	 * @return  boolean
	 * @throws AppException
	 */
	
	public boolean  isColumnMappedWithDataExtract(int dataObjectColumnId,Connection connection) throws AppException{
		// Returns true when at least one XTR_DE_COLUMNS row uses the column and the column exists
		// in XTR_DO_COLUMNS. The caller's connection stays open; only the statement and result set
		// are closed.
		boolean  isColumnMapped = false;
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		int i = 0;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" DE.DO_COLUMN_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_COLUMNS DE ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS DOC ");
			selectQuery.append(" ON ");
			selectQuery.append(" DE.DO_COLUMN_ID = DOC.DO_COLUMN_ID ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DOC.DO_COLUMN_ID = ? ");
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setInt(++i, dataObjectColumnId);
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()){
				isColumnMapped = true;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "isDOColumnMapped", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "isDOColumnMapped", exception.getMessage(), exception);
			} 
		}
		return isColumnMapped;
	}
	
	/**
	 * 
	 * @param  int,int,Connection
	 * @return  boolean
	 * @throws AppException
	 */
	
	public boolean  isColumnAvailable(int dataObjectColumnId,int dataObjectId,Connection connection) throws AppException{
		// Returns true when the column is used anywhere in five places, combined by UNION: user
		// input filters, column references, composite reference conditions, data object filter
		// conditions, and extract filter conditions.
		boolean  isColumnMapped = false;
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		int i = 0;
		ResultSet resultSet = null;
		try {
			selectQuery =  new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append("  USRIF.DO_COLUMN_ID AS COLUMN_ID, ");
			// The constant '0' and 0 columns give each UNION branch the same three columns, which
			// the UNION requires; only whether a row exists is used.
			selectQuery.append(" '0' AS COLUMN_ID1, ");
			selectQuery.append(" 0 AS COLUMN_ID2 ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DO_USER_INPUT_FILTERS USRIF ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" DO_COLUMN_ID = ? AND DATA_OBJECT_ID = ? ");
			selectQuery.append(" UNION ");
			selectQuery.append(" SELECT ");
			selectQuery.append(" DOCREF.DO_COLUMN_ID AS COLUMN_ID, ");
			selectQuery.append(" '0' AS COLUMN_ID1, ");
			selectQuery.append(" 0 AS COLUMN_ID2 ");
			selectQuery.append(" FROM XTR_DO_COLUMN_REFERENCES DOCREF ");
			selectQuery.append(" WHERE ( DOCREF.DO_COLUMN_ID = ? ");
			selectQuery.append(" OR DOCREF.REFERRING_DO_COLUMN_ID = ? ) ");
			selectQuery.append(" AND DOCREF.DATA_OBJECT_ID = ? ");
			selectQuery.append(" UNION ");
			selectQuery.append(" SELECT ");
			selectQuery.append("  DOCON.SOURCE_DO_COLUMN_ID AS COLUMN_ID, ");
			selectQuery.append(" '0' AS COLUMN_ID1, ");
			selectQuery.append(" DOCON.TARGET_DO_COLUMN_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DO_COMPOSITE_REF_CONDNS DOCON ");
			selectQuery.append("  INNER JOIN ");
			selectQuery.append(" XTR_DO_COMPOSITE_REFERENCES DOCOMP   ");
			selectQuery.append(" ON DOCOMP.DO_COMPOSITE_REFERENCE_ID = DOCON.DO_COMPOSITE_REFERENCE_ID ");
			selectQuery.append("  WHERE ");
			selectQuery.append(" ( DOCON.SOURCE_DO_COLUMN_ID = ? OR DOCON.TARGET_DO_COLUMN_ID = ? ) ");
			selectQuery.append(" AND  DOCOMP.DATA_OBJECT_ID = ? ");
			selectQuery.append(" UNION ");
			selectQuery.append(" SELECT ");
			selectQuery.append(" DOFCON.SOURCE_DO_COLUMN_ID AS COLUMN_ID, ");
			selectQuery.append(" DOFCON.TARGET_COLUMN_VALUE AS COLUMN_ID1, ");
			selectQuery.append(" 0 AS COLUMN_ID2 ");
			selectQuery.append(" FROM XTR_DO_FILTER_CONDITIONS DOFCON  ");
			selectQuery.append("  INNER JOIN    ");
			selectQuery.append(" XTR_DO_FILTERS DOFIL ");
			selectQuery.append(" ON DOFCON.DO_FILTER_ID = DOFIL.DO_FILTER_ID ");
			selectQuery.append(" WHERE  ");
			selectQuery.append(" DOFCON.SOURCE_DO_COLUMN_ID = ? ");
			selectQuery.append("  AND  ");
			selectQuery.append(" DOFIL.DATA_OBJECT_ID = ? ");
			selectQuery.append(" UNION ");
			selectQuery.append("  SELECT ");
			selectQuery.append(" DEFCON.SOURCE_DO_COLUMN_ID AS COLUMN_ID,  ");
			selectQuery.append("  '0'   AS COLUMN_ID1, ");
			selectQuery.append("  DEFCON.TARGET_DO_COLUMN_ID      AS COLUMN_ID2 ");
			selectQuery.append("  FROM XTR_DE_FILTER_CONDITIONS DEFCON ");
			selectQuery.append("  INNER JOIN XTR_DE_FILTERS DEFIL ");
			selectQuery.append("  ON DEFCON.DE_FILTER_ID             = DEFIL.DE_FILTER_ID ");
			selectQuery.append("  WHERE  (DEFCON.SOURCE_DO_COLUMN_ID = ? ");
			selectQuery.append("  OR DEFCON.TARGET_DO_COLUMN_ID      = ?) ");
			selectQuery.append("   AND  ");
			// The last branch has no data object condition and leaves out conditions whose source
			// or target column id is 0.
			selectQuery.append("  DEFCON.SOURCE_DO_COLUMN_ID != 0 AND DEFCON.TARGET_DO_COLUMN_ID  != 0 ");
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			// Twelve parameters, bound branch by branch: column and data object; column, column
			// and data object; column, column and data object; column and data object; column and
			// column. That is 2 + 3 + 3 + 2 + 2 = 12.
			preparedStatement.setInt(++i, dataObjectColumnId);
			preparedStatement.setInt(++i,dataObjectId);
			preparedStatement.setInt(++i, dataObjectColumnId);
			preparedStatement.setInt(++i, dataObjectColumnId);
			preparedStatement.setInt(++i,dataObjectId);
			preparedStatement.setInt(++i, dataObjectColumnId);
			preparedStatement.setInt(++i, dataObjectColumnId);
			preparedStatement.setInt(++i, dataObjectId);
			preparedStatement.setInt(++i, dataObjectColumnId);
			preparedStatement.setInt(++i, dataObjectId);
			preparedStatement.setInt(++i, dataObjectColumnId);
			preparedStatement.setInt(++i, dataObjectColumnId);
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()){
				isColumnMapped = true;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "isColumnAvailable", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "isColumnAvailable", exception.getMessage(), exception);
			} 
		}
		return isColumnMapped;
	}
	
	/**
	 * 
	 * @param  int,connection
	 * @return  String
	 * @throws AppException
	 */
	
	public String fetchExtractName(int dataObjectColumnId,Connection connection) throws AppException{
		// Returns the display name of one extract that uses the column, or null when none does.
		// With no ORDER BY, the database decides which row comes first when several extracts
		// match.
		String extractName = null;
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		int i = 0;
		ResultSet resultSet = null;
		try {
		selectQuery = new StringBuffer();
		selectQuery.append(" SELECT ");
		selectQuery.append(" EXT.DISPLAY_NAME ");
		selectQuery.append(" FROM ");
		selectQuery.append(" XTR_EXTRACTS EXT ");
		selectQuery.append(" WHERE ");
		selectQuery.append(" EXT.EXTRACT_ID ");
		selectQuery.append(" IN  ");
		selectQuery.append(" ( SELECT ");
		selectQuery.append(" DECOLS.EXTRACT_ID ");
		selectQuery.append(" FROM ");
		selectQuery.append(" XTR_DE_COLUMNS DECOLS");
		selectQuery.append(" WHERE ");
		selectQuery.append(" DECOLS.DO_COLUMN_ID = ? )");
		preparedStatement = connection.prepareStatement(selectQuery.toString());
		preparedStatement.setInt(++i, dataObjectColumnId);
		resultSet = preparedStatement.executeQuery();
		if(resultSet.next()){
			extractName = resultSet.getString("DISPLAY_NAME");
		}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchExtractName", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchExtractName", exception.getMessage(), exception);
			} 
		}
		return extractName;
		 
	}
	
	/**
	 * 
	 * @param  int,Session
	 * @return  StringBuffer
	 * @throws AppException
	 */
	
	
	public StringBuffer fetchMappedDetails(int dataObjectId,Session session) throws AppException{
		// Builds a text list of every extract and column pair mapped for the data object through
		// the Hibernate session. Each row adds an entry like "<br/>1.EXTRACT - Sales , COLUMN -
		// Amount", and the buffer stays empty when nothing is mapped.
		StringBuffer selectQuery = null;
		int i=0;
		ResultSet resultSet = null;
		int slNo = 0;
		SQLQuery  sqlQuery = null;
		StringBuffer stringBuffer = null;
		List<Object[]> object = null;
		try {
			stringBuffer = new StringBuffer();
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" EXT.DISPLAY_NAME AS \"EXTRACT_DISPLAY_NAME\", ");
			selectQuery.append(" DOCOLS.DISPLAY_NAME AS \"DO_COLUMN_DISPLAY_NAME\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_EXTRACTS EXT ");
			selectQuery.append(" INNER JOIN  ");
			selectQuery.append(" XTR_DE_COLUMNS DECOLS ");
			selectQuery.append(" ON EXT.EXTRACT_ID = DECOLS.EXTRACT_ID ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS DOCOLS ");
			selectQuery.append(" ON ");
			selectQuery.append(" DOCOLS.DO_COLUMN_ID = DECOLS.DO_COLUMN_ID ");
			selectQuery.append(" INNER JOIN  ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" ON XTRDO.DATA_OBJECT_ID    = DOCOLS.DATA_OBJECT_ID ");
			selectQuery.append(" WHERE  ");
			selectQuery.append(" XTRDO.DATA_OBJECT_ID = ? ");
			sqlQuery =  session.createSQLQuery(selectQuery.toString());
			// i++ passes the old value, so the data object id binds at zero-based position 0 and i
			// becomes 1.
			sqlQuery.setParameter(i++, dataObjectId);
			object = sqlQuery.list();
			for (Iterator iterator = object.iterator(); iterator.hasNext();) {
				// Each row is an Object[] in SELECT order: the extract display name first, then
				// the column display name.
				Object[] objects = (Object[]) iterator.next();
				stringBuffer.append(new StringBuilder("<br/>").append(++slNo).append(".").append("EXTRACT").append(" - ").append(objects[0]).append(" , ").append("COLUMN").append(" - ").append(objects[1]).toString());
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchMappedDetails", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, null, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchMappedDetails", exception.getMessage(), exception);
			} 
		}
		return stringBuffer;
		 
	}
	
	/**
	 * 
	 * @param int,int
	 * @return  Map<Integer, String>
	 * @throws AppException
	 */
	
	
	public Map<Integer, String>   fetchmappedColumns(int dataObjectId,int organizationId) throws AppException{
		// Maps each mapped column id of the data object to an extract display name. It opens its
		// own connection for the organization and closes it in finally.
		Connection connection = null;
		int  i = 0;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<Integer, String>  columnMap = null;
		StringBuffer selectQuery = null;
		try {
			columnMap = new HashMap<Integer, String>();
			connection = DatabaseUtilities.getDBConnection(organizationId);
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" DECOLS.DO_COLUMN_ID, ");
			selectQuery.append(" EXT.DISPLAY_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_EXTRACTS EXT ");
			selectQuery.append(" INNER JOIN  ");
			selectQuery.append(" XTR_DE_COLUMNS DECOLS ");
			selectQuery.append(" ON EXT.EXTRACT_ID = DECOLS.EXTRACT_ID ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS DOCOLS ");
			selectQuery.append(" ON ");
			selectQuery.append(" DOCOLS.DO_COLUMN_ID = DECOLS.DO_COLUMN_ID ");
			selectQuery.append(" INNER JOIN  ");
			selectQuery.append(" XTR_DATA_OBJECTS XTRDO ");
			selectQuery.append(" ON XTRDO.DATA_OBJECT_ID    = DOCOLS.DATA_OBJECT_ID ");
			selectQuery.append(" WHERE  ");
			selectQuery.append(" XTRDO.DATA_OBJECT_ID = ? ");
			preparedStatement =  connection.prepareStatement(selectQuery.toString());
			preparedStatement.setInt(++i, dataObjectId);
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				// The map is keyed by column id, so a column used by several extracts keeps only
				// the name from the last row read.
				columnMap.put(resultSet.getInt("DO_COLUMN_ID"), resultSet.getString("DISPLAY_NAME"));
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchmappedColumns", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "fetchmappedColumns", exception.getMessage(), exception);
			} 
		}
		return columnMap;
	}
	
	/**
	 * 
	 * @param  Session,int
	 * @return  void
	 * @throws AppException
	 */
	
	public void   deleteDoFilterConditions(Session sesion,int doFilterId) throws AppException{
		// The int argument is bound to XTR_DO_FILTERS.DATA_OBJECT_ID in the subquery, so the
		// conditions of every filter of that data object are deleted; the filters themselves are
		// not.
		StringBuffer  deleteQuery  = null;
		SQLQuery   sqlQuery = null;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_FILTER_CONDITIONS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DO_FILTER_ID IN (SELECT  ");
			deleteQuery.append(" DO_FILTER_ID ");
			
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_FILTERS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" XTR_DO_FILTERS.DATA_OBJECT_ID = ? )");
			sqlQuery = sesion.createSQLQuery(deleteQuery.toString());
			sqlQuery.setParameter(0, doFilterId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteDoFilterConditions", exception.getMessage(), exception);
		} 
	}
	
	/**
	 * 
	 * @param  Session,int
	 * @return  void
	 * @throws AppException
	 */
	
	
	public void   deleteDoCompositeReferences(Session sesion,int doFilterId) throws AppException{
		// The int argument is bound to DATA_OBJECT_ID in the subquery, so every condition of the
		// data object's composite references is removed; the XTR_DO_COMPOSITE_REFERENCES rows
		// stay.
		StringBuffer  deleteQuery  = null;
		Query   query = null;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_COMPOSITE_REF_CONDNS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DO_COMPOSITE_REFERENCE_ID IN (SELECT  ");
			deleteQuery.append(" DO_COMPOSITE_REFERENCE_ID ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_COMPOSITE_REFERENCES ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" XTR_DO_COMPOSITE_REFERENCES.DATA_OBJECT_ID = ? )");
			query = sesion.createSQLQuery(deleteQuery.toString());
			query.setParameter(0, doFilterId);
			query.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteDoCompositeReferences", exception.getMessage(), exception);
		} 
	}
	
	/**
	 * 
	 * @param  String, Connection, String
	 * @return  boolean
	 * @throws AppException
	 */
	
	
	
	public boolean isTableAvailable(String tableName,Connection connection,String endPointName) throws AppException{
		// Checks whether a table, synonym or view with the given name exists on the connection,
		// folding the name's case by endpoint before the search.
		boolean isTableAvailable = false;
		String dynamicTableName = null;
		String userName = null;
		String[] types = null;
		DatabaseMetaData databaseMetaData = null;
		ResultSet resultSet = null;
		try {
			types = new String[3];
			databaseMetaData = connection.getMetaData();
			types[0] = "TABLE";
			types[1] = "SYNONYM";
			types[2] = "VIEW";
			// Oracle endpoints uppercase the name and search only the login user's schema. All
			// others lowercase it and pass a null schema, which matches any schema: "Orders" is
			// searched as ORDERS on Oracle and as orders elsewhere.
			if(endPointName.equalsIgnoreCase("ORACLE") || endPointName.equalsIgnoreCase("ORACLE_EBS")){
			tableName  =  tableName.toUpperCase();
			userName = databaseMetaData.getUserName();
			}else {
			tableName =  tableName.toLowerCase();
			}
			// getTables treats the name as a pattern, so _ or % in it can match other tables; the
			// loop below accepts only an exact name match.
			resultSet = databaseMetaData.getTables(connection.getCatalog(), userName, tableName, types);
			while(resultSet.next()){
			// Column 3 of the getTables result is TABLE_NAME; the first exact match stops the
			// loop.
			dynamicTableName = resultSet.getString(3);
			isTableAvailable = (dynamicTableName != null) && (!dynamicTableName.equals("")) && (tableName.equals(dynamicTableName)) ? true:false;
			if(isTableAvailable){
				break;
			}
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "isTableAvailable", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null,null,resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "isTableAvailable", exception.getMessage(), exception);
			} 
		}
		return isTableAvailable;
	}
	
	/**
	 * 
	 * @param connection , String
	 * @return void
	 * @throws AppException
	 */
	
	
	public  void  createOrAlterDynamicTable(Connection  connection,String  createQuery) throws AppException,BusinessException{
		// Runs the caller's DDL text exactly as given. Any failure becomes a BusinessException
		// with code APP4_0037, and only the statement is closed, leaving the connection to the
		// caller.
		PreparedStatement preparedStatement  =  null;
		try {
			preparedStatement = connection.prepareStatement(createQuery);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			BusinessException businessException = null;
			ExtractBusinessExceptionUtil  extractBusinessExceptionUtil = null;
			extractBusinessExceptionUtil = new ExtractBusinessExceptionUtil();
			businessException =  extractBusinessExceptionUtil.formBusinessException("APP4_0037",exception.getMessage());
			throw businessException;
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "createOrAlterDynamicTable", exception.getMessage(), exception);
			} 
		}
	}
	
	/**
	 * 
	 * @param connection , String
	 * @return void
	 * @throws AppException
	 */
	
	public void  dropStagingTable(Connection  connection,String sourceName) throws AppException{
		StringBuffer  dropQuery = null;
		PreparedStatement preparedStatement = null;
		try {
			dropQuery = new StringBuffer();
			dropQuery.append(" DROP ");
			dropQuery.append(" TABLE ");
			// The table name goes through formIdentifier, so a name with spaces or quote
			// characters is quoted instead of being split into SQL tokens.
			dropQuery.append(formIdentifier(connection, sourceName));
			preparedStatement = connection.prepareStatement(dropQuery.toString());
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "dropStagingTable", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "dropStagingTable", exception.getMessage(), exception);
			} 
		}
	}
	
	/**
	 * 
	 * @param session , int
	 * @return void
	 * @throws AppException
	 */
	
	
	public void deleteUnSelectedColumns(Session session,int columnId) throws AppException{
		// Deletes the single XTR_DO_COLUMNS row with this id in the caller's session, without
		// flushing.
		StringBuffer  deleteQuery = null;
		Query  query = null;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE  ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" XTR_DO_COLUMNS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" DO_COLUMN_ID = ? ");
			query = session.createSQLQuery(deleteQuery.toString());
			query.setParameter(0, columnId);
			query.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteUnSelectedColumns", exception.getMessage(), exception);
		}
	}
	
	/**
	 * 
	 * @param session , int, String
	 * @return void
	 * @throws AppException
	 */
	
	
	public void deleteColumns(Session session,int columnId,String insertQuery) throws AppException{
		// Runs the caller's SQL text, whatever statement it holds, binding columnId as the only
		// parameter at zero-based position 0.
		Query  query = null;
		try {
			query = session.createSQLQuery(insertQuery);
			query.setParameter(0, columnId);
			query.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteColumns", exception.getMessage(), exception);
		}
	}
	
	/**
	 * 
	 * @param dynamicTableName , Connection
	 * @return Map<String,String>
	 * @throws AppException
	 */
	
	
	public  Map<String,String> isTableColumnAvailable(String dynamicTableName,Connection dataMartConnection) throws AppException{
		    // Returns the table's column names as a map whose keys and values are both the name,
		    // for use as a lookup set. Names keep the case the driver reports, and the zero-row
		    // query reads only metadata.
		    PreparedStatement ps = null;
		    ResultSet   rs = null;
		    Map<String,String> columnName = null;
		    int columnCount=0;
		    try {	
				ps =  dataMartConnection.prepareStatement(new StringBuilder(" SELECT * FROM ").append(formIdentifier(dataMartConnection, dynamicTableName)).append(" WHERE 1=2 ").toString());
				rs = ps.executeQuery();
				columnCount = rs.getMetaData().getColumnCount();
				columnName  = new HashMap<String,String>();
				for(int i=1; i<=columnCount; i++){
					columnName.put(rs.getMetaData().getColumnName(i), rs.getMetaData().getColumnName(i));
				}
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "isTableColumnAvailable", exception.getMessage(), exception);
			} finally {
				try {
					DatabaseUtilities.close(null, ps, rs);
				} catch (Exception exception) {
					throw new AppException(getClass().getName(), "isTableColumnAvailable", exception.getMessage(), exception);
				}
			}
			return columnName;
	}
	
	/**
	 * 
	 * @param session , String,String,String
	 * @return void
	 * @throws AppException
	 */
	
	public  void deleteColumns(Session session,String columnId,String tableName,String columnIdName) throws AppException{
		    // Hands the deletion to AppExtractUtil.deleteColumns with the same arguments and wraps
		    // any failure with this method's name.
		    AppExtractUtil  appExtractUtil = null;
			try {
				appExtractUtil = new AppExtractUtil();
				appExtractUtil.deleteColumns(session,columnId,tableName,columnIdName);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "deleteColumns", exception.getMessage(), exception);
			}
		}
}
