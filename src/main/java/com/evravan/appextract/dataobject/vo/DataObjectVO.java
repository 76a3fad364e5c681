/*
 * Holds a data object's identity, connection, names, sync settings and state, and counts. It also
 * keeps the cdc and primary column names with their previous values, plus the column maps and id
 * list that describe changes to its columns. Everything is a plain field behind setters and
 * getters, and no method here computes or checks a value, so each field reads as 0 or null until
 * set. DataObjectRDBMSQueryVO extends this class and adds its query text.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * A data object (XTR_DATA_OBJECTS) as the screens and the cache hold it, with the column changes
 * that a save applies to its staging table.
 */
public class DataObjectVO extends AppVO implements Serializable {

	/**
	 * Fixed at 1. Because DataObjectRDBMSQueryVO extends this class, changing a field's type here
	 * affects reading serialized instances of both classes.
	 */
	private static final long serialVersionUID = 1L;

	private int dataObjectId;
	private int appConnectionId;
	private String objectName;
	private String displayName;
	private String description;
	/**
	 * dataSyncMode and syncOption are separate fields that nothing here keeps in step.
	 */
	private String dataSyncMode;
	/**
	 * The status is free text, and no set of states is enforced.
	 */
	private String dataSyncStatus;
	private String aliasName;
	/**
	 * numberOfRecords and numberOfLastSyncedRecords are ints, so each holds at most 2,147,483,647
	 * and reads 0 when unset.
	 */
	private int numberOfRecords;
	private String dynamicTableName;
	private String sprintName;
	private String objectType;
	/**
	 * Flags named with an is prefix, such as isColumnAvailable, isCompiled and
	 * isDefinitionModified, are Strings, so an unset flag is null rather than false.
	 */
	private String isColumnAvailable;
	private int numberOfLastSyncedRecords;
	private String isCompiled;
	/**
	 * maxCDCColumnValue and previousCdcColumnValue are both Timestamps kept side by side, so a
	 * caller can hold the current and the earlier value at once. Each setter keeps the caller's
	 * mutable instance.
	 */
	private Timestamp maxCDCColumnValue;
	private String isDefinitionModified;
	private Timestamp previousCdcColumnValue;
	/**
	 * The executed query is stored as text only. This class neither builds nor runs it.
	 */
	private String executedQuery;
	private String syncOption;
	private String appConnectionName;
	private String endpointName;
	/**
	 * cdcColumnName and extractCdcColumnName are held apart, as are primaryColumnName and
	 * previousPrimaryColumnName. Changing one of a pair leaves the other as it was.
	 */
	private String cdcColumnName;
	private String extractCdcColumnName;
	private String primaryColumnName;
	private String previousPrimaryColumnName;
	private String existingObjectType;
	private String isStagingTableCreated;
	/**
	 * The file path is plain text, and nothing here checks that it exists.
	 */
	private String filePath;
	private String lockedBy;
	private String executeRecordPrivilege;
	/**
	 * Each map is keyed by String and holds DataObjectColumnVO values. The setters keep the
	 * caller's map, so the caller and this object share one instance.
	 */
	private Map<String, DataObjectColumnVO> columnNameWithDataLengthMap;
	/**
	 * Columns to add and columns to remove sit in two maps with no link between them, so the same
	 * key can appear in both unless callers prevent it.
	 */
	private Map<String, DataObjectColumnVO> haveToAddDataObjectColumnVOMap;
	private Map<String, DataObjectColumnVO> removableDataObjectColumnVOMap;
	/**
	 * Column ids here are boxed Integers. On this list, remove(5) removes the element at index 5,
	 * while remove(Integer.valueOf(5)) removes the id 5.
	 */
	private List<Integer> haveToDeleteDoColumnIdList;

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getAppConnectionId() {
		return appConnectionId;
	}

	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataSyncMode() {
		return dataSyncMode;
	}

	public void setDataSyncMode(String dataSyncMode) {
		this.dataSyncMode = dataSyncMode;
	}

	public String getDataSyncStatus() {
		return dataSyncStatus;
	}

	public void setDataSyncStatus(String dataSyncStatus) {
		this.dataSyncStatus = dataSyncStatus;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public int getNumberOfRecords() {
		return numberOfRecords;
	}

	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	public String getDynamicTableName() {
		return dynamicTableName;
	}

	public void setDynamicTableName(String dynamicTableName) {
		this.dynamicTableName = dynamicTableName;
	}

	public String getSprintName() {
		return sprintName;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getIsColumnAvailable() {
		return isColumnAvailable;
	}

	public void setIsColumnAvailable(String isColumnAvailable) {
		this.isColumnAvailable = isColumnAvailable;
	}

	public int getNumberOfLastSyncedRecords() {
		return numberOfLastSyncedRecords;
	}

	public void setNumberOfLastSyncedRecords(int numberOfLastSyncedRecords) {
		this.numberOfLastSyncedRecords = numberOfLastSyncedRecords;
	}

	public String getIsCompiled() {
		return isCompiled;
	}

	public void setIsCompiled(String isCompiled) {
		this.isCompiled = isCompiled;
	}

	/**
	 * The accessor spells CDC in capitals, unlike getPreviousCdcColumnValue. Bean introspection
	 * names the property maxCDCColumnValue, since its second letter is lower case.
	 */
	public Timestamp getMaxCDCColumnValue() {
		return maxCDCColumnValue;
	}

	public void setMaxCDCColumnValue(Timestamp maxCDCColumnValue) {
		this.maxCDCColumnValue = maxCDCColumnValue;
	}

	public String getIsDefinitionModified() {
		return isDefinitionModified;
	}

	public void setIsDefinitionModified(String isDefinitionModified) {
		this.isDefinitionModified = isDefinitionModified;
	}

	public Timestamp getPreviousCdcColumnValue() {
		return previousCdcColumnValue;
	}

	public void setPreviousCdcColumnValue(Timestamp previousCdcColumnValue) {
		this.previousCdcColumnValue = previousCdcColumnValue;
	}

	public String getExecutedQuery() {
		return executedQuery;
	}

	public void setExecutedQuery(String executedQuery) {
		this.executedQuery = executedQuery;
	}

	public String getSyncOption() {
		return syncOption;
	}

	public void setSyncOption(String syncOption) {
		this.syncOption = syncOption;
	}

	public String getAppConnectionName() {
		return appConnectionName;
	}

	public void setAppConnectionName(String appConnectionName) {
		this.appConnectionName = appConnectionName;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}

	public String getCdcColumnName() {
		return cdcColumnName;
	}

	public void setCdcColumnName(String cdcColumnName) {
		this.cdcColumnName = cdcColumnName;
	}

	public String getExtractCdcColumnName() {
		return extractCdcColumnName;
	}

	public void setExtractCdcColumnName(String extractCdcColumnName) {
		this.extractCdcColumnName = extractCdcColumnName;
	}

	public String getPrimaryColumnName() {
		return primaryColumnName;
	}

	public void setPrimaryColumnName(String primaryColumnName) {
		this.primaryColumnName = primaryColumnName;
	}

	public String getPreviousPrimaryColumnName() {
		return previousPrimaryColumnName;
	}

	public void setPreviousPrimaryColumnName(String previousPrimaryColumnName) {
		this.previousPrimaryColumnName = previousPrimaryColumnName;
	}

	public void setExistingObjectType(String existingObjectType) {
		this.existingObjectType = existingObjectType;
	}

	public void setIsStagingTableCreated(String isStagingTableCreated) {
		this.isStagingTableCreated = isStagingTableCreated;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setLockedBy(String lockedBy) {
		this.lockedBy = lockedBy;
	}

	public void setExecuteRecordPrivilege(String executeRecordPrivilege) {
		this.executeRecordPrivilege = executeRecordPrivilege;
	}

	/**
	 * Returns the stored map itself, so puts and removes through it change this object.
	 */
	public Map<String, DataObjectColumnVO> getColumnNameWithDataLengthMap() {
		return columnNameWithDataLengthMap;
	}

	public void setColumnNameWithDataLengthMap(Map<String, DataObjectColumnVO> columnNameWithDataLengthMap) {
		this.columnNameWithDataLengthMap = columnNameWithDataLengthMap;
	}

	public Map<String, DataObjectColumnVO> getHaveToAddDataObjectColumnVOMap() {
		return haveToAddDataObjectColumnVOMap;
	}

	public void setHaveToAddDataObjectColumnVOMap(Map<String, DataObjectColumnVO> haveToAddDataObjectColumnVOMap) {
		this.haveToAddDataObjectColumnVOMap = haveToAddDataObjectColumnVOMap;
	}

	public Map<String, DataObjectColumnVO> getRemovableDataObjectColumnVOMap() {
		return removableDataObjectColumnVOMap;
	}

	public void setRemovableDataObjectColumnVOMap(Map<String, DataObjectColumnVO> removableDataObjectColumnVOMap) {
		this.removableDataObjectColumnVOMap = removableDataObjectColumnVOMap;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits through it change this object.
	 */
	public List<Integer> getHaveToDeleteDoColumnIdList() {
		return haveToDeleteDoColumnIdList;
	}

	public void setHaveToDeleteDoColumnIdList(List<Integer> haveToDeleteDoColumnIdList) {
		this.haveToDeleteDoColumnIdList = haveToDeleteDoColumnIdList;
	}
}
