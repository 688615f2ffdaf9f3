// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.http;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Answer of a KJHttp request, delivered on the main thread: onSuccess or onFailure, then onFinish.
 */
public abstract class HttpCallBack {

	/** Response headers and body; by default hands the body on as UTF-8 text. */
	public void onSuccess(Map<String, String> headers, byte[] t) {
		try {
			onSuccess(t == null ? null : new String(t, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void onSuccess(String t) {
	}

	/** errorNo is the HTTP status, or -1 when no answer came. */
	public void onFailure(int errorNo, String strMsg) {
	}

	public void onFinish() {
	}
}
