// Stands in for the iFlytek speech SDK (com.iflytek.cloud): written from its callers in this app.
package com.iflytek.cloud;

/** Told once the synthesizer is ready; code 0 means success. */
public interface InitListener {
	void onInit(int code);
}
