/*
 * Robolectric tests of the Greek panel's home list. Each test starts MaIndexActivity with a device
 * row and clicks an entry through openRow, which also asserts that the expected child activity was
 * started. It then drives that child. Entry 0 leads to the bypass list, filled from a staged
 * GetByWayEx reply; entry 1 leads to the switch list and on to the smart-switch screen.
 */
package com.activity.panel.greece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingSmartSwitchActivity;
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

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GreeceTest {
	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** The Greek panel's home tab, opened with the device row as its tab host passes it on. */
	private static MaIndexActivity home() throws Exception {
		// DevType is a decimal string of 0x60000200, and the switch test expects the same value
		// back as a long extra.
		HashMap<String, Object> row = Devices.row("DevId", "THO00001", "DevAlias", "Shop", "DevType", String.valueOf(0x60000200L),
				"DevState", "1", "AlarmState", "1");
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MaIndexActivity.class).putExtra("IT_HMDATA", row));
	}

	private static Intent openRow(MaIndexActivity home, int position, Class<?> expected) {
		ListView modules = home.findViewById(R.id.lv_module);
		// getChildAt needs the row to be laid out already, and the position is passed as both
		// position and id.
		modules.performItemClick(modules.getChildAt(position), position, position);
		Intent started = Host.startedOf(expected);
		assertNotNull(started);
		return started;
	}

	@Test
	public void theBypassListNamesTheZonesAndBypassesOne() throws Exception {
		ShadowNetCore.reset();
		// Two zones are served, each with Flag 1.
		ShadowNetCore.serve("GetByWayEx", Arrays.asList(Rows.fields("Name", "STR,4|Door", "Flag", "S32,0,255|1"),
				Rows.fields("Name", "STR,6|Window", "Flag", "S32,0,255|1")));
		SettingBypassExActivity bypass = Host.start(openRow(home(), 0, SettingBypassExActivity.class));
		ListView list = bypass.findViewById(R.id.lv_list);
		// Footers are subtracted because the list count includes them.
		assertTrue(Host.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 2));
		// A row view built from the adapter carries each zone's name in tv_log_name.
		assertEquals("Window", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_log_name)).getText().toString());

		assertTrue(Rows.slideOn(list, 0, R.id.sbtn_zone_bypass)); // the row as the panel's answer left it
	}

	@Test
	public void theSwitchesEntryLeadsToTheWirelessSwitches() throws Exception {
		SettingSwitchActivity switches = Host.start(openRow(home(), 1, SettingSwitchActivity.class));
		ListView list = switches.findViewById(R.id.lv_setting_system);
		// Two entries are expected, and entry 0 leads to the smart-switch screen.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent smart = Host.startedOf(SettingSmartSwitchActivity.class);
		assertNotNull(smart);
		// The panel's id and type must be passed on unchanged from the home row.
		assertEquals("THO00001", smart.getStringExtra("IT_DEV_ID"));
		assertEquals(0x60000200L, smart.getLongExtra("IT_DEV_TYPE", 0));
	}
}
