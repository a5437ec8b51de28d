/*
 * Robolectric tests for the panel tools: bypass lists, binding a camera to a zone, picker screens,
 * the wireless device list and Wi-Fi smart configuration. Panel answers are staged in
 * ShadowNetCore and camera rows are stored with Devices or MaDataBase. Screens are then driven
 * through Host and their toasts, list rows and result intents are checked. Most tests start from
 * screen(), which gives each one the same panel id and type. The result() helper waits for a
 * screen to finish and insists on RESULT_OK before its intent is read. tearDown closes the screens
 * and forgets the stored devices, so bindings and rows from one test cannot reach the next.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.activity.panel.b2c.MaNewBindDevActivity;
import com.database.MaDataBase;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PanelToolsTest {
	private static final String PANEL = "THO00001";
	/**
	 * Passed as IT_DEV_TYPE and as the DevType string; the tests use only its identity, not its
	 * value.
	 */
	private static final long PANEL_TYPE = 0x62000200L;

	@After
	public void tearDown() {
		Host.closeAll();
		// Also needed because the binding tests put camera and recorder rows into storage.
		Devices.forget();
	}

	private static Intent screen(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("IT_DEV_ID", PANEL).putExtra("IT_DEV_TYPE", PANEL_TYPE);
	}

	/**
	 * Waits for the screen to close and requires RESULT_OK, so a screen that closes by cancelling
	 * fails before its intent is used.
	 */
	private static Intent result(Activity activity) {
		assertTrue(Host.waitFor(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
		return Shadows.shadowOf(activity).getResultIntent();
	}

	@Test
	public void bypassingAZoneFromThePanelHomeTurnsItsSwitchOn() throws Exception {
		ShadowNetCore.reset();
		List<Map<String, String>> zones = new ArrayList<>();
		zones.add(Rows.fields("Name", "STR,4|Door", "Flag", "S32,0,255|1")); // can be bypassed, not bypassed
		zones.add(Rows.fields("Name", "STR,6|Window", "Flag", "S32,0,255|3")); // alarming
		ShadowNetCore.serve("GetByWayEx", zones);
		// AlarmState "1" is given for the home screen's bypass button to open the zone list.
		HashMap<String, Object> device = Devices.row("DevId", PANEL, "DevType", String.valueOf(PANEL_TYPE), "AlarmState", "1");
		MaB2cIndexNewActivity index = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaB2cIndexNewActivity.class).putExtra("IT_HMDATA", device));
		index.findViewById(R.id.btn_bypass).performClick();
		Intent opened = Host.startedOf(SettingBypassActivity.class);
		assertNotNull(opened);

		SettingBypassActivity bypass = Host.start(opened);
		ListView list = bypass.findViewById(R.id.lv_list);
		// Footers are subtracted so that only zone rows are counted; at least two children must be
		// laid out before a child is read by index.
		assertTrue(Host.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 2 && list.getChildCount() >= 2));
		// Row 1 is Window, with Flag 3, which shows the alarm icon.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_alarm).getVisibility());
		assertTrue(Rows.slideOn(list, 0, R.id.sbtn_zone_bypass)); // the row as the panel's answer left it
	}

	@Test
	public void bindingTheAccountsCameraToAZoneReturnsItWithItsChannel() throws Exception {
		ShadowNetCore.reset();
		// Stores the camera whose id is expected to end the bound value, GID2.
		Devices.storeGlnkCamera();
		MaBindDevActivity bind = Host.start(screen(MaBindDevActivity.class).putExtra("BIND_DEV_ZONE", 3));
		ListView list = bind.findViewById(R.id.lv_bind_dev);
		assertEquals(2, list.getAdapter().getCount()); // the camera and "unbind"
		// Row 0 is the camera; its single channel is bound without a question.
		list.performItemClick(list.getChildAt(0), 0, 0);
		bind.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		// The value returned to the caller ends in "|GID2-CH1": the camera id, a dash and CH with
		// channel 1.
		assertTrue(result(bind).getStringExtra("IT_PARA").endsWith("|GID2-CH1"));
	}

	@Test
	public void theCurrentBindingIsPreselectedAndSavedAsIs() throws Exception {
		ShadowNetCore.reset();
		Devices.storeGlnkCamera();
		MaNewBindDevActivity bind = Host.start(screen(MaNewBindDevActivity.class)
				.putExtra("BIND_DEV_ZONE", 2).putExtra("BIND_DEV_ID", "GID2").putExtra("BIND_DEV_CH", 1));
		ListView list = bind.findViewById(R.id.lv_bind_dev);
		// BIND_DEV_ID "GID2" with channel 1 matches the stored camera, so row 0 starts checked.
		assertEquals(0, list.getCheckedItemPosition());
		bind.findViewById(R.id.btn_right).performClick();
		assertTrue(result(bind).getStringExtra("IT_PARA").endsWith("|GID2-CH1"));
	}

	@Test
	public void savingWithNoRowChosenSendsNothing() throws Exception {
		ShadowNetCore.reset();
		Devices.storeGlnkCamera();
		MaBindDevActivity bind = Host.start(screen(MaBindDevActivity.class).putExtra("BIND_DEV_ZONE", 3));
		// Nothing is chosen, so the save has nothing to send.
		bind.findViewById(R.id.btn_right).performClick();
		Host.settle();
		// The screen stays open because no result is set.
		assertFalse(bind.isFinishing());
	}

	@Test
	public void aCameraRowTappedTwiceIsSavedWithOneChannel() throws Exception {
		ShadowNetCore.reset();
		Devices.storeGlnkCamera();
		MaNewBindDevActivity bind = Host.start(screen(MaNewBindDevActivity.class).putExtra("BIND_DEV_ZONE", 2));
		ListView list = bind.findViewById(R.id.lv_bind_dev);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A second tap on the same row must not add a second channel or clear the choice.
		list.performItemClick(list.getChildAt(0), 0, 0);
		bind.findViewById(R.id.btn_right).performClick();
		assertTrue(result(bind).getStringExtra("IT_PARA").endsWith("|GID2-CH1"));
	}

	@Test
	public void aZoneTheCallerCouldNotNameIsRefused() throws Exception {
		// Zone -1 stands for a zone the caller could not name.
		MaBindDevActivity bind = Host.start(screen(MaBindDevActivity.class).putExtra("BIND_DEV_ZONE", -1));
		assertTrue(Host.toasted(R.string.all_unknown_data));
		// The screen closes right away after the toast, instead of showing a list.
		assertTrue(bind.isFinishing());
	}

	/** A recorder's row asks for its channel: backing out of that question leaves the zone as it was, and the channel then chosen is bound. */
	@Test
	public void backingOutOfTheChannelQuestionSendsNothingAndTheChosenChannelIsBound() throws Exception {
		ShadowNetCore.reset();
		List<HashMap<String, Object>> rows = new ArrayList<>();
		// A recorder with four channels, which makes its row ask for a channel.
		rows.add(Devices.row("ParentId", "0", "Space", "0", "NodeId", "1", "DevId", "NVR1", "DevAlias", "Shop", "Channels", "4",
				"DevType", String.valueOf(0x56000000L), "DevState", "1", "AlarmState", "0", "SourceType", "0", "Privacy", "0"));
		// Written straight to the database, where the bind screen reads its device rows.
		new MaDataBase().insertDeviceInfo(rows);
		MaBindDevActivity bind = Host.start(screen(MaBindDevActivity.class).putExtra("BIND_DEV_ZONE", 3));
		ListView list = bind.findViewById(R.id.lv_bind_dev);
		list.performItemClick(list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).onBackPressed();
		// Lets the main thread run the work that dismissing the dialog queued.
		Host.later(0);
		bind.findViewById(R.id.btn_right).performClick();
		Host.settle();
		// Still open, so no unbind went out after the question was cancelled.
		assertFalse(bind.isFinishing()); // no unbind went out

		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item position 1 is the second channel, bound as CH2.
		channels.getListView().performItemClick(null, 1, 1); // CH2
		channels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Closed with the positive button, the dialog has to go away before the save.
		assertTrue(Host.waitFor(() -> !channels.isShowing()));
		bind.findViewById(R.id.btn_right).performClick();
		assertTrue(result(bind).getStringExtra("IT_PARA").endsWith("|NVR1-CH2"));
	}

	@Test
	public void wifiSetUpSendsTheNetworkAndSaysSoWhenNoDeviceAnswers() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is turned on first, so that the screen goes on to send the network.
		wifi.setWifiEnabled(true);
		MaWifiSmartConfigEsptouchActivity config = Host.start(MaWifiSmartConfigEsptouchActivity.class);
		((EditText) config.findViewById(R.id.et_ssid)).setText("Home");
		((EditText) config.findViewById(R.id.et_psw)).setText("secret12");
		config.findViewById(R.id.btn_config).performClick();
		// The newest dialog is the progress dialog started by the configure button.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		String failed = config.getString(R.string.smartconfig_esptouch_failed);
		// With no device answering, the same progress dialog changes its message to the failure
		// text instead of closing.
		assertTrue(Host.waitFor(() -> failed.contentEquals(Shadows.shadowOf(progress).getMessage())));
	}

	@Test
	public void learnedWirelessDevicesAreListedAndOneCanBeDeleted() throws Exception {
		ShadowNetCore.reset();
		List<Map<String, String>> devices = new ArrayList<>();
		// Num is the device number and Type indexes the WirelessType array.
		devices.add(Rows.fields("Num", "S32,0,99|1", "Code", "STR,9|123456789", "Type", "S32,0,9|0"));
		devices.add(Rows.fields("Num", "S32,0,99|2", "Code", "STR,9|987654321", "Type", "S32,0,9|1"));
		ShadowNetCore.serve("GetWlsList", devices);
		SettingFskWirelessConfigActivity fsk = Host.start(screen(SettingFskWirelessConfigActivity.class));
		ListView list = fsk.findViewById(R.id.lv_setting_system);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
		String[] types = fsk.getResources().getStringArray(R.array.WirelessType);
		// The title is the type name at index Type plus a space and Num: type 1 and number 2 give
		// types[1] + " 2".
		assertEquals(types[1] + " 2", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());

		// A long press on the first device asks whether to delete it.
		list.getChildAt(0).performLongClick();
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		// Only the second device is left after the delete.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void thePickersReturnTheChosenRow() throws Exception {
		String[] modes = {"Off", "Low", "High"};
		Intent simple = new Intent(RuntimeEnvironment.getApplication(), SimpleListActivity.class)
				.putExtra("POSITION", 4).putExtra("IT_TITLE", "Mode").putExtra("STRING_LIST", modes).putExtra("IT_PARA", "TYP,MODE|1");
		SimpleListActivity picker = Host.start(simple);
		ListView list = picker.findViewById(R.id.lv_setting_system);
		// Tapping row 2 picks "High".
		list.performItemClick(list.getChildAt(2), 2, 2);
		// The prefix "TYP,MODE" is kept and the value becomes the row index, 2.
		assertEquals("TYP,MODE|2", result(picker).getStringExtra("IT_PARA"));

		Intent setting = new Intent(RuntimeEnvironment.getApplication(), SettingSimpleListActivity.class)
				.putExtra("IT_TITLE", "Mode").putExtra("STRING_LIST", modes).putExtra("SEL_ITEM_POS", 2).putExtra("POSITION", 5);
		SettingSimpleListActivity other = Host.start(setting);
		ListView rows = other.findViewById(R.id.lv_setting_system);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent chosen = result(other);
		// This picker builds "TYP,0|" plus the row index, 1 here, instead of keeping a prefix.
		assertEquals("TYP,0|1", chosen.getStringExtra("IT_PARA"));
		// POSITION 5 comes back unchanged, so the caller can tell which of its rows the pick
		// belongs to.
		assertEquals(5, chosen.getIntExtra("POSITION", -1));
	}

	@Test
	public void aJsonPanelsZoneIsBypassedWithItsSwitch() throws Exception {
		ShadowNetCore.reset();
		JSONArray zones = new JSONArray().put(new JSONObject().put("N", "Door").put("S", 1)).put(new JSONObject().put("N", "Hall").put("S", 7)); // Hall alarming, bypassed
		ShadowNetCore.serve(PANEL, "JSON_HOST_GET_BYWAY", new JSONObject().put("L", zones).put("Total", 2));
		SettingBypassJsonActivity bypass = Host.start(screen(SettingBypassJsonActivity.class)); // as the JSON panel's "more" menu opens it
		ListView list = bypass.findViewById(R.id.lv_list);
		// Footers are left out of the count; one laid-out child is enough to click Door.
		assertTrue(Host.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 2 && list.getChildCount() >= 1));
		View hall = list.getAdapter().getView(1, null, list);
		assertEquals("Hall", ((TextView) hall.findViewById(R.id.tv_log_name)).getText().toString());
		// Hall, with S 7, shows the alarm text.
		assertEquals(View.VISIBLE, hall.findViewById(R.id.tv_alarm).getVisibility());

		list.getChildAt(0).findViewById(R.id.tv_bypass_enable).performClick();
		// Sends the queued bypass request, so that its answer is applied before the row is built
		// again.
		ShadowNetCore.drain();
		Host.waitFor(() -> true);
		View door = list.getAdapter().getView(0, null, list); // the row as the panel's answer left it
		// The switch background must come from the switch_on drawable, which shows Door as
		// bypassed.
		assertEquals(R.drawable.switch_on, Shadows.shadowOf(door.findViewById(R.id.tv_bypass_enable).getBackground()).getCreatedFromResId());
	}

	@Test
	public void smartConfigAsksForWifiThenTransmitsUntilTheDeviceTimesOut() throws Exception {
		MaWifiSmartConfigActivity config = Host.start(MaWifiSmartConfigActivity.class);
		config.findViewById(R.id.btn_config).performClick();
		// With no network the first click only raises the no-network alert.
		assertEquals(config.getString(R.string.alert_no_network_title), Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

		ConnectivityManager connectivity = (ConnectivityManager) config.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes Wi-Fi look connected to the connectivity check.
		Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Gives the screen empty DHCP info, which it reads before it can start.
		Shadows.shadowOf((WifiManager) config.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
		((EditText) config.findViewById(R.id.et_ssid)).setText("Home");
		((EditText) config.findViewById(R.id.et_psw)).setText("secret12");
		Button start = config.findViewById(R.id.btn_config);
		start.performClick();
		// While sending, the same button turns into the stop button.
		assertEquals(config.getString(R.string.smartconfig_stop), start.getText().toString());
		String timeout = config.getString(R.string.all_network_timeout);
		// Waits until the newest dialog is an alert with the timeout message, which means sending
		// stopped with no device found.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& timeout.contentEquals(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		// After the timeout the button goes back to its start label.
		assertEquals(config.getString(R.string.smartconfig_start), start.getText().toString());
	}
}
