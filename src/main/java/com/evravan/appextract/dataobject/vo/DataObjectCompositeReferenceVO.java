/*
 * Holds one composite reference of a data object. It carries the ids of the data object and the
 * referring object, an active flag, a description, table and alias names for both sides, and the
 * conditions that make up the reference. The conditions can be held as a Set, a List or both. The
 * two fields are independent, and neither setter fills or checks the other. Setters store the
 * references they are given, so the collections and their elements stay shared with the caller.
 */
package com.evravan.appextract.dataobject.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class DataObjectCompositeReferenceVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The condition class carries a field of the same name, so conditions can be matched to their
	 * reference by comparing this value.
	 */
	private int doCompositeReferenceId;
	private int dataObjectId;
	private int referringObjectId;
	/**
	 * The active flag is a String, not a boolean, so it holds whatever text the caller stores and
	 * is null when never set.
	 */
	private String isActive;
	private String description;
	private String referringObjectName;
	private String targetDynamicTableName;
	private String targetDynamicTableAliasName;
	private String referringObjectDisplayName;
	/**
	 * Conditions compare by precedence alone. A sorted set therefore drops any condition whose
	 * precedence is already present, while a hash set falls back to identity and keeps every
	 * distinct instance.
	 */
	private Set<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionSet;
	/**
	 * Collections.sort on this list orders conditions by ascending precedence through their
	 * compareTo. Because the sort is stable, conditions with equal precedence keep their current
	 * relative order.
	 */
	private List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionList;
	private String sourceDynamicTableName;
	private String sourceDynamicTableAliasName;
	/**
	 * Held as a String, and null when never set.
	 */
	private String haveToDeleteRowId;

	public int getDoCompositeReferenceId() {
		return doCompositeReferenceId;
	}

	public void setDoCompositeReferenceId(int doCompositeReferenceId) {
		this.doCompositeReferenceId = doCompositeReferenceId;
	}

	public int getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(int dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	public int getReferringObjectId() {
		return referringObjectId;
	}

	public void setReferringObjectId(int referringObjectId) {
		this.referringObjectId = referringObjectId;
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

	public String getReferringObjectName() {
		return referringObjectName;
	}

	public void setReferringObjectName(String referringObjectName) {
		this.referringObjectName = referringObjectName;
	}

	public String getTargetDynamicTableName() {
		return targetDynamicTableName;
	}

	public void setTargetDynamicTableName(String targetDynamicTableName) {
		this.targetDynamicTableName = targetDynamicTableName;
	}

	public String getTargetDynamicTableAliasName() {
		return targetDynamicTableAliasName;
	}

	public void setTargetDynamicTableAliasName(String targetDynamicTableAliasName) {
		this.targetDynamicTableAliasName = targetDynamicTableAliasName;
	}

	public String getReferringObjectDisplayName() {
		return referringObjectDisplayName;
	}

	public void setReferringObjectDisplayName(String referringObjectDisplayName) {
		this.referringObjectDisplayName = referringObjectDisplayName;
	}

	/**
	 * Returns the stored set itself, not a copy, so adding or removing through it changes this
	 * object.
	 */
	public Set<DataObjectCompositeReferenceConditionVO> getDataObjectCompositeReferenceConditionSet() {
		return dataObjectCompositeReferenceConditionSet;
	}

	public void setDataObjectCompositeReferenceConditionSet(Set<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionSet) {
		this.dataObjectCompositeReferenceConditionSet = dataObjectCompositeReferenceConditionSet;
	}

	public List<DataObjectCompositeReferenceConditionVO> getDataObjectCompositeReferenceConditionList() {
		return dataObjectCompositeReferenceConditionList;
	}

	public void setDataObjectCompositeReferenceConditionList(List<DataObjectCompositeReferenceConditionVO> dataObjectCompositeReferenceConditionList) {
		this.dataObjectCompositeReferenceConditionList = dataObjectCompositeReferenceConditionList;
	}

	public String getSourceDynamicTableName() {
		return sourceDynamicTableName;
	}

	public void setSourceDynamicTableName(String sourceDynamicTableName) {
		this.sourceDynamicTableName = sourceDynamicTableName;
	}

	public String getSourceDynamicTableAliasName() {
		return sourceDynamicTableAliasName;
	}

	public void setSourceDynamicTableAliasName(String sourceDynamicTableAliasName) {
		this.sourceDynamicTableAliasName = sourceDynamicTableAliasName;
	}

	public String getHaveToDeleteRowId() {
		return haveToDeleteRowId;
	}

	public void setHaveToDeleteRowId(String haveToDeleteRowId) {
		this.haveToDeleteRowId = haveToDeleteRowId;
	}
}
