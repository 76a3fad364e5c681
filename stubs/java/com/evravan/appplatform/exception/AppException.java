/* Stand-in for the platform's AppException: the checked exception for technical failures, naming the class and method where it arose. */
package com.evravan.appplatform.exception;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private String className;
	private String methodName;

	public AppException(String className, String methodName, String message, Throwable cause) {
		super(message, cause);
		this.className = className;
		this.methodName = methodName;
	}

	public AppException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}
}
