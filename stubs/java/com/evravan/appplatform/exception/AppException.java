/* Stand-in for the platform's AppException: the checked exception for technical failures, raised in a named class and method. */
package com.evravan.appplatform.exception;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String className, String methodName, String message, Throwable cause) {
		super(message, cause);
	}

	public AppException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
