package com.evravan.appextract.dataobject.contract;

/**
 * Adds no methods; every call it offers comes from DataObjectCrudContract.
 */
public interface DataObjectCompositeReferenceContract extends DataObjectCrudContract {
}
