package com.wm.monitor.db.querygeneration;

/**
 * Stand-in for the monitor package's query generation: a function of a column.
 */
public class Function {

	private final String name;
	private final Column column;

	public Function(String name, Column column) {
		this.name = name;
		this.column = column;
	}

	@Override
	public String toString() {
		return name + "(" + column + ")";
	}
}
