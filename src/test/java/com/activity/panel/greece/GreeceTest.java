package com.activity.panel.greece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingSmartSwitchActivity;
import com.dravilia.R;
import com.host.Host;
import com.seldeto.shadows.ShadowNetCore;
import com.view.SlipButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GreeceTest {
	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** The Greek panel's home tab, opened with the device row as its tab host passes it on. */
	private static MaIndexActivity home() throws Exception {
		HashMap<String, Object> row = new HashMap<>();
		row.put("DevId", "THO00001");
		row.put("DevAlias", "Shop");
		row.put("DevType", String.valueOf(0x60000200L));
		row.put("DevState", "1");
		row.put("AlarmState", "1");
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MaIndexActivity.class).putExtra("IT_HMDATA", row));
	}

	private static Intent openRow(MaIndexActivity home, int position, Class<?> expected) {
		ListView modules = home.findViewById(R.id.lv_module);
		modules.performItemClick(modules.getChildAt(position), position, position);
		Intent started = Host.startedOf(expected);
		assertNotNull(started);
		return started;
	}

	@Test
	public void theBypassListNamesTheZonesAndBypassesOne() throws Exception {
		ShadowNetCore.reset();
		List<Map<String, String>> zones = new ArrayList<>();
		for (String[] zone : new String[][] {{"STR,4|Door", "S32,0,255|1"}, {"STR,6|Window", "S32,0,255|1"}}) {
			Map<String, String> row = new HashMap<>();
			row.put("Name", zone[0]);
			row.put("Flag", zone[1]);
			zones.add(row);
		}
		ShadowNetCore.serve("GetByWayEx", zones);
		SettingBypassExActivity bypass = Host.start(openRow(home(), 0, SettingBypassExActivity.class));
		ListView list = bypass.findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 2));
		assertEquals("Window", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_log_name)).getText().toString());

		SlipButton first = list.getChildAt(0).findViewById(R.id.sbtn_zone_bypass);
		long now = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 0, 0));
		ShadowNetCore.drain();
		Host.waitFor(() -> true);
		View redrawn = list.getAdapter().getView(0, null, list); // the row as the panel's answer left it
		assertTrue(((SlipButton) redrawn.findViewById(R.id.sbtn_zone_bypass)).isSelect());
	}

	@Test
	public void theSwitchesEntryLeadsToTheWirelessSwitches() throws Exception {
		SettingSwitchActivity switches = Host.start(openRow(home(), 1, SettingSwitchActivity.class));
		ListView list = switches.findViewById(R.id.lv_setting_system);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent smart = Host.startedOf(SettingSmartSwitchActivity.class);
		assertNotNull(smart);
		assertEquals("THO00001", smart.getStringExtra("IT_DEV_ID"));
		assertEquals(0x60000200L, smart.getLongExtra("IT_DEV_TYPE", 0));
	}
}
