/*
 * Adds an API name and an anonymous SQL block to an SQLExtractEO, stored in XTR_PLSQL_EXTRACTS.
 * Each row shares its EXTRACT_ID with the parent rows, and loading joins the tables on that key.
 */
package com.evravan.appextract.dbms.entity;

import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

@Entity
@Table(name="XTR_PLSQL_EXTRACTS")
@PrimaryKeyJoinColumn(name="EXTRACT_ID")
public class PLSQLExtractEO extends SQLExtractEO implements NonObfuscator {
	@Column(name="API_NAME")
	private String apiName;
	
	@Column(name="ANONYMOUS_SQL_BLOCK")
	private String anonymousSqlBlock;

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
	 
}
