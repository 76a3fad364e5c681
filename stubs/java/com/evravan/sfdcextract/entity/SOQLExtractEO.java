/*
 * Stand-in for the Salesforce extract entity (com.evravan.sfdcextract.entity.SOQLExtractEO). No
 * Salesforce server can be had here, so it is a plain subclass of ExtractEO with no table of its own.
 */
package com.evravan.sfdcextract.entity;

import com.evravan.appextract.dbms.entity.ExtractEO;

public class SOQLExtractEO extends ExtractEO {
}
