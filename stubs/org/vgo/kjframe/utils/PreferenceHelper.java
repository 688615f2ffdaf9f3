// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name.
 */
public class PreferenceHelper {

	private static SharedPreferences prefs(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		prefs(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, String value) {
		prefs(context, fileName).edit().putString(key, value).commit();
	}

	public static boolean readBoolean(Context context, String fileName, String key,
			boolean defValue) {
		return prefs(context, fileName).getBoolean(key, defValue);
	}

	public static String readString(Context context, String fileName, String key,
			String defValue) {
		return prefs(context, fileName).getString(key, defValue);
	}

	/** Removes every key of the file. */
	public static void clean(Context context, String fileName) {
		prefs(context, fileName).edit().clear().commit();
	}
}
