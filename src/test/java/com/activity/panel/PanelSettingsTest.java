/*
 * Robolectric tests that drive the panel settings screens the way a user would and check what
 * reaches the panel or the calling screen. Each test stages the panel's answers in ShadowNetCore,
 * either as labelled XML rows, a held reply, or a JSON object under the device id. It then starts
 * a screen with Host, taps rows and buttons, and feeds child results back through receiveResult.
 * Finally it asserts on toasts, list contents, result intents, or the message the save sends. A
 * later Host.start of the same intent shows whether the answer stored by a save is what the screen
 * loads next.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.defense.SettingAlarmPhoneJsonActivity;
import com.activity.defense.SettingAlarmPhoneNewJsonActivity;
import com.activity.defense.SettingKeyAlarmActivity;
import com.activity.defense.SettingTimeDefenseNewJsonActivity;
import com.activity.defense.SimpleBitSettingActivity;
import com.activity.defense.SimpleEnuActivity;
import com.activity.defense.SettingSenJsonActivity;
import com.activity.defense.SettingSenLevelJsonSActivity;
import com.activity.panel.b2c.MaHiFiHostSystemSettingActivity;
import com.activity.panel.greece.MaSettingActivity;
import com.activity.panel.greece.SettingMainGridViewActivity;
import com.bean.TimedefenseInfo;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;
import com.view.SlipButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PanelSettingsTest {
	/**
	 * Every screen started through screen() gets this id as IT_DEV_ID, so the tests can compare it
	 * with the id a child screen is given.
	 */
	private static final String DEV = "DEV0001";
	/**
	 * Device type passed as IT_DEV_TYPE so that the screens take the branch for this panel family;
	 * the tests never use its numeric value.
	 */
	private static final long HIFI = 1677721600L;
	/**
	 * Device type the Greece grid receives as the DevType string; the PGM screen must get it back
	 * as a long.
	 */
	private static final long MAX = 1660944384L;

	@After
	public void tearDown() {
		// Runs after each test so that screens started by one test do not stay open for the next.
		Host.closeAll();
	}

	/**
	 * Builds the common launch intent; callers add IT_DEV_TYPE or other extras on top, because
	 * putExtra returns the same intent.
	 */
	private static Intent screen(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("IT_DEV_ID", DEV);
	}

	/**
	 * Resolves a string resource, so expected toasts and messages follow the app's current text
	 * and are not copied as literals.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void theXmlMenuOpensTheTappedSettingForThisPanel() throws Exception {
		MaSettingPanelActivity menu = Host.start(screen(MaSettingPanelActivity.class));
		// Position 10 is the tile expected to open the e-mail settings.
		Rows.tap(menu.findViewById(R.id.gv_setting), 10);
		Intent email = Host.startedOf(SettingEmailActivity.class);
		assertNotNull(email);
		// The menu has to pass its own device id on, not drop it or use another one.
		assertEquals(DEV, email.getStringExtra("IT_DEV_ID"));
	}

	@Test
	public void theGreeceGridOpensTheSettingsOfAMaxPanel() throws Exception {
		HashMap<String, Object> panel = Devices.row("DevId", DEV, "DevType", String.valueOf(MAX));
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SettingMainGridViewActivity.class).putExtra("IT_HMDATA", panel);
		SettingMainGridViewActivity grid = Host.start(it);
		Rows.tap(grid.findViewById(R.id.gv_setting), 10); // a Max panel's last tile is its PGM outputs
		Intent pgm = Host.startedOf(SettingPgmActivity.class);
		assertNotNull(pgm);
		assertEquals(DEV, pgm.getStringExtra("IT_DEV_ID"));
		// A default of 0 here would mean the grid did not forward the type at all.
		assertEquals(MAX, pgm.getLongExtra("IT_DEV_TYPE", 0));
	}

	@Test
	public void theGreeceSettingsSendAnSosOnceConfirmed() throws Exception {
		HashMap<String, Object> panel = new HashMap<>();
		panel.put("DevId", DEV);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MaSettingActivity.class).putExtra("IT_HMDATA", panel);
		MaSettingActivity settings = Host.start(it);
		settings.findViewById(R.id.layout_sos).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The confirmation must be the SOS question; clicking any other dialog's positive button
		// would not test the SOS path.
		assertEquals(text(R.string.alarm_1120), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Success is seen only through the toast, since the SOS command's reply comes back
		// asynchronously.
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aControlCodeFromThePanelListIsEditedAndSaved() throws Exception {
		// Clears answers staged by earlier tests before new ones are served.
		ShadowNetCore.reset();
		List<Map<String, String>> codes = new ArrayList<>();
		for (String pwd : new String[]{"1234", "5678"}) {
			// Each row carries the typed field "PWD,6|value"; the prefix gives the type and
			// length, and the part after the bar is the code itself.
			codes.add(Rows.fields("Pwd", "PWD,6|" + pwd));
		}
		ShadowNetCore.serve("GetCtrlPwd", codes);
		MaHiFiHostSystemSettingActivity menu = Host.start(screen(MaHiFiHostSystemSettingActivity.class).putExtra("IT_DEV_TYPE", HIFI));
		// Position 6 of the HiFi system menu is expected to open the control code list.
		Rows.tap(menu.findViewById(R.id.lv_module), 6);
		// startedOf only returns the intent the menu fired; the list screen runs only once that
		// intent is started here.
		SettingCtrlPwdActivity list = Host.start(Host.startedOf(SettingCtrlPwdActivity.class));
		AdapterView<?> rows = list.findViewById(R.id.lv_setting_system);
		Rows.tap(rows, 1);
		Intent edit = Host.startedOf(SettingEditParaActivity.class);
		// Row 1 is the second code, so the editor must be handed its full typed string, prefix and
		// all.
		assertEquals("PWD,6|5678", edit.getStringExtra("IT_PARA"));

		SettingEditParaActivity editor = Host.start(edit);
		((EditText) editor.findViewById(R.id.edt_content)).setText("4321");
		editor.findViewById(R.id.btn_right).performClick();
		assertTrue(editor.isFinishing());
		// The editor's result is passed to the list by hand, the way the system would deliver it.
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
		// The list row has to show the new value once the panel accepts it, so the screen must
		// refresh that row rather than keep the old text.
		assertTrue(Host.waitFor(() -> "4321".equals(((TextView) Rows.shown(rows, 1).findViewById(R.id.tv_content)).getText().toString())));
	}

	/** A panel with more control codes than one reply holds: the screen asks for the rest and lists them after the first. */
	@Test
	public void controlCodesPastTheFirstPageAreAskedForAndListedAfterTheFirstOnes() throws Exception {
		ShadowNetCore.reset();
		SettingCtrlPwdActivity list = Host.start(screen(SettingCtrlPwdActivity.class).putExtra("IT_DEV_TYPE", HIFI));
		// The screen's first request goes out here, before any reply is staged, so that the reply
		// below answers that request.
		Host.settle();
		List<Map<String, String>> rest = new ArrayList<>();
		rest.add(Rows.fields("Pwd", "PWD,6|3333")); // what the panel answers when asked from the third slot on
		ShadowNetCore.serve("GetCtrlPwd", rest);
		// The reply declares Total 3 with Ln 2 entries from Offset 0, so one code is still owed;
		// the screen should ask again from offset 2, which the served list above answers.
		Host.reply("<Root><Host><GetCtrlPwd><Total>S32,0,65535|3</Total><Offset>S32,0,65535|0</Offset>"
				+ "<Ln>S32,0,65535|2</Ln><L0><Pwd>PWD,6|1111</Pwd></L0><L1><Pwd>PWD,6|2222</Pwd></L1>"
				+ "<Err>STR,2|00</Err></GetCtrlPwd></Host></Root>");
		AdapterView<?> rows = list.findViewById(R.id.lv_setting_system);
		// Three rows are expected: 1111 and 2222 from the first reply, then 3333 from the
		// follow-up.
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 3));
		Rows.tap(rows, 2);
		assertEquals("PWD,6|3333", Host.startedOf(SettingEditParaActivity.class).getStringExtra("IT_PARA"));
	}

	/** A panel's alarm centre numbers with an unused slot: the save goes through the slots and ends. */
	@Test
	public void theCentreNumbersAreSavedPastAnEmptySlot() throws Exception {
		ShadowNetCore.reset();
		List<Map<String, String>> numbers = new ArrayList<>();
		// A filled slot: no field name, typed value "STR,16|5551234".
		numbers.add(Rows.fields("", "STR,16|5551234"));
		// An unused slot with neither a name nor a value, which the save has to step past.
		numbers.add(Rows.fields("", ""));
		ShadowNetCore.serve("GetTel", numbers);
		SettingCenterActivity centre = Host.start(screen(SettingCenterActivity.class).putExtra("IT_DEV_TYPE", HIFI));
		Rows.tap(centre.findViewById(R.id.lv_setting_system), 0);
		SettingCenterTelActivity tel = Host.start(Host.startedOf(SettingCenterTelActivity.class));
		// Waits until both slots are listed, so the save covers the empty one too.
		Rows.rowsOf(tel, R.id.lv_setting_system, 2);
		View save = tel.findViewById(R.id.btn_right);
		// The save button is expected to show only once loading is done.
		assertTrue(Host.waitFor(() -> save.getVisibility() == View.VISIBLE));
		save.performClick();
		// The button must come back after the save, and the success toast must appear; a save that
		// stops at the empty slot would fail here.
		assertTrue(Host.waitFor(() -> save.getVisibility() == View.VISIBLE && text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aNumberOutOfTheFieldsRangeIsRefusedWithItsLimits() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SettingEditParaActivity.class)
				.putExtra("IT_TITLE", "Entry delay").putExtra("IT_PARA", "S32,0,255|30");
		SettingEditParaActivity editor = Host.start(it);
		((EditText) editor.findViewById(R.id.edt_content)).setText("300");
		editor.findViewById(R.id.btn_right).performClick();
		// The warning ends with the min and max from "S32,0,255": 300 is above 255, so the text is
		// the range message plus " 0~255".
		String warning = text(R.string.all_number_range_err) + " 0~255";
		assertTrue(Host.waitFor(() -> warning.equals(ShadowToast.getTextOfLatestToast())));
		// A refused value keeps the editor open so the user can correct it.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void theJsonVolumeStepsUpFromThePanelsLevelAndThePanelKeepsIt() throws Exception {
		ShadowNetCore.reset();
		// Staged under the device id, so only a request for DEV gets Volume 40.
		ShadowNetCore.serve(DEV, "JSON_GET_DEV_VOLUME", new JSONObject().put("Volume", 40));
		Intent it = screen(MaSettingVolumeJsonActivity.class).putExtra("IT_DEV_TYPE", 1644167168L);
		MaSettingVolumeJsonActivity volume = Host.start(it);
		ProgressBar bar = volume.findViewById(R.id.pb_volume_progress);
		assertTrue(Host.waitFor(() -> bar.getProgress() == 40));
		volume.findViewById(R.id.ibtn_add_volume).performClick();
		// One press on the add button is expected to raise 40 to 50, that is, one step of 10.
		assertTrue(Host.waitFor(() -> bar.getProgress() == 50 && text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

		// Same intent again: the new screen must load 50, the level the save left on the served
		// data.
		MaSettingVolumeJsonActivity again = Host.start(it);
		ProgressBar kept = again.findViewById(R.id.pb_volume_progress);
		assertTrue(Host.waitFor(() -> kept.getProgress() == 50));
	}

	@Test
	public void theXmlVolumeShowsThePanelsLevelOnItsScale() throws Exception {
		ShadowNetCore.reset();
		// A held answer replies to the GetVolume request; "S32,0,8|5" means value 5 within 0..8.
		ShadowNetCore.hold("GetVolume", Map.of("Volume", "S32,0,8|5"));
		MaSettingVolumeActivity volume = Host.start(screen(MaSettingVolumeActivity.class));
		ProgressBar bar = volume.findViewById(R.id.pb_volume_progress);
		assertTrue(Host.waitFor(() -> bar.getProgress() == 5));
		// The bar's max comes from the field's upper bound 8, not a fixed scale, so 5 is drawn as
		// 5 of 8.
		assertEquals(8, bar.getMax());
	}

	@Test
	public void aJsonSystemSwitchTurnedOnIsSavedAndThePanelKeepsIt() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve(DEV, "JSON_CMD_GET_ALARM_FUNC", new JSONObject().put("InDelay", 30).put("Report", false)
				.put("FuncHas", "11111111111111111111"));
		Intent it = screen(SettingSystemJsonActivity.class).putExtra("IT_DEV_TYPE", 1828716544L);
		SettingSystemJsonActivity system = Host.start(it);
		SlipButton report = reportSwitch(system);
		assertFalse(report.isSelect());
		long now = SystemClock.uptimeMillis();
		// A press at x 0 and a release at x 1000 100 ms later drag across the switch, which turns
		// it on the way a slide would.
		report.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		report.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1000, 0, 0));
		system.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

		// Reopening loads the saved answer, so the switch must now be on.
		assertTrue(reportSwitch(Host.start(it)).isSelect());
	}

	/** The bell mode (the eighth row) of the JSON system settings, picked from its list, is the mode the save sends. */
	@Test
	public void aJsonSystemBellModePickedIsTheModeSaved() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve(DEV, "JSON_CMD_GET_ALARM_FUNC", new JSONObject().put("BellMode", 0).put("FuncHas", "11111111111111111111"));
		SettingSystemJsonActivity system = Host.start(screen(SettingSystemJsonActivity.class).putExtra("IT_DEV_TYPE", 1828716544L));
		// Called for its wait only, so that row 7 exists before it is tapped.
		reportSwitch(system); // the panel's reply is shown
		Rows.tap(system.findViewById(R.id.lv_setting_system), 7);
		Intent picking = Host.startedOf(SettingSimpleListActivity.class);
		SettingSimpleListActivity modes = Host.start(picking);
		Rows.tap(modes.findViewById(R.id.lv_setting_system), 1); // pulse
		// The picked mode goes back to the system screen, which keeps it until the save.
		shadowOf(system).receiveResult(picking, Activity.RESULT_OK, shadowOf(modes).getResultIntent());
		String sent = Host.answer(() -> system.findViewById(R.id.btn_right).performClick(), msg -> {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// Only the message with Cmd 7090 gives a value; every other message maps to null
				// and is skipped, and messages that do not parse also give null.
				return json.getInt("Cmd") == 7090 ? json.getString("BellMode") : null;
			} catch (Exception e) {
				return null;
			}
		});
		// Picker row 1 has to reach the panel as BellMode "1", the row index itself.
		assertEquals("1", sent);
	}

	/** A recorder's smoke sensitivity, set under another Def than its get's (8539 and 8538), is read back. */
	@Test
	public void aSmokeSensitivitySavedIsReadBackFromTheRecorder() throws Exception {
		ShadowNetCore.reset();
		// No answer is staged for this screen, so the value read back can only be the one the save
		// left.
		Intent it = screen(SettingSenJsonActivity.class).putExtra("IT_DEV_TYPE", 0L).putExtra("IT_NEXT_BACK", "Setting");
		SettingSenJsonActivity sensitivity = Host.start(it);
		Rows.tap(sensitivity.findViewById(R.id.lv_setting), 0);
		Intent picking = Host.startedOf(SettingSenLevelJsonSActivity.class);
		SettingSenLevelJsonSActivity levels = Host.start(picking);
		// Level row 3 is picked.
		Rows.tap(levels.findViewById(R.id.lv_setting), 3);
		shadowOf(sensitivity).receiveResult(picking, Activity.RESULT_OK, shadowOf(levels).getResultIntent());
		sensitivity.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));

		AdapterView<?> kept = Host.start(it).findViewById(R.id.lv_setting);
		// The reopened first row has to show "3", the level picked before.
		assertTrue(Host.waitFor(() -> "3".equals(((TextView) kept.getAdapter().getView(0, null, kept).findViewById(R.id.tv_content)).getText().toString())));
	}

	/** The "Arm/disarm report" row (the ninth) of the JSON system settings, once the panel's reply is shown. */
	private static SlipButton reportSwitch(Activity system) {
		AdapterView<?> rows = system.findViewById(R.id.lv_setting_system);
		// Twenty rows, one per digit of FuncHas, show that the reply has been applied to the list.
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 20));
		// Row 8 is the ninth, the report row, whose switch view has id sbtn_zone_bypass.
		return Rows.shown(rows, 8).findViewById(R.id.sbtn_zone_bypass);
	}

	/** The system settings' remote row (BIT, rightmost digit remote 1) opens this list, as SettingSysActivity starts it. */
	@Test
	public void theRemotesOnShowAsTheirBitsAndAnotherSwitchedOnIsSaved() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SimpleBitSettingActivity.class).putExtra("IT_TITLE", "Remote")
				.putExtra("BIT_LENGTH", 8).putExtra("IT_NEXT_BACK", "System").putExtra("PRE_NAME", "Remote").putExtra("IT_PARA", "BIT,8|00000101");
		SimpleBitSettingActivity remotes = Host.start(it);
		ListView list = remotes.findViewById(R.id.lv_setting_system);
		// Read from the right, "00000101" has remotes 1 and 3 on; row 2 is remote 3.
		assertTrue(switchOf(list, 2).isSelect());
		// Row 5 is remote 6, whose bit is 0.
		assertFalse(switchOf(list, 5).isSelect());
		// Row 1 is remote 2; slideOn has to return true once that switch is on.
		assertTrue(Rows.slideOn(list, 1, R.id.sbtn_zone_bypass));
		remotes.findViewById(R.id.btn_right).performClick();
		// Remotes 1 to 3 are now on, and the test expects "BIT,3|111": only three digits, with the
		// higher zero bits not carried.
		assertEquals("BIT,3|111", shadowOf(remotes).getResultIntent().getStringExtra("IT_PARA"));
	}

	private static SlipButton switchOf(ListView list, int row) {
		// Builds a fresh view for the row instead of reading a child on screen, so rows outside
		// the visible area can be checked too.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.sbtn_zone_bypass);
	}

	/** The device Wi-Fi settings open this list for an enum row: a value the device reports that is not among the options shows none picked, and a pick is returned. */
	@Test
	public void anEnumValueNotAmongTheOptionsOpensAndAnOptionIsPicked() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SimpleEnuActivity.class).putExtra("POSITION", 2)
				.putExtra("IT_NEXT_BACK", "Wi-Fi").putExtra("IT_TITLE", "AuthMode").putExtra("IT_PARA", "ENU,OPEN,WEP,WPA-PSK,WPA2-PSK|WPA3-SAE");
		SimpleEnuActivity modes = Host.start(it);
		// Row 3 is the fourth option, WPA2-PSK, with the options counted from zero after the "ENU"
		// tag.
		Rows.tap(modes.findViewById(R.id.lv_setting_system), 3);
		assertTrue(modes.isFinishing());
		// The option list in the prefix is kept as it was; only the value after the bar changes
		// from WPA3-SAE to WPA2-PSK.
		assertEquals("ENU,OPEN,WEP,WPA-PSK,WPA2-PSK|WPA2-PSK", shadowOf(modes).getResultIntent().getStringExtra("IT_PARA"));
	}

	/** A GSM 6D panel's timer, opened from its JSON settings menu: confirmed unchanged, it keeps its days and areas, and saved, the list comes back. */
	@Test
	public void aJsonPanelTimerConfirmedUnchangedKeepsItsDaysAndIsReloadedAfterTheSave() throws Exception {
		ShadowNetCore.reset();
		// One timer: weekdays "1111100", 08:30, area mask "00000001" and S 1.
		JSONArray timers = new JSONArray().put(new JSONObject().put("W", "1111100").put("T", "08:30").put("M", "00000001").put("S", 1));
		ShadowNetCore.serve(DEV, "JSON_HOST_GET_AREA_TIMER", new JSONObject().put("L", timers));
		SettingTimeDefenseNewJsonActivity timer = Host.start(screen(SettingTimeDefenseNewJsonActivity.class)
				.putExtra("IT_DEV_TYPE", 0x6d010200L).putExtra("IT_NEXT_BACK", "Setting"));
		ListView list = timer.findViewById(R.id.lv_setting_time_alarm);
		Rows.tap(list, 0);
		// The four dialogs have to be answered in this order, because each one opens only after
		// the one before is confirmed.
		confirm(); // the week
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // the time
		confirm(); // the areas
		confirm(); // the type
		// The row edited in the adapter is read back to check that confirming left its fields
		// unchanged.
		TimedefenseInfo row = (TimedefenseInfo) list.getAdapter().getItem(0);
		assertEquals("1111100", row.getDay());
		assertEquals("00000001", row.getArea());

		timer.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		// After the save the list is loaded again; it must still hold the one timer.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
	}

	/** A recorder's one-key alarm, as its JSON panel menu opens it: a channel picked for assistance is saved and shown again. */
	@Test
	public void aOneKeyAlarmChannelPickedIsSavedAndShownWhenTheScreenOpensAgain() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve(DEV, "JSON_CMD_GET_EMERGENCY_PHONE_PARA", new JSONObject().put("FireTel", "119").put("EmergencyTel", "120")
				.put("AssistanceTel", "110").put("FireUion", 1).put("EmergencyUion", 2).put("AssistanceUion", 0));
		Intent it = screen(SettingKeyAlarmActivity.class).putExtra("IT_DEV_TYPE", 0L).putExtra("IT_NEXT_BACK", "Panel");
		SettingKeyAlarmActivity alarm = Host.start(it);
		// EmergencyUion 2 is shown as "Ch2", so a channel number n is shown as "Chn".
		assertTrue(Host.waitFor(() -> "Ch2".equals(Host.text(alarm, R.id.tv_emerch_data))));
		alarm.findViewById(R.id.tv_persch_data).performClick();
		// Dialog item 3 is shown as Ch3 for the assistance channel.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		alarm.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));

		SettingKeyAlarmActivity again = Host.start(it);
		// The reopened screen must show the new assistance channel.
		assertTrue(Host.waitFor(() -> "Ch3".equals(Host.text(again, R.id.tv_persch_data))));
		// FireUion 1 was not touched, so it has to stay "Ch1" after the save.
		assertEquals("Ch1", Host.text(again, R.id.tv_firech_data));
	}

	private static void confirm() {
		// Presses the positive button of the newest alert dialog, which is the one the previous
		// step just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Its condition is already true and the result is ignored; the call is made only for its
		// waiting step before the next dialog is read.
		Host.waitFor(() -> true);
	}

	/** The repeat count of a JSON panel's phone numbers, edited from its settings menu, is sent: the screen opened again shows it. */
	@Test
	public void theDialCountEditedIsSentAndShownWhenTheScreenOpensAgain() throws Exception {
		ShadowNetCore.reset();
		JSONArray numbers = new JSONArray().put(new JSONObject().put("T", "12345678").put("M", "0001"));
		ShadowNetCore.serve(DEV, "JSON_HOST_GET_AREA_TEL", new JSONObject().put("DialCount", 3).put("L", numbers));
		Intent it = screen(SettingAlarmPhoneNewJsonActivity.class).putExtra("IT_DEV_TYPE", 0x6d010200L).putExtra("IT_NEXT_BACK", "Setting");
		SettingAlarmPhoneNewJsonActivity phone = Host.start(it);
		// DialCount 3 from the served answer is shown in tv_content.
		assertTrue(Host.waitFor(() -> "3".equals(Host.text(phone, R.id.tv_content))));
		phone.findViewById(R.id.ly_count).performClick();
		Intent edit = Host.startedOf(SettingEditParaActivity.class);
		SettingEditParaActivity editor = Host.start(edit);
		Host.type(editor, R.id.edt_content, "5");
		editor.findViewById(R.id.btn_right).performClick();
		// Gives the edited count back to the phone screen, since the editor does not report to it
		// by itself.
		shadowOf(phone).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// The new count shows at once, before anything is reloaded.
		assertEquals("5", Host.text(phone, R.id.tv_content));

		SettingAlarmPhoneNewJsonActivity again = Host.start(it);
		// Reopening has to show 5, so the edit reached the served data.
		assertTrue(Host.waitFor(() -> "5".equals(Host.text(again, R.id.tv_content))));
	}

	/** A 4G SOS device's alarm numbers, more than its screen shows: a save sends them all, also those not scrolled to. */
	@Test
	public void theAlarmNumbersSavedKeepTheOnesNotScrolledTo() throws Exception {
		ShadowNetCore.reset();
		JSONArray numbers = new JSONArray();
		for (int i = 1; i <= 20; i++) {
			// Numbers 13800000101 to 13800000120: twenty of them, more than the list shows at
			// once.
			numbers.put(new JSONObject().put("T", String.valueOf(13800000100L + i)));
		}
		ShadowNetCore.serve(DEV, "JSON_CMD_GET_TEL", new JSONObject().put("Count", 3).put("Enable", true).put("L", numbers));
		SettingAlarmPhoneJsonActivity phone = Host.start(screen(SettingAlarmPhoneJsonActivity.class).putExtra("IT_NEXT_BACK", "Setting"));
		ListView list = phone.findViewById(R.id.lv_tel);
		// Waits for at least one row on screen; most of the twenty are still not laid out.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
		JSONArray sent = Host.answer(() -> phone.findViewById(R.id.btn_right).performClick(), msg -> {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// Only the Cmd 7024 message yields its "L" array; any other message gives null.
				return json.getInt("Cmd") == 7024 ? json.getJSONArray("L") : null;
			} catch (Exception e) {
				return null;
			}
		});
		// All twenty entries are sent, not just the rows that were drawn.
		assertEquals(20, sent.length());
		// The last entry (index 19) keeps its number, 13800000101 + 19 = 13800000120.
		assertEquals("13800000120", sent.getJSONObject(19).getString("T"));
	}

	/** A GBA (GBK) name of four Chinese characters is 8 bytes, within its field's limit of 8: it is saved. */
	@Test
	public void aChineseNameWithinAGbaFieldsByteLimitIsSaved() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SettingEditParaMaxAreaNewActivity.class)
				.putExtra("IT_TITLE", "Name").putExtra("IT_PARA", "GBA,8|").putExtra("AREA", "BIT,8|00000001");
		SettingEditParaMaxAreaNewActivity editor = Host.start(it);
		// In UTF-8 these four characters would take 12 bytes and be over the limit, so the save
		// passes only if the bytes are counted in GBK.
		Host.type(editor, R.id.edt_content, "前门大厅");
		editor.findViewById(R.id.btn_right).performClick();
		// Finishing is taken as the sign that the name was accepted.
		assertTrue(editor.isFinishing());
	}

	/** A PGM opens with its own event, not the last one listed; a time left empty is refused with the dialog kept open. */
	@Test
	public void aPgmOpensWithItsOwnEventAndAnEmptyTimeIsRefused() throws Exception {
		ShadowNetCore.reset();
		// Two PGMs with events 1 and 3; if the dialog showed the last one's event, the spinner
		// would read 3.
		ShadowNetCore.serve("GetPgm", List.of(Rows.fields("Time", "S32,0,255|10", "Event", "S32,0,7|1", "Area", "BIT,4|0001"),
				Rows.fields("Time", "S32,0,255|20", "Event", "S32,0,7|3", "Area", "BIT,4|0010")));
		SettingPgmActivity pgm = Host.start(screen(SettingPgmActivity.class));
		Rows.rowsOf(pgm, R.id.lv_setting_system, 2);
		Rows.tap(pgm.findViewById(R.id.lv_setting_system), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The spinner position has to match the tapped PGM's event value, 1.
		assertEquals(1, ((Spinner) dialog.findViewById(R.id.spinner_event)).getSelectedItemPosition());
		((EditText) dialog.findViewById(R.id.et_time)).setText("");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toasted(R.string.all_set_format_err));
		// A refused time has to leave the dialog open, so that dismissing on any click would fail
		// here.
		assertTrue(dialog.isShowing());
	}

	/** A switch whose data lacks its off time: switched on, the panel's answer shows on its status row. */
	@Test
	public void aSwitchWithoutAnOffTimeShowsTheStatusThePanelAnswers() throws Exception {
		ShadowNetCore.reset();
		// The OpSwitch request is held to answer with status 1, which the status row is expected
		// to show as on.
		ShadowNetCore.hold("OpSwitch", Map.of("Status", "TYP,NONE|1"));
		HashMap<String, String> data = Rows.fields("Name", "STR,4|Lamp", "OnTime", "HMA,5|07:00", "Status", "TYP,NONE|0");
		Intent it = screen(SettingSingleSwitchActivity.class).putExtra("IT_TITLE", "Lamp").putExtra("POSITION", 0).putExtra("IT_HMDATA", data);
		SettingSingleSwitchActivity single = Host.start(it);
		ListView list = single.findViewById(R.id.lv_setting_system);
		// The last row is the status row; data with no OffTime must not stop it from building or
		// switching.
		assertTrue(Rows.slideOn(list, list.getAdapter().getCount() - 1, R.id.sbtn_switch));
	}

	/** A Wi-Fi password cleared and saved past the empty-password question reaches the panel empty, not as the old one. */
	@Test
	public void aClearedWifiPasswordIsSentEmpty() throws Exception {
		ShadowNetCore.reset();
		// The old password "secret1" is staged so that the test can tell if it is sent instead of
		// the cleared value.
		ShadowNetCore.hold("GetWifiAp", Map.of("Ssid", "STR,4|Home", "Secure", "TYP,WAP|2", "Pwd", "PWD,64|secret1"));
		SettingWifiActivity wifi = Host.start(screen(SettingWifiActivity.class));
		Rows.rowsOf(wifi, R.id.lv_setting_system, 3);
		Rows.tap(wifi.findViewById(R.id.lv_setting_system), 2);
		Intent edit = Host.startedOf(SettingEditParaActivity.class);
		SettingEditParaActivity editor = Host.start(edit);
		// An empty string, so that the editor returns a cleared password.
		Host.type(editor, R.id.edt_content, "");
		editor.findViewById(R.id.btn_right).performClick();
		shadowOf(wifi).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		wifi.findViewById(R.id.btn_right).performClick();
		// The confirm click answers the empty-password question; only the SetWifiAp request's Pwd
		// field is taken from what is sent.
		String sent = Host.answer(() -> confirm(), msg -> sentField(msg, "SetWifiAp", "Pwd"));
		// The type prefix "PWD,64" stays, and nothing follows the bar.
		assertEquals("PWD,64|", sent);
	}

	/** A smart PGM list whose first entry has no Status: the other two are listed once, and the first of them switches its own PGM. */
	@Test
	public void aSmartPgmAfterOneWithoutAStatusIsListedOnceAndSwitchesItsOwnPlace() throws Exception {
		ShadowNetCore.reset();
		// The first entry has En but no Status; only the two with Status are expected as rows.
		ShadowNetCore.serve("GetPgm", List.of(Rows.fields("En", "BOL|T"), Rows.fields("Status", "TYP,NONE|0"), Rows.fields("Status", "TYP,NONE|1")));
		SettingSmartPgmActivity pgm = Host.start(screen(SettingSmartPgmActivity.class));
		ListView list = pgm.findViewById(R.id.lv_setting_system);
		Rows.rowsOf(pgm, R.id.lv_setting_system, 2);
		Host.settle();
		// Two rows means the entry without Status is skipped and no entry is listed twice.
		assertEquals(2, list.getAdapter().getCount());
		String pos = Host.answer(() -> {
			try {
				Rows.slideOn(list, 0, R.id.sbtn_switch);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, msg -> sentField(msg, "OpPgm", "Pos"));
		// The first listed row is the second entry, at index 1, so the OpPgm Pos sent has to be 1,
		// not 0.
		assertEquals(1, XmlDevice.getS32Value(pos));
	}

	/** A GSM 4C panel's warning device with an area opens the area editor. */
	@Test
	public void aWarningDeviceOfA4cPanelOpensItsAreaEditor() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetWaringEx", List.of(Rows.fields("Code", "STR,9|123456789", "Area", "BIT,8|00000001")));
		// A GSM 4C device type with data key 4 selects the warning device list.
		Intent it = screen(SettingWirelessDeviceActivity.class).putExtra("IT_DEV_TYPE", 0x4c000000L).putExtra("IT_DATA_KEY", 4);
		SettingWirelessDeviceActivity warning = Host.start(it);
		Rows.tap(warning.findViewById(R.id.lv_list), 0);
		// Only the opening is checked; the editor's own saving is covered by the next test.
		assertNotNull(Host.startedOf(SettingEditParaMaxAreaActivity.class));
	}

	/** The area editor with the online flag: boxes 8 to 5 show from the first half of the 8-area mask, and area 5 checked is saved with them. */
	@Test
	public void anOnlineAreaEditorSavesAreasFiveToEight() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SettingEditParaMaxAreaActivity.class).putExtra("IT_TITLE", "Remote")
				.putExtra("IT_PARA", "STR,9|123456789").putExtra("AREA", "BIT,8|10000010").putExtra("IT_IS_ONLINE", true).putExtra("IT_NEXT_BACK", "Back");
		SettingEditParaMaxAreaActivity editor = Host.start(it);
		// Area 5 is the fourth box of the shown half, so "1000" becomes "1001".
		editor.findViewById(R.id.cb_area5).performClick();
		editor.findViewById(R.id.btn_right).performClick();
		// "10000010" with area 5 set becomes "10010010"; the other half, "0010", is carried over
		// unchanged.
		assertEquals("BIT,8|10010010", shadowOf(editor).getResultIntent().getStringExtra("AREA"));
	}

	/** The field the panel's answer to a request (its label) carries, as the request sent it; null for other answers. */
	private static String sentField(Message msg, String label, String field) {
		// Messages whose payload is not a StructDocument, such as JSON strings, are skipped by
		// giving null.
		if (!(msg.obj instanceof StructDocument)) return null;
		StructDocument doc = (StructDocument) msg.obj;
		String[] labels = doc.getArrayLabels();
		// The request is matched on its last label; the field is then read from the document's
		// parsed third level.
		return labels != null && label.equals(labels[labels.length - 1]) ? XmlDevice.parseThird(doc.getDocument()).get(field) : null;
	}
}
