package rs.imonitor.process;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.Session;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.app.Instance;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.util.Table;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class represents the <b>instanceControlActions</b> service of the <b>rs.imonitor.process</b> package.
 *
 * Returns list of all control actions associated with the specified instance
 */
public class instanceControlActions {
	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.process.instanceControlActions";
	/**
	 * Entry point of <b>instanceControlActions</b> service of the <b>rs.imonitor.process</b> package.
	 *
	 * @param pipeline - contains all the input/output parameters
	 *
     * @throws com.wm.app.b2b.server.ServiceException - any problem accessing data or executing service.
	 */
	public static final void _get(IData pipeline)
        throws ServiceException
	{

	    // declare local variables
	    IDataCursor pc = null;
	    // locale is set only when step names have to be loaded; otherwise null is passed to
	    // getInstanceControl.
	    Locale locale = null;
        try {
            // variable for pipeline input
            String instanceId = MonitorUtil.getRequiredParam(
                pipeline,
                "instanceID"
            );
            // A caller-supplied value must be a HashMap; any other type fails this cast and the
            // exception is logged and rethrown.
            HashMap<String,String> names = (HashMap)
            	ValuesEmulator.get(
            		pipeline,
            		"stepNames"
            	);
            
            // step names not supplied: read them from the instance steps
            if(names == null || names.size() < 1) {
	            // Step names are loaded from the instance steps only when the caller supplied
	            // none, which includes an empty map.
	            Session s = InvokeState.getCurrentSession();
	            locale = s.getLocale();
	            IData data = Instance.getInstanceSteps(
	                instanceId,
	                locale
	            );
	            
	            names = (HashMap)
	            	ValuesEmulator.get(
	            		data,
	            		"stepNames"
	            	);
            }
            
            
            Table t = Instance.getInstanceControl(
                instanceId,
                locale,
                names
            );
            //  get control actions
            pc = pipeline.getCursor();
            // A null table becomes an empty array, so "control" is always written on success.
            IData[] control = null;
            if (t != null) {
                control = t.getItems();
            }
            else {
                control = new IData[0];
            }
            // put values to pipeline
            IDataUtil.put(
                pc, 
                "control", 
                control
            );
        }
        catch(Exception e) {
            // The error is logged, the stack trace is logged at debug level, and then the
            // exception is rethrown tagged with PATH and "_get".
            Debug.logError(31, 119, e.toString());
            Debug.logDebugPlus(4, 31, 119, Debug.stackTraceToString(e));
            MonitorUtil.rethrow(e, PATH, "_get");
        }
        finally {
            // Destroying the cursor in finally releases it on both the success and the error path.
            if (pc != null)
                pc.destroy();
        }
	}
}
