package pub.task;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.util.MonitorDbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the task engine's search service, which can't be had here: it finds TASK rows
 * where each term's field (a TASK column) equals its value.
 */
public class taskclient {

	// "Tasks": TaskID and TaskInfo/taskTypeID of each task found
	public static void searchTasks(IData pipeline) throws Exception {
		IData[] terms = (IData[]) ValuesEmulator.get((IData) ValuesEmulator.get(pipeline, "TaskSearchQuery"), "Terms");
		BasicList columns = MonitorDbUtil.query("SELECT * FROM TASK WHERE 1 = 0");
		StringBuilder sql = new StringBuilder("SELECT TASKID, TASKTYPEID FROM TASK WHERE 1 = 1");
		List<Object> values = new ArrayList<Object>();
		for (IData term : terms) {
			String field = ValuesEmulator.getStringArray(term, "Fields")[0];
			if (columns.getIndex(field) < 0 || !"=".equals(ValuesEmulator.getString(term, "Operator")))
				throw new ServiceException("Unsupported task search term: " + field, null);
			sql.append(" AND ").append(field.toUpperCase()).append(" = ?");
			values.add(ValuesEmulator.get(term, "Value"));
		}
		BasicList bl = MonitorDbUtil.query(sql.toString(), values.toArray());
		List<IData> tasks = new ArrayList<IData>();
		while (bl.next()) {
			IData task = IDataFactory.create();
			IData info = IDataFactory.create();
			ValuesEmulator.put(task, "TaskID", bl.getRow()[0]);
			ValuesEmulator.put(info, "taskTypeID", bl.getRow()[1]);
			ValuesEmulator.put(task, "TaskInfo", info);
			tasks.add(task);
		}
		ValuesEmulator.put(pipeline, "Tasks", tasks.toArray(new IData[tasks.size()]));
	}
}
