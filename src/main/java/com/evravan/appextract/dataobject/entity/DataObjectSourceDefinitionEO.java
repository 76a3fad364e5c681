/*
 * Maps XTR_DO_RDB_SRC_DEFNS, which holds one source definition per data object: object type and
 * value, an optional query, and a schema name, keyed by the data object's id. One extra flag is
 * computed at load time from XTR_DE_JOINS instead of being stored.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "XTR_DO_RDB_SRC_DEFNS")
public final class DataObjectSourceDefinitionEO extends AppDataEO implements NonObfuscator {
	@Column(name = "OBJECT_TYPE")
	private String objectType;
	@Column(name = "OBJECT_TYPE_VALUE")
	private String objectTypeValue;
	/**
	 * The key has no generator, so the caller must set dataObjectId before persisting. The key
	 * also means a data object can have at most one definition.
	 */
	@Id
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;
	@Column(name = "QUERY")
	private String query;
	/**
	 * A read-only value computed by a subquery on each load. It is 'Y' when at least one
	 * XTR_DE_JOINS row names this data object as JOIN_FROM or JOIN_TO; for example, no such rows
	 * gives COUNT 0 and 'N'. It is never written back, so its setter only changes the loaded copy.
	 */
	@Formula(value = "(SELECT CASE WHEN COUNT(1) > 0 THEN 'Y' ELSE 'N' END FROM XTR_DE_JOINS XTRDEJ WHERE XTRDEJ.JOIN_FROM_DATA_OBJECT_ID = DATA_OBJECT_ID OR XTRDEJ.JOIN_TO_DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String isAttachedToDataExtract;
	@Column(name = "SCHEMA_NAME")
	private String schemaName;

	public String getObjectTypeValue() {
		return objectTypeValue;
	}

	public void setObjectTypeValue(String objectTypeValue) {
		this.objectTypeValue = objectTypeValue;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public String getIsAttachedToDataExtract() {
		return isAttachedToDataExtract;
	}

	public void setIsAttachedToDataExtract(String isAttachedToDataExtract) {
		this.isAttachedToDataExtract = isAttachedToDataExtract;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

}
