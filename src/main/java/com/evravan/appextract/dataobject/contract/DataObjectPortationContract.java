package com.evravan.appextract.dataobject.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;

/**
 * Saves an imported data object's endpoint-specific part.
 */
public interface DataObjectPortationContract {

	/**
	 * Takes no arguments, so the imported data has to be set on the implementation first.
	 */
	public void save() throws AppException, BusinessException;
}
