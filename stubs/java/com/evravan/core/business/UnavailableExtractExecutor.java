/*
 * The shared body of the plain stand-ins for the executors of extracts whose servers can't be had here
 * (Salesforce: SOQLExtractExecutor; Oracle BI Publisher: BIExtractExecutor): every call says the server is
 * not available.
 */
package com.evravan.core.business;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.contract.ExtractExecutorContract;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.hibernate.Session;

public abstract class UnavailableExtractExecutor implements ExtractExecutorContract {

	private final String message;

	protected UnavailableExtractExecutor(String message) {
		this.message = message;
	}

	private AppException unavailable(String methodName) {
		return new AppException(getClass().getName(), methodName, message, null);
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException {
		throw unavailable("save");
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		throw unavailable("fetch");
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		throw unavailable("fetch");
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		throw unavailable("fetch");
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		throw unavailable("fetchAll");
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException {
		throw unavailable("validate");
	}

	@Override
	public AppResultSet execute(int extractId, int orgId) throws AppException {
		throw unavailable("execute");
	}

	@Override
	public AppResultSet execute(ExtractVO extractVO, int orgId) throws AppException {
		throw unavailable("execute");
	}

	@Override
	public boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType, int orgId,
			String sprintName) throws AppException {
		throw unavailable("initialize");
	}

	@Override
	public boolean initialize(int userId, String executableName, int callerExecutionId, String callerObjectType,
			int orgId, String sprintName) throws AppException {
		throw unavailable("initialize");
	}

	@Override
	public boolean initialize(Session session, int userId, int executableId, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException {
		throw unavailable("initialize");
	}

	@Override
	public boolean initialize(Session session, int userId, String executableName, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException {
		throw unavailable("initialize");
	}

	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(int orgId) throws AppException {
		throw unavailable("getInputParamStructure");
	}

	@Override
	public LinkedHashMap<String, ParameterVO> getOutputParamStructure() throws AppException {
		throw unavailable("getOutputParamStructure");
	}

	@Override
	public LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParameterMap,
			int orgId) throws AppException {
		throw unavailable("executeAsSync");
	}

	@Override
	public int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
		throw unavailable("executeAsAsync");
	}

	@Override
	public JobExecutionStatusVO getStatus(int executionId) throws AppException {
		throw unavailable("getStatus");
	}

	@Override
	public ExtractVO groupInputParameter(ExtractVO extractVO) throws AppException {
		throw unavailable("groupInputParameter");
	}

	@Override
	public boolean isUserInputAvailable(String query) throws AppException {
		throw unavailable("isUserInputAvailable");
	}

	@Override
	public ExtractVO manipulateInputParameter(ExtractVO extractVO, String inputParameterSourceEnum)
			throws AppException {
		throw unavailable("manipulateInputParameter");
	}

	@Override
	public HashMap<Integer, String> getInputParametersWithoutDuplicate(String query) throws AppException {
		throw unavailable("getInputParametersWithoutDuplicate");
	}

	@Override
	public List<InputParameterVO> compareAndMergeInputParameter(List<InputParameterVO> existingInputParameterVOList,
			HashMap<Integer, String> inputParameterHashMap, String inputParameterSourceEnum) throws AppException {
		throw unavailable("compareAndMergeInputParameter");
	}

	@Override
	public String replaceXtTfFormat(String extractQuery, int extractId, int orgId) throws AppException {
		throw unavailable("replaceXtTfFormat");
	}

	@Override
	public String replaceXtTfFormat(String extractQuery, int extractId, String extractType, int orgId)
			throws AppException {
		throw unavailable("replaceXtTfFormat");
	}

	@Override
	public Timestamp getExtractedDateForIncrementalMode(String extractQuery, int extractId, int orgId)
			throws AppException {
		throw unavailable("getExtractedDateForIncrementalMode");
	}

	@Override
	public Timestamp replaceXtFromQuery(String extractQuery) throws AppException {
		throw unavailable("replaceXtFromQuery");
	}

	@Override
	public Timestamp replaceTfFromQuery(String extractQuery) throws AppException {
		throw unavailable("replaceTfFromQuery");
	}

	@Override
	public HashMap<Integer, String> getInputParameters(String query) throws AppException {
		throw unavailable("getInputParameters");
	}

	@Override
	public ExtractVO replaceInputParameterValuesInQuery(ExtractVO extractVO) throws AppException {
		throw unavailable("replaceInputParameterValuesInQuery");
	}

	@Override
	public ExtractVO replaceInputParametersWithValues(HashMap<Integer, String> inputParameterHashMap,
			ExtractVO extractVO) throws AppException {
		throw unavailable("replaceInputParametersWithValues");
	}

	@Override
	public String expelOptionalCondition(String parameterValue, String isMandatory, String extractQuery)
			throws AppException {
		throw unavailable("expelOptionalCondition");
	}

	@Override
	public ExtractVO mergeInputParameterList(ExtractVO extractVO) throws AppException {
		throw unavailable("mergeInputParameterList");
	}

	@Override
	public void executeQuery(String executableQuery, int orgId) {
		throw new UnsupportedOperationException(message);
	}

	@Override
	public void executeQuery(String executableQuery, HashMap<Integer, Object> inputParameterHashMap, int orgId) {
		throw new UnsupportedOperationException(message);
	}

	@Override
	public boolean queryValidation(String query) throws AppException {
		throw unavailable("queryValidation");
	}

	@Override
	public void readFileFromLocal(ExtractVO extractVO, int rowCount, UserProfileVO userProfileVO) throws AppException {
		throw unavailable("readFileFromLocal");
	}

	@Override
	public byte[] frameFileName(ExtractVO extractVO, int loopIndex, UserProfileVO userProfileVO) throws AppException {
		throw unavailable("frameFileName");
	}

	@Override
	public AppVO executeAndBuildResultsFromQuery(ExtractVO extractVO, UserProfileVO userProfileVO)
			throws AppException {
		throw unavailable("executeAndBuildResultsFromQuery");
	}

	@Override
	public ExtractVO buildResultsFromQuery(ExtractVO extractVO, AppResultSet appResultSet, UserProfileVO userProfileVO)
			throws AppException {
		throw unavailable("buildResultsFromQuery");
	}

	@Override
	public byte[] getFileFromServer(String objectName, UserProfileVO userProfileVO) throws AppException {
		throw unavailable("getFileFromServer");
	}

	@Override
	public int getRecordCount(ExtractVO extractVO) throws AppException {
		throw unavailable("getRecordCount");
	}

	@Override
	public boolean updateCdcColumnValue(int callerExecutionId, int orgId) throws AppException {
		throw unavailable("updateCdcColumnValue");
	}

	@Override
	public boolean updateCdcColumnValue(Session session, int callerExecutionId) throws AppException {
		throw unavailable("updateCdcColumnValue");
	}

	@Override
	public void getThreadObject(String threadObject) throws AppException {
		throw unavailable("getThreadObject");
	}
}
