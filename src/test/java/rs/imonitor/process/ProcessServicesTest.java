/*
 * Tests the process detail services through _get, for instances in the reloaded database. The
 * errors, control and business data services read "instanceID" with a capital D, while
 * instanceDetails reads "instanceId". The business data tests also depend on the viewCustomData
 * setting of the current user.
 */
package rs.imonitor.process;

import static com.wm.imonitor.AuditDb.keys;
import static com.wm.imonitor.AuditDb.pipeline;
import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.imonitor.AuditDb;
import com.wm.monitor.util.MonitorDbUtil;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProcessServicesTest {

	@BeforeEach
	void load() throws Exception {
		AuditDb.load();
	}

	@Test
	void instanceDetailsGivesTheInstanceAndItsParents() throws Exception {
		IData p = pipeline("instanceId", "I4");
		instanceDetails._get(p);
		IData details = (IData) ValuesEmulator.get(p, "instanceDetails");
		assertEquals("I4", ValuesEmulator.get(details, "instanceId"));
		assertEquals("SH-8", ValuesEmulator.get(details, "customId"));
		// The parent list starts with the instance itself and then lists its parent, I1.
		assertEquals("I4,I1", keys((IData[]) ValuesEmulator.get(p, "parentIdList"), "instanceId"));
	}

	@Test
	void instanceDetailsOfNoInstance() throws Exception {
		IData p = pipeline("instanceId", "none");
		instanceDetails._get(p);
		// An unknown id leaves both outputs unset, while a missing id throws.
		assertNull(ValuesEmulator.get(p, "instanceDetails"));
		assertNull(ValuesEmulator.get(p, "parentIdList"));
		assertThrows(ServiceException.class, () -> instanceDetails._get(pipeline()));
	}

	@Test
	void instanceErrorsAreThoseOfTheInstanceOnly() throws Exception {
		IData p = pipeline("instanceID", "I3");
		instanceErrors._get(p);
		assertEquals("Parcel weight missing", keys((IData[]) ValuesEmulator.get(p, "errors"), "errorMessage"));
		p = pipeline("instanceID", "I2");
		instanceErrors._get(p);
		// With no errors, the service gives an empty array, not null.
		assertEquals(0, ((IData[]) ValuesEmulator.get(p, "errors")).length);
	}

	@Test
	void aMissingInstanceIdFailsNamingIt() {
		ServiceException e = assertThrows(ServiceException.class, () -> instanceControlActions._get(pipeline()));
		assertTrue(e.getMessage().contains("instanceID"));
	}

	@Test
	void controlActionsNameTheirStepsFromTheInstance() throws Exception {
		IData p = pipeline("instanceID", "I1");
		instanceControlActions._get(p);
		IData[] control = (IData[]) ValuesEmulator.get(p, "control");
		// Only the third action has a step, so it alone gets a name. By default that name is the
		// step label of S3 stored for the instance.
		assertEquals("3,2,5", keys(control, "action"));
		assertEquals("null,null,Ship Order", keys(control, "stepName"));
		HashMap<String, String> names = new HashMap<String, String>();
		names.put("S3", "Hand to carrier");
		// A stepNames map in the pipeline replaces the stored labels, as the second call shows.
		p = pipeline("instanceID", "I1", "stepNames", names);
		instanceControlActions._get(p);
		assertEquals("null,null,Hand to carrier", keys((IData[]) ValuesEmulator.get(p, "control"), "stepName"));
	}

	@Test
	void businessDataIsFilteredAndSortedAsAsked() throws Exception {
		// Business data is returned only when this setting is "true" for the current user. Without
		// it, the result is an empty array.
		MonitorDbUtil.update("INSERT INTO MON_USER_SETTING VALUES (?, 'viewCustomData', 'true')", System.getProperty("user.name"));
		IData p = pipeline("instanceID", "I1", "documentName", "Order", "sortBy", "fieldName", "sortOrder", "desc");
		instanceBusinessData._get(p);
		// Sorting by fieldName descending orders the rows by field alias, and amount appears
		// twice, once for each logged row.
		assertEquals("orderDate,customer,amount,amount", keys((IData[]) ValuesEmulator.get(p, "customData"), "fieldName"));
		p = pipeline("instanceID", "I1", "fieldName", "amount", "recent", "true");
		instanceBusinessData._get(p);
		// recent keeps only the newest amount row. Its number comes back as text, "300.0".
		assertEquals("300.0", keys((IData[]) ValuesEmulator.get(p, "customData"), "value"));
		// An unknown sortBy column fails the query, and the service reports the failure as a
		// ServiceException.
		assertThrows(ServiceException.class, () -> instanceBusinessData._get(pipeline("instanceID", "I1", "sortBy", "x")));
	}

	@Test
	void businessDataIsEmptyWithoutTheViewSetting() throws Exception {
		IData p = pipeline("instanceID", "I1");
		instanceBusinessData._get(p);
		assertEquals(0, ((IData[]) ValuesEmulator.get(p, "customData")).length);
	}
}
