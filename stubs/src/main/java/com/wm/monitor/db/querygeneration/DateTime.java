package com.wm.monitor.db.querygeneration;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Stand-in for the monitor package's query generation: a point in time, written as a TIMESTAMP
 * literal formatted from its own value.
 */
public class DateTime {

	private final long value;

	// the start of a day given as yyyy-MM-dd
	public DateTime(String day) {
		this(LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	public DateTime(long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "TIMESTAMP '" + new Timestamp(value) + "'";
	}
}
