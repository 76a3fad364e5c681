/*
 * Holds one join between two data objects of an extract as a flat row of ids, aliases, a join type
 * and resolved names, with one getter and setter per field and no other logic. Unlike
 * DataExtractJoinEO, it declares no @Table, id generator or @Formula, so every name field is an
 * ordinary mapped column that its row source must already carry. This includes the data mart,
 * object, column and dynamic table names. It does not extend AppDataEO and has no
 * isConnectedToAnotherDataObject field.
 */
package com.evravan.appextract.dataextract.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public final class DataExtractJoinDetailEO  {
	/**
	 * The id has no generator, so its value comes from the row that is read or from setDeJoinId;
	 * an unset int stays 0.
	 */
	@Column(name="DE_JOIN_ID")
	@Id
	private int deJoinId;
	
	@Column(name="EXTRACT_ID")
	private int extractId;
	
	@Column(name="JOIN_FROM_DATA_OBJECT_ID")
	private int joinFromDataObjectId;
	
	@Column(name="JOIN_FROM_CUSTOM_ALIAS_NAME")
	private String joinFromCustomAliasName;
	
	@Column(name="JOIN_TO_DATA_OBJECT_ID")
	private int joinToDataObjectId;
	
	@Column(name="JOIN_TO_CUSTOM_ALIAS_NAME")
	private String joinToCustomAliasName;
	
	/**
	 * Join type is kept as free text; nothing here checks it against a set of allowed values.
	 */
	@Column(name="JOIN_TYPE")
	private String joinType;
	
	@Column(name="DO_COLUMN_REFERENCE_ID")
	private int doColumnReferenceId;
	
	/**
	 * Both reference ids are plain ints with no relation mapping, so loading this row never
	 * fetches the referenced column or composite reference.
	 */
	@Column(name="DO_COMPOSITE_REFERENCE_ID")
	private int doCompositeReferenceId;
	
	/**
	 * Field name and column name differ: the data mart name is read from APP_CONNECTION_NAME, the
	 * same value DataExtractJoinEO looks up in COR_APP_CONNECTIONS.
	 */
	@Column(name="APP_CONNECTION_NAME")
	private String dataMartName;
	
	@Column(name="JOIN_FROM_OBJECT_NAME")
	private String joinFromObjectName;
	
	@Column(name="JOIN_TO_OBJECT_NAME")
	private String joinToObjectName;
	
	/**
	 * From and to column names are separate columns here, while DataExtractJoinEO derives both
	 * from a single DO_COLUMN_REFERENCE_ID.
	 */
	@Column(name="JOIN_FROM_COLUMN_NAME")
	private String joinFromColumnName;
	@Column(name="JOIN_TO_COLUMN_NAME")
	private String joinToColumnName;
	
	@Column(name="DYNAMIC_TABLE_NAME")
	private String dynamicTableName;

	public void setDeJoinId(final int deJoinId) {
		this.deJoinId = deJoinId;
	}

	public int getDeJoinId() {
		return this.deJoinId;
	}

	public void setExtractId(final int extractId) {
		this.extractId = extractId;
	}

	public int getExtractId() {
		return this.extractId;
	}

	public void setJoinFromDataObjectId(final int joinFromDataObjectId) {
		this.joinFromDataObjectId = joinFromDataObjectId;
	}

	public int getJoinFromDataObjectId() {
		return this.joinFromDataObjectId;
	}

	public void setJoinFromCustomAliasName(final String joinFromCustomAliasName) {
		this.joinFromCustomAliasName = joinFromCustomAliasName;
	}

	public String getJoinFromCustomAliasName() {
		return this.joinFromCustomAliasName;
	}

	public void setJoinToDataObjectId(final int joinToDataObjectId) {
		this.joinToDataObjectId = joinToDataObjectId;
	}

	public int getJoinToDataObjectId() {
		return this.joinToDataObjectId;
	}

	public void setJoinToCustomAliasName(final String joinToCustomAliasName) {
		this.joinToCustomAliasName = joinToCustomAliasName;
	}

	public String getJoinToCustomAliasName() {
		return this.joinToCustomAliasName;
	}

	public void setJoinType(final String joinType) {
		this.joinType = joinType;
	}

	public String getJoinType() {
		return this.joinType;
	}

	public void setDoColumnReferenceId(final int doColumnReferenceId) {
		this.doColumnReferenceId = doColumnReferenceId;
	}

	public int getDoColumnReferenceId() {
		return this.doColumnReferenceId;
	}

	public void setDoCompositeReferenceId(final int doCompositeReferenceId) {
		this.doCompositeReferenceId = doCompositeReferenceId;
	}

	public int getDoCompositeReferenceId() {
		return this.doCompositeReferenceId;
	}

	public String getDataMartName() {
		return dataMartName;
	}

	public void setDataMartName(String dataMartName) {
		this.dataMartName = dataMartName;
	}

	public String getJoinFromObjectName() {
		return joinFromObjectName;
	}

	public void setJoinFromObjectName(String joinFromObjectName) {
		this.joinFromObjectName = joinFromObjectName;
	}

	public String getJoinToObjectName() {
		return joinToObjectName;
	}

	public void setJoinToObjectName(String joinToObjectName) {
		this.joinToObjectName = joinToObjectName;
	}

	public String getJoinFromColumnName() {
		return joinFromColumnName;
	}

	public void setJoinFromColumnName(String joinFromColumnName) {
		this.joinFromColumnName = joinFromColumnName;
	}

	public String getJoinToColumnName() {
		return joinToColumnName;
	}

	public void setJoinToColumnName(String joinToColumnName) {
		this.joinToColumnName = joinToColumnName;
	}

	public String getDynamicTableName() {
		return dynamicTableName;
	}

	/**
	 * Unlike the formula-backed fields of DataExtractJoinEO, these setters change mapped columns,
	 * so on a managed instance the new value is part of the next flush.
	 */
	public void setDynamicTableName(String dynamicTableName) {
		this.dynamicTableName = dynamicTableName;
	}


	
}
