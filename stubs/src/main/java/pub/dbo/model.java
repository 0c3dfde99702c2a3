package pub.dbo;

import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.util.MonitorDbUtil;

/**
 * Plain stand-in for the process engine's model service, which can't be had here: "Model List"
 * holds one entry per process definition in WMPROCESSDEFINITION.
 */
public class model {

	public static void list(IData pipeline) throws Exception {
		ValuesEmulator.put(pipeline, "Model List", MonitorDbUtil.table(new String[] { "processKey", "modelVersion",
				"deploymentVersion", "type", "processLabel", "description", "processPath", "trackingEnabled" },
				"SELECT PROCESSKEY, MODELVERSION, DEPLOYMENTVERSION, TYPE, PROCESSLABEL, DESCRIPTION, PROCESSPATH, "
						+ "TRACKINGENABLED FROM WMPROCESSDEFINITION ORDER BY PROCESSKEY, DEPLOYMENTVERSION").getItems());
	}
}
