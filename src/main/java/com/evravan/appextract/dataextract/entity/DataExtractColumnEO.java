/*
 * Maps one row of XTR_DE_COLUMNS, which links an extract (EXTRACT_ID) to a data-object column
 * (DO_COLUMN_ID) and its data object (DATA_OBJECT_ID), and stores its own alias, display name and
 * CDC flag. Hibernate fills the other five fields at load time from scalar subqueries on
 * XTR_DO_COLUMNS and XTR_DATA_OBJECTS, keyed by those two ids, so their values come from the
 * referenced rows and not from this table. Callers set the stored ids before saving, and the
 * looked-up names match them only after the entity is read back.
 */
package com.evravan.appextract.dataextract.entity;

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
@Table(name = "XTR_DE_COLUMNS")
public final class DataExtractColumnEO extends AppDataEO implements NonObfuscator {

	/**
	 * The key comes from DE_COLUMN_ID_SEQ when Hibernate persists a new instance; until then the
	 * primitive holds 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DE_COLUMN_ID_SEQ")
	@Column(name = "DE_COLUMN_ID")
	private int deColumnId;

	@Column(name = "EXTRACT_ID")
	private int extractId;

	@Column(name = "DO_COLUMN_ID")
	private int doColumnId;

	@Column(name = "ALIAS")
	private String alias;

	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;

	@Column(name = "IS_CDC_SOURCE_COLUMN")
	private String isCDCSourceColumn;

	@Formula(value = "(SELECT DOCOLS.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID=DO_COLUMN_ID)")
	private String columnName;

	@Formula(value = "(SELECT DOBJ.DISPLAY_NAME FROM XTR_DATA_OBJECTS DOBJ WHERE DOBJ.DATA_OBJECT_ID=DATA_OBJECT_ID)")
	private String objectName;

	/**
	 * This display name is stored on the extract column row itself and can be set on its own,
	 * unlike columnDisplayName below, which is read from the data-object column.
	 */
	@Column(name = "DISPLAY_NAME")
	private String displayName;

	@Formula(value = "(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID=DO_COLUMN_ID)")
	private String nativeColumnName;
	
	@Formula(value = "(SELECT DOBJ.OBJECT_NAME FROM XTR_DATA_OBJECTS DOBJ WHERE DOBJ.DATA_OBJECT_ID=DATA_OBJECT_ID)")
	private String dataObjectName;
	
	/**
	 * This is the same lookup as columnName but reads DISPLAY_NAME instead of EXTRACT_COLUMN_NAME,
	 * so both are null together when DO_COLUMN_ID matches no row.
	 */
	@Formula(value = "(SELECT DOCOLS.DISPLAY_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID=DO_COLUMN_ID)")
	private String columnDisplayName;

	public int getDeColumnId() {
		return deColumnId;
	}

	public void setDeColumnId(int deColumnId) {
		this.deColumnId = deColumnId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
	}

	public void setDoColumnId(int doColumnId) {
		this.doColumnId = doColumnId;
	}

	public int getDoColumnId() {
		return doColumnId;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public String getIsCDCSourceColumn() {
		return isCDCSourceColumn;
	}

	public void setIsCDCSourceColumn(String isCDCSourceColumn) {
		this.isCDCSourceColumn = isCDCSourceColumn;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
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

	public String getDataObjectName() {
		return dataObjectName;
	}

	public void setDataObjectName(String dataObjectName) {
		this.dataObjectName = dataObjectName;
	}

	public String getColumnDisplayName() {
		return columnDisplayName;
	}

	public void setColumnDisplayName(String columnDisplayName) {
		this.columnDisplayName = columnDisplayName;
	}

}
