package rs.imonitor.process;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.Session;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.app.Instance;
import com.wm.monitor.common.app.Permissions;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.util.Table;

import java.util.Locale;

/**
 * This class represents the <b>instanceBusinessData</b> service of the <b>rs.imonitor.process</b> package.
 *
 * Returns list of all business data associated with the specified instance
 */
public class instanceBusinessData {
	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.process.instanceBusinessData";
	/**
	 * Entry point of <b>instanceBusinessData</b> service of the <b>rs.imonitor.process</b> package.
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
        	//  locale
            Session s = InvokeState.getCurrentSession();
        	// The session locale is passed to the custom-data query.
        	Locale locale = s.getLocale();
        	
            // variable for pipeline input
            String id = MonitorUtil.getRequiredParam(
                pipeline,
                "instanceID"
            );
            // Apart from instanceID, every filter is optional and is passed on as given, possibly
            // null.
            String recent = (String) 
	        ValuesEmulator.get(
	            pipeline,
	            "recent"
	        );
            String docName = (String) 
	            ValuesEmulator.get(
	                pipeline,
	                "documentName"
	            );
            String fieldName = (String) 
	            ValuesEmulator.get(
	                pipeline,
	                "fieldName"
	            );
            String sort = (String) 
	            ValuesEmulator.get(
	                pipeline,
	                "sortBy"
	            );
            String sortOrder = (String) 
	            ValuesEmulator.get(
	                pipeline,
	                "sortOrder"
	            );
            
            // custom data is only read if the user may view it
            Table t = null;
            // The check uses the invoking user's name; without the setting, t stays null and the
            // query is never run.
            if(Permissions.getBooleanSetting(Service.getUser().getName(), "viewCustomData")) {
            	t = Instance.getInstanceCustomData(
                        id,
                        recent,
                        docName,
                        fieldName,
                        sort,
                        sortOrder,
                        locale
                );
            }
                        //  get custom data
            IData[] customData = null;
            // A null table, whether the permission was denied or the query returned none, gives an
            // empty array, so "customData" is always set on success.
            if (t != null) {
                customData = t.getItems();
            }
            else {
                customData = new IData[0];
            }
            // put values to pipeline
            pc = pipeline.getCursor();
            IDataUtil.put(
                pc, 
                "customData", 
                customData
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
            // pc is non-null only if execution got past the input reads; destroying it in finally
            // releases it on error too.
            if (pc != null)
                pc.destroy();
        }
	}
}
