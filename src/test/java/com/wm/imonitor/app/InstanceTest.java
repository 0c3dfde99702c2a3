/*
 * Tests the instance queries of Instance against the audit database, which is reloaded before each
 * test. Most tests build a search pipeline with search() or parameterSearch(). The results are
 * then flattened to comma-joined strings with column(), keys() or counts(), so each assertion
 * compares one string.
 */
package com.wm.imonitor.app;

import static com.wm.imonitor.AuditDb.keys;
import static com.wm.imonitor.AuditDb.pipeline;
import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.imonitor.AuditDb;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.util.MonitorDbUtil;
import com.wm.util.Table;
import com.wm.util.Values;

import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InstanceTest {

	/**
	 * Runs fixture.sql again before every test, so each test queries the rows the script sets up.
	 */
	@BeforeEach
	void load() throws Exception {
		AuditDb.load();
	}

	/**
	 * Joins one key of every table row with commas. A missing value shows as "null", which the
	 * subprocessInstanceId assertion relies on.
	 */
	private static String column(Table t, String key) {
		return keys(t.getValues(), key);
	}

	@Test
	void instanceStepsHaveLoopAndSubprocessRows() throws Exception {
		// S2 appears once for each loop iteration (0, 1 and 2). The last row, P1, belongs to the
		// subprocess instance I4, which the S3 row names as its subprocessInstanceId.
		Table t = Instance.getInstanceSteps("I1", "ORDER", 1, Locale.US);
		assertEquals("S1,S2,S2,S2,S3,P1", column(t, "stepId"));
		assertEquals("0,0,1,2,0,0", column(t, "loopIteration"));
		assertEquals("I1,I1,I1,I1,I1,I4", column(t, "instanceId"));
		assertEquals("null,null,null,null,I4,null", column(t, "subprocessInstanceId"));
		assertEquals("Completed,Completed,Completed,Completed,Running,Completed", column(t, "statusDecode"));
		// Only the first row's flag is checked for I1. The I4 query has a single row, so its whole
		// column is just "false".
		assertEquals("true", column(t, "analysisEnabled").split(",")[0]);
		assertEquals("false", column(Instance.getInstanceSteps("I4", "SHIP", 1, Locale.US), "analysisEnabled"));
	}

	@Test
	void loopRowsTakeTheTimesOfTheirIteration() throws Exception {
		// Rows 1 to 3 are the three S2 iterations, and times are measured from the first one. The
		// second iteration starts 60000 ms later, the third starts 240000 ms later, and the third
		// ends 360000 ms later.
		Values[] rows = Instance.getInstanceSteps("I1", "ORDER", 1, Locale.US).getValues();
		long s2Start = (Long) rows[1].get("startTime");
		assertEquals(60000L, (Long) rows[2].get("startTime") - s2Start);
		assertEquals(240000L, (Long) rows[3].get("startTime") - s2Start);
		assertEquals(360000L, (Long) rows[3].get("endTime") - s2Start);
	}

	@Test
	void subprocessInstanceInfo() {
		Values row = Instance.getSubprocessInstanceInfo("I1").getRow(0);
		// The assertion compares the row's toString, so both the key order and every value must
		// match.
		assertEquals("{modelId=SHIP, modelName=Shipping, instanceId=I4, parentInstanceIteration=1, deployVersion=1, "
				+ "stepId=S3, stepIteration=1, loopIteration=0, parentInstanceId=I1}", row.toString());
		assertEquals(0, Instance.getSubprocessInstanceInfo("I4").getRowCount());
	}

	@Test
	void taskDataOfAStep() {
		// Each lookup gets a fresh Values, so no result can carry over keys from an earlier call.
		Values v = Instance.getTaskData("I1", "S3", 1, new Values());
		assertEquals("TK1/TT-approve", v.get("taskId") + "/" + v.get("taskTypeId"));
		v = Instance.getTaskData("C9", "CS1", 1, new Values());
		assertEquals("TK2/TT-review", v.get("taskId") + "/" + v.get("taskTypeId"));
		v = Instance.getTaskData("I2", "S1", 1, new Values());
		assertEquals("123/h101", v.get("taskId") + "/" + v.get("taskTypeId"));
	}

	/**
	 * Starts with fromDate and toDate of 0, pageNumber -1 and pageSize 10. Each extra pair is put
	 * afterwards and replaces any default of the same name. The cast to Values holds because
	 * IDataFactory.create returns a Values.
	 */
	private static IData search(Object... more) {
		IData p = pipeline("fromDate", 0L, "toDate", 0L, "pageNumber", -1, "pageSize", 10);
		for (int i = 0; i < more.length; i += 2)
			((Values) p).put((String) more[i], more[i + 1]);
		return p;
	}

	/**
	 * Gives "key:total/running/completed/needsAttention" for each container, then the same for the
	 * overall count after "all:". For example, "ORDER:2/1/1/0 SHIP:1/0/0/1 all:3/1/1/1".
	 */
	private static String counts(ModelInstancesContainer mic) {
		StringBuilder sb = new StringBuilder();
		for (InstancesContainer ic : mic.getContainers()) {
			InstanceCountData c = ic.getInstanceCountData();
			sb.append(c.getKey()).append(':').append(c.getTotal()).append('/').append(c.getRunning()).append('/')
					.append(c.getCompleted()).append('/').append(c.getNeedsAttention()).append(' ');
		}
		InstanceCountData all = mic.getInstanceCount();
		return sb.append("all:").append(all.getTotal()).append('/').append(all.getRunning()).append('/')
				.append(all.getCompleted()).append('/').append(all.getNeedsAttention()).toString();
	}

	@Test
	void textSearchCountsPerModelAndPagesByLastTime() throws Exception {
		ModelInstancesContainer mic = new Instance().getInstanceTextSearch(search());
		// The overall row adds up the two model rows: 2 + 1 = 3 in total, and 1 each for running,
		// completed and needsAttention.
		assertEquals("ORDER:2/1/1/0 SHIP:1/0/0/1 all:3/1/1/1", counts(mic));
		assertEquals("I3,I1,I2", keys(mic.getInstances(), "instanceId"));
		assertEquals("false,false,true", keys(mic.getInstances(), "manipulated"));
		mic = new Instance().getInstanceTextSearch(search("matchString", "order"));
		// Only model versions that have a match get a container, so SHIP is absent here.
		assertEquals("ORDER:2/1/1/0 all:2/1/1/0", counts(mic));
		assertEquals("I1", keys(new Instance().getInstanceTextSearch(search("matchString", "po-1001")).getInstances(), "instanceId"));
	}

	@Test
	void textSearchPageRequestGivesThatPage() throws Exception {
		// With a page size of 2, page 1 holds two instances. Page 2 of the three "o" matches holds
		// only the third one.
		ModelInstancesContainer mic = new Instance().getInstanceTextSearch(search("pageNumber", 1, "pageSize", 2));
		assertEquals("I1,I3", keys(mic.getInstances(), "instanceId"));
		mic = new Instance().getInstanceTextSearch(search("pageNumber", 2, "pageSize", 2, "matchString", "o"));
		assertEquals("I2", keys(mic.getInstances(), "instanceId"));
	}

	@Test
	void textSearchFilters() throws Exception {
		Instance inst = new Instance();
		assertEquals("I1", keys(inst.getInstanceTextSearch(search("status", new int[] { 101 })).getInstances(), "instanceId"));
		assertEquals("I3", keys(inst.getInstanceTextSearch(search("processKey", new String[] { "SHIP" })).getInstances(), "instanceId"));
		// No instance has version 2, and keys() of an empty array is "".
		assertEquals("", keys(inst.getInstanceTextSearch(search("modelVersion", new String[] { "2" })).getInstances(), "instanceId"));
		assertEquals("I2", keys(inst.getInstanceTextSearch(search("matchString", "order", "status", new int[] { 102 },
				"processKey", new String[] { "ORDER" }, "modelVersion", new String[] { "1" })).getInstances(), "instanceId"));
		// This pipeline has no fromDate or toDate, and the search fails with MonitorException.
		assertThrows(MonitorException.class, () -> inst.getInstanceTextSearch(pipeline("pageNumber", -1, "pageSize", 10)));
	}

	/**
	 * Turns each run of four strings into one row of alias, type, operator and value. For example,
	 * ("customer","String","=","beta ltd") becomes one row.
	 */
	private static Table customData(String... rows) {
		Table t = new Table(new String[] { "fieldAlias", "fieldType", "fieldOp", "fieldValue" });
		for (int i = 0; i < rows.length; i += 4)
			t.addRow(new Object[] { rows[i], rows[i + 1], rows[i + 2], rows[i + 3] });
		return t;
	}

	/**
	 * isAnd defaults to true, and later pairs can override it. A null instance array gives null
	 * rather than "".
	 */
	private static String parameterSearch(Object... more) throws Exception {
		IData p = search("isAnd", Boolean.TRUE);
		for (int i = 0; i < more.length; i += 2)
			((Values) p).put((String) more[i], more[i + 1]);
		IData[] instances = new Instance().getInstanceParameterSearch(p).getInstances();
		return instances == null ? null : keys(instances, "instanceId");
	}

	@Test
	void parameterSearchWithEveryKindOfCriterion() throws Exception {
		// Status, model, range and three custom-field criteria of String, Date and Number type
		// must all hold, and only I1 meets every one.
		assertEquals("I1", parameterSearch("status", new int[] { 101, 102 }, "processKey", new String[] { "ORDER" },
				"range", "lastDay", "customData", customData("customer", "String", "Contains", "acme", "orderDate", "Date",
						"=", "2026-11-30", "amount", "Number", ">", "100")));
		assertEquals("I2", parameterSearch("customData", customData("customer", "String", "=", "beta ltd")));
		assertEquals("I1", parameterSearch("customData", customData("customer", "String", "NotContains", "beta")));
	}

	@Test
	void parameterSearchOperatorsDatesAndPages() throws Exception {
		assertEquals("I2", parameterSearch("customData", customData("orderDate", "Date", "!=", "2026-11-30")));
		assertEquals("I1", parameterSearch("customData", customData("orderDate", "Date", ">=", "2026-11-29")));
		assertEquals("I2", parameterSearch("customData", customData("amount", "Number", "<", "100")));
		// With a page size of 1, page 1 holds one instance. Page 2 of size 2 holds the third
		// instance of three.
		assertEquals("I3", parameterSearch("pageNumber", 1, "pageSize", 1));
		assertEquals("I2", parameterSearch("pageNumber", 2, "pageSize", 2));
	}

	@Test
	void parameterSearchWithoutIsAndKeepsTheFiltersAndMatchesAnyField() throws Exception {
		// Even without isAnd, the status filter still narrows the result to I1.
		assertEquals("I1", parameterSearch("isAnd", Boolean.FALSE, "status", new int[] { 101 }));
		// Each instance needs only one field to match, so I2 matches on customer, I1 matches on
		// amount, and both are returned.
		assertEquals("I1,I2", parameterSearch("isAnd", Boolean.FALSE, "customData",
				customData("customer", "String", "=", "beta ltd", "amount", "Number", ">", "280")));
	}

	@Test
	void parameterSearchFailsOnABadOperatorDateOrRange() {
		// An unknown operator, a date not in the yyyy-MM-dd form and an unknown range name are
		// each reported as MonitorException.
		assertThrows(MonitorException.class, () -> parameterSearch("customData", customData("amount", "Number", "LIKE", "1")));
		assertThrows(MonitorException.class, () -> parameterSearch("customData", customData("orderDate", "Date", ">", "30.11.2026")));
		assertThrows(MonitorException.class, () -> parameterSearch("range", "nextYear"));
	}
}
