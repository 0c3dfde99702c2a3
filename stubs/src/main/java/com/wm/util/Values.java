package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host server's document: an ordered map of keys to values.
 */
public class Values extends LinkedHashMap<String, Object> implements IData {

	public IDataCursor getCursor() {
		return new IDataCursor(this);
	}

	public Object getValue(String key) {
		return get(key);
	}

	public String getString(String key) {
		return (String) get(key);
	}

	// a String value is parsed; an absent value gives 0
	public int getInt(String key) {
		Object value = get(key);
		if (value == null)
			return 0;
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	@Override
	public Values clone() {
		return (Values) super.clone();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : entrySet()) {
			sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(render(e.getValue()));
		}
		return sb.append('}').toString();
	}

	// renders a value, arrays and nested documents included
	public static String render(Object value) {
		String s = Arrays.deepToString(new Object[] { value });
		return s.substring(1, s.length() - 1);
	}
}
