package com.wm.imonitor;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.util.MonitorDbUtil;

/**
 * The tests' database: the in-memory one of the surefire settings, loaded with fixture.sql.
 */
public class AuditDb {

	public static void load() throws Exception {
		MonitorDbUtil.update("RUNSCRIPT FROM 'classpath:fixture.sql'");
	}

	// the first column of each row, as text
	public static String column(String sql, Object... params) throws Exception {
		BasicList bl = MonitorDbUtil.query(sql, params);
		StringBuilder sb = new StringBuilder();
		while (bl.next())
			sb.append(sb.length() > 0 ? "," : "").append(bl.getRow()[0]);
		return sb.toString();
	}

	// a pipeline of name, value pairs
	public static IData pipeline(Object... pairs) {
		IData pipeline = IDataFactory.create();
		for (int i = 0; i < pairs.length; i += 2)
			ValuesEmulator.put(pipeline, (String) pairs[i], pairs[i + 1]);
		return pipeline;
	}

	// one key of each document, as text
	public static String keys(IData[] docs, String key) {
		StringBuilder sb = new StringBuilder();
		for (IData d : docs)
			sb.append(sb.length() > 0 ? "," : "").append(ValuesEmulator.get(d, key));
		return sb.toString();
	}
}
