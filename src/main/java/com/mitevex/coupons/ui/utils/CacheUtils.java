/*
 * Offers static typed reads and writes over one private preference file named config. Every write
 * opens an editor, sets one key and commits it synchronously before returning.
 */
package com.mitevex.coupons.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存工具：读写应用的SharedPreferences
 */
public class CacheUtils {
	private static final String SP_NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		// Returns defValue when the key is absent.
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}
}
