package rs.imonitor.iPE.control;

import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;

/**
 * This class represents the <b>gotoDynamicCallActivity</b> service of the <b>rs.imonitor.iPE.control</b> package.
 *
 * Jump to a call activity through the dynamic process framework
 */
public class gotoDynamicCallActivity {
	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.iPE.control.gotoDynamicCallActivity";
	/**
	 * Entry point of <b>gotoDynamicCallActivity</b> service of the <b>rs.imonitor.iPE.control</b> package.
	 *
	 * @param pipeline - contains all the input/output parameters
	 *
	 * @throws com.wm.app.b2b.server.ServiceException - any problem accessing data or executing service.
	 */
	public static final void _get(IData pipeline)
		throws ServiceException
	{
	    try {

	       	// The pipeline is passed through unchanged, so the required inputs are those of the
	       	// invoked service; this method adds no outputs.
	       	Service.doInvoke("wm.dbo.dynamic", "gotoCallActivity", pipeline);

	    } catch(Exception e) {
	        // Any failure is logged and then rethrown through MonitorUtil tagged with PATH and
	        // "_get".
	        Debug.logError(0, 119, e.toString());
	        MonitorUtil.rethrow(e, PATH, "_get");
	    }
	}
}
