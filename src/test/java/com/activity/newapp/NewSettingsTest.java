/*
 * Robolectric test of the temperature and humidity settings list for a sensor. The sensor's reply
 * is staged, the rows are read by position, and one limit is edited through the result of
 * MaEditParaActivity. The edit is saved, then read back from a newly started screen.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaEditParaActivity;
import com.dravilia.R;
import com.host.Host;
import com.seldeto.shadows.ShadowNetCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings the newer device screens open. */
@RunWith(RobolectricTestRunner.class)
public class NewSettingsTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** A temperature/humidity sensor W01 of recorder N000001, as the peripheral list opens its settings. */
	private static MaNewSettingTemHumJsonActivity temHum() throws Exception {
		// The recorder id and the sensor id are both passed, and the staged reply is keyed by the
		// sensor id W01.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewSettingTemHumJsonActivity.class)
				.putExtra("IT_DEV_ID", "N000001").putExtra("IT_WL_ID", "W01");
		MaNewSettingTemHumJsonActivity screen = Host.start(intent);
		ListView list = screen.findViewById(R.id.lv_setting_system);
		// The screen is returned only once all eight rows are present, so callers can read any
		// row.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 8));
		return screen;
	}

	/** The value a row shows. */
	private static String value(MaNewSettingTemHumJsonActivity screen, int row) {
		ListView list = screen.findViewById(R.id.lv_setting_system);
		// With a null convertView, getView builds a new row view, so rows that are not on screen
		// can be read as well.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void temperatureAndHumidityLimitsShowAndAnEditedLimitIsSavedOnTheSensor() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("W01", "JSON_DEV_GET_TEMPERATURE_HUMIDITY",
				new JSONObject("{\"A\":20,\"B\":80,\"C\":true,\"D\":false,\"E\":-5,\"F\":35,\"G\":false,\"H\":false}"));
		MaNewSettingTemHumJsonActivity screen = temHum();
		// Row 1 must show A's 20, and row 7 F's 35.
		assertEquals("20", value(screen, 1));
		assertEquals("35", value(screen, 7));

		ListView list = screen.findViewById(R.id.lv_setting_system);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent edit = Host.startedOf(MaEditParaActivity.class);
		assertNotNull(edit);
		// The edit result comes back under IT_PARA. After saving, row 1 must show 30, the part
		// after the bar.
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "Tem,0,100|30"));
		// btn_right must finish the screen. A second screen, started fresh, must then read 30
		// rather than the 20 first served.
		screen.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(screen::isFinishing));

		assertEquals("30", value(temHum(), 1));
	}
}
