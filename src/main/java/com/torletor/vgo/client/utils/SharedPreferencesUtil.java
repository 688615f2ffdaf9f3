/*
 * Reads and writes one private SharedPreferences file through the application context, looking it
 * up on each call. Strings are stored as they are, and getSerializable reads back an object stored
 * as Base64 text of its Java serialization bytes.
 */
package com.torletor.vgo.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.torletor.vgo.client.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * 应用共用的 SharedPreferences（文件 vgo_share_data），用应用的 Context 读取。
 * 字符串原样保存；对象以 Java 序列化后的 Base64 文本保存。
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "vgo_share_data";
	private static SharedPreferencesUtil instance;

	private SharedPreferencesUtil() {
	}

	public static synchronized SharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtil();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return AppContext.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存过时返回 "" */
	public String getString(String key) {
		return getPreferences().getString(key, "");
	}

	/** 读出保存的对象，没有或无法还原时返回 null */
	public Object getSerializable(String key) {
		String value = getPreferences().getString(key, null);
		// An empty string is treated as absent, the same as a missing key.
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(value, Base64.DEFAULT)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void putString(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is saved.
		getPreferences().edit().putString(key, value).commit();
	}
}
