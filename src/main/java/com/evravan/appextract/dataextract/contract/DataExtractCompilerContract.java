/*
 * Declares no methods and extends nothing, so it serves only as a type.
 */
package com.evravan.appextract.dataextract.contract;

public interface DataExtractCompilerContract {
}
