/* Stand-in for the platform's MessageVO: a user-facing message, a code with up to three arguments. */
package com.evravan.appplatform.vo;

import java.io.Serializable;

import com.evravan.appplatform.enumeration.MessageType;

public class MessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private MessageType type;
	private String code;
	private String message;
	private String arg1;
	private String arg2;
	private String arg3;

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		text.append(type).append(' ').append(code);
		if (message != null) {
			text.append(": ").append(message);
		}
		for (String arg : new String[] { arg1, arg2, arg3 }) {
			if (arg != null) {
				text.append(" [").append(arg).append(']');
			}
		}
		return text.toString();
	}
}
