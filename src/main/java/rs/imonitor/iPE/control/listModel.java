package rs.imonitor.iPE.control;

import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;

/**
 * This class represents the <b>listModel</b> service of the <b>rs.imonitor.iPE.control</b> package.
 *
 * List all business process models (in terms of models in webMethods process framework)
 */
public class listModel {
	/**
     * Path to {@code this} class.
     */
	public static final String PATH = "rs.imonitor.iPE.control.listModel";
	/**
	 * Entry point of <b>listModel</b> service of the <b>rs.imonitor.iPE.control</b> package.
	 *
	 * @param pipeline - contains all the input/output parameters
	 *
	 * @throws com.wm.app.b2b.server.ServiceException - any problem accessing data or executing service.
	 */
	public static final void _get(IData pipeline)
		throws ServiceException
	{
	    try {
	    	
	    	// The invoked service writes its result into the pipeline under "Model List"; the next
	    	// steps copy it to "models".
	    	Service.doInvoke("pub.dbo.model", "list", pipeline);
	    	IDataCursor pc = pipeline.getCursor();
	    	// The "Model List" key is left in place, so callers see the same value under both
	    	// keys.
	    	IDataUtil.put(pc,"models",ValuesEmulator.get(pipeline, "Model List"));
	    	pc.destroy();
	    		    	    	
	    } catch(Exception e) {
	        Debug.logError(0, 119, e.toString());
	        MonitorUtil.rethrow(e, PATH, "_get");
	    }
	}
}
