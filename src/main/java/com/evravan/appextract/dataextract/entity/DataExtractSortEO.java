/*
 * Maps one sort entry of an extract in XTR_DE_SORTS: a data object column, its precedence and a
 * sort order string, with ids drawn from DE_SORT_ID_SEQ. The column's extract, display and native
 * names and the data object's name are @Formula subselects keyed by DO_COLUMN_ID and
 * DATA_OBJECT_ID. Hibernate does not write formula fields back, so their setters only affect the
 * loaded instance.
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
@Table(name = "XTR_DE_SORTS")
public final class DataExtractSortEO extends AppDataEO {

	/**
	 * The id stays 0 until persist draws the next DE_SORT_ID_SEQ value.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "DE_SORT_ID_SEQ")
	@Id
	@Column(name = "DE_SORT_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	private int deSortId;

	@Column(name = "EXTRACT_ID")
	private int extractId;

	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;

	@Column(name = "DO_COLUMN_ID")
	private int doColumnId;

	/**
	 * Precedence is a plain int with no uniqueness check here, so two sorts of one extract may
	 * hold the same value.
	 */
	@Column(name = "PRECEDENCE")
	private int precedence;

	@Column(name = "SORT_ORDER")
	private String sortOrder;

	/**
	 * Here the alias XTRDO names XTR_DO_COLUMNS, not XTR_DATA_OBJECTS as in the join entity; a
	 * DO_COLUMN_ID with no column row gives null.
	 */
	@Formula("(SELECT XTRDO.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMNS XTRDO WHERE XTRDO.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String columnName;

	@Formula("(SELECT XTRDO.DISPLAY_NAME FROM XTR_DO_COLUMNS XTRDO WHERE XTRDO.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String displayName;

	@Formula("(SELECT DOBJ.OBJECT_NAME FROM XTR_DATA_OBJECTS DOBJ WHERE DOBJ.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String dataObjectName;

	/**
	 * Read from the same column row as columnName, but NATIVE_COLUMN_NAME instead of
	 * EXTRACT_COLUMN_NAME.
	 */
	@Formula("(SELECT DOCOLS.NATIVE_COLUMN_NAME FROM XTR_DO_COLUMNS DOCOLS WHERE DOCOLS.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String nativeColumnName;

	public void setDeSortId(final int deSortId) {
		this.deSortId = deSortId;
	}

	public int getDeSortId() {
		return this.deSortId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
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

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public void setSortOrder(final String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getSortOrder() {
		return this.sortOrder;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * Not persisted: the formula result replaces this value on the next load.
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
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

	public void setNativeColumnName(String nativeColumnName) {
		this.nativeColumnName = nativeColumnName;
	}
}
