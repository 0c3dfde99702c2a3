package com.wm.monitor.db.querygeneration;

/**
 * Stand-in for the monitor package's query generation: a column of an aliased table.
 */
public class Column {

	private final Table table;
	private final String name;

	public Column(Table table, String name) {
		this.table = table;
		this.name = name;
	}

	@Override
	public String toString() {
		return table.getAlias() + "." + name;
	}
}
