package com.evravan.appextract.dataobject.contract;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.vo.DataObjectSyncVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;

/**
 * Reads a data object's records from its source for one sync.
 */
public interface DataObjectExecutorContract extends DataObjectCrudContract {

	/**
	 * Returns the records as an AppResultSet, which is the form
	 * DataObjectStagingContract.stageData takes for the same sync.
	 */
	public AppResultSet sync(DataObjectSyncVO dataObjectSyncVO) throws AppException, BusinessException;
}
