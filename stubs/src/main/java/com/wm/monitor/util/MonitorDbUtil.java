package com.wm.monitor.util;

import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.ISPreparedStatement;
import com.wm.util.Table;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Stand-in for the monitor package's audit database pool: one pool on the JDBC URL of the system
 * property imonitor.db.url, by default an H2 file under target/ that creates the stand-in schema.
 * query, table and update run parameterised SQL for the other stand-ins.
 */
public class MonitorDbUtil {

	private static final String DEFAULT_URL = "jdbc:h2:./target/imonitor;INIT=RUNSCRIPT FROM 'classpath:audit.sql'";

	private static BasicDataSource ds;

	public static synchronized DataSource getISDataSource() {
		if (ds == null) {
			ds = new BasicDataSource();
			ds.setUrl(System.getProperty("imonitor.db.url", DEFAULT_URL));
		}
		return ds;
	}

	public static BasicList query(String sql, Object... params) throws SQLException {
		try (ISPreparedStatement ps = prepare(sql, params)) {
			return new BasicList(ps.executeQuery());
		}
	}

	// the rows of a query as a table whose columns are named in the order selected
	public static Table table(String[] columns, String sql, Object... params) throws SQLException {
		Table t = new Table(columns);
		BasicList bl = query(sql, params);
		while (bl.next())
			t.addRow(bl.getRow());
		return t;
	}

	public static int update(String sql, Object... params) throws SQLException {
		try (ISPreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		}
	}

	private static ISPreparedStatement prepare(String sql, Object... params) throws SQLException {
		ISPreparedStatement ps = new ISPreparedStatement(getISDataSource(), sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}
}
