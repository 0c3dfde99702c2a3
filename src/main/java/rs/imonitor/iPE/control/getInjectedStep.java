package rs.imonitor.iPE.control;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.imonitor.app.Instance;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;

/**
 * This class represents the <b>getInjectedStep</b> service of the <b>rs.imonitor.iPE.control</b> package.
 *
 * Get the injected steps of the specified instance
 */
public class getInjectedStep {
	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.iPE.control.getInjectedStep";
	/**
	 * Entry point of <b>getInjectedStep</b> service of the <b>rs.imonitor.iPE.control</b> package.
	 *
	 * @param pipeline - contains all the input/output parameters
	 *
	 * @throws com.wm.app.b2b.server.ServiceException - any problem accessing data or executing service.
	 */
	public static final void _get(IData pipeline)
		throws ServiceException
	{
	    try {
	    	Instance inst = new Instance();
	    	String id = MonitorUtil.getRequiredParam(pipeline, "instanceId");
	    	// "action" must parse as a decimal int, for example "2" gives action 2; a
	    	// non-numeric value throws NumberFormatException, which is logged and rethrown.
	    	int action = Integer.parseInt(MonitorUtil.getRequiredParam(pipeline, "action"));
	    	IData[] stepIds = inst.getInjectedStep(id,action);

	    	// The returned array is stored under "stepIds" as it is.
	    	ValuesEmulator.put(pipeline, "stepIds",stepIds);
	    } catch(Exception e) {
	        Debug.logError(0, 119, e.toString());
	        MonitorUtil.rethrow(e, PATH, "_get");
	    }
	}
}
