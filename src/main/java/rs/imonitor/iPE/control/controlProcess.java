/*
 * Runs one control action on a process instance on behalf of the current user and reports the
 * outcome in the pipeline. The required instanceId and action are read first, then copied with the
 * user name into a separate input record. The action string selects one service of
 * pub.dbo.control.instance, which is invoked with that record. A failure of that service becomes a
 * responseError string rather than an exception, and the message is read back from the same
 * record. Both keys are always written to the pipeline in the finally block.
 */
package rs.imonitor.iPE.control;

import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;

/**
 * This class represents the <b>controlProcess</b> service of the <b>rs.imonitor.iPE.control</b> package.
 *
 * Cancel, resume or suspend the specified instance, or restart its failed steps.
 */
public class controlProcess {

	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.iPE.control.controlProcess";

	/**
	 * Entry point of <b>controlProcess</b> service of the <b>rs.imonitor.iPE.control</b> package.
	 *
	 * @param pipeline - contains all the input/output parameters
	 *
     * @throws com.wm.app.b2b.server.ServiceException - any problem accessing data or executing service.
	 */
	public static final void _get(IData pipeline)
        throws ServiceException
	{
		// declare local variables
		IData action = IDataFactory.create();
		// Holds whatever the invoked service left under "message"; stays null when no branch runs.
		String message=null;
		// Holds the text of an exception thrown by the invoked service; null when the call
		// succeeded or was never made.
		String responseError=null;
        try {
        	//  variable for pipeline input
        	String userName = Service.getUser().getName();
            String instanceId = MonitorUtil.getRequiredParam(
                pipeline,
                "instanceId"
            );
            String actionType = MonitorUtil.getRequiredParam(
                pipeline,
                "action"
            );
            String stepId =
              ValuesEmulator.getString(
                  pipeline,
                  "stepId"
                );

            ValuesEmulator.put(action, "InstanceId", instanceId);
            ValuesEmulator.put(action, "UserName",userName);

            // Matching is exact and case-sensitive, so a value such as "Cancel" or "stop" matches
            // no branch and the caller gets null message and responseError with no error raised.
            if (actionType.equals("cancel")) {
            	try {
            		Service.doInvoke("pub.dbo.control.instance", "cancel", action);
            	} catch(Exception e) {
            		// The exception is turned into a string and not rethrown, so the outer catch
            		// is skipped, no error is logged, and the message is still read afterwards.
            		responseError = e.toString();
            	}
	            // The message is read from action, the record passed to doInvoke, so it reflects
	            // what the invoked service stored there.
	            message =
	                ValuesEmulator.getString(
	                		action,
	                    "message"
	                );
            }
            else if (actionType.equals("resume")) {
            	try {
            		Service.doInvoke("pub.dbo.control.instance", "resume", action);
            	} catch(Exception e) {
            		responseError = e.toString();
            	}
	            message =
	                ValuesEmulator.getString(
	                		action,
	                    "message"
	                );
            }
            else if (actionType.equals("suspend")) {
            	try {
            		Service.doInvoke("pub.dbo.control.instance", "suspend", action);
            	} catch(Exception e) {
            		responseError = e.toString();
            	}
	            message =
	                ValuesEmulator.getString(
	                		action,
	                    "message"
	                );
            }
            else if (actionType.equals("restartAll")) {
            	try {
            		Service.doInvoke("pub.dbo.control.instance", "restartAllFailedSteps", action);
            	} catch(Exception e) {
            		responseError = e.toString();
            	}
	            message =
	                ValuesEmulator.getString(
	                		action,
	                    "message"
	                );
            }
            else if (actionType.equals("restart")) {
            	try {
            		// StepId is added only for a single-step restart, and it may be null because
            		// stepId is optional input.
            		ValuesEmulator.put(action, "StepId",stepId);
                    Service.doInvoke("pub.dbo.control.instance", "restartFailedStep", action);
                } catch(Exception e) {
                    responseError = e.toString();
                }
                    message =
                       ValuesEmulator.getString(
                          action,
                          "message"
                       );
             }
           }
        catch(Exception e) {
            Debug.logError(31, 119, e.toString());
            Debug.logDebugPlus(4, 31, 119, Debug.stackTraceToString(e));
            // The finally block still runs after this rethrow, so message and responseError reach
            // the pipeline even on failure.
            MonitorUtil.rethrow(e, PATH, "_get");
        }
        finally {
        	ValuesEmulator.put(
                    pipeline,
                    "message",
                     message
                );
        	ValuesEmulator.put(
                    pipeline,
                    "responseError",
                     responseError
                );
        }
	}
}
