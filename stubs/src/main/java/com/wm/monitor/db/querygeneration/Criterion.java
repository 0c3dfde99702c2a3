package com.wm.monitor.db.querygeneration;

/**
 * Stand-in for the monitor package's query generation: left operator right.
 */
public class Criterion {

	private final Object left;
	private final String operator;
	private final Object right;

	public Criterion(Object left, String operator, Object right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public String toString() {
		return left + " " + operator + " " + right;
	}
}
