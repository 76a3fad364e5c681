/*
 * Holds one condition of a composite reference. The source side is a column id plus names, and the
 * target side is a column id, a constant and names, with operators and grouping text stored as
 * given. Instances compare by precedence alone through compareTo, so Collections.sort or a sorted
 * collection puts a group of them in ascending precedence order. Every value passes through plain
 * setters and getters with no checks, so the int ids read 0 and the strings read null until they
 * are set.
 */
package com.evravan.appextract.dataobject.vo;

import java.io.Serializable;

public class DataObjectCompositeReferenceConditionVO implements Serializable, Comparable<DataObjectCompositeReferenceConditionVO> {

	/**
	 * Fixed at 1 so streams written before fields are added can still be read. Changing a field's
	 * type can still make older streams unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int doCompositeRefConditionId;
	private int doCompositeReferenceId;
	/**
	 * This is the only field compareTo reads, and lower values sort first. Nothing here checks
	 * that values are unique or contiguous, and an unset precedence reads as 0.
	 */
	private int precedence;
	private int sourceDoColumnId;
	/**
	 * The grouping, logical and comparison operators are free text. Nothing in this class limits
	 * them to a fixed set of values.
	 */
	private String groupingCharacter;
	private String logicalOperator;
	private String comparisonOperator;
	/**
	 * The target can be given as a column id, as a constant, or both. The two are stored side by
	 * side and this class never chooses between them.
	 */
	private int targetDoColumnId;
	private String targetConstant;
	/**
	 * From here the source and target sides each carry the same kinds of names: extract, plain,
	 * native, object, display and alias. Each name is set on its own, so filling one side leaves
	 * the other null.
	 */
	private String sourceExtractColumnName;
	private String targetExtractColumnName;
	private String sourceColumnName;
	private String targetColumnName;
	/**
	 * Only one data type is kept for the pair of sides, not one per side.
	 */
	private String dataType;
	private String sourceObjectDisplayName;
	private String targetObjectDisplayName;
	private String sourceObjectName;
	private String targetObjectName;
	private String sourceAliasName;
	private String targetAliasName;
	private String sourceNativeColumnName;
	private String targetNativeColumnName;

	public int getDoCompositeRefConditionId() {
		return doCompositeRefConditionId;
	}

	public void setDoCompositeRefConditionId(int doCompositeRefConditionId) {
		this.doCompositeRefConditionId = doCompositeRefConditionId;
	}

	public int getDoCompositeReferenceId() {
		return doCompositeReferenceId;
	}

	public void setDoCompositeReferenceId(int doCompositeReferenceId) {
		this.doCompositeReferenceId = doCompositeReferenceId;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public int getSourceDoColumnId() {
		return sourceDoColumnId;
	}

	public void setSourceDoColumnId(int sourceDoColumnId) {
		this.sourceDoColumnId = sourceDoColumnId;
	}

	public String getGroupingCharacter() {
		return groupingCharacter;
	}

	public void setGroupingCharacter(String groupingCharacter) {
		this.groupingCharacter = groupingCharacter;
	}

	public String getLogicalOperator() {
		return logicalOperator;
	}

	public void setLogicalOperator(String logicalOperator) {
		this.logicalOperator = logicalOperator;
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

	public String getTargetConstant() {
		return targetConstant;
	}

	public void setTargetConstant(String targetConstant) {
		this.targetConstant = targetConstant;
	}

	public String getSourceExtractColumnName() {
		return sourceExtractColumnName;
	}

	public void setSourceExtractColumnName(String sourceExtractColumnName) {
		this.sourceExtractColumnName = sourceExtractColumnName;
	}

	public String getTargetExtractColumnName() {
		return targetExtractColumnName;
	}

	public void setTargetExtractColumnName(String targetExtractColumnName) {
		this.targetExtractColumnName = targetExtractColumnName;
	}

	public String getSourceColumnName() {
		return sourceColumnName;
	}

	public void setSourceColumnName(String sourceColumnName) {
		this.sourceColumnName = sourceColumnName;
	}

	public String getTargetColumnName() {
		return targetColumnName;
	}

	public void setTargetColumnName(String targetColumnName) {
		this.targetColumnName = targetColumnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getSourceObjectDisplayName() {
		return sourceObjectDisplayName;
	}

	public void setSourceObjectDisplayName(String sourceObjectDisplayName) {
		this.sourceObjectDisplayName = sourceObjectDisplayName;
	}

	public String getTargetObjectDisplayName() {
		return targetObjectDisplayName;
	}

	public void setTargetObjectDisplayName(String targetObjectDisplayName) {
		this.targetObjectDisplayName = targetObjectDisplayName;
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

	public String getSourceNativeColumnName() {
		return sourceNativeColumnName;
	}

	public void setSourceNativeColumnName(String sourceNativeColumnName) {
		this.sourceNativeColumnName = sourceNativeColumnName;
	}

	public String getTargetNativeColumnName() {
		return targetNativeColumnName;
	}

	public void setTargetNativeColumnName(String targetNativeColumnName) {
		this.targetNativeColumnName = targetNativeColumnName;
	}

	/**
	 * Compares by precedence only, so it does not agree with the equals inherited from Object. A
	 * TreeSet or TreeMap therefore keeps just one of two conditions with the same precedence,
	 * while a HashSet keeps both. A null argument throws NullPointerException as soon as
	 * other.precedence is read.
	 */
	@Override
	public int compareTo(DataObjectCompositeReferenceConditionVO other) {
		// Integer.compare keeps the sign right where plain subtraction would overflow. For
		// example, Integer.MIN_VALUE minus 1 wraps to a positive number and would wrongly sort the
		// minimum last.
		return Integer.compare(precedence, other.precedence);
	}
}
