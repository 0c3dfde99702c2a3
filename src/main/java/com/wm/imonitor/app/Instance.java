/*
 * Reads process-instance monitoring data from the audit database and shapes it into tables and
 * IData for a monitor view. getInstanceSteps collects raw step, loop, first-time and subprocess
 * lists for an instance and every nested subprocess instance. It then removes duplicate step rows
 * and adds each remaining step's row, any subprocess and loop rows, and start times into one
 * table. getInstanceTextSearch and getInstanceParameterSearch build SQL for top-level instances
 * and bind parameters in placeholder order, then either count statuses per model and page in
 * memory (page -1) or let the database page through getPagedQuery; rowToIData converts each row
 * using action counts from getActions. getParentInstances walks the parent chain of one instance.
 * The static ProcessAccess, created lazily by initialize, and the synchronized list of
 * logged-field table objects are shared by all calls.
 */
package com.wm.imonitor.app;

import com.webmethods.bpo.common.process.model.IProcess;
import com.webmethods.bpo.common.process.model.container.IProcessContainer;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.imonitor.IInstance;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.common.util.PkgUtil;
import com.wm.monitor.constants.QueryConstants;
import com.wm.monitor.constants.StatusConstants;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.Constants;
import com.wm.monitor.db.DbUtil;
import com.wm.monitor.db.ISPreparedStatement;
import com.wm.monitor.db.ListInfo;
import com.wm.monitor.db.ProcessAccess;
import com.wm.monitor.db.TableConstants;
import com.wm.monitor.db.querygeneration.Column;
import com.wm.monitor.db.querygeneration.Criterion;
import com.wm.monitor.db.querygeneration.DateTime;
import com.wm.monitor.db.querygeneration.Field;
import com.wm.monitor.db.querygeneration.Function;
import com.wm.monitor.db.querygeneration.InList;
import com.wm.monitor.db.querygeneration.PSParameter;
import com.wm.monitor.db.querygeneration.Query;
import com.wm.monitor.db.querygeneration.Range;
import com.wm.monitor.db.querygeneration.Table;
import com.wm.monitor.util.MonitorDbUtil;
import com.wm.util.Values;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Instance implements IInstance, QueryConstants, TableConstants, Constants, StatusConstants {

	/**
	 * Shared by all the static step queries; it stays null until initialize runs, and every method
	 * here that uses it calls initialize first.
	 */
	private static ProcessAccess _pa = null;
	private static Map<String, com.wm.util.Table> cachedInstanceSteps = new HashMap<String, com.wm.util.Table>();
	private static Map<String, com.wm.util.Table> cachedSubProcessInfo = new HashMap<String, com.wm.util.Table>();

	public static final String STEP_NAME = "stepName";
	public static final String STEP_ID = "stepId";
	public static final String STEP_ITERATION = "stepIteration";
	public static final String INSATNCE_ID = "instanceId";
	public static final String INSTANCE_ITERATION = "instanceIteration";
	public static final String START_TIME = "startTime";
	public static final String START_TIME_STRING = "startTimeString";
	public static final String END_TIME = "endTime";
	public static final String END_TIME_STRING = "endTimeString";
	public static final String STATUS = "status";
	public static final String STATUS_DECODE = "statusDecode";
	public static final String PIPELINE_FLAG = "pipelineFlag";
	public static final String STEP_MODEL_ID = "stepModelId";
	public static final String MODEL_ID = "modelId";
	public static final String ANALYSIS_ENABLED = "analysisEnabled";
	public static final String SUBPROCESS_MODEL_ID = "subprocessModelId";
	public static final String SUBPROCESS_INSTANCE_ID = "subprocessInstanceId";
	public static final String SUBPROCESS_DEPLOY_VERSION = "subprocessDeployVersion";
	public static final String SUBPROCESS_STEP_ID = "subprocessStepId";
	public static final String SUBPROCESS_MODEL_NAME = "subprocessModelName";
	public static final String LOOP_ITERATION = "loopIteration";
	public static final String INLINE_STEP_ID = "inlineStepId";
	public static final String TYPE = "type";
	public static final String PARENT_INSTANCE_ID = "parentInstanceId";
	public static final String PARENT_INSTANCE_ITERATION = "parentInstanceIteration";
	public static final String PARENT_STEP_ID = "parentStepId";
	public static final String PARENT_STEP_ITERATION = "parentStepIteration";
	public static final String PARENT_LOOP_ITERATION = "parentLoopIteration";
	public static final String MODEL_NAME = "modelName";
	public static final String DEPLOY_VERSION = "deployVersion";
	public static final String TASK_ID = "taskId";
	public static final String TASK_TYPE_ID = "taskTypeId";
	public static final String EXTERNAL_ID = "externalId";
	public static final String COMPONENT = "component";
	/**
	 * Column set for both step tables built in getInstanceSteps, and the keys that getStepRow, the
	 * subprocess and loop helpers and the start-time passes write into each row's Values.
	 */
	public static final String[] STEP_COLUMNS = { STEP_NAME, STEP_ID, STEP_ITERATION, INSATNCE_ID,
			INSTANCE_ITERATION, START_TIME, START_TIME_STRING, END_TIME, END_TIME_STRING, STATUS, STATUS_DECODE,
			PIPELINE_FLAG, STEP_MODEL_ID, MODEL_ID, ANALYSIS_ENABLED, SUBPROCESS_MODEL_ID, SUBPROCESS_INSTANCE_ID,
			SUBPROCESS_DEPLOY_VERSION, SUBPROCESS_STEP_ID, SUBPROCESS_MODEL_NAME, LOOP_ITERATION, INLINE_STEP_ID,
			TYPE, PARENT_INSTANCE_ID, PARENT_INSTANCE_ITERATION, PARENT_STEP_ID, PARENT_STEP_ITERATION,
			PARENT_LOOP_ITERATION, TASK_ID, TASK_TYPE_ID, EXTERNAL_ID, COMPONENT };

	/**
	 * Lazily creates the shared ProcessAccess; once it is set, later calls do nothing.
	 */
	public static final void initialize() {

		if (_pa == null)
			_pa = new ProcessAccess();

	}
	/**
	 * Depth-first walk of the subprocess tree below ppid: each child id is appended to inputList
	 * and its own children follow straight after it, so the list ends up in pre-order. The same
	 * collection is passed down and returned, and ppid itself is not added here. Example: A with
	 * children B and C, where B has child D, appends B, D, C.
	 */
	private static Collection<String> getNestedSubprocInstances(String ppid, Collection<String> inputList,Locale locale) throws Exception {
		initialize();
		BasicList subprocInst = _pa.getSubprocInstanceId(ppid,locale);

		// A null or empty result ends the recursion at this level.
		if (subprocInst != null && subprocInst.getRowCount() != 0) {

			while (subprocInst.next()) {
				Object[] row = subprocInst.getRow();
				String instId = (String) row[subprocInst.getIndex("INSTANCEID")];

				inputList.add(instId);
				// Reassigning is harmless, because the recursive call returns the same collection
				// it was given.
				inputList = getNestedSubprocInstances(instId, inputList,locale);
			}
		}

		return inputList;
	}

	/**
	 * Lists the direct subprocess instances started from instanceId, one row per distinct pair of
	 * child instance id and parent loop iteration, with parentInstanceId set to the argument. Any
	 * failure is logged and not thrown; the table built so far is returned, or null if the failure
	 * came before the table was created.
	 */
	public static final com.wm.util.Table getSubprocessInstanceInfo(String instanceId) {
		com.wm.util.Table subprocTable = null;
		Map<String,Object> uniqueIds = new HashMap<String, Object>();
		try {
			initialize();

			BasicList bl = _pa.getSubprocessInstanceInfoiPE(instanceId);

			// These names are the keys that getInstanceSteps and addSubProcessLoopInfo later read
			// with getString and getInt.
			String[] cols = { "modelId", "modelName", "instanceId","parentInstanceIteration", "deployVersion", "stepId","stepIteration", "loopIteration", "parentInstanceId" };

			subprocTable = new com.wm.util.Table(cols);
			while (bl.next()) {
				Object[] dataRow = bl.getRow();

				String subprocModelId = (String) dataRow[bl.getIndex("PROCESSKEY")];
				String subprocModelName = (String) dataRow[bl.getIndex("PROCESSLABEL")];
				String subprocInstanceId = (String) dataRow[bl.getIndex("INSTANCEID")];
				// DEPLOYMENTVERSION, STEPITERATION and PARENTINSTANCEITERATION arrive as Integer
				// and are stored as strings, while PARENTLOOPITERATION is already a string.
				String subprocDeploymentVersion = ((Integer) dataRow[bl.getIndex("DEPLOYMENTVERSION")]).toString();
				String parentStepId = (String) dataRow[bl.getIndex("STEPID")];
				String parentStepIteration = ((Integer) dataRow[bl.getIndex("STEPITERATION")]).toString();
				String parentStepLoopIteration = (String) dataRow[bl.getIndex("PARENTLOOPITERATION")];
				String parentInstanceIteration = ((Integer) dataRow[bl.getIndex("PARENTINSTANCEITERATION")]).toString();
				
				// The key is the child instance id followed by the loop iteration, so "abc" with
				// iteration "2" gives "abc2". A repeat of that pair is skipped, so each child
				// appears once per loop pass.
				Object id= uniqueIds.get(subprocInstanceId+parentStepLoopIteration);
				
				if(id==null)
				{
					// The parent id comes from the argument, not from the row.
					String parentInstanceId = instanceId;

					String[] newRow = {subprocModelId, subprocModelName,subprocInstanceId, parentInstanceIteration,
							subprocDeploymentVersion, parentStepId,parentStepIteration, parentStepLoopIteration,parentInstanceId };
					subprocTable.addRow(newRow);
					uniqueIds.put(subprocInstanceId+parentStepLoopIteration, newRow);
				}
			}

		} catch (Exception e) {
			Debug.logError(17, 119, e.toString());
			Debug.logDebugPlus(4, 17, 119,Debug.stackTraceToString(e));
		}
		return subprocTable;

	}

	/**
	 * Removes duplicate step rows in two passes, where rows count as duplicates when their
	 * StepInfo keys (name, step id, step iteration, instance id, instance iteration, first time)
	 * are equal. First pass: the first row of a group records its status. A later row is removed
	 * when that first status is 102; otherwise the group and its first status go into discardMap.
	 * Second pass: every row of those groups whose status equals the recorded one is removed, the
	 * first row included. Example: statuses 101, 101, 106 leave only the 106 row, and statuses 102
	 * then 101 leave only the 102 row.
	 */
	private static BasicList filterSteps(BasicList bl) {

		HashMap<StepInfo, Integer> discardMap = new HashMap<StepInfo, Integer>();
		Map<StepInfo, Integer> stepStatusMap = new HashMap<StepInfo, Integer>();

		// Rewind is needed because getInstanceSteps has already run through the list before
		// calling.
		bl.beforeFirst();

		while (bl.next()) {

			Object[] row = bl.getRow();

			String stepId = (String) getObjectFromRow(bl, row, "STEPID");
			Integer stepItr = (Integer) getObjectFromRow(bl, row,"STEPITERATION");
			String stepInstanceId = (String) getObjectFromRow(bl, row,"INSTANCEID");
			String stepName = (String) getObjectFromRow(bl, row,"STEPLABEL");
			Integer instanceIteration = (Integer) getObjectFromRow(bl, row,"INSTANCEITERATION");
			Long startTime = (Long) getObjectFromRow(bl, row,"FIRSTTIME");

			Integer statusValue = (Integer) getObjectFromRow(bl, row,"STATUS");

			StepInfo stepInfoObject = new StepInfo(stepName, stepId, stepItr,
					stepInstanceId, instanceIteration, startTime);

			if (stepStatusMap.containsKey(stepInfoObject)) {
				Integer status = stepStatusMap.get(stepInfoObject);
				if (status.intValue() == 102) {
					bl.remove();
				} else {
					discardMap.put(stepInfoObject, status);

				}
			} else {
				stepStatusMap.put(stepInfoObject, statusValue);

			}

		}
		// The second pass needs discardMap to be complete, because a group's first row is only
		// known to be discarded after a later row of the group has been seen.
		bl.beforeFirst();

		while (bl.next()) {
			Object[] row = bl.getRow();
			String stepId = (String) getObjectFromRow(bl, row,"STEPID");
			Integer stepItr = (Integer) getObjectFromRow(bl, row,"STEPITERATION");
			String stepInstanceId = (String) getObjectFromRow(bl, row,"INSTANCEID");
			String stepName = (String) getObjectFromRow(bl, row,"STEPLABEL");
			Integer instanceIteration = (Integer) getObjectFromRow(bl, row,"INSTANCEITERATION");

			Long startTime = (Long) getObjectFromRow(bl, row,"FIRSTTIME");
			Integer statusValue = (Integer) getObjectFromRow(bl, row,"STATUS");

			StepInfo stepInfoObject = new StepInfo(stepName, stepId, stepItr,
					stepInstanceId, instanceIteration, startTime);

			if (discardMap.containsKey(stepInfoObject)&& statusValue.equals(discardMap.get(stepInfoObject))) {

				bl.remove();
			}
		}
		Debug.logDebugPlus(4, 98, 119, bl);
		// Leaves the cursor before the first row, so the caller's next() loop starts at the top.
		bl.beforeFirst();
		return bl;

	}

	/**
	 * Asks the process container from Model.getCOM for the deployed process with this id and
	 * version. An unknown process yields false rather than an error.
	 */
	private static boolean isTrackingEnabled(String modelId, int deployVersion)
			throws MonitorException {
		boolean enabled = false;
		IProcessContainer pc = com.wm.monitor.app.Model.getCOM();
		IProcess proc = pc.getProcessById(modelId, deployVersion);
		if (proc != null) {
			enabled = proc.getTrackingEnabled();
		}
		return enabled;
	}

	/**
	 * While nothing has been collected yet, returns b2 itself; after that, appends b2's rows to
	 * b1. The first list fetched therefore becomes the accumulator and is modified in place.
	 */
	private static BasicList setList(BasicList b1, BasicList b2) {
		if (b1 == null)
			b1 = b2;
		else
			b1.append(b2);
		return b1;
	}

	/**
	 * Reads a column by name. The row must come from bl, or share its column layout, for the index
	 * to be valid.
	 */
	private static Object getObjectFromRow(BasicList bl, Object row[], String key) {
		return row[bl.getIndex(key)];
	}

	/**
	 * Gathers five kinds of data for the instance and each nested subprocess instance: step first
	 * times, steps, subprocess rows, loop details and loop first times. Each kind is concatenated
	 * across instances in the order from getNestedSubprocInstances, root first. The same modelId
	 * and deployVersion are passed for every instance, nested ones included.
	 */
	private static SubprocessInfo getSubprocessInfo(String instanceId, String modelId, int deployVersion,Locale locale) throws Exception {

		initialize();
		BasicList firstTimes = null;
		BasicList firstTimesLoop = null;
		BasicList loopIt = null;
		com.wm.util.Table subProcTable = null;
		BasicList bl = null;

		Collection<String> instances = new ArrayList<String>();
		// The root goes in first, so its rows lead each combined list.
		instances.add(instanceId);
		instances = getNestedSubprocInstances(instanceId, instances,locale);

		for (String instId : instances) {
			BasicList firstTimes_temp = _pa.getWSStepsFirstTime(instId,locale);
			BasicList bl_temp = _pa.getWSInstanceSteps(instId, modelId,deployVersion, locale);
			// Each instance contributes its direct subprocess rows, so the combined table covers
			// every parent-child link in the tree.
			com.wm.util.Table subProcTable_temp = Instance.getSubprocessInstanceInfo(instId);
			BasicList loopIt_temp = _pa.getWSInstanceLoopDetails(instId, locale);
			BasicList firstTimesLoop_temp = _pa.getWSStepLoopsFirstTime(instId,locale);

			firstTimes = setList(firstTimes, firstTimes_temp);
			bl = setList(bl, bl_temp);
			
			// As with setList, the first table becomes the accumulator, and later tables are
			// appended through their getValues rows.
			if(subProcTable==null)
				subProcTable = subProcTable_temp;
			else
				subProcTable.appendRows(subProcTable_temp.getValues());
			firstTimesLoop = setList(firstTimesLoop, firstTimesLoop_temp);
			loopIt = setList(loopIt, loopIt_temp);

		}

		SubprocessInfo info = new SubprocessInfo();
		info.setFirstTimes(firstTimes);
		info.setFirstTimesLoop(firstTimesLoop);
		info.setLoopIt(loopIt);
		info.setSubProcTable(subProcTable);
		info.setList(bl);
		return info;
	}

	/**
	 * Copies one raw step row into v under the STEP_COLUMNS keys. STEP_ID comes from the argument
	 * and STEP_MODEL_ID from the row's STEPID, so the two agree when the caller passes the row's
	 * own id, as getInstanceSteps does. LOOP_ITERATION starts at 0 and is overwritten on loop
	 * rows. ANALYSIS_ENABLED queries the process container for each row with the outer modelId and
	 * deployVersion, even for subprocess rows.
	 */
	private static void getStepRow(Values v, Object[] row, BasicList bl,String stepId, String modelId, int deployVersion) throws MonitorException
	{
		// values assignment
		v.put(STEP_NAME,(String) getObjectFromRow(bl, row,"STEPLABEL"));

		v.put(STEP_ID, stepId);
		v.put(STEP_ITERATION, (Integer) getObjectFromRow(bl, row,"STEPITERATION"));
		v.put(INSATNCE_ID, (String) getObjectFromRow(bl, row,"INSTANCEID"));
		v.put(INSTANCE_ITERATION, (Integer) getObjectFromRow(bl, row,"INSTANCEITERATION"));
		v.put(START_TIME, (Long) getObjectFromRow(bl, row,"FIRSTTIME"));
		v.put(START_TIME_STRING, (String) getObjectFromRow(bl, row,"FIRSTTIMESTRING"));
		v.put(END_TIME, (Long) getObjectFromRow(bl, row,"LASTTIME"));
		v.put(END_TIME_STRING, (String) getObjectFromRow(bl, row,"LASTTIMESTRING"));
		v.put(STATUS, (Integer) getObjectFromRow(bl, row,"STATUS"));
		v.put(STATUS_DECODE, (String) getObjectFromRow(bl, row,"STATUSDECODE"));
		v.put(PIPELINE_FLAG, (Integer) getObjectFromRow(bl, row,"PIPELINEFLAG"));
		v.put(STEP_MODEL_ID, (String) getObjectFromRow(bl, row,"STEPID"));

		v.put(MODEL_ID, modelId);
		v.put(ANALYSIS_ENABLED, isTrackingEnabled(modelId,deployVersion));

		v.put(INLINE_STEP_ID, (String) getObjectFromRow(bl, row,"INLINESTEPID"));
		v.put(TYPE, (Integer) getObjectFromRow(bl, row,"TYPE"));

		v.put(PARENT_INSTANCE_ID, (String) getObjectFromRow(bl, row,"PARENTINSTANCEID"));
		v.put(PARENT_INSTANCE_ITERATION,(Integer) getObjectFromRow(bl, row,"PARENTINSTANCEITERATION"));
		v.put(PARENT_STEP_ID, (String) getObjectFromRow(bl, row,"PARENTSTEPID"));
		v.put(PARENT_STEP_ITERATION, (String) getObjectFromRow(bl, row,"PARENTSTEPITERATION"));
		v.put(PARENT_LOOP_ITERATION, (String) getObjectFromRow(bl, row,"PARENTLOOPITERATION"));
		v.put(LOOP_ITERATION, 0);
		v.put(EXTERNAL_ID, (String) getObjectFromRow(bl, row,"EXTERNALID"));
		v.put(COMPONENT, (String) getObjectFromRow(bl, row,"COMPONENT"));

	}

	/**
	 * Merges a step row into stepStatus and always appends it to stepInfo. If stepStatus already
	 * has a row with the same end time, step id, step iteration and instance iteration whose
	 * status is 4096 or 1, the first such row takes v's status and decode instead of v being
	 * added. Otherwise v is added as a new row. The step id used is the one read from v.
	 */
	private static void checkDuplicateRows(String stepId, Values v,
			com.wm.util.Table stepStatus, com.wm.util.Table stepInfo) {

		Long endTime = (Long) v.get(END_TIME);
		stepId = (String) v.get(STEP_ID);
		Integer stepIter = (Integer) v.get(STEP_ITERATION);
		Integer iiter = (Integer) v.get(INSTANCE_ITERATION);

		Integer status = (Integer) v.get(STATUS);
		String statusDecode = (String) v.get(STATUS_DECODE);
		boolean update = false;
		for (int i = 0; i < stepStatus.getRowCount(); i++) {
			Values stepRow = stepStatus.getRow(i);

			Long endTime2 = (Long) stepRow.get(END_TIME);
			if (endTime.equals(endTime2)) {
				String stepId2 = (String) stepRow.get(STEP_ID);
				Integer stepIter2 = (Integer) stepRow.get(STEP_ITERATION);
				Integer iiter2 = (Integer) stepRow.get(INSTANCE_ITERATION);

				if (stepId.equals(stepId2) && stepIter.equals(stepIter2) && iiter.equals(iiter2)) {
					Integer status2 = (Integer) stepRow.get(STATUS);
					if (status2.intValue() == 4096 || status2.intValue() == 1) {
						stepRow.put(STATUS, status);
						stepRow.put(STATUS_DECODE, statusDecode);
						stepStatus.updateRow(i, stepRow);
						update = true;
						break;
					}
				}
			}
		}

		if (!update) {
			stepStatus.addRow(v);
		}
		// Because stepInfo receives every step row here, its last index matches the counter that
		// getInstanceSteps raises right after this call.
		stepInfo.addRow(v);
	}

	/**
	 * Writes subprocess fields into the step's Values and may add rows. It applies each
	 * subProcTable row whose step id, step iteration, parent instance iteration and parent
	 * instance id match this step. It returns the counter, which stays equal to stepInfo's last
	 * index. With no subprocess table the counter is returned unchanged.
	 */
	private static int addSubProcessLoopInfo(String stepId,
			String stepInstanceId, int iiter, int stepIter, BasicList loopIt,
			com.wm.util.Table subProcTable, com.wm.util.Table stepInfo, Values v, int stepInfoRowNum,
			Map< String, List<String>> caSteps) {

		if (subProcTable == null)
			return stepInfoRowNum;

		// The snapshot is taken before any subprocess field is written, so the type 15 parent row
		// carries only the plain step data.
		Values cloneV = (Values) v.clone();
		boolean addedParentStep = false;
		int firstOne = 0;

		for (Values spVal : subProcTable.getValues()) {
			boolean childInfoAdded = false;
			// This is an alias, not a copy: each match writes into the same v, so fields set for
			// one match stay on v for the next.
			Values v_sb = v;

			String sbStepId = spVal.getString("stepId");
			int sbStepIter = spVal.getInt("stepIteration");
			int sbParentIIter = spVal.getInt("parentInstanceIteration");
			String sbParentInstId = spVal.getString("parentInstanceId");
			String sbInstId = spVal.getString("instanceId");

			// Holds the instance ids that getInstanceSteps kept for this step id; it is non-null
			// only for type 14 steps.
			List<String> iids = caSteps.get(sbStepId);

			// A null stepId skips every subprocess row. When the earlier checks pass,
			// stepInstanceId must not be null.
			if (stepId == null || !stepId.equals(sbStepId) || sbStepIter != stepIter ||  iiter != sbParentIIter ||!stepInstanceId.equals(sbParentInstId)) continue;

			final int NO_LOOP = 0;
			int sbLoopIter = spVal.getInt("loopIteration") ;
			String sbModelId = spVal.getString("modelId");

			String sbModelName = spVal.getString("modelName");
			int sbDeployVersion = spVal.getInt("deployVersion");

			v_sb.put(SUBPROCESS_MODEL_ID, sbModelId);
			v_sb.put(SUBPROCESS_INSTANCE_ID, sbInstId);
			v_sb.put(SUBPROCESS_DEPLOY_VERSION, sbDeployVersion);
			
			v_sb.put(SUBPROCESS_STEP_ID, sbStepId);
			v_sb.put(SUBPROCESS_MODEL_NAME, sbModelName);

			// A step with several dynamic subprocess instances gets one parent row,
			// later matches are added as child rows
			if (iids != null && iids.size() > 1 && sbLoopIter == NO_LOOP) {
				// The first match inserts the snapshot at the index of the step's own row, which
				// moves one place down. Raising the counter keeps it pointing at that step row.
				if (!addedParentStep) {
					cloneV.put(TYPE, 15);
					stepInfo.insertRow(stepInfo.getRowCount() - 1, cloneV);

					stepInfoRowNum++;
					addedParentStep = true;
				} else {
					// Later matches append v as it now stands, carrying this match's subprocess
					// fields, as a separate child row.
					stepInfo.addRow(v_sb);
					stepInfoRowNum++;
					childInfoAdded = true;
				}
			}

			
			// Looks for the loop-detail row of this subprocess's loop iteration on the parent
			// step. On the first hit, v takes that loop's end time and is appended as a row, and
			// the scan stops.
			if (loopIt != null && loopIt.getRowCount() != 0) {
				loopIt.beforeFirst();

				
				while (loopIt.next()) {
					Object[] lRow = loopIt.getRow();
					String lStepId = (String) lRow[loopIt.getIndex("STEPID")];
					String lInstanceId = (String) lRow[loopIt.getIndex("INSTANCEID")];
					int lStepIteration = (Integer) lRow[loopIt.getIndex("STEPITERATION")];
					// LOOPITERATION is stored as a string. A non-numeric value throws
					// NumberFormatException, which getInstanceSteps reports as a MonitorException.
					int stepLoopIter = Integer.parseInt((String) lRow[loopIt.getIndex("LOOPITERATION")]);
					int lIIter = (Integer) lRow[loopIt.getIndex("INSTANCEITERATION")];

					if (lStepId.equals(sbStepId) && sbStepIter == lStepIteration && sbLoopIter == stepLoopIter && lInstanceId.equals(stepInstanceId) && iiter == lIIter) {
						v_sb.put(LOOP_ITERATION, stepLoopIter);
						v_sb.put(END_TIME,(Long) lRow[loopIt.getIndex("LASTTIME")]);
						v_sb.put(END_TIME_STRING,(String) lRow[loopIt.getIndex("LASTTIMESTRING")]);
						stepInfo.addRow(v_sb);
						stepInfoRowNum++;
						childInfoAdded = true;
						break;

					}
				}
			}

			// When no separate row was appended for this match, the row at the counter (the step
			// row) is replaced with v so it shows the subprocess fields.
			if (!childInfoAdded) {
				stepInfo.updateRow(stepInfoRowNum, v_sb);
			}

		}
		return stepInfoRowNum;
	}

	/**
	 * Appends one row per loop pass of the step. Every loop-detail row with the same step id, step
	 * iteration, instance id and instance iteration, and a loop iteration above 0, writes its
	 * iteration and end time into v before v is added. Unlike the subprocess version, the scan
	 * does not stop at the first hit. Example: iterations 1, 2 and 3 add three rows and raise the
	 * counter by 3.
	 */
	private static int addStepLoopInfo(String stepInstanceId, int iiter,
			String stepId, int stepIter, com.wm.util.Table stepInfo, Values v,
			int stepInfoRowNum, BasicList loopIt) {
		if (loopIt != null && loopIt.getRowCount() != 0) {
			// If there is loop in this step
			loopIt.beforeFirst();

			while (loopIt.next()) {
				Object[] lRow = loopIt.getRow();
				String lStepId = (String) lRow[loopIt.getIndex("STEPID")];
				String lInstanceId = (String) lRow[loopIt.getIndex("INSTANCEID")];
				int lStepIteration = (Integer) lRow[loopIt.getIndex("STEPITERATION")];
				int stepLoopIter = Integer.parseInt((String) lRow[loopIt.getIndex("LOOPITERATION")]);

				int lIIter = (Integer) lRow[loopIt.getIndex("INSTANCEITERATION")];

				// Time to populate step info loop table
				if (lStepId.equals(stepId) && stepIter == lStepIteration
						&& lInstanceId.equals(stepInstanceId) && stepLoopIter > 0  
						&& iiter == lIIter) {
					v.put(LOOP_ITERATION, stepLoopIter);
					v.put(END_TIME, (Long) lRow[loopIt.getIndex("LASTTIME")]);
					v.put(END_TIME_STRING,(String) lRow[loopIt.getIndex("LASTTIMESTRING")]);
					stepInfo.addRow(v);
					stepInfoRowNum++;
				}
			}
		}
		Debug.logDebugPlus(4, 63, 119);
		return stepInfoRowNum;
	}
	
	/**
	 * For each first-time row, overwrites START_TIME and START_TIME_STRING on every stepInfo row
	 * with the same instance id, step id, step iteration and instance iteration, including that
	 * step's loop and subprocess rows. Each call scans the whole table once per first-time row.
	 */
	private static void populateStartTime(com.wm.util.Table stepInfo, BasicList firstTimes) {
		if (firstTimes != null && firstTimes.getRowCount() > 0) {
			firstTimes.beforeFirst();
			while (firstTimes.next()) {
				Object row[] = firstTimes.getRow();
				String instId = (String) row[firstTimes.getIndex("INSTANCEID")];
				String stepId = (String) row[firstTimes.getIndex("STEPID")];
				Integer stepIter = (Integer) row[firstTimes.getIndex("STEPITERATION")];
				Integer iiter = (Integer) row[firstTimes.getIndex("INSTANCEITERATION")];

				for (int i = 0; i < stepInfo.getRowCount(); i++) {
					Values stepRow = stepInfo.getRow(i);
					String instId2 = (String) stepRow.get(INSATNCE_ID);
					String stepId2 = (String) stepRow.get(STEP_ID);
					Integer stepIter2 = (Integer) stepRow.get(STEP_ITERATION);
					Integer iiter2 = (Integer) stepRow.get(INSTANCE_ITERATION);
					if (instId.equals(instId2) && stepId.equals(stepId2)
							&& stepIter.equals(stepIter2)
							&& iiter.equals(iiter2)) {

						stepRow.put(START_TIME, (Long) row[firstTimes.getIndex("AUDITTIMESTAMP")]);
						stepRow.put(START_TIME_STRING,(String) row[firstTimes.getIndex("AUDITTIMESTRING")]);

						stepInfo.updateRow(i, stepRow);
					}
				}

			}
		}
	}

	/**
	 * Matches like populateStartTime plus the loop iteration, and only for iterations above 0, so
	 * it replaces the step-level start time on loop rows only. It must run after
	 * populateStartTime, or the step-level value would win. A row whose LOOP_ITERATION is null
	 * never matches.
	 */
	private static void populateLoopStartTime(com.wm.util.Table stepInfo,
			BasicList firstTimesLoop) {

		if (firstTimesLoop != null && firstTimesLoop.getRowCount() > 0) {
			firstTimesLoop.beforeFirst();
			while (firstTimesLoop.next()) {
				Object row[] = firstTimesLoop.getRow();
				String instId = (String) row[firstTimesLoop.getIndex("INSTANCEID")];
				String stepId = (String) row[firstTimesLoop.getIndex("STEPID")];
				Integer stepIter = (Integer) row[firstTimesLoop.getIndex("STEPITERATION")];
				Integer iiter = (Integer) row[firstTimesLoop.getIndex("INSTANCEITERATION")];

				// Parsed from its string form so it compares equal to the Integer iterations that
				// the loop helpers put into LOOP_ITERATION.
				Integer loopIter = Integer.valueOf((String) row[firstTimesLoop
						.getIndex("LOOPITERATION")]);
				for (int i = 0; i < stepInfo.getRowCount(); i++) {

					Values stepRow = stepInfo.getRow(i);
					String instId2 = (String) stepRow.get(INSATNCE_ID);
					String stepId2 = (String) stepRow.get(STEP_ID);
					Integer stepIter2 = (Integer) stepRow.get(STEP_ITERATION);
					Integer iiter2 = (Integer) stepRow.get(INSTANCE_ITERATION);
					Integer loopIter2 = (Integer) stepRow.get(LOOP_ITERATION);

					if (instId.equals(instId2) && stepId.equals(stepId2)
							&& stepIter.equals(stepIter2)
							&& iiter.equals(iiter2)
							&& loopIter.equals(loopIter2) 
							&& loopIter.intValue() > 0 ) {
						stepRow.put(START_TIME, (Long) row[firstTimesLoop.getIndex("AUDITTIMESTAMP")]);
						stepRow.put(START_TIME_STRING, (String) row[firstTimesLoop.getIndex("AUDITTIMESTRING")]);

						stepInfo.updateRow(i, stepRow);
					}
				}
			}
		}
	}

	/**
	 * Finds the task for a process step by invoking the pub.task.taskclient searchTasks service
	 * with three equality terms: instance id, step id and step iteration. If that finds nothing,
	 * it retries with collaboration field names for the first two terms. v always receives TASK_ID
	 * and TASK_TYPE_ID, first as defaults and then from the first task found when it has TaskInfo.
	 * Service errors are logged, not thrown.
	 */
	public static final Values getTaskData(String instanceId, String stepId,
			Integer stepIter, Values v) {

		IData output = IDataFactory.create();
		try {
			IData input = IDataFactory.create();
			IData tasksearchquery = IDataFactory.create();

			IData[] terms = new IData[3];
			terms[0] = IDataFactory.create();
			terms[1] = IDataFactory.create();
			terms[2] = IDataFactory.create();

			String processInstanceIDFieldName[] = { "processInstanceID" };
			String stepIDFieldName[] = { "stepID" };
			String stepIterationFieldName[] = { "stepIteration" };

			ValuesEmulator.put(terms[0], "Fields", processInstanceIDFieldName);
			ValuesEmulator.put(terms[0], "Operator", "=");
			ValuesEmulator.put(terms[0], "Value", instanceId);

			ValuesEmulator.put(terms[1], "Fields", stepIDFieldName);
			ValuesEmulator.put(terms[1], "Operator", "=");
			ValuesEmulator.put(terms[1], "Value", stepId);

			ValuesEmulator.put(terms[2], "Fields", stepIterationFieldName);
			ValuesEmulator.put(terms[2], "Operator", "=");
			// Term values are strings, so the iteration is converted. A null stepIter throws here
			// and is caught below.
			ValuesEmulator.put(terms[2], "Value", Integer.toString(stepIter.intValue()));
			
			ValuesEmulator.put(tasksearchquery, "Terms", terms);
			ValuesEmulator.put(input, "includeTaskData", "false");
			ValuesEmulator.put(input, "TaskSearchQuery", tasksearchquery);

			output = Service.doInvoke("pub.task.taskclient", "searchTasks", input);

			IData[] tasks = (IData[]) ValuesEmulator.get(output, "Tasks");
			if (tasks == null || tasks.length == 0 || tasks[0] == null) {
				String collaborationProcessIDFieldName[] = { "collaborationProcessID" };
				String collaborationStepIDFieldName[] = { "collaborationStepID" };
				// Only the field names of the first two terms change; the iteration term stays as
				// it was.
				ValuesEmulator.put(terms[0], "Fields",collaborationProcessIDFieldName);
				ValuesEmulator.put(terms[1], "Fields",collaborationStepIDFieldName);
				output = Service.doInvoke("pub.task.taskclient", "searchTasks",input);
			}
		} catch (Exception e) {
			Debug.logError(144, 119, e.toString());
			Debug.logDebugPlus(4, 144, 119,Debug.stackTraceToString(e));
		}

		//Start with default values.
		ValuesEmulator.put(v, TASK_ID, "123");
		ValuesEmulator.put(v, TASK_TYPE_ID, "h101");

		if (output != null) {
			IData[] tasks = (IData[]) ValuesEmulator.get(output,"Tasks");
			if (tasks != null && tasks.length > 0 && tasks[0] != null) {
				String taskID = ValuesEmulator.getString(tasks[0], "TaskID");

				IData taskinfo = (IData) ValuesEmulator.get(tasks[0],"TaskInfo");
				String taskTypeId = ValuesEmulator.getString(taskinfo, "taskTypeID");

				// The task id and type id replace the defaults only when TaskInfo is present.
				if (taskinfo != null) {
					ValuesEmulator.put(v, TASK_ID, taskID);
					ValuesEmulator.put(v, TASK_TYPE_ID, taskTypeId);
				}
			}
		}
		return v;
	}

	/**
	 * Builds the step table for an instance and its nested subprocesses. Order of work: gather the
	 * raw lists, note type 14 steps and their subprocess instances, filter duplicate steps, then
	 * for each remaining step add its row, its subprocess rows, its loop rows (except for type 3
	 * and 14) and refresh start times. Returns null when no step rows remain. Any failure is
	 * logged and rethrown as MonitorException.
	 */
	public static final com.wm.util.Table getInstanceSteps(String instanceId, String modelId, int deployVersion, Locale locale) throws MonitorException {
		initialize();
		try {
			SubprocessInfo info = getSubprocessInfo(instanceId,modelId, deployVersion, locale);
			BasicList firstTimes = info.getFirstTimes();
			BasicList firstTimesLoop = info.getFirstTimesLoop();
			BasicList loopIt = info.getLoopIt();
			BasicList bl = info.getList();
			com.wm.util.Table subProcTable = info.getSubProcTable();
			com.wm.util.Table stepInfo = null;
			com.wm.util.Table stepStatus = null;
			Map<String, List<String>> dynamicProcesses = new HashMap<String, List<String>>();

			List<String> caSteps = new LinkedList<String>();

			// This first scan only records the ids of type 14 steps; filterSteps rewinds the list
			// afterwards.
			while (bl.next()) {
				Object row[] = bl.getRow();
				String stepId = (String) row[bl.getIndex("STEPID")];
				int type = (Integer) row[bl.getIndex("TYPE")];
				if (type == 14 ){
					
					caSteps.add(stepId);
				}
			}
			// Groups subprocess instance ids under each type 14 step id, keeping each id once. A
			// row with loop iteration above 1 drops the step's entry if it has one, but a later
			// row with iteration 0 or 1 can start a new entry.
			for (Values v : subProcTable.getValues()) {

				String sbStepId = v.getString("stepId");
				int sbStepIter = v.getInt("stepIteration");
				int sbParentIIter = v.getInt("parentInstanceIteration");
				String sbParentInstId = v.getString("parentInstanceId");

				String sbInstanceId = v.getString("instanceId");
				
				int sbLoopIter = v.getInt("loopIteration");
 if(caSteps.contains(sbStepId))
 {
					if(sbLoopIter > 1 )
					{
						if(dynamicProcesses.containsKey(sbStepId))
							dynamicProcesses.remove(sbStepId);
					}
					else{
					
					
					List<String> iids = dynamicProcesses.get(sbStepId);
					if(iids ==null)
					{
						iids = new LinkedList<String>();
						iids.add(sbInstanceId);
						dynamicProcesses.put(sbStepId, iids);
					}
					else
					{
						if(!iids.contains(sbInstanceId))
						{
							iids.add(sbInstanceId);
							dynamicProcesses.put(sbStepId, iids);
						}
					}
 				}
			
			}
			
			}
			
			// Runs after the type 14 scan, so the dynamic step ids still reflect step rows that
			// filterSteps removes.
			bl = filterSteps(bl);

			if (bl == null || bl.getRowCount() == 0) {
				return null;
			}

			stepStatus = new com.wm.util.Table(STEP_COLUMNS);
			stepInfo = new com.wm.util.Table(STEP_COLUMNS);

			// Index of the last row in stepInfo. It starts at -1 so the increment after the first
			// checkDuplicateRows call gives 0. Each helper that adds a row raises it, keeping it
			// equal to stepInfo.getRowCount() - 1.
			int stepInfoRowNum = -1;

			while (bl.next()) {
				Object row[] = bl.getRow();

				Values v = new Values();

				String stepId = (String) row[bl.getIndex("STEPID")];
				
				int type = (Integer) row[bl.getIndex("TYPE")];
				// For nested subprocess steps this differs from instanceId; the subprocess and
				// loop matching use it.
				String stepInstanceId = (String) row[bl.getIndex("INSTANCEID")];

				// for each row in the container...
				getStepRow(v, row, bl, stepId, modelId, deployVersion);

				Integer stepIter = (Integer) v.get(STEP_ITERATION);
				Integer iiter = (Integer) v.get(INSTANCE_ITERATION);

				// Must come before the increment and the subprocess step, both of which rely on
				// the new row being last in stepInfo.
				checkDuplicateRows(stepId, v, stepStatus, stepInfo);

				stepInfoRowNum++;

				stepInfoRowNum = addSubProcessLoopInfo(stepId, stepInstanceId,
						iiter, stepIter, loopIt, subProcTable, stepInfo, v,
						stepInfoRowNum, dynamicProcesses);

				// For type 3 and type 14 steps, loop rows come only through addSubProcessLoopInfo.
				if (!(type == 3 || type== 14)) {
					// SYNCHRONOUS OR NORMAL
					stepInfoRowNum = addStepLoopInfo(stepInstanceId, iiter,
							stepId, stepIter, stepInfo, v, stepInfoRowNum,
							loopIt);
				}
				// Both start-time passes run over the whole table after every step, so earlier
				// rows are matched again. The loop pass runs second so loop rows keep their loop
				// start times.
				populateStartTime(stepInfo, firstTimes);
				populateLoopStartTime(stepInfo,firstTimesLoop);

			}

			return stepInfo;
		} catch (Exception e) {
			Debug.logError(4, 119, e.toString());
			Debug.logDebugPlus(4, 4, 119, Debug.stackTraceToString(e));
			throw new MonitorException(e,PkgUtil.msg(4,e.toString()));
		}
	}
	/**
	 * Both the instance id and the action code are bound as parameters.
	 */
	private static String INJECTED_STEP_QUERY = "SELECT a.STEPID FROM PRA_PROCESS_ACTION a WHERE a.INSTANCEID=? AND a.ACTION=?";
	/**
	 * Returns one IData per matching row with the step id under StepId, or an empty array when
	 * nothing matches. After an SQLException the stack trace is printed and null is returned;
	 * other exceptions propagate. The statement is closed in finally on every path.
	 */
	public IData[] getInjectedStep(String instanceId, int action) {	
		ISPreparedStatement ps = null;
			try {
			ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(),INJECTED_STEP_QUERY);
			ps.setString(1,instanceId);
			ps.setInt(2,action);
			
			ResultSet rs = ps.executeQuery();														
			Debug.logDebugPlus(0, 0, 120, "Results = "+rs);
			
			BasicList bl = new BasicList(rs);
			ArrayList<IData> list = new ArrayList<IData>();
			if (!(bl == null || bl.getRowCount() == 0))
			{
	
				
			while (bl.next()) {
				IData data = IDataFactory.create();
				IDataCursor instanceIDataCursor = data.getCursor();
					
				Object[] row = bl.getRow();
				ListInfo li = bl.getListInfo();
				
				IDataUtil.put(instanceIDataCursor, "StepId", row[li.getIndex("STEPID")]);
					
				list.add(data);
			}
			}
			return list.toArray(new IData[list.size()]);						

			} catch (SQLException e) {
					e.printStackTrace();
					return null;
				} finally {
					try {
						if (ps!=null && !ps.isClosed())
							ps.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}			
		
			
	}
	/**
	 * Looks up the instance's parent id, process key, label and path; getParentInstances uses only
	 * the first row returned.
	 */
	private static final String GET_PARENT_INSTANCE_QUERY = "SELECT P.INSTANCEID, P.PARENTINSTANCEID, P.PROCESSKEY, PD.PROCESSLABEL, PD.PROCESSPATH " +
			"FROM PRA_PROCESS_RECENT P, WMPROCESSDEFINITION PD  WHERE P.PROCESSKEY = PD.PROCESSKEY AND P.MODELVERSION = PD.MODELVERSION AND P.INSTANCEID = ?";

	/**
	 * Returns the chain from the instance up to its root, starting with the instance itself, as
	 * IData items with the five named columns. Failures are logged and give null.
	 */
	public static final IData[] getParentInstances(
			String instanceId) {
		IData[] data = null;
		try {
			String[] columns = {"instanceId", "parentInstanceId", "processKey", "processName", "processPath"};
			com.wm.util.Table list = new com.wm.util.Table(columns);
			list  =  getParentInstances(instanceId, list);
			data = list.getItems();
		} catch (Exception e) {
			Debug.logError(4, 119, e.toString());
			Debug.logDebugPlus(4, 4, 119, Debug.stackTraceToString(e));
		}
		
		return data;
	}
	
	/**
	 * Adds the instance's row to list and recurses on its parent id. Each level opens its own
	 * statement and closes it in finally only after the deeper calls return, so a chain of depth d
	 * can hold d statements open at once. A failure deep in the chain is logged and wrapped again
	 * at each level on the way up.
	 */
	public static final com.wm.util.Table getParentInstances(String instanceId, com.wm.util.Table list) throws Exception{
		ISPreparedStatement ps = null;
		try {			
			ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(),GET_PARENT_INSTANCE_QUERY);
			ps.setString(1, instanceId);
			ResultSet rs = ps.executeQuery();		
			
			Debug.logDebugPlus(0, 0, 120, "Results = "+rs);
			
			BasicList bl = new BasicList(rs);
			if (bl.getRowCount() >= 1) {
				bl.first();
				Object[] object = bl.getRow();
				// The whole result row is added, so its values map by position onto the caller's
				// columns. The SELECT order must match them.
				list.addRow(object);
				String piid = (String) object[bl.getIndex("PARENTINSTANCEID")];
				// The walk stops at a row with no parent id, or at a parent id with no row,
				// because the next level then finds nothing to add.
				if(piid != null){
					 list  =  getParentInstances(piid, list);					
				} 				
			}
		} catch (Exception e) {
			Debug.logError(4, 119, e.toString());
			Debug.logDebugPlus(4, 4, 119, Debug.stackTraceToString(e));
			throw new MonitorException(e,PkgUtil.msg(4,e.toString()));
		} finally {
			try {
				if (ps!=null && !ps.isClosed())
					ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
	/**
	 * Selects top-level instances (parent step type not 3, or null) of type 6 definitions at the
	 * highest deployment version for their key and model version, matching the text on label,
	 * description, exact instance id or custom id, and audited after the from date. Placeholders
	 * in order: label pattern, description pattern, instance id, custom-id pattern, from
	 * timestamp. Callers may append an upper time bound.
	 */
	private static final String GET_INSTANCE_MATCH_QUERY = "SELECT DISTINCT P.INSTANCEID, P.PARENTINSTANCEID, P.FIRSTSTATUS, "
			+ "P.STATUS AS LASTSTATUS, P.FIRSTTIME, P.AUDITTIMESTAMP AS LASTTIME, P.PROCESSKEY, P.MODELVERSION, PD.TYPE, "
			+ "PD.PROCESSLABEL, PD.DEPLOYMENTVERSION, P.CUSTOMID, PD.PROCESSPATH "
			+ " FROM PRA_PROCESS_RECENT P INNER JOIN WMPROCESSDEFINITION PD ON PD.PROCESSKEY=P.PROCESSKEY"
			+ " AND  PD.MODELVERSION = P.MODELVERSION "
			+ " WHERE (P.PARENTSTEPTYPE <> 3 OR P.PARENTSTEPTYPE IS NULL) AND PD.DEPLOYMENTVERSION = (SELECT MAX(PD2.DEPLOYMENTVERSION) FROM WMPROCESSDEFINITION PD2 WHERE "
			+ " PD2.PROCESSKEY=P.PROCESSKEY AND PD2.MODELVERSION=P.MODELVERSION) AND PD.TYPE=6 "
			+ " AND (UPPER(PD.PROCESSLABEL) LIKE ? or UPPER(PD.DESCRIPTION) LIKE ? or (P.INSTANCEID = ? "
			+ "or UPPER(P.CUSTOMID) LIKE ?) AND (PD.PROCESSKEY=P.PROCESSKEY AND PD.MODELVERSION=P.MODELVERSION)) AND "
			+ " P.AUDITTIMESTAMP > ? ";

	private static final String GET_INSTANCE_MATCH_CUSTOMDATA_QUERY = " SELECT DISTINCT P.INSTANCEID, P.PARENTINSTANCEID, P.FIRSTSTATUS, "
			+ "P.STATUS AS LASTSTATUS, P.FIRSTTIME, P.AUDITTIMESTAMP AS LASTTIME, P.PROCESSKEY, P.MODELVERSION, PD.TYPE, "
			+ "PD.PROCESSLABEL, PD.DEPLOYMENTVERSION, P.CUSTOMID, PD.PROCESSPATH  "
			+ "FROM PRA_PROCESS_RECENT P INNER JOIN PRA_STEP_LOGGED_FIELD PL ON P.INSTANCEID=PL.INSTANCEID INNER JOIN "
			+ " WMPROCESSDEFINITION PD ON PD.PROCESSKEY=P.PROCESSKEY and PD.MODELVERSION=P.MODELVERSION "
			+ " WHERE (P.PARENTSTEPTYPE <> 3 OR P.PARENTSTEPTYPE IS NULL) AND PD.DEPLOYMENTVERSION = (SELECT MAX(PD2.DEPLOYMENTVERSION) FROM WMPROCESSDEFINITION PD2 WHERE "
			+ " PD2.PROCESSKEY=P.PROCESSKEY AND PD2.MODELVERSION=P.MODELVERSION) AND PD.TYPE=6 "
			+ " AND (UPPER(PL.STRINGVALUE) LIKE ? or PL.NUMBERVALUE = ?) AND P.AUDITTIMESTAMP > ?";

	/**
	 * Same selection as the text-match query without the text test; its only placeholder is the
	 * from timestamp.
	 */
	private static final String GET_INSTANCE_QUERY = "SELECT DISTINCT P.INSTANCEID, P.PARENTINSTANCEID, P.FIRSTSTATUS, "
			+ "P.STATUS AS LASTSTATUS, P.FIRSTTIME, P.AUDITTIMESTAMP AS LASTTIME, P.PROCESSKEY, P.MODELVERSION, PD.TYPE, "
			+ "PD.PROCESSLABEL, PD.DEPLOYMENTVERSION, P.CUSTOMID, PD.PROCESSPATH  "
			+ " FROM PRA_PROCESS_RECENT P INNER JOIN WMPROCESSDEFINITION PD ON PD.PROCESSKEY=P.PROCESSKEY AND "
			+ " PD.MODELVERSION = P.MODELVERSION  "
			+ " WHERE (P.PARENTSTEPTYPE <> 3 OR P.PARENTSTEPTYPE IS NULL) AND   PD.DEPLOYMENTVERSION = (SELECT MAX(PD2.DEPLOYMENTVERSION) FROM WMPROCESSDEFINITION PD2 WHERE "
			+ " PD2.PROCESSKEY=P.PROCESSKEY AND PD2.MODELVERSION=P.MODELVERSION) AND PD.TYPE=6 AND "
			+ " P.AUDITTIMESTAMP > ? ";

	/**
	 * Finds top-level instances, optionally matching a text, filtered by last status, process
	 * keys, model versions and a time window. It returns per-model status counts (only when page
	 * -1 is requested) and one page of instances. The base query is wrapped as P2 so the filters
	 * can use its column aliases. Values are bound in the order their placeholders appear: text
	 * terms, from, optional to, status, keys, versions.
	 */
	public ModelInstancesContainer getInstanceTextSearch(IData pipeline)
			throws MonitorException {
		PreparedStatement ps = null;

		boolean statusAdded = false;
		boolean keyAdded = false;
		boolean versionAdded = false;


		List<String> instanceIds = new LinkedList<String>();
		ModelInstancesContainer mic = new ModelInstancesContainer();

		try {

			// MATCH STRING
			String match = ValuesEmulator.getString(pipeline, "matchString");

			// FILTER
			String[] processKey = ValuesEmulator.getStringArray(pipeline,
					"processKey");
			String[] modelVersion = ValuesEmulator.getStringArray(pipeline,
					"modelVersion");
			int[] statusArray = (int[]) ValuesEmulator.get(pipeline, STATUS);
			
			// Only the first status in the array is used. Both -1 (none given) and 0 mean no
			// status filter, because the test below is status > 0.
			int status = -1;
			if (statusArray != null && statusArray.length > 0) {
				status = statusArray[0];
			}

			// Both dates must be present. They are unboxed below, and a missing one ends in a
			// MonitorException.
			Long fromDate = (Long) ValuesEmulator.get(pipeline, "fromDate");
			Long toDate = (Long) ValuesEmulator.get(pipeline, "toDate");

			// PAGING
			int maxRows = ValuesEmulator.getInt(pipeline, "maxRows");
			// set a default for page number of -1 to trigger basic list paging
			// for initial instance tab data or minor sort operations
			int pageNumber = ValuesEmulator.getInt(pipeline, "pageNumber");
			int pageSize = ValuesEmulator.getInt(pipeline, "pageSize");


			Debug.logDebugPlus(0, 0, 119,
					"query: " + GET_INSTANCE_MATCH_QUERY);

			Debug.logDebugPlus(0, 0, 119,
					"params: " + match + " " + fromDate + " " + toDate);

			Debug.logDebugPlus(0, 0, 119,
					"********************** new text line");

			int paramCount = 1;

			// Outer wrapper. When filters exist, queryEnd closes it with ") P2 WHERE ...";
			// otherwise the close is written together with the ORDER BY.
			String queryHeader = "SELECT P2.* FROM (";
			String queryEnd = "";

			if (match != null && !match.equals("")) {
				// STRING MATCH

				String query = GET_INSTANCE_MATCH_QUERY;

				// toDate is 0 when fetching up to the current date
				if (toDate > 0)
					query = query + " AND P.AUDITTIMESTAMP < ? ";

				// FILTER CRITERIA
				List<String> crits = new LinkedList<String>();

				// Criteria are joined with AND after " ) P2 WHERE ". For example, a status filter
				// and a key list give the status test, then AND, then the PROCESSKEY IN list.
				if ((status > 0)
						|| (processKey != null && processKey.length > 0)
						|| (modelVersion != null && modelVersion.length > 0)) {
					queryEnd = " ) P2 WHERE ";
					if (status > 0) {
						crits.add(" P2.LASTSTATUS = ? ");
						statusAdded = true;
					}

					if (processKey != null && processKey.length > 0) {

						// Keys are bound one by one further down, so the placeholder count in this
						// list must equal processKey.length. The same rule applies to the
						// versions.
						InList il = MonitorUtil.createInListAsParams(processKey);
						if (!il.isEmpty()) {
							crits.add(" P2.PROCESSKEY IN " + il);
							keyAdded = true;
						}
					}

					if (modelVersion != null && modelVersion.length > 0) {

						InList il = MonitorUtil.createInListAsParams(modelVersion);
						if (!il.isEmpty()) {
							crits.add(" P2.MODELVERSION IN " + il);
							versionAdded = true;
						}
					}

					int i = 0;
					for (String s : crits) {

						if (i > 0 && i < crits.size())
							queryEnd += " AND ";

						queryEnd += s;

						i++;
					}
				}

				Debug.logDebugPlus(0, 0, 119,
						"no match: queryEnd: " + queryEnd);

				// Page -1 fetches all matches up to maxRows, counts them per model, sorts by
				// LASTTIME and pages in memory starting at page 0. Any other page number pages in
				// SQL through getPagedQuery and leaves mic without counts.
				if (pageNumber == -1) {
					// STRING MATCH, NO PAGE REQUEST --

					if (statusAdded || keyAdded || versionAdded) {
						query = queryHeader + query + queryEnd
								+ " ORDER BY P2.PROCESSKEY, P2.DEPLOYMENTVERSION ";
					} else {
						query = queryHeader
								+ query
								+ " ) P2 ORDER BY P2.PROCESSKEY, P2.DEPLOYMENTVERSION ";
					}

					Debug.logDebugPlus(0, 0,
							119, " string match pageNumber -1 query: "
									+ query);
					ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(),query);

					// Binding follows the placeholder order of the match query. The LIKE terms use
					// the trimmed, upper-cased text inside % wildcards, while the instance id is
					// compared exactly, so " ab " gives "%AB%" and "ab".
					ps.setString(paramCount++, "%" + match.trim().toUpperCase()
							+ "%");
					ps.setString(paramCount++, "%" + match.trim().toUpperCase()
							+ "%");
					ps.setString(paramCount++, match.trim());
					ps.setString(paramCount++, "%" + match.trim().toUpperCase()
							+ "%");
					// Timestamps are built from epoch milliseconds.
					ps.setTimestamp(paramCount++, new Timestamp(fromDate));
					if (toDate > 0)
						ps.setTimestamp(paramCount++, new Timestamp(toDate));

					if (statusAdded)
						ps.setInt(paramCount++, status);

					if (keyAdded) {
						if (processKey != null && processKey.length > 0) {
							for (int j = 0; j < processKey.length; j++) {
								ps.setString(paramCount++, processKey[j]);
							}
						}
					}

					if (versionAdded) {
						if (modelVersion != null && modelVersion.length > 0) {
							for (int j = 0; j < modelVersion.length; j++) {
								ps.setString(paramCount++, modelVersion[j]);
							}
						}
					}

					// With maxRows 0, JDBC applies no row limit.
					ps.setMaxRows(maxRows);
					ResultSet rs = ps.executeQuery();

					Debug.logDebugPlus(4, 0,
							120, "Results = " + rs);

					BasicList bl = new BasicList(rs);
					// Counts are taken over the rows in query order, before the LASTTIME sort
					// below reorders them.
					mic = aggregateAndCountInstances(bl);

					bl.first();

					if (pageNumber == -1)
						pageNumber = 0;
					else if (pageNumber > 0)
						pageNumber--;

					Debug.logDebugPlus(4, 0,
							120, "BasicList = " + bl);

					bl.sort(bl.getListInfo().getIndex("LASTTIME"), false, true);
					bl.setPageSize(pageSize);
					bl.setPage(pageNumber);

					bl.beforeFirstInPage();
					ArrayList<IData> list = new ArrayList<IData>();

					// The page is read twice. The first pass collects ids so getActions can fetch
					// all action counts in one query; the second builds the output using those
					// counts. setPage and beforeFirstInPage rewind the page in between.
					instanceIds.clear();
					int colIndex = bl.getIndex("INSTANCEID");
					while (bl.nextInPage()) {
						Object[] row = bl.getRow();

						instanceIds.add((String) row[colIndex]);
					}
					Map<String, Integer> actions = getActions(instanceIds);

					bl.setPage(pageNumber);
					bl.beforeFirstInPage();

					while (bl.nextInPage()) {
						Object[] row = bl.getRow();

						list.add(rowToIData(row, bl.getListInfo(), actions));
					}

					IData[] instances = list.toArray(new IData[list.size()]);
					mic.setInstances(instances);
				} else {
					// STRING MATCH, PAGE REQUEST --
					query = getPagedQuery(query, pageNumber, pageSize);
					Debug.logDebugPlus(0, 0,
							119,
							"string match after paging wrap: " + query);

					if (statusAdded || keyAdded || versionAdded) {
						query = queryHeader + query + queryEnd
								+ " ORDER BY P2.PROCESSKEY, P2.DEPLOYMENTVERSION ";
					} else {
						query = queryHeader
								+ query
								+ " ) P2 ORDER BY P2.PROCESSKEY, P2.DEPLOYMENTVERSION ";
					}

					Debug.logDebugPlus(
							0,
							0,
							119,
							" string match after adding status or key: "
									+ query);
					ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(),
							query);

					ps.setString(paramCount++, "%" + match.trim().toUpperCase()
							+ "%");
					ps.setString(paramCount++, "%" + match.trim().toUpperCase()
							+ "%");
					ps.setString(paramCount++, match.trim());
					ps.setString(paramCount++, "%" + match.trim().toUpperCase()
							+ "%");
					ps.setTimestamp(paramCount++, new Timestamp(fromDate));

					if (toDate > 0)
						ps.setTimestamp(paramCount++, new Timestamp(toDate));

					if (statusAdded)
						ps.setInt(paramCount++, status);

					if (keyAdded) {
						if (processKey != null && processKey.length > 0) {
							for (int j = 0; j < processKey.length; j++) {
								ps.setString(paramCount++, processKey[j]);
							}
						}
					}

					if (versionAdded) {
						if (modelVersion != null && modelVersion.length > 0) {
							for (int j = 0; j < modelVersion.length; j++) {
								ps.setString(paramCount++, modelVersion[j]);
							}
						}
					}

					ps.setMaxRows(maxRows);
					ResultSet rs = ps.executeQuery();

					Debug.logDebugPlus(4, 0,
							120, "Results = " + rs);

					BasicList bl = new BasicList(rs);

					Debug.logDebugPlus(4, 0,
							120, "BasicList = " + bl);

					ArrayList<IData> list = new ArrayList<IData>();

					instanceIds.clear();
					int colIndex = bl.getIndex("INSTANCEID");
					while (bl.nextInPage()) {
						Object[] row = bl.getRow();

						String id = (String) row[colIndex];

						instanceIds.add(id);
					}
					Map<String, Integer> actions = getActions(instanceIds);

					bl.setPage(pageNumber);
					bl.beforeFirstInPage();

					while (bl.nextInPage()) {
						Object[] row = bl.getRow();

						list.add(rowToIData(row, bl.getListInfo(), actions));
					}

					IData[] instances = list.toArray(new IData[list.size()]);
					mic.setInstances(instances);
				}

			} else {
				// NO STRING MATCHING
				
				String query = GET_INSTANCE_QUERY;
				// toDate is 0 when fetching up to the current date
				if (toDate > 0)
					query = query + " AND P.AUDITTIMESTAMP < ? ";


				List<String> crits = new LinkedList<String>();
				// FILTER CRITERIA

				if ((status > 0)
						|| (processKey != null && processKey.length > 0)
						|| (modelVersion != null && modelVersion.length > 0)) {
					queryEnd = " ) P2 WHERE ";
					if (status > 0) {
						crits.add(" P2.LASTSTATUS = ? ");
						statusAdded = true;
					}

					if (processKey != null && processKey.length > 0) {

						InList il = MonitorUtil.createInListAsParams(processKey);
						if (!il.isEmpty()) {
							crits.add(" P2.PROCESSKEY IN " + il);
							keyAdded = true;
						}
					}

					if (modelVersion != null && modelVersion.length > 0) {

						InList il = MonitorUtil.createInListAsParams(modelVersion);
						if (!il.isEmpty()) {
							crits.add(" P2.MODELVERSION IN " + il);
							versionAdded = true;
						}
					}

					int i = 0;
					for (String s : crits) {

						if (i > 0 && i < crits.size())
							queryEnd += " AND ";

						queryEnd += s;

						i++;
					}
				}

				Debug.logDebugPlus(0, 0, 119,
						" no string match queryEnd: " + queryEnd);

				if (pageNumber == -1) {
					if (statusAdded || keyAdded || versionAdded) {
						query = queryHeader + query + queryEnd
								+ " ORDER BY P2.PROCESSKEY, P2.DEPLOYMENTVERSION ";
					} else {
						query = queryHeader
								+ query
								+ " ) P2 ORDER BY P2.PROCESSKEY, P2.DEPLOYMENTVERSION ";
					}

					Debug.logDebugPlus(0, 0,
							119, " no pageNumber query: " + query);
					ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(),
							query);

					// No text parameters precede it here, so the from timestamp is parameter 1.
					ps.setTimestamp(paramCount++, new Timestamp(fromDate));

					if (toDate > 0)
						ps.setTimestamp(paramCount++, new Timestamp(toDate));

					if (statusAdded)
						ps.setInt(paramCount++, status);

					if (keyAdded) {
						if (processKey != null && processKey.length > 0) {
							for (int j = 0; j < processKey.length; j++) {
								ps.setString(paramCount++, processKey[j]);
							}
						}
					}

					if (versionAdded) {
						if (modelVersion != null && modelVersion.length > 0) {
							for (int j = 0; j < modelVersion.length; j++) {
								ps.setString(paramCount++, modelVersion[j]);
							}
						}
					}

					ps.setMaxRows(maxRows);
					ResultSet rs = ps.executeQuery();

					Debug.logDebugPlus(4, 0,
							120, "Results = " + rs);

					BasicList bl = new BasicList(rs);
					mic = aggregateAndCountInstances(bl);

					bl.first();

					if (pageNumber == -1)
						pageNumber = 0;
					else if (pageNumber > 0)
						pageNumber--;

					Debug.logDebugPlus(4, 0,
							120, "BasicList = " + bl);

					bl.sort(bl.getListInfo().getIndex("LASTTIME"), false, true);
					bl.setPageSize(pageSize);
					bl.setPage(pageNumber);

					bl.beforeFirstInPage();
					ArrayList<IData> list = new ArrayList<IData>();

					instanceIds.clear();
					int colIndex = bl.getIndex("INSTANCEID");
					while (bl.nextInPage()) {
						Object[] row = bl.getRow();

						String id = (String) row[colIndex];

						instanceIds.add(id);
					}
					Map<String, Integer> actions = getActions(instanceIds);

					bl.setPage(pageNumber);
					bl.beforeFirstInPage();

					while (bl.nextInPage()) {
						Object[] row = bl.getRow();

						list.add(rowToIData(row, bl.getListInfo(), actions));
					}

					IData[] instances = list.toArray(new IData[list.size()]);
					mic.setInstances(instances);
				} else {
					query = getPagedQuery(query, pageNumber, pageSize);
					Debug.logDebugPlus(0, 0,
							119, " string no match paged query: " + query);

					if (statusAdded || keyAdded || versionAdded) {
						query = queryHeader + query + queryEnd
								+ " ORDER BY P2.PROCESSKEY, P2.DEPLOYMENTVERSION ";
					} else {
						query = queryHeader
								+ query
								+ " ) P2 ORDER BY P2.PROCESSKEY, P2.DEPLOYMENTVERSION ";
					}
				
					
					Debug.logDebugPlus(
							0,
							0,
							119,
							" string no match query after key or status added : "
									+ query);
					ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(),
							query);

					ps.setTimestamp(paramCount++, new Timestamp(fromDate));

					if (toDate > 0)
						ps.setTimestamp(paramCount++, new Timestamp(toDate));

					if (statusAdded)
						ps.setInt(paramCount++, status);

					if (keyAdded) {
						if (processKey != null && processKey.length > 0) {
							for (int j = 0; j < processKey.length; j++) {
								ps.setString(paramCount++, processKey[j]);
							}
						}
					}

					if (versionAdded) {
						if (modelVersion != null && modelVersion.length > 0) {
							for (int j = 0; j < modelVersion.length; j++) {
								ps.setString(paramCount++, modelVersion[j]);
							}
						}
					}

					ps.setMaxRows(maxRows);
					ResultSet rs = ps.executeQuery();

					Debug.logDebugPlus(4, 0,
							120, "Results = " + rs);

					BasicList bl = new BasicList(rs);

					Debug.logDebugPlus(4, 0,
							120, "BasicList = " + bl);

					ArrayList<IData> list = new ArrayList<IData>();

					instanceIds.clear();
					int colIndex = bl.getIndex("INSTANCEID");
					while (bl.nextInPage()) {
						Object[] row = bl.getRow();

						String id = (String) row[colIndex];

						instanceIds.add(id);
					}
					Map<String, Integer> actions = getActions(instanceIds);

					bl.setPage(pageNumber);
					bl.beforeFirstInPage();

					while (bl.nextInPage()) {
						Object[] row = bl.getRow();

						list.add(rowToIData(row, bl.getListInfo(), actions));
					}

					IData[] instances = list.toArray(new IData[list.size()]);
					mic.setInstances(instances);
				}
			}

		} catch (Exception e) {
			Debug.logError(910, 119, e.toString());
			Debug.logDebugPlus(4, 910, 119,
					Debug.stackTraceToString(e));
			throw new MonitorException(e, PkgUtil.msg(910,
					e.toString()));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				Debug.logDebugPlus(4, 0, 119,
						e.getLocalizedMessage());
			}
		}
		return mic;
	}

	static Table tblVersion = new Table("WMPROCESSDEFINITION");
	static Query queryVersion = null;
	static Query queryResubmit = null;

	/**
	 * Shared across calls and threads, grown under its own lock and never shrunk. Entry 0 is
	 * ProcessAccess.TBL_PROCDATA and later entries are extra PRA_STEP_LOGGED_FIELD table objects,
	 * so each AND-joined custom field joins its own Table object.
	 */
	private static List<Table> customDataTables = Collections.synchronizedList(new LinkedList<Table>());

	/**
	 * Searches top-level instances by status list, process keys, model versions, a first-time or
	 * last-time window (from explicit dates or a named range) and custom logged-field conditions.
	 * The logged-field table is joined once per field with isAnd, or once overall without it, and
	 * without isAnd the custom criteria form an OR group. Placeholders are bound in WHERE order:
	 * statuses, keys, versions, from, to, then customFields in list order.
	 */
	public ModelInstancesContainer getInstanceParameterSearch(IData pipeline) throws MonitorException {
		PreparedStatement ps = null;
		ModelInstancesContainer mic = new ModelInstancesContainer();
		List<String> instanceIds = new LinkedList<String>();

		try {

			// MODEL KEY or ID
			String[] modelId = ValuesEmulator.getStringArray(pipeline,"processKey");

			String[] modelVersion = ValuesEmulator.getStringArray(pipeline,"modelVersion");

			// STATUS
			int[] status = (int[]) ValuesEmulator.get(pipeline, STATUS);

			// FROM AND TO DATES
			Long fromDate = (Long) ValuesEmulator.get(pipeline, "fromDate");
			Long toDate = (Long) ValuesEmulator.get(pipeline, "toDate");

			// CUSTOM DATES AND RANGE
			String range = ValuesEmulator.getString(pipeline, "range");

			// True filters on the last audit time, false on the first time.
			boolean filterOnLast = ValuesEmulator.getBoolean(pipeline,"filterBy");

			// CUSTOM DATA TABLE
			com.wm.util.Table customData = (com.wm.util.Table) ValuesEmulator.get(pipeline,"customData");

			boolean isAnd = ValuesEmulator.getBoolean(pipeline, "isAnd");

			// PAGING
			int maxRows = ValuesEmulator.getInt(pipeline, "maxRows");
			// set a default for page number == -1 to trigger basic list paging
			// for initial instance tab data or minor sort operations
			int pageNumber = ValuesEmulator.getInt(pipeline, "pageNumber");
			int pageSize = ValuesEmulator.getInt(pipeline, "pageSize");


			List<ParameterInfo> customFields = new LinkedList<ParameterInfo>();

		
			String queryString = "SELECT P.PARENTINSTANCEID, P.PARENTSTEPTYPE, P.INSTANCEID, P.CUSTOMID, P.PROCESSKEY, "
					+ " PD.TYPE, PD.PROCESSLABEL, PD.DESCRIPTION, PD.MODELVERSION, PD.PROCESSPATH, "
					+ "P.FIRSTSTATUS, P.FIRSTTIME, P.STATUS AS LASTSTATUS,  "
					+ "P.AUDITTIMESTAMP AS LASTTIME, PD.TRACKINGENABLED, PD.DEPLOYMENTVERSION ";
			String fromString = "FROM PRA_PROCESS_RECENT P INNER JOIN  WMPROCESSDEFINITION PD "
					+ "ON PD.PROCESSKEY=P.PROCESSKEY and PD.MODELVERSION=P.MODELVERSION  ";

			List<String> whereSet = new LinkedList<String>();
			// This base condition always comes first in whereSet and is never part of the custom
			// OR group.
			String wheres = " (P.PARENTSTEPTYPE <> 3 OR P.PARENTSTEPTYPE IS NULL) AND PD.DEPLOYMENTVERSION = (SELECT MAX(PD2.DEPLOYMENTVERSION) "
					+ "FROM WMPROCESSDEFINITION PD2 WHERE  PD2.PROCESSKEY=P.PROCESSKEY AND "
					+ "PD2.MODELVERSION=P.MODELVERSION) AND PD.TYPE=6 ";

			whereSet.add(wheres);
			String whereClause = "";

			// status
			if (status != null && status.length > 0) {
				InList il = MonitorUtil.createInListAsParams(status);
				if (!il.isEmpty()) {
					wheres = " P.STATUS IN " + il;
					whereSet.add(wheres);
				}
			}

			// modelId
			if (modelId != null && modelId.length > 0) {
				InList il = MonitorUtil.createInListAsParams(modelId);
				if (!il.isEmpty()) {
					wheres =  " P.PROCESSKEY IN " + il;
					whereSet.add(wheres);
				}
			}

			// modelVersion
			if (modelVersion != null && modelVersion.length > 0) {
				InList il = MonitorUtil.createInListAsParams(modelVersion);
				if (!il.isEmpty()) {
					wheres = " P.MODELVERSION IN " + il;
					whereSet.add(wheres);
				}
			}

			// date range
			// convert range (enum) to value for to and from date
			if (range != null && range.length() != 0) {
				// A named range replaces any dates given in the pipeline.
				Range rangedt = MonitorUtil.createDateRangeString(range);
				fromDate = (Long) rangedt.getBegin().getValue();
				toDate = (Long) rangedt.getEnd().getValue();
			}

			// A date of 0 or less adds no condition, and the same test skips its parameter during
			// binding. Both dates must be non-null, because they are unboxed here.
			if (!filterOnLast) {

				// filter on first
				if (fromDate > 0) {
					wheres =  " P.FIRSTTIME >  ? ";
					whereSet.add(wheres);
				}
				if (toDate > 0) {
					wheres =  " P.FIRSTTIME < ? ";
					whereSet.add(wheres);
				}
			} else {
				// filter on last

				if (fromDate > 0) {
					wheres = " P.AUDITTIMESTAMP > ? ";
					whereSet.add(wheres);
				}
				if (toDate > 0) {
					wheres = " P.AUDITTIMESTAMP < ? ";
					whereSet.add(wheres);
				}
			}

			// customData
			int customStart = whereSet.size();
			String customJoinString = "";
			if (customData != null && customData.getRowCount() > 0) {
				int j = 0;

				// Grows the shared list to at least one table per custom row. Example: 3 rows and
				// an empty list add TBL_PROCDATA and then two new tables, giving three.
				synchronized (customDataTables) {
					if (customDataTables.size() == 0)
						customDataTables.add(ProcessAccess.TBL_PROCDATA);

					if (customDataTables.size() < customData.getRowCount()) {
						int n = customData.getRowCount() - customDataTables.size();

						for (int m = 0; m < n; m++) {
							Table custTable = new Table(
									"PRA_STEP_LOGGED_FIELD");
							customDataTables.add(custTable);
						}
					}
				}

				Table custDataTable = null;

				for (int i = 0; i < customData.getRowCount(); i++) {

					Values row = customData.getRow(i);

					String fieldAlias = (String) row
							.getValue("fieldAlias");
					String fieldType = (String) row
							.getValue("fieldType");
					String operator = (String) row.getValue("fieldOp");
					String value = (String) row.getValue("fieldValue");

					// j always equals i, so row 0 uses table 0 and, with isAnd, row i uses table
					// i. Without isAnd every row keeps table 0, so all fields are tested against
					// the single LEFT JOINed table.
					if (j > 0 && isAnd) {

						custDataTable = customDataTables.get(i);
					}
					if (j == 0) {

						custDataTable = customDataTables.get(0);
					}

					Column colFldName = new Column(custDataTable,"FIELDALIAS");

					Column colInstanceId = new Column(
							custDataTable, "INSTANCEID");

					// Without isAnd one LEFT JOIN is added, for the first row only. With isAnd
					// each row adds an INNER JOIN, so an instance needs a matching logged-field
					// row for every field.
					if (!isAnd && j == 0)
						customJoinString = " LEFT JOIN " + custDataTable
								+ " ON " + custDataTable.getAlias()
								+ ".INSTANCEID=P.INSTANCEID ";
					else if (isAnd)
						customJoinString += " INNER JOIN " + custDataTable
								+ " ON " + custDataTable.getAlias()
								+ ".INSTANCEID=P.INSTANCEID ";

					j++;

					// Each field's criteria start with this FIELDALIAS test, bound to the alias.
					// The WHERE builder finds where one field begins by looking for FIELDALIAS in
					// the criterion text.
					wheres =  new Criterion(colFldName, "=", new PSParameter())
							.toString();
					whereSet.add(wheres);
					customFields.add(new ParameterInfo(0, fieldAlias, "string"));

					Column colFldType = null;

					// Missing value, type or operator become empty strings so the comparisons
					// below cannot fail. An unknown or empty type adds only the alias test.
					if (value == null)
						value = "";
					if (fieldType == null)
						fieldType = "";
					if (operator == null)
						operator = "";

					value = value.trim();

					if (fieldType.equalsIgnoreCase("String")) {
						colFldType = new Column(custDataTable,"STRINGVALUE");

						// Contains and NotContains are matched without regard to case and "="
						// exactly; values are compared upper-cased on both sides. Any other
						// operator adds no value test.
						if (operator.equalsIgnoreCase("Contains")) {
							wheres = new Criterion(new Function("UPPER", colFldType),"LIKE",new PSParameter()).toString();
							whereSet.add(wheres);
							customFields.add(new ParameterInfo(0, "%"+ value.toUpperCase() + "%", "string"));
						}
						if (operator.equals("=")) {
							wheres = new Criterion(new Function("UPPER", colFldType),"=",new PSParameter()).toString();
							whereSet.add(wheres);
							customFields.add(new ParameterInfo(0, value.toUpperCase(),"string"));
						}
						if (operator.equalsIgnoreCase("NotContains")) {
							wheres = new Criterion(new Function("UPPER", colFldType),	"NOT LIKE", new PSParameter()).toString();
							
							whereSet.add(wheres);
							customFields.add(new ParameterInfo(0, "%"+value.toUpperCase()+"%","string"));
						}

					} else if (fieldType.equalsIgnoreCase("Date")) {
						colFldType = new Column(custDataTable,	"DATEVALUE");
						// values containing a space are not filtered on
						if (value.indexOf(' ') == -1) {

							// Date values are built into the SQL through Range and DateTime rather
							// than bound, so no ParameterInfo is added. "=" and "!=" test the
							// range built from the value; other operators pass
							// checkComparisonOperator first.
							if (operator.equals("=")) {
								wheres = new Criterion(colFldType, "BETWEEN", new Range(value)).toString();
								whereSet.add(wheres);
							

							} else if (operator.equals("!=")) {
								wheres = new Criterion(colFldType, "NOT BETWEEN", new Range(value)).toString();
								whereSet.add(wheres);
							} else {
								checkComparisonOperator(operator);
								wheres = new Criterion(	colFldType, operator, new DateTime(value)).toString();
								whereSet.add(wheres);
								
							}
						}
					} else if (fieldType.equalsIgnoreCase("Number")) {
						// Numbers are bound as doubles. A non-numeric value throws
						// NumberFormatException, which is reported as a MonitorException.
						colFldType = new Column(custDataTable,	"NUMBERVALUE");

						checkComparisonOperator(operator);
						wheres = new Criterion(colFldType, operator,
								new PSParameter()).toString();
						whereSet.add(wheres);
						customFields.add(new ParameterInfo(0, Double.valueOf(value),	"number"));
					}
				}
			}

			fromString += customJoinString;

			
			// Joins whereSet with AND up to the custom part. With isAnd, everything is ANDed.
			// Without it, the custom part is wrapped in parentheses, criteria of one field are
			// ANDed, and OR separates one field's last criterion from the next field's alias test.
			// Example with string fields A and B: AND (aliasA AND valueA OR aliasB AND valueB).
			// SQL precedence groups each field's pair. If there are no custom criteria, no
			// parenthesis is opened or closed.
			StringBuffer whereString = new StringBuffer();
			String delim = " WHERE ";

			for (int i = 0; i < whereSet.size(); i++) {
				
				whereString.append(delim).append(whereSet.get(i));
				
				// without isAnd, the criteria of any one custom data field may match
				if(isAnd || i + 1 < customStart)
					delim = " AND ";
				else if(i + 1 == customStart)
					delim = " AND (";
				else if(i + 1 < whereSet.size() && !whereSet.get(i + 1).contains("FIELDALIAS"))
					delim = " AND ";
				else
					delim = " OR ";
			}
			if(!isAnd && whereSet.size() > customStart)
				whereString.append(")");
			
			// Final SQL: the select list, FROM with any custom joins, then the WHERE text.
			String query = queryString + " " +fromString + " "+ whereString;

			int paramCount = 1;
String _sGetWSInstanceList = query;
			
			
			boolean doCounts = false;

			// Page -1 counts per model over all rows and pages in memory from page 0. Any other
			// page is paged in SQL and returns no counts.
			if (pageNumber == -1) {
				doCounts = true;
				pageNumber = 0;
			}

			if (doCounts) {
				Debug.logDebugPlus(0, 0, 119, "query is: " + query);
				// DISTINCT removes rows repeated by the logged-field joins. The ORDER BY keeps
				// rows of one process key and model version together, so
				// aggregateAndCountInstances emits one container per model.
				_sGetWSInstanceList = "SELECT DISTINCT * FROM ( " + _sGetWSInstanceList + " ) P2 ORDER BY P2.PROCESSKEY, P2.MODELVERSION";
				ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(),_sGetWSInstanceList);
				ps.clearParameters();

				if (status != null && status.length > 0) {
					for (int j = 0; j < status.length; j++) {
						ps.setInt(paramCount++, status[j]);
					}
				}
				if (modelId != null && modelId.length > 0) {
					for (int j = 0; j < modelId.length; j++) {
						ps.setString(paramCount++, modelId[j]);
					}
				}

				if (modelVersion != null && modelVersion.length > 0) {
					for (int j = 0; j < modelVersion.length; j++) {
						ps.setString(paramCount++, modelVersion[j]);
					}
				}

				if (fromDate > 0)
					ps.setTimestamp(paramCount++, new Timestamp(fromDate));

				if (toDate > 0)
					ps.setTimestamp(paramCount++, new Timestamp(toDate));

				for (ParameterInfo p : customFields) {
					String s = p.getType();

					if (s.equalsIgnoreCase("string"))
						ps.setString(paramCount++, (String) p.getValue());
					else if (s.equalsIgnoreCase("number"))
						ps.setDouble(paramCount++, (Double) p.getValue());
				}

				ResultSet rs = ps.executeQuery();

				Debug.logDebugPlus(4, 0, 120, "Results = " + rs);

				BasicList bl = new BasicList(rs);
				mic = aggregateAndCountInstances(bl);

				bl.first();

				Debug.logDebugPlus(4, 0, 120, "BasicList = " + bl);

				bl.sort(bl.getListInfo().getIndex("LASTTIME"), false, true);
				bl.setPageSize(pageSize);
				bl.setPage(pageNumber);

				bl.beforeFirstInPage();

				ArrayList<IData> list = new ArrayList<IData>();

				instanceIds.clear();
				int colIndex = bl.getIndex("INSTANCEID");
				while (bl.nextInPage()) {
					Object[] row = bl.getRow();

					String id = (String) row[colIndex];

					instanceIds.add(id);
				}
				Map<String, Integer> actions = getActions(instanceIds);

				bl.setPage(pageNumber);
				bl.beforeFirstInPage();

				while (bl.nextInPage()) {
					Object[] row = bl.getRow();

					list.add(rowToIData(row, bl.getListInfo(), actions));
				}

				IData[] instances = list.toArray(new IData[list.size()]);
				mic.setInstances(instances);
			} else {

				Debug.logDebugPlus(0, 0, 119, "query is: " + query);

				query = getPagedQuery(query, pageNumber, pageSize);
				_sGetWSInstanceList = "SELECT DISTINCT * FROM ( " + query + " ) P2 ORDER BY P2.PROCESSKEY, P2.MODELVERSION";
					ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(),_sGetWSInstanceList);
				ps.clearParameters();

				if (status != null && status.length > 0) {
					for (int j = 0; j < status.length; j++) {
						ps.setInt(paramCount++, status[j]);
					}
				}
				if (modelId != null && modelId.length > 0) {
					for (int j = 0; j < modelId.length; j++) {
						ps.setString(paramCount++, modelId[j]);
					}
				}

				if (modelVersion != null && modelVersion.length > 0) {
					for (int j = 0; j < modelVersion.length; j++) {
						ps.setString(paramCount++, modelVersion[j]);
					}
				}
				if (fromDate > 0)
					ps.setTimestamp(paramCount++, new Timestamp(fromDate));

				if (toDate > 0)
					ps.setTimestamp(paramCount++, new Timestamp(toDate));

				for (ParameterInfo p : customFields) {
					String s = p.getType();

					if (s.equalsIgnoreCase("string"))
						ps.setString(paramCount++, (String) p.getValue());
					else if (s.equalsIgnoreCase("number"))
						ps.setDouble(paramCount++, (Double) p.getValue());
				}

				ResultSet rs = ps.executeQuery();

				Debug.logDebugPlus(4, 0, 120,	"Results = " + rs);

				BasicList bl = new BasicList(rs);

				Debug.logDebugPlus(4, 0, 120,	"BasicList = " + bl);

				ArrayList<IData> list = new ArrayList<IData>();

				instanceIds.clear();
				int colIndex = bl.getIndex("INSTANCEID");
				while (bl.nextInPage()) {
					Object[] row = bl.getRow();

					String id = (String) row[colIndex];

					instanceIds.add(id);
				}
				Map<String, Integer> actions = getActions(instanceIds);

				bl.setPage(pageNumber);
				bl.beforeFirstInPage();

				while (bl.nextInPage()) {
					Object[] row = bl.getRow();

					list.add(rowToIData(row, bl.getListInfo(), actions));
				}

				IData[] instances = list.toArray(new IData[list.size()]);
				mic.setInstances(instances);

			}

		} catch (Exception e) {
			Debug.logError(910, 119, e.toString());
			Debug.logDebugPlus(4, 910,
					119, Debug.stackTraceToString(e));
			throw new MonitorException(e, PkgUtil.msg(910,
					e.toString()));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				Debug.logDebugPlus(4, 0, 119,
						e.getLocalizedMessage());
			}
		}
		return mic;
	}

	/**
	 * These operators are written into the SQL text as given. Anything else throws
	 * IllegalArgumentException, which the search turns into a MonitorException.
	 */
	private static void checkComparisonOperator(String operator) {
		if (!(operator.equals("=") || operator.equals("!=") || operator.equals("<>")
				|| operator.equals("<") || operator.equals(">")
				|| operator.equals("<=") || operator.equals(">="))) {
			throw new IllegalArgumentException("Unsupported operator: " + operator);
		}
	}

	// this method uses row_number

	private String getPagedQuery(String mainQuery, int pageNumber, int pageSize) {
		// adding the row_number() clause
		int fromClauseIdx = mainQuery.indexOf("FROM");
		// Cuts at the first "FROM" and drops the two characters before it, then inserts the
		// ROW_NUMBER column there. The select list must therefore not contain "FROM" and must end
		// with at least two spaces before it, as the base queries here do.
		String queryStringBeforeFromClause = mainQuery.substring(0,
				fromClauseIdx - 2);
		// Ranks every row by audit timestamp, newest first, before any outer filter runs. Pages
		// are numbered from 1: page 2 with size 10 keeps RowNumber 11 to 20, and page 0 gives the
		// range -9 to 0, which returns nothing.
		String rowNumClause = ", ROW_NUMBER() OVER (ORDER BY P.AUDITTIMESTAMP DESC) AS RowNumber ";
		String mainQueryWithRowNumClause = queryStringBeforeFromClause
				+ rowNumClause + mainQuery.substring(fromClauseIdx);

		// applying paging
		String pagedQuery = "SELECT * FROM(" + mainQueryWithRowNumClause
				+ ") MAINQUERY WHERE ROWNUMBER BETWEEN "
				+ (((pageNumber - 1) * pageSize) + 1) + " AND "
				+ (pageNumber * pageSize) + " ORDER BY ROWNUMBER";

		// variant with TOP for database type 2
		if (DbUtil.getDBTypeForAlias("ProcessAudit") == 2) {
			// For database type 2 the same query gets a TOP pageSize prefix.
			pagedQuery = "SELECT TOP " + pageSize + " * FROM("
					+ mainQueryWithRowNumClause
					+ ") MAINQUERY WHERE ROWNUMBER BETWEEN "
					+ (((pageNumber - 1) * pageSize) + 1) + " AND "
					+ (pageNumber * pageSize) + " ORDER BY ROWNUMBER";
		}

		return pagedQuery;
	}

	/**
	 * Counts statuses for each run of rows with the same PROCESSKEY and MODELVERSION in list
	 * order, producing one InstancesContainer per run plus grand totals. Only LASTSTATUS 101 to
	 * 107 are counted; rows with other statuses still belong to their run but add to no total. A
	 * model whose rows are not adjacent gets more than one container. An empty list gives no
	 * containers and zero totals.
	 */
	public static ModelInstancesContainer aggregateAndCountInstances(BasicList bl) throws MonitorException {

		ModelInstancesContainer mic = new ModelInstancesContainer();

		int running = 0;
		int completed = 0;
		int needsAttention = 0;
		int interrupted = 0;
		int canceled = 0;
		int terminated = 0;
		int suspended = 0;

		int r = 0;
		int c = 0;
		int n = 0;
		int i = 0;
		int cl = 0;
		int t = 0;
		int s = 0;

		String currentKey = null;
		String currentVersion = null;
		String currentLabel = null;
		String currentPath = null;

		int total = 0;

		try {

			ListInfo li = bl.getListInfo();
			int procKeyColIndex = li.getIndex("PROCESSKEY");
			int versionColIndex = li.getIndex("MODELVERSION");
			int statusColIndex = li.getIndex("LASTSTATUS");
			int labelColIndex = li.getIndex("PROCESSLABEL");
			int processPathIndex = li.getIndex("PROCESSPATH");

			int rowCount = 0;

			while (bl.next()) {
				Object[] row = bl.getRow();
				rowCount++;

				if (currentKey == null && currentVersion == null) {
					currentKey = (String) row[procKeyColIndex];
					currentVersion = (String) row[versionColIndex];
					currentLabel = (String) row[labelColIndex];
					currentPath = (String) row[processPathIndex];
				}

				// A change of key or version closes the previous run. Its counts become a
				// container and are added to the grand totals, the counters reset, and the new
				// row's model becomes current before its status is counted.
				if (!currentKey.equals(row[procKeyColIndex])
						|| !currentVersion.equals(row[versionColIndex])) {
					total = running + completed + canceled + needsAttention
							+ interrupted + suspended + terminated;

					InstanceCountData icd = new InstanceCountData(currentLabel,
							currentKey, currentVersion, currentPath, total,
							running, completed, needsAttention, canceled,
							interrupted, suspended, terminated);
					InstancesContainer ic = new InstancesContainer();
					ic.setInstanceCountData(icd);
					mic.addContainer(ic);

					r += running;
					c += completed;
					cl += canceled;
					t += terminated;
					s += suspended;
					n += needsAttention;
					i += interrupted;

					running = 0;
					completed = 0;
					canceled = 0;
					terminated = 0;
					suspended = 0;
					needsAttention = 0;
					interrupted = 0;

					currentKey = (String) row[procKeyColIndex];
					currentVersion = (String) row[versionColIndex];
					currentLabel = (String) row[labelColIndex];
					currentPath = (String) row[processPathIndex];
				}

				int status = ((Integer) row[statusColIndex]).intValue();
				
				switch (status) {
				case 101:
					running++;
					break;
				case 102:
					completed++;
					break;
				case 103:
					canceled++;
					break;
				case 104:
					terminated++;
					break;
				case 105:
					suspended++;
					break;
				case 106:
					needsAttention++;
					break;
				case 107:
					interrupted++;
					break;
				}

				// The last row also closes its run. Example: rows A, A, B close A with 2 on the
				// third row and then B with 1. The list must not change size during the loop,
				// because the row count is compared with getRowCount.
				if (rowCount == bl.getRowCount()) {
					total = running + completed + canceled + needsAttention
							+ interrupted + suspended + terminated;

					InstanceCountData icd = new InstanceCountData(currentLabel,
							currentKey, currentVersion, currentPath, total,
							running, completed, needsAttention, canceled,
							interrupted, suspended, terminated);
					InstancesContainer ic = new InstancesContainer();
					ic.setInstanceCountData(icd);
					mic.addContainer(ic);

					r += running;
					c += completed;
					cl += canceled;
					t += terminated;
					s += suspended;
					n += needsAttention;
					i += interrupted;
				}

			}

			// Grand total across all runs, stored with null label, key, version and path.
			int tl = r + c + cl + n + i + s + t;

			InstanceCountData icd = new InstanceCountData(null, null, null,
					null, tl, r, c, n, cl, i, s, t);
			mic.setInstanceCount(icd);
		} catch (Exception e) {
			Debug
					.logError(910, 119, e.toString());
			Debug
					.logDebugPlus(4, 910,
							119, Debug.stackTraceToString(e));
			throw new MonitorException(e, PkgUtil.msg(910, e
					.toString()));
		}

		return mic;
	}
	
	/**
	 * Counts PRA_PROCESS_ACTION rows with action 110 for each id in one GROUP BY query. Ids with
	 * no such row are absent from the map. A null or empty list returns an empty map without
	 * querying.
	 */
	public static final Map<String, Integer> getActions(List<String> ids) throws MonitorException {
		Map<String, Integer> actions = new HashMap<String, Integer>();
		String id;
		PreparedStatement ps = null;
		int paramCount = 1;

		try {

			String query = "SELECT INSTANCEID, COUNT(*) AS ACTIONCOUNT FROM PRA_PROCESS_ACTION WHERE ACTION=110 AND INSTANCEID IN ";

			InList il = createInListAsParams(ids);
			if (il.isEmpty()) {
				return actions;
			}
			query += il;
			query += " GROUP BY INSTANCEID";

			
			Debug.logDebugPlus(0, 0, 119, "query is: " + query);
			ps = new ISPreparedStatement(MonitorDbUtil.getISDataSource(), query);

			ps.clearParameters();

			if (ids != null && ids.size() > 0) {
				for (String s : ids) {
					
					ps.setString(paramCount++, s);
				}
			}
			ResultSet rs = ps.executeQuery();


			while (rs.next()) {
				id = rs.getString("INSTANCEID");
				int count = rs.getInt("ACTIONCOUNT");

				actions.put(id, count);
			}
		} catch (Exception e) {
			Debug.logError(910, 119, e.toString());
			Debug.logDebugPlus(4, 910,
					119, Debug.stackTraceToString(e));
			throw new MonitorException(e, PkgUtil.msg(910,
					e.toString()));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				Debug.logDebugPlus(4, 0, 119,
						e.getLocalizedMessage());
			}
		}
		return actions;
	}

	
	/**
	 * Adds one placeholder per non-null, non-empty string. The values themselves are not stored
	 * and must be bound separately in the same order.
	 */
	public static InList createInListAsParams(List<String> set) {
		InList il = new InList();

		if (set != null) {
			for (String s : set) {
				if (s != null && !s.equals(""))
					il.addField(new Field(new PSParameter()));
			}
		}

		return il;
	}

	/**
	 * Converts one instance row into IData; the row must carry every column named here, as the
	 * rows of both search queries do. manipulated is true when getActions found at least one
	 * action for the instance, and duration is always an empty string.
	 */
	public static final IData rowToIData(Object[] row, ListInfo li, Map<String, Integer> actions) {

		IData data = IDataFactory.create();
		IDataCursor instanceIDataCursor = data.getCursor();

		IDataUtil.put(instanceIDataCursor, "instanceId", row[li.getIndex("INSTANCEID")]);
		IDataUtil.put(instanceIDataCursor, "customId", row[li.getIndex("CUSTOMID")]);
		IDataUtil.put(instanceIDataCursor, "processLabel",row[li.getIndex("PROCESSLABEL")]);
		IDataUtil.put(instanceIDataCursor, "modelVersion",row[li.getIndex("MODELVERSION")]);

		IDataUtil.put(instanceIDataCursor, "firstTime", row[li.getIndex("FIRSTTIME")]);
		IDataUtil.put(instanceIDataCursor, "lastTime", row[li.getIndex("LASTTIME")]);
		IDataUtil.put(instanceIDataCursor, "modelType", row[li.getIndex("TYPE")]);
		IDataUtil.put(instanceIDataCursor, "processKey", row[li.getIndex("PROCESSKEY")]);
		IDataUtil.put(instanceIDataCursor, STATUS, row[li.getIndex("LASTSTATUS")]);
		
		IDataUtil.put(instanceIDataCursor, DEPLOY_VERSION, row[li.getIndex("DEPLOYMENTVERSION")]);
		IDataUtil.put(instanceIDataCursor, "processPath", row[li.getIndex("PROCESSPATH")]);

		boolean actionExists = false; 
		Integer action = actions.get(row[li.getIndex("INSTANCEID")]);
		if(action != null)
			actionExists = true;
		
		IDataUtil.put(instanceIDataCursor, "manipulated", actionExists);
		
		IDataUtil.put(instanceIDataCursor, "duration","");

		return data;

	}

	/**
	 * Holds the combined lists that getSubprocessInfo gathers and getInstanceSteps reads: step
	 * first times, loop first times, loop details, the step list and the subprocess table.
	 */
	static class SubprocessInfo {
		BasicList firstTimes = null;
		BasicList firstTimesLoop = null;
		BasicList loopIt = null;
		BasicList list = null;

		public BasicList getList() {
			return list;
		}

		public void setList(BasicList list) {
			this.list = list;
		}

		com.wm.util.Table subProcTable = null;

		public SubprocessInfo() {
		}

		public BasicList getFirstTimes() {
			return firstTimes;
		}

		public void setFirstTimes(BasicList firstTimes) {
			this.firstTimes = firstTimes;
		}

		public BasicList getFirstTimesLoop() {
			return firstTimesLoop;
		}

		public void setFirstTimesLoop(BasicList firstTimesLoop) {
			this.firstTimesLoop = firstTimesLoop;
		}

		public BasicList getLoopIt() {
			return loopIt;
		}

		public void setLoopIt(BasicList loopIt) {
			this.loopIt = loopIt;
		}

		public com.wm.util.Table getSubProcTable() {
			return subProcTable;
		}

		public void setSubProcTable(com.wm.util.Table subProcTable) {
			this.subProcTable = subProcTable;
		}
	}

	/**
	 * A value to bind, with type "string" or "number" choosing setString or setDouble. The search
	 * passes 0 as the index, and binding follows list order instead.
	 */
	class ParameterInfo {
		int index;
		Object value;
		String type;

		public ParameterInfo(int i, Object val, String t) {
			index = i;
			value = val;
			type = t;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public void setType(String t) {
			type = t;
		}
	}
}
