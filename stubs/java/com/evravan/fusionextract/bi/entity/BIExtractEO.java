/*
 * Stand-in for the Oracle BI Publisher extract entity (com.evravan.fusionextract.bi.entity.BIExtractEO).
 * No BI server can be had here, so it is a plain subclass of ExtractEO with no table of its own.
 */
package com.evravan.fusionextract.bi.entity;

import com.evravan.appextract.dbms.entity.ExtractEO;

public class BIExtractEO extends ExtractEO {
}
