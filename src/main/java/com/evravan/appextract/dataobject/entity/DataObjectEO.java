/*
 * A Hibernate entity for XTR_DATA_OBJECTS, the row that the other entities here point at by
 * DATA_OBJECT_ID. The filter and composite-reference entities read its object name, display name,
 * dynamic table name and alias through subqueries. Besides stored columns for sync state, counts
 * and CDC timestamps, it has two formula fields computed at load from XTR_DO_RDB_SRC_DEFNS and
 * XTR_DO_COLUMNS.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

/**
 * With JOINED inheritance, a subclass entity keeps its extra columns in a table of its own and
 * shares DATA_OBJECT_ID with this table. Loading through this class may therefore join those
 * tables.
 */
@Entity
@Table(name = "XTR_DATA_OBJECTS")
@Inheritance(strategy = InheritanceType.JOINED)
public class DataObjectEO extends AppDataEO implements NonObfuscator {
	/**
	 * The key comes from DATA_OBJECT_ID_SEQ. Formulas in other entities match their own columns
	 * against this one.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DATA_OBJECT_ID_SEQ")
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;

	@Column(name = "APP_CONNECTION_ID")
	private int appConnectionId;

	@Column(name = "OBJECT_NAME")
	private String objectName;
	
	@Column(name = "DISPLAY_NAME")
	private String displayName;
	
	@Column(name = "DESCRIPTION")
	private String description;
	
	@Column(name = "DATA_SYNC_MODE")
	private String dataSyncMode;

	@Column(name = "DATA_SYNC_STATUS")
	private String dataSyncStatus;
	
	@Column(name = "ALIAS_NAME")
	private String aliasName;

	/**
	 * Mapped to a primitive int, so a NULL in this column cannot be loaded into the field. A new
	 * instance starts at 0.
	 */
	@Column(name = "NUMBER_OF_RECORDS")
	private int numberOfRecords;

	/**
	 * The filter and composite-reference entities read this value, together with ALIAS_NAME,
	 * through their formulas.
	 */
	@Column(name = "DYNAMIC_TABLE_NAME")
	private String dynamicTableName;
	
	@Column(name = "SPRINT_NAME")
	private String sprintName;

	/**
	 * The subquery yields null when no source definition row exists for this data object. If there
	 * is more than one such row, the scalar subquery fails at load.
	 */
	@Formula("( SELECT DORSDFN.OBJECT_TYPE FROM XTR_DO_RDB_SRC_DEFNS DORSDFN WHERE DORSDFN.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String objectType;
	
	/**
	 * COUNT always returns a row, so the value is never null. With 3 rows in XTR_DO_COLUMNS for
	 * this data object it is 'Y', and with 0 rows it is 'N'.
	 */
	@Formula("( SELECT CASE WHEN COUNT(1) > 0 THEN 'Y' ELSE 'N' END FROM XTR_DO_COLUMNS XTRDO WHERE XTRDO.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String isColumnAvailable;
	
	/**
	 * Like NUMBER_OF_RECORDS, this is a primitive int, so the column must not be NULL for rows
	 * loaded through this entity.
	 */
	@Column(name = "NUMBER_OF_LAST_SYNCED_RECORDS")
	private int numberOfLastSyncedRecords;
	
	@Column(name = "IS_COMPILED")
	private String isCompiled;
	
	/**
	 * The field name differs from its column, CDC_COLUMN_VALUE, so queries written in HQL use
	 * maxCDCColumnValue.
	 */
	@Column(name = "CDC_COLUMN_VALUE")
	private Timestamp maxCDCColumnValue;
	
	@Column(name = "IS_DEFINITION_MODIFIED")
	private String isDefinitionModified;

	/**
	 * A second CDC timestamp held next to CDC_COLUMN_VALUE. Nothing in this class moves one value
	 * into the other.
	 */
	@Column(name = "PREVIOUS_CDC_COLUMN_VALUE")
	private Timestamp previousCdcColumnValue;

	@Column(name = "EXECUTED_QUERY")
	private String executedQuery;
	
	@Column(name = "SYNC_OPTION")
	private String syncOption;
	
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

	public String getDataSyncStatus() {
		return dataSyncStatus;
	}

	public void setDataSyncStatus(String dataSyncStatus) {
		this.dataSyncStatus = dataSyncStatus;
	}

	public String getDataSyncMode() {
		return dataSyncMode;
	}

	public void setDataSyncMode(String dataSyncMode) {
		this.dataSyncMode = dataSyncMode;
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

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getObjectType() {
		return objectType;
	}

	/**
	 * The value is not written to the database, because objectType is a formula. The next load
	 * replaces it.
	 */
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getIsColumnAvailable() {
		return isColumnAvailable;
	}

	/**
	 * The value is not persisted, because the field is computed from a count subquery.
	 */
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

	public Timestamp getMaxCDCColumnValue() {
		return maxCDCColumnValue;
	}

	public void setMaxCDCColumnValue(Timestamp maxCDCColumnValue) {
		this.maxCDCColumnValue = maxCDCColumnValue;
	}
	
	public String getSprintName() {
		return sprintName;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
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
}
