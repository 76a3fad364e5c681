/*
 * Maps one row of XTR_DO_SRC_COLUMNS to a JPA entity describing a single source column of a data
 * object. It holds the column's native and extract names, its native and mapped data types, its
 * size, and its Y/N flags. The row is tied to a data object by dataObjectId and to a column record
 * by doColumnId, and nothing here checks that either points at an existing row. All state is plain
 * fields, read and written through getters and setters, which the persistence provider also uses
 * when it loads and saves the row.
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

@Entity
@Table(name = "XTR_DO_SRC_COLUMNS")
public class DataObjectSourceColumnEO extends AppDataEO implements NonObfuscator {
	/**
	 * The persistence provider fills this key on persist from the DO_SRC_COLUMN_ID_SEQ sequence,
	 * bound through the generator named "generator". Because the field is an int, a new unsaved
	 * instance reads 0 until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_SRC_COLUMN_ID_SEQ")
	@Column(name = "DO_SRC_COLUMN_ID")
	private int doSrcColumnId;
	/**
	 * Refers to a column record by DO_COLUMN_ID. Being a primitive, an unset link is saved as 0
	 * rather than NULL.
	 */
	@Column(name = "DO_COLUMN_ID")
	private int doColumnId;
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;
	@Column(name = "COLUMN_MODE")
	private String columnMode;
	@Column(name = "NATIVE_COLUMN_NAME")
	private String nativeColumnName;
	@Column(name = "DISPLAY_NAME")
	private String displayName;
	@Column(name = "COLUMN_DESCRIPTION")
	private String columnDescription;
	@Column(name = "NATIVE_DATA_TYPE")
	private String nativeDataType;
	@Column(name = "DATA_TYPE")
	private String dataType;
	/**
	 * Precision and scale are ints, so a source column without them is stored as 0. dataLength, by
	 * contrast, is a String and can stay null.
	 */
	@Column(name = "PRECISION")
	private int precision;
	@Column(name = "SCALE")
	private int scale;
	/**
	 * The three flags start as "N", so an entity built in code and saved without calling their
	 * setters writes "N". A loaded row overwrites them with whatever the table holds.
	 */
	@Column(name = "IS_PRIMARY_KEY")
	private String isPrimary = "N";
	@Column(name = "IS_NULLABLE")
	private String isNullable = "N";
	@Column(name = "IS_CDC_SOURCE_COLUMN")
	private String isCDCSourceColumn = "N";
	@Column(name = "DATA_LENGTH")
	private String dataLength;
	/**
	 * The extract name is set independently of nativeColumnName, and neither is derived from the
	 * other here.
	 */
	@Column(name = "EXTRACT_COLUMN_NAME")
	private String extractColumnName;

	@Column(name = "FIELD_ID")
	private int fieldId;

	/**
	 * Returns the stored flag as is. No check limits it to "Y" or "N", and calling the setter with
	 * null replaces the "N" default with null.
	 */
	public String getIsCDCSourceColumn() {
		return isCDCSourceColumn;
	}

	public void setIsCDCSourceColumn(String isCDCSourceColumn) {
		this.isCDCSourceColumn = isCDCSourceColumn;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public String getNativeColumnName() {
		return nativeColumnName;
	}

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}

	public String getColumnMode() {
		return columnMode;
	}

	public void setColumnMode(String columnMode) {
		this.columnMode = columnMode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getColumnDescription() {
		return columnDescription;
	}

	public void setColumnDescription(String columnDescription) {
		this.columnDescription = columnDescription;
	}

	public String getNativeDataType() {
		return nativeDataType;
	}

	public void setNativeDataType(String nativeDataType) {
		this.nativeDataType = nativeDataType;
	}

	public int getDoSrcColumnId() {
		return doSrcColumnId;
	}

	public void setDoSrcColumnId(int doSrcColumnId) {
		this.doSrcColumnId = doSrcColumnId;
	}

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(String isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getIsNullable() {
		return isNullable;
	}

	public void setIsNullable(String isNullable) {
		this.isNullable = isNullable;
	}

	public String getDataLength() {
		return dataLength;
	}

	public void setDataLength(String dataLength) {
		this.dataLength = dataLength;
	}

	public String getExtractColumnName() {
		return extractColumnName;
	}

	public void setExtractColumnName(String extractColumnName) {
		this.extractColumnName = extractColumnName;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

}
