package pub.dbo.control;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.util.MonitorDbUtil;

import java.sql.SQLException;

/**
 * Plain stand-in for the process engine's instance control services, which can't be had here: each
 * sets the STATUS of the instance in PRA_PROCESS_RECENT, records the action in PRA_PROCESS_ACTION
 * and says in "message" what was done.
 */
public class instance {

	public static void cancel(IData pipeline) throws Exception {
		control(pipeline, 1, 103, "canceled");
	}

	public static void resume(IData pipeline) throws Exception {
		control(pipeline, 2, 101, "resumed");
	}

	public static void suspend(IData pipeline) throws Exception {
		control(pipeline, 3, 105, "suspended");
	}

	public static void restartAllFailedSteps(IData pipeline) throws Exception {
		control(pipeline, 4, 101, "restarted all failed steps");
	}

	public static void restartFailedStep(IData pipeline) throws Exception {
		control(pipeline, 5, 101, "restarted failed step " + ValuesEmulator.getString(pipeline, "StepId"));
	}

	private static void control(IData pipeline, int action, int status, String done) throws Exception {
		String instanceId = ValuesEmulator.getString(pipeline, "InstanceId");
		String user = ValuesEmulator.getString(pipeline, "UserName");
		record(instanceId, action, ValuesEmulator.getString(pipeline, "StepId"), user);
		MonitorDbUtil.update("UPDATE PRA_PROCESS_RECENT SET STATUS = ? WHERE INSTANCEID = ?", status, instanceId);
		ValuesEmulator.put(pipeline, "message", "Instance " + instanceId + " " + done + " by " + user);
	}

	// fails when there is no such instance
	public static void check(String instanceId) throws Exception {
		if (!MonitorDbUtil.query("SELECT 1 FROM PRA_PROCESS_RECENT WHERE INSTANCEID = ?", instanceId).next())
			throw new ServiceException("No process instance " + instanceId, null);
	}

	public static void record(String instanceId, int action, String stepId, String user) throws Exception {
		check(instanceId);
		MonitorDbUtil.update("INSERT INTO PRA_PROCESS_ACTION (INSTANCEID, ACTION, STEPID, USERNAME, AUDITTIMESTAMP) "
				+ "VALUES (?, ?, ?, ?, LOCALTIMESTAMP)", instanceId, action, stepId, user);
	}
}
