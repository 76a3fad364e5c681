/*
 * Carries one data extract's settings and run state. It adds to ExtractVO a data mart id, a
 * template id, query and select-clause texts, a refresh status, a record count and several flags
 * held as Strings. Each accessor reads or writes its field directly, without checks or conversion,
 * so int fields read 0 and object fields null until set.
 */
package com.evravan.appextract.dataextract.vo;

import com.evravan.appextract.dbms.vo.ExtractVO;

import java.io.Serializable;
import java.sql.Timestamp;

public class DataExtractVO extends ExtractVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An id never set reads 0, and this class cannot tell that apart from a stored 0.
	 */
	private int dataMartId;
	/**
	 * Flag kept as a String with no default; nothing here restricts or parses it, so its allowed
	 * values are left to callers.
	 */
	private String applyDistinct;
	private int dataExtractTemplateId;
	/**
	 * query, selectClause and stagingColumnNameForSelectClause are separate fields: setting one
	 * leaves the others unchanged, so callers keep them in step.
	 */
	private String query;
	/**
	 * Plain text with no default or check; it changes only when setDataRefreshStatus is called.
	 */
	private String dataRefreshStatus;
	/**
	 * An int, so the count is bounded by Integer.MAX_VALUE, 2,147,483,647.
	 */
	private int numberOfRecordsExtracted;
	private String dataExtractAdaptorTemplateName;
	/**
	 * Like applyDistinct, this flag and the ones after it are Strings with no default, so each
	 * stays null until its setter runs.
	 */
	private String isJoinAvailable;
	private String isColumnAvailable;
	private String isTemplate;
	private String canUpdateAdaptor;
	private String isCompiled;
	private String canCompile;
	private String masterExtractAdapter;
	private int masterExtractAdapterId;
	private String masterAdapterExtractName;
	private String selectClause;
	private String stagingColumnNameForSelectClause;
	private Timestamp maxCdcColumnValue;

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

	public int getNumberOfRecordsExtracted() {
		return numberOfRecordsExtracted;
	}

	public void setNumberOfRecordsExtracted(int numberOfRecordsExtracted) {
		this.numberOfRecordsExtracted = numberOfRecordsExtracted;
	}

	public String getDataExtractAdaptorTemplateName() {
		return dataExtractAdaptorTemplateName;
	}

	public void setDataExtractAdaptorTemplateName(String dataExtractAdaptorTemplateName) {
		this.dataExtractAdaptorTemplateName = dataExtractAdaptorTemplateName;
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

	public String getCanUpdateAdaptor() {
		return canUpdateAdaptor;
	}

	public void setCanUpdateAdaptor(String canUpdateAdaptor) {
		this.canUpdateAdaptor = canUpdateAdaptor;
	}

	public String getIsCompiled() {
		return isCompiled;
	}

	public void setIsCompiled(String isCompiled) {
		this.isCompiled = isCompiled;
	}

	public void setCanCompile(String canCompile) {
		this.canCompile = canCompile;
	}

	public String getMasterExtractAdapter() {
		return masterExtractAdapter;
	}

	public int getMasterExtractAdapterId() {
		return masterExtractAdapterId;
	}

	public String getMasterAdapterExtractName() {
		return masterAdapterExtractName;
	}

	public String getSelectClause() {
		return selectClause;
	}

	public void setSelectClause(String selectClause) {
		this.selectClause = selectClause;
	}

	public String getStagingColumnNameForSelectClause() {
		return stagingColumnNameForSelectClause;
	}

	public void setStagingColumnNameForSelectClause(String stagingColumnNameForSelectClause) {
		this.stagingColumnNameForSelectClause = stagingColumnNameForSelectClause;
	}

	public void setMaxCdcColumnValue(Timestamp maxCdcColumnValue) {
		this.maxCdcColumnValue = maxCdcColumnValue;
	}
}
