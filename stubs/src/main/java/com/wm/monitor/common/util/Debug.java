package com.wm.monitor.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Stand-in for the monitor package's log: errors go to standard error, debug lines only when the
 * system property imonitor.debug is true.
 */
public class Debug {

	public static void logError(int component, int facility, String message) {
		System.err.println("[" + component + "." + facility + "] " + message);
	}

	public static void logDebugPlus(int level, int component, int facility, Object... message) {
		if (Boolean.getBoolean("imonitor.debug"))
			System.err.println("[" + component + "." + facility + "] " + Arrays.toString(message));
	}

	public static String stackTraceToString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
