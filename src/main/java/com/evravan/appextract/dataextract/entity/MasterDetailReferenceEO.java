/*
 * Maps one row of XTR_DE_MASTER_DET_REFS, which links a detail extract to its master extract and
 * carries an active flag and a description. The detail extract id is the primary key, so each
 * detail extract has at most one master. The row owns its MasterDetailRefConditionEO children,
 * which are joined on DETAIL_EXTRACT_ID and saved, merged and deleted along with it. Two formula
 * fields read the master extract's display name and extract name.
 */
package com.evravan.appextract.dataextract.entity;

import com.evravan.appdatacore.entity.AppDataEO;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Formula;

@Entity
@Table(name = "XTR_DE_MASTER_DET_REFS")
public class MasterDetailReferenceEO extends AppDataEO {
	@Id
	@Column(name = "DETAIL_EXTRACT_ID")
	private int detailExtractId;
	@Column(name = "MASTER_EXTRACT_ID")
	private int masterExtractId;
	@Column(name = "IS_ACTIVE")
	private String isActive;
	@Column(name = "DESCRIPTION")
	private String description;
	/**
	 * Cascade ALL carries persist, merge and removal to each condition. FetchMode.JOIN loads the
	 * conditions with an outer join in the same query as the reference.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "DETAIL_EXTRACT_ID")
	@Fetch(FetchMode.JOIN)
	private Set<MasterDetailRefConditionEO> masterDetailRefConditionSet;
	/**
	 * This field is read-only and looked up in XTR_EXTRACTS by MASTER_EXTRACT_ID at load. It is
	 * null if no extract matches, and a value set through the setter is not stored.
	 */
	@Formula("( SELECT EXT.DISPLAY_NAME FROM XTR_EXTRACTS EXT WHERE EXT.EXTRACT_ID = MASTER_EXTRACT_ID)")
	private String masterDataExtract;
	@Formula("( SELECT EXT.EXTRACT_NAME FROM XTR_EXTRACTS EXT WHERE EXT.EXTRACT_ID = MASTER_EXTRACT_ID)")
	private String masterExtractName ;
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
	
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	/**
	 * The set is null on a new instance until one is assigned.
	 */
	public Set<MasterDetailRefConditionEO> getMasterDetailRefConditionSet() {
		return masterDetailRefConditionSet;
	}
	public void setMasterDetailRefConditionSet(
			Set<MasterDetailRefConditionEO> masterDetailRefConditionSet) {
		this.masterDetailRefConditionSet = masterDetailRefConditionSet;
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
}
