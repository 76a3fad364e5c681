/*
 * Holds one named filter of a data object. It carries its ids, name, active flag, description, the
 * table and alias names it applies to, and its conditions. The conditions can be carried as a Set,
 * a List or both, in separate fields that no method here links. Setters keep the caller's
 * references, so the collections are shared rather than copied.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class DataObjectFilterVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int doFilterId;
	private int dataObjectId;
	private String filterName;
	/**
	 * The active flag is a String rather than a boolean, and no value set here is checked.
	 */
	private String isActive;
	private String description;
	private String dynamicTableName;
	private String aliasName;
	/**
	 * DataObjectFilterConditionVO compares by precedence alone, so a sorted set here holds at most
	 * one condition per precedence value. For example, two conditions both at precedence 1 leave
	 * only one.
	 */
	private Set<DataObjectFilterConditionVO> dataObjectFilterConditionSet;
	/**
	 * Collections.sort on this list orders conditions by ascending precedence. The sort is stable,
	 * so conditions with equal precedence keep their order.
	 */
	private List<DataObjectFilterConditionVO> dataObjectFilterConditionList;
	private String haveToDeleteRowId;

	public int getDoFilterId() {
		return doFilterId;
	}

	public void setDoFilterId(int doFilterId) {
		this.doFilterId = doFilterId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDynamicTableName() {
		return dynamicTableName;
	}

	public void setDynamicTableName(String dynamicTableName) {
		this.dynamicTableName = dynamicTableName;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public Set<DataObjectFilterConditionVO> getDataObjectFilterConditionSet() {
		return dataObjectFilterConditionSet;
	}

	public void setDataObjectFilterConditionSet(Set<DataObjectFilterConditionVO> dataObjectFilterConditionSet) {
		this.dataObjectFilterConditionSet = dataObjectFilterConditionSet;
	}

	public List<DataObjectFilterConditionVO> getDataObjectFilterConditionList() {
		return dataObjectFilterConditionList;
	}

	public void setDataObjectFilterConditionList(List<DataObjectFilterConditionVO> dataObjectFilterConditionList) {
		this.dataObjectFilterConditionList = dataObjectFilterConditionList;
	}

	public String getHaveToDeleteRowId() {
		return haveToDeleteRowId;
	}

	public void setHaveToDeleteRowId(String haveToDeleteRowId) {
		this.haveToDeleteRowId = haveToDeleteRowId;
	}
}
