/*
 * Stand-in for the Salesforce extract executor (com.evravan.sfdcextract.business.SOQLExtractExecutor).
 * No Salesforce server can be had here, so every call says the server is not available.
 */
package com.evravan.sfdcextract.business;

import com.evravan.core.business.UnavailableExtractExecutor;

public class SOQLExtractExecutor extends UnavailableExtractExecutor {

	static final String UNAVAILABLE = "The Salesforce server is not available here";

	public SOQLExtractExecutor() {
		super(UNAVAILABLE);
	}
}
