/* Stand-in for the Salesforce extract definition (com.evravan.sfdcextract.vo.SOQLExtractVO): an extract whose query is SOQL. */
package com.evravan.sfdcextract.vo;

import com.evravan.appextract.dbms.vo.ExtractVO;

public class SOQLExtractVO extends ExtractVO {

	private String query;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
