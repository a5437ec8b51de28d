/*
 * Exercises the alarm screens under Robolectric: the alarm log with its refresh and paging, the
 * smart-home alarm info, the unhandled-alarm filter, dialogs opened by a pushed alarm, the video
 * screens when another alarm arrives, push switches, the panel's SMS alarm mode and the floating
 * alarm button service. Server replies are set with ShadowNetCore.serve before a screen starts.
 * Pushed alarms go through a real PushService built from the intent PushUtil starts. Rows and
 * Devices build the typed field maps and stored devices the screens read. tearDown destroys the
 * push service if one was built, closes screens, forgets stored devices and puts the user type
 * back to 0.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.newapp.MaNewDeviceAlarmDialogActivity;
import com.activity.smart.StAlarmInfoActivity;
import com.activity.smart.StHomeActivity;
import com.activity.smart.StRealFragment;
import com.database.MaDataBase;
import com.dorvobex.MaAlarmIpcVideoDorvoBexActivity;
import com.dravilia.PushService;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.service.AlarmFramangeService;
import com.tech.util.ViewUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
	private static final String DEV = "10000001";
	private static final String ACCOUNT = "88001234";
	/**
	 * The Robolectric application, taken once per test instance; used for strings, intents and its
	 * queue of started services.
	 */
	private final Application m_app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by pushAlarm and null otherwise, which is why tearDown checks it before destroying.
	 */
	private ServiceController<PushService> m_push;

	@After
	public void tearDown() {
		if (m_push != null) {
			m_push.destroy();
		}
		Host.closeAll();
		Devices.forget();
		// The user type goes back to 0 because one test sets it to 4, and it must not carry into
		// later tests.
		SharedPreferencesUtil.saveUserType(0);
	}

	private String text(int id) {
		return m_app.getString(id);
	}

	/**
	 * Reads the text of the TextView with this ID inside a row or window; an absent view gives a
	 * NullPointerException, and a view of another kind a ClassCastException.
	 */
	private static String shown(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The alarm (event 1130, zone "Door") the push server sends for the stored camera "Garage" (GID2). */
	private void pushAlarm(String alarmId) {
		// The camera is stored first, so the pushed GID2 matches a device the app knows.
		Devices.storeGlnkCamera();
		SharedPreferencesUtil.savePushIp("push.example");
		// A push server is saved before setupPushService, which starts PushService by an intent;
		// the wait then polls the started-service queue until that intent shows up.
		PushUtil.setupPushService();
		Intent[] service = new Intent[1];
		// The one-element array lets the lambda hand the intent out, since a lambda may only
		// capture effectively final locals.
		assertTrue(Host.waitFor(() -> (service[0] = shadowOf(m_app).getNextStartedService()) != null));
		// The service is built from the captured intent and given onCreate and onStartCommand, as
		// if the app had started it.
		m_push = Robolectric.buildService(PushService.class, service[0]).create().startCommand(0, 1);
		// Rows.push delivers one alarm with these typed fields; each caller passes its own
		// AlarmId.
		Rows.push("InfoType", "S32,0,9|1", "AlarmId", "STR,2|" + alarmId, "DevId", "STR,4|GID2", "Alias", "STR,6|Garage",
				"AlarmEvent", "STR,4|1130", "ZoneName", "STR,4|Door", "Channel", "S32,0,32|0", "Zone", "S32,0,999|3",
				"AlarmTime", "STR,19|2024-05-06 12:34:56");
	}

	/** The alarms (their event codes) the server's log holds for the device "Shop". */
	private static void serveAlarms(String... codes) throws Exception {
		// Every code becomes a row for the same device, with the same time and no video; the
		// second call in aPullOnTheAlarmListReloadsIt must replace the first for its count of 2 to
		// hold.
		List<Map<String, String>> rows = new ArrayList<>();
		for (String code : codes) {
			rows.add(Rows.fields("DevId", "STR,8|" + DEV, "DevAlias", "STR,4|Shop", "AlarmCodeId", "STR,4|" + code,
					"AlarmTime", "STR,19|2024-03-05 10:00:00", "IsAlarmVideo", "BOL|F"));
		}
		ShadowNetCore.serve("QueryAlarmInfo", rows);
	}

	@Test
	public void alarmListShowsTheDaysAlarmsAndOpensOne() throws Exception {
		ShadowNetCore.reset();
		serveAlarms("1130");
		Activity alarms = Host.start(MaAlarmInfoActivity.class);
		// rowsOf waits for one row; the row text joins the alias and the alarm's name with a colon
		// and two spaces.
		Adapter rows = Rows.rowsOf(alarms, R.id.lv_list, 1);
		assertEquals("Shop:  " + text(R.string.alarm_1130), shown(rows.getView(0, null, null), R.id.tv_dev_name));
		ListView list = alarms.findViewById(R.id.lv_list);
		// performItemClick with a null view still runs the item listener; the single-alarm screen
		// gets the row's map with DevId still in its typed form.
		list.performItemClick(null, 0, 0);
		Intent single = Host.startedOf(MaSingleAlarmInfoActivity.class);
		assertNotNull(single);
		assertEquals("STR,8|" + DEV, ((HashMap<?, ?>) single.getSerializableExtra("IT_HMDATA")).get("DevId"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPullOnTheAlarmListReloadsIt() throws Exception {
		ShadowNetCore.reset();
		serveAlarms("1130");
		// Native graphics and drawn frames let the swipe in Host.pull be laid out and recognised
		// as a pull.
		Host.drawFrames();
		Activity alarms = Host.start(MaAlarmInfoActivity.class); // as the query tab opens it
		ListView list = alarms.findViewById(R.id.lv_list);
		Rows.rowsOf(alarms, R.id.lv_list, 1);
		// Served only after the first load, so two rows can only come from a reload.
		serveAlarms("1130", "1131"); // another alarm since
		SwipeRefreshLayout refresh = alarms.findViewById(R.id.swipe_container);
		Host.pull(alarms, refresh);
		// Both conditions are needed: the new count shows the reload happened, and the spinner
		// stopping shows the refresh ended once its reply was in.
		assertTrue(Host.waitFor(() -> Rows.rows(list).getCount() == 2 && !refresh.isRefreshing()));
	}

	@Test
	public void aScrollToTheEndOfTheAlarmListLoadsItsNextPage() throws Exception {
		ShadowNetCore.reset();
		// Twelve distinct codes, more than the first page of ten, so the last two rows can only
		// come from a further page.
		String[] codes = {"1100", "1101", "1110", "1113", "1120", "1121", "1122", "1130", "1131", "1132", "1133", "1134"};
		serveAlarms(codes);
		Activity alarms = Host.start(MaAlarmInfoActivity.class);
		ListView list = alarms.findViewById(R.id.lv_list);
		Rows.rowsOf(alarms, R.id.lv_list, 10); // a page
		// Showing row 9, the last of the first page, scrolls to the end, which asks for the next
		// page.
		Rows.shown(list, 9);
		Adapter rows = Rows.rowsOf(alarms, R.id.lv_list, 12);
		// Putting the row texts in a set shows no row is doubled or lost: twelve distinct codes
		// must give twelve distinct texts.
		Set<String> shown = new HashSet<>();
		for (int i = 0; i < codes.length; i++) {
			shown.add(shown(rows.getView(i, null, list), R.id.tv_dev_name));
		}
		assertEquals(codes.length, shown.size());
	}

	@Test
	public void theSmartDevicesAlarmInfoShowsEachServedAlarmOnce() throws Exception {
		ShadowNetCore.reset();
		serveAlarms("1130", "1131");
		// The home screen gets an online device map from Devices.online and must show its
		// real-time fragment before the more button is reached.
		StHomeActivity home = Host.start(new Intent(m_app, StHomeActivity.class)
				.putExtra("IT_HMDATA", Devices.online(DEV, "Shop", 0x21000000L, 0)));
		assertTrue(Host.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl) instanceof StRealFragment));
		home.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl).getView().findViewById(R.id.iv_more).performClick();
		// The popup's alarm-info entry launches StAlarmInfoActivity; the recorded intent is then
		// started by hand.
		shadowOf(m_app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_alarm_info).performClick();
		Activity alarms = Host.start(Host.startedOf(StAlarmInfoActivity.class));
		ListView list = alarms.findViewById(R.id.lv_list);
		Rows.shown(list, 1); // a scroll to the end asks for the next page: none
		assertTrue(Host.waitFor(() -> list.findViewById(R.id.loadstate_tv).getVisibility() == View.GONE)); // all loaded
		Adapter rows = Rows.rows(list);
		// Exactly two rows in served order, so the extra page request added no repeats.
		assertEquals(2, rows.getCount());
		assertEquals("Shop:  " + text(R.string.alarm_1130), shown(rows.getView(0, null, list), R.id.tv_dev_name));
		assertEquals("Shop:  " + text(R.string.alarm_1131), shown(rows.getView(1, null, list), R.id.tv_dev_name));
	}

	@Test
	public void unhandledAlarmsFilterShowsThemAndTakesOneOver() throws Exception {
		ShadowNetCore.reset();
		// The JSON replies below are served under ACCOUNT, so the filter's queries must go out
		// under this saved account.
		SharedPreferencesUtil.saveAccount(ACCOUNT);
		MaApplication.removeAccount();
		ShadowNetCore.serve(ACCOUNT, "JSON_SERVER_COUNT_ALARM_FILTER", new JSONObject().put("Count", 1));
		JSONObject alarm = new JSONObject().put("AlarmId", "77").put("UserId", DEV).put("Name", "Shop").put("ZoneName", "Door")
				.put("AlarmCodeId", "1130").put("AlarmTime", "2024-03-05 10:00:00").put("AlarmVideo", "").put("Flag", 0);
		// The list is filled from the L array of the query reply; the count reply is served
		// separately.
		ShadowNetCore.serve(ACCOUNT, "JSON_SERVER_QUERY_ALARM_FILTER", new JSONObject().put("L", new JSONArray().put(alarm)));
		Intent intent = new Intent(m_app, MaAlarmFilterInfoActivity.class).putExtra("IT_TYPE", 1); // as the alarm dialog opens it
		Activity filter = Host.start(intent);
		// IT_TYPE 1 opens the filter on unhandled alarms, as tv_deal shows.
		assertEquals(text(R.string.device_type_no_deal), ((TextView) filter.findViewById(R.id.tv_deal)).getText().toString());
		Adapter rows = Rows.rowsOf(filter, R.id.lv_list, 1);
		View first = rows.getView(0, null, null);
		assertEquals("Shop:  " + text(R.string.alarm_1130), shown(first, R.id.tv_dev_name));
		// The pick button shows on an unhandled alarm; after the takeover and a looper turn, a
		// freshly drawn row must hide it.
		View pick = first.findViewById(R.id.btn_pick);
		assertEquals(View.VISIBLE, pick.getVisibility());
		pick.performClick();
		Host.waitFor(() -> true);
		assertEquals(View.GONE, rows.getView(0, null, null).findViewById(R.id.btn_pick).getVisibility());
	}

	@Test
	public void pushedAlarmOfADeviceWithoutVideoOpensTheAlarmDialog() throws Exception {
		pushAlarm("D1");
		// This push opens the device alarm dialog; its recorded intent is started by hand so its
		// single row can be read.
		Intent opened = Host.startedOf(MaNewDeviceAlarmDialogActivity.class);
		assertNotNull(opened);
		Activity dialog = Host.start(opened);
		ListView alarms = dialog.findViewById(R.id.lv_alarm_video_info);
		assertTrue(Host.waitFor(() -> alarms.getAdapter() != null && alarms.getAdapter().getCount() == 1));
		View alarm = alarms.getAdapter().getView(0, null, alarms);
		assertEquals("Garage", shown(alarm, R.id.tv_alarm_dev_alias));
		assertEquals(text(R.string.alarm_1130), shown(alarm, R.id.tv_alarm_type));
		assertEquals("Door", shown(alarm, R.id.tv_alarm_sub_dev_alias));
		// The negative button closes the dialog.
		dialog.findViewById(R.id.btn_negative).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void alarmPushedToAnOperatorOpensTheProcessDialog() throws Exception {
		// User type 4 sends the push to the operator's process dialog; the alarm count starts at 0
		// so the push must raise it to exactly 1.
		SharedPreferencesUtil.saveUserType(4);
		MaApplication.setAlarmCount(0);
		pushAlarm("P1");
		Intent opened = Host.startedOf(MaProcessAlarmDialogActivity.class);
		assertNotNull(opened);
		Activity dialog = Host.start(opened);
		assertEquals("Garage", shown(dialog.getWindow().getDecorView(), R.id.tv_alarm_dev_alias));
		assertEquals(text(R.string.alarm_1130), shown(dialog.getWindow().getDecorView(), R.id.tv_alarm_type));
		// The zone number shows the pushed Zone value, 3.
		assertEquals("3", shown(dialog.getWindow().getDecorView(), R.id.tv_alarm_zone_num));
		assertEquals(1, MaApplication.getAlarmCount());
		// The alarm entry opens the filter list on unhandled alarms, IT_TYPE 1, as the dialog's
		// own way in.
		dialog.findViewById(R.id.niv_alarm).performClick();
		Intent list = Host.startedOf(MaAlarmFilterInfoActivity.class);
		assertNotNull(list);
		assertEquals(1, list.getIntExtra("IT_TYPE", 0));
		dialog.findViewById(R.id.btn_negative).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void faceAlarmDialogOpensTheFacesOrTurnsThePromptOff() throws Exception {
		ArrayList<String> faces = new ArrayList<>(Collections.singletonList("face1")); // as PushService sends it
		Intent intent = new Intent(m_app, MaFaceDialogActivity.class).putExtra("IT_DEV_ID", DEV).putExtra("IT_DATA_KEY", faces);
		Activity prompt = Host.start(intent);
		// View opens the face details for the same device and closes the prompt.
		prompt.findViewById(R.id.tv_to_view).performClick();
		Intent details = Host.startedOf(MaFaceDetailsActivity.class);
		assertNotNull(details);
		assertEquals(DEV, details.getStringExtra("IT_DEV_ID"));
		assertTrue(prompt.isFinishing());

		// The face push switch is turned on first so the no-prompt button has something to turn
		// off.
		SharedPreferencesUtil.savePushSwitchFace(true);
		// The same intent starts a second prompt, separate from the first, which has already
		// finished.
		Activity again = Host.start(intent);
		again.findViewById(R.id.tv_no_prompt).performClick();
		assertFalse(SharedPreferencesUtil.isPushSwitchFace());
		assertTrue(again.isFinishing());
	}

	@Test
	public void alarmVideoShowsTheAlarmAndAsksBeforeSwitchingToAnotherCamerasAlarm() throws Exception {
		Activity video = Host.start(videoIntent("DEV0001", "Hall", "1130"));
		ListView alarms = video.findViewById(R.id.lv_alarm_video_info);
		// The first alarm gives one row; callActivityOnNewIntent then hands a second alarm to the
		// same running screen, as a push to an open screen does.
		assertTrue(Host.waitFor(() -> alarms != null && alarms.getAdapter() != null && alarms.getAdapter().getCount() == 1));
		assertEquals(text(R.string.alarm_1130), shown(alarms.getAdapter().getView(0, null, alarms), R.id.tv_alarm_type));

		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(video, videoIntent("DEV0002", "Shop", "1131"));
		// An alarm from another camera is not shown at once: a dialog names the other device and
		// ends its code line with the alarm's text.
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(ask);
		assertEquals("Shop", shown(ask.getWindow().getDecorView(), R.id.tv_message_name));
		assertTrue(shown(ask.getWindow().getDecorView(), R.id.tv_message_code).endsWith(text(R.string.alarm_1131)));
	}

	/** The intent PushUtil.showAlarmActivity builds for an XML alarm of a camera channel. */
	private Intent videoIntent(String devId, String alias, String event) {
		// The video screen; other tests pass their own screen to alarmIntent.
		return alarmIntent(MaAlarmVideoActivity.class, devId, alias, event);
	}

	private Intent alarmIntent(Class<?> screen, String devId, String alias, String event) {
		// All alarms share AlarmId 1, zone Door and channel 0; only the device, alias and event
		// vary, so a test can send a second alarm from the same camera or another one.
		return Rows.alarmScreen(screen, "DevId", "STR,16|" + devId, "Alias", "STR,16|" + alias, "AlarmId", "STR,16|1",
				"ZoneName", "STR,16|Door", "AlarmEvent", "STR,4|" + event, "AlarmTime", "STR,32|2024-01-01 10:00:00",
				"RelateIpc", "STR,16|", "RelateChannel", "S32,0,64|0", "Channel", "S32,0,64|0", "Zone", "S32,0,999|1");
	}

	@Test
	public void talkHeldRightAfterSwitchingToAnotherCamerasAlarmShowsTheTalkPrompt() throws Exception {
		Activity video = Host.start(videoIntent("DEV0001", "Hall", "1130"));
		((RadioButton) ((RadioGroup) video.findViewById(R.id.rg_fragmentCtrl)).getChildAt(1)).performClick(); // the talk tab
		Host.waitFor(() -> true);
		video.findViewById(R.id.btn_talkback).performClick();
		View talk = video.findViewById(R.id.layout_talkback);
		assertEquals(View.VISIBLE, video.findViewById(R.id.fl_talkback).getVisibility());

		// The switch to the other camera comes while talk is open, and confirming views it at
		// once.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(video, videoIntent("DEV0002", "Shop", "1131"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick(); // view it at once
		// Holding the talk area must show the talk prompt and releasing must hide it, right after
		// the switch.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // and talk
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fishEyeAlarmScreenAddsFurtherAlarmsOfItsCamera() throws Exception {
		Activity fishEye = Host.start(alarmIntent(MaAlarmFishEyeActivity.class, "DEV0001", "Hall", "1130"));
		ListView alarms = fishEye.findViewById(R.id.lv_alarm_video_info);
		assertTrue(Host.waitFor(() -> alarms != null && alarms.getAdapter() != null && alarms.getAdapter().getCount() == 1));
		// A second alarm from the same camera and channel must be added as row 2 of the open
		// screen's list.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(fishEye,
				alarmIntent(MaAlarmFishEyeActivity.class, "DEV0001", "Hall", "1131")); // the same camera and channel
		assertTrue(Host.waitFor(() -> alarms.getAdapter().getCount() == 2));
		assertEquals(text(R.string.alarm_1131), shown(alarms.getAdapter().getView(1, null, alarms), R.id.tv_alarm_type));
	}

	@Test
	public void aDorvoBexAlarmVideoSwitchedToACameraWithPanAndTalkEnablesTheirButtons() throws Exception {
		List<HashMap<String, Object>> cameras = new ArrayList<>();
		// Two cameras whose DevType values differ in what they offer, as the trailing comments
		// say, are stored so the alarm screen can look each up by DevId.
		cameras.add(Devices.row("ParentId", "0", "Space", "0", "NodeId", "1", "DevId", "DOR1", "DevAlias", "Hall", "Channels", "1",
				"DevType", String.valueOf(0xe1000000L), "P2pId", "DOR1", "P2pUserPwd", "pw", "DevState", "1", "AlarmState", "0",
				"SourceType", "0", "Privacy", "0")); // neither pan/tilt nor talk
		cameras.add(Devices.row("ParentId", "0", "Space", "0", "NodeId", "2", "DevId", "DOR2", "DevAlias", "Shop", "Channels", "1",
				"DevType", String.valueOf(0xe1001300L), "P2pId", "DOR2", "P2pUserPwd", "pw", "DevState", "1", "AlarmState", "0",
				"SourceType", "0", "Privacy", "0")); // pan, tilt and talk
		new MaDataBase().insertDeviceInfo(cameras);
		Activity video = Host.start(alarmIntent(MaAlarmIpcVideoDorvoBexActivity.class, "DOR1", "Hall", "1130"));
		// The first camera has neither pan/tilt nor talk, so both buttons start disabled.
		assertFalse(video.findViewById(R.id.ibtn_ptz).isEnabled());
		assertFalse(video.findViewById(R.id.ibtn_speak).isEnabled());

		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(video,
				alarmIntent(MaAlarmIpcVideoDorvoBexActivity.class, "DOR2", "Shop", "1131"));
		// After confirming the switch to DOR2, the screen must read that camera's features again
		// and enable both buttons.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick(); // view it at once
		assertTrue(video.findViewById(R.id.ibtn_ptz).isEnabled());
		assertTrue(video.findViewById(R.id.ibtn_speak).isEnabled());
	}

	@Test
	public void pushSwitchesShowTheServersStateAndSendAToggle() throws Exception {
		ShadowNetCore.reset();
		// The server reports one switch, for the alarm_1120 event, as on.
		ShadowNetCore.serve("GetAlarmSwitch", Collections.singletonList(Rows.fields("AlarmEvent", "STR,4|1120", "AlarmSwitch", "S32,0,1|1")));
		Activity switches = Host.start(new Intent(m_app, MaAlarmPushSwitchActivity.class).putExtra("IT_DEV_ID", DEV));
		Adapter rows = Rows.rowsOf(switches, R.id.lv_setting_system, 1);
		View fire = rows.getView(0, null, null);
		assertEquals(text(R.string.alarm_1120), shown(fire, R.id.tv_item_title));
		SlipButton slip = fire.findViewById(R.id.sbtn_zone_bypass);
		assertTrue(slip.isSelect());
		// A press and release at the same spot toggles the slip button; the screen sends the
		// change, toasts success and redraws the row as off.
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)); // slid to off
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(((SlipButton) rows.getView(0, null, null).findViewById(R.id.sbtn_zone_bypass)).isSelect());
	}

	@Test
	public void areaAlarmModeShowsThePanelsSmsModeAndChangesIt() throws Exception {
		ShadowNetCore.reset();
		// The panel reports SMS mode 1, so choice 1 must be highlighted at first.
		ShadowNetCore.serve(DEV, "JSON_AREA_GET_ALARM_MODE", new JSONObject().put("SmsMode", 1).put("TelMode", 0));
		Intent intent = new Intent(m_app, MaAlarmTypeJsonActivity.class).putExtra("IT_DEV_DID", DEV).putExtra("IT_DEV_AREA", 1);
		Activity mode = Host.start(intent);
		assertEquals(1, chosenSmsMode(mode));
		Adapter choices = smsModes(mode);
		// Tapping choice 2 sends it; the mode is then read back through a freshly opened dialog.
		choices.getView(2, null, null).findViewById(R.id.tv_alarm_type).performClick();
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, chosenSmsMode(mode)); // as the panel now reports it
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFloatingAlarmButtonTuckedHalfAwayAfterFiveSecondsComesBackAtTheNextTouch() throws Exception {
		// Frames are drawn so the button's animation can run; the service adds its view to the
		// window manager, and the newest one holds the button.
		Host.drawFrames();
		ServiceController<AlarmFramangeService> floating = Robolectric.buildService(AlarmFramangeService.class).create();
		try {
			ShadowWindowManagerImpl windows = Shadow.extract(floating.get().getSystemService(Context.WINDOW_SERVICE));
			View button = windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.ly_alarm);
			// Pending work is run, then a real sleep past five seconds lets the timed tuck fire
			// before x is checked against 20 dp.
			Host.later(0);
			Thread.sleep(5500);
			assertTrue(Host.waitFor(() -> button.getX() == ViewUtil.dp2px(20)));
			// A touch on the tucked button must bring x back to 0.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertEquals(0f, button.getX(), 0f);
		} finally {
			floating.destroy();
		}
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void theFloatingAlarmButtonLetGoOnTheRightSnapsToTheRightEdgeOnADenseScreen() throws Exception {
		ServiceController<AlarmFramangeService> floating = Robolectric.buildService(AlarmFramangeService.class).create();
		try {
			ShadowWindowManagerImpl windows = Shadow.extract(floating.get().getSystemService(Context.WINDOW_SERVICE));
			View button = windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.ly_alarm);
			// A drag 50 px to the left, then release; on the dense screen the window's x must end
			// at least half the screen width from the centre.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 100, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 100, 0));
			// x is the offset from the screen's centre: half the width in pixels puts the button at the edge.
			int width = m_app.getResources().getDisplayMetrics().widthPixels;
			assertTrue(((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).x >= width / 2);
		} finally {
			floating.destroy();
		}
	}

	/** Opens the SMS mode choice, as a tap on its row does, once the panel's reply is in. */
	private static Adapter smsModes(Activity mode) throws Exception {
		// drain and an idle turn let the panel's reply fill the screen before the SMS row is
		// tapped; the choices come back as the adapter of the dialog's list.
		ShadowNetCore.drain();
		Host.waitFor(() -> true);
		mode.findViewById(R.id.tv_sms_type).performClick();
		ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		return choices.getAdapter();
	}

	/** The highlighted choice. */
	private static int chosenSmsMode(Activity mode) throws Exception {
		Adapter choices = smsModes(mode);
		// The highlighted choice is the one whose label has a background; if several have one, the
		// last wins, and -1 means none.
		int chosen = -1;
		for (int i = 0; i < choices.getCount(); i++) {
			if (choices.getView(i, null, null).findViewById(R.id.tv_alarm_type).getBackground() != null) {
				chosen = i;
			}
		}
		// The dialog is dismissed so the next smsModes call opens a fresh one, which
		// getLatestAlertDialog then returns.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return chosen;
	}
}
