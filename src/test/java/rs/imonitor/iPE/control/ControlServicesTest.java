/*
 * Tests the control services through their _get methods on pipelines, for instance I1 from the
 * reloaded database. controlProcess is checked through its message and responseError outputs, and
 * through the status and newest action row that it writes. The breakpoint, jump and model services
 * are checked through their output arrays and, for injected steps, through the later text search.
 */
package rs.imonitor.iPE.control;

import static com.wm.imonitor.AuditDb.column;
import static com.wm.imonitor.AuditDb.keys;
import static com.wm.imonitor.AuditDb.pipeline;
import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.imonitor.AuditDb;
import com.wm.imonitor.app.Instance;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ControlServicesTest {

	/**
	 * The User class used here returns this same property, so the messages and action rows are
	 * expected to carry the name of the user running the tests.
	 */
	private static final String USER = System.getProperty("user.name");

	@BeforeEach
	void load() throws Exception {
		AuditDb.load();
	}

	/**
	 * The optional first extra argument becomes stepId. Every call must leave responseError unset,
	 * and the helper returns the message.
	 */
	private static String control(String action, String... more) throws Exception {
		IData p = pipeline("instanceId", "I1", "action", action);
		if (more.length > 0)
			ValuesEmulator.put(p, "stepId", more[0]);
		controlProcess._get(p);
		assertNull(ValuesEmulator.get(p, "responseError"));
		return ValuesEmulator.getString(p, "message");
	}

	/**
	 * Gives I1's status, then its newest action row not written by admin, as "action:stepId:user".
	 * The rows written here have no step, so they show an empty middle part, as in "1::user".
	 */
	private static String state() throws Exception {
		return column("SELECT STATUS FROM PRA_PROCESS_RECENT WHERE INSTANCEID = 'I1'") + " "
				+ column("SELECT CONCAT(ACTION, ':', STEPID, ':', USERNAME) FROM PRA_PROCESS_ACTION WHERE INSTANCEID = 'I1' "
						+ "AND USERNAME <> 'admin' ORDER BY AUDITTIMESTAMP DESC LIMIT 1");
	}

	@Test
	void controlProcessActsOnTheInstance() throws Exception {
		// Each action adds one row, and the action codes run 1 to 5 for cancel, resume, suspend,
		// restartAll and restart. The asserted status moves 103, 101, 105, 101, 101.
		assertEquals("Instance I1 canceled by " + USER, control("cancel"));
		assertEquals("103 1::" + USER, state());
		control("resume");
		assertEquals("101 2::" + USER, state());
		control("suspend");
		assertEquals("105 3::" + USER, state());
		control("restartAll");
		assertEquals("101 4::" + USER, state());
		assertEquals("Instance I1 restarted failed step S2 by " + USER, control("restart", "S2"));
		assertEquals("101 5:S2:" + USER, state());
	}

	@Test
	void controlProcessOfNoInstanceOrAction() throws Exception {
		// An unknown instance is reported in responseError, which must name the id, and no message
		// is set.
		IData p = pipeline("instanceId", "I9", "action", "cancel");
		controlProcess._get(p);
		assertTrue(ValuesEmulator.getString(p, "responseError").contains("I9"));
		assertNull(ValuesEmulator.get(p, "message"));
		// An unknown action sets neither output, and the status of I1 is left unchanged.
		p = pipeline("instanceId", "I1", "action", "pause");
		controlProcess._get(p);
		assertNull(ValuesEmulator.get(p, "responseError"));
		assertNull(ValuesEmulator.get(p, "message"));
		assertEquals("101", column("SELECT STATUS FROM PRA_PROCESS_RECENT WHERE INSTANCEID = 'I1'"));
	}

	private static String breakPoints() throws Exception {
		IData p = pipeline("instanceId", "I1");
		getBreakPoints._get(p);
		return keys((IData[]) ValuesEmulator.get(p, "breakPoints"), "stepId");
	}

	@Test
	void breakPointsAreSetListedAndRemoved() throws Exception {
		setBreakPoint._get(pipeline("instanceId", "I1", "stepId", "S2"));
		setBreakPoint._get(pipeline("instanceId", "I1", "stepId", "S3"));
		assertEquals("S2,S3", breakPoints());
		removeBreakPoint._get(pipeline("instanceId", "I1", "stepId", "S2"));
		assertEquals("S3", breakPoints());
		// Unlike controlProcess, setBreakPoint on an unknown instance throws instead of filling
		// responseError.
		assertThrows(ServiceException.class, () -> setBreakPoint._get(pipeline("instanceId", "I9", "stepId", "S2")));
	}

	@Test
	void jumpsAndPlaysAreInjectedSteps() throws Exception {
		gotoDynamicCallActivity._get(pipeline("instanceId", "I1", "stepId", "S3"));
		playPausedStep._get(pipeline("instanceId", "I1", "stepId", "S2"));
		IData p = pipeline("instanceId", "I1", "action", "110");
		getInjectedStep._get(p);
		// The output key is "StepId" with a capital S, unlike the input "stepId".
		assertEquals("S3", keys((IData[]) ValuesEmulator.get(p, "stepIds"), "StepId"));
		p = pipeline("instanceId", "I1", "action", "111");
		getInjectedStep._get(p);
		assertEquals("S2", keys((IData[]) ValuesEmulator.get(p, "stepIds"), "StepId"));
		// This search sets no pageSize. The manipulated flags change from false,false,true before
		// the jumps to false,true,true after them.
		IData search = pipeline("fromDate", 0L, "toDate", 0L, "pageNumber", -1);
		assertEquals("false,true,true", keys(new Instance().getInstanceTextSearch(search).getInstances(), "manipulated"));
	}

	@Test
	void listModelGivesEachProcessDefinition() throws Exception {
		IData p = pipeline();
		listModel._get(p);
		assertEquals("ORDER,SHIP", keys((IData[]) ValuesEmulator.get(p, "models"), "processKey"));
		// Both output names hold the very same array.
		assertSame(ValuesEmulator.get(p, "Model List"), ValuesEmulator.get(p, "models"));
	}
}
