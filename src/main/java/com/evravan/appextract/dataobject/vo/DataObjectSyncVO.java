/*
 * Gathers the ids, modes, queries, counts and parameters of one run into a single serializable
 * object. Two sync modes sit side by side: the mode in use and the defined one. The query to run
 * is carried apart from a separate full-refresh insert query. Parameters come as two maps:
 * definitions ordered by name insertion, and values keyed by integer.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.ParameterVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What one sync of a data object carries from the executor to the reader and the staging.
 */
public class DataObjectSyncVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dataObjectId;
	private int doExecutionId;
	private int dataMartId;
	/**
	 * dataSyncMode and definedDataSyncMode are separate fields. The mode for a run can therefore
	 * differ from the defined one without either being overwritten.
	 */
	private String dataSyncMode;
	private String definedDataSyncMode;
	private String rdbmsObjectType;
	private String isDefinitionModified;
	/**
	 * Only one executable query is carried, next to fullRefreshInsertQuery. Whichever text the
	 * caller sets here is what the getter returns.
	 */
	private String executableQuery;
	private String fullRefreshInsertQuery;
	/**
	 * The stored Timestamp is the caller's own mutable instance, so changing it afterwards changes
	 * this value too.
	 */
	private Timestamp maxCdcColumnValue;
	/**
	 * Both counts are ints, so they top out at 2,147,483,647. Adding one more with plain int
	 * arithmetic wraps to -2,147,483,648.
	 */
	private int numberOfRecords;
	private int numberOfExistingRecords;
	/**
	 * Declared as LinkedHashMap, so iteration follows insertion order: parameters put as A then B
	 * come back as A then B. The setter accepts only that type or a subclass.
	 */
	private LinkedHashMap<String, ParameterVO> inputParameterMap;
	/**
	 * Values are looked up by Integer key, and a HashMap has no iteration order. A missing key
	 * returns null, just as a key mapped to null does.
	 */
	private HashMap<Integer, Object> inputParameterValueHashMap;

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getDoExecutionId() {
		return doExecutionId;
	}

	public void setDoExecutionId(int doExecutionId) {
		this.doExecutionId = doExecutionId;
	}

	public int getDataMartId() {
		return dataMartId;
	}

	public void setDataMartId(int dataMartId) {
		this.dataMartId = dataMartId;
	}

	public String getDataSyncMode() {
		return dataSyncMode;
	}

	public void setDataSyncMode(String dataSyncMode) {
		this.dataSyncMode = dataSyncMode;
	}

	public String getDefinedDataSyncMode() {
		return definedDataSyncMode;
	}

	public void setDefinedDataSyncMode(String definedDataSyncMode) {
		this.definedDataSyncMode = definedDataSyncMode;
	}

	public String getRdbmsObjectType() {
		return rdbmsObjectType;
	}

	public void setRdbmsObjectType(String rdbmsObjectType) {
		this.rdbmsObjectType = rdbmsObjectType;
	}

	public String getIsDefinitionModified() {
		return isDefinitionModified;
	}

	public void setIsDefinitionModified(String isDefinitionModified) {
		this.isDefinitionModified = isDefinitionModified;
	}

	public String getExecutableQuery() {
		return executableQuery;
	}

	public void setExecutableQuery(String executableQuery) {
		this.executableQuery = executableQuery;
	}

	public String getFullRefreshInsertQuery() {
		return fullRefreshInsertQuery;
	}

	public void setFullRefreshInsertQuery(String fullRefreshInsertQuery) {
		this.fullRefreshInsertQuery = fullRefreshInsertQuery;
	}

	public Timestamp getMaxCdcColumnValue() {
		return maxCdcColumnValue;
	}

	public void setMaxCdcColumnValue(Timestamp maxCdcColumnValue) {
		this.maxCdcColumnValue = maxCdcColumnValue;
	}

	public int getNumberOfRecords() {
		return numberOfRecords;
	}

	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	public int getNumberOfExistingRecords() {
		return numberOfExistingRecords;
	}

	public void setNumberOfExistingRecords(int numberOfExistingRecords) {
		this.numberOfExistingRecords = numberOfExistingRecords;
	}

	public LinkedHashMap<String, ParameterVO> getInputParameterMap() {
		return inputParameterMap;
	}

	public void setInputParameterMap(LinkedHashMap<String, ParameterVO> inputParameterMap) {
		this.inputParameterMap = inputParameterMap;
	}

	public HashMap<Integer, Object> getInputParameterValueHashMap() {
		return inputParameterValueHashMap;
	}

	public void setInputParameterValueHashMap(HashMap<Integer, Object> inputParameterValueHashMap) {
		this.inputParameterValueHashMap = inputParameterValueHashMap;
	}
}
