/*
 * Stand-in for the Salesforce extract business class (com.evravan.sfdcextract.business.SOQLExtract).
 * No Salesforce server can be had here: it is an Extract whose save says so.
 */
package com.evravan.sfdcextract.business;

import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.AppVO;

public class SOQLExtract extends Extract {

	@Override
	public AppVO save(AppVO appVO) throws AppException {
		throw new AppException(getClass().getName(), "save", SOQLExtractExecutor.UNAVAILABLE, null);
	}
}
