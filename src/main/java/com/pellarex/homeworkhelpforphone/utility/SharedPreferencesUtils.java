/*
 * Reads and writes boolean and string settings in one private preferences file named by NAME.
 * getPreferences looks the file up again on every call, so no handle is kept between calls.
 */
package com.pellarex.homeworkhelpforphone.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（保存在同一个私有SharedPreferences文件中）
 */
public class SharedPreferencesUtils {
	private static final String NAME = "config";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, boolean value) {
		// commit writes synchronously and blocks the calling thread until the file is saved; its
		// success result is ignored.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean get(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void save(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue when the key is absent.
	 */
	public static String get(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}
}
