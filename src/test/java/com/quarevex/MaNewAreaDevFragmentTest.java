/*
 * Logs in, then adds a device through the add screen. It then opens the main screen from the
 * intent the login started, checks that the home list holds that one device, and checks that
 * tapping it starts MaNewNbActivity with the device's row. tearDown closes every screen a test
 * opened, since the app keeps fragments across screens.
 */
package com.quarevex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.activity.defense.MaAddDeviceActivity;
import com.activity.newapp.MaNewMainActivity;
import com.activity.newapp.MaNewNbActivity;
import com.dravilia.R;
import com.host.Host;
import com.seldeto.shadows.ShadowNetCore;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MaNewAreaDevFragmentTest {
	@After
	public void tearDown() {
		Host.closeAll();
	}

	@Test
	public void anAddedDeviceShowsInTheHomeListAndOpensItsScreen() throws Exception {
		ShadowNetCore.reset();
		Intent main = Host.logIn("88001234");
		assertNotNull(main);

		SharedPreferencesUtil.saveServerVersion(1010); // a server that knows NB devices: the add screen offers types
		Intent add = new Intent(RuntimeEnvironment.getApplication(), MaAddDeviceActivity.class).putExtra("IT_NEXT_BACK", "Back");
		MaAddDeviceActivity adding = Host.start(add);
		Host.type(adding, R.id.et_dev_id, "10000001");
		Host.type(adding, R.id.et_dev_pwd, "123456");
		Host.type(adding, R.id.et_dev_alias, "Hall");
		((Spinner) adding.findViewById(R.id.spinner)).setSelection(3);
		adding.findViewById(R.id.btn_right).performClick();
		// The add screen must finish by itself after the tap for the test to go on.
		assertTrue(Host.waitFor(adding::isFinishing));

		ListView list = ((MaNewMainActivity) Host.start(main)).findViewById(R.id.lv_area_dev);
		// The list fills after the screen starts, so the count is polled. One row means the added
		// device is the only one.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent device = Host.startedOf(MaNewNbActivity.class);
		assertNotNull(device);
		HashMap<?, ?> row = (HashMap<?, ?>) device.getSerializableExtra("IT_HMDATA");
		assertNotNull(row);
		// The row handed on must carry the typed alias at its end.
		assertTrue(String.valueOf(row.get("DevAlias")).endsWith("Hall"));
	}
}
