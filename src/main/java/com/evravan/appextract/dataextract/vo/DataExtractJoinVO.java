/*
 * Describes one join of a data extract: the data objects on each side with their ids, custom
 * aliases, object and column names, a join type, two reference ids (column and composite) and two
 * formed query strings. A set of single-sided fields (aliasName, dataObjectId, objectName,
 * doFilterId, dynamicTableName, dataMartName) sits beside the paired ones. It is not Comparable
 * and defines no comparator, so lists of joins keep the order they are built in.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;

public class DataExtractJoinVO extends AppVO implements Serializable {

	/**
	 * The class's own fields are all ints or Strings; changing this value makes earlier serialized
	 * forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every id field here is an int and defaults to 0, so an unset id cannot be told apart from an
	 * id of 0.
	 */
	private int deJoinId;
	private int extractId;
	/**
	 * The From and To fields mirror each other (id, custom alias, object name, column name), so
	 * reversing a join means swapping all four pairs together.
	 */
	private int joinFromDataObjectId;
	private String joinFromCustomAliasName;
	private int joinToDataObjectId;
	private String joinToCustomAliasName;
	/**
	 * The join type is free text, not an enum, so values are compared as strings.
	 */
	private String joinType;
	private int doColumnReferenceId;
	private int doCompositeReferenceId;
	private String dataMartName;
	private String joinFromObjectName;
	private String joinToObjectName;
	private String joinFromColumnName;
	private String joinToColumnName;
	private String dynamicTableName;
	/**
	 * This marker is a String, not a boolean.
	 */
	private String isConnectedToAnotherDataObject;
	private String aliasName;
	/**
	 * This is a separate field from joinFromDataObjectId and joinToDataObjectId; setting one does
	 * not change the others.
	 */
	private int dataObjectId;
	private int doFilterId;
	/**
	 * Both formed-query fields are stored as given, and the class applies no checks or escaping to
	 * them.
	 */
	private String formedJoinDisplayColumnQuery;
	private String formedJoinQuery;
	/**
	 * objectName likewise stands apart from joinFromObjectName and joinToObjectName.
	 */
	private String objectName;

	public int getDeJoinId() {
		return deJoinId;
	}

	public void setDeJoinId(int deJoinId) {
		this.deJoinId = deJoinId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public int getJoinFromDataObjectId() {
		return joinFromDataObjectId;
	}

	public void setJoinFromDataObjectId(int joinFromDataObjectId) {
		this.joinFromDataObjectId = joinFromDataObjectId;
	}

	public String getJoinFromCustomAliasName() {
		return joinFromCustomAliasName;
	}

	public void setJoinFromCustomAliasName(String joinFromCustomAliasName) {
		this.joinFromCustomAliasName = joinFromCustomAliasName;
	}

	public int getJoinToDataObjectId() {
		return joinToDataObjectId;
	}

	public void setJoinToDataObjectId(int joinToDataObjectId) {
		this.joinToDataObjectId = joinToDataObjectId;
	}

	public String getJoinToCustomAliasName() {
		return joinToCustomAliasName;
	}

	public void setJoinToCustomAliasName(String joinToCustomAliasName) {
		this.joinToCustomAliasName = joinToCustomAliasName;
	}

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public int getDoColumnReferenceId() {
		return doColumnReferenceId;
	}

	public void setDoColumnReferenceId(int doColumnReferenceId) {
		this.doColumnReferenceId = doColumnReferenceId;
	}

	public int getDoCompositeReferenceId() {
		return doCompositeReferenceId;
	}

	public void setDoCompositeReferenceId(int doCompositeReferenceId) {
		this.doCompositeReferenceId = doCompositeReferenceId;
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

	public void setDynamicTableName(String dynamicTableName) {
		this.dynamicTableName = dynamicTableName;
	}

	public String getIsConnectedToAnotherDataObject() {
		return isConnectedToAnotherDataObject;
	}

	public void setIsConnectedToAnotherDataObject(String isConnectedToAnotherDataObject) {
		this.isConnectedToAnotherDataObject = isConnectedToAnotherDataObject;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getDoFilterId() {
		return doFilterId;
	}

	public void setDoFilterId(int doFilterId) {
		this.doFilterId = doFilterId;
	}

	public String getFormedJoinDisplayColumnQuery() {
		return formedJoinDisplayColumnQuery;
	}

	public void setFormedJoinDisplayColumnQuery(String formedJoinDisplayColumnQuery) {
		this.formedJoinDisplayColumnQuery = formedJoinDisplayColumnQuery;
	}

	public String getFormedJoinQuery() {
		return formedJoinQuery;
	}

	public void setFormedJoinQuery(String formedJoinQuery) {
		this.formedJoinQuery = formedJoinQuery;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
}
