package com.wm.monitor.db.querygeneration;

/**
 * Stand-in for the monitor package's query generation: a range of time, written as begin AND end.
 */
public class Range {

	private final DateTime begin;
	private final DateTime end;

	// the whole of a day given as yyyy-MM-dd
	public Range(String day) {
		this(new DateTime(day), new DateTime(new DateTime(day).getValue() + 86399999L));
	}

	public Range(DateTime begin, DateTime end) {
		this.begin = begin;
		this.end = end;
	}

	public DateTime getBegin() {
		return begin;
	}

	public DateTime getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return begin + " AND " + end;
	}
}
