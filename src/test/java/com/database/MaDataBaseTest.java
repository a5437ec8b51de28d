/*
 * Robolectric tests of MaDataBase, checking stored lists through its fetch and lookup methods.
 * Device lookups and privacy updates switch to the sub-device list once SharedPreferencesUtil
 * stores user type 8. Robolectric gives each test fresh shared preferences, so a user type set in
 * one test doesn't reach the next. Alarm ids are remembered until clearAlarmId runs.
 */
package com.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.host.Devices;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaDataBaseTest {

	@Test
	public void storedListsReplaceTheOldOnesAndReadBackWithEveryColumn() {
		MaDataBase db = new MaDataBase();
		// Each insertDeviceInfo call replaces the whole device list, so only D003 from the second
		// call remains.
		db.insertAreaInfo(Arrays.asList(Devices.row("NodeId", "1", "ParentId", "0", "NodeName", "Home")));
		db.insertDeviceInfo(Arrays.asList(Devices.row("DevId", "D001", "Space", "2"), Devices.row("DevId", "D002")));
		db.insertDeviceInfo(Arrays.asList(Devices.row("DevId", "D003", "DevType", "1644167168", "ParentId", "1")));
		assertEquals("Home", db.fetchAreaAllData().get(0).get("NodeName"));
		List<HashMap<String, Object>> devices = db.fetchDeviceAllData();
		assertEquals(1, devices.size());
		HashMap<String, Object> device = devices.get(0);
		assertEquals("D003", device.get("DevId"));
		// D003 gave no Space; it reads back as "0".
		assertEquals("0", device.get("Space"));
		// A column never set is still a key in the row, with a null value.
		assertTrue(device.containsKey("P2pId"));
		assertNull(device.get("P2pId"));
		// The stored DevType string is returned as a long.
		assertEquals(1644167168L, db.getDevType("D003"));
	}

	@Test
	public void deviceLookupsReadTheSubListForUserType8() {
		MaDataBase db = new MaDataBase();
		db.insertDeviceInfo(Arrays.asList(Devices.row("DevId", "D001", "P2pId", "P-main", "DevAlias", "Hall")));
		db.insertSubDeviceInfo(Arrays.asList(Devices.row("DevId", "D001", "P2pId", "P-sub", "DevAlias", "Yard")));
		assertEquals("P-main", db.getDevP2pId("D001"));
		// From here on, lookups read the sub list: "P-sub" instead of "P-main".
		SharedPreferencesUtil.saveUserType(8);
		assertEquals("P-sub", db.getDevP2pId("D001"));
		// Under user type 8 the alias update and read both work on the same list, so "Gate" comes
		// back.
		db.updateDevAlias("D001", "Gate");
		assertEquals("Gate", db.getDevAlias("D001"));
		assertTrue(db.isExistDevId("D001"));
		// Ids match whole: "D00" doesn't find "D001".
		assertFalse(db.isExistDevId("D00"));
		assertNull(db.getDevP2pId("D009"));
		// An unknown id gives null, but an empty id gives "".
		assertEquals("", db.getDevP2pId(""));
	}

	@Test
	public void privacyIsReadFromTheMainListAsANumber() {
		MaDataBase db = new MaDataBase();
		db.insertDeviceInfo(Arrays.asList(Devices.row("DevId", "D001"), Devices.row("DevId", "D002")));
		// Privacy is stored as "1" or "0" and read as a boolean. An unknown id counts as not
		// private.
		db.updateDevPrivacy("D001", "1");
		db.updateDevPrivacy("D002", "0");
		assertTrue(db.isDevPrivacy("D001"));
		assertFalse(db.isDevPrivacy("D002"));
		assertFalse(db.isDevPrivacy("D009"));
	}

	@Test
	public void privacySetByUserType8IsReadFromTheSubList() {
		MaDataBase db = new MaDataBase();
		db.insertDeviceInfo(Arrays.asList(Devices.row("DevId", "D001")));
		db.insertSubDeviceInfo(Arrays.asList(Devices.row("DevId", "D001")));
		SharedPreferencesUtil.saveUserType(8);
		// With user type 8 the update goes to the sub list, where the read also looks.
		db.updateDevPrivacy("D001", "1");
		assertTrue(db.isDevPrivacy("D001"));
	}

	@Test
	public void eachAlarmIsTakenOnceUntilTheIdsAreCleared() {
		MaDataBase db = new MaDataBase();
		// Clears ids left by earlier use so the first insert counts as new.
		db.clearAlarmId();
		// Ids with a single quote are stored and matched. A repeat returns false until the ids are
		// cleared.
		assertTrue(db.isInsertAlarmId("A'1"));
		assertFalse(db.isInsertAlarmId("A'1"));
		assertTrue(db.isInsertAlarmId("A'2"));
		db.clearAlarmId();
		assertTrue(db.isInsertAlarmId("A'1"));
	}

	@Test
	public void sharedDevicesAreMatchedByTheirWholeId() {
		MaDataBase db = new MaDataBase();
		db.insertShareDeviceId(Arrays.asList("S001", "S002"));
		// Shared ids come back in insertion order.
		assertEquals(Arrays.asList("S001", "S002"), db.fetchShareDeviceId());
		assertTrue(db.isExistShareDevId("S002"));
		// A prefix of a stored id doesn't count as a match.
		assertFalse(db.isExistShareDevId("S00"));
	}
}
