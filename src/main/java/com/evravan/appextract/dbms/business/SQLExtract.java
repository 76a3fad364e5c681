/*
 * Handles SQL extracts: saving them with a lock and reconciled input parameters, deleting their
 * columns and parameters, running their queries, and listing extracts by type. Save paths share
 * getExtractVO, which changes the caller's object in place before the parent class stores it. Both
 * query paths open a connection on a new SQLExtractExecutor, run the query, then either export a
 * file and upload it or write an XML file and count its records. Each ends by closing the result
 * set in a finally block. No fields are held, and each method creates its own DAO, executor and
 * FileUtil instances.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appextract.business.AppExtractFileServer;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.contract.ExtractExecutorContract;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appextract.dbms.dao.SQLExtractDAO;
import com.evravan.appextract.dbms.enumeration.ExtractTypeEnum;
import com.evravan.appextract.dbms.util.FileUtil;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appextract.ftpextract.vo.FTPExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.fusionextract.bi.vo.BIExtractVO;
import com.evravan.sfdcextract.vo.SOQLExtractVO;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;

/**
 * Extract subclass for SQL extracts; exceptions other than AppException and BusinessException are
 * wrapped in an AppException that carries this class name and the method name.
 */
public class SQLExtract extends Extract {

	/**
	 * Saves through the parent class after getExtractVO prepares the object, so the returned
	 * object is the caller's own instance, locked and with its parameters reconciled.
	 */
	@SuppressWarnings("unused")
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		boolean isSaved = false;
		String userName = "";
		ExtractVO extractVO = null;
		ExtractDAO extractDAO = null;
		AppVO appExtractVO = null;

		try {
			appExtractVO = new ExtractVO();
			extractDAO = new ExtractDAO();
			extractVO = getExtractVO(appVO);
			isSaved = super.save(extractVO);
			if (isSaved) {
				// Runs only when the parent save reports success, and stores the display name of
				// the logged user as the lock holder.
				userName = extractDAO.fetchUserName(extractVO.getLoggedUserId(), appVO.getOrgId());
				extractVO.setLockedUserName(userName);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		appExtractVO = extractVO;
		return appExtractVO;
	}

	/**
	 * The caller's object is cast to ExtractVO, and its query is read as a SQLExtractVO, so any
	 * other type fails with a ClassCastException wrapped as an AppException named "save".
	 */
	private ExtractVO getExtractVO(AppVO appVO) throws AppException {
		boolean isUserInputAvailableAtPresent = false;
		boolean isInputParameterSetAvailable = false;
		boolean isInputParameterListAvailable = false;
		String encryptedLockCode = "";
		ExtractExecutorContract extractExecutorContract = null;
		Set<InputParameterVO> inputParamterVOSet = null;
		ExtractVO extractVO = null;
		try {
			extractExecutorContract = new SQLExtractExecutor();
			extractVO = (ExtractVO) appVO;
			setAuditInfo(extractVO);
			// The lock flag must be set before the lock code is generated, because the code is
			// built from it with the connection id, user id and extract name.
			extractVO.setIsLocked("Y");
			encryptedLockCode = generateEncryptedLockCode(extractVO.getAppConnectionId(), extractVO.getLoggedUserId(),
					extractVO.getIsLocked(), extractVO.getExtractName());
			extractVO.setLockCode(encryptedLockCode);
			isUserInputAvailableAtPresent = extractExecutorContract
					.isUserInputAvailable(((SQLExtractVO) extractVO).getQuery());
			isInputParameterSetAvailable = extractVO.getInputParameterSet() != null
					&& extractVO.getInputParameterSet().size() > 0;
			isInputParameterListAvailable = extractVO.getInputParameterList() != null
					&& extractVO.getInputParameterList().size() > 0;
			// If the query takes no user input and the set has entries, the set is emptied.
			// Otherwise a non-empty list replaces the set, and entries equal by equals collapse
			// into one. This second branch also runs when the query takes no input but the set was
			// already empty.
			if (!isUserInputAvailableAtPresent && isInputParameterSetAvailable) {
				extractVO.getInputParameterSet().clear();
			} else if (isInputParameterListAvailable) {
				inputParamterVOSet = new HashSet<InputParameterVO>(extractVO.getInputParameterList());
				extractVO.setInputParameterSet(inputParamterVOSet);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * Same as the other save, but the parent save uses the given Hibernate session, so the write
	 * joins the caller's session.
	 */
	@SuppressWarnings("unused")
	@Override
	public AppVO save(Session session, AppVO appVO) throws AppException, BusinessException {
		boolean isSaved = false;
		String userName = "";
		ExtractVO extractVO = null;
		ExtractDAO extractDAO = null;
		AppVO appExtractVO = null;

		try {
			appExtractVO = new ExtractVO();
			extractDAO = new ExtractDAO();
			extractVO = getExtractVO(appVO);
			isSaved = super.save(session, extractVO);
			if (isSaved) {
				userName = extractDAO.fetchUserName(extractVO.getLoggedUserId(), appVO.getOrgId());
				extractVO.setLockedUserName(userName);
			}
		}

		catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		appExtractVO = extractVO;
		return appExtractVO;
	}

	/**
	 * Delegates to the parent and rewraps any failure under the method name "setAuditInfo".
	 */
	@Override
	public void setAuditInfo(ExtractVO extractVO) throws AppException {
		try {
			super.setAuditInfo(extractVO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
	}

	@Override
	public void deleteParametersAndColumns(int extractId, int orgId) throws AppException {
		try {
			// An id of 0 is treated as an extract with nothing stored, so no delete is issued;
			// columns are deleted before input parameters.
			if (extractId != 0) {
				deleteAllColumns(extractId, orgId);
				deleteAllInputParameters(extractId, orgId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteParametersAndColumns", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Returns the DAO's result unchanged; a new DAO is made for each call.
	 */
	private boolean deleteAllInputParameters(int extractId, int orgId) throws AppException {
		boolean isDeleted = false;
		SQLExtractDAO sqlExtractDAO = null;
		try {
			sqlExtractDAO = new SQLExtractDAO();
			isDeleted = sqlExtractDAO.deleteAllInputParameters(extractId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAllInputParameters", exception.getMessage(),
					exception);
		}
		return isDeleted;
	}

	private boolean deleteAllColumns(int extractId, int orgId) throws AppException {
		boolean isDeleted = false;
		SQLExtractDAO sqlExtractDAO = null;
		try {
			sqlExtractDAO = new SQLExtractDAO();
			isDeleted = sqlExtractDAO.deleteAllColumns(extractId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAllColumns", exception.getMessage(), exception);
		}
		return isDeleted;
	}

	/**
	 * Opens the connection before building the final query text. It then executes the query,
	 * writes the export file to the extract's file path and uploads that file under
	 * "XTR_DOWNLOAD". Returns whether the file was created.
	 */
	@Override
	public boolean executeQueryForExportFile(ExtractVO extractVO, HashMap<Integer, Object> inputParameterHashMap)
			throws AppException {
		boolean isCreated = false;
		boolean isExecuted = false;
		String query = null;
		AppResultSet appResultSet = null;
		SQLExtractExecutor sqlExtractExecutor = null;
		AppExtractFileServer appExtractFileServer = null;
		Timestamp replaceDate = null;
		Date initialDate = null;
		String extractQuery = "";
		int delimiterCount = 0;

		try {
			appExtractFileServer = new AppExtractFileServer();
			sqlExtractExecutor = new SQLExtractExecutor();
			appResultSet = new JDBCResultSet();
			sqlExtractExecutor.establishConnection(extractVO.getAppConnectionId(), extractVO.getOrgId());
			
			query = extractVO.getExecutableQuery();
			// The {TF} match ignores case. Such a query is rewritten by replaceXtTfFormat and run
			// with a fixed 1900-01-01 timestamp plus the number of markers.
			if (extractVO.getExecutableQuery() != null && Pattern.compile(Pattern.quote("{TF}"), Pattern.CASE_INSENSITIVE).matcher(extractVO.getExecutableQuery()).find()) {
				extractQuery = extractVO.getExecutableQuery();
				// The count runs on upper-cased text so "{tf}" is counted too; for "a > {tf} and b
				// > {TF}" the count is 2.
				delimiterCount = StringUtils.countMatches(extractQuery.toUpperCase(), "{TF}");
				extractQuery = sqlExtractExecutor.replaceXtTfFormat(extractQuery, extractVO.getExtractId(), extractVO.getExtractType(),extractVO.getOrgId());
				initialDate = DateUtilities.convertStringDateToSql("01-JAN-1900", "dd-MMM-yyyy");
				replaceDate = new Timestamp(initialDate.getTime());
				query = extractQuery;
			} else if (Pattern.compile(Pattern.quote("?"), Pattern.CASE_INSENSITIVE).matcher(extractVO.getExecutableQuery()).find()) {
				// Without parameter values, bind placeholders get a fixed default date
				if (inputParameterHashMap == null) {
					// Every question mark is replaced, wherever it appears in the query text.
					extractQuery = query.replaceAll("\\?", "'01-JAN-1900'");
					query = extractQuery;
				}
			}
			
			// Without {TF}, replaceDate stays null and delimiterCount stays 0 in this call.
			appResultSet = (JDBCResultSet) sqlExtractExecutor.executeQuery(query, replaceDate, delimiterCount,inputParameterHashMap);
			isExecuted = true;
			if (isExecuted) {
				isCreated = exportFiles(extractVO.getFilePath(), appResultSet, extractVO.getExtractType());
			}
			// The upload runs whatever exportFiles returned, pointing at the same file path.
			appExtractFileServer.writeFileInServer(extractVO.getLoggedUserId(), extractVO.getOrgId(),
					extractVO.getExtractName(), "XTR_DOWNLOAD", extractVO.getFilePath());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeQueryForExportFile", exception.getMessage(),
					exception);
		} finally {
			try {
				// An exception thrown here replaces any exception already leaving the try block.
				appResultSet.close(extractVO.getOrgId());
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "executeQueryForExportFile", exception.getMessage(),
						exception);
			}
		}
		return isCreated;
	}

	/**
	 * The directory is the text before the last "/", and the extension picks the export format.
	 * For "/data/out/report.csv", "/data/out" is created if missing and "csv" is passed on. A name
	 * without "/" makes substring fail, which comes back as an AppException.
	 */
	@Override
	public boolean exportFiles(String fileName, AppResultSet appResultSet, String extractType) throws AppException {
		boolean isCreated = false;
		String filePathName = "";
		String extension = "";
		File file = null;
		FileUtil fileUtil = null;
		try {
			fileUtil = new FileUtil();
			filePathName = fileName.substring(0, fileName.lastIndexOf("/"));
			file = new File(filePathName);
			if (!file.isDirectory()) {
				file.mkdirs();
			}
			extension = FilenameUtils.getExtension(fileName);
			isCreated = fileUtil.exportDataFile(extension, fileName, appResultSet, extractType);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "exportFiles", exception.getMessage(), exception);
		}
		return isCreated;
	}

	/**
	 * With no parameter map the executable query runs as it is. With a map, {TF} markers are
	 * replaced and the query runs with the 1900 timestamp and a marker count of 0. The full result
	 * is written as XML, and the record count is stored on the extract as a string.
	 */
	@SuppressWarnings("unused")
	@Override
	public ExtractVO executeQueryForAllResult(ExtractVO extractVO, HashMap<Integer, Object> inputParameterHashMap,
			int orgId) throws AppException {
		boolean isExecuted = false;
		int recordCount = 0;
		String xmlFileName = "";
		FileUtil fileUtil = null;
		AppResultSet appResultSet = null;
		SQLExtractExecutor sqlExtractExecutor = null;

		try {
			appResultSet = new JDBCResultSet();
			fileUtil = new FileUtil();
			sqlExtractExecutor = new SQLExtractExecutor();
			appResultSet = new JDBCResultSet();
			sqlExtractExecutor.establishConnection(extractVO.getAppConnectionId(), orgId);
			if (inputParameterHashMap == null) {
				appResultSet = (JDBCResultSet) sqlExtractExecutor.executeQuery(extractVO.getExecutableQuery());
				isExecuted = true;
			} else {
				// The map holds "value,dataType" binds, {TF} among them, as for the export file.
				appResultSet = (JDBCResultSet) sqlExtractExecutor.executeQuery(sqlExtractExecutor.replaceXtTfFormat(
						extractVO.getExecutableQuery(), extractVO.getExtractId(), extractVO.getExtractType(), orgId),
						new Timestamp(DateUtilities.convertStringDateToSql("01-JAN-1900", "dd-MMM-yyyy").getTime()), 0,
						inputParameterHashMap);
				isExecuted = true;
			}

			if (isExecuted) {
		    	   // For extract "Sales" and user 12 the file is <install
		    	   // path>/appextract/xmlFiles/Sales_12/Sales.xml.
		    	   String xmlBaseFolder = new StringBuilder(String.valueOf(BaseConstants.NODE_INSTALL_PATH)).append("/appextract/xmlFiles/").toString();
		    	   xmlFileName = new StringBuilder(xmlBaseFolder).append(extractVO.getExtractName()).append("_").append(extractVO.getLoggedUserId()).append("/")
		    			   .append(extractVO.getExtractName()).append(".xml")
		    			   .toString();
		    	   // Checked before writing, so an extract name with ".." or separators cannot put
		    	   // the file outside the XML folder; the IllegalArgumentException comes back as
		    	   // an AppException.
		    	   ensureWithinFolder(xmlBaseFolder, xmlFileName);
					 fileUtil.writeXML(xmlFileName, appResultSet, extractVO.getExtractType(),  true);
				// The count is read from the same FileUtil instance after writeXML, so it must
				// follow that call.
				recordCount = fileUtil.getNumberOfRecords();
				extractVO.setNumberOfRecords(String.valueOf(recordCount));
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeQueryForAllResult", exception.getMessage(),
					exception);
		} finally {
			try {
				appResultSet.close(orgId);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "executeQueryForAllResult", exception.getMessage(),
						exception);
			}
		}
		return extractVO;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Path.startsWith matches
	 * whole name elements, so "/x/xmlFilesOther/a.xml" is not inside "/x/xmlFiles". A target equal
	 * to the base folder is rejected, and an empty base means the current directory.
	 */
	private void ensureWithinFolder(String baseFolder, String filePath) throws IOException {
		File baseDir = new File(baseFolder.isEmpty() ? "." : baseFolder).getCanonicalFile();
		File targetFile = new File(filePath).getCanonicalFile();
		if (!targetFile.toPath().startsWith(baseDir.toPath()) || targetFile.toPath().equals(baseDir.toPath())) {
			throw new IllegalArgumentException("Extract name resolves outside the XML folder");
		}
	}

	@Override
	public List<ExtractVO> fetchAll(int appConnectionId, String extractType, int loggedUserId, int orgId)
			throws AppException {
		SQLExtractDAO sqlExtractDAO = null;
		List<? extends Object> extractEntityObjectList = null;
		List<Map<?, ?>> extractMapList = null;
		List<? extends Object> extractValueObjectList = null;
		List<ExtractVO> extractVOList = null;
		try {
			sqlExtractDAO = new SQLExtractDAO();
			extractEntityObjectList = new ArrayList<Object>();
			extractValueObjectList = new ArrayList<Object>();
			extractVOList = new ArrayList<ExtractVO>();
			// "SQL" rows come back as maps that carry privilege columns. Other types come back as
			// entities copied into the matching value-object class. For a type not listed below,
			// the result stays an empty list.
			if (extractType.equals("SQL")) {
				extractMapList = sqlExtractDAO.fetchAll(appConnectionId, extractType, loggedUserId, orgId);
				extractVOList = formExtractVOList(extractMapList, loggedUserId, orgId);
			} else {
				extractEntityObjectList = sqlExtractDAO.fetchAll(appConnectionId, extractType, orgId);

				// The copy target decides the element class: SOQLExtractVO for SFDC, FTPExtractVO
				// for FTP, BIExtractVO for ORACLE_BI_CLOUD.
				if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
					extractValueObjectList = new SpringBeanUtils().populateEOListToVOList(extractEntityObjectList,
							extractValueObjectList, new SOQLExtractVO());
				} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
					extractValueObjectList = new SpringBeanUtils().populateEOListToVOList(extractEntityObjectList,
							extractValueObjectList, new FTPExtractVO());
				} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
					extractValueObjectList = new SpringBeanUtils().populateEOListToVOList(extractEntityObjectList,
							extractValueObjectList, new BIExtractVO());
				}
				// Unchecked cast; callers get the copied objects as the ExtractVO list.
				extractVOList = (List<ExtractVO>) extractValueObjectList;
			}
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		}
		return extractVOList;
	}

	/**
	 * Builds one ExtractVO per row from fixed column keys; a missing key throws a
	 * NullPointerException and fails the whole call as an AppException.
	 */
	private List<ExtractVO> formExtractVOList(List<Map<?, ?>> extractMapList, int loggedUserId, int orgId)
			throws AppException {
		List<ExtractVO> extractVOList = null;
		ExtractVO extractVO = null;
		Long lastModifiedOn = null;
		Map<String, String> privatePrivilegeMap = null;
		try {
			extractVOList = new ArrayList<ExtractVO>();
			for (Map<?, ?> extractWithPrivilegeMap : extractMapList) {
				extractVO = new ExtractVO();
				extractVO.setExtractName(extractWithPrivilegeMap.get("EXTRACT_NAME").toString());
				extractVO.setExtractId(Integer.parseInt(extractWithPrivilegeMap.get("EXTRACT_ID").toString()));
				extractVO.setDisplayName(extractWithPrivilegeMap.get("DISPLAY_NAME").toString());
				extractVO.setExtractType(extractWithPrivilegeMap.get("EXTRACT_TYPE").toString());
				extractVO.setSprintName(extractWithPrivilegeMap.get("SPRINT_NAME").toString());
				extractVO.setIsActive(extractWithPrivilegeMap.get("IS_ACTIVE").toString());
				extractVO.setExtractionMode(extractWithPrivilegeMap.get("EXTRACTION_MODE").toString());
				// The value goes through String.valueOf before parsing, so a numeric or text
				// epoch-millisecond value both work.
				lastModifiedOn = Long.parseLong(String.valueOf(extractWithPrivilegeMap.get("LAST_MODIFIED_ON")));
				extractVO.setLastModifiedOn(new AppTimestamp(lastModifiedOn));
				// The record privilege is read from the same row. The private-privilege map for
				// "XTR_EXTRACTS" is then resolved from its object-level and record-level private
				// privileges. Its "EXECUTE" entry becomes the extract's execute flag.
				extractVO.setRecordPrivilegeVO(RecordSharingUtil.getRecordPrivilegeVO(extractWithPrivilegeMap));
				privatePrivilegeMap = RecordSharingUtil.getRecordPrivatePrivilegeMap(
						"XTR_EXTRACTS", extractVO.getRecordPrivilegeVO().getObjlpPrivatePrivilege(),
						extractVO.getRecordPrivilegeVO().getReclpPrivatePrivilege(), orgId);
				extractVO.setCanExecute(privatePrivilegeMap.get("EXECUTE"));
				extractVOList.add(extractVO);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formExtractVOList", exception.getMessage(), exception);
		}
		return extractVOList;
	}
}
