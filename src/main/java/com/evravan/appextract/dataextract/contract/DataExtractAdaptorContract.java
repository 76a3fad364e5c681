/*
 * Adds to the shared data-object CRUD contract one save that runs in the caller's Hibernate
 * session and takes an adaptor template id, a creator and an organization.
 */
package com.evravan.appextract.dataextract.contract;

import com.evravan.appextract.dataextract.vo.DataExtractVO;
import com.evravan.appextract.dataobject.contract.DataObjectCrudContract;
import com.evravan.appplatform.exception.AppException;

import org.hibernate.Session;

public interface DataExtractAdaptorContract extends DataObjectCrudContract {

	public void saveDataExtractAdaptor(Session session, DataExtractVO dataExtractVO, int dataExtractAdaptorTemplateId,
			int createdBy, int organizationId) throws AppException;
}
