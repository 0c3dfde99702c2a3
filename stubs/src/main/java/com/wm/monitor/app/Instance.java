/*
 * Answers the step-name, control, error and custom-data queries with SQL on the audit tables
 * through MonitorDbUtil. The locale arguments are ignored, and the stepNames map holds one label
 * per step id.
 */
package com.wm.monitor.app;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.util.MonitorDbUtil;
import com.wm.util.Table;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the monitor package's instance queries on the audit tables of audit.sql.
 */
public class Instance {

	// the columns that custom data may be sorted by
	private static final Map<String, String> CUSTOM_DATA_COLUMNS = Map.of("stepId", "STEPID", "documentName",
			"DOCUMENTNAME", "fieldName", "FIELDALIAS", "value", "FIELDVALUE", "time", "AUDITTIMESTAMP");

	// "stepNames": the label of each step of the instance by its id
	public static IData getInstanceSteps(String instanceId, Locale locale) throws SQLException {
		HashMap<String, String> names = new HashMap<String, String>();
		BasicList bl = MonitorDbUtil.query("SELECT DISTINCT STEPID, STEPLABEL FROM PRA_PROCESS_STEP WHERE INSTANCEID = ?",
				instanceId);
		while (bl.next())
			names.put((String) bl.getRow()[0], (String) bl.getRow()[1]);
		IData data = IDataFactory.create();
		ValuesEmulator.put(data, "stepNames", names);
		return data;
	}

	public static Table getInstanceControl(String instanceId, Locale locale, HashMap<String, String> names)
			throws SQLException {
		Table t = new Table(new String[] { "action", "stepId", "stepName", "userName", "time" });
		BasicList bl = MonitorDbUtil.query("SELECT ACTION, STEPID, USERNAME, AUDITTIMESTAMP FROM PRA_PROCESS_ACTION "
				+ "WHERE INSTANCEID = ? ORDER BY AUDITTIMESTAMP", instanceId);
		while (bl.next()) {
			Object[] row = bl.getRow();
			t.addRow(new Object[] { row[0], row[1], names.get(row[1]), row[2], row[3] });
		}
		return t;
	}

	public static Table getInstanceErrors(String instanceId) throws SQLException {
		return MonitorDbUtil.table(new String[] { "stepId", "errorMessage", "time" }, "SELECT STEPID, ERRORMESSAGE, "
				+ "AUDITTIMESTAMP FROM PRA_PROCESS_ERROR WHERE INSTANCEID = ? ORDER BY AUDITTIMESTAMP", instanceId);
	}

	// the logged fields of the instance, filtered on the names given; recent "true" keeps the newest
	// row of each field; sortBy names a column, sortOrder "desc" sorts it descending
	public static Table getInstanceCustomData(String instanceId, String recent, String documentName, String fieldName,
			String sortBy, String sortOrder, Locale locale) throws SQLException {
		String sql = "SELECT * FROM (SELECT F.STEPID, F.DOCUMENTNAME, F.FIELDALIAS, COALESCE(F.STRINGVALUE, "
				+ "CAST(F.NUMBERVALUE AS VARCHAR), CAST(F.DATEVALUE AS VARCHAR)) AS FIELDVALUE, F.AUDITTIMESTAMP "
				+ "FROM PRA_STEP_LOGGED_FIELD F WHERE F.INSTANCEID = ? AND F.DOCUMENTNAME = COALESCE(?, F.DOCUMENTNAME) "
				+ "AND F.FIELDALIAS = COALESCE(?, F.FIELDALIAS)";
		if ("true".equals(recent))
			sql += " AND NOT EXISTS (SELECT 1 FROM PRA_STEP_LOGGED_FIELD N WHERE N.INSTANCEID = F.INSTANCEID "
					+ "AND N.DOCUMENTNAME = F.DOCUMENTNAME AND N.FIELDALIAS = F.FIELDALIAS AND N.AUDITTIMESTAMP > F.AUDITTIMESTAMP)";
		sql += ") X";
		if (sortBy != null && !sortBy.isEmpty()) {
			String column = CUSTOM_DATA_COLUMNS.get(sortBy);
			if (column == null)
				throw new IllegalArgumentException("Unknown sortBy: " + sortBy);
			sql += " ORDER BY " + column + ("desc".equalsIgnoreCase(sortOrder) ? " DESC" : "");
		}
		documentName = documentName == null || documentName.isEmpty() ? null : documentName;
		fieldName = fieldName == null || fieldName.isEmpty() ? null : fieldName;
		return MonitorDbUtil.table(new String[] { "stepId", "documentName", "fieldName", "value", "time" }, sql,
				instanceId, documentName, fieldName);
	}
}
