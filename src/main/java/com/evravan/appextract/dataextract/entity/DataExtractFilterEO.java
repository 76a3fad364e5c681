/*
 * Maps a row of XTR_DE_FILTERS: a named filter tied to an extract id, with an active flag and its
 * condition entities. Because the mapping annotations sit on the fields, Hibernate reads and
 * writes the fields directly and the accessors are plain.
 */
package com.evravan.appextract.dataextract.entity;

import com.evravan.appdatacore.entity.AppDataEO;
import com.evravan.base.util.NonObfuscator;

import java.util.List;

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

@Entity
@Table(name = "XTR_DE_FILTERS")
public class DataExtractFilterEO extends AppDataEO implements NonObfuscator {
	/**
	 * The id comes from sequence DE_FILTER_ID_SEQ; as an int it reads 0 until Hibernate assigns it
	 * on persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "DE_FILTER_ID_SEQ")
	@Column(name = "DE_FILTER_ID")
	private int deFilterId;

	/**
	 * This is stored as a plain int column, not a relation, so loading a filter does not load its
	 * extract.
	 */
	@Column(name = "EXTRACT_ID")
	private int extractId;

	@Column(name = "FILTER_NAME")
	private String filterName;

	@Column(name = "IS_ACTIVE")
	private String isActive;

	/**
	 * Conditions are saved and deleted with the filter; each is linked through its own DE_FILTER_ID
	 * and they load in the same joined select as the filter.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DE_FILTER_ID")
	@Fetch(value = FetchMode.JOIN)
	private List<DataExtractFilterConditionEO> dataExtractFilterConditionList;

	public int getDeFilterId() {
		return deFilterId;
	}

	public void setDeFilterId(int deFilterId) {
		this.deFilterId = deFilterId;
	}

	public int getExtractId() {
		return extractId;
	}

	public void setExtractId(int extractId) {
		this.extractId = extractId;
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

	/**
	 * Returns the managed collection itself, so edits to it are persisted on flush. On a loaded
	 * filter, change the contents rather than replacing the list through the setter, since orphan
	 * removal is tracked on that collection.
	 */
	public List<DataExtractFilterConditionEO> getDataExtractFilterConditionList() {
		return dataExtractFilterConditionList;
	}

	public void setDataExtractFilterConditionList(List<DataExtractFilterConditionEO> dataExtractFilterConditionList) {
		this.dataExtractFilterConditionList = dataExtractFilterConditionList;
	}
}
