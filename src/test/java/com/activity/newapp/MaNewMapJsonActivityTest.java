/*
 * Checks that an alarm row, as the server returns it, opens the map screen, and that the screen
 * shows the row's device, alarm text and position. Each field value has a type prefix before the
 * bar and the value after it. The first test goes from the panel's alarm log through the intent
 * that the log starts. The second starts the map screen directly with a row whose coordinates are
 * empty.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MaNewMapJsonActivityTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	@Test
	public void alarmLogRowShowsTheDeviceAtItsCoordinatesOnTheMap() throws Exception {
		// A row of the panel's alarm log as the server sends it; a tap on it opens the map.
		ShadowNetCore.reset();
		ShadowNetCore.serve("QueryAlarmInfo", Collections.singletonList(Rows.fields("DevAlias", "STR,4|Home", "AlarmCodeId", "STR,4|1131",
				"Zone", "S32,0,99|3", "AlarmTime", "STR,19|2024-05-06 12:34:56", "DevLatitude", "STR,5|22.54", "DevLongitude", "STR,6|114.05")));
		MaNewB2cIndexNewActivity panel = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaNewB2cIndexNewActivity.class)
				.putExtra("IT_HMDATA", Devices.online("DEV0001", "Home", 1644167168L, 0)));
		// Waits for the log list to hold the one served row before it is clicked at position 0.
		Rows.rowsOf(panel, R.id.lv_list, 1);
		((ListView) panel.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		Intent opened = Host.startedOf(MaNewMapJsonActivity.class);
		assertNotNull(opened);
		// The intent the click started is itself started, so the map screen gets the same
		// IT_HMDATA extras the log passed.
		MaNewMapJsonActivity screen = Host.start(opened);
		TextView map = (TextView) screen.getSupportFragmentManager().findFragmentById(R.id.map_google).getView();
		// Here the map fragment's view is a TextView whose text names the marker; its coordinates
		// come from DevLatitude 22.54 and DevLongitude 114.05.
		assertTrue(Host.waitFor(() -> map.getText().toString().contains("marker Google Map lat/lng: (22.54,114.05)")));
		assertEquals("Home", ((TextView) screen.findViewById(R.id.tv_dev_name)).getText().toString());
		// AlarmCodeId 1131 selects the string alarm_1131 for the alarm line.
		assertEquals(screen.getString(R.string.alarm_1131), ((TextView) screen.findViewById(R.id.tv_alarm_dev_alias)).getText().toString());
	}

	@Test
	public void anAlarmRowWithoutCoordinatesStillOpensTheMapScreen() throws Exception {
		// "STR,0|" leaves each coordinate empty; the screen must still open and show the alias.
		HashMap<String, String> row = Rows.fields("DevAlias", "STR,4|Home", "AlarmCodeId", "STR,4|1131",
				"Zone", "S32,0,99|3", "AlarmTime", "STR,19|2024-05-06 12:34:56", "DevLatitude", "STR,0|", "DevLongitude", "STR,0|");
		MaNewMapJsonActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaNewMapJsonActivity.class)
				.putExtra("IT_HMDATA", row));
		assertEquals("Home", ((TextView) screen.findViewById(R.id.tv_dev_name)).getText().toString());
	}
}
