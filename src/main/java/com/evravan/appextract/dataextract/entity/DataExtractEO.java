/*
 * Maps the extract-specific part of an extract, stored in XTR_DATA_EXTRACTS and joined to the
 * inherited ExtractEO row by the shared EXTRACT_ID key. It holds stored settings such as the data
 * mart, the query text, the refresh status and the record count. It also carries three values that
 * Hibernate computes at load time: the name of the template extract, and two 'Y'/'N' flags that
 * say whether any joins or columns are defined for this extract.
 */
package com.evravan.appextract.dataextract.entity;

import com.evravan.appextract.dbms.entity.ExtractEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

/**
 * With joined inheritance, loading this entity reads the parent's table and XTR_DATA_EXTRACTS
 * together, matched on EXTRACT_ID, and persisting it writes a row to each.
 */
@Entity
@Table(name = "XTR_DATA_EXTRACTS")
@PrimaryKeyJoinColumn(name = "EXTRACT_ID")
public final class DataExtractEO extends ExtractEO implements NonObfuscator {

	@Column(name = "DATA_MART_ID")
	private int dataMartId;

	@Column(name = "APPLY_DISTINCT")
	private String applyDistinct;

	@Column(name = "DATA_EXTRACT_TEMPLATE_ID")
	private int dataExtractTemplateId;

	@Column(name = "QUERY")
	private String query;
	
	@Column(name = "DATA_REFRESH_STATUS")
	private String dataRefreshStatus;
	
	@Column(name = "NUMBER_OF_RECORDS")
	private int numberOfRecordsExtracted;
	
	/**
	 * Looks up EXTRACT_NAME in XTR_EXTRACTS for the id held in DATA_EXTRACT_TEMPLATE_ID. When that
	 * id matches no row, for example when it was left at 0 and no extract has id 0, the name loads
	 * as null.
	 */
	@Formula(value="(SELECT EXT.EXTRACT_NAME FROM XTR_EXTRACTS EXT WHERE EXT.EXTRACT_ID = DATA_EXTRACT_TEMPLATE_ID)")
	private String dataExtractAdaptorTemplateName;
	
	/**
	 * COUNT(1) always returns one row, so this flag is never null: 3 matching XTR_DE_JOINS rows
	 * give 'Y', and none gives 'N'. Being a formula, it is not written back, and it shows the join
	 * rows present when the extract was loaded.
	 */
	@Formula(value="( SELECT CASE WHEN COUNT(1) > 0 THEN 'Y' ELSE 'N' END FROM XTR_DE_JOINS XTRDEJ WHERE XTRDEJ.EXTRACT_ID = EXTRACT_ID )")
	private String isJoinAvailable;
	
	/**
	 * This is the same 'Y'/'N' count test as isJoinAvailable, but it runs against XTR_DE_COLUMNS
	 * for this extract's id.
	 */
	@Formula(value="( SELECT CASE WHEN COUNT(1) > 0 THEN 'Y' ELSE 'N' END FROM XTR_DE_COLUMNS XTRDEC WHERE XTRDEC.EXTRACT_ID = EXTRACT_ID )")
	private String isColumnAvailable;
	
	@Column(name = "IS_TEMPLATE")
	private String isTemplate;
	
	public int getDataMartId() {
		return dataMartId;
	}

	public void setDataMartId(int dataMartId) {
		this.dataMartId = dataMartId;
	}

	public String getApplyDistinct() {
		return applyDistinct;
	}

	public void setApplyDistinct(String applyDistinct) {
		this.applyDistinct = applyDistinct;
	}

	public int getDataExtractTemplateId() {
		return dataExtractTemplateId;
	}

	public void setDataExtractTemplateId(int dataExtractTemplateId) {
		this.dataExtractTemplateId = dataExtractTemplateId;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
	
	public String getDataRefreshStatus() {
		return dataRefreshStatus;
	}

	public void setDataRefreshStatus(String dataRefreshStatus) {
		this.dataRefreshStatus = dataRefreshStatus;
	}

	public String getDataExtractAdaptorTemplateName() {
		return dataExtractAdaptorTemplateName;
	}

	public void setDataExtractAdaptorTemplateName(String dataExtractAdaptorTemplateName) {
		this.dataExtractAdaptorTemplateName = dataExtractAdaptorTemplateName;
	}

	public int getNumberOfRecordsExtracted() {
		return numberOfRecordsExtracted;
	}

	public void setNumberOfRecordsExtracted(int numberOfRecordsExtracted) {
		this.numberOfRecordsExtracted = numberOfRecordsExtracted;
	}

	public String getIsJoinAvailable() {
		return isJoinAvailable;
	}

	public void setIsJoinAvailable(String isJoinAvailable) {
		this.isJoinAvailable = isJoinAvailable;
	}

	public String getIsColumnAvailable() {
		return isColumnAvailable;
	}

	public void setIsColumnAvailable(String isColumnAvailable) {
		this.isColumnAvailable = isColumnAvailable;
	}

	public String getIsTemplate() {
		return isTemplate;
	}

	public void setIsTemplate(String isTemplate) {
		this.isTemplate = isTemplate;
	}
	
}
