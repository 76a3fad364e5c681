/*
 * Stand-in for the Oracle BI Publisher extract business class
 * (com.evravan.fusionextract.bi.business.BIExtract). No BI server can be had here: it is an Extract
 * whose save says so.
 */
package com.evravan.fusionextract.bi.business;

import com.evravan.appextract.dbms.business.Extract;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.AppVO;

public class BIExtract extends Extract {

	@Override
	public AppVO save(AppVO appVO) throws AppException {
		throw new AppException(getClass().getName(), "save", BIExtractExecutor.UNAVAILABLE, null);
	}
}
