// Stands in for the iFlytek speech SDK (com.iflytek.cloud): written from its callers in this app.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Text-to-speech. This stand-in has no voice: it logs each text it is given (tag "SpeechSynthesizer"), and on
 * the main thread tells the listener that speaking began and then that it completed.
 */
public class SpeechSynthesizer {

	public static final String TAG = "SpeechSynthesizer";

	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean destroyed;

	private SpeechSynthesizer() {
	}

	/** A synthesizer; the listener hears onInit(0) on the main thread. */
	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer tts = new SpeechSynthesizer();
		if (listener != null) {
			tts.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return tts;
	}

	/** Sets one parameter; "params" with null clears them all. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	/** Speaks the text; returns 0 when the job is taken. */
	public int startSpeaking(final String text, final SynthesizerListener listener) {
		if (destroyed) {
			return 20999;
		}
		handler.removeCallbacksAndMessages(null);
		Log.i(TAG, "say(" + params.get("voice_name") + "): " + text);
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSpeakBegin();
					listener.onSpeakProgress(100, 0, text.length());
					listener.onCompleted(null);
				}
			});
		}
		return 0;
	}

	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		stopSpeaking();
		destroyed = true;
		return true;
	}
}
