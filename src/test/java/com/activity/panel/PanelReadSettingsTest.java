/*
 * Robolectric tests of panel settings that show values read from the panel: versions on the Greek
 * settings screen, the clock and time zone from the HiFi system menu, and the HiFi update check.
 * Replies are staged per command on ShadowNetCore as strings whose shown value follows the bar, as
 * in STR,16|V2.1.07. Screens are started through Host, and rows are read as title=value by row().
 * Child screens are followed with Host.startedOf, and their results are fed back with
 * receiveResult.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.activity.panel.b2c.MaHiFiHostSystemSettingActivity;
import com.activity.panel.greece.MaSettingActivity;
import com.activity.panel.greece.SettingAboutVersionActivity;
import com.dravilia.R;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.view.SlipButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PanelReadSettingsTest {
	private static final String DEV = "DEV0001";
	/**
	 * Device type passed as IT_DEV_TYPE to the HiFi screens; it is used as given.
	 */
	private static final long HIFI = 1677721600L;

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** The HiFi panel's system menu, as its settings menu opens it. */
	private static AdapterView<?> hifiSystemMenu() throws Exception {
		// Starts the HiFi system settings with both extras and returns its module list without
		// waiting for it to fill.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MaHiFiHostSystemSettingActivity.class)
				.putExtra("IT_DEV_ID", DEV).putExtra("IT_DEV_TYPE", HIFI);
		MaHiFiHostSystemSettingActivity menu = Host.start(it);
		return menu.findViewById(R.id.lv_module);
	}

	/** The title and the value a settings row shows. */
	private static String row(AdapterView<?> list, int position) {
		View row = Rows.shown(list, position);
		// Joins the title and content with '=', for example the first GetVersionOption caption,
		// then =V2.1.07.
		return ((TextView) row.findViewById(R.id.tv_title)).getText() + "=" + ((TextView) row.findViewById(R.id.tv_content)).getText();
	}

	/** The panel's clock settings, network time sync on ("T") or off ("F"), in time zone 12. */
	private static void holdTime(String sync) throws Exception {
		ShadowNetCore.reset();
		// The sync flag is BOL|T or BOL|F. The zone is served as 12, which must show as TimeGMT
		// entry 12.
		ShadowNetCore.hold("GetTime", Map.of("Time", "DTA,19|2026.12.14.10.30.00", "En", "BOL|" + sync,
				"Name", "STR,32|pool.ntp.org", "Type", "TYP,0|12", "Mode", "S32,0,1|0"));
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void theGreeceDeviceInfoShowsThePanelsVersions() throws Exception {
		ShadowNetCore.reset();
		// The about list must show Ver, HiFi and DevType, in that order, under the
		// GetVersionOption captions.
		ShadowNetCore.hold("GetVersion", Map.of("DevType", "S32,0,2147483647|1610613248", "Ver", "STR,16|V2.1.07",
				"HiFi", "STR,16|HF1.3"));
		HashMap<String, Object> panel = new HashMap<>();
		panel.put("DevId", DEV);
		MaSettingActivity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSettingActivity.class)
				.putExtra("IT_HMDATA", panel));
		settings.findViewById(R.id.layout_device_info).performClick();
		// The about screen is started from the intent the device-info click produced, so it gets
		// the extras MaSettingActivity set.
		SettingAboutVersionActivity about = Host.start(Host.startedOf(SettingAboutVersionActivity.class));
		AdapterView<?> rows = about.findViewById(R.id.lv_setting_system);
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 3));
		String[] captions = about.getResources().getStringArray(R.array.GetVersionOption);
		assertEquals(captions[0] + "=V2.1.07", row(rows, 0));
		assertEquals(captions[1] + "=HF1.3", row(rows, 1));
		assertEquals(captions[2] + "=1610613248", row(rows, 2));
	}

	@Test
	public void theTimeZoneChosenFromThePanelsOneIsSavedAndKept() throws Exception {
		holdTime("T");
		// Row 0 of the HiFi system menu leads to the time server screen.
		Rows.tap(hifiSystemMenu(), 0);
		Intent it = Host.startedOf(SettingTimeServerActivity.class);
		SettingTimeServerActivity time = Host.start(it);
		String[] zones = time.getResources().getStringArray(R.array.TimeGMT);
		AdapterView<?> rows = time.findViewById(R.id.lv_setting_system);
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 4)); // date, sync, server, zone
		// Row 0 shows the served dotted clock fields rewritten with dashes and colons.
		assertEquals("2026-12-14 10:30:00", ((TextView) Rows.shown(rows, 0).findViewById(R.id.tv_content)).getText().toString());
		assertTrue(row(rows, 3).endsWith("=" + zones[12]));

		// The zone is changed by picking entry 20 in the simple list and handing that screen's
		// result intent back to the time screen. Row 3 must then show TimeGMT entry 20.
		Rows.tap(rows, 3);
		Intent choose = Host.startedOf(SettingSimpleListActivity.class);
		SettingSimpleListActivity list = Host.start(choose);
		Rows.tap(list.findViewById(R.id.lv_setting_system), 20);
		shadowOf(time).receiveResult(choose, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertTrue(row(rows, 3).endsWith("=" + zones[20]));
		time.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

		// The same intent is started again. The new screen must read zone 20, not the 12 first
		// served, so the save has to reach what later reads return.
		AdapterView<?> again = Host.start(it).findViewById(R.id.lv_setting_system);
		assertTrue(Host.waitFor(() -> again.getAdapter().getCount() == 4 && row(again, 3).endsWith("=" + zones[20])));
	}

	@Test
	public void theTimeServerAndZoneShowOnlyWhileNetworkTimeSyncIsOn() throws Exception {
		holdTime("F");
		SettingTimeServerActivity time = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingTimeServerActivity.class)
				.putExtra("IT_DEV_ID", DEV).putExtra("IT_DEV_TYPE", HIFI));
		AdapterView<?> rows = time.findViewById(R.id.lv_setting_system);
		// With sync off, only the date and sync rows show.
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2)); // date, sync
		SlipButton sync = Rows.shown(rows, 1).findViewById(R.id.sbtn_zone_bypass);
		long now = SystemClock.uptimeMillis();
		// The SlipButton is slid by a touch down at x 0 and a touch up at x 1000, 100 ms later.
		// The list must then grow to four rows, with row 2 showing the server under GetTimeOption
		// caption 2.
		sync.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		sync.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1000, 0, 0));
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 4));
		assertEquals(time.getResources().getStringArray(R.array.GetTimeOption)[2] + "=pool.ntp.org", row(rows, 2));
	}

	@Test
	public void theHiFiUpdateCheckSaysThePanelIsCurrentOrOffersTheUpdate() throws Exception {
		ShadowNetCore.reset();
		// An answer of F means the panel is current: a toast appears and no alert dialog.
		ShadowNetCore.hold("CheckUpdate", Map.of("Update", "STR,1|F"));
		AdapterView<?> menu = hifiSystemMenu();
		// The last menu entry opens the update screen, and its row 1 runs the check.
		Rows.tap(menu, menu.getAdapter().getCount() - 1);
		MaHiFiHostUpdateActivity update = Host.start(Host.startedOf(MaHiFiHostUpdateActivity.class));
		AdapterView<?> targets = update.findViewById(R.id.lv_setting);
		Rows.tap(targets, 1);
		assertTrue(Host.waitFor(() -> text(R.string.setting_dev_already_latest_version).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// An answer of T gives an offer dialog. Its positive button must bring up a second dialog
		// with the update prompt, so the wait compares against the offer instance.
		ShadowNetCore.hold("CheckUpdate", Map.of("Update", "STR,1|T"));
		Rows.tap(targets, 1);
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.setting_dev_detected_latest_version), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer));
		AlertDialog started = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.setting_prompt_dev_update), shadowOf(started).getMessage().toString());
	}
}
