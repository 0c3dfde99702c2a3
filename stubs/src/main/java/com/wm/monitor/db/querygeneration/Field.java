package com.wm.monitor.db.querygeneration;

/**
 * Stand-in for the monitor package's query generation: a field of an IN list.
 */
public class Field {

	private final PSParameter parameter;

	public Field(PSParameter parameter) {
		this.parameter = parameter;
	}

	@Override
	public String toString() {
		return parameter.toString();
	}
}
