/*
 * Stand-in for the Oracle BI Publisher extract executor
 * (com.evravan.fusionextract.bi.business.BIExtractExecutor).
 * No BI server can be had here, so every call says the server is not available.
 */
package com.evravan.fusionextract.bi.business;

import com.evravan.core.business.UnavailableExtractExecutor;

public class BIExtractExecutor extends UnavailableExtractExecutor {

	static final String UNAVAILABLE = "The Oracle BI Publisher server is not available here";

	public BIExtractExecutor() {
		super(UNAVAILABLE);
	}
}
