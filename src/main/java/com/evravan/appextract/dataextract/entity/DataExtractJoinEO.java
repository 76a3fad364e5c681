/*
 * Maps one row of XTR_DE_JOINS, a join from one data object to another within an extract, with ids
 * drawn from DE_JOIN_ID_SEQ. Only the ids, custom aliases, join type and the two reference ids are
 * stored columns. The data mart, object, column and dynamic table names and the
 * isConnectedToAnotherDataObject flag are Hibernate @Formula subselects evaluated when the row is
 * loaded. Formula fields are left out of inserts and updates, so their setters only change the
 * in-memory value until the entity is reloaded.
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
@Table(name = "XTR_DE_JOINS")
public final class DataExtractJoinEO extends AppDataEO implements NonObfuscator {

	/**
	 * The int id is 0 until Hibernate assigns the next DE_JOIN_ID_SEQ value at persist.
	 */
	@Column(name = "DE_JOIN_ID")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DE_JOIN_ID_SEQ")
	private int deJoinId;

	@Column(name = "EXTRACT_ID")
	private int extractId;

	@Column(name = "JOIN_FROM_DATA_OBJECT_ID")
	private int joinFromDataObjectId;

	@Column(name = "JOIN_FROM_CUSTOM_ALIAS_NAME")
	private String joinFromCustomAliasName;

	@Column(name = "JOIN_TO_DATA_OBJECT_ID")
	private int joinToDataObjectId;

	@Column(name = "JOIN_TO_CUSTOM_ALIAS_NAME")
	private String joinToCustomAliasName;

	@Column(name = "JOIN_TYPE")
	private String joinType;

	@Column(name = "DO_COLUMN_REFERENCE_ID")
	private int doColumnReferenceId;

	@Column(name = "DO_COMPOSITE_REFERENCE_ID")
	private int doCompositeReferenceId;

	/**
	 * Two-step lookup: the extract's DATA_MART_ID in XTR_DATA_EXTRACTS is used as an
	 * APP_CONNECTION_ID; Hibernate prefixes bare column names such as the final EXTRACT_ID with
	 * this entity's table alias, so they bind to this join row.
	 */
	@Formula("(SELECT APPC.APP_CONNECTION_NAME FROM COR_APP_CONNECTIONS APPC WHERE APPC.APP_CONNECTION_ID = (SELECT XTRDE.DATA_MART_ID FROM XTR_DATA_EXTRACTS XTRDE WHERE XTRDE.EXTRACT_ID = EXTRACT_ID))")
	private String dataMartName;

	@Formula("(SELECT XTRDO.OBJECT_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = JOIN_FROM_DATA_OBJECT_ID)")
	private String joinFromObjectName;

	@Formula("(SELECT XTRDO.OBJECT_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = JOIN_TO_DATA_OBJECT_ID)")
	private String joinToObjectName;

	/**
	 * Follows DO_COLUMN_REFERENCE_ID into XTR_DO_COLUMN_REFERENCES and takes the extract column
	 * name of its REFERRING_DO_COLUMN_ID; a missing reference row yields no row and a null field,
	 * and the LEFT JOIN also gives null when the referred column row is missing.
	 */
	@Formula("(SELECT XTRDOC.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMN_REFERENCES XTRDCR LEFT JOIN XTR_DO_COLUMNS XTRDOC ON (XTRDCR.REFERRING_DO_COLUMN_ID = XTRDOC.DO_COLUMN_ID) WHERE XTRDCR.DO_COLUMN_REFERENCE_ID = DO_COLUMN_REFERENCE_ID)")
	private String joinFromColumnName;
	
	/**
	 * Same reference row as joinFromColumnName but joined on its DO_COLUMN_ID, so the two sides
	 * come from the two columns of one reference.
	 */
	@Formula("(SELECT XTRDOC.EXTRACT_COLUMN_NAME FROM XTR_DO_COLUMN_REFERENCES XTRDCR LEFT JOIN XTR_DO_COLUMNS XTRDOC ON (XTRDCR.DO_COLUMN_ID = XTRDOC.DO_COLUMN_ID) WHERE XTRDCR.DO_COLUMN_REFERENCE_ID = DO_COLUMN_REFERENCE_ID)")
	private String joinToColumnName;

	/**
	 * Taken from the from-side data object only; no to-side dynamic table name is mapped.
	 */
	@Formula("(SELECT XTRDO.DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = JOIN_FROM_DATA_OBJECT_ID)")
	private String dynamicTableName;
	
	/**
	 * Counts join rows of the same extract that start from the same data object, this row
	 * included, skipping rows with DE_JOIN_ID 0; two rows from object 5 in extract 10 give a count
	 * of 2 and 'Y', a lone row gives 1 and 'N'.
	 */
	@Formula("(SELECT CASE WHEN COUNT(1) > 1 THEN 'Y' ELSE 'N' END FROM XTR_DE_JOINS XTRDEJ WHERE XTRDEJ.EXTRACT_ID = EXTRACT_ID AND XTRDEJ.JOIN_FROM_DATA_OBJECT_ID = JOIN_FROM_DATA_OBJECT_ID AND XTRDEJ.DE_JOIN_ID != 0)")
	private String isConnectedToAnotherDataObject;

	public void setDeJoinId(final int deJoinId) {
		this.deJoinId = deJoinId;
	}

	public int getDeJoinId() {
		return this.deJoinId;
	}

	public void setExtractId(final int extractId) {
		this.extractId = extractId;
	}

	public int getExtractId() {
		return this.extractId;
	}

	public void setJoinFromDataObjectId(final int joinFromDataObjectId) {
		this.joinFromDataObjectId = joinFromDataObjectId;
	}

	public int getJoinFromDataObjectId() {
		return this.joinFromDataObjectId;
	}

	public void setJoinFromCustomAliasName(final String joinFromCustomAliasName) {
		this.joinFromCustomAliasName = joinFromCustomAliasName;
	}

	public String getJoinFromCustomAliasName() {
		return this.joinFromCustomAliasName;
	}

	public void setJoinToDataObjectId(final int joinToDataObjectId) {
		this.joinToDataObjectId = joinToDataObjectId;
	}

	public int getJoinToDataObjectId() {
		return this.joinToDataObjectId;
	}

	public void setJoinToCustomAliasName(final String joinToCustomAliasName) {
		this.joinToCustomAliasName = joinToCustomAliasName;
	}

	public String getJoinToCustomAliasName() {
		return this.joinToCustomAliasName;
	}

	public void setJoinType(final String joinType) {
		this.joinType = joinType;
	}

	public String getJoinType() {
		return this.joinType;
	}

	public void setDoColumnReferenceId(final int doColumnReferenceId) {
		this.doColumnReferenceId = doColumnReferenceId;
	}

	public int getDoColumnReferenceId() {
		return this.doColumnReferenceId;
	}

	public void setDoCompositeReferenceId(final int doCompositeReferenceId) {
		this.doCompositeReferenceId = doCompositeReferenceId;
	}

	public int getDoCompositeReferenceId() {
		return this.doCompositeReferenceId;
	}

	public String getDataMartName() {
		return dataMartName;
	}

	public void setDataMartName(String dataMartName) {
		this.dataMartName = dataMartName;
	}

	public String getJoinFromObjectName() {
		return joinFromObjectName;
	}

	public void setJoinFromObjectName(String joinFromObjectName) {
		this.joinFromObjectName = joinFromObjectName;
	}

	public String getJoinToObjectName() {
		return joinToObjectName;
	}

	public void setJoinToObjectName(String joinToObjectName) {
		this.joinToObjectName = joinToObjectName;
	}

	public String getJoinFromColumnName() {
		return joinFromColumnName;
	}

	public void setJoinFromColumnName(String joinFromColumnName) {
		this.joinFromColumnName = joinFromColumnName;
	}

	public String getJoinToColumnName() {
		return joinToColumnName;
	}

	public void setJoinToColumnName(String joinToColumnName) {
		this.joinToColumnName = joinToColumnName;
	}

	public String getDynamicTableName() {
		return dynamicTableName;
	}
	
	public String getIsConnectedToAnotherDataObject() {
		return isConnectedToAnotherDataObject;
	}

    /**
     * Formula-backed, so the value set here is not stored and is replaced by the subselect result
     * on the next load.
     */
    public void setIsConnectedToAnotherDataObject(String isConnectedToAnotherDataObject) {
        this.isConnectedToAnotherDataObject = isConnectedToAnotherDataObject;
    }

	public void setDynamicTableName(String dynamicTableName) {
		this.dynamicTableName = dynamicTableName;
	}

}
