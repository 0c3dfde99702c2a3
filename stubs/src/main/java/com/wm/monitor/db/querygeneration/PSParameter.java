package com.wm.monitor.db.querygeneration;

/**
 * Stand-in for the monitor package's query generation: a statement parameter.
 */
public class PSParameter {

	@Override
	public String toString() {
		return "?";
	}
}
