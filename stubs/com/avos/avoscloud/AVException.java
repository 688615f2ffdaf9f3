// Stands in for LeanCloud's Java SDK (com.avos.avoscloud): the error its calls report.
package com.avos.avoscloud;

/**
 * An error of the LeanCloud service, with its code.
 */
public class AVException extends Exception {

	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
