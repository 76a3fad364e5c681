/*
 * Names the kinds of source an extraction can read from, as constants.
 */
package com.evravan.appextract.dbms.enumeration;

public enum ExtractTypeEnum {

	SQL, PLSQL, SFDC, JAVA, WEBSERVICE, SAP, FTP, ORACLE_BI_CLOUD, DATA_EXTRACT;
}
