package com.wm.monitor.common.app;

import com.wm.monitor.db.BasicList;
import com.wm.monitor.util.MonitorDbUtil;

import java.sql.SQLException;

/**
 * Stand-in for the monitor package's user settings: a setting holds when MON_USER_SETTING says
 * "true" for that user.
 */
public class Permissions {

	public static boolean getBooleanSetting(String user, String name) throws SQLException {
		BasicList bl = MonitorDbUtil.query("SELECT SETTINGVALUE FROM MON_USER_SETTING WHERE USERNAME = ? AND SETTINGNAME = ?",
				user, name);
		return bl.next() && "true".equals(bl.getRow()[0]);
	}
}
