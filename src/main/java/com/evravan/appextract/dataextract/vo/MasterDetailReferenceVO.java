/*
 * Holds one master-detail reference: the ids of a detail and a master extract, an active flag, a
 * description, master names and its conditions. The conditions live in one list field that both
 * the list accessors and the set accessors read and write, so whichever setter runs last decides
 * the contents.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MasterDetailReferenceVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int detailExtractId;
	private int masterExtractId;
	private String isActive;
	private String description;
	private String masterDataExtract;
	private String masterExtractName;
	private List<MasterDetailRefConditionVO> masterDetailRefConditionList;

	public int getDetailExtractId() {
		return detailExtractId;
	}

	public void setDetailExtractId(int detailExtractId) {
		this.detailExtractId = detailExtractId;
	}

	public int getMasterExtractId() {
		return masterExtractId;
	}

	public void setMasterExtractId(int masterExtractId) {
		this.masterExtractId = masterExtractId;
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

	/**
	 * The entity's condition set, kept in masterDetailRefConditionList.
	 */
	public Set<MasterDetailRefConditionVO> getMasterDetailRefConditionSet() {
		// Builds a fresh HashSet on each call, so changes to the result never reach the list, and
		// list order is lost. Conditions use identity equality, so only a repeated instance
		// collapses: [a, b, a] gives {a, b}.
		return masterDetailRefConditionList == null ? null : new HashSet<>(masterDetailRefConditionList);
	}

	/**
	 * Copies the set into a new ArrayList in the set's iteration order; null sets the list to
	 * null.
	 */
	public void setMasterDetailRefConditionSet(Set<MasterDetailRefConditionVO> masterDetailRefConditionSet) {
		this.masterDetailRefConditionList = masterDetailRefConditionSet == null ? null
				: new ArrayList<>(masterDetailRefConditionSet);
	}

	public String getMasterDataExtract() {
		return masterDataExtract;
	}

	public void setMasterDataExtract(String masterDataExtract) {
		this.masterDataExtract = masterDataExtract;
	}

	public String getMasterExtractName() {
		return masterExtractName;
	}

	public void setMasterExtractName(String masterExtractName) {
		this.masterExtractName = masterExtractName;
	}

	public List<MasterDetailRefConditionVO> getMasterDetailRefConditionList() {
		return masterDetailRefConditionList;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show here, unlike the set setter,
	 * which copies.
	 */
	public void setMasterDetailRefConditionList(List<MasterDetailRefConditionVO> masterDetailRefConditionList) {
		this.masterDetailRefConditionList = masterDetailRefConditionList;
	}
}
