package rs.imonitor.iPE.control;

import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;

/**
 * This class represents the <b>removeBreakPoint</b> service of the <b>rs.imonitor.iPE.control</b> package.
 *
 * Remove specific break point associated with the specified instance
 */
public class removeBreakPoint {
	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.iPE.control.removeBreakPoint";
	/**
	 * Entry point of <b>removeBreakPoint</b> service of the <b>rs.imonitor.iPE.control</b> package.
	 *
	 * @param pipeline - contains all the input/output parameters
	 *
	 * @throws com.wm.app.b2b.server.ServiceException - any problem accessing data or executing service.
	 */
	public static final void _get(IData pipeline)
		throws ServiceException
	{
	    try {
	       	// The pipeline is passed through unchanged, so the inputs identifying the break point
	       	// are those the invoked service expects.
	       	Service.doInvoke("wm.dbo.dynamic", "removeBreakPoint", pipeline);

	    } catch(Exception e) {
	    	// The stack trace also goes to standard error, in addition to the log, before the
	    	// rethrow.
	    	e.printStackTrace();
	        Debug.logError(0, 119, e.toString());
	        MonitorUtil.rethrow(e, PATH, "_get");
	    }
	}
}
