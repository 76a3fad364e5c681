/*
 * Maps XTR_DO_USER_INPUT_FILTERS, where each row marks one column of a data object as a filter the
 * user fills in, with a mandatory flag, a precedence and an optional value set name. Only the ids
 * and these settings are stored. Four display names are looked up at load time by SQL subqueries
 * against XTR_DO_COLUMNS and XTR_DATA_OBJECTS, keyed on doColumnId and dataObjectId.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.appdatacore.entity.AppDataEO;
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
@Table(name = "XTR_DO_USER_INPUT_FILTERS")
public class DataObjectUserInputFilterEO extends AppDataEO implements NonObfuscator {

	/**
	 * Assigned on persist from DO_USER_INPUT_FILTER_ID_SEQ, and reads 0 on a new instance before
	 * that.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_USER_INPUT_FILTER_ID_SEQ")
	@Column(name = "DO_USER_INPUT_FILTER_ID")
	private int doUserInputFilterId;
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;
	@Column(name = "DO_COLUMN_ID")
	private int doColumnId;
	@Column(name = "IS_MANDATORY")
	private String isMandatory;
	@Column(name = "PRECEDENCE")
	private int precedence;
	@Column(name = "VALUE_SET_NAME")
	private String valueSetName;

	/**
	 * Each of the three column formulas runs a scalar subquery matching DO_COLUMN_ID to this row's
	 * doColumnId. Each needs at most one matching XTR_DO_COLUMNS row and yields null when there is
	 * none. Despite its name, columnName holds EXTRACT_COLUMN_NAME, not the native name.
	 */
	@Formula(value = "(SELECT XTRDO.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS XTRDO WHERE XTRDO.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String columnName;

	@Formula(value = "(SELECT XTRDO.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS XTRDO WHERE XTRDO.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String nativeColumnName;

	@Formula(value = "(SELECT XTRDO.DISPLAY_NAME FROM XTR_DO_COLUMNS XTRDO WHERE XTRDO.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String columnDisplayName;

	/**
	 * XTRDO here aliases XTR_DATA_OBJECTS, not the columns table, so the value is the data
	 * object's display name.
	 */
	@Formula(value = "(SELECT XTRDO.DISPLAY_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String objectName;

	public int getDoUserInputFilterId() {
		return doUserInputFilterId;
	}

	public void setDoUserInputFilterId(int doUserInputFilterId) {
		this.doUserInputFilterId = doUserInputFilterId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * Formula fields are read-only to the persistence provider, so this and the other formula
	 * setters change only the loaded copy, and the next load recomputes them.
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public String getValueSetName() {
		return valueSetName;
	}

	public void setValueSetName(String valueSetName) {
		this.valueSetName = valueSetName;
	}

	public String getColumnDisplayName() {
		return columnDisplayName;
	}

	public void setColumnDisplayName(String columnDisplayName) {
		this.columnDisplayName = columnDisplayName;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}

}
