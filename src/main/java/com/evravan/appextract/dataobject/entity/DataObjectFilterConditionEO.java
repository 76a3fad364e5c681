/*
 * A Hibernate entity for one predicate of a data-object filter: a source column, a comparison
 * operator and target value, a logical operator, a grouping character and a precedence. Rows are
 * created and removed through the condition set of DataObjectFilterEO, which fills DO_FILTER_ID.
 * Four formula fields read facts about the source column from XTR_DO_COLUMNS at load. Unlike the
 * other entities here it does not extend AppDataEO, so no fields from that base class are mapped
 * for this table.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "XTR_DO_FILTER_CONDITIONS")
public class DataObjectFilterConditionEO implements NonObfuscator {
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_FILTER_CONDITION_ID_SEQ")
	@Column(name = "DO_FILTER_CONDITION_ID")
	private int doFilterConditionId;
	
	/**
	 * This is the same column that DataObjectFilterEO's one-to-many association uses as its join
	 * column. The parent's id ends up here whether or not this field is set.
	 */
	@Column(name = "DO_FILTER_ID")
	private int doFilterId;
	
	/**
	 * The parent keeps conditions in a Set with no ordering annotation, so loaded conditions come
	 * back in no fixed order. This stored value is what the rows carry for ordering them.
	 */
	@Column(name = "PRECEDENCE")
	private int precedence;
	
	/**
	 * The four formula fields correlate on this column.
	 */
	@Column(name = "SOURCE_DO_COLUMN_ID")
	private int sourceDoColumnId;
	
	@Column(name = "GROUPING_CHARACTER")
	private String groupingCharacter;
	
	@Column(name = "LOGICAL_OPERATOR")
	private String logicalOperator;
	
	@Column(name = "COMPARISON_OPERATOR")
	private String comparisonOperator;
	
	@Column(name = "TARGET_COLUMN_VALUE")
	private String targetColumnValue;
	
	/**
	 * The subquery yields null when no column row has this id, and fails at load if more than one
	 * does.
	 */
	@Formula("(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String extractColumnName;
	
	@Formula("(SELECT DOCOLS.DISPLAY_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String displayName;
	
	@Formula("(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String nativeColumnName;
	
	@Formula("(SELECT DOCOLS.DATA_TYPE FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String dataType;
	
	public void setDoFilterConditionId(int doFilterConditionId) {
		this.doFilterConditionId = doFilterConditionId;
	}

	public int getDoFilterConditionId() {
		return doFilterConditionId;
	}

	public void setDoFilterId(int doFilterId) {
		this.doFilterId = doFilterId;
	}

	public int getDoFilterId() {
		return doFilterId;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public void setSourceDoColumnId(int sourceDoColumnId) {
		this.sourceDoColumnId = sourceDoColumnId;
	}

	public int getSourceDoColumnId() {
		return sourceDoColumnId;
	}

	public void setGroupingCharacter(String groupingCharacter) {
		this.groupingCharacter = groupingCharacter;
	}

	public String getGroupingCharacter() {
		return groupingCharacter;
	}

	public void setLogicalOperator(String logicalOperator) {
		this.logicalOperator = logicalOperator;
	}

	public String getLogicalOperator() {
		return logicalOperator;
	}

	public void setComparisonOperator(String comparisonOperator) {
		this.comparisonOperator = comparisonOperator;
	}

	public String getComparisonOperator() {
		return comparisonOperator;
	}

	public void setTargetColumnValue(String targetColumnValue) {
		this.targetColumnValue = targetColumnValue;
	}

	public String getTargetColumnValue() {
		return targetColumnValue;
	}

	public String getExtractColumnName() {
		return extractColumnName;
	}

	/**
	 * The value is not persisted, because the field is a formula, and it is replaced on the next
	 * load; the same holds for the other formula setters below.
	 */
	public void setExtractColumnName(String extractColumnName) {
		this.extractColumnName = extractColumnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
