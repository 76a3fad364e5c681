/*
 * Describes one column with ids, names, type details and String flags, four of which start as "N".
 * Columns are matched by native name alone: equals and hashCode read only nativeColumnName, and
 * compareNativeColumnName orders on the same field, while compareDisplayName orders on the label
 * instead.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
 * A column of a data object (XTR_DO_COLUMNS) or of its source (XTR_DO_SOURCE_COLUMNS).
 */
public class DataObjectColumnVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Orders by String.compareTo, which is case-sensitive and compares UTF-16 code units, so "Zip"
	 * comes before "age". Both names must be non-null, or a NullPointerException is thrown. For
	 * non-null names it returns 0 exactly when equals is true.
	 */
	public static final Comparator<DataObjectColumnVO> compareNativeColumnName = (first, second) -> first
			.getNativeColumnName().compareTo(second.getNativeColumnName());

	/**
	 * Follows the same rules on displayName, but two columns with one label compare as 0 yet are
	 * unequal, so a TreeSet built with this comparator keeps only one of them.
	 */
	public static final Comparator<DataObjectColumnVO> compareDisplayName = (first, second) -> first
			.getDisplayName().compareTo(second.getDisplayName());

	private int doColumnId;
	private int doSrcColumnId;
	private int dataObjectId;
	private String columnMode;
	private String nativeColumnName;
	private String displayName;
	private String columnDescription;
	private String nativeDataType;
	private String dataType;
	private int precision;
	private int scale;
	/**
	 * These four flags default to "N" until set; addToDOColumn and isSelected have no default and
	 * start null.
	 */
	private String isPrimary = "N";
	private String isNullable = "N";
	private String isCDCSourceColumn = "N";
	private String dataLength;
	private String extractColumnName;
	private int fieldId;
	private String isSystemGenerated = "N";
	private String addToDOColumn;
	private String isSelected;

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public int getDoSrcColumnId() {
		return doSrcColumnId;
	}

	public void setDoSrcColumnId(int doSrcColumnId) {
		this.doSrcColumnId = doSrcColumnId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public String getColumnMode() {
		return columnMode;
	}

	public void setColumnMode(String columnMode) {
		this.columnMode = columnMode;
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

	public String getIsCDCSourceColumn() {
		return isCDCSourceColumn;
	}

	public void setIsCDCSourceColumn(String isCDCSourceColumn) {
		this.isCDCSourceColumn = isCDCSourceColumn;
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

	public String getAddToDOColumn() {
		return addToDOColumn;
	}

	public void setAddToDOColumn(String addToDOColumn) {
		this.addToDOColumn = addToDOColumn;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * A column is identified by its native name: duplicate source columns and the columns of an
	 * import are matched on it.
	 */
	@Override
	public boolean equals(Object object) {
		// All other fields are ignored: columns both named "ID" are equal whatever their display
		// names, and two columns with null native names are equal too. instanceof returns false
		// for null and for other types.
		return object instanceof DataObjectColumnVO
				&& Objects.equals(nativeColumnName, ((DataObjectColumnVO) object).nativeColumnName);
	}

	/**
	 * Built from the same single field as equals, so equal columns share a hash; a null name
	 * hashes to 0. Renaming a column through setNativeColumnName while it sits in a HashSet, or is
	 * a HashMap key, leaves it under its old hash, so take it out before renaming and put it back
	 * after.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(nativeColumnName);
	}
}
