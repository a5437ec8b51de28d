/*
 * Robolectric tests that open the device's video screen from a home-list row and drive its arming,
 * privacy, area, functions and switch tabs against ShadowNetCore's served replies. Most tests
 * reset ShadowNetCore, serve rows where needed, open a screen through Host, then click views and
 * check toasts, texts or stored state. tearDown undoes the shared state left behind: it closes
 * started screens, clears the stored rights string and has Devices forget what it recorded, so no
 * test depends on the ones before it.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaAlarmVideoActivity;
import com.activity.defense.MaMainActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaSettingDvrActivity;
import com.activity.defense.SettingDeviceInfoActivity;
import com.activity.defense.MaVideoActivity;
import com.database.MaDataBase;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArmFragmentsTest {
	/**
	 * Runs after every test, so state one test sets up (open screens, rights, recorded devices)
	 * never reaches the next.
	 */
	@After
	public void tearDown() {
		Host.closeAll();
		// Undoes the all-'1' rights string that privacyTurnedOnIsStoredAsOn stores, so later tests
		// start with no rights.
		SharedPreferencesUtil.saveJurisdictionData("");
		Devices.forget();
	}

	/** The device's screen as the home list opens it (IT_HMDATA: the device's row); its first tab is arming. */
	private static MaVideoActivity open(long devType) throws Exception {
		return Host.start(screen(devType));
	}

	/**
	 * Builds the row from key/value pairs where only DevType varies, stored as a decimal string:
	 * 0x91000001L becomes "2432696321".
	 */
	private static Intent screen(long devType) {
		HashMap<String, Object> row = Devices.row("ParentId", "0", "NodeId", "1", "DevId", "10000002", "DevAlias", "Porch", "Channels", "1",
				"DevType", String.valueOf(devType), "P2pId", "10000002", "DevState", "1", "AlarmState", "1",
				"SourceType", "0", "Privacy", "0");
		// The intent both open and the Hi3536D settings test use, so every test sees the same
		// device id 10000002.
		return new Intent(RuntimeEnvironment.getApplication(), MaVideoActivity.class).putExtra("IT_HMDATA", row);
	}

	@Test
	public void aCameraPanelArmsAndShowsItIsArmed() throws Exception {
		// Clears served rows and recorded traffic from earlier tests before the screen asks the
		// panel for anything.
		ShadowNetCore.reset();
		MaVideoActivity video = open(0x91000001L);
		TextView status = video.findViewById(R.id.tv_status);
		// The panel starts out disarmed, so the later armed text can only come from the click.
		assertEquals(video.getString(R.string.all_system_disarm), status.getText().toString());
		View clear = video.findViewById(R.id.ll_clear); // the last row can be brought onto the 320x470dp screen
		clear.requestRectangleOnScreen(new Rect(0, 0, clear.getWidth(), clear.getHeight()), true);
		// A true result means some part of the row is on screen after the scroll request.
		assertTrue(clear.getGlobalVisibleRect(new Rect()));
		video.findViewById(R.id.ll_arm).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		// The status text must change only after the success toast, from the disarmed text to the
		// armed one.
		assertEquals(video.getString(R.string.all_system_arm), status.getText().toString());
	}

	/** A user with the privacy right (code 74) turns privacy on; the stored flag, which the video screens read on return, says on. */
	@Test
	public void privacyTurnedOnIsStoredAsOn() throws Exception {
		ShadowNetCore.reset();
		// 80 characters all set to '1' turn every right on, including code 74, which lies inside
		// the string.
		char[] rights = new char[80];
		Arrays.fill(rights, '1');
		SharedPreferencesUtil.saveJurisdictionData(new String(rights));
		// Puts a device row with this id into the database so the stored privacy flag read at the
		// end has a row to belong to.
		new MaDataBase().insertDeviceInfo(Collections.singletonList(Devices.online("10000002", "Porch", 0x91000001L, 1)));
		MaVideoActivity video = open(0x91000001L);
		video.findViewById(R.id.iv_privacy_function).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertTrue(video.isDevPrivacy());
		// Checks the database as well as the screen, since screens opened later read the stored
		// flag rather than this activity.
		assertTrue(new MaDataBase().isDevPrivacy("10000002"));
	}

	@Test
	public void panelsWithAreasListTheirAreasAndArmTheChosenOne() throws Exception {
		ShadowNetCore.reset();
		// One served area, number 1, named Garden; both panel kinds list it after their own
		// leading entries.
		ShadowNetCore.serve("AreaList", Collections.singletonList(Rows.fields("AreaNo", "S32,0,255|1", "Type", "S32,0,255|1",
				"Name", "STR,8|Garden", "AlarmStatus", "S32,0,255|1")));
		// SIA panel (MaArmMaxFragment): System, Garden and the add tile; Hi3536D (MaArm3536dFragment): whole home and area 1
		long[] kinds = {0x91800001L, 0x91880001L};
		// rows[i] is the row count expected for kinds[i].
		int[] rows = {3, 2};
		for (int i = 0; i < kinds.length; i++) {
			MaVideoActivity video = open(kinds[i]);
			AdapterView<?> list = video.findViewById(R.id.hls_area);
			Adapter shown = list.getAdapter();
			int expected = rows[i];
			// The list fills only after the served reply is handled, so the count is polled rather
			// than read once.
			assertTrue(Host.waitFor(() -> shown.getCount() == expected));
			// Drops the previous kind's toast so toasted can only see the one this iteration's
			// click produces.
			ShadowToast.reset();
			video.findViewById(R.id.ll_arm).performClick();
			assertTrue(Host.toasted(R.string.all_ctrl_success));
		}
	}

	@Test
	public void anAreaWhoseNumberIsNotItsPlaceIsTheOneStayArmed() throws Exception {
		ShadowNetCore.reset();
		// The area's number is 5 while it sits at list position 1, so a screen sending the
		// position instead of the number gets caught.
		ShadowNetCore.serve("AreaList", Collections.singletonList(Rows.fields("AreaNo", "S32,0,255|5", "Type", "S32,0,255|1",
				"Name", "STR,6|Garage", "AlarmStatus", "S32,0,255|1")));
		long[] kinds = {0x91800001L, 0x91880001L}; // MaArmMaxFragment, MaArm3536dFragment
		int[] rows = {3, 2};
		for (int i = 0; i < kinds.length; i++) {
			MaVideoActivity video = open(kinds[i]);
			AdapterView<?> list = video.findViewById(R.id.hls_area);
			int expected = rows[i];
			assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == expected));
			list.performItemClick(null, 1, 1); // Garage
			// Clicks stay and takes from the sent messages the one with what 4660 whose third
			// label is SetAlarmStatus, reading its AreaNo; any other message maps to null.
			Integer area = Host.answer(() -> video.findViewById(R.id.ll_stay).performClick(),
					msg -> msg.what == 4660 && "SetAlarmStatus".equals(((StructDocument) msg.obj).getArrayLabels()[2])
							? XmlDevice.getS32Value(XmlDevice.parseThird(((StructDocument) msg.obj).getDocument()).get("AreaNo")) : null);
			// Expects the area's own number 5, not its list position 1.
			assertEquals(Integer.valueOf(5), area);
		}
	}

	/** The arming tab left for the functions tab: the arming fragment, its view gone, no longer listens on NetManage. */
	@Test
	public void theArmingTabLeftForTheFunctionsTabNoLongerListens() throws Exception {
		ShadowNetCore.reset();
		long[] kinds = {0x91000001L, 0x91800001L, 0x91880001L}; // MaArmFragment, MaArmMaxFragment, MaArm3536dFragment
		for (long kind : kinds) {
			MaVideoActivity video = open(kind);
			Fragment arm = video.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl);
			// The arming fragment must be listening before the tab change, or the later false
			// would prove nothing.
			assertTrue(Host.reaches(arm));
			((RadioButton) ((RadioGroup) video.findViewById(R.id.rg_fragmentCtrl)).getChildAt(1)).setChecked(true);
			// The tab change replaces the fragment asynchronously, so the test waits for its view
			// to be gone before checking.
			assertTrue(Host.waitFor(() -> arm.getView() == null));
			assertFalse(Host.reaches(arm));
		}
	}

	/** A Hi3536D panel's device information looked at through its settings, then back: arming it shows the panel's answer. */
	@Test
	public void aHi3536dPanelArmedAfterItsSettingsWereOpenedShowsThePanelsAnswer() throws Exception {
		ShadowNetCore.reset();
		// Built with its own controller rather than Host.start so the test can pause, stop,
		// restart and resume the screen itself.
		ActivityController<MaVideoActivity> app = Robolectric.buildActivity(MaVideoActivity.class, screen(0x91880001L)).setup();
		MaVideoActivity video = app.get();
		// The right button starts the settings screen; startedOf then fetches the intent it fired.
		video.findViewById(R.id.btn_right).performClick();
		MaSettingDvrActivity settings = Host.start(Host.startedOf(MaSettingDvrActivity.class));
		// Puts the video screen into the background, as Android does when the settings screen
		// covers it.
		app.pause().stop();
		ListView rows = settings.findViewById(R.id.lv_setting);
		// The device information row is the fourth from the end: with 12 rows it is position 8.
		Rows.tap(rows, rows.getAdapter().getCount() - 4); // the device information
		Host.start(Host.startedOf(SettingDeviceInfoActivity.class)).finish();
		settings.finish();
		// Brings the video screen back in Android's order, restart before resume, after both
		// settings screens have finished.
		app.restart().resume();
		ShadowToast.reset();
		video.findViewById(R.id.ll_arm).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		// Ends the screen's lifecycle inside the test, since this controller was built outside
		// Host.
		app.pause().stop().destroy();
	}

	/**
	 * Builds one DevList row; the STR prefix carries the name's length, so "Lamp" gives
	 * "STR,4|Lamp".
	 */
	private static Map<String, String> device(int no, String name, int type) {
		return Rows.fields("DevNo", "S32,0,255|" + no, "Name", "STR," + name.length() + "|" + name, "DevType", "S32,0,255|" + type);
	}

	@Test
	public void theAlarmScreensSwitchTabListsThePanelsSwitches() throws Exception {
		ShadowNetCore.reset();
		List<Map<String, String>> devices = new ArrayList<>();
		devices.add(device(1, "Lamp", 0));
		devices.add(device(2, "Fan", 0));
		devices.add(device(3, "Door", 3)); // a sensor: not a switch
		ShadowNetCore.serve("DevList", devices);
		// The alarm screen is built from a DevId and an AlarmEvent field rather than from a
		// home-list row.
		MaAlarmVideoActivity video = Host.start(Rows.alarmScreen(MaAlarmVideoActivity.class, "DevId", "STR,8|10000001", "AlarmEvent", "STR,4|1130"));
		((RadioButton) ((RadioGroup) video.findViewById(R.id.rg_fragmentCtrl)).getChildAt(2)).setChecked(true);
		// The switch tab's list exists only once that tab's fragment is inflated, so the test
		// waits for it before looking it up.
		assertTrue(Host.waitFor(() -> video.findViewById(R.id.lv_device) != null));
		AdapterView<?> switches = video.findViewById(R.id.lv_device);
		assertTrue(Host.waitFor(() -> switches.getAdapter().getCount() == 3)); // the switches' heading and its two
	}

	@Test
	public void theFunctionsTabOpensTheDevicesReplay() throws Exception {
		MaVideoActivity video = open(0x91000001L);
		RadioGroup tabs = video.findViewById(R.id.rg_fragmentCtrl);
		((RadioButton) tabs.getChildAt(1)).setChecked(true);
		// Only lets queued work run before the replay click; the result is not checked.
		Host.waitFor(() -> true);
		video.findViewById(R.id.btn_replay).performClick();
		Intent replay = Host.startedOf(MaReplayActivity.class);
		assertNotNull(replay);
		// The replay screen gets the row's device id, 10000002, under IT_DEV_ID.
		assertEquals("10000002", replay.getStringExtra("IT_DEV_ID"));
	}

	@Test
	public void theOlderMainScreensSettingsTabTurnsPushOff() throws Exception {
		MaMainActivity main = Host.start(MaMainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_setting)).performClick();
		Host.waitFor(() -> true);
		main.findViewById(R.id.rl_push_switch).performClick();
		// The push flag is stored as off as soon as the row is clicked, and the success toast
		// follows.
		assertFalse(SharedPreferencesUtil.isPushSwitch());
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}
}
