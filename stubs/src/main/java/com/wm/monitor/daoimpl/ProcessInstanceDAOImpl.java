package com.wm.monitor.daoimpl;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.dao.ProcessInstanceDAO;
import com.wm.monitor.util.MonitorDbUtil;
import com.wm.util.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the monitor package's process instance access: the record of the pipeline's
 * instanceId from PRA_PROCESS_RECENT, in a one-entry list that holds null when there is none.
 */
public class ProcessInstanceDAOImpl implements ProcessInstanceDAO {

	private static final String[] COLUMNS = { "instanceId", "parentInstanceId", "processKey", "modelVersion",
			"processLabel", "customId", "status", "firstTime", "lastTime" };

	public List<IData> getInstanceList(IData pipeline) throws ServiceException {
		String instanceId = MonitorUtil.getRequiredParam(pipeline, "instanceId");
		List<IData> list = new ArrayList<IData>();
		try {
			Table t = MonitorDbUtil.table(COLUMNS, "SELECT P.INSTANCEID, P.PARENTINSTANCEID, P.PROCESSKEY, P.MODELVERSION, "
					+ "(SELECT MAX(PD.PROCESSLABEL) FROM WMPROCESSDEFINITION PD WHERE PD.PROCESSKEY = P.PROCESSKEY "
					+ "AND PD.MODELVERSION = P.MODELVERSION), P.CUSTOMID, P.STATUS, P.FIRSTTIME, P.AUDITTIMESTAMP "
					+ "FROM PRA_PROCESS_RECENT P WHERE P.INSTANCEID = ?", instanceId);
			list.add(t.getRowCount() > 0 ? t.getRow(0) : null);
		} catch (SQLException e) {
			MonitorUtil.rethrow(e, ProcessInstanceDAOImpl.class.getName(), "getInstanceList");
		}
		return list;
	}
}
