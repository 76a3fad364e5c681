/*
 * Holds one condition of an extract filter as flat fields: a grouping character, logical and
 * comparison operators, a precedence, and parallel sets of source and target descriptors (column
 * name and display name, column id, object, table, alias, data object name, native column name,
 * data object id). It also holds a target constant and a source data type. Unlike the other VOs
 * here it does not extend AppVO, so it carries only these fields, and its natural order is by
 * precedence.
 */
package com.evravan.appextract.dataextract.vo;

import java.io.Serializable;

public class DataExtractFilterConditionVO implements Serializable, Comparable<DataExtractFilterConditionVO> {

	/**
	 * Every field is an int or a String, so instances serialize directly; changing this value
	 * makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int deFilterConditionId;
	/**
	 * The filter id is kept as a plain int, with no reference to a filter object.
	 */
	private int deFilterId;
	private String groupingCharacter;
	private String sourceColumnName;
	private String sourceColumnDisplayName;
	private String logicalOperator;
	/**
	 * Column ids are ints and default to 0, so a side whose column was never set reads as id 0.
	 */
	private int sourceDoColumnId;
	private String targetColumnName;
	private String targetColumnDisplayName;
	private String comparisonOperator;
	private int targetDoColumnId;
	/**
	 * There is a data type only for the source side; the target side has no matching field.
	 */
	private String sourceDataType;
	private String targetConstant;
	/**
	 * Precedence is the only field that decides sort order; no other field breaks ties.
	 */
	private int precedence;
	private String sourceObjectName;
	/**
	 * Each target field here mirrors the source field with the same suffix.
	 */
	private String targetObjectName;
	private String sourceTableName;
	private String targetTableName;
	private String sourceAliasName;
	private String targetAliasName;
	private String sourceDOName;
	private String targetDOName;
	private String sourceDONativeColumnName;
	private String targetDONativeColumnName;
	/**
	 * Data object ids are Strings here, unlike the int column ids above, so callers holding
	 * numeric ids must convert them both ways.
	 */
	private String sourceDataObjectId;
	private String targetDataObjectId;

	public int getDeFilterConditionId() {
		return deFilterConditionId;
	}

	public void setDeFilterConditionId(int deFilterConditionId) {
		this.deFilterConditionId = deFilterConditionId;
	}

	public int getDeFilterId() {
		return deFilterId;
	}

	public void setDeFilterId(int deFilterId) {
		this.deFilterId = deFilterId;
	}

	public String getGroupingCharacter() {
		return groupingCharacter;
	}

	public void setGroupingCharacter(String groupingCharacter) {
		this.groupingCharacter = groupingCharacter;
	}

	public String getSourceColumnName() {
		return sourceColumnName;
	}

	public void setSourceColumnName(String sourceColumnName) {
		this.sourceColumnName = sourceColumnName;
	}

	public String getSourceColumnDisplayName() {
		return sourceColumnDisplayName;
	}

	public void setSourceColumnDisplayName(String sourceColumnDisplayName) {
		this.sourceColumnDisplayName = sourceColumnDisplayName;
	}

	public String getLogicalOperator() {
		return logicalOperator;
	}

	public void setLogicalOperator(String logicalOperator) {
		this.logicalOperator = logicalOperator;
	}

	public int getSourceDoColumnId() {
		return sourceDoColumnId;
	}

	public void setSourceDoColumnId(int sourceDoColumnId) {
		this.sourceDoColumnId = sourceDoColumnId;
	}

	public String getTargetColumnName() {
		return targetColumnName;
	}

	public void setTargetColumnName(String targetColumnName) {
		this.targetColumnName = targetColumnName;
	}

	public String getTargetColumnDisplayName() {
		return targetColumnDisplayName;
	}

	public void setTargetColumnDisplayName(String targetColumnDisplayName) {
		this.targetColumnDisplayName = targetColumnDisplayName;
	}

	public String getComparisonOperator() {
		return comparisonOperator;
	}

	public void setComparisonOperator(String comparisonOperator) {
		this.comparisonOperator = comparisonOperator;
	}

	public int getTargetDoColumnId() {
		return targetDoColumnId;
	}

	public void setTargetDoColumnId(int targetDoColumnId) {
		this.targetDoColumnId = targetDoColumnId;
	}

	public String getSourceDataType() {
		return sourceDataType;
	}

	public void setSourceDataType(String sourceDataType) {
		this.sourceDataType = sourceDataType;
	}

	public String getTargetConstant() {
		return targetConstant;
	}

	public void setTargetConstant(String targetConstant) {
		this.targetConstant = targetConstant;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public String getSourceObjectName() {
		return sourceObjectName;
	}

	public void setSourceObjectName(String sourceObjectName) {
		this.sourceObjectName = sourceObjectName;
	}

	public String getTargetObjectName() {
		return targetObjectName;
	}

	public void setTargetObjectName(String targetObjectName) {
		this.targetObjectName = targetObjectName;
	}

	public String getSourceTableName() {
		return sourceTableName;
	}

	public void setSourceTableName(String sourceTableName) {
		this.sourceTableName = sourceTableName;
	}

	public String getTargetTableName() {
		return targetTableName;
	}

	public void setTargetTableName(String targetTableName) {
		this.targetTableName = targetTableName;
	}

	public String getSourceAliasName() {
		return sourceAliasName;
	}

	public void setSourceAliasName(String sourceAliasName) {
		this.sourceAliasName = sourceAliasName;
	}

	public String getTargetAliasName() {
		return targetAliasName;
	}

	public void setTargetAliasName(String targetAliasName) {
		this.targetAliasName = targetAliasName;
	}

	public String getSourceDOName() {
		return sourceDOName;
	}

	public void setSourceDOName(String sourceDOName) {
		this.sourceDOName = sourceDOName;
	}

	public String getTargetDOName() {
		return targetDOName;
	}

	public void setTargetDOName(String targetDOName) {
		this.targetDOName = targetDOName;
	}

	public String getSourceDONativeColumnName() {
		return sourceDONativeColumnName;
	}

	public void setSourceDONativeColumnName(String sourceDONativeColumnName) {
		this.sourceDONativeColumnName = sourceDONativeColumnName;
	}

	public String getTargetDONativeColumnName() {
		return targetDONativeColumnName;
	}

	public void setTargetDONativeColumnName(String targetDONativeColumnName) {
		this.targetDONativeColumnName = targetDONativeColumnName;
	}

	public String getSourceDataObjectId() {
		return sourceDataObjectId;
	}

	public void setSourceDataObjectId(String sourceDataObjectId) {
		this.sourceDataObjectId = sourceDataObjectId;
	}

	public String getTargetDataObjectId() {
		return targetDataObjectId;
	}

	public void setTargetDataObjectId(String targetDataObjectId) {
		this.targetDataObjectId = targetDataObjectId;
	}

	@Override
	public int compareTo(DataExtractFilterConditionVO other) {
		// Integer.compare orders by precedence without subtraction overflow, so precedences 3, 1,
		// 2 sort to 1, 2, 3. Ties return 0, and because List.sort and Collections.sort are stable,
		// conditions with equal precedence keep their list order. With equals not overridden, a
		// TreeSet would keep only one condition per precedence value.
		return Integer.compare(precedence, other.precedence);
	}
}
