package com.wm.monitor.db.querygeneration;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the monitor package's query generation: a table with an alias of its own.
 */
public class Table {

	private static final AtomicInteger count = new AtomicInteger();

	private final String name;
	private final String alias = "T" + count.incrementAndGet();

	public Table(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	@Override
	public String toString() {
		return name + " " + alias;
	}
}
