/*
 * Kinds of source an input parameter's value can come from.
 */
package com.evravan.appextract.dbms.enumeration;

public enum InputParameterSourceEnum {
	SQL, ANONYMOUS, PLSQL, JAVA,SFDC;
}
