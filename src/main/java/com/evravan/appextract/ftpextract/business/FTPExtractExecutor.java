/*
 * Runs a file based extract: the extract definition is loaded, its file is pulled through
 * FTPExtract.executeFtpFile, and the extension of the file path picks a CSV, XLSX or XLS reader
 * whose AppResultSet is returned. Callers either pass an extract id straight to execute, or call
 * an initialize overload first so that executeAsSync and getInputParamStructure can use the stored
 * extract id, name and caller details. Failures inside execute, executeAsSync and
 * getInputParamStructure are rethrown as an AppException carrying this class name and the method
 * name. Apart from initialize and replaceInputParameterValuesInQuery, the remaining contract
 * methods return null, false or 0, or do nothing.
 */
package com.evravan.appextract.ftpextract.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appextract.dbms.contract.ExtractExecutorContract;
import com.evravan.appextract.dbms.enumeration.FileTypeEnum;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.filesystem.business.CSVExtract;
import com.evravan.appextract.filesystem.business.XLSExtract;
import com.evravan.appextract.filesystem.business.XLSXExtract;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.hibernate.Session;

/*
 * Extract executor for file based extracts; the file type is chosen from the file extension.
 */
public class FTPExtractExecutor implements ExtractExecutorContract {
	/**
	 * Caller context set by the initialize overloads and read by executeAsSync and
	 * getInputParamStructure; until initialize runs, the ints are 0 and the strings null.
	 */
	private int extractId;
	private String extractName;
	private int callerExecutionId;
	private String callerObjectType;
	private String sprintName;
	private int loggedUserId;
	/**
	 * Copied onto the fetched ExtractVO by executeAsSync, while the fetch itself uses that
	 * method's organizationId argument, so the two can differ.
	 */
	private int orgId;

	/* 
	 * execute method used fetch and execute file system extract.
	 */
	public AppResultSet execute(int extractId, int orgId) throws AppException {
		ExtractVO extractVO = null;
		Extract extract = new Extract();
		AppResultSet appResultSet = null;
		try {
			// The extract definition is loaded by id and organisation first, its file is fetched from
			// the connection, then it is handed to the ExtractVO overload, so both entry points share
			// one file-type dispatch.
			extractVO = (ExtractVO) extract.fetch(extractId, orgId);
			appResultSet = this.execute(replaceInputParameterValuesInQuery(extractVO), orgId);
		} catch (Exception exception) {
			// Any exception, including an AppException from the fetch or the download, is wrapped
			// again under this class and "execute", with the original kept as the cause.
			throw new AppException(this.getClass().getName(), "execute",
					exception.getMessage(), exception);
		}
		return appResultSet;
	}

	/* 
	 * execute method used fetch and execute file system extract.
	 */
	@Override
	public AppResultSet execute(ExtractVO extractVO, int orgId)
			throws AppException {
		AppResultSet appResultSet = null;
		CSVExtract csvExtract = null;
		XLSXExtract xlsxExtract = null;
		XLSExtract xlsExtract = null;
		String filePath = "";
		try {

				filePath = extractVO.getFilePath();
				// getExtension returns the text after the last dot, so "sales.v2.csv" gives "csv";
				// a name without a dot gives an empty string and a null path gives null, and
				// neither matches any branch.
				String fileExtension = FilenameUtils.getExtension(filePath);

				// Each test is an exact, case-insensitive comparison with the enum's toString, so
				// "CSV" and "csv" pick the same reader and "xlsx" can never fall into the XLS
				// branch.
				if (FileTypeEnum.CSV.toString().equalsIgnoreCase(fileExtension)) {
					csvExtract = new CSVExtract();
					appResultSet = csvExtract.execute(filePath);
				} else if (FileTypeEnum.XLSX.toString().equalsIgnoreCase(fileExtension)) {
					xlsxExtract = new XLSXExtract();
					appResultSet = xlsxExtract.execute(filePath);
				} else if (FileTypeEnum.XLS.toString().equalsIgnoreCase(fileExtension)) {
					xlsExtract = new XLSExtract();
					appResultSet = xlsExtract.execute(filePath);
				}

		} catch (Exception exception) {
			// A failure in any reader, or a null extractVO reaching getFilePath, ends up here and
			// is wrapped with this class name and "execute".
			throw new AppException(this.getClass().getName(), "execute",
					exception.getMessage(), exception);
		}

		// When no extension matched, no reader ran and this is still null, so the caller gets null
		// rather than an exception.
		return appResultSet;

	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public AppVO fetch(int id, int orgId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int orgId, String type)
			throws AppException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	public List<AppVO> fetchAll(int orgId) throws AppException {
		return null;
	}

	public ExtractVO groupInputParameter(ExtractVO extractVO)
			throws AppException {
		return null;
	}

	/**
	 * Always false, so a caller checking a query for user input is told there is none.
	 */
	@Override
	public boolean isUserInputAvailable(String query)
			throws AppException {
		return false;
	}

	public ExtractVO manipulateInputParameter(ExtractVO extractVO,
			String inputParameterSourceEnum) throws AppException {
		return null;
	}

	public HashMap<Integer, String> getInputParametersWithoutDuplicate(
			String query) throws AppException {
		return null;
	}

	public List<InputParameterVO> compareAndMergeInputParameter(
			List<InputParameterVO> existingInputParameterVOList,
			HashMap<Integer, String> inputParameterHashMap,
			String inputParameterSourceEnum) throws AppException {
		return null;
	}

	public String replaceXtTfFormat(String extractQuery, int taskId,
			int organizationId) throws AppException {
		return null;
	}

	public Timestamp getExtractedDateForIncrementalMode(String extractQuery,
			int taskId, int organizationId) throws AppException {
		return null;
	}

	public Timestamp replaceXtFromQuery(String extractQuery)
			throws AppException {
		return null;
	}

	public Timestamp replaceTfFromQuery(String extractQuery)
			throws AppException {
		return null;
	}

	public HashMap<Integer, String> getInputParameters(String query)
			throws AppException {
		return null;
	}

	/*
	 * A file extract has no query: its file is fetched from the connection, as on screen, for execute to read.
	 */
	@Override
	public ExtractVO replaceInputParameterValuesInQuery(ExtractVO extractVO)
			throws AppException, BusinessException {
		// A new FTPExtract is made on each call, and its exceptions propagate here unwrapped;
		// execute(int, int) and executeAsSync wrap them, and they read the file path from the
		// ExtractVO that executeFtpFile returns.
		return new FTPExtract().executeFtpFile(extractVO);
	}

	public ExtractVO replaceInputParametersWithValues(
			HashMap<Integer, String> inputParameterHashMap, ExtractVO extractVO)
			throws AppException, BusinessException {
		return null;
	}

	public ExtractVO mergeInputParameterList(ExtractVO extractVO)
			throws AppException {
		return null;
	}

	public String expelOptionalCondition(String parameterValue,
			String isMandatory, String extractQuery) throws AppException {
		return null;
	}

	@Override
	public boolean initialize(int userId, int executableId, int callerExecutionId,
			String callerObjectType, int organizationId, String sprintName)
			throws AppException {
		// Only the id is stored here; the name passed on is whatever extractName already holds
		// (null on a fresh executor), and the name overload writes that value back unchanged.
		this.extractId = executableId;
		return initialize(userId, this.extractName, callerExecutionId, callerObjectType, organizationId, sprintName);
	}

	@Override
	public boolean initialize(int userId, String executableName, int callerExecutionId,
			String callerObjectType, int organizationId, String sprintName)
			throws AppException {
		// Each call overwrites the six context fields other than extractId, and the result is
		// always false whatever was stored.
		this.extractName = executableName;
		this.callerExecutionId = callerExecutionId;
		this.callerObjectType = callerObjectType;
		this.sprintName = sprintName;
		this.loggedUserId = userId;
		this.orgId = organizationId;
		return false;
	}

	public int executeAsAsync(
			LinkedHashMap<String, ParameterVO> inputParameterMap)
			throws AppException {
		return 0;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> executeAsSync(
			LinkedHashMap<String, ParameterVO> inputParamMap,
			int organizationId) throws AppException {
		LinkedHashMap<String, ParameterVO> outputParameterMap = new LinkedHashMap<>();
		ParameterVO parameterVO = new ParameterVO();
		ExtractVO extractVO = null;
		try {
			// Runs as ExtractExecutor.execute(int, int) does: fetch, download the file, read it.
			extractVO = (ExtractVO) new Extract().fetch(extractId, organizationId);
			// Caller details stored by initialize are copied onto the VO before the file is
			// downloaded and read.
			extractVO.setCallerObjectType(callerObjectType);
			extractVO.setCallerExecutionId(callerExecutionId);
			extractVO.setLoggedUserId(loggedUserId);
			extractVO.setOrgId(orgId);
			parameterVO.setParameterValue(execute(replaceInputParameterValuesInQuery(extractVO), organizationId));
			// The result set is the only output entry, stored as the parameter value under the key
			// "AppResultSet".
			outputParameterMap.put("AppResultSet", parameterVO);
		} catch (Exception exception) {
			// Fetch, download and read failures are wrapped under "executeAsSync", with the
			// original as the cause.
			throw new AppException(this.getClass().getName(), "executeAsSync", exception.getMessage(), exception);
		}
		return outputParameterMap;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(
			int orgId) throws AppException {
		// Try-with-resources closes the session opened for this organisation once the structure is
		// built, on failure as well; the orgId argument shadows the field.
		try (Session session = HibernateUtils.getHibernateSession(orgId)) {
			// Relies on the stored extractId, extractName and callerObjectType, so an initialize
			// overload must run first.
			return new Extract().getInputParamStructure(session, extractId, extractName, orgId, callerObjectType);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParamStructure", exception.getMessage(), exception);
		}
	}

	public LinkedHashMap<String, ParameterVO> getOutputParamStructure()
			throws AppException {
		return null;
	}

	@Override
	public boolean initialize(Session session, int userId, int executableId,
			int callerExecutionId, String callerObjectType, int orgId, String sprintName)
			throws AppException {
		// The session is not passed on; this delegates to the id overload, which stores extractId
		// and then the rest of the context.
		return initialize(userId, executableId, callerExecutionId, callerObjectType, orgId, sprintName);
	}

	@Override
	public boolean initialize(Session session, int userId, String executableName,
			int callerExecutionId, String callerObjectType, int orgId, String sprintName)
			throws AppException {
		// As with the id form, the session plays no part and the call goes straight to the name
		// overload.
		return initialize(userId, executableName, callerExecutionId, callerObjectType, orgId, sprintName);
	}

	public void executeQuery(String executableQuery, HashMap<Integer,Object> inputParametersMapData, int orgId) {

	}

	public void executeQuery(String executableQuery, int orgId) {

	}

	public JobExecutionStatusVO getStatus(int executionId) throws AppException {
		return null;
	}

	public String replaceXtTfFormat(String extractQuery, int extractId, String extractType,
			int organizationId) throws AppException {
		return null;
	}

	public boolean queryValidation(String query) throws AppException, BusinessException {
		return false;
	}

	public void readFileFromLocal(ExtractVO extractVO, int rowCount,
			UserProfileVO userProfileVO) throws AppException {
	}

	public byte[] frameFileName(ExtractVO extractVO, int loopIndex,
			UserProfileVO userProfileVO) throws AppException {
		return null;
	}

	public AppVO executeAndBuildResultsFromQuery(
			ExtractVO extractVO, UserProfileVO userProfileVO) throws AppException, BusinessException {
		return null;
	}

	public ExtractVO buildResultsFromQuery(
			ExtractVO extractVO, AppResultSet appResultSet,
			UserProfileVO userProfileVO) throws AppException {
		return null;
	}

	public byte[] getFileFromServer(String objectName, UserProfileVO userProfileVO)
			throws AppException {
		return null;
	}

	public int getRecordCount(ExtractVO extractVO) throws AppException, BusinessException {
		return 0;
	}

	public boolean updateCdcColumnValue(int callerExecutionId, int orgId) throws AppException{
		return false;
	}

	public boolean updateCdcColumnValue(Session session, int callerExecutionId) throws AppException {
		return false;
	}

	public void getThreadObject(String threadName) throws AppException {
		
	}

}
