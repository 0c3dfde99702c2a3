package com.wm.monitor.common.util;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.db.querygeneration.DateTime;
import com.wm.monitor.db.querygeneration.Field;
import com.wm.monitor.db.querygeneration.InList;
import com.wm.monitor.db.querygeneration.PSParameter;
import com.wm.monitor.db.querygeneration.Range;

import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Stand-in for the monitor package's service helpers.
 */
public class MonitorUtil {

	public static String getRequiredParam(IData pipeline, String key) throws ServiceException {
		String value = ValuesEmulator.getString(pipeline, key);
		if (value == null || value.isEmpty())
			throw new ServiceException("Missing required parameter: " + key, null);
		return value;
	}

	public static void rethrow(Exception e, String path, String method) throws ServiceException {
		throw new ServiceException(path + "." + method + ": " + e, e);
	}

	public static InList createInListAsParams(String[] values) {
		return createInList(values.length);
	}

	public static InList createInListAsParams(int[] values) {
		return createInList(values.length);
	}

	private static InList createInList(int size) {
		InList il = new InList();
		for (int i = 0; i < size; i++)
			il.addField(new Field(new PSParameter()));
		return il;
	}

	// a named range that ends now
	public static Range createDateRangeString(String range) {
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime begin;
		switch (range) {
		case "lastHour":
			begin = now.minusHours(1);
			break;
		case "lastDay":
			begin = now.minusDays(1);
			break;
		case "lastWeek":
			begin = now.minusWeeks(1);
			break;
		case "lastMonth":
			begin = now.minusMonths(1);
			break;
		default:
			throw new IllegalArgumentException("Unknown date range: " + range);
		}
		ZoneId zone = ZoneId.systemDefault();
		return new Range(new DateTime(begin.atZone(zone).toInstant().toEpochMilli()),
				new DateTime(now.atZone(zone).toInstant().toEpochMilli()));
	}
}
