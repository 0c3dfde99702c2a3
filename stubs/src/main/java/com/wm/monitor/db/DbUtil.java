package com.wm.monitor.db;

import com.wm.monitor.util.MonitorDbUtil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the monitor package's database type lookup: 2 for SQL Server, else 0.
 */
public class DbUtil {

	public static int getDBTypeForAlias(String alias) {
		try (Connection c = MonitorDbUtil.getISDataSource().getConnection()) {
			return c.getMetaData().getDatabaseProductName().contains("SQL Server") ? 2 : 0;
		} catch (SQLException e) {
			return 0;
		}
	}
}
