/*
 * Stand-in for the platform's StringEncrypter: reads a password the platform stores. This replacement
 * stores passwords as plain text, so decrypt returns the stored text as it is.
 */
package com.evravan.base.security;

import com.evravan.base.exception.BaseException;

public final class StringEncrypter {

	private StringEncrypter() {
	}

	public static String decrypt(String storedText) throws BaseException {
		return storedText;
	}
}
