/*
 * Drives the device-adding screens under Robolectric: the first-run prompt, the QR capture screen
 * fed device, camera, peripheral and unreadable codes, the home and shared device lists, LAN
 * search, and the hotspot, Bluetooth and sound-wave Wi-Fi set-up screens. Every test starts its
 * screen with Host.start. It then clicks views or calls the screen's callbacks directly, and
 * checks the activity launched, the dialog or toast shown, or the result set. Tests that use the
 * server call ShadowNetCore.reset first so they do not depend on what an earlier test left. The
 * wifi helper fakes the phone's network before a screen reads it, and tearDown hands cleanup to
 * Host.closeAll.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.newapp.MaNewNbActivity;
import com.activity.newapp.MaNewRoomGroupSettingActivity;
import com.activity.smart.MaWifiBluetoothConfigEsptouchActivity;
import com.dorvobex.MaIpcVideoDorvoBexActivity;
import com.dravilia.R;
import com.google.zxing.Result;
import com.host.Host;
import com.host.Rows;
import com.seldeto.manage.NetManage;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructHeaderBlue;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceScreensTest {
	/**
	 * Runs after every test, pass or fail, so the Host.closeAll cleanup happens even when an
	 * assertion throws.
	 */
	@After
	public void tearDown() {
		Host.closeAll();
	}

	/**
	 * Resolves a string resource from the app, so assertions compare with the same text the screen
	 * shows rather than a copied literal.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The phone is connected to the Wi-Fi network ssid and its last scan saw the given networks. */
	private static void wifi(String ssid, String... seen) {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// ShadowWifiInfo.newInstance gives a WifiInfo the test can fill; once set on the shadow
		// WifiManager, its SSID is what getConnectionInfo returns.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
		// Each seen name becomes a bare ScanResult with only SSID set, and the other fields keep
		// their Java defaults; with no names given, the scan list is empty.
		List<ScanResult> results = new ArrayList<>();
		for (String name : seen) {
			ScanResult result = new ScanResult();
			result.SSID = name;
			results.add(result);
		}
		shadowOf(wifi).setScanResults(results);
		// ConnectivityManager is told Wi-Fi is connected too, so a screen that checks the network
		// type as well as the SSID sees a consistent state.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void addPromptLeadsToChoosingADevice() throws Exception {
		// Merely showing the prompt records in preferences that it was seen, which is checked
		// before any click.
		MaPromptAddDevActivity prompt = Host.start(MaPromptAddDevActivity.class);
		assertTrue(SharedPreferencesUtil.isShowedPromptAddDev());
		// The add button must both launch the device chooser and finish the prompt, so Back does
		// not return to it.
		prompt.findViewById(R.id.btn_add_dev).performClick();
		assertNotNull(Host.startedOf(MaSelectAddDevActivity.class));
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void aScannedDeviceCodeAddsTheDeviceAndOpensItsRoomSetting() throws Exception {
		ShadowNetCore.reset();
		SharedPreferencesUtil.saveAccount("88001234");
		// ACTIVITY_CLASS 1 is the path that adds the device; ReqAccount and DevOwnerId carry the
		// same account saved above.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaCaptureActivity.class)
				.putExtra("ACTIVITY_CLASS", 1).putExtra("ReqAccount", "88001234").putExtra("DevOwnerId", "88001234");
		MaCaptureActivity capture = Host.start(intent);
		// handleDecode is called directly with a ZXing Result, skipping the camera; the device ID
		// sits under D and comes back in the confirmation dialog.
		capture.handleDecode(new Result("{\"D\":\"10000009\",\"A\":\"0\"}", null, null, null), null);
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("10000009", ((TextView) sure.findViewById(R.id.tv_deviceId)).getText().toString());
		// Confirming adds the device, hands its ID to the room setting screen as IT_DEV_ID and
		// flags the area device list for reload.
		sure.findViewById(R.id.btn_positive).performClick();
		Intent room = Host.startedOf(MaNewRoomGroupSettingActivity.class);
		assertNotNull(room);
		assertEquals("10000009", room.getStringExtra("IT_DEV_ID"));
		assertTrue(MaApplication.isUpdateAreaDevList());
	}

	@Test
	public void aScannedDorvoBexCodeAsksForItsP2pPasswordAndTheAddedCameraOpensItsVideo() throws Exception {
		ShadowNetCore.reset();
		SharedPreferencesUtil.saveAccount("88001234");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaCaptureActivity.class).putExtra("ACTIVITY_CLASS", 1);
		MaCaptureActivity capture = Host.start(intent);
		// This code carries a T field besides D; with it the screen asks for a P2P password in an
		// AlertDialog whose only view is an EditText.
		capture.handleDecode(new Result("{\"D\":\"20000001\",\"T\":\"225\"}", null, null, null), null);
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(password).getView()).setText("cam123");
		// The password typed here must survive the add, the server list and the reload, so it is
		// checked later in the video intent.
		password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(Host.startedOf(MaNewRoomGroupSettingActivity.class));

		MaMainActivity main = Host.start(MaMainActivity.class); // back on the home list, which reloads the devices
		ListView list = main.findViewById(R.id.lv_area_dev);
		Host.later(2); // its reload starts 2 s after it shows
		// Exactly one row is expected, since the fake server was reset and holds only the camera
		// just added.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		// Tapping the only row opens the DorvoBex video screen, whose IT_HMDATA map must carry the
		// password given in the dialog.
		Rows.tap(list, 0);
		Intent video = Host.startedOf(MaIpcVideoDorvoBexActivity.class);
		assertNotNull(video);
		assertEquals("cam123", ((HashMap<?, ?>) video.getSerializableExtra("IT_HMDATA")).get("P2pUserPwd"));
	}

	/** The server holds an NB device of the account's, as adding it from the app (AddNewDev) leaves it. */
	private static void held(String id, String alias) throws Exception {
		// Each value goes through XmlDevice's encoders so the request carries the same typed form
		// as an add made from the app.
		HashMap<String, String> fields = new HashMap<>();
		fields.put("DevId", XmlDevice.setStrValue(id));
		fields.put("Alias", XmlDevice.setStrValue(alias));
		fields.put("DevType", XmlDevice.setS64Value(0xd0000000L));
		// The AddNewDev request goes through the real NetManage singleton, and drain follows at
		// once so the device is held before the caller starts a screen.
		NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "AddNewDev", fields, R.array.AddNewDev), 0xf2);
		ShadowNetCore.drain();
		// Sets the same flag the capture screen sets after an add, so the home list reloads as it
		// would after a real one.
		MaApplication.setIsUpdateAreaDevList(true);
	}

	@Test
	public void theHomeTabShowsTheServersDevicesInRowsThatATouchOpens() throws Exception {
		ShadowNetCore.reset();
		// Two devices are held so tapping row 1 proves the touched row opens, not just the first.
		held("10000001", "Hall");
		held("10000002", "Shed");
		MaMainActivity main = Host.start(MaMainActivity.class); // as WpLoginActivity starts it
		ListView list = main.findViewById(R.id.lv_area_dev);
		Host.later(2); // its reload starts 2 s after it shows
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// Rows.shown gives the laid-out row view; a nonzero height shows it is really drawn, not
		// only present in the adapter.
		View shed = Rows.shown(list, 1);
		assertTrue(shed.getHeight() > 0);
		// Host.tap sends a touch through the activity instead of performItemClick, so the list's
		// own touch handling must turn it into an item click.
		Host.tap(main, shed);
		Host.later(1);
		Intent device = Host.startedOf(MaNewNbActivity.class); // null (a failure) if the touch opened nothing
		assertEquals("Shed", ((HashMap<?, ?>) device.getSerializableExtra("IT_HMDATA")).get("DevAlias"));
	}

	@Test
	public void onAType9AccountTheSharedDeviceTabShowsItsOwnList() throws Exception {
		ShadowNetCore.reset();
		// The fake server answers GetShareDevList with one row, which the shared tab must show in
		// lv_share_dev, a list apart from the home one.
		ShadowNetCore.serve("GetShareDevList", Collections.singletonList(Rows.fields("DevId", "STR,8|10000003", "DevAlias", "STR,4|Shed")));
		SharedPreferencesUtil.saveUserType(9);
		MaMainActivity main = Host.start(MaMainActivity.class);
		Host.tap(main, main.findViewById(R.id.rb_shared_device));
		ListView shared = main.findViewById(R.id.lv_share_dev);
		assertTrue(Host.waitFor(() -> shared.getAdapter() != null && shared.getAdapter().getCount() > 0));
		// The last row must have a height and the list must be shown, so the shared list is
		// visible and not hidden behind the home list.
		assertTrue(shared.isShown() && Rows.shown(shared, shared.getAdapter().getCount() - 1).getHeight() > 0);
	}

	@Test
	public void aScannedCodeOfNoKnownFormIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaCaptureActivity.class).putExtra("ACTIVITY_CLASS", 1);
		MaCaptureActivity capture = Host.start(intent);
		// Text that is not JSON makes the screen toast a code error and finish instead of leaving
		// the user on the camera.
		capture.handleDecode(new Result("hello", null, null, null), null);
		assertTrue(Host.toasted(R.string.add_device_code_error));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void aScannedPeripheralCodeGoesBackToTheAddingScreen() throws Exception {
		// ACTIVITY_CLASS 2 makes the capture screen a picker: a WlId code is returned to the
		// caller as IT_WL_ID with RESULT_OK rather than added.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaCaptureActivity.class).putExtra("ACTIVITY_CLASS", 2);
		MaCaptureActivity capture = Host.start(intent);
		capture.handleDecode(new Result("{\"WlId\":\"123456789\"}", null, null, null), null);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("123456789", shadowOf(capture).getResultIntent().getStringExtra("IT_WL_ID"));
	}

	@Test
	public void lanSearchStartsAndStops() throws Exception {
		MaLanSearchActivity search = Host.start(MaLanSearchActivity.class);
		TextView start = search.findViewById(R.id.tv_start);
		// The same layout toggles the search: the first click starts it and the label reads stop,
		// the second stops it and the label reads start again.
		search.findViewById(R.id.layout_config).performClick();
		assertEquals(text(R.string.all_stop), start.getText().toString());
		search.findViewById(R.id.layout_config).performClick();
		assertEquals(text(R.string.all_start), start.getText().toString());
	}

	/** The user starts the set-up on screen, then the phone joins the device's hotspot: the button the screen ends on. */
	private static Button configureOverHotspot(Activity config, String hotspot) {
		// The SSID field is prefilled from the network the caller connected with wifi, which must
		// be Home.
		assertEquals("Home", ((EditText) config.findViewById(R.id.et_ssid)).getText().toString());
		// A scan-results broadcast lets the screen look for the device's hotspot among the scanned
		// names; the always-true waitFor gives it a turn to be handled before typing.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Host.waitFor(() -> true);
		Host.type(config, R.id.et_psw, "router12");
		config.findViewById(R.id.btn_start_config).performClick();
		// The configuring panel shows as soon as set-up starts, before the phone has joined the
		// hotspot.
		assertEquals(View.VISIBLE, config.findViewById(R.id.ll_configuring).getVisibility());
		// Moving the phone onto the hotspot SSID and broadcasting a network change is what takes
		// the screen to its sending step.
		wifi(hotspot);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		return config.findViewById(R.id.btn_configuring);
	}

	@Test
	public void apConfigSendsTheRouterToThePanelOverItsHotspot() throws Exception {
		ShadowNetCore.reset();
		// Home is connected and WIFI_PANEL is among the scanned names, which is what
		// configureOverHotspot expects.
		wifi("Home", "WIFI_PANEL");
		MaApConfigActivity config = Host.start(MaApConfigActivity.class);
		Button button = configureOverHotspot(config, "WIFI_PANEL");
		String success = text(R.string.smartconfig_esptouch_success);
		// The button's label turns to the success string once the router reaches the panel;
		// clicking it then closes the screen.
		assertTrue(Host.waitFor(() -> success.equals(button.getText().toString())));
		button.performClick();
		assertTrue(config.isFinishing());
	}

	@Test
	public void fishEyeApConfigSendsTheRouterToTheCameraOverItsHotspot() throws Exception {
		ShadowNetCore.reset();
		wifi("Home", "WIFI_IPC");
		MaApConfigFishEye265Activity config = Host.start(MaApConfigFishEye265Activity.class);
		Button button = configureOverHotspot(config, "WIFI_IPC");
		String success = text(R.string.all_ctrl_success);
		// the camera login starts 3 s (real time) after the phone joins its hotspot
		assertTrue(Host.waitFor(() -> success.equals(button.getText().toString()))
				|| Host.waitFor(() -> success.equals(button.getText().toString())));
		// As with the panel, clicking the button after success closes the screen.
		button.performClick();
		assertTrue(config.isFinishing());
	}

	@Test
	public void colorHostApConfigSendsTheRouterToThePanelOverItsHotspot() throws Exception {
		ShadowNetCore.reset();
		// Unlike the other hotspot tests, the phone is already on the panel's hotspot, and the
		// router SSID is typed by hand.
		wifi("WIFI_PANEL");
		MaApConfigColorHostActivity config = Host.start(MaApConfigColorHostActivity.class);
		Host.type(config, R.id.et_ssid, "Home");
		Host.type(config, R.id.et_psw, "router12");
		// Start shows a confirmation AlertDialog, and its positive button begins sending.
		config.findViewById(R.id.btn_start_config).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Button button = config.findViewById(R.id.btn_configuring);
		String success = text(R.string.all_ctrl_success); // after SetWifiAp and the panel's restart
		assertTrue(Host.waitFor(() -> success.equals(button.getText().toString())));
	}

	@Test
	public void colorHostApConfigWarnsWhenThePhoneIsNotOnThePanelsHotspot() throws Exception {
		// Only Home is connected, so after confirming, the screen finds no panel hotspot and
		// toasts ap_config_not_find.
		wifi("Home");
		MaApConfigColorHostActivity config = Host.start(MaApConfigColorHostActivity.class);
		config.findViewById(R.id.btn_start_config).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toasted(R.string.ap_config_not_find));
	}

	@Test
	public void bluetoothConfigShowsTheSuccessTheDeviceNotifiesAsItsReply() throws Exception {
		wifi("Home");
		MaWifiBluetoothConfigEsptouchActivity config = Host.start(MaWifiBluetoothConfigEsptouchActivity.class);
		BluetoothAdapter adapter = ((BluetoothManager) config.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("ESP_CONFIG");
		// A fake LE scan result named ESP_CONFIG is handed to the adapter's single registered scan
		// callback, as if the phone had found the device.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
		// Tapping the Bluetooth entry lists found devices in a dialog; clicking row 0 opens a GATT
		// connection, which the wait below looks for.
		config.findViewById(R.id.tv_bluetooth).performClick();
		ListView devices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		assertTrue(Host.waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty()));
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		// The reply is a JSON body behind a StructHeaderBlue header whose data size is the body's
		// length, the framing the screen reads.
		byte[] json = "{\"cmd\":\"setWifiConfigResp\",\"error\":0}".getBytes();
		StructHeaderBlue head = new StructHeaderBlue();
		head.setData_size((short) json.length);
		ByteArrayOutputStream reply = head.getByteArrayOutputStream();
		reply.write(json);
		// The notification is built on a characteristic with the notify property; the same bytes
		// are set on it and passed to the callback, so either way of reading them agrees.
		BluetoothGattCharacteristic notified = new BluetoothGattCharacteristic(UUID.fromString("00002a2c-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notified.setValue(reply.toByteArray()); // as the phone's stack does before it calls back
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notified, reply.toByteArray());
		// Success appears as the title of an alert dialog, so the wait checks the latest alert
		// dialog's title.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text(R.string.smartconfig_esptouch_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
	}

	@Test
	public void soundWaveSendsTheWifiAndReportsTheEnd() throws Exception {
		wifi("Home");
		MaIpcAcousticCommunicationExActivity sound = Host.start(MaIpcAcousticCommunicationExActivity.class);
		assertEquals("Home", ((EditText) sound.findViewById(R.id.et_ssid)).getText().toString());
		// The password is typed and its field given focus as a user would; the play button then
		// sends the Wi-Fi by sound, toasts success and hides the progress bar.
		EditText password = sound.findViewById(R.id.et_psd);
		password.setText("router12");
		shadowOf(sound).setCurrentFocus(password); // the user typed in it
		sound.findViewById(R.id.btn_play_voice).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertEquals(View.INVISIBLE, sound.findViewById(R.id.config_progress).getVisibility());
	}

	@Test
	public void soundWaveWarnsOfAnEmptyPasswordWhenNoFieldWasTouched() throws Exception {
		wifi("Home");
		MaIpcAcousticCommunicationExActivity sound = Host.start(MaIpcAcousticCommunicationExActivity.class);
		((EditText) sound.findViewById(R.id.et_psd)).setText("");
		sound.findViewById(R.id.btn_play_voice).performClick(); // no field holds the focus
		assertEquals(text(R.string.sound_recognition_ssid_empty),
				((TextView) sound.findViewById(R.id.btn_play_tips)).getText().toString());
	}

	@Test
	public void soundWaveWarnsOfAnEmptyPassword() throws Exception {
		wifi("Home");
		MaIpcAcousticCommunicationExActivity sound = Host.start(MaIpcAcousticCommunicationExActivity.class);
		EditText password = sound.findViewById(R.id.et_psd);
		password.setText("");
		// The same empty-password warning with the field focused, so both ways of reaching the
		// check are covered.
		shadowOf(sound).setCurrentFocus(password);
		sound.findViewById(R.id.btn_play_voice).performClick();
		assertEquals(text(R.string.sound_recognition_ssid_empty),
				((TextView) sound.findViewById(R.id.btn_play_tips)).getText().toString());
	}
}
