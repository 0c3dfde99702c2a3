package com.wm.monitor.common.util;

/**
 * Stand-in for the monitor package's failure.
 */
public class MonitorException extends Exception {

	public MonitorException(Throwable cause, String message) {
		super(message, cause);
	}
}
