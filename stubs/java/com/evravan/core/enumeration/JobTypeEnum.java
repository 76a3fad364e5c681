/* Stand-in for the platform's JobTypeEnum: the states of a scheduled job. */
package com.evravan.core.enumeration;

public enum JobTypeEnum {
	INPROGRESS, COMPLETED, STOPPED
}
