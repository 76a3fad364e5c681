/*
 * Adds PL/SQL call details to the SQL extract's query: one API name, an array of API names and an
 * anonymous block, kept as independent fields with no checks between them.
 */
package com.evravan.appextract.dbms.vo;

import java.io.Serializable;

public class PLSQLExtractVO extends SQLExtractVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apiName;
	private String anonymousSqlBlock;
	/**
	 * The setter stores this array and the getter returns it as is, so callers share one array.
	 */
	private String[] apiNames;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getAnonymousSqlBlock() {
		return anonymousSqlBlock;
	}

	public void setAnonymousSqlBlock(String anonymousSqlBlock) {
		this.anonymousSqlBlock = anonymousSqlBlock;
	}

	public String[] getApiNames() {
		return apiNames;
	}

	public void setApiNames(String[] apiNames) {
		this.apiNames = apiNames;
	}
}
