/*
 * Casts documents to Values; a null document reads as null, 0 or false.
 */
package com.wm.data;

import com.wm.util.Values;

/**
 * Stand-in for the host server's static access to pipeline documents.
 */
public class ValuesEmulator {

	public static Object get(IData data, String key) {
		return data == null ? null : ((Values) data).get(key);
	}

	public static String getString(IData data, String key) {
		return (String) get(data, key);
	}

	public static String[] getStringArray(IData data, String key) {
		return (String[]) get(data, key);
	}

	public static int getInt(IData data, String key) {
		return data == null ? 0 : ((Values) data).getInt(key);
	}

	public static boolean getBoolean(IData data, String key) {
		Object value = get(data, key);
		return Boolean.TRUE.equals(value) || "true".equals(value);
	}

	public static void put(IData data, String key, Object value) {
		((Values) data).put(key, value);
	}
}
