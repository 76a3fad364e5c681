/*
 * Adds a single query text to the base extract value, and the PL/SQL extract builds on it.
 */
package com.evravan.appextract.dbms.vo;

import java.io.Serializable;

public class SQLExtractVO extends ExtractVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String query;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
