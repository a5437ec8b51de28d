package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dravilia.R;
import com.host.Host;
import com.host.Rows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MaNewMapJsonActivityTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	@Test
	public void alarmLogRowShowsTheDeviceAtItsCoordinatesOnTheMap() throws Exception {
		// A row of the panel's alarm log, as MaNewB2cIndexNewActivity sends it.
		HashMap<String, String> row = Rows.fields("DevAlias", "STR,4|Home", "AlarmCodeId", "STR,4|1131", "Zone", "S32,0,99|3",
				"AlarmTime", "STR,19|2024-05-06 12:34:56", "DevLatitude", "22.54", "DevLongitude", "114.05");
		MaNewMapJsonActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaNewMapJsonActivity.class).putExtra("IT_HMDATA", row));
		TextView map = (TextView) screen.getSupportFragmentManager().findFragmentById(R.id.map_google).getView();
		assertTrue(Host.waitFor(() -> map.getText().toString().contains("marker Google Map lat/lng: (22.54,114.05)")));
		assertEquals("Home", ((TextView) screen.findViewById(R.id.tv_dev_name)).getText().toString());
		assertEquals(screen.getString(R.string.alarm_1131), ((TextView) screen.findViewById(R.id.tv_alarm_dev_alias)).getText().toString());
	}
}
