package com.evravan.appextract.dataobject.contract;

/**
 * Inherits every call from DataObjectCrudContract and declares none itself.
 */
public interface DataObjectFilterContract extends DataObjectCrudContract {
}
