package com.evravan.appextract.dbms.entity;

import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * Adds the query of a SQL extract to its XTR_EXTRACTS row; PLSQLExtractEO extends it in turn.
 */
@Entity
@Table(name="XTR_SQL_EXTRACTS")
@PrimaryKeyJoinColumn(name="EXTRACT_ID")
public class SQLExtractEO extends ExtractEO implements NonObfuscator {
	/**
	 * Lives in XTR_SQL_EXTRACTS, joined to XTR_EXTRACTS on EXTRACT_ID, so loading this entity
	 * reads both tables.
	 */
	@Column(name="QUERY")
	private String query;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
