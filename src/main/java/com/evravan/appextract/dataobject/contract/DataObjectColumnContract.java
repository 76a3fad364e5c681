/*
 * Declares no methods of its own beyond those of DataObjectCrudContract.
 */
package com.evravan.appextract.dataobject.contract;

public interface DataObjectColumnContract extends DataObjectCrudContract {
}
