/*
 * Holds one filter condition of a data object filter. It carries the source column by id and by
 * its extract, display and native names, the data type, the grouping text, the logical and
 * comparison operators, and the value compared against. Conditions sort by precedence alone
 * through compareTo, the same way composite reference conditions do.
 */
package com.evravan.appextract.dataobject.vo;

import java.io.Serializable;

public class DataObjectFilterConditionVO implements Serializable, Comparable<DataObjectFilterConditionVO> {

	private static final long serialVersionUID = 1L;

	private int doFilterConditionId;
	private int doFilterId;
	/**
	 * This is the only sort key, and lower values come first. Duplicates are not rejected, and an
	 * unset value is 0.
	 */
	private int precedence;
	private int sourceDoColumnId;
	private String groupingCharacter;
	private String logicalOperator;
	private String comparisonOperator;
	/**
	 * The comparison value is always a String, whatever dataType says, so any conversion is left
	 * to the code that reads it.
	 */
	private String targetColumnValue;
	private String extractColumnName;
	private String displayName;
	private String nativeColumnName;
	private String dataType;

	public int getDoFilterConditionId() {
		return doFilterConditionId;
	}

	public void setDoFilterConditionId(int doFilterConditionId) {
		this.doFilterConditionId = doFilterConditionId;
	}

	public int getDoFilterId() {
		return doFilterId;
	}

	public void setDoFilterId(int doFilterId) {
		this.doFilterId = doFilterId;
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

	public String getTargetColumnValue() {
		return targetColumnValue;
	}

	public void setTargetColumnValue(String targetColumnValue) {
		this.targetColumnValue = targetColumnValue;
	}

	public String getExtractColumnName() {
		return extractColumnName;
	}

	public void setExtractColumnName(String extractColumnName) {
		this.extractColumnName = extractColumnName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * Orders by ascending precedence only and ignores every other field, so it disagrees with the
	 * equals inherited from Object. For example, two conditions with precedence 3 compare as 0,
	 * and a TreeSet keeps only the first one added. A null argument throws NullPointerException.
	 */
	@Override
	public int compareTo(DataObjectFilterConditionVO other) {
		// Integer.compare keeps the sign right at the extremes. Subtraction would overflow there:
		// Integer.MAX_VALUE minus -1 wraps to a negative number.
		return Integer.compare(precedence, other.precedence);
	}
}
