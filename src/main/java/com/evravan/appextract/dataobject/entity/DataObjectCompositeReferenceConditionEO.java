/*
 * Holds one condition of a composite reference as a row of XTR_DO_COMPOSITE_REF_CONDNS: a source
 * column, a comparison operator, and a target column or constant, stored with a logical operator,
 * a grouping character and a precedence. The thirteen @Formula fields are read-only subqueries run
 * on each load. They resolve both column ids to extract, display and native names and, through
 * each column's data object, to a display name, an object name and an alias. The class extends no
 * base type and is final, so it holds only the instance fields below and cannot be subclassed,
 * even by Hibernate's lazy-loading proxies.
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

/**
 * @category data model extraction
 */
@Entity()
@Table(name = "XTR_DO_COMPOSITE_REF_CONDNS")
public final class DataObjectCompositeReferenceConditionEO implements NonObfuscator{

	/**
	 * The key is drawn from DO_COMPOSITE_REF_CONDN_ID_SEQ when the entity is persisted and reads 0
	 * before that.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_COMPOSITE_REF_CONDN_ID_SEQ")
	@Column(name="DO_COMPOSITE_REF_CONDITION_ID")
	private int doCompositeRefConditionId;
	
	/**
	 * The parent is linked by id value only, with no mapped relationship, so loading a condition
	 * does not load its composite reference.
	 */
	@Column(name="DO_COMPOSITE_REFERENCE_ID")
	private int doCompositeReferenceId;
	
	/**
	 * Precedence is stored as given; nothing in this class sorts conditions by it or checks that
	 * it is unique within one composite reference.
	 */
	@Column(name="PRECEDENCE")
	private int precedence;
	
	@Column(name="SOURCE_DO_COLUMN_ID")
	private int sourceDoColumnId;
	
	/**
	 * The grouping character and the logical and comparison operators are free strings with no
	 * default; each stays null unless set, and no list of allowed values is enforced here.
	 */
	@Column(name="GROUPING_CHARACTER")
	private String groupingCharacter;
	
	@Column(name="LOGICAL_OPERATOR")
	private String logicalOperator;
	
	@Column(name="COMPARISON_OPERATOR")
	private String comparisonOperator;
	
	/**
	 * A target column id and a target constant are both kept, and nothing here makes them
	 * exclusive. If the target id is left at 0 and no column has that id, every target formula
	 * below loads as null while the constant keeps its value.
	 */
	@Column(name="TARGET_DO_COLUMN_ID")
	private int targetDoColumnId;
	
	@Column(name="TARGET_CONSTANT")
	private String targetConstant;
	
	/**
	 * Each subquery looks up XTR_DO_COLUMNS by this row's own SOURCE_DO_COLUMN_ID or
	 * TARGET_DO_COLUMN_ID, which Hibernate resolves against this entity's row. DO_COLUMN_ID is the
	 * key of that table as mapped by DataObjectColumnEO, so at most one row matches.
	 */
	@Formula("(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String sourceExtractColumnName;
	
	@Formula("(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
	private String targetExtractColumnName;
	
	@Formula("(SELECT DOCOLS.DISPLAY_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String sourceColumnName;
	
	@Formula("(SELECT DOCOLS.DISPLAY_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
	private String targetColumnName;
	
	/**
	 * Only the source column's data type is loaded; no formula reads the target column's
	 * DATA_TYPE.
	 */
	@Formula("(SELECT DOCOLS.DATA_TYPE FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String dataType;
	
	/**
	 * These six join each column to its owning object through XTR_DO_COLUMNS.DATA_OBJECT_ID, so
	 * they depend on the column id alone. For example, target column 42 belonging to object 7
	 * yields object 7's DISPLAY_NAME, OBJECT_NAME and ALIAS_NAME.
	 */
	@Formula("(SELECT XTRDO.DISPLAY_NAME FROM XTR_DATA_OBJECTS XTRDO INNER JOIN XTR_DO_COLUMNS XTRDOC ON (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID)"
			+ " WHERE XTRDOC.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String sourceObjectDisplayName;
	
	@Formula("(SELECT XTRDO.DISPLAY_NAME FROM XTR_DATA_OBJECTS XTRDO INNER JOIN XTR_DO_COLUMNS XTRDOC ON (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID)"
			+ " WHERE XTRDOC.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
	private String targetObjectDisplayName;
	
	@Formula("(SELECT XTRDO.OBJECT_NAME FROM XTR_DATA_OBJECTS XTRDO INNER JOIN XTR_DO_COLUMNS XTRDOC ON (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID)"
			+ " WHERE XTRDOC.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String sourceObjectName;
	
	@Formula("(SELECT XTRDO.OBJECT_NAME FROM XTR_DATA_OBJECTS XTRDO INNER JOIN XTR_DO_COLUMNS XTRDOC ON (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID)"
			+ " WHERE XTRDOC.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
	private String targetObjectName;
	
	@Formula("(SELECT XTRDO.ALIAS_NAME FROM XTR_DATA_OBJECTS XTRDO INNER JOIN XTR_DO_COLUMNS XTRDOC ON (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID)"
			+ " WHERE XTRDOC.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String sourceAliasName;
	
	@Formula("(SELECT XTRDO.ALIAS_NAME FROM XTR_DATA_OBJECTS XTRDO INNER JOIN XTR_DO_COLUMNS XTRDOC ON (XTRDOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID)"
			+ " WHERE XTRDOC.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
	private String targetAliasName;
	
	/**
	 * Native names come straight from NATIVE_COLUMN_NAME beside the extract names above, so a
	 * single load provides both naming forms for each side.
	 */
	@Formula("(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = SOURCE_DO_COLUMN_ID)")
	private String sourceNativeColumnName;
	
	@Formula("(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = TARGET_DO_COLUMN_ID)")
	private String targetNativeColumnName;
	
	/**
	 * @param doCompositeRefConditionId
	 *            the doCompositeRefConditionId to set
	 */
	public void setDoCompositeRefConditionId(int doCompositeRefConditionId) {
		this.doCompositeRefConditionId = doCompositeRefConditionId;
	}
	
	/**
	 * @return doCompositeRefConditionId
	 *            the doCompositeRefConditionId to get
	 */
	public int getDoCompositeRefConditionId() {
		return doCompositeRefConditionId;
	}
	
	/**
	 * @param doCompositeReferenceId
	 *            the doCompositeReferenceId to set
	 */
	public void setDoCompositeReferenceId(int doCompositeReferenceId) {
		this.doCompositeReferenceId = doCompositeReferenceId;
	}
	
	/**
	 * @return doCompositeReferenceId
	 *            the doCompositeReferenceId to get
	 */
	public int getDoCompositeReferenceId() {
		return doCompositeReferenceId;
	}
	
	/**
	 * @param precedence
	 *            the precedence to set
	 */
	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}
	
	/**
	 * @return precedence
	 *            the precedence to get
	 */
	public int getPrecedence() {
		return precedence;
	}
	
	/**
	 * @param sourceDoColumnId
	 *            the sourceDoColumnId to set
	 */
	public void setSourceDoColumnId(int sourceDoColumnId) {
		this.sourceDoColumnId = sourceDoColumnId;
	}
	
	/**
	 * @return sourceDoColumnId
	 *            the sourceDoColumnId to get
	 */
	public int getSourceDoColumnId() {
		return sourceDoColumnId;
	}
	
	/**
	 * @param groupingCharacter
	 *            the groupingCharacter to set
	 */
	public void setGroupingCharacter(String groupingCharacter) {
		this.groupingCharacter = groupingCharacter;
	}
	
	/**
	 * @return groupingCharacter
	 *            the groupingCharacter to get
	 */
	public String getGroupingCharacter() {
		return groupingCharacter;
	}
	
	/**
	 * @param logicalOperator
	 *            the logicalOperator to set
	 */
	public void setLogicalOperator(String logicalOperator) {
		this.logicalOperator = logicalOperator;
	}
	
	/**
	 * @return logicalOperator
	 *            the logicalOperator to get
	 */
	public String getLogicalOperator() {
		return logicalOperator;
	}
	
	/**
	 * @param comparisonOperator
	 *            the comparisonOperator to set
	 */
	public void setComparisonOperator(String comparisonOperator) {
		this.comparisonOperator = comparisonOperator;
	}
	
	/**
	 * @return comparisonOperator
	 *            the comparisonOperator to get
	 */
	public String getComparisonOperator() {
		return comparisonOperator;
	}
	
	/**
	 * @param targetDoColumnId
	 *            the targetDoColumnId to set
	 */
	public void setTargetDoColumnId(int targetDoColumnId) {
		this.targetDoColumnId = targetDoColumnId;
	}
	
	/**
	 * @return targetDoColumnId
	 *            the targetDoColumnId to get
	 */
	public int getTargetDoColumnId() {
		return targetDoColumnId;
	}
	
	/**
	 * @param targetConstant
	 *            the targetConstant to set
	 */
	public void setTargetConstant(String targetConstant) {
		this.targetConstant = targetConstant;
	}
	
	/**
	 * @return targetConstant
	 *            the targetConstant to get
	 */
	public String getTargetConstant() {
		return targetConstant;
	}

	/**
	 * From here on, the formula-backed setters change only the in-memory copy; Hibernate does not
	 * write these fields, and the next load or refresh replaces them with fresh subquery results.
	 */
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

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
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
	
}
