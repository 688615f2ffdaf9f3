// Stands in for the iFlytek speech SDK (com.iflytek.cloud): written from its callers in this app.
package com.iflytek.cloud;

/** An error of a speaking job; the stand-in's jobs end without one (null). */
public class SpeechError extends Exception {

	public SpeechError(String msg) {
		super(msg);
	}
}
