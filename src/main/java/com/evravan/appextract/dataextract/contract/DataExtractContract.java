/*
 * Adds no members to the extract contract; it only narrows the type.
 */
package com.evravan.appextract.dataextract.contract;

import com.evravan.appextract.dbms.contract.ExtractContract;

public interface DataExtractContract extends ExtractContract {
}
