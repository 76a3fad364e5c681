/*
 * A filter of an extract with its id, name, active flag and list of condition VOs. It offers a
 * name comparator instead of a natural order.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appplatform.vo.AppVO;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class DataExtractFilterVO extends AppVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compares names ignoring case, so Alpha sorts before beta and names differing only in case
	 * compare as 0. A null name on either filter throws NullPointerException.
	 */
	public static final Comparator<DataExtractFilterVO> compareFilterName = (first, second) -> first
			.getFilterName().compareToIgnoreCase(second.getFilterName());

	private int deFilterId;
	private int extractId;
	private String filterName;
	private String isActive;
	/**
	 * The list is stored and returned as the same reference, so callers share it.
	 */
	private List<DataExtractFilterConditionVO> dataExtractFilterConditionList;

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

	public List<DataExtractFilterConditionVO> getDataExtractFilterConditionList() {
		return dataExtractFilterConditionList;
	}

	public void setDataExtractFilterConditionList(List<DataExtractFilterConditionVO> dataExtractFilterConditionList) {
		this.dataExtractFilterConditionList = dataExtractFilterConditionList;
	}
}
