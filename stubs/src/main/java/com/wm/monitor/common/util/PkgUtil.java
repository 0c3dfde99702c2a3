package com.wm.monitor.common.util;

/**
 * Stand-in for the monitor package's message catalogue: the code and the text.
 */
public class PkgUtil {

	public static String msg(int code, String text) {
		return "[" + code + "] " + text;
	}
}
