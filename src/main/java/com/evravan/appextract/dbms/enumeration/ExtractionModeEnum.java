/*
 * Two extraction modes; FULLREFRESH prints as FULL REFRESH, while name() keeps the constant's
 * spelling.
 */
package com.evravan.appextract.dbms.enumeration;

public enum ExtractionModeEnum {
	FULLREFRESH {
		@Override
		public String toString() {
			return "FULL REFRESH";
		}
	},
	INCREMENTAL;
}
