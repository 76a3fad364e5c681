/*
 * Runs a data object extract whose source is one or more files fetched over FTP or SFTP. sync
 * creates a per-execution logger, then fetchDataObjectSourceDefinitionVO loads the data object,
 * its filter, the FTP source definition and the source column list into instance fields, which
 * executeFTPExtract and the helpers read afterwards, so sync has to drive the other steps.
 * executeFTPExtract parses the files into a result set. When an active filter exists, it clears
 * and refills a temporary table in a data mart, then returns a filtered select on that table in
 * place of the file rows. Each run overwrites the instance fields, so concurrent runs on one
 * instance would mix their state.
 */
package com.evravan.appextract.ftpextract.business;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.dao.DataExtractPortationDAO;
import com.evravan.appextract.dataobject.business.DataObjectBinary;
import com.evravan.appextract.dataobject.business.DataObjectColumnValidation;
import com.evravan.appextract.dataobject.business.DataObjectCompiler;
import com.evravan.appextract.dataobject.business.DataObjectFilter;
import com.evravan.appextract.dataobject.business.DataObjectJDBCResultSet;
import com.evravan.appextract.dataobject.business.DataObjectJDBCResultSetMetaData;
import com.evravan.appextract.dataobject.contract.DataObjectBinaryContract;
import com.evravan.appextract.dataobject.contract.DataObjectExecutorContract;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appextract.dataobject.vo.DataObjectFilterVO;
import com.evravan.appextract.dataobject.vo.DataObjectSyncVO;
import com.evravan.appextract.dataobject.vo.DataObjectVO;
import com.evravan.appextract.ftpextract.util.FTPUtil;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectFlatFileColumnVO;
import com.evravan.appextract.ftpextract.vo.FTPDataObjectSourceDefinitionVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.ftp.Client;
import com.evravan.base.ftp.FileProtocol;
import com.evravan.core.dao.AppConnectionDAO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Class for Data Object operation
 * 
 * FTP data extract using staging table
 * 
 *
 */
public final class FTPDataObjectExecutor implements DataObjectExecutorContract {

	/**
	 * Holds the file layout and temporary table details; fetchDataObjectSourceDefinitionVO
	 * attaches the source column list to it after loading.
	 */
	private FTPDataObjectSourceDefinitionVO ftpDataObjectSourceDefinitionVO;
	private DataObjectVO dataObjectVO;
	/**
	 * When null, without a positive id or not active, the file rows are returned as parsed and no
	 * temporary table is touched.
	 */
	private DataObjectFilterVO dataObjectFilterVO;
	/**
	 * Assigned in sync; the public helpers write to it, so they rely on sync having set it first.
	 */
	private AppLogger ftpDataObjectLogger = null;

	@Override
	public AppResultSet sync(DataObjectSyncVO dataObjectSyncVO) throws AppException, BusinessException {
		AppResultSet appResultSet = null;
		try {
			// The log name joins org and execution ids, for example org 7 and execution 42 give
			// XTR_DO_DEVELOPER_LOG_7_42.
			ftpDataObjectLogger = AppLoggerFactory.getLogger(dataObjectSyncVO.getOrgId(),
					dataObjectSyncVO.getLoggedUserId(),
					new StringBuilder("XTR_DO_DEVELOPER_LOG_").append(dataObjectSyncVO.getOrgId()).append("_")
							.append(dataObjectSyncVO.getDoExecutionId()).toString(),
					null);
			ftpDataObjectLogger.writeLine(" FTP Data Object execution process started ");
			// Has to run before executeFTPExtract, which reads dataObjectVO, dataObjectFilterVO
			// and the source definition from the fields set here.
			fetchDataObjectSourceDefinitionVO(dataObjectSyncVO.getDataObjectId(), dataObjectSyncVO.getOrgId());
			appResultSet = executeFTPExtract(dataObjectSyncVO.getDataSyncMode(), dataObjectSyncVO.getOrgId(),
					dataObjectSyncVO.getDoExecutionId());
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Business and app exceptions pass through unchanged above; any other exception is
			// wrapped and labelled with the method name execute.
			throw new AppException("FTPDataObjectExecutor", "execute", exception.getMessage(), exception);
		}
		return appResultSet;
	}

	/**
	 * Fetch data objejct source definition value object
	 * 
	 * @param dataObjectId
	 * @param orgId
	 * @throws AppException
	 */
	private void fetchDataObjectSourceDefinitionVO(int dataObjectId, int orgId) throws AppException {
		Session session = null;
		DataObjectBinaryContract dataObjectBinaryContract = null;
		Map<String, Object> dataObject = null;
		List<DataObjectColumnVO> dataObjectColumnVOList = null;
		try {
			// The session is opened per organisation, so the data object is looked up in that
			// organisation's store.
			session = HibernateUtils.getHibernateSession(orgId);
			dataObjectBinaryContract = new DataObjectBinary();
			dataObject = dataObjectBinaryContract.getDataObject(session, dataObjectId);
			// If nothing is found, the fields keep whatever they held before, which is null on a
			// fresh instance.
			if (dataObject != null) {
				dataObjectVO = (DataObjectVO) dataObject.get("DO_VO");
				dataObjectFilterVO = (DataObjectFilterVO) dataObject.get("DO_FILTER_VO");
				ftpDataObjectSourceDefinitionVO = (FTPDataObjectSourceDefinitionVO) dataObject
						.get("FTP_DO_SOURCE_DEFINITION_VO");
				dataObjectColumnVOList = (List<DataObjectColumnVO>) dataObject.get("DO_SOURCE_COLUMN_VO_LIST");
				// The column list is stored on the source definition so the insert and the select
				// on the temporary table use one ordered list.
				ftpDataObjectSourceDefinitionVO.setDataObjectColumnVOList(dataObjectColumnVOList);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectExecutor", "fetchDataObjectSourceDefinitionVO", exception.getMessage(),
					exception);
		} finally {
			// The session is closed on success and on failure; an exception thrown while closing
			// replaces any exception already leaving the try block.
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException("FTPDataObjectExecutor", "fetchDataObjectSourceDefinitionVO",
						exception.getMessage(), exception);
			}
		}

	}

	/**
	 * Execute FTP data extract
	 * 
	 * @param dataSyncMode
	 * @param orgId
	 * @param executionId
	 * @return AppResultSet
	 * @throws AppException
	 * @throws BusinessException
	 */
	private AppResultSet executeFTPExtract(String dataSyncMode, int orgId, int executionId)
			throws AppException, BusinessException {
		boolean isTableAvailable = false;
		String fileProtocolType = "";
		String insertQuery = "";
		String dynamicTableName = "";
		String dataMartEndPointName = "";
		Connection dataMartConnection = null;
		FTPConnectionVO ftpConnectionVO = null;
		FTPUtil ftpUtil = null;
		AppResultSet appResultSet = null;
		DataObjectCompiler dataObjectCompiler = null;
		AppConnectionDAO appConnectionDAO = null;
		DataExtractPortationDAO dataExtractPortationDAO = null;
		try {
			ftpUtil = new FTPUtil();
			// Connection details are looked up by the data object's connection id, org and
			// endpoint name.
			ftpConnectionVO = (FTPConnectionVO) ftpUtil.getFtpConnectionDetail(dataObjectVO.getAppConnectionId(),
					dataObjectVO.getOrgId(), dataObjectVO.getEndpointName());
			ftpDataObjectLogger.writeLine(" FTP Connection has been established");
			fileProtocolType = ftpConnectionVO.getFileProtocol();
			ftpDataObjectLogger.writeLine(new StringBuilder(" Type of File Protocol ").append(fileProtocolType).toString());
			// Only FTP and SFTP, in any letter case, are handled; any other protocol skips all
			// work and the method returns null.
			if (FileProtocol.FTP.toString().equalsIgnoreCase(fileProtocolType)
					|| FileProtocol.SFTP.toString().equalsIgnoreCase(fileProtocolType)) {
				appResultSet = getAppResultSetFromFileProtocol(ftpConnectionVO);
				// An active filter is one with a positive id and an isActive flag of Y in any
				// case; only then is the temporary table used.
				if (this.dataObjectFilterVO != null && this.dataObjectFilterVO.getDoFilterId() > 0
						&& this.dataObjectFilterVO.getIsActive().equalsIgnoreCase("Y")) {
					dynamicTableName = this.ftpDataObjectSourceDefinitionVO.getTemporaryTableName();
					ftpDataObjectLogger
							.writeLine(new StringBuilder(" Dynamic Table Name has been created ").append(dynamicTableName).toString());
					// The data mart is the one named on the FTP connection, reached through the
					// data object's connection id.
					dataMartConnection = ftpUtil.getDataMartConnection(this.dataObjectVO.getAppConnectionId(),
							ftpConnectionVO.getDataMartId(), this.ftpDataObjectSourceDefinitionVO.getOrgId());
					appConnectionDAO = new AppConnectionDAO();
					dataMartEndPointName = appConnectionDAO.fetchEndpointName(ftpConnectionVO.getDataMartId(),
							this.ftpDataObjectSourceDefinitionVO.getOrgId());
					ftpDataObjectLogger.writeLine(new StringBuilder(" Data Mart end point name ").append(dataMartEndPointName).toString());
					dataExtractPortationDAO = new DataExtractPortationDAO();
					dataObjectCompiler = new DataObjectCompiler();
					dataObjectCompiler.setDataMartEndpointName(dataMartEndPointName);
					// The rows of an earlier run are cleared before this run's rows go in: the select
					// below is read by the caller after this method returns.
					isTableAvailable = dataExtractPortationDAO.isTableAvailable(dataMartConnection, dynamicTableName,
							dataMartEndPointName);
					if (isTableAvailable != false) {
						truncTempTable(dynamicTableName, dataMartConnection);
					}
					// The stored insert query must have one placeholder per source column, in the
					// order of the column list, because insertIntoTemporaryTable binds values by
					// that order.
					insertQuery = this.ftpDataObjectSourceDefinitionVO.getTemporaryTableInsertQuery();
					ftpDataObjectLogger.writeLine(new StringBuilder(" Temporary Table Insert Query ").append(insertQuery).toString());
					insertIntoTemporaryTable(dataMartConnection, appResultSet, insertQuery,
							this.ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList());
					ftpDataObjectLogger.writeLine(new StringBuilder(" Records has been inserted into temporary table ").append(dynamicTableName).toString());
					// The rows from the file are replaced here by a filtered select on the
					// temporary table, which is read through the same data mart connection. The
					// table must already hold the inserted rows at this point.
					// The returned result set still uses the same connection, so its statement and
					// result set are handed to the caller and are not closed here.
					appResultSet = fetchFromTemporaryTable(dataMartConnection, dynamicTableName);
				}
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Other failures are wrapped with the label executeQuery.
			throw new AppException("FTPDataObjectExecutor", "executeQuery", exception.getMessage(), exception);
		}
		return appResultSet;
	}

	/**
	 * Empties the temporary table so rows from an earlier run are not read again by the filtered
	 * select.
	 */
	private void truncTempTable(String dynamicTableName, Connection dataMartConnection) throws AppException {
		StringBuffer truncateQuery = null;
		PreparedStatement preparedStatement = null;
		try {
			truncateQuery = new StringBuffer();
			// A table name cannot be bound as a JDBC parameter, so it is appended to the statement
			// text.
			truncateQuery.append("TRUNCATE TABLE ");
			truncateQuery.append(dynamicTableName);
			preparedStatement = dataMartConnection.prepareStatement(truncateQuery.toString());
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectExecutor", "truncTempTable", exception.getMessage(), exception);
		} finally {
			try {
				if (preparedStatement != null) {
					DatabaseUtilities.close(null, preparedStatement, null);
				}
			} catch (Exception exception) {
				throw new AppException("FTPDataObjectExecutor", "truncTempTable", exception.getMessage(), exception);
			}
		}
	}

	/**
	 * To get the app result from file type
	 * 
	 * @param ftpConnectionVO
	 * @return AppResultSet
	 * @throws AppException ,BusinessException
	 */
	private AppResultSet getAppResultSetFromFileProtocol(FTPConnectionVO ftpConnectionVO) throws AppException,
			BusinessException {
		// Opens a client for the connection, resolves which files to read, then has FTPUtil parse
		// them into one result set using the file type, delimiters, column maps and row options.
		boolean hasFooter = false;
		String fileType = "";
		String readFilesFrom = "";
		FTPUtil ftpUtil = null;
		Client client = null;
		AppResultSet appResultSet = null;
		FTPDataObjectSourceDefinition ftpDataObjectSourceDefinition = null;
		DataObjectColumnValidation dataObjectColumnValidation = null;
		List<String> fileNameList = null;
		HashMap<String, String> dataObjectColumnMap = null;
		LinkedHashMap<String, String> flatFileDataMap = null;
		try {
			ftpUtil = new FTPUtil();
			client = ftpUtil.getFtpClient(ftpConnectionVO);
			// If no source definition is loaded or no client could be made, the method returns
			// null.
			if ( this.ftpDataObjectSourceDefinitionVO != null && client != null) {
				ftpDataObjectSourceDefinition = new FTPDataObjectSourceDefinition();
				// The value returned here is stored back on the definition because
				// getReadFilesFrom is read from it again when the files are parsed.
				readFilesFrom = ftpDataObjectSourceDefinition.setReadFilesFrom(ftpConnectionVO, ftpDataObjectSourceDefinitionVO);
				ftpDataObjectSourceDefinitionVO.setReadFilesFrom(readFilesFrom);
				fileNameList = new ArrayList<String>();
				fileNameList = ftpDataObjectSourceDefinition.getSourceFromFileProtocol(ftpDataObjectSourceDefinitionVO, client);
				ftpDataObjectLogger.writeLine(new StringBuilder(" File Data Byte ").append(fileNameList).toString());
				dataObjectColumnValidation = new DataObjectColumnValidation();
				// Maps each extract column name to its native name, so the parser can name the
				// columns of the rows it reads.
				dataObjectColumnMap = dataObjectColumnValidation.formExtractAndNativeColumnNameMap(
						this.dataObjectVO.getDataObjectId(), this.dataObjectVO.getOrgId());
				if (fileNameList != null) {
					// A non-empty file format means the file type comes from the extension;
					// otherwise the stored file type is used.
					if (this.ftpDataObjectSourceDefinitionVO.getFileFormat() != null
							&& !this.ftpDataObjectSourceDefinitionVO.getFileFormat().equals("")) {
						if (this.ftpDataObjectSourceDefinitionVO.getFileFormat().equalsIgnoreCase("fixedWidth")) {
							flatFileDataMap = new LinkedHashMap<String, String>();
							for (FTPDataObjectFlatFileColumnVO flatFileColumnVO : ftpDataObjectSourceDefinitionVO
									.getFtpDataObjectFlatFileColumnVOList()) {
								// Each fixed-width column becomes start##end, for example a column
								// from position 10 to 19 is stored as 10##19; the LinkedHashMap
								// keeps the column order.
								flatFileDataMap.put(flatFileColumnVO.getColumnName(), new StringBuilder(
										String.valueOf(flatFileColumnVO.getStartPosition())).append("##")
										.append(flatFileColumnVO.getEndPosition()).toString());
							}
						}
						fileType = this.ftpDataObjectSourceDefinitionVO.getExtension();
					} else {
						fileType = this.ftpDataObjectSourceDefinitionVO.getFileType();
					}
					// Only an uppercase Y marks the file as having a footer; any other character
					// leaves hasFooter false.
					if (this.ftpDataObjectSourceDefinitionVO.getDataHasFooter() == 'Y') {
						hasFooter = true;
					}
					// If no file names came back, nothing is parsed and null is returned.
					appResultSet = ftpUtil.getAppResultSet(fileNameList, fileType,
							this.ftpDataObjectSourceDefinitionVO.getDelimitedBy(),
							this.ftpDataObjectSourceDefinitionVO.getEnclosedBy(),
							this.ftpDataObjectSourceDefinitionVO.getReadFilesFrom(),
							this.dataObjectVO.getOrgId(), ftpConnectionVO.getProcessedDirectoryPath(),
							ftpConnectionVO.getUnprocessedDirectoryPath(), client, dataObjectColumnMap,
							flatFileDataMap, this.ftpDataObjectSourceDefinitionVO.getDataFromRowNo(),
							hasFooter);
				}
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectExecutor", "getAppResultSetFromFileProtocol", exception.getMessage(),
					exception);
		}
		return appResultSet;
	}
	
	/**
	 * Insert the records of the given result set into the temporary table in batches
	 * @param dataMartConnection
	 * @param appResultSet
	 * @param insertQuery
	 * @param dataObjectColumnVOList
	 * @throws AppException,BusinessException
	 */
	public void insertIntoTemporaryTable(Connection dataMartConnection, AppResultSet appResultSet, String insertQuery,
			List<DataObjectColumnVO> dataObjectColumnVOList) throws AppException, BusinessException {
		// Reads every row of the given result set and adds it to a JDBC batch, sending a batch
		// each time batchSize rows are queued.
		boolean isInsertQueryAvailable = false;
		int count = 0;
		int batchSize = 500;
		PreparedStatement preparedStatement = null;
		try {
			// A null or empty query leaves the statement unprepared.
			isInsertQueryAvailable = (!(insertQuery == null)) && (!(insertQuery.equals("")));
			ftpDataObjectLogger.writeLine(new StringBuilder(" Is insert query available").append(isInsertQueryAvailable).toString());
			if (isInsertQueryAvailable) {
				preparedStatement = dataMartConnection.prepareStatement(insertQuery);
			}
			while (appResultSet.next()) {
				int parameterIndex = 0;
				// Parameters are numbered from 1 in column list order, and each value is read from
				// the row by its extract column name.
				for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
					parameterIndex++;
					preparedStatement.setObject(parameterIndex,
							appResultSet.getObject(dataObjectColumnVO.getExtractColumnName()));
				}
				preparedStatement.addBatch();
				count++;
				// With 1203 rows, batches are sent after rows 500 and 1000 inside the loop.
				if (count % batchSize == 0) {
					preparedStatement.executeBatch();
				}
			}
			// This sends the last partial batch, the remaining 203 rows in the 1203 example; with
			// no rows, or an exact multiple of 500, nothing is left to send.
			if (count != 0 && count % batchSize != 0) {
				preparedStatement.executeBatch();
			}
			ftpDataObjectLogger.writeLine(new StringBuilder(" Total Count of Records inserted in temporary table").append(count).toString());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Other failures roll back uncommitted work on the data mart connection; if the
			// rollback itself fails, that failure is reported instead.
			if (dataMartConnection != null) {
				try {
					dataMartConnection.rollback();
				} catch (Exception innerException) {
					throw new AppException("FTPDataObjectExecutor", "insertIntoTemporaryTable",
							innerException.getMessage(), innerException);
				}
			}
			throw new AppException("FTPDataObjectExecutor", "insertIntoTemporaryTable", exception.getMessage(),
					exception);
		} finally {
			try {
				// Only the statement is closed; the connection stays open because the caller goes
				// on to select from it.
				if (preparedStatement != null) {
					DatabaseUtilities.close(null, preparedStatement, null);
				}
			} catch (Exception exception) {
				throw new AppException("FTPDataObjectExecutor", "insertIntoStagingTable", exception.getMessage(),
						exception);
			}
		}
	}
	
	/**
	 * To fetch records from temporary table
	 * @param dataMartConnection
	 * @param dynamicTableName
	 * @return AppResultSet
	 * @throws AppException,BusinessException,SQLException
	 */
	public AppResultSet fetchFromTemporaryTable(Connection dataMartConnection, String dynamicTableName)
			throws AppException, BusinessException, SQLException {
		String selectQuery = "";
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		AppResultSet appResultSet = null;
		DataObjectJDBCResultSetMetaData dataObjectJDBCResultSetMetaData = null;
		HashMap<String, String> dataObjectColumnMap = null;
		try {
			// Relies on dataObjectFilterVO being set, which the calling path has already checked.
			selectQuery = formFilterSelectQuery(this.dataObjectFilterVO, dynamicTableName);
			preparedStatement = dataMartConnection.prepareStatement(selectQuery.toString());
			resultSet = preparedStatement.executeQuery();
			// The connection, statement and result set are wrapped together so the caller can read
			// the rows and later release all three.
			appResultSet = new DataObjectJDBCResultSet();
			((DataObjectJDBCResultSet) appResultSet).setConnection(dataMartConnection);
			((DataObjectJDBCResultSet) appResultSet).setPreparedStatement(preparedStatement);
			((DataObjectJDBCResultSet) appResultSet).setResultSet(resultSet);
			dataObjectColumnMap = new LinkedHashMap<String, String>();
			// Each extract column name maps to itself as the data mart stores it, because the
			// temporary table columns carry the extract names. The LinkedHashMap keeps the order of
			// the column list.
			for (DataObjectColumnVO dataObjectColumnVO : ftpDataObjectSourceDefinitionVO.getDataObjectColumnVOList()) {
				// On a database that stores identifiers in lower case, an extract name such as
				// OrderId maps to orderid, matching the column label the driver returns.
				dataObjectColumnMap.put(dataObjectColumnVO.getExtractColumnName(),
						dataMartConnection.getMetaData().storesLowerCaseIdentifiers()
								? dataObjectColumnVO.getExtractColumnName().toLowerCase()
								: dataObjectColumnVO.getExtractColumnName());
			}
			((DataObjectJDBCResultSet) appResultSet).setDataObjectColumnMap(dataObjectColumnMap);
			// Column metadata comes from the live result set, so it describes the temporary table
			// as selected.
			dataObjectJDBCResultSetMetaData = new DataObjectJDBCResultSetMetaData(resultSet.getMetaData());
			((DataObjectJDBCResultSet) appResultSet).setDataObjectJDBCResultSetMetaData(dataObjectJDBCResultSetMetaData);
		} catch (Exception exception) {
			// On failure the connection is rolled back and the statement closed, but the
			// connection itself is left open for the caller.
			if (dataMartConnection != null) {
				try {
					dataMartConnection.rollback();
				} catch (Exception innerException) {
					throw new AppException("FTPDataObjectExecutor", "fetchFromTemporaryTable", innerException.getMessage(), innerException);
				}
			}
			try {
				if (preparedStatement != null) {
					DatabaseUtilities.close(null, preparedStatement, null);
				}
			} catch (Exception closeException) {
				// the original failure below is the one reported
			}
			// Wrapping here turns any SQL failure into an AppException, although the method also
			// declares SQLException.
			throw new AppException("FTPDataObjectExecutor", "fetchFromTemporaryTable", exception.getMessage(), exception);
		}
		return appResultSet;
	}
	
	/**
	 * To build select query using filter conditions
	 * @param dataObjectFilterVO
	 * @param dynamicTableName
	 * @return selectQuery
	 * @throws AppException
	 */
	private String formFilterSelectQuery(DataObjectFilterVO dataObjectFilterVO, String dynamicTableName)
			throws AppException {
		String withoutSelectFormedQuery = "";
		StringBuffer executableQuery = null;
		DataObjectFilter dataObjectFilter = null;
		try {
			// Sorting reorders the filter's own condition list in place, using the conditions'
			// natural order, before the WHERE text is built from it.
			Collections.sort(dataObjectFilterVO.getDataObjectFilterConditionList());
			executableQuery = new StringBuffer();
			// For table TMP_DO_15 and alias t this gives SELECT * FROM TMP_DO_15 t WHERE, and the
			// framed conditions are appended after a space.
			executableQuery.append(new StringBuilder(" SELECT * FROM ").append(dynamicTableName).append(" ").append(this.dataObjectVO.getAliasName()).append(" WHERE ").toString());
			dataObjectFilter = new DataObjectFilter();
			// The same alias is passed in so the column references in the conditions match the
			// alias given to the table.
			withoutSelectFormedQuery = dataObjectFilter.frameFilterQuery(dataObjectFilterVO.getDataObjectFilterConditionList(),
					this.dataObjectVO.getAliasName());
			executableQuery.append(new StringBuilder(" ").append(withoutSelectFormedQuery).toString());
		} catch (Exception exception) {
			throw new AppException("FTPDataObjectExecutor", "formFilterSelectQuery", exception.getMessage(), exception);
		}
		return executableQuery.toString();
	}
	
	/**
	 * Returns null without reading anything; in this class the extract runs only through
	 * sync(DataObjectSyncVO).
	 */
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Returns null for any id and org.
	 */
	public AppVO fetch(int dataObjectId, int orgId) throws AppException {
		return null;
	}

	/**
	 * Returns null for any id, org and endpoint.
	 */
	public AppVO fetch(int dataObjectId, int orgId, String endpointName) throws AppException {
		return null;
	}

	/**
	 * Returns null for any org.
	 */
	public List<AppVO> fetchAll(int orgId) throws AppException {
		return null;
	}

	/**
	 * Returns null and saves nothing.
	 */
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	/**
	 * Returns false for any input.
	 */
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	/**
	 * Returns true without performing an extract.
	 */
	public boolean sync(int orgId, String loggedUserId, int doExecutionId, int dataObjectId)
			throws AppException, BusinessException, IOException {
		return true;
	}

	/**
	 * Returns false without performing an extract.
	 */
	public boolean sync(int orgId, String loggedUserId, int doExecutionId, int dataObjectId, String dataSyncMode,
			int userId) throws AppException, BusinessException, IOException {
		return false;
	}

}
