/*
 * Drives the main activity under Robolectric to the health tab and checks what tapping its
 * measurement entries does. With no band bound, a scan dialog finds, binds and connects a
 * simulated band; with Bluetooth off, an enable request is started instead; with a band bound but
 * not connected, the dialog offers to forget it. Every test starts and ends with Band.freshApp(),
 * so a MAC saved through SharedPreferencesUtil in one test is not seen by the next. Host.waitFor
 * returns whether its condition came true, and with a condition that is already true it only lets
 * queued work run.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.activity.defense.MaHeartRateTestActivity;
import com.activity.newapp.MaNewMainActivity;
import com.dravilia.R;
import com.host.Band;
import com.host.Host;
import com.util.SharedPreferencesUtil;
import com.util.WristbandUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The health tab: finding and binding a wristband, and what its measurement entries need. */
@RunWith(RobolectricTestRunner.class)
public class MaHealthFragmentTest {

	@Before
	public void setUp() throws Exception {
		Band.freshApp();
	}

	@After
	public void tearDown() throws Exception {
		// Activities opened through Host are closed before the app state is reset again, so the
		// next test starts from the same state setUp gives it.
		Host.closeAll();
		Band.freshApp();
	}

	/**
	 * Starts the main activity, clicks the health radio button and lets queued work run, then
	 * returns the view of the fragment that MaHealthFragment.newInstance() gives; callers click
	 * the measurement entries on this view.
	 */
	private static View openHealthTab() throws Exception {
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_health)).performClick();
		Host.waitFor(() -> true);
		return MaHealthFragment.newInstance().getView();
	}

	/**
	 * Drains every intent Host has recorded as started and returns the last one's class name, or
	 * its action when it has no component, or null when nothing was started; calling it once
	 * before a click clears older intents, so the next call sees only what that click started.
	 */
	private static String started() {
		String name = null;
		for (Intent intent; (intent = Host.nextStarted()) != null; ) {
			name = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
		}
		return name;
	}

	@Test
	public void scanListsTheBandOnceAndChoosingItBindsAndConnectsIt() throws Exception {
		Band band = new Band();
		View health = openHealthTab();
		health.findViewById(R.id.tv_heart_rate).performClick();
		Host.waitFor(() -> true);
		// With no bound band, the tap opens the scan dialog; pressing its positive button starts
		// the search and relabels the button with all_stop.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Button search = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		search.performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_stop), search.getText().toString());

		band.advertise();
		ListView list = dialog.findViewById(R.id.lv_scan_results);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("C1s", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(Band.MAC, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

		list.performItemClick(row, 0, 0);
		// Choosing the row saves the MAC at once, before the dialog closes and before the band
		// accepts the connection.
		assertEquals(Band.MAC, SharedPreferencesUtil.getWristbandMac());
		Host.waitFor(() -> !dialog.isShowing());
		band.accept();
		assertTrue(Host.waitFor(() -> WristbandUtil.getBleConnection() != null));
		String connected = RuntimeEnvironment.getApplication().getString(R.string.live_health_connect_success);
		assertTrue(Host.waitFor(() -> connected.equals(ShadowToast.getTextOfLatestToast())));

		// Clears earlier intents so that the next call returns only what the second tap starts:
		// the heart-rate test activity, now that a band is connected.
		started();
		health.findViewById(R.id.tv_heart_rate).performClick();
		assertEquals(MaHeartRateTestActivity.class.getName(), started());
	}

	@Test
	public void measuringNeedsBluetoothOnAndAConnectedBand() throws Exception {
		SharedPreferencesUtil.saveWristbandMac(Band.MAC);
		// A band is bound but the adapter is off, so tapping running starts the Bluetooth enable
		// request instead of a measurement.
		shadowOf(Band.adapter()).setEnabled(false);
		View health = openHealthTab();
		started();
		health.findViewById(R.id.tv_running).performClick();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started());

		// Bound earlier but not connected now: the scan dialog offers the last band, which can be forgotten.
		shadowOf(Band.adapter()).setEnabled(true);
		health.findViewById(R.id.tv_blood_pressure).performClick();
		Host.waitFor(() -> true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.live_health_last_dev) + Band.MAC,
				((TextView) dialog.findViewById(R.id.tv_last_dev)).getText().toString());
		// tv_delete forgets the bound band: the dialog closes and the stored MAC becomes an empty
		// string.
		dialog.findViewById(R.id.tv_delete).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("", SharedPreferencesUtil.getWristbandMac());
	}

	@Test
	public void theMainScreenTurnedOnItsSideStillShowsTheHealthTab() throws Exception {
		// Built directly rather than through Host, so the finally block has to pause, stop and
		// destroy it itself.
		ActivityController<MaNewMainActivity> main = Robolectric.buildActivity(MaNewMainActivity.class).setup();
		try {
			main.recreate(); // a turn of the phone makes the screen anew
			((RadioButton) main.get().findViewById(R.id.rb_health)).performClick();
			assertTrue(Host.waitFor(() -> MaHealthFragment.newInstance().getView() != null));
		} finally {
			main.pause().stop().destroy();
		}
	}
}
