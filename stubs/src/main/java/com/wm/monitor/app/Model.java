/*
 * Looks up a process's tracking flag in WMPROCESSDEFINITION; no row gives null.
 */
package com.wm.monitor.app;

import com.webmethods.bpo.common.process.model.container.IProcessContainer;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.util.MonitorDbUtil;

/**
 * Stand-in for the monitor package's process models: the processes deployed in
 * WMPROCESSDEFINITION.
 */
public class Model {

	public static IProcessContainer getCOM() {
		return (processKey, deployVersion) -> {
			try {
				BasicList bl = MonitorDbUtil.query("SELECT TRACKINGENABLED FROM WMPROCESSDEFINITION "
						+ "WHERE PROCESSKEY = ? AND DEPLOYMENTVERSION = ?", processKey, deployVersion);
				if (!bl.next())
					return null;
				boolean enabled = Boolean.TRUE.equals(bl.getRow()[0]);
				return () -> enabled;
			} catch (Exception e) {
				throw new MonitorException(e, e.toString());
			}
		};
	}
}
