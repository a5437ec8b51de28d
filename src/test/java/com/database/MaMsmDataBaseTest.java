/*
 * Robolectric tests of MaMsmDataBase, built with no arguments, for two kinds of row. Panel rows
 * hold a name, password, phone and message columns; log rows are timed and keyed by panel name.
 */
package com.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SMS panels and their log, as the SMS screens (com.activity.sms) store and show them. */
@RunWith(RobolectricTestRunner.class)
public class MaMsmDataBaseTest {

	private static String column(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	@Test
	public void panelStartsWithEmptyMessagesThatAreThenSetOneByOne() {
		MaMsmDataBase db = new MaMsmDataBase();
		// The new row id comes back as a long and is narrowed to int for the calls that follow.
		int id = (int) db.insertDeviceData("Villa", "1234", "+4412345");
		assertTrue(db.isExistDeviceName("Villa"));
		// The name lookup is exact, so Vill does not match Villa.
		assertFalse(db.isExistDeviceName("Vill"));
		// Returns the number of rows changed: 1 for this one panel.
		assertEquals(1, db.updateDeviceData(id, MaMsmDataBase.KEY_ALARM_ARM, "1234#1"));
		Cursor panel = db.fetchDeviceData(id);
		assertEquals("1234#1", column(panel, MaMsmDataBase.KEY_ALARM_ARM));
		// A message column that was never set reads as empty text, not null.
		assertEquals("", column(panel, MaMsmDataBase.KEY_ALARM_DISARM));
		assertEquals("+4412345", column(panel, MaMsmDataBase.KEY_ALARM_TEL));
		panel.close();
		assertEquals(1, db.deleteDeviceData(id));
		assertFalse(db.isExistDeviceName("Villa"));
	}

	@Test
	public void logRowsAreTimedAndDeletedPerPanel() {
		MaMsmDataBase db = new MaMsmDataBase();
		// Both names are cleared first, so the count of 2 that DeleteLog returns below covers only
		// the rows inserted here.
		db.DeleteLog("Villa");
		db.DeleteLog("Shop");
		db.insertLogData("Villa", "+4412345", "1234#1", MaMsmDataBase.LOG_SEND);
		db.insertLogData("Shop", "+4467890", "armed", MaMsmDataBase.LOG_RECV);
		db.insertLogData("Villa", "+4412345", "armed", MaMsmDataBase.LOG_RECV);
		assertEquals(2, db.DeleteLog("Villa"));
		Cursor log = db.fetchLogAllData();
		assertEquals(1, log.getCount());
		log.moveToFirst();
		assertEquals("Shop", column(log, MaMsmDataBase.KEY_LOG_NAME));
		// Only Shop's row is left, and its time column is filled even though insertLogData was
		// given no time.
		assertNotNull(column(log, MaMsmDataBase.KEY_LOG_TIME));
		log.close();
	}
}
