/*
 * Maps one row of XTR_DE_MASTER_DET_REF_CONDNS, which is a single condition under one detail
 * extract id. The condition pairs a master column id with a detail column id, an operator, a
 * precedence and a target constant. Hibernate fills the other fields at load time from scalar
 * subqueries against XTR_DE_COLUMNS, XTR_DO_COLUMNS, XTR_DATA_OBJECTS, XTR_EXTRACTS and
 * XTR_DE_MASTER_DET_REFS. That gives callers names, aliases and a data type for both columns
 * without separate lookups. MasterDetailReferenceEO holds a set of these rows, joined through the
 * shared DETAIL_EXTRACT_ID column.
 */
package com.evravan.appextract.dataextract.entity;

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
@Table(name = "XTR_DE_MASTER_DET_REF_CONDNS")
public class MasterDetailRefConditionEO implements NonObfuscator {
	/**
	 * The key is taken from DE_MASTER_DET_REF_CONDN_ID_SEQ when the entity is persisted. On a new
	 * instance it stays 0 until then.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "DE_MASTER_DET_REF_CONDN_ID_SEQ")
	@Id
	@Column(name = "DE_MASTER_DET_REF_CONDN_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	private int masterDetailRefConditionId;
	/**
	 * This is also the join column that MasterDetailReferenceEO uses for its condition set, so it
	 * ties this row to one reference. The masterExtractName formula below matches on it as well.
	 */
	@Column(name = "DETAIL_EXTRACT_ID")
	private int detailExtractId;
	@Column(name = "MASTER_DE_COLUMN_ID")
	private int masterDeColumnId;
	@Column(name = "OPERATOR")
	private String operator;
	@Column(name = "PRECEDENCE")
	private int precedence;
	@Column(name = "TARGET_CONSTANT")
	private String targetConstant;
	@Column(name = "DETAIL_DE_COLUMN_ID")
	private int detailDeColumnId;
	/**
	 * Formula fields are read-only: Hibernate runs the subquery at load and never inserts or
	 * updates the value. Unqualified names such as MASTER_DE_COLUMN_ID refer to this row's own
	 * columns. When no row matches, the field is null.
	 */
	@Formula("(SELECT DECOLS.DISPLAY_NAME FROM XTR_DE_COLUMNS DECOLS "
			+ " WHERE DECOLS.DE_COLUMN_ID = MASTER_DE_COLUMN_ID )")
	private String masterColumnDisplayName ;
	/**
	 * The lookup follows the master DE column to its DO column and returns that DO column's
	 * EXTRACT_COLUMN_NAME. For example, master id 7 leads to DE row 7, then to its DO_COLUMN_ID,
	 * then to that DO column's extract name.
	 */
	@Formula("(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS INNER JOIN XTR_DE_COLUMNS DECOLS "
			+ "ON (DECOLS.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID) WHERE DECOLS.DE_COLUMN_ID = MASTER_DE_COLUMN_ID )")	
	private String masterColumnName;
	@Formula("(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS INNER JOIN XTR_DE_COLUMNS DECOLS "
			+ "ON (DECOLS.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID) WHERE DECOLS.DE_COLUMN_ID = DETAIL_DE_COLUMN_ID )")	
	private String detailColumnName ;
	@Formula("(SELECT DECOLS.DISPLAY_NAME FROM XTR_DE_COLUMNS DECOLS "
			+ " WHERE DECOLS.DE_COLUMN_ID = DETAIL_DE_COLUMN_ID )")
	private String detailColumnDisplayName ;
	/**
	 * Only the detail side has a data type formula; there is no master counterpart.
	 */
	@Formula("(SELECT DOCOLS.DATA_TYPE FROM XTR_DO_COLUMNS DOCOLS INNER JOIN XTR_DE_COLUMNS DECOLS "
			+ "ON (DECOLS.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID) WHERE DECOLS.DE_COLUMN_ID = DETAIL_DE_COLUMN_ID )")	
	private String detailDataType;
	@Formula("(SELECT DECOLS.ALIAS FROM XTR_DE_COLUMNS DECOLS "
			+ "WHERE DECOLS.DE_COLUMN_ID = DETAIL_DE_COLUMN_ID)")
	private String detailColumnAlias ;
	@Formula("(SELECT DECOLS.ALIAS FROM XTR_DE_COLUMNS DECOLS "
			+ "WHERE DECOLS.DE_COLUMN_ID = MASTER_DE_COLUMN_ID)")
	private String masterColumnAlias ;
	/**
	 * The subquery walks from DE column to DO column to data object and returns the OBJECT_NAME of
	 * the data object that owns the detail column.
	 */
	@Formula("(SELECT XTRDO.OBJECT_NAME FROM XTR_DATA_OBJECTS XTRDO "
			+ "INNER JOIN XTR_DO_COLUMNS DOC ON (DOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID) "
			+ "INNER JOIN XTR_DE_COLUMNS DEC ON (DEC.DO_COLUMN_ID = DOC.DO_COLUMN_ID) "
			+ "WHERE DEC.DE_COLUMN_ID = DETAIL_DE_COLUMN_ID)")
	private String detailExtractDOName;
	@Formula("(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS INNER JOIN XTR_DE_COLUMNS DECOLS "
			+ "ON (DECOLS.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID) WHERE DECOLS.DE_COLUMN_ID = DETAIL_DE_COLUMN_ID )")	
	private String detailDONativeColumnName ;
	/**
	 * The lookup first finds the reference row whose DETAIL_EXTRACT_ID equals this row's, then
	 * takes its MASTER_EXTRACT_ID and reads that extract's EXTRACT_NAME. DETAIL_EXTRACT_ID is the
	 * key of XTR_DE_MASTER_DET_REFS, so the inner query returns at most one row. If it returns
	 * none, the result is null.
	 */
	@Formula("(SELECT EXT.EXTRACT_NAME FROM XTR_EXTRACTS EXT "
			+ "WHERE EXT.EXTRACT_ID = (SELECT DEMASDREF.MASTER_EXTRACT_ID "
			+ "FROM XTR_DE_MASTER_DET_REFS DEMASDREF WHERE DEMASDREF.DETAIL_EXTRACT_ID = DETAIL_EXTRACT_ID))")
	private String masterExtractName;
	/**
	 * This is the same three-table walk as detailExtractDOName, but it starts from the master
	 * column.
	 */
	@Formula("(SELECT XTRDO.OBJECT_NAME FROM XTR_DATA_OBJECTS XTRDO "
			+ "INNER JOIN XTR_DO_COLUMNS DOC ON (DOC.DATA_OBJECT_ID = XTRDO.DATA_OBJECT_ID) "
			+ "INNER JOIN XTR_DE_COLUMNS DEC ON (DEC.DO_COLUMN_ID = DOC.DO_COLUMN_ID) "
			+ "WHERE DEC.DE_COLUMN_ID = MASTER_DE_COLUMN_ID)")
	private String masterExtractDOName;
	/**
	 * The value is the master column's NATIVE_COLUMN_NAME, which sits beside masterColumnName's
	 * EXTRACT_COLUMN_NAME from the same DO column row.
	 */
	@Formula("(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS INNER JOIN XTR_DE_COLUMNS DECOLS "
			+ "ON (DECOLS.DO_COLUMN_ID = DOCOLS.DO_COLUMN_ID) WHERE DECOLS.DE_COLUMN_ID = MASTER_DE_COLUMN_ID)")	
	private String masterDONativeColumnName ;
	public int getMasterDetailRefConditionId() {
		return masterDetailRefConditionId;
	}

	public void setMasterDetailRefConditionId(int masterDetailRefConditionId) {
		this.masterDetailRefConditionId = masterDetailRefConditionId;
	}

	public int getDetailExtractId() {
		return detailExtractId;
	}

	public void setDetailExtractId(int detailExtractId) {
		this.detailExtractId = detailExtractId;
	}

	public int getMasterDeColumnId() {
		return masterDeColumnId;
	}

	public void setMasterDeColumnId(int masterDeColumnId) {
		this.masterDeColumnId = masterDeColumnId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public String getTargetConstant() {
		return targetConstant;
	}

	public void setTargetConstant(String targetConstant) {
		this.targetConstant = targetConstant;
	}

	public int getDetailDeColumnId() {
		return detailDeColumnId;
	}

	public void setDetailDeColumnId(int detailDeColumnId) {
		this.detailDeColumnId = detailDeColumnId;
	}
	public String getDetailColumnName() {
		return detailColumnName;
	}
	/**
	 * Setters on formula fields like this one change only the in-memory value. The value is not
	 * written to the table, and loading the row again replaces it with the subquery result.
	 */
	public void setDetailColumnName(String detailColumnName) {
		this.detailColumnName = detailColumnName;
	}
	public String getDetailDataType() {
		return detailDataType;
	}

	public void setDetailDataType(String detailDataType) {
		this.detailDataType = detailDataType;
	}

	public String getDetailColumnAlias() {
		return detailColumnAlias;
	}

	public void setDetailColumnAlias(String detailColumnAlias) {
		this.detailColumnAlias = detailColumnAlias;
	}

	public String getMasterColumnAlias() {
		return masterColumnAlias;
	}

	public void setMasterColumnAlias(String masterColumnAlias) {
		this.masterColumnAlias = masterColumnAlias;
	}
	public String getDetailColumnDisplayName() {
		return detailColumnDisplayName;
	}

	public String getMasterColumnName() {
		return masterColumnName;
	}

	/**
	 * As with the other formula setters, a value set here is lost on the next load.
	 */
	public void setMasterColumnName(String masterColumnName) {
		this.masterColumnName = masterColumnName;
	}

	public void setDetailColumnDisplayName(String detailColumnDisplayName) {
		this.detailColumnDisplayName = detailColumnDisplayName;
	}

	public String getMasterColumnDisplayName() {
		return masterColumnDisplayName;
	}

	public void setMasterColumnDisplayName(String masterColumnDisplayName) {
		this.masterColumnDisplayName = masterColumnDisplayName;
	}

	public String getDetailExtractDOName() {
		return detailExtractDOName;
	}

	public void setDetailExtractDOName(String detailExtractDOName) {
		this.detailExtractDOName = detailExtractDOName;
	}

	public String getDetailDONativeColumnName() {
		return detailDONativeColumnName;
	}

	public void setDetailDONativeColumnName(String detailDONativeColumnName) {
		this.detailDONativeColumnName = detailDONativeColumnName;
	}
	

	public String getMasterExtractName() {
		return masterExtractName;
	}

	public void setMasterExtractName(String masterExtractName) {
		this.masterExtractName = masterExtractName;
	}

	public String getMasterExtractDOName() {
		return masterExtractDOName;
	}

	public void setMasterExtractDOName(String masterExtractDOName) {
		this.masterExtractDOName = masterExtractDOName;
	}

	public String getMasterDONativeColumnName() {
		return masterDONativeColumnName;
	}

	/**
	 * This value is also computed, so setting it does not persist anything.
	 */
	public void setMasterDONativeColumnName(String masterDONativeColumnName) {
		this.masterDONativeColumnName = masterDONativeColumnName;
	}

	
}
