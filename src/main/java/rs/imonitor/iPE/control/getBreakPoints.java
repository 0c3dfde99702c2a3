package rs.imonitor.iPE.control;

import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;

/**
 * This class represents the <b>getBreakPoints</b> service of the <b>rs.imonitor.iPE.control</b> package.
 *
 * Get all break points associated with the specified instance
 */
public class getBreakPoints {
	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.iPE.control.getBreakPoints";
	/**
	 * Entry point of <b>getBreakPoints</b> service of the <b>rs.imonitor.iPE.control</b> package.
	 *
	 * @param pipeline - contains all the input/output parameters
	 *
	 * @throws com.wm.app.b2b.server.ServiceException - any problem accessing data or executing service.
	 */
	public static final void _get(IData pipeline)
		throws ServiceException
	{
	    try {

	       	// The whole pipeline is passed through, so the inputs and outputs are whatever the
	       	// invoked service reads and writes; nothing is added here.
	       	Service.doInvoke("wm.dbo.dynamic", "getBreakPoints", pipeline);

	    } catch(Exception e) {
	        // Any failure is logged and then rethrown through MonitorUtil tagged with PATH and
	        // "_get".
	        Debug.logError(0, 119, e.toString());
	        MonitorUtil.rethrow(e, PATH, "_get");
	    }
	}
}
