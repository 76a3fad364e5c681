/*
 * Adds five query strings to everything DataObjectVO holds. These are a select and an insert for a
 * full refresh, a select and an insert for an incremental run, and an insert into the source
 * table. Each is plain text that is set and read as given. None is built, checked or run here, and
 * each stays null until set.
 */
package com.evravan.appextract.dataobject.vo;

import java.io.Serializable;

/**
 * A data object over a relational source, with the queries its compile forms for the sync.
 */
public class DataObjectRDBMSQueryVO extends DataObjectVO implements Serializable {

	/**
	 * Fixed at 1 like the parent's value. A serialized instance also carries the DataObjectVO
	 * fields, which are governed by that class's own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The full-refresh and incremental pairs are independent, so setting one never clears or
	 * changes the other.
	 */
	private String fullRefreshSelectQuery;
	private String fullRefreshInsertQuery;
	private String incrementalSelectQuery;
	private String incrementalInsertQuery;
	private String sourceTableInsertQuery;

	public String getFullRefreshSelectQuery() {
		return fullRefreshSelectQuery;
	}

	public void setFullRefreshSelectQuery(String fullRefreshSelectQuery) {
		this.fullRefreshSelectQuery = fullRefreshSelectQuery;
	}

	public String getFullRefreshInsertQuery() {
		return fullRefreshInsertQuery;
	}

	public void setFullRefreshInsertQuery(String fullRefreshInsertQuery) {
		this.fullRefreshInsertQuery = fullRefreshInsertQuery;
	}

	public String getIncrementalSelectQuery() {
		return incrementalSelectQuery;
	}

	public void setIncrementalSelectQuery(String incrementalSelectQuery) {
		this.incrementalSelectQuery = incrementalSelectQuery;
	}

	public String getIncrementalInsertQuery() {
		return incrementalInsertQuery;
	}

	public void setIncrementalInsertQuery(String incrementalInsertQuery) {
		this.incrementalInsertQuery = incrementalInsertQuery;
	}

	public String getSourceTableInsertQuery() {
		return sourceTableInsertQuery;
	}

	public void setSourceTableInsertQuery(String sourceTableInsertQuery) {
		this.sourceTableInsertQuery = sourceTableInsertQuery;
	}
}
