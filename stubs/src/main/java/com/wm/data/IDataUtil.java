package com.wm.data;

/**
 * Stand-in for the host server's cursor helpers.
 */
public class IDataUtil {

	public static void put(IDataCursor cursor, String key, Object value) {
		cursor.data.put(key, value);
	}
}
