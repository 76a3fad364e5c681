package com.evravan.appextract.dataobject.contract;

/**
 * An empty extension of DataObjectCrudContract: all its calls are inherited.
 */
public interface DataObjectUserInputFilterContract extends DataObjectCrudContract {
}
