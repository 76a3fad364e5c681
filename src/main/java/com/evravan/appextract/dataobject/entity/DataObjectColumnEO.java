/*
 * Describes one column of a data object as a row of XTR_DO_COLUMNS: its native name and type,
 * display and extract names, size details and string flags that start as "N". The owning data
 * object is linked only by the plain DATA_OBJECT_ID value, with no JPA relationship, so loading a
 * column does not load its owner. The reference and composite-condition entities read this table's
 * DISPLAY_NAME, DATA_TYPE, EXTRACT_COLUMN_NAME and NATIVE_COLUMN_NAME through SQL formulas, so
 * renaming those columns breaks their loads.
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
@Table(name = "XTR_DO_COLUMNS")
public class DataObjectColumnEO extends AppDataEO implements NonObfuscator {

	/**
	 * The key is taken from the DO_COLUMN_ID_SEQ sequence when the entity is persisted; as a
	 * primitive int it reads 0 until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_COLUMN_ID_SEQ")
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
	 * Precision and scale are primitives, so a column that never sets them is saved with 0 rather
	 * than NULL.
	 */
	@Column(name = "PRECISION")
	private int precision;

	@Column(name = "SCALE")
	private int scale;

	/**
	 * The four flag strings start as "N", so a new column that never calls the setter saves "N";
	 * the setters accept any string, including null.
	 */
	@Column(name = "IS_PRIMARY_KEY")
	private String isPrimary = "N";

	@Column(name = "IS_NULLABLE")
	private String isNullable = "N";
	
	@Column(name = "IS_CDC_SOURCE_COLUMN")
	private String isCDCSourceColumn = "N";
	
	/**
	 * Unlike precision and scale, the length is kept as text, so it stays null when unset instead
	 * of defaulting to 0.
	 */
	@Column(name = "DATA_LENGTH")
	private String dataLength;
	
	/**
	 * The composite reference conditions load this value as their source and target extract column
	 * names.
	 */
	@Column(name = "EXTRACT_COLUMN_NAME")
	private String extractColumnName;
	
	@Column(name = "FIELD_ID")
	private int fieldId;

	@Column(name = "IS_SYSTEM_GENERATED")
	private String isSystemGenerated = "N";

	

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

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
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

	public String getIsSystemGenerated() {
		return isSystemGenerated;
	}

	public void setIsSystemGenerated(String isSystemGenerated) {
		this.isSystemGenerated = isSystemGenerated;
	}

	
}
