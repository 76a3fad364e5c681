/*
 * Declares what an executor for one kind of extract must offer: setting up a run, describing its
 * input and output parameters, running it synchronously or asynchronously, and the helpers behind
 * a run. Those helpers read input parameters out of the query text, merge them with the stored
 * list, put values into the query, work out the timestamps for incremental runs, and turn results
 * into screen data or files. Neither executeAsSync nor executeAsAsync is told which extract to
 * run, so that choice must come from state the executor already holds when they are called. The
 * default methods throw UnsupportedOperationException unless an implementer overrides them.
 */
package com.evravan.appextract.dbms.contract;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.contract.DataObjectCrudContract;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.hibernate.Session;

/**
 * Runs one kind of extract: from workflows and the scheduler (initialize, executeAsSync) and from
 * the screens. The default methods are carried only by ExtractExecutor, which records executions.
 */
public interface ExtractExecutorContract extends DataObjectCrudContract {

	/**
	 * Two ways to start a run: by a stored extract id, or by a VO already in memory; only the VO
	 * form also declares BusinessException and IOException.
	 */
	public AppResultSet execute(int extractId, int orgId) throws AppException;

	public AppResultSet execute(ExtractVO extractVO, int orgId) throws AppException, BusinessException, IOException;

	/**
	 * The four initialize overloads cross two choices: the executable given by id or by name, and
	 * with or without the caller's session; each also carries the caller's execution id and object
	 * type.
	 */
	public boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType, int orgId,
			String sprintName) throws AppException;

	public boolean initialize(int userId, String executableName, int callerExecutionId, String callerObjectType,
			int orgId, String sprintName) throws AppException;

	public boolean initialize(Session session, int userId, int executableId, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException;

	public boolean initialize(Session session, int userId, String executableName, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException;

	/**
	 * The input structure needs the organization id and the output one does not; both come back as
	 * LinkedHashMaps keyed by name, so their order is insertion order.
	 */
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(int orgId) throws AppException;

	public LinkedHashMap<String, ParameterVO> getOutputParamStructure() throws AppException;

	/**
	 * The synchronous run returns a parameter map of the same shape it takes; the asynchronous run
	 * returns an int, and getStatus takes an int execution id.
	 */
	public LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParameterMap,
			int orgId) throws AppException;

	public int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException;

	public JobExecutionStatusVO getStatus(int executionId) throws AppException;

	public ExtractVO groupInputParameter(ExtractVO extractVO) throws AppException;

	public boolean isUserInputAvailable(String query) throws AppException;

	public ExtractVO manipulateInputParameter(ExtractVO extractVO, String inputParameterSourceEnum)
			throws AppException;

	/**
	 * Both parameter readers map Integer keys to String from the query text;
	 * compareAndMergeInputParameter then reconciles such a map with an existing list for one
	 * source kind.
	 */
	public HashMap<Integer, String> getInputParametersWithoutDuplicate(String query) throws AppException;

	public List<InputParameterVO> compareAndMergeInputParameter(List<InputParameterVO> existingInputParameterVOList,
			HashMap<Integer, String> inputParameterHashMap, String inputParameterSourceEnum) throws AppException;

	/**
	 * The second overload also takes the extract type; both return the rewritten query text.
	 */
	public String replaceXtTfFormat(String extractQuery, int extractId, int orgId) throws AppException;

	public String replaceXtTfFormat(String extractQuery, int extractId, String extractType, int orgId)
			throws AppException;

	/**
	 * The incremental-mode helpers return Timestamps read from the query text; the first also
	 * looks the extract up by id and organization.
	 */
	public Timestamp getExtractedDateForIncrementalMode(String extractQuery, int extractId, int orgId)
			throws AppException;

	public Timestamp replaceXtFromQuery(String extractQuery) throws AppException;

	public Timestamp replaceTfFromQuery(String extractQuery) throws AppException;

	public HashMap<Integer, String> getInputParameters(String query) throws AppException;

	public ExtractVO replaceInputParameterValuesInQuery(ExtractVO extractVO) throws AppException, BusinessException;

	public ExtractVO replaceInputParametersWithValues(HashMap<Integer, String> inputParameterHashMap,
			ExtractVO extractVO) throws AppException, BusinessException;

	/**
	 * Takes the parameter value, its mandatory flag as text, matching the IS_MANDATORY column, and
	 * the query, and returns the query text.
	 */
	public String expelOptionalCondition(String parameterValue, String isMandatory, String extractQuery)
			throws AppException;

	public ExtractVO mergeInputParameterList(ExtractVO extractVO) throws AppException;

	/**
	 * Unlike the other methods here, these two return nothing and declare no checked exception;
	 * the second adds parameter values keyed by Integer.
	 */
	public void executeQuery(String executableQuery, int orgId);

	public void executeQuery(String executableQuery, HashMap<Integer, Object> inputParameterHashMap, int orgId);

	public boolean queryValidation(String query) throws AppException, BusinessException;

	public void readFileFromLocal(ExtractVO extractVO, int rowCount, UserProfileVO userProfileVO) throws AppException;

	public byte[] frameFileName(ExtractVO extractVO, int loopIndex, UserProfileVO userProfileVO) throws AppException;

	public AppVO executeAndBuildResultsFromQuery(ExtractVO extractVO, UserProfileVO userProfileVO)
			throws AppException, BusinessException;

	public ExtractVO buildResultsFromQuery(ExtractVO extractVO, AppResultSet appResultSet, UserProfileVO userProfileVO)
			throws AppException;

	public byte[] getFileFromServer(String objectName, UserProfileVO userProfileVO) throws AppException;

	public int getRecordCount(ExtractVO extractVO) throws AppException, BusinessException;

	/**
	 * Same pattern as initialize: one form takes an organization id, the other the caller's
	 * session.
	 */
	public boolean updateCdcColumnValue(int callerExecutionId, int orgId) throws AppException;

	public boolean updateCdcColumnValue(Session session, int callerExecutionId) throws AppException;

	public void getThreadObject(String threadObject) throws AppException;

	/**
	 * Receives one by one largely the values an ExtractExecutionVO holds (extract id, last
	 * execution time, cdc value, mode, caller type and execution id) and returns an int.
	 */
	public default int saveExecutionDetails(int extractId, AppTimestamp startTime, AppTimestamp endTime,
			String lastExecutionTime, Timestamp currentTime, Timestamp cdcColumnValue, String extractionMode,
			String callerType, int orgId, int callerExecutionId) throws AppException {
		throw new UnsupportedOperationException("saveExecutionDetails");
	}

	/**
	 * The only default here that declares no checked exception.
	 */
	public default String getCdcColumnName(String extractQuery) {
		throw new UnsupportedOperationException("getCdcColumnName");
	}

	public default void setExecutionId(int executionId, AppResultSet appResultSet, String extractType)
			throws AppException {
		throw new UnsupportedOperationException("setExecutionId");
	}
}
