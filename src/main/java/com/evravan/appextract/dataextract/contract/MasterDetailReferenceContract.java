/*
 * Extends the CRUD contract with a lookup by extract name and organization that returns lists of
 * strings under String keys.
 */
package com.evravan.appextract.dataextract.contract;

import com.evravan.appextract.dataobject.contract.DataObjectCrudContract;
import com.evravan.appplatform.exception.AppException;

import java.util.List;
import java.util.Map;

public interface MasterDetailReferenceContract extends DataObjectCrudContract {

	public Map<String, List<String>> fetchDependentExtract(String extractName, int orgId) throws AppException;
}
