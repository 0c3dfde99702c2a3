package com.wm.monitor.db;

/**
 * Stand-in for the monitor package's column names of a result list.
 */
public class ListInfo {

	final String[] names;

	ListInfo(String[] names) {
		this.names = names;
	}

	// case-insensitive; -1 when there is no such column
	public int getIndex(String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}
}
