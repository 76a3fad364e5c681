/* Stand-in for the platform's MessageType: the kind of a user-facing message. */
package com.evravan.appplatform.enumeration;

public enum MessageType {
	ERROR, INFO
}
