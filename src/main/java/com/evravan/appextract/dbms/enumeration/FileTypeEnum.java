/*
 * File formats; FTPResultSet matches CSV, XLS and XLSX against its file type, ignoring case.
 */
package com.evravan.appextract.dbms.enumeration;

public enum FileTypeEnum {
	CSV, XLS, XLSX, XML
}
