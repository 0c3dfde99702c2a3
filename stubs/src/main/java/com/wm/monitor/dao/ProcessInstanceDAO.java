package com.wm.monitor.dao;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

import java.util.List;

/**
 * Stand-in for the monitor package's process instance access.
 */
public interface ProcessInstanceDAO {

	List<IData> getInstanceList(IData pipeline) throws ServiceException;
}
