/*
 * Runs stored extracts by picking a type-specific executor (SQL, SFDC, Oracle BI Cloud, data
 * extract or FTP) and delegating the work to it. There are two paths. execute(int, int) loads the
 * extract, runs it with a fresh delegate and records an execution row. The initialize overloads
 * load the extract by id or by name and store its details and a delegate in fields, which
 * getInputParamStructure, getOutputParamStructure and executeAsSync then read, so one of them must
 * run first. executeAsSync can turn a delegate's result set into an AppIterator by writing rows to
 * server files in pages and keeping the first page in memory. Errors are mostly rethrown as
 * AppException naming this class and the method, while the private helpers that choose the
 * executor and set the executable query print and ignore them.
 */
package com.evravan.appextract.dbms.business;

import com.evravan.appdatacore.util.AppDataCoreConstants;
import com.evravan.appextract.business.AppExtractFileServer;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.business.DataExtractExecutor;
import com.evravan.appextract.dbms.contract.ExtractExecutorContract;
import com.evravan.appextract.dbms.dao.ExtractDAO;
import com.evravan.appextract.dbms.dao.ExtractExecutionDAO;
import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.appextract.dbms.entity.ExtractExecutionEO;
import com.evravan.appextract.dbms.enumeration.ExtractTypeEnum;
import com.evravan.appextract.dbms.vo.ExtractColumnVO;
import com.evravan.appextract.dbms.vo.ExtractExecutionVO;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appextract.dbms.vo.InputParameterVO;
import com.evravan.appextract.dbms.vo.SQLExtractVO;
import com.evravan.appextract.filesystem.business.CSVResultSet;
import com.evravan.appextract.ftpextract.business.FTPExtractExecutor;
import com.evravan.appextract.util.SlickGridDataWritingProcess;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.business.AppIterator;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.fusionextract.bi.business.BIExtractExecutor;
import com.evravan.sfdcextract.business.SOQLExtractExecutor;
import com.evravan.sfdcextract.business.SOQLResultSet;
import com.evravan.sfdcextract.vo.SOQLExtractVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;

/**
 * Delegates extract execution to the executor that matches the extract type.
 *
 */
public class ExtractExecutor implements ExtractExecutorContract {
	/**
	 * Id, name and type of the extract loaded by an initialize overload. Each keeps its earlier
	 * value when an initialize call finds no extract, because the fields are only assigned inside
	 * the lookup branch.
	 */
	private int extractId;
	private String extractName;
	private String extractType;
	/**
	 * Delegate chosen by the last initialize call. getInputParamStructure and executeAsSync
	 * forward to it, so calling them before initialize fails with a NullPointerException wrapped
	 * in AppException. execute(int, int) does not use this field and builds its own local delegate
	 * instead.
	 */
	private ExtractExecutorContract extractExecutorContract = null;
	/**
	 * Default value that addExtractionModeInInputParameterMap puts into the DATA_EXTRACTION_MODE
	 * input parameter when the caller's entry is missing or holds null.
	 */
	private String dataExtractionMode;
	/**
	 * Sprint given to initialize. It selects the extract in the name-based lookups and is passed
	 * on to both delegate initialize calls.
	 */
	private String sprintName;
	/**
	 * Set by every initialize overload, even when no extract is loaded. The value WF_WORKFLOWS
	 * makes getInputParamStructure offer the iterator-output parameter.
	 */
	private String callerObjectType;

	/**
	 * User and organization recorded by initialize. getOutputParamStructure and getAppIterator
	 * stamp them on the iterator, and getAppIterator also passes them when writing files to the
	 * server.
	 */
	private int loggedUserId;
	private int organizationId;

	/**
	 * Self-contained run that does not need initialize. It loads the extract through
	 * Extract.fetch, copies its query into the executable query, picks a fresh delegate by type,
	 * lets the delegate substitute input parameter values and runs it. An execution row is saved
	 * only when the extract has a positive id, and the generated id is then pushed onto the result
	 * set. A type with no matching executor leaves the delegate null, so the call below throws a
	 * NullPointerException.
	 */
	@Override
	public AppResultSet execute(int extractId, int orgId) throws AppException {
		int executionId = 0;
		AppResultSet appResultSet = null;
		ExtractVO extractVO = null;
		ExtractExecutorContract extractExecutorContract = null;
		Extract extract = null;
		String extractType = null;
		try {
			// Get Extract Details by using extract ID
			extract = new Extract();
			extractVO = (ExtractVO) extract.fetch(extractId, orgId);
			setExecutableQuery(extractVO);
			// Get the extract executor contract class by using extract type
			extractType = extractVO.getExtractType();
			extractExecutorContract = this.retrieveExtractExecutorContract(extractType);
			// The VO returned by the delegate replaces extractVO, so the run and the saved details
			// use whatever the delegate hands back.
			extractVO = extractExecutorContract.replaceInputParameterValuesInQuery(extractVO);
			// Any failure from fetch to save reaches the caller as an AppException.
			appResultSet = extractExecutorContract.execute(extractVO, orgId);
			// Save the extract execution details
			if (extractVO.getExtractId() > 0) {
				// Start time, end time, current time and CDC value are passed as null here;
				// saveExecutionDetails takes the current time itself for the last execution time.
				executionId = this.saveExecutionDetails(extractVO.getExtractId(), null, null,
						extractVO.getLastExecutionTime(), null, null, extractVO.getExtractionMode(),
						extractVO.getCallerObjectType(), orgId, extractVO.getCallerExecutionId());
				this.setExecutionId(executionId, appResultSet, extractVO.getExtractType());
			}
		} catch (AppException appException) {
			// An AppException is rethrown as is, so its original class and method names are kept;
			// any other exception is wrapped with this method's name.
			throw appException;
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "execute", e.getMessage(), e);
		}
		return appResultSet;
	}

	/**
	 * Builds an ExtractExecutionVO, copies it into a new ExtractExecutionEO with
	 * SpringBeanUtils.populateVOToEO and saves it through ExtractExecutionDAO for the
	 * organization. The currentTime argument is stored as the temporary maximum CDC value and
	 * cdcColumnValue as the CDC value. Returns the execution id of the saved entity, or 0 when
	 * that entity carries id 0.
	 */
	@Override
	public int saveExecutionDetails(int extractId, AppTimestamp startTime, AppTimestamp endTime,
			String lastExecutionTime, Timestamp currentTime, Timestamp cdcColumnValue, String extractionMode,
			String callerType, int orgId, int callerExecutionId) throws AppException {
		int executionId = 0;
		ExtractExecutionVO extractExecutionVO = null;
		ExtractExecutionEO extractExecutionEO = null;
		SpringBeanUtils springBeanUtils = null;
		ExtractExecutionDAO extractExecutionDAO = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			extractExecutionVO = new ExtractExecutionVO();
			extractExecutionEO = new ExtractExecutionEO();
			extractExecutionDAO = new ExtractExecutionDAO();
			extractExecutionVO.setExtractId(extractId);
			extractExecutionVO.setCdcColumnValue(cdcColumnValue);
			extractExecutionVO.setTempMaxCdcColumnValue(currentTime);
			extractExecutionVO.setExtractionMode(extractionMode);
			extractExecutionVO
					.setLastExecutionTime(DateUtilities.getCurrentDateAsString("dd-MM-YYYY HH:mm:ss:S"));
			extractExecutionVO.setCallerObjectType(callerType);
			extractExecutionVO.setCallerExecutionId(callerExecutionId);
			// populateVOToEO returns the populated entity, which replaces the empty one created
			// above before it is saved.
			extractExecutionEO = (ExtractExecutionEO) springBeanUtils.populateVOToEO(extractExecutionVO,
					extractExecutionEO);
			// The entity returned by the DAO replaces the local one, so the execution id is read
			// from what the DAO gives back after saving.
			extractExecutionEO = extractExecutionDAO.save(extractExecutionEO, orgId);
			if (extractExecutionEO.getExecutionId() != 0) {
				executionId = extractExecutionEO.getExecutionId();
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "saveExecutionDetails", exception.getMessage(),
					exception);
		}
		return executionId;
	}

	/**
	 * Finds the column compared with the {TF} placeholder in a query. Only the uppercase word AND
	 * separates conditions. When several segments contain {TF}, in any letter case, the last one
	 * is used, and the text before the placeholder is cut down to a bare column name. Example:
	 * "... WHERE a = 1 AND t.UPDATED_AT > {TF}" keeps " t.UPDATED_AT > ". The dot branch splits
	 * that into " t" and "UPDATED_AT > ", and the first word of the last part gives UPDATED_AT.
	 * With no {TF} segment the result is the empty string, and a null query throws
	 * NullPointerException.
	 */
	@Override
	public String getCdcColumnName(String extractQuery) {
		String[] query = extractQuery.split("AND");
		String tfString = "";
		int tfPosition = 0;
		for (int i = 0; i < query.length; i++) {
			if (query[i].toUpperCase().contains("{tf}".toUpperCase())) {
				tfString = query[i];
			}
		}
		tfPosition = tfString.toUpperCase().indexOf("{TF}");
		if (tfPosition > -1) {
			tfString = tfString.substring(0, tfPosition);
		}
		/** Special case for columns wrapped in function calls **/
		if (tfString.contains("TO_CHAR")) {
			tfString = StringUtils.substringBetween(tfString, "(", ")");
			tfString = tfString.split(",")[0];
			if (tfString.contains(".")) {
				query = tfString.split("\\.");
				tfString = query[1];
			}
		} else if (tfString.contains(".")) {
			query = tfString.split("\\.");
			tfString = query[query.length - 1].split(" ")[0];
		} else if (tfString.contains(">")) {
			query = tfString.split("\\>");
			query = query[0].split(" ");
			tfString = query[query.length - 1];
		} else if (tfString.contains("<")) {
			query = tfString.split("\\<");
			query = query[0].split(" ");
			tfString = query[query.length - 1];
		} else if (tfString.contains("<>")) {
			query = tfString.split("\\<>");
			query = query[0].split(" ");
			tfString = query[query.length - 1];
		} else if (tfString.contains("=")) {
			query = tfString.split("\\=");
			query = query[0].split(" ");
			tfString = query[query.length - 1];
		}
		// Trimming removes spaces left around the name by the splits.
		return tfString.trim();
	}

	/**
	 * Pushes the saved execution id onto the result set for SQL and DATA_EXTRACT extracts, whose
	 * results must be JDBCResultSet instances. A result of another class makes the cast throw,
	 * which is wrapped in AppException. getAppIterator later reads the id back from that
	 * JDBCResultSet.
	 */
	@Override
	public void setExecutionId(int executionId, AppResultSet appResultSet, String extractType) throws AppException {
		try {
			if (ExtractTypeEnum.SQL.toString().equals(extractType)
					|| ExtractTypeEnum.DATA_EXTRACT.toString().equals(extractType)) {
				JDBCResultSet jdbcResultSet = (JDBCResultSet) appResultSet;
				jdbcResultSet.setExecutionId(executionId);
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				SOQLResultSet soqlResultSet = (SOQLResultSet) appResultSet;
			} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
				CSVResultSet csvResultSet = (CSVResultSet) appResultSet;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setExecutionId", exception.getMessage(), exception);
		}
	}

	/**
	 * Copies the query of an SQL, PLSQL or SFDC extract into the executable query
	 * of the given ExtractVO, which the extract executor runs.
	 * 
	 * @param extractVO
	 *            - An instance of ExtractVO
	 */
	private void setExecutableQuery(ExtractVO extractVO) {
		String extractType = null;
		try {
			extractType = extractVO.getExtractType();
			// PLSQL shares the SQLExtractVO cast with SQL. Types other than these three leave the
			// executable query untouched.
			if (ExtractTypeEnum.SQL.toString().equals(extractType)
					|| ExtractTypeEnum.PLSQL.toString().equals(extractType)) {
				extractVO.setExecutableQuery(((SQLExtractVO) extractVO).getQuery());
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				// Casting through Object compiles whatever the relation between the two types; it
				// succeeds at run time only when the object is a SOQLExtractVO.
				extractVO.setExecutableQuery(((SOQLExtractVO) (Object) extractVO).getQuery());
			}
		} catch (Exception e) {
			// A failed cast is printed and otherwise ignored, so execute carries on with the
			// executable query as it was.
			e.printStackTrace();
		}
	}

	/**
	 * This method is responsible for returning instance of contract class based on
	 * extract type.
	 * 
	 * @param extractType
	 * @return instance of extract executor contract
	 */
	private ExtractExecutorContract retrieveExtractExecutorContract(String extractType) {
		ExtractExecutorContract extractExecutorContract = null;
		try {
			// A new executor is created on every call, so no delegate instance is shared between
			// calls. Any other type, including PLSQL and null, returns null.
			if (ExtractTypeEnum.SQL.toString().equals(extractType)) {
				extractExecutorContract = new SQLExtractExecutor();
			} else if (ExtractTypeEnum.SFDC.toString().equals(extractType)) {
				extractExecutorContract = new SOQLExtractExecutor();
			} else if (ExtractTypeEnum.ORACLE_BI_CLOUD.toString().equals(extractType)) {
				extractExecutorContract = new BIExtractExecutor();
			} else if (ExtractTypeEnum.DATA_EXTRACT.toString().equals(extractType)) {
				extractExecutorContract = new DataExtractExecutor();
			} else if (ExtractTypeEnum.FTP.toString().equals(extractType)) {
				extractExecutorContract = new FTPExtractExecutor();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return extractExecutorContract;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Loads the extract by id when executableId is not zero, storing its id, name, type and mode
	 * along with the sprint, user and organization; callerObjectType is stored in either case.
	 * With executableId 0, the delegate is chosen from the type an earlier initialize left behind.
	 * If no earlier call set one, no delegate is found and the call fails as an AppException. The
	 * delegate is then initialized twice, first by extract id and then by extract name, and the
	 * method always returns false.
	 */
	@Override
	public boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType,
			int orgId, String sprintName) throws AppException {
		ExtractDAO extractDAO = new ExtractDAO();
		ExtractEO extractEO = null;
		try {
			if (executableId != 0) {
				extractEO = extractDAO.fetchExtractDetails(executableId, orgId);
				this.extractId = extractEO.getExtractId();
				this.extractName = extractEO.getExtractName();
				this.extractType = extractEO.getExtractType();
				this.dataExtractionMode = extractEO.getExtractionMode();
				this.sprintName = sprintName;
				this.loggedUserId = userId;
				this.organizationId = orgId;
			}
			this.callerObjectType = callerObjectType;
			extractExecutorContract = this.retrieveExtractExecutorContract(extractType);
			// Both delegate calls use the stored id, name and sprint rather than the arguments, so
			// they see the extract just loaded or, if none was, the one stored before.
			extractExecutorContract.initialize(userId, this.extractId, callerExecutionId, callerObjectType,
					orgId, this.sprintName);
			extractExecutorContract.initialize(userId, this.extractName, callerExecutionId, callerObjectType,
					orgId, this.sprintName);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "initialize", exception.getMessage(), exception);
		}
		return false;
	}

	/**
	 * Follows the same steps as the id overload, but looks the extract up by name within the given
	 * sprint and organization, and only when the name is neither null nor empty.
	 */
	@Override
	public boolean initialize(int userId, String executableName, int callerExecutionId, String callerObjectType,
			int orgId, String sprintName) throws AppException {
		ExtractDAO extractDAO = new ExtractDAO();
		ExtractEO extractEO = null;
		try {
			if (executableName != null && !executableName.equals("")) {
				extractEO = extractDAO.fetchExtractDetails(executableName, sprintName, orgId);
				this.extractId = extractEO.getExtractId();
				this.extractName = extractEO.getExtractName();
				this.extractType = extractEO.getExtractType();
				this.dataExtractionMode = extractEO.getExtractionMode();
				this.sprintName = sprintName;
				this.loggedUserId = userId;
				this.organizationId = orgId;
			}
			this.callerObjectType = callerObjectType;
			extractExecutorContract = this.retrieveExtractExecutorContract(extractType);
			extractExecutorContract.initialize(userId, this.extractId, callerExecutionId, callerObjectType,
					orgId, this.sprintName);
			extractExecutorContract.initialize(userId, this.extractName, callerExecutionId, callerObjectType,
					orgId, this.sprintName);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "initialize", exception.getMessage(), exception);
		}
		return false;
	}

	/**
	 * Returns the delegate's input parameters for the organization, with a null result replaced by
	 * an empty map. For a WF_WORKFLOWS caller it adds a mandatory String parameter under the key
	 * "Extract Params#ITERATOR_OUTPUT_REQUIRED" with default N, which executeAsSync later reads
	 * and removes. Any delegate entry under that key is overwritten. The System.out lines only
	 * print state.
	 */
	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(int orgId) throws AppException {

		LinkedHashMap<String, ParameterVO> parameterVOMap = null;
		ParameterVO parameterVO = new ParameterVO();
		int parameterIndex = 0;
		try {
			System.out.println(" ExtractId :" + this.extractId + ", Extract Name : " + this.extractName
					+ ", Sprint Name : " + this.sprintName);
			parameterVOMap = this.extractExecutorContract.getInputParamStructure(orgId);
			System.out.println("ExtractExecutor.getInputParamStructure() : " + parameterVOMap);
			if (parameterVOMap == null) {
				parameterVOMap = new LinkedHashMap<>();
			}
			if (this.callerObjectType != null && !this.callerObjectType.equals("")
					&& this.callerObjectType.equals("WF_WORKFLOWS")) {
				parameterVO.setDisplayStructure("Extract Params");
				parameterVO.setParameterName("ITERATOR_OUTPUT_REQUIRED");
				parameterVO.setParameterDisplayName("Iterator Output Required");
				parameterVO.setDataType(DataTypeEnum.String);
				parameterVO.setIsMandatory("Y");
				parameterVO.setValueSetName("ITERATOR_OUTPUT_REQUIRED");
				parameterVO.setParameterValue("N");
				parameterVO.setParameterValueLabel("No");
				parameterIndex = parameterIndex + 1;
				// The index is always 1, because the counter starts at 0 and is raised once.
				parameterVO.setParameterIndex(parameterIndex);
				parameterVOMap.put(
						parameterVO.getDisplayStructure() + "#" + parameterVO.getParameterName(),
						parameterVO);
			}
			return parameterVOMap;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParamStructure", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Describes the single output, keyed AppIterator, as an empty ExtractIterator stamped with the
	 * extract, user and organization from initialize. Rows and file counts are filled only by
	 * getAppIterator during executeAsSync.
	 */
	@Override
	public LinkedHashMap<String, ParameterVO> getOutputParamStructure() throws AppException {
		ParameterVO parameterVO = null;
		AppIterator appIterator = null;
		LinkedHashMap<String, ParameterVO> outputParamStructureMap = null;
		try {
			appIterator = new ExtractIterator();
			outputParamStructureMap = new LinkedHashMap<>();
			parameterVO = new ParameterVO();
			appIterator.setObjectDataId(this.extractId);
			appIterator.setLoggedUserId(this.loggedUserId);
			appIterator.setOrganizationId(this.organizationId);
			parameterVO.setParameterName("AppIterator");
			parameterVO.setParameterDisplayName("AppIterator");
			parameterVO.setDataType(DataTypeEnum.AppIterator);
			parameterVO.setParameterValue(appIterator);
			outputParamStructureMap.put("AppIterator", parameterVO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getOutputParamStructure", exception.getMessage(),
					exception);
		}
		return outputParamStructureMap;
	}

	@Override
	public ExtractVO groupInputParameter(ExtractVO extractVO) throws AppException {
		return null;
	}

	@Override
	public boolean isUserInputAvailable(String query) throws AppException {
		return false;
	}

	@Override
	public ExtractVO manipulateInputParameter(ExtractVO extractVO, String inputParameterSourceEnum) throws AppException {
		return null;
	}

	@Override
	public HashMap<Integer, String> getInputParametersWithoutDuplicate(String query) throws AppException {
		return null;
	}

	@Override
	public List<InputParameterVO> compareAndMergeInputParameter(List<InputParameterVO> existingInputParameterVOList,
			HashMap<Integer, String> inputParameterHashMap, String inputParameterSourceEnum) throws AppException {
		return null;
	}

	@Override
	public String replaceXtTfFormat(String extractQuery, int extractId, int organizationId) throws AppException {
		return null;
	}

	@Override
	public ExtractVO replaceInputParameterValuesInQuery(ExtractVO extractVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public Timestamp getExtractedDateForIncrementalMode(String extractQuery, int extractId, int organizationId)
			throws AppException {
		return null;
	}

	@Override
	public Timestamp replaceXtFromQuery(String extractQuery) throws AppException {
		return null;
	}

	@Override
	public Timestamp replaceTfFromQuery(String extractQuery) throws AppException {
		return null;
	}

	@Override
	public ExtractVO replaceInputParametersWithValues(HashMap<Integer, String> inputParameterHashMap,
			ExtractVO extractVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public String expelOptionalCondition(String parameterValue, String isMandatory, String extractQuery)
			throws AppException {
		return null;
	}

	@Override
	public HashMap<Integer, String> getInputParameters(String query) throws AppException {
		return null;
	}

	@Override
	public void executeQuery(String querString, int executionId) {

	}

	@Override
	public AppResultSet execute(ExtractVO extractVO, int orgId) throws AppException, BusinessException {
		return null;
	}

	@Override
	public ExtractVO mergeInputParameterList(ExtractVO extractVO) throws AppException {
		return null;
	}

	@Override
	public void executeQuery(String querString, HashMap<Integer, Object> objects, int callerExecutionId) {

	}

	@Override
	public JobExecutionStatusVO getStatus(int id) throws AppException {
		return null;
	}

	@Override
	public boolean queryValidation(String query) {
		return false;
	}

	/**
	 * Session-based form of the id overload. The extract is fetched through the given Hibernate
	 * session only when extractId is positive, and the session is passed to both delegate
	 * initialize calls. An AppException from the lookup or the delegate is rethrown unchanged
	 * rather than wrapped again.
	 */
	@Override
	public boolean initialize(Session session, int userId, int extractId, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException {

		ExtractEO extractEO = null;
		ExtractDAO extractDAO = null;
		try {
			extractDAO = new ExtractDAO();
			if (extractId > 0) {
				extractEO = extractDAO.fetchExtractDetails(session, extractId, null, null);
				this.extractId = extractEO.getExtractId();
				this.extractName = extractEO.getExtractName();
				this.extractType = extractEO.getExtractType();
				this.dataExtractionMode = extractEO.getExtractionMode();
				this.sprintName = sprintName;
				this.loggedUserId = userId;
				this.organizationId = orgId;
			}
			this.callerObjectType = callerObjectType;
			extractExecutorContract = this.retrieveExtractExecutorContract(extractType);
			extractExecutorContract.initialize(session, userId, this.extractId, callerExecutionId, callerObjectType,
					orgId, this.sprintName);
			extractExecutorContract.initialize(session, userId, this.extractName, callerExecutionId,
					callerObjectType, orgId, this.sprintName);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "initialize", exception.getMessage(), exception);
		}
		return false;
	}

	/**
	 * Session-based lookup by name and sprint, with id 0 passed to the DAO. Otherwise it behaves
	 * like the overload above, including falling back to a previously stored type when the name is
	 * null or empty.
	 */
	@Override
	public boolean initialize(Session session, int userId, String executableName, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException {
		ExtractEO extractEO = null;
		ExtractDAO extractDAO = null;
		try {
			extractDAO = new ExtractDAO();
			if (executableName != null && !executableName.equals("")) {
				extractEO = extractDAO.fetchExtractDetails(session, 0, executableName, sprintName);
				this.extractId = extractEO.getExtractId();
				this.extractName = extractEO.getExtractName();
				this.extractType = extractEO.getExtractType();
				this.dataExtractionMode = extractEO.getExtractionMode();
				this.sprintName = sprintName;
				this.loggedUserId = userId;
				this.organizationId = orgId;
			}
			this.callerObjectType = callerObjectType;
			extractExecutorContract = this.retrieveExtractExecutorContract(extractType);
			extractExecutorContract.initialize(session, userId, this.extractId, callerExecutionId, callerObjectType,
					orgId, this.sprintName);
			extractExecutorContract.initialize(session, userId, this.extractName, callerExecutionId,
					callerObjectType, orgId, this.sprintName);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "initialize", exception.getMessage(), exception);
		}
		return false;
	}

	@Override
	public String replaceXtTfFormat(String extractQuery, int extractId, String extractType, int organizationId)
			throws AppException {
		return null;
	}

	@Override
	public void readFileFromLocal(ExtractVO extractVO, int rowCount, UserProfileVO userProfileVO)
			throws AppException {

	}

	@Override
	public byte[] frameFileName(ExtractVO extractVO, int loopIndex, UserProfileVO userProfileVO) throws AppException {
		return null;
	}

	/**
	 * Only an extract of type "SQL" gets column details, labels and a column class map from the
	 * result set, which must then be a JDBCResultSet. Other types pass empty lists and a null
	 * class map to the writer. A null extract type throws NullPointerException, which is wrapped
	 * in AppException.
	 */
	public ExtractVO buildResultsFromQuery(ExtractVO extractVO, AppResultSet appResultSet, UserProfileVO userProfileVO)
			throws AppException {
		List<ExtractColumnVO> extractColumnVOList = null;
		List<String> columnNameList = null;
		Map<String, String> columnNameAndJavaDataTypeMap = null;
		SlickGridDataWritingProcess slickGridDataWritingProcess = null;
		SQLExtractExecutor sqlExtractExecutor = null;
		Map<String, SlickGridDataWritingProcess> threadObject = null;
		try {
			extractColumnVOList = new ArrayList<>();
			columnNameList = new ArrayList<>();
			if (extractVO.getExtractType().equals("SQL")) {
				sqlExtractExecutor = new SQLExtractExecutor();
				extractColumnVOList = sqlExtractExecutor.getColumnNameAndDataTypeList(appResultSet, extractVO);
				columnNameList = appResultSet.getMetaData().getColumnLabelList();
				columnNameAndJavaDataTypeMap = ((JDBCResultSet) appResultSet).getAllColumnClassName();
			}
			// Write the result rows in a separate thread and register it per extract, user and organization
			threadObject = AppDataCoreConstants.getThreadobject();
			slickGridDataWritingProcess = new SlickGridDataWritingProcess("XTR", extractVO.getExtractName(),
					columnNameList, appResultSet, columnNameAndJavaDataTypeMap, userProfileVO);
			// The writer thread is registered before it starts, as it stops once it is not registered.
			// The key "name_userId_orgId" replaces any earlier writer for the same extract, user and organization.
			threadObject.put(extractVO.getExtractName() + "_" + userProfileVO.getUserId() + "_"
					+ userProfileVO.getOrgId(), slickGridDataWritingProcess);
			// start() returns at once, so SUCCESS below means the writer was launched, not that
			// every row has been written.
			slickGridDataWritingProcess.start();
			extractVO.setExtractColumnList(extractColumnVOList);
			extractVO.setExtractColumnNameList(columnNameList);
			extractVO.setResult("SUCCESS");
			return extractVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "buildResultsFromQuery", exception.getMessage(),
					exception);
		}
	}

	@Override
	public AppVO executeAndBuildResultsFromQuery(ExtractVO extractVO, UserProfileVO userProfileVO)
			throws AppException, BusinessException {
		return null;
	}

	@Override
	public byte[] getFileFromServer(String objectName, UserProfileVO userProfileVO) throws AppException {
		return null;
	}

	@Override
	public int getRecordCount(ExtractVO extractVO) throws AppException, BusinessException {
		return 0;
	}

	/**
	 * Hands the CDC column update for the given caller execution to ExtractExecutionDAO and
	 * returns its result. The overload below does the same inside the caller's Hibernate session
	 * instead of by organization.
	 */
	@Override
	public boolean updateCdcColumnValue(int callerExecutionId, int orgId) throws AppException {
		ExtractExecutionDAO extractExecutionDAO = null;
		boolean isUpdated = false;
		try {
			extractExecutionDAO = new ExtractExecutionDAO();
			isUpdated = extractExecutionDAO.updateCdcColumnValue(callerExecutionId, orgId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateCdcColumnValue", exception.getMessage(),
					exception);
		}
		return isUpdated;
	}
	
	@Override
	public boolean updateCdcColumnValue(Session session, int callerExecutionId) throws AppException {
		boolean isUpdated = false;
		ExtractExecutionDAO extractExecutionDAO = null;
		try {
			extractExecutionDAO = new ExtractExecutionDAO();
			isUpdated = extractExecutionDAO.updateCdcColumnValue(session, callerExecutionId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateCdcColumnValue", exception.getMessage(),
					exception);
		}
		return isUpdated;
	}

	@Override
	public void getThreadObject(String threadObject) throws AppException {

	}

	/**
	 * Method is used to execute the extract task in SYNC mode
	 */
	@Override
	public LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParameterMap,
			int orgId) throws AppException {
		// Variable Declaration
		LinkedHashMap<String, ParameterVO> outputParameterMap = null;
		String iteratorOutputRequired = "N"; // Defaults to N
		// Same key that getInputParamStructure builds from the display structure, "#" and the
		// parameter name.
		String iteratorOutputRequiredKey = "Extract Params#ITERATOR_OUTPUT_REQUIRED";
		AppIterator appIterator = null;
		ParameterVO parameterVO = null;
		AppResultSet appResultSet = null;
		List<ExtractColumnVO> extractColumnVOList = null;
		Extract extract = null;
		try {
			extract = new Extract();
			// The extraction mode entry is filled in first, so the delegate always receives one. A
			// null map fails here with a NullPointerException wrapped in AppException.
			inputParameterMap = addExtractionModeInInputParameterMap(inputParameterMap);
			// Get Iterator Output Required Parameter
			if (inputParameterMap != null && inputParameterMap.size() > 0) {
				parameterVO = inputParameterMap.get(iteratorOutputRequiredKey);
				if (parameterVO != null) {
					iteratorOutputRequired = (String) parameterVO.getParameterValue();
					// The flag is removed before delegating, so the delegate never receives this
					// parameter. Its value must be a String, or the cast above throws.
					inputParameterMap.remove(iteratorOutputRequiredKey, inputParameterMap.get(iteratorOutputRequiredKey));
				}
			}
			// Requires a prior initialize, which sets this delegate.
			outputParameterMap = this.extractExecutorContract.executeAsSync(inputParameterMap, orgId);
			// Only a Y flag together with an AppResultSet entry converts the output: the
			// delegate's map is discarded and replaced by one holding only AppIterator. With N, or
			// without that key, the delegate's map is returned as it is.
			if ("Y".equals(iteratorOutputRequired)
					&& outputParameterMap.containsKey("AppResultSet")) {
				appResultSet = (AppResultSet) outputParameterMap.get("AppResultSet").getParameterValue();
				appIterator = new ExtractIterator();
				outputParameterMap = new LinkedHashMap<>();
				// Columns come from the stored definition of the initialized extract, and their
				// names are the keys read from each row.
				extractColumnVOList = extract.fetchExtractColumns(this.extractId, this.organizationId);
				appIterator = this.getAppIterator(appResultSet, extractColumnVOList);
				parameterVO = new ParameterVO();
				parameterVO.setDataType(DataTypeEnum.AppIterator);
				parameterVO.setParameterValue(appIterator);
				outputParameterMap.put("AppIterator", parameterVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeAsSync", exception.getMessage(), exception);
		}
		return outputParameterMap;
	}

	/**
	 * Splits the result set into pages of at most maximumRecordsPerList row maps and writes each
	 * full page to the file server as a numbered APPITERATOR file, with the leftover rows as a
	 * last file. It returns an iterator positioned on the first page. Example with a page size of
	 * 1000 and 2500 rows: files 1 and 2 are written inside the loop and the remaining 500 rows
	 * become file 3. The iterator then has numberOfFiles 3, count 2500 and a data list holding
	 * rows 1 to 1000. With exactly 2000 rows the leftover list is empty, so no third file is
	 * written.
	 */
	private AppIterator getAppIterator(AppResultSet appResultSet, List<ExtractColumnVO> extractColumnVOList)
			throws AppException {
		// Variable Declaration
		int recordCount = 0;
		int fileNumber = 0;
		int executionId = 0;
		int maximumRecordsPerList = 0;
		String columnName = null;
		AppIterator appIterator = null;
		AppExtractFileServer appExtractFileServer = null;
		Map<String, Object> individualRow = null;
		List<Map<String, Object>> dataMapList = null;
		List<Map<String, Object>> firstFileDataMapList = null;
		try {
			appIterator = new ExtractIterator();
			appExtractFileServer = new AppExtractFileServer();
			dataMapList = new ArrayList<>();
			// The result set must be a JDBCResultSet, which carries the execution id set by
			// setExecutionId.
			executionId = ((JDBCResultSet) appResultSet).getExecutionId();
			// A page size of 0 makes the modulo below throw ArithmeticException, which is wrapped
			// in AppException.
			maximumRecordsPerList = appIterator.getMaximumRecordsPerList("EXTRACT");
			while (appResultSet.next()) {
				recordCount++;
				individualRow = new HashMap<>();
				for (ExtractColumnVO extractColumnVO : extractColumnVOList) {
					columnName = extractColumnVO.getColumnName();
					// Each row is a HashMap keyed by the extract's column names, so column order
					// is not kept.
					individualRow.put(columnName, appResultSet.getObject(columnName));
				}
				dataMapList.add(individualRow);
				if (recordCount % maximumRecordsPerList == 0) {
					fileNumber++;
					appExtractFileServer.writeFileInServer(this.loggedUserId, this.organizationId, executionId,
							"APPITERATOR", dataMapList, fileNumber, "XTR", this.extractId);
					// Only the rows of the first file are kept in memory
					if (fileNumber == 1) {
						firstFileDataMapList = dataMapList;
					}
					// A fresh list starts after each write, so a written page is never changed
					// later; the first page stays referenced through firstFileDataMapList.
					dataMapList = new ArrayList<>();
				}
			}
			if (dataMapList != null && dataMapList.size() > 0) {
				fileNumber++;
				appExtractFileServer.writeFileInServer(this.loggedUserId, this.organizationId, executionId,
						"APPITERATOR", dataMapList, fileNumber, "XTR", this.extractId);
				// Only the rows of the first file are kept in memory
				if (fileNumber == 1) {
					firstFileDataMapList = dataMapList;
				}
			}
			appIterator.setObjectDataId(this.extractId);
			appIterator.setExecutionId(executionId);
			appIterator.setLoggedUserId(this.loggedUserId);
			appIterator.setOrganizationId(this.organizationId);
			appIterator.setNumberOfFiles(fileNumber);
			appIterator.setCount(recordCount);
			appIterator.setMaxListSize(maximumRecordsPerList);
			// With no rows, no file is written, the count is 0, the list index stays 0 and the
			// data list is the empty list.
			appIterator.setListIndex(0);
			appIterator.setDataList(dataMapList);
			if (recordCount > 0) {
				appIterator.setListIndex(1); // Start at the first file
				appIterator.setDataList(firstFileDataMapList);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getAppIterator", exception.getMessage(), exception);
		}
		return appIterator;
	}

	/**
	 * Method is used to add extraction mode in Input Parameter Map
	 * 
	 * @param inputParamMap - Map of Input Parameter List
	 * @return - inputParamMap
	 * @throws AppException - Custom Exception
	 */
	private LinkedHashMap<String, ParameterVO> addExtractionModeInInputParameterMap(
			LinkedHashMap<String, ParameterVO> inputParamMap) throws AppException {
		// Variable Declaration
		String dataExtractionModeKey = "Extract Params#DATA_EXTRACTION_MODE";
		ParameterVO parameterVO = null;
		try {
			// There are three cases: an entry with a null value gets the stored mode, a missing
			// entry is created with only that value set, and an entry that already has a value is
			// kept. Putting an existing key again leaves its position in the LinkedHashMap
			// unchanged. The caller's map is changed in place and also returned.
			parameterVO = inputParamMap.get(dataExtractionModeKey);
			if (parameterVO != null && parameterVO.getParameterValue() == null) {
				parameterVO.setParameterValue(this.dataExtractionMode);
			} else if (parameterVO == null) {
				parameterVO = new ParameterVO();
				parameterVO.setParameterValue(this.dataExtractionMode);
			}
			inputParamMap.put(dataExtractionModeKey, parameterVO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "addExtractionModeInInputParameterMap",
					exception.getMessage(), exception);
		}
		return inputParamMap;
	}

	@Override
	public int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
		return 0;
	}

}
