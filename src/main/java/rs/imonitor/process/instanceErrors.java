package rs.imonitor.process;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.monitor.app.Instance;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.util.Table;

/**
 * This class represents the <b>instanceErrors</b> service of the <b>rs.imonitor.process</b> package.
 *
 * Returns list of all error records associated with the specified instance
 */
public class instanceErrors {
	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.process.instanceErrors";
	/**
	 * Entry point of <b>instanceErrors</b> service of the <b>rs.imonitor.process</b> package.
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
        try {
            // variable for pipeline input
            String instanceId = MonitorUtil.getRequiredParam(
                pipeline,
                "instanceID"
            );
            // Errors are fetched by instance ID alone, with no locale or filter.
            Table t = Instance.getInstanceErrors(instanceId);
            //  get errors
            pc = pipeline.getCursor();
            // A null table becomes an empty array, so "errors" is always present on success.
            IData[] errors = null;
            if (t != null) {
                errors = t.getItems();
            }
            else {
                errors = new IData[0];
            }
            // put values to pipeline
            IDataUtil.put(
                pc, 
                "errors", 
                errors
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
            // pc is non-null only after the errors were fetched; destroying it in finally releases
            // it on every path.
            if (pc != null)
                pc.destroy();
        }
	}
}
