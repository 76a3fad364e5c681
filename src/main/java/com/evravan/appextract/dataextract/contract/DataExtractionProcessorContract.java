/*
 * Only extends the shared data-object CRUD contract, with no extra methods.
 */
package com.evravan.appextract.dataextract.contract;

import com.evravan.appextract.dataobject.contract.DataObjectCrudContract;

public interface DataExtractionProcessorContract extends DataObjectCrudContract {
}
