/*
 * A Hibernate entity for a named, activatable filter on one data object. It owns its
 * DataObjectFilterConditionEO rows through DO_FILTER_ID, with all operations cascaded and orphan
 * removal. Two formula fields read the dynamic table name and alias of the filtered data object
 * from XTR_DATA_OBJECTS at load.
 */
package com.evravan.appextract.dataobject.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Formula;

@Entity
@Table(name = "XTR_DO_FILTERS")
public class DataObjectFilterEO extends AppDataEO implements NonObfuscator {
	/**
	 * The key is drawn from DO_FILTER_ID_SEQ. The condition association writes it into each
	 * condition's DO_FILTER_ID column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DO_FILTER_ID_SEQ")
	@Column(name = "DO_FILTER_ID")
	private int doFilterId;
	
	@Column(name = "DATA_OBJECT_ID")
	private int dataObjectId;
	
	@Column(name = "FILTER_NAME")
	private String filterName;
	
	@Column(name = "IS_ACTIVE")
	private String isActive;
	
	@Column(name = "DESCRIPTION")
	private String description;
	
	/**
	 * This correlates on the filter's own DATA_OBJECT_ID, the filtered object itself. The subquery
	 * matches at most one row and yields null when none exists.
	 */
	@Formula("(SELECT XTRDO.DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String dynamicTableName;
	
	@Formula("(SELECT XTRDO.ALIAS_NAME FROM XTR_DATA_OBJECTS XTRDO WHERE XTRDO.DATA_OBJECT_ID = DATA_OBJECT_ID)")
	private String aliasName;
	
	/**
	 * Removing a condition from the set deletes its row on flush. FetchMode.JOIN loads the
	 * conditions in the parent's select, so the filter row repeats once per condition in that
	 * result.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DO_FILTER_ID")
	@Fetch(value = FetchMode.JOIN)
	private Set<DataObjectFilterConditionEO> dataObjectFilterConditionSet;

	public void setDoFilterId(int doFilterId) {
		this.doFilterId = doFilterId;
	}

	public int getDoFilterId() {
		return doFilterId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getFilterName() {
		return filterName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getDynamicTableName() {
		return dynamicTableName;
	}

	/**
	 * The value is not written back to the database, because the field is a formula; setAliasName
	 * behaves the same way.
	 */
	public void setDynamicTableName(String dynamicTableName) {
		this.dynamicTableName = dynamicTableName;
	}

	public Set<DataObjectFilterConditionEO> getDataObjectFilterConditionSet() {
		return dataObjectFilterConditionSet;
	}

	/**
	 * On a loaded filter, changing the existing set keeps orphan removal working. Replacing the
	 * collection instance can make Hibernate reject the flush.
	 */
	public void setDataObjectFilterConditionSet(Set<DataObjectFilterConditionEO> dataObjectFilterConditionSet) {
		this.dataObjectFilterConditionSet = dataObjectFilterConditionSet;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
}
