/*
 * Records a link between a column of one data object and a column of a referring data object, as a
 * row of XTR_DO_COLUMN_REFERENCES. The four ids and the master flag are stored. The six @Formula
 * fields are filled by scalar subqueries against XTR_DO_COLUMNS and XTR_DATA_OBJECTS on each load,
 * which supplies names and data types without separate lookups. Hibernate neither inserts nor
 * updates formula fields, so their setters change only the in-memory value until the next load.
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
@Table(name = "XTR_DO_COLUMN_REFERENCES")
public class DataObjectColumnReferenceEO extends AppDataEO implements NonObfuscator {

	/**
	 * The key is taken from DO_COLUMN_REFERENCE_ID_SEQ on persist and reads 0 before that.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_COLUMN_REFERENCE_ID_SEQ")
	@Column(name = "DO_COLUMN_REFERENCE_ID")
	private int doColumnReferenceId;

	@Column(name = "DO_COLUMN_ID")
	private int doColumnId;

	/**
	 * This value is stored beside DO_COLUMN_ID and is not derived from it; no formula reads it,
	 * because column data comes through DO_COLUMN_ID and object data through
	 * REFERRING_DATA_OBJECT_ID.
	 */
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;

	@Column(name = "REFERRING_DATA_OBJECT_ID")
	private int referringDataObjectId;

	@Column(name = "REFERRING_DO_COLUMN_ID")
	private int referringDOColumnId;

	/**
	 * Defaults to "N" for new references; any string is accepted.
	 */
	@Column(name = "IS_MASTER_REFERENCE")
	private String isMasterReference = "N";

	/**
	 * Hibernate resolves the unqualified DO_COLUMN_ID against this entity's own row, so the
	 * subquery finds the column with this reference's id. If no row matches, for example with an
	 * id of 0 that no column has, the field loads as null.
	 */
	@Formula("(SELECT XTRDC0.DISPLAY_NAME FROM XTR_DO_COLUMNS XTRDC0 WHERE XTRDC0.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String displayName;

	/**
	 * These two read XTR_DATA_OBJECTS by REFERRING_DATA_OBJECT_ID, giving the referring object's
	 * DISPLAY_NAME and OBJECT_NAME respectively.
	 */
	@Formula("(SELECT XTRDO.DISPLAY_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = REFERRING_DATA_OBJECT_ID)")
	private String referringDataObjectDisplayName;

	@Formula("(SELECT XTRDO.OBJECT_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = REFERRING_DATA_OBJECT_ID)")
	private String referringObjectName;

	/**
	 * Whatever its name suggests, this field holds the referring column's DISPLAY_NAME, not its
	 * native or extract name.
	 */
	@Formula("(SELECT XTRDC1.DISPLAY_NAME FROM XTR_DO_COLUMNS XTRDC1 WHERE XTRDC1.DO_COLUMN_ID = REFERRING_DO_COLUMN_ID)")
	private String referringDOColumnName;

	/**
	 * dataType reads the column at DO_COLUMN_ID and referringColumnDataType reads the column at
	 * REFERRING_DO_COLUMN_ID, so both ends' DATA_TYPE values arrive together on one load.
	 */
	@Formula("(SELECT XTRDC1.DATA_TYPE FROM XTR_DO_COLUMNS XTRDC1 WHERE XTRDC1.DO_COLUMN_ID = DO_COLUMN_ID)")
	private String dataType;

	@Formula("(SELECT XTRDC1.DATA_TYPE FROM XTR_DO_COLUMNS XTRDC1 WHERE XTRDC1.DO_COLUMN_ID = REFERRING_DO_COLUMN_ID)")
	private String referringColumnDataType;

	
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

	public int getReferringDataObjectId() {
		return referringDataObjectId;
	}

	public void setReferringDataObjectId(int referringDataObjectId) {
		this.referringDataObjectId = referringDataObjectId;
	}

	public int getReferringDOColumnId() {
		return referringDOColumnId;
	}

	public void setReferringDOColumnId(int referringDOColumnId) {
		this.referringDOColumnId = referringDOColumnId;
	}

	public String getIsMasterReference() {
		return isMasterReference;
	}

	public void setIsMasterReference(String isMasterReference) {
		this.isMasterReference = isMasterReference;
	}

	public int getDoColumnReferenceId() {
		return doColumnReferenceId;
	}

	public void setDoColumnReferenceId(int doColumnReferenceId) {
		this.doColumnReferenceId = doColumnReferenceId;
	}

	public String getReferringDOColumnName() {
		return referringDOColumnName;
	}

	public void setReferringDOColumnName(String referringDOColumnName) {
		this.referringDOColumnName = referringDOColumnName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getReferringColumnDataType() {
		return referringColumnDataType;
	}

	public void setReferringColumnDataType(String referringDataType) {
		this.referringColumnDataType = referringDataType;
	}

	public String getReferringDataObjectDisplayName() {
		return referringDataObjectDisplayName;
	}

	public void setReferringDataObjectDisplayName(String referringDataObjectDisplayName) {
		this.referringDataObjectDisplayName = referringDataObjectDisplayName;
	}

	public String getReferringObjectName() {
		return referringObjectName;
	}

	public void setReferringObjectName(String referringObjectName) {
		this.referringObjectName = referringObjectName;
	}

}
