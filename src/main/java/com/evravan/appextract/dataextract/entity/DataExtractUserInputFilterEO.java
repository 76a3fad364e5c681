/*
 * Maps one user-input filter of an extract in XTR_DE_USER_INPUT_FILTERS, with ids drawn from
 * DE_USER_INPUT_FILTER_ID_SEQ. Each filter names the data object column it applies to, its
 * precedence, a mandatory flag and a value set name. Display, extract and native column names and
 * the native data type are @Formula subselects on XTR_DO_COLUMNS by DO_COLUMN_ID. Two data object
 * names come from XTR_DATA_OBJECTS by DATA_OBJECT_ID. Formula values are read-only to Hibernate,
 * so setting them does not change the database.
 */
package com.evravan.appextract.dataextract.entity;

import com.evravan.appdatacore.entity.AppDataEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "XTR_DE_USER_INPUT_FILTERS")
public class DataExtractUserInputFilterEO extends AppDataEO {

	/**
	 * The id is 0 until persist assigns the next sequence value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DE_USER_INPUT_FILTER_ID_SEQ")
	@Column(name = "DE_USER_INPUT_FILTER_ID")
	private int deUserInputFilterId;

	@Column(name = "EXTRACT_ID")
	private int extractId;

	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;

	@Column(name = "DO_COLUMN_ID")
	private int doColumnId;

	@Column(name = "PRECEDENCE")
	private int precedence;

	/**
	 * Flag kept as a String; its allowed values are not checked here.
	 */
	@Column(name = "IS_MANDATORY")
	private String isMandatory;
	
	/**
	 * A stored column, unlike the names below, so setValueSetName is persisted.
	 */
	@Column(name = "VALUE_SET_NAME")
	private String valueSetName;

	@Formula("(SELECT DOCOLS.DISPLAY_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String displayName;
	
	@Formula("(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String columnName;

	/**
	 * objectName is the data object's DISPLAY_NAME, whereas dataObjectName further down is its
	 * OBJECT_NAME; the two may differ.
	 */
	@Formula("(SELECT DOBJ.DISPLAY_NAME FROM XTR_DATA_OBJECTS DOBJ WHERE DOBJ.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String objectName;

	/**
	 * Native data type of the column as recorded in XTR_DO_COLUMNS; null when no column row
	 * matches DO_COLUMN_ID.
	 */
	@Formula("(SELECT DOCOLS.NATIVE_DATA_TYPE FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String dataType;
	
	@Formula("(SELECT DOBJ.OBJECT_NAME FROM XTR_DATA_OBJECTS DOBJ WHERE DOBJ.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String dataObjectName;
	
	@Formula("(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String nativeColumnName;

	public int getDeUserInputFilterId() {
		return deUserInputFilterId;
	}

	public void setDeUserInputFilterId(int deUserInputFilterId) {
		this.deUserInputFilterId = deUserInputFilterId;
	}

	public void setExtractId(final int extractId) {
		this.extractId = extractId;
	}

	public int getExtractId() {
		return this.extractId;
	}

	public void setDataObjectId(final int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getDataObjectId() {
		return this.dataObjectId;
	}

	public void setDoColumnId(final int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public int getDoColumnId() {
		return this.doColumnId;
	}

	public void setPrecedence(final int precedence) {
		this.precedence = precedence;
	}

	public int getPrecedence() {
		return this.precedence;
	}

	public void setIsMandatory(final String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getIsMandatory() {
		return this.isMandatory;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getDataType() {
		return dataType;
	}

	/**
	 * Formula field: the value set here is lost when the entity is reloaded.
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getValueSetName() {
		return valueSetName;
	}

	public void setValueSetName(String valueSetName) {
		this.valueSetName = valueSetName;
	}

	public String getDataObjectName() {
		return dataObjectName;
	}

	public void setDataObjectName(String dataObjectName) {
		this.dataObjectName = dataObjectName;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	/**
	 * Like the other formula setters, this only changes the loaded instance.
	 */
	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}

}
