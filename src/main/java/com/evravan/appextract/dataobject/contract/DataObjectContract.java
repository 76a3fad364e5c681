package com.evravan.appextract.dataobject.contract;

/**
 * Has no members of its own; it only inherits DataObjectCrudContract.
 */
public interface DataObjectContract extends DataObjectCrudContract {
}
