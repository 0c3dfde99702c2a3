package wm.dbo;

import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.util.MonitorDbUtil;

import pub.dbo.control.instance;

/**
 * Plain stand-in for the process engine's dynamic process services, which can't be had here: each
 * works on the PRA_PROCESS_ACTION rows of the pipeline's instanceId and stepId.
 */
public class dynamic {

	private static final int BREAK_POINT = 120;

	public static void setBreakPoint(IData pipeline) throws Exception {
		record(pipeline, BREAK_POINT);
	}

	public static void removeBreakPoint(IData pipeline) throws Exception {
		String instanceId = ValuesEmulator.getString(pipeline, "instanceId");
		instance.check(instanceId);
		MonitorDbUtil.update("DELETE FROM PRA_PROCESS_ACTION WHERE INSTANCEID = ? AND ACTION = ? AND STEPID = ?",
				instanceId, BREAK_POINT, ValuesEmulator.getString(pipeline, "stepId"));
	}

	// "breakPoints": the stepId of each break point of the instance
	public static void getBreakPoints(IData pipeline) throws Exception {
		String instanceId = ValuesEmulator.getString(pipeline, "instanceId");
		instance.check(instanceId);
		ValuesEmulator.put(pipeline, "breakPoints", MonitorDbUtil.table(new String[] { "stepId" }, "SELECT STEPID FROM "
				+ "PRA_PROCESS_ACTION WHERE INSTANCEID = ? AND ACTION = ? ORDER BY AUDITTIMESTAMP", instanceId,
				BREAK_POINT).getItems());
	}

	public static void gotoCallActivity(IData pipeline) throws Exception {
		record(pipeline, 110);
	}

	public static void playPausedStep(IData pipeline) throws Exception {
		record(pipeline, 111);
	}

	private static void record(IData pipeline, int action) throws Exception {
		instance.record(ValuesEmulator.getString(pipeline, "instanceId"), action,
				ValuesEmulator.getString(pipeline, "stepId"), Service.getUser().getName());
	}
}
