package com.wm.monitor.db;

import com.wm.monitor.db.querygeneration.Table;
import com.wm.monitor.util.MonitorDbUtil;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

/**
 * Stand-in for the monitor package's queries on the process audit tables of audit.sql. Times come
 * as Long millis, a ...STRING column as that time formatted for the locale, STATUSDECODE as the
 * name of the status.
 */
public class ProcessAccess {

	public static final Table TBL_PROCDATA = new Table("PRA_STEP_LOGGED_FIELD");

	private static final String[] STATUS_NAMES = { "Running", "Completed", "Canceled", "Terminated", "Suspended",
			"Needs attention", "Interrupted" };

	// the first time of each step iteration
	private static final String STEP_FIRST_TIMES = "SELECT INSTANCEID, STEPID, STEPITERATION, INSTANCEITERATION, "
			+ "MIN(AUDITTIMESTAMP) AS AUDITTIMESTAMP FROM PRA_PROCESS_STEP WHERE INSTANCEID = ? "
			+ "GROUP BY INSTANCEID, STEPID, STEPITERATION, INSTANCEITERATION";

	// the first (MIN) or last (MAX) time of each loop iteration
	private static final String LOOP_TIMES = "SELECT STEPID, INSTANCEID, STEPITERATION, LOOPITERATION, INSTANCEITERATION, "
			+ "%s(AUDITTIMESTAMP) AS %s FROM PRA_PROCESS_STEP WHERE INSTANCEID = ? AND LOOPITERATION <> '0' "
			+ "GROUP BY STEPID, INSTANCEID, STEPITERATION, LOOPITERATION, INSTANCEITERATION";

	private static final String INSTANCE_STEPS = "SELECT X.*, X.FIRSTTIME AS FIRSTTIMESTRING, X.LASTTIME AS LASTTIMESTRING, "
			+ "X.STATUS AS STATUSDECODE FROM (SELECT S.STEPID, S.STEPITERATION, S.INSTANCEID, S.STEPLABEL, "
			+ "S.INSTANCEITERATION, F.AUDITTIMESTAMP AS FIRSTTIME, S.AUDITTIMESTAMP AS LASTTIME, S.STATUS, S.PIPELINEFLAG, "
			+ "S.INLINESTEPID, S.TYPE, R.PARENTINSTANCEID, R.PARENTINSTANCEITERATION, R.PARENTSTEPID, "
			+ "CAST(R.PARENTSTEPITERATION AS VARCHAR) AS PARENTSTEPITERATION, R.PARENTLOOPITERATION, S.EXTERNALID, "
			+ "S.COMPONENT FROM PRA_PROCESS_STEP S INNER JOIN (" + STEP_FIRST_TIMES + ") F ON F.INSTANCEID = S.INSTANCEID "
			+ "AND F.STEPID = S.STEPID AND F.STEPITERATION = S.STEPITERATION AND F.INSTANCEITERATION = S.INSTANCEITERATION "
			+ "LEFT JOIN PRA_PROCESS_RECENT R ON R.INSTANCEID = S.INSTANCEID WHERE S.LOOPITERATION = '0') X "
			+ "ORDER BY X.LASTTIME";

	private static final String SUBPROCESSES = "SELECT R.PROCESSKEY, PD.PROCESSLABEL, R.INSTANCEID, PD.DEPLOYMENTVERSION, "
			+ "R.PARENTSTEPID AS STEPID, R.PARENTSTEPITERATION AS STEPITERATION, R.PARENTLOOPITERATION, "
			+ "R.PARENTINSTANCEITERATION FROM PRA_PROCESS_RECENT R INNER JOIN WMPROCESSDEFINITION PD "
			+ "ON PD.PROCESSKEY = R.PROCESSKEY AND PD.MODELVERSION = R.MODELVERSION WHERE R.PARENTINSTANCEID = ? "
			+ "ORDER BY R.FIRSTTIME";

	public BasicList getSubprocInstanceId(String parentId, Locale locale) throws SQLException {
		return MonitorDbUtil.query("SELECT INSTANCEID FROM PRA_PROCESS_RECENT WHERE PARENTINSTANCEID = ? ORDER BY FIRSTTIME",
				parentId);
	}

	public BasicList getSubprocessInstanceInfoiPE(String instanceId) throws SQLException {
		return MonitorDbUtil.query(SUBPROCESSES, instanceId);
	}

	// the rows of each step as a whole, one per status, in the order they were logged
	public BasicList getWSInstanceSteps(String instanceId, String modelId, int deployVersion, Locale locale)
			throws SQLException {
		return times(INSTANCE_STEPS, instanceId, locale);
	}

	public BasicList getWSStepsFirstTime(String instanceId, Locale locale) throws SQLException {
		return times("SELECT X.*, X.AUDITTIMESTAMP AS AUDITTIMESTRING FROM (" + STEP_FIRST_TIMES + ") X", instanceId, locale);
	}

	public BasicList getWSInstanceLoopDetails(String instanceId, Locale locale) throws SQLException {
		return times("SELECT X.*, X.LASTTIME AS LASTTIMESTRING FROM (" + String.format(LOOP_TIMES, "MAX", "LASTTIME")
				+ ") X", instanceId, locale);
	}

	public BasicList getWSStepLoopsFirstTime(String instanceId, Locale locale) throws SQLException {
		return times("SELECT X.*, X.AUDITTIMESTAMP AS AUDITTIMESTRING FROM ("
				+ String.format(LOOP_TIMES, "MIN", "AUDITTIMESTAMP") + ") X", instanceId, locale);
	}

	private static BasicList times(String sql, String instanceId, Locale locale) throws SQLException {
		BasicList bl = MonitorDbUtil.query(sql, instanceId);
		String[] names = bl.getListInfo().names;
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		for (Object[] row : bl.rows) {
			for (int i = 0; i < names.length; i++) {
				if (row[i] instanceof Timestamp)
					row[i] = names[i].endsWith("STRING") ? format.format(row[i]) : (Object) ((Timestamp) row[i]).getTime();
				else if (names[i].equals("STATUSDECODE") && row[i] != null)
					row[i] = statusName((Integer) row[i]);
			}
		}
		return bl;
	}

	private static String statusName(int status) {
		return status > 100 && status <= 100 + STATUS_NAMES.length ? STATUS_NAMES[status - 101] : String.valueOf(status);
	}
}
