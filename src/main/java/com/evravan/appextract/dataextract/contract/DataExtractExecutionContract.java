/*
 * Extends the extract executor contract with the JDBC-level work of running a data extract.
 * Queries hand back AppResultSet row readers, input values travel as Integer-keyed or String-keyed
 * maps, and some calls run inside a caller's Hibernate session.
 */
package com.evravan.appextract.dataextract.contract;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dbms.contract.ExtractExecutorContract;
import com.evravan.appextract.dbms.vo.ExtractVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.ParameterVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.hibernate.Session;

public interface DataExtractExecutionContract extends ExtractExecutorContract {

	public Connection establishConnection(int appConnectionId, int organizationId) throws AppException;

	public AppResultSet executeQuery(String query, Timestamp maxCdcColumnValue) throws AppException, BusinessException;

	/**
	 * The Integer-keyed value map this takes has the same type that
	 * replaceInputParametersWithValues returns, so that output can be passed straight in.
	 */
	public AppResultSet replaceInputParamAndExecuteQuery(String query, HashMap<Integer, Object> inputParameterHashMap)
			throws AppException, BusinessException;

	public AppResultSet execute(int extractId, String dataRefreshMode, LinkedHashMap<String, ParameterVO> inputParameterMap)
			throws AppException, BusinessException;

	public AppResultSet executeAndStageData(ExtractVO extractVO, LinkedHashMap<String, ParameterVO> inputParameterMap,
			String extractionMode, int userInputExecutionId) throws AppException, BusinessException, IOException;

	public String parseQuery(String query) throws AppException;

	/**
	 * Takes an Integer-to-String map and a named ParameterVO map and returns an Integer-to-Object
	 * map; its last argument has that same return type.
	 */
	public HashMap<Integer, Object> replaceInputParametersWithValues(HashMap<Integer, String> inputParameterHashMap,
			ExtractVO extractVO, LinkedHashMap<String, ParameterVO> inputParameterValueHashMap,
			HashMap<Integer, Object> inputParameterHashMapData) throws AppException;

	/**
	 * Takes one parameter map per String key, nested inside an outer map.
	 */
	public void refreshAllDataObjects(int extractId, int loggedUserId, String extractionMode, int organizationId,
			HashMap<String, LinkedHashMap<String, ParameterVO>> dataObjectInputParameterValueHashMap)
			throws AppException, BusinessException;

	public List<HashMap<String, Object>> getJoinedDataObjectDetails(int dataExtractId, Session session)
			throws AppException;
}
