/*
 * Loads, converts and saves the runtime input parameters of a data extract. One SQL query joins
 * each user input filter of the extract with its saved value (if any), its column metadata and its
 * data object. The rows come back as maps and become either sorted DataExtractInputParameterVO
 * lists or a map from column name to Oracle type name, with Java type names translated by
 * getDataType. Saving replaces every stored parameter of the extract, writes generated ids back
 * onto the VOs, then hands the list to the inherited per-user store and saves the extract's data
 * object. Other methods convert between VO lists and ParameterVO maps, write query results to an
 * XML file and stamp audit fields.
 */
package com.evravan.appextract.dataextract.business;

import com.evravan.appdatacore.util.AppDataCoreQueryUtils;
import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataextract.contract.DataExtractInputParameterContract;
import com.evravan.appextract.dataextract.dao.DataExtractExecutionDAO;
import com.evravan.appextract.dataextract.entity.DataExtractInputParameterEO;
import com.evravan.appextract.dataextract.vo.DataExtractInputParameterVO;
import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dbms.enumeration.ExtractTypeEnum;
import com.evravan.appextract.dbms.util.FileUtil;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.vo.ParameterVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Extends DataExtractObject, whose putDataExtractInputParameterVOList, saveDataExtractObject and
 * per-user getDataExtractInputParameterVOList are called here without qualification.
 */
public class DataExtractInputParameter extends DataExtractObject
		implements DataExtractInputParameterContract {
	/**
	 * Opens its own Hibernate session for the organization and closes it in the finally block,
	 * even when the query or conversion fails. AppException passes through unchanged; any other
	 * exception is wrapped with this class and method name. The Session overload at the end of the
	 * class does the same work on a caller's session.
	 */
	public List<DataExtractInputParameterVO> fetchAllInputParameters(
			int extractId, int organizationId) throws AppException {
		String selectQuery = null;
		DataExtractExecutionDAO dataExtractExecutionDAO = null;
		List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
		List<Map<String, Object>> dataExtractInputParameterMapList = null;
		Session session = null;
		try {
			dataExtractExecutionDAO = new DataExtractExecutionDAO();
			selectQuery = frameInputParameterQuery(extractId);
			session = HibernateUtils.getHibernateSession(organizationId);
			dataExtractInputParameterMapList = dataExtractExecutionDAO
					.fetchAllInputParameters(session, extractId, selectQuery,
							organizationId);
			dataExtractInputParameterVOList = frameDataExtractInputParameterVO(dataExtractInputParameterMapList);
			// Sorts in place using the VO's own compareTo; the list from
			// frameDataExtractInputParameterVO is a fresh ArrayList, so it can be sorted.
			Collections.sort(dataExtractInputParameterVOList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"fetchAllInputParameters", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return dataExtractInputParameterVOList;
	}
	
	
	/**
	 * Returns a map keyed by the qualified column name, for example "EMP.SALARY", with the Oracle
	 * type name as value. No rows give an empty map, and two rows with the same name keep only the
	 * later row's type.
	 */
	public HashMap<String, String> fetchInputParametersWithDataType(
			int extractId, int organizationId)throws AppException {
		String selectQuery = null;
		DataExtractExecutionDAO dataExtractExecutionDAO = null;
		List<Map<String, Object>> dataExtractInputParameterMapList = null;
		HashMap<String, String> inputParametersMap = null;
		Session session = null;
		try {
			inputParametersMap = new HashMap<String, String>();
			dataExtractExecutionDAO = new DataExtractExecutionDAO();
			session = HibernateUtils.getHibernateSession(organizationId);
			selectQuery = frameInputParameterQuery(extractId);
			dataExtractInputParameterMapList = dataExtractExecutionDAO
					.fetchAllInputParameters(session, extractId, selectQuery,
							organizationId);
			// Replaces the map created above with the one built from the rows.
			inputParametersMap = frameDataExtractInputParameterMap(dataExtractInputParameterMapList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(
					this.getClass().getName(),
					"fetchInputParametersWithDataType",
					exception.getMessage(), exception);
		} finally {
			if(session != null){
				session.close();
			}
		}
		
		return inputParametersMap;
	}

	@SuppressWarnings("rawtypes")
	private HashMap<String, String> frameDataExtractInputParameterMap(
			List<Map<String, Object>> dataExtractInputParameterMapList) throws AppException {
		HashMap<String, String> inputParametersMap=  null;
		Map dataExtractInputParameter =null;
		String parameterName = "";
		String parameterDataType = "";
		try {
			inputParametersMap= new HashMap<String,String>();
			for (Map<String, Object> tempMap : dataExtractInputParameterMapList) {
				dataExtractInputParameter = tempMap;
				// The key is the data object alias and column name joined with a dot inside the
				// SQL, not in Java.
				parameterName = (String)dataExtractInputParameter.get("EXTRACT_COLUMN_NAME");
				// A null DATA_TYPE makes getDataType throw AppException, which the first catch
				// below rethrows unchanged.
				parameterDataType = getDataType((String)dataExtractInputParameter.get("DATA_TYPE"));
				inputParametersMap.put(parameterName, parameterDataType);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), 
					"frameDataExtractInputParameterMap",exception.getMessage(), 
					exception);
		}
		return inputParametersMap;
	}

	/**
	 * Builds the query text only; extractId is not placed into the string but is passed to the DAO
	 * alongside it for the single placeholder. Column aliases are quoted so the row map keys match
	 * the exact upper-case names read by the converters.
	 */
	private String frameInputParameterQuery(int extractId) throws AppException {
		StringBuffer selectQuery = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" DOBJ.DATA_OBJECT_ID AS \"DATA_OBJECT_ID\", DOBJ.DISPLAY_NAME AS \"OBJ_DISPLAY_NAME\", ");
			selectQuery.append(" DEUSR.EXTRACT_ID AS \"EXTRACT_ID\", DEUSR.PRECEDENCE AS \"PRECEDENCE\", ");
			selectQuery.append(" DEUSR.DE_USER_INPUT_FILTER_ID AS \"DE_USER_INPUT_FILTER_ID\", DOCOLS.DO_COLUMN_ID AS \"DO_COLUMN_ID\", DOCOLS.DISPLAY_NAME AS \"DISPLAY_NAME\",");
			selectQuery.append(" DOBJ.ALIAS_NAME || '.' || DOCOLS.EXTRACT_COLUMN_NAME AS \"EXTRACT_COLUMN_NAME\", ");
			// The LEFT JOIN leaves filters with no saved parameter row; this CASE turns their
			// missing id into 0 so the later intValue call does not fail on null.
			selectQuery.append("  CASE WHEN DEINPARAM.DE_INPUT_PARAMETER_ID IS NULL THEN 0  ELSE DEINPARAM.DE_INPUT_PARAMETER_ID END  AS \"DE_INPUT_PARAMETER_ID\", ");
			// The same applies to the value: a filter with no saved row gets an empty string
			// instead of null.
			selectQuery.append(" DEUSR.IS_MANDATORY AS \"IS_MANDATORY\", CASE WHEN DEINPARAM.PARAMETER_VALUE IS NULL THEN  '' ELSE DEINPARAM.PARAMETER_VALUE END AS \"PARAMETER_VALUE\", ");
			selectQuery.append(" DOCOLS.DATA_TYPE AS \"DATA_TYPE\"");
			selectQuery.append(" FROM ");
			selectQuery.append(" XTR_DE_USER_INPUT_FILTERS DEUSR ");
			selectQuery.append(" LEFT JOIN ");
			selectQuery.append(" XTR_DE_INPUT_PARAMETERS DEINPARAM ");
			selectQuery.append(" ON ");
			selectQuery.append(" (DEUSR.DE_USER_INPUT_FILTER_ID = DEINPARAM.DE_USER_INPUT_FILTER_ID) ");
			// A saved parameter must belong to the same extract as well as the same filter to
			// match.
			selectQuery.append(" AND DEUSR.EXTRACT_ID = DEINPARAM.EXTRACT_ID ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DO_COLUMNS DOCOLS ");
			selectQuery.append(" ON ");
			selectQuery.append(" (DOCOLS.DATA_OBJECT_ID = DEUSR.DATA_OBJECT_ID AND DEUSR.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID)");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" XTR_DATA_OBJECTS DOBJ ");
			selectQuery.append(" ON ");
			selectQuery.append(" (DEUSR.DATA_OBJECT_ID    = DOBJ.DATA_OBJECT_ID) ");
			selectQuery.append(" WHERE ");
			// The only placeholder in the query.
			selectQuery.append(" DEUSR.EXTRACT_ID = ? ");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"frameInputParameterQuery", exception.getMessage(),
					exception);
		}
		return selectQuery.toString();
	}

	/**
	 * Expects every numeric column as BigDecimal; another numeric class or a null in any numeric
	 * column except DE_INPUT_PARAMETER_ID throws, and the catch below wraps it, including an
	 * AppException from getDataType, into a new AppException.
	 */
	@SuppressWarnings("rawtypes")
	private List<DataExtractInputParameterVO> frameDataExtractInputParameterVO(
			List<Map<String, Object>> dataExtractInputParameterMapList)
			throws AppException {
		String dataType = "";
		Map dataExtractInputParameter = null;
		DataExtractInputParameterVO dataExtractInputParameterVO = null;
		List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
		try {
			dataExtractInputParameterVOList = new ArrayList<DataExtractInputParameterVO>();
			for (Map<String, Object> tempMap : dataExtractInputParameterMapList) {
				dataExtractInputParameter = tempMap;
				dataExtractInputParameterVO = new DataExtractInputParameterVO();
				dataExtractInputParameterVO
						.setDataObjectId(((BigDecimal) dataExtractInputParameter
								.get("DATA_OBJECT_ID"))
								.intValue());
				dataExtractInputParameterVO
						.setExtractId(((BigDecimal) dataExtractInputParameter
								.get("EXTRACT_ID"))
								.intValue());
				dataExtractInputParameterVO
						.setDeUserInputFilterId(((BigDecimal) dataExtractInputParameter
								.get("DE_USER_INPUT_FILTER_ID"))
								.intValue());
				dataExtractInputParameterVO
						.setDeInputParameterId(((BigDecimal) dataExtractInputParameter
								.get("DE_INPUT_PARAMETER_ID"))
								.intValue());
				dataExtractInputParameterVO
						.setDoColumnId(((BigDecimal) dataExtractInputParameter
								.get("DO_COLUMN_ID"))
								.intValue());
				// PRECEDENCE from the filter table becomes the display order.
				dataExtractInputParameterVO
						.setDisplayOrder(((BigDecimal) dataExtractInputParameter
								.get("PRECEDENCE"))
								.intValue());
				dataExtractInputParameterVO
						.setDataObjectName((String) dataExtractInputParameter
								.get("OBJ_DISPLAY_NAME"));
				// The parameter name is the qualified "alias.column" string, the same key used in
				// fetchInputParametersWithDataType.
				dataExtractInputParameterVO
						.setParameterName((String) dataExtractInputParameter
								.get("EXTRACT_COLUMN_NAME"));
				dataExtractInputParameterVO
						.setParameterDisplayName((String) dataExtractInputParameter
								.get("DISPLAY_NAME"));
				dataType = (String) dataExtractInputParameter
						.get("DATA_TYPE");
				// Turns the stored Java type name into an Oracle type name; a type not listed in
				// getDataType gives an empty string.
				dataType = getDataType(dataType);
				dataExtractInputParameterVO.setDataType(dataType);
				dataExtractInputParameterVO
						.setIsMandatory((String) dataExtractInputParameter
								.get("IS_MANDATORY"));
				dataExtractInputParameterVO
						.setParameterValue((String) dataExtractInputParameter
								.get("PARAMETER_VALUE"));
				dataExtractInputParameterVOList
						.add(dataExtractInputParameterVO);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"frameDataExtractInputParameterVO", exception.getMessage(),
					exception);
		}
		return dataExtractInputParameterVOList;
	}

	/**
	 * Compares the Java type name case-insensitively against a fixed list and returns an Oracle
	 * type name, or an empty string when nothing matches. For example "INT" and "boolean" both
	 * give "NUMBER", while "java.lang.Integer" gives "". A null argument throws
	 * NullPointerException, which is wrapped in AppException.
	 */
	public String getDataType(String dataType) throws AppException {
		String oracleDataType = "";
		try {
			if (dataType.equalsIgnoreCase("java.lang.String")) {
				oracleDataType = "VARCHAR2";
			} else if (dataType.equalsIgnoreCase("java.math.BigDecimal")
					|| dataType.equalsIgnoreCase("boolean")
					|| dataType.equalsIgnoreCase("byte")
					|| dataType.equalsIgnoreCase("short")
					|| dataType.equalsIgnoreCase("int")
					|| dataType.equalsIgnoreCase("long")
					|| dataType.equalsIgnoreCase("float")
					|| dataType.equalsIgnoreCase("double")) {
				oracleDataType = "NUMBER";
			} else if (dataType.equalsIgnoreCase("java.sql.Date")) {
				oracleDataType = "DATE";
			} else if (dataType.equalsIgnoreCase("java.sql.Time")) {
				// java.sql.Time is mapped to DATE, the same as java.sql.Date.
				oracleDataType = "DATE";
			} else if (dataType.equalsIgnoreCase("java.sql.Timestamp")) {
				oracleDataType = "TIMESTAMP";
			} else if (dataType.equalsIgnoreCase("java.sql.Blob")) {
				oracleDataType = "BLOB";
			} else if (dataType.equalsIgnoreCase("java.sql.Clob")) {
				oracleDataType = "CLOB";
			} else if (dataType.equalsIgnoreCase("byte[]")) {
				oracleDataType = "RAW";
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataType",
					exception.getMessage(), exception);
		}
		return oracleDataType;
	}

	/**
	 * Runs the extract through DataExtractionProcessor.executeAndStageData with the given
	 * execution id and returns the same extractVO it received. BusinessException and AppException
	 * propagate unchanged; anything else is wrapped in AppException.
	 */
	public ExtractVO executeQuery(ExtractVO extractVO,
			List<DataExtractInputParameterVO> dataExtractInputParameterVOList,
			int userInpuexecutionId) throws AppException, BusinessException {
		DataExtractionProcessor dataExtractionProcessor = null;
		try {
			dataExtractionProcessor = new DataExtractionProcessor();
			dataExtractionProcessor.executeAndStageData(extractVO,
					userInpuexecutionId);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeQuery",
					exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * Works on the caller's session and neither commits, rolls back nor closes it, so the caller's
	 * transaction decides whether the delete and inserts below persist together.
	 */
	public void saveDataExtractInputParameterVOList(Session session,
			List<DataExtractInputParameterVO> dataExtractInputParameterVOList,
			int extractId, int loggedUserId, int organizationId) throws AppException {
		DataExtractExecutionDAO dataExtractExecutionDAO = null;
		DataExtractInputParameterEO dataExtractInputParameterEO = null;
		List<DataExtractInputParameterVO> updatedDataExtractInputParameterVOList = null;
		try {
			dataExtractExecutionDAO = new DataExtractExecutionDAO();
			updatedDataExtractInputParameterVOList = new ArrayList<DataExtractInputParameterVO>();
			// Deleting all the input parameters of this extraction...
			dataExtractExecutionDAO.deleteAllInputParameters(session, extractId,
					organizationId);
			for (DataExtractInputParameterVO dataExtractInputParameterVO : dataExtractInputParameterVOList) {
				dataExtractInputParameterEO = new DataExtractInputParameterEO();
				// Copies the VO's properties onto a new entity; the cast assumes populateVOToEO
				// returns the entity it was given.
				dataExtractInputParameterEO = (DataExtractInputParameterEO) new SpringBeanUtils()
						.populateVOToEO(dataExtractInputParameterVO,
								dataExtractInputParameterEO);
				dataExtractInputParameterEO = dataExtractExecutionDAO.save(
						session, dataExtractInputParameterEO);
				// Copies the id the DAO save returned back onto the caller's VO, so the input
				// objects themselves are changed.
				dataExtractInputParameterVO
						.setDeInputParameterId(dataExtractInputParameterEO
								.getDeInputParameterId());
				// The list holds the same VO objects that were passed in, now carrying their saved
				// ids.
				updatedDataExtractInputParameterVOList
						.add(dataExtractInputParameterVO);
			}
			/*
			 * Storing the saved input parameters of this extraction for the
			 * logged user.
			 */
			putDataExtractInputParameterVOList(loggedUserId,
					updatedDataExtractInputParameterVOList, organizationId);

			// Saving the data object of this extraction...
			saveDataExtractObject(session, extractId, loggedUserId, organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"saveDataExtractInputParameterVOList",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Writes the result set to
	 * NODE_INSTALL_PATH/appextract/xmlFiles/<extractName>_<loggedUserId>/<extractName>.xml; for
	 * extract "Sales" and user 42 that is .../xmlFiles/Sales_42/Sales.xml. extractVO must be a
	 * DataExtractVO, otherwise the cast below throws and is wrapped in AppException.
	 */
	public ExtractVO buildResultsFromQuery(AppResultSet appResultSet,
			ExtractVO extractVO) throws AppException {
		boolean isCreated = false;
		FileUtil fileUtil = null;
		String xmlFileName = null;
		try {
			fileUtil = new FileUtil();
			xmlFileName = BaseConstants.NODE_INSTALL_PATH
					+ "/appextract/xmlFiles/"
					+ extractVO.getExtractName() + "_"
					+ extractVO.getLoggedUserId() + "/"
					+ extractVO.getExtractName() + ".xml";
			isCreated = fileUtil.writeXML(xmlFileName, appResultSet,
					ExtractTypeEnum.SQL.toString(), true);
			// On success the record count comes from the FileUtil instance that wrote the file; if
			// writeXML returns false the count is set to 0.
			if (isCreated) {
				((DataExtractVO) extractVO).setNumberOfRecordsExtracted(fileUtil
						.getNumberOfRecords());
			} else {
				((DataExtractVO) extractVO).setNumberOfRecordsExtracted(0);
			}
		} catch (AppException appException) {
			((DataExtractVO) extractVO).setNumberOfRecordsExtracted(0);
			// The count is reset to 0 before an AppException from writing is rethrown, so the VO
			// never keeps a count from an earlier run.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"buildResultsFromQuery", exception.getMessage(), exception);
		}
		return extractVO;
	}

	/**
	 * Sets both creator and last modifier to the VO's logged user. The two timestamps come from
	 * separate clock reads, so they can differ slightly. Returns the same object it was given.
	 */
	public DataExtractInputParameterVO setAuditInfo(
			DataExtractInputParameterVO dataExtractInputParameterVO)
			throws AppException {
		try {
			dataExtractInputParameterVO
					.setCreatedBy(dataExtractInputParameterVO.getLoggedUserId());
			dataExtractInputParameterVO.setCreatedOn(new AppTimestamp(
					DateUtilities.getCurrentTimeAsUTC()));
			dataExtractInputParameterVO
					.setLastModifiedBy(dataExtractInputParameterVO
							.getLoggedUserId());
			dataExtractInputParameterVO.setLastModifiedOn(new AppTimestamp(
					DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo",
					exception.getMessage(), exception);
		}
		return dataExtractInputParameterVO;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;

	}

	public AppVO fetch(int id, int organizationId) throws AppException {

		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {

		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {

		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {

		return false;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {

		return null;
	}


	/**
	 * Uses the caller's session and leaves it open. On success the fetched list is never null, so
	 * an extract with no input filters gives an empty map. Any failure, including an AppException,
	 * is wrapped again with this method's name.
	 */
	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(
			Session session,int dataExtractId, int organizationId)
			throws AppException {
		List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
		LinkedHashMap<String, ParameterVO> parameterVOMap = null;
		try {
			dataExtractInputParameterVOList = new ArrayList<DataExtractInputParameterVO>();
			dataExtractInputParameterVOList = fetchAllInputParameters(session,dataExtractId, organizationId);
			if(dataExtractInputParameterVOList!=null)
			{
				parameterVOMap = new LinkedHashMap<String, ParameterVO>();
				parameterVOMap = convertIntoParameterVOMap(dataExtractInputParameterVOList);
			}
			} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParamStructure",exception.getMessage(), exception);
		}
		return parameterVOMap;
	}

	
	/**
	 * Builds a ParameterVO for each VO, keyed "Runtime Input Params#" plus the parameter name, for
	 * example "Runtime Input Params#EMP.SALARY". The LinkedHashMap keeps the sorted order of the
	 * input list; a repeated name replaces the earlier value but keeps its original position.
	 */
	private LinkedHashMap<String, ParameterVO> convertIntoParameterVOMap(
			List<DataExtractInputParameterVO> dataExtractInputParameterVOList) throws AppException {
		LinkedHashMap<String, ParameterVO> parameterVOMap = null;
		ParameterVO parameterVO = new ParameterVO();
		DataExtractInputParameterVO dataExtractInputParameterVO = null;
		AppDataCoreQueryUtils appExtractUtil = null;
		try {
			
			parameterVOMap= new LinkedHashMap<String, ParameterVO>();
			appExtractUtil = new AppDataCoreQueryUtils();
		
			if(dataExtractInputParameterVOList!=null)
			{
			for (int i = 0; i < dataExtractInputParameterVOList.size(); i++) {
				dataExtractInputParameterVO = new DataExtractInputParameterVO();
				parameterVO = new ParameterVO();
				dataExtractInputParameterVO = dataExtractInputParameterVOList.get(i);
				// The display order from PRECEDENCE becomes the parameter index.
				parameterVO.setParameterIndex(dataExtractInputParameterVO.getDisplayOrder());
				parameterVO.setParameterName(dataExtractInputParameterVO.getParameterName());
				parameterVO.setParameterDisplayName(dataExtractInputParameterVO.getParameterDisplayName());
				parameterVO.setParameterValue(dataExtractInputParameterVO.getParameterValue());
				parameterVO.setIsMandatory(dataExtractInputParameterVO.getIsMandatory());
				// Converts the Oracle type name produced by getDataType back to a Java type
				// through AppDataCoreQueryUtils.
				parameterVO.setDataType(appExtractUtil.getJavaDataType(dataExtractInputParameterVO.getDataType()));
				parameterVO.setDisplayStructure("Runtime Input Params");
				parameterVOMap.put(parameterVO.getDisplayStructure()+"#"+parameterVO.getParameterName(), parameterVO);
			}

			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "convertIntoParameterVOMap",exception.getMessage(), exception);
		}
		return parameterVOMap;
	}
	
	/**
	 * Does the reverse of convertIntoParameterVOMap, following the map's iteration order. Only
	 * name, display order, value, mandatory flag and data type are set; ids and data object fields
	 * stay at their defaults. A null map gives an empty list.
	 */
	public List<DataExtractInputParameterVO> getDataExtractInputParameterVOList(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
			List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
			Collection<ParameterVO> parameterMapCollection = null;
			DataExtractInputParameterVO dataExtractInputParameterVO = null;
			ParameterVO parameterVO = null;
			FileUtil fileUtil = null;
		try {
			fileUtil = new FileUtil();
			dataExtractInputParameterVOList = new ArrayList<DataExtractInputParameterVO>();
			if(inputParameterMap!=null)
			{
				parameterMapCollection = inputParameterMap.values();
				Iterator<ParameterVO> parameterMapIterator = parameterMapCollection.iterator();
				while(parameterMapIterator.hasNext()){
					dataExtractInputParameterVO = new DataExtractInputParameterVO();
					parameterVO = parameterMapIterator.next();
					dataExtractInputParameterVO.setParameterName(parameterVO.getParameterName());
					dataExtractInputParameterVO.setDisplayOrder(parameterVO.getParameterIndex());
					// A parameter value that is not a String throws ClassCastException here, which
					// is wrapped in AppException.
					dataExtractInputParameterVO.setParameterValue((String)parameterVO.getParameterValue());
					dataExtractInputParameterVO.setIsMandatory(parameterVO.getIsMandatory());
					// The data type is converted through FileUtil.getDataTypeFromEnum rather than
					// getDataType.
					dataExtractInputParameterVO.setDataType(fileUtil.getDataTypeFromEnum(parameterVO.getDataType()));
					dataExtractInputParameterVOList.add(dataExtractInputParameterVO);
				}	
			}						
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataExtractInputParameterVOList",exception.getMessage(), exception);
		}
		return dataExtractInputParameterVOList;
	}
	
	/*
	 * Get the list of dataExtractInputParameterVO. 
	 */
	public List<DataExtractInputParameterVO> getDataExtractInputParameterList(int loggedUserId, int orgId) throws AppException {
		List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
		try {
			// Calls the inherited overload taking user and organization ids, not the LinkedHashMap
			// overload above.
			dataExtractInputParameterVOList = getDataExtractInputParameterVOList(loggedUserId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// The class name is given as a fixed string here, unlike the other methods, which use
			// getClass().getName().
			throw new AppException("DataExtractInputParameter", 
					"getDataExtractInputParameterList", exception.getMessage(), 
					exception);
		}
		return dataExtractInputParameterVOList;
	}
	
	/**
	 * Same query, conversion and sort as the session-opening overload, but on the caller's
	 * session, which is left open; getInputParamStructure relies on this.
	 */
	public List<DataExtractInputParameterVO> fetchAllInputParameters(Session session,
			int extractId, int organizationId) throws AppException {
		String selectQuery = null;
		DataExtractExecutionDAO dataExtractExecutionDAO = null;
		List<DataExtractInputParameterVO> dataExtractInputParameterVOList = null;
		List<Map<String, Object>> dataExtractInputParameterMapList = null;
		try {
			dataExtractExecutionDAO = new DataExtractExecutionDAO();
			selectQuery = frameInputParameterQuery(extractId);
			dataExtractInputParameterMapList = dataExtractExecutionDAO
					.fetchAllInputParameters(session, extractId, selectQuery,
							organizationId);
			dataExtractInputParameterVOList = frameDataExtractInputParameterVO(dataExtractInputParameterMapList);
			Collections.sort(dataExtractInputParameterVOList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"fetchAllInputParameters", exception.getMessage(),
					exception);
		}
		return dataExtractInputParameterVOList;
	}
}
