package rs.imonitor.process;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.imonitor.app.Instance;
import com.wm.monitor.dao.ProcessInstanceDAO;
import com.wm.monitor.daoimpl.ProcessInstanceDAOImpl;

import java.util.List;

/**
 * This class represents the <b>instanceDetails</b> service of the <b>rs.imonitor.process</b> package.
 *
 * Returns the details and the parent instances of the specified instance
 */
public class instanceDetails {
	/**
	 * Entry point of <b>instanceDetails</b> service of the <b>rs.imonitor.process</b> package.
	 *
	 * @param pipeline - contains all the input/output parameters
	 *
     * @throws com.wm.app.b2b.server.ServiceException - any problem accessing data or executing service.
	 */
	public static final void _get(IData pipeline)
        throws ServiceException
	{
    IDataCursor c = null;
	  try {

      ProcessInstanceDAO procInstance = new ProcessInstanceDAOImpl();
	    // The whole pipeline is passed to the DAO as query input.
	    List<IData> procInstanceList = procInstance.getInstanceList(pipeline);

      // Only the first entry of the list is used; any further entries are ignored.
      IData procInstanceIData = procInstanceList.get(0);

      // When the first entry is null, neither output key is set.
      if (procInstanceIData != null) {
        c = pipeline.getCursor();
        IDataUtil.put(c,"instanceDetails", procInstanceIData);


        // Parents are looked up by the instanceId taken from the returned record, not from the
        // pipeline input.
        IData[] parentList = Instance.getParentInstances((String)ValuesEmulator.get(procInstanceIData, "instanceId"));
        IDataUtil.put(c, "parentIdList" ,parentList);

      }

    } finally {

	    // There is no catch, so exceptions propagate as thrown; the cursor is still destroyed.
	    if(c!=null)
	    	c.destroy();

	    }

	}
}
