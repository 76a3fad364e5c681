package com.evravan.appextract.dataobject.contract;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.vo.DataObjectSyncVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;

/**
 * Writes the records of a sync into the data object's staging table in the data mart.
 */
public interface DataObjectStagingContract extends DataObjectCrudContract {

	/**
	 * Takes the AppResultSet that DataObjectExecutorContract.sync returns for the same
	 * DataObjectSyncVO, plus the organization to stage for.
	 */
	public boolean stageData(DataObjectSyncVO dataObjectSyncVO, AppResultSet appResultSet, int organizationId)
			throws AppException, BusinessException;
}
