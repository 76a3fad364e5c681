package com.evravan.appextract.dataobject.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;

/**
 * Compiles a data object for its endpoint: its queries and staging tables.
 */
public interface DataObjectCompilerContract extends DataObjectCrudContract {

	/**
	 * Takes no arguments, so the data object to compile has to be set on the implementation
	 * beforehand.
	 */
	public AppVO compile() throws AppException, BusinessException;
}
