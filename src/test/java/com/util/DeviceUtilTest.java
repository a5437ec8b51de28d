/*
 * Checks three parts of DeviceUtil. The first is how it turns panel result codes and JSON ack
 * codes into resource strings. The second is its device-kind checks on a type number held in a
 * long. The third is updateState, which writes an alarm state both into the list MaApplication
 * holds for display and into MaDataBase.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.MaApplication;
import com.database.MaDataBase;
import com.dravilia.R;
import com.host.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

	@Test
	public void panelResultCodesReadAsTheirMessages() {
		Resources r = RuntimeEnvironment.getApplication().getResources();
		// Known codes map to their own strings, and FF maps to the network timeout text.
		assertEquals(r.getString(R.string.cmd_result_00), DeviceUtil.getCmdResultString("00"));
		assertEquals(r.getString(R.string.all_network_timeout), DeviceUtil.getCmdResultString("FF"));
		// An unknown code gives the unknown-result text followed by the code itself, hex letters
		// included.
		assertEquals(r.getString(R.string.cmd_result_unknown) + "37", DeviceUtil.getCmdResultString("37"));
		assertEquals(r.getString(R.string.cmd_result_unknown) + "E1", DeviceUtil.getCmdResultString("E1"));
	}

	@Test
	public void deviceJsonAcksReadAsTheirMessagesAndAnyOtherAsFailure() {
		Resources r = RuntimeEnvironment.getApplication().getResources();
		assertEquals(r.getString(R.string.ack_error_code_timeout), DeviceUtil.getCmdResultJson(-8));
		// An ack code without a message of its own, such as 5, gives the failure text.
		assertEquals(r.getString(R.string.ack_error_failure), DeviceUtil.getCmdResultJson(5));
	}

	@Test
	public void kindOfDeviceIsReadFromTheTopByteOfItsType() {
		// Types are passed as longs, so values with the top bit set, such as 0xC4000000, stay
		// positive.
		assertTrue(DeviceUtil.checkIsNewJson(0xC4000000L));
		assertTrue(DeviceUtil.checkIsDvrJsonCn(0xCF000000L));
		assertFalse(DeviceUtil.checkIsDvrJsonBn(0xBA000000L));
		assertTrue(DeviceUtil.checkIsHost(0x62010000L));
		assertTrue(DeviceUtil.checkIsOneWiFiPanel(0x62000100L));
		// The old-panel check depends on the device id as well: the same type counts as an old
		// panel for ABC123 but not for THO123.
		assertTrue(DeviceUtil.checkIsOldPanel("ABC123", 0x60000000L));
		assertFalse(DeviceUtil.checkIsOldPanel("THO123", 0x60000000L));
	}

	@Test
	public void stateChangeUpdatesTheListShownAndTheStoreButKeepsAKnownType() {
		// Both devices are stored first so that updateState has rows to change in the database.
		new MaDataBase().insertDeviceInfo(new ArrayList<>(Arrays.asList(device("D001"), device("D002"))));
		List<HashMap<String, Object>> shown = new ArrayList<>(Arrays.asList(device("D001"), device("D002")));
		// updateState changes the list handed in here, so the test reads its result straight from
		// shown.
		MaApplication.setMainDevList(shown);
		// Only D002 changes; D001 keeps AlarmState 0 in both the list and the store.
		DeviceUtil.updateState("D002", 1, 1, 0);
		assertEquals("1", shown.get(1).get("AlarmState"));
		// The type already known stays unchanged in both the list and the store.
		assertEquals("1644167168", shown.get(1).get("DevType"));
		assertEquals("0", shown.get(0).get("AlarmState"));
		MaDataBase db = new MaDataBase();
		assertEquals(1, db.getDevAlarmStatus("D002"));
		assertEquals(1644167168L, db.getDevType("D002"));
		assertEquals(0, db.getDevAlarmStatus("D001"));
	}

	private static HashMap<String, Object> device(String id) {
		return Devices.row("DevId", id, "DevType", "1644167168", "AlarmState", "0");
	}
}
