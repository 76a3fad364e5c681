/* Stand-in for the platform's BaseException: the checked exception of the base library (cache, security). */
package com.evravan.base.exception;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;
}
