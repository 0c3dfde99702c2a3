package com.webmethods.bpo.common.process.model.container;

import com.webmethods.bpo.common.process.model.IProcess;

import com.wm.monitor.common.util.MonitorException;

/**
 * Stand-in for the process engine's container of process models.
 */
public interface IProcessContainer {

	// null when no such process is deployed
	IProcess getProcessById(String processKey, int deployVersion) throws MonitorException;
}
