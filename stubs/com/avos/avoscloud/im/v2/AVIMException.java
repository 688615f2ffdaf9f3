// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): the error its calls report.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

	public AVIMException(int code, String message) {
		super(code, message);
	}
}
