/*
 * Opens each kind of panel screen with the device row the main list would pass, sends arm, disarm,
 * stay, clear and emergency commands, and checks the shown state and the toasts. panel builds that
 * intent from a device type and an alarm state; every test shares the DevId THO00001. Panels whose
 * areas come from the server get those replies served by ShadowNetCore before the screen starts.
 * JSON panels also need MaApplication's control device id set first. The gesture lock tests draw
 * strokes on the lock pad with draw, which turns point numbers into touch coordinates.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.MaApplication;
import com.activity.panel.b2c.MaB2cIndex7688NewActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PanelControlTest {
	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** The device row the main screen's list passes on (IT_HMDATA), as the login stores it. */
	private static Intent panel(Class<?> screen, long devType, int alarmState) {
		// DevType and AlarmState go in as decimal strings, so a value such as 0x62000200L is
		// stored in its decimal form.
		HashMap<String, Object> row = Devices.row("DevId", "THO00001", "DevAlias", "Shop", "DevType", String.valueOf(devType),
				"DevState", "1", "AlarmState", String.valueOf(alarmState));
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("IT_HMDATA", row);
	}

	@Test
	public void armingAnXmlPanelShowsItArmedAndRefusesStayWhileArmed() throws Exception {
		ShadowNetCore.reset();
		MaB2cIndexNewActivity index = Host.start(panel(MaB2cIndexNewActivity.class, 0x62000200L, 1));
		// With AlarmState 1, the screen opens showing disarmed.
		assertEquals(index.getString(R.string.all_status_disarm), Host.text(index, R.id.tv_defense));
		index.findViewById(R.id.ll_leaveDefense).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		// After the leave command succeeds, the state line changes to armed.
		assertEquals(index.getString(R.string.all_status_arm), Host.text(index, R.id.tv_defense));

		// Clears the earlier success toast, so the next check can only match a toast from the stay
		// tap.
		ShadowToast.reset();
		index.findViewById(R.id.ll_stayDefense).performClick();
		// A stay request while armed gets the failure toast, and the state stays armed.
		assertTrue(Host.toasted(R.string.all_ctrl_fail));
		assertEquals(index.getString(R.string.all_status_arm), Host.text(index, R.id.tv_defense));
	}

	@Test
	public void clearingTheAlarmKeepsTheShownStateAndAModuleRowOpensBypass() throws Exception {
		ShadowNetCore.reset();
		MaIndexActivity index = Host.start(panel(MaIndexActivity.class, 0x60000200L, 3));
		// With AlarmState 3, the status line reads the status label followed by the armed text.
		String armed = index.getString(R.string.video_index_status) + index.getString(R.string.all_system_arm);
		assertEquals(armed, Host.text(index, R.id.tv_status));
		index.findViewById(R.id.ll_clearAlarm).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		// Clearing the alarm succeeds but doesn't change the status shown.
		assertEquals(armed, Host.text(index, R.id.tv_status));

		ListView modules = index.findViewById(R.id.lv_module);
		// The first module row opens the bypass settings for this panel, with the row's DevId
		// passed as IT_DEV_ID.
		modules.performItemClick(modules.getChildAt(0), 0, 0);
		Intent bypass = Host.startedOf(SettingBypassActivity.class);
		assertNotNull(bypass);
		assertEquals("THO00001", bypass.getStringExtra("IT_DEV_ID"));
	}

	@Test
	public void aPanelWithAreasShowsTheChosenAreasStateAndDisarmsIt() throws Exception {
		ShadowNetCore.reset();
		List<Map<String, String>> areas = new ArrayList<>();
		for (String status : new String[] {"0", "2"}) { // area 1 armed, area 2 at home
			// Each served area has only a Status field; its place in the list makes it area 1 or
			// area 2.
			areas.add(Rows.fields("Status", "S32,0,3|" + status));
		}
		ShadowNetCore.serve("GetArea", areas);
		MaB2cIndex7688NewActivity index = Host.start(panel(MaB2cIndex7688NewActivity.class, 0x4c000100L, 0));
		String armed = index.getString(R.string.all_status_arm);
		// The first area, with status 0, is shown first, so the state line reads armed once the
		// reply is in.
		assertTrue(Host.waitFor(() -> armed.equals(Host.text(index, R.id.tv_defense))));
		index.findViewById(R.id.ibtn_area_2).performClick();
		// Tapping area 2, with status 2, switches the shown state to stay without sending any
		// command.
		assertEquals(index.getString(R.string.all_status_stay), Host.text(index, R.id.tv_defense));

		index.findViewById(R.id.ll_cancelDefense).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	/** A GSM 4C panel that reports no areas opens as it is, and its emergency alarm, once confirmed, reports success. */
	@Test
	public void aPanelWithNoAreasOpensAndItsEmergencyAlarmReportsSuccess() throws Exception {
		ShadowNetCore.reset();
		// An empty area list; settle lets the reply be handled before the menu is opened.
		ShadowNetCore.serve("GetArea", new ArrayList<>());
		MaB2cIndex7688NewActivity index = Host.start(panel(MaB2cIndex7688NewActivity.class, 0x4c000100L, 0));
		Host.settle();
		index.findViewById(R.id.btn_more).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sos).performClick();
		// The SOS button opens a confirmation, and only its positive button sends the alarm, which
		// then reports success.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	@Test
	public void aJsonPanelShowsATilePerAreaAndKeepsTheStateItReportsAfterStay() throws Exception {
		ShadowNetCore.reset();
		// Area 1 has S 3 and area 2 has S 1; one tile is built per area, in list order.
		JSONArray areas = new JSONArray().put(new JSONObject().put("A", 1).put("S", 3)).put(new JSONObject().put("A", 2).put("S", 1));
		ShadowNetCore.serve("THO00001", "JSON_AREA_STATUS_LIST", new JSONObject().put("L", areas));
		MaApplication.setCtrlDevId("THO00001"); // as the main screen's list does before opening a panel
		MaGsm6DPanelActivity index = Host.start(panel(MaGsm6DPanelActivity.class, 0x6d010200L, 0));
		LinearLayout tiles = index.findViewById(R.id.hs_ly_area);
		assertTrue(Host.waitFor(() -> tiles.getChildCount() == 2));
		// The first area's S 3 is shown as armed.
		assertEquals(index.getString(R.string.all_status_arm), Host.text(index, R.id.tv_defense));

		index.findViewById(R.id.ll_stayDefense).performClick();
		String stay = index.getString(R.string.all_status_stay);
		assertTrue(Host.waitFor(() -> stay.equals(Host.text(index, R.id.tv_defense))));
		tiles.getChildAt(1).findViewById(R.id.ly_area).performClick();
		// The second tile's area keeps S 1 and shows disarmed.
		assertEquals(index.getString(R.string.all_status_disarm), Host.text(index, R.id.tv_defense));
		tiles.getChildAt(0).findViewById(R.id.ly_area).performClick(); // back to the first area
		// Returning to the first area shows stay rather than the S 3 first reported, so the state
		// after the command is kept per area.
		assertEquals(stay, Host.text(index, R.id.tv_defense));
	}

	@Test
	public void armingAJsonPanelsAreaSendsTheNumberThePanelGaveIt() throws Exception {
		ShadowNetCore.reset();
		// Area numbers 3 and 5 differ from the tiles' positions, so a sent A of 5 shows that the
		// panel's own number is used, not index 1 or a count from 1.
		JSONArray areas = new JSONArray().put(new JSONObject().put("A", 3).put("S", 1)).put(new JSONObject().put("A", 5).put("S", 1));
		ShadowNetCore.serve("THO00001", "JSON_AREA_STATUS_LIST", new JSONObject().put("L", areas));
		MaApplication.setCtrlDevId("THO00001");
		MaGsm6DPanelActivity index = Host.start(panel(MaGsm6DPanelActivity.class, 0x6d010200L, 0));
		LinearLayout tiles = index.findViewById(R.id.hs_ly_area);
		assertTrue(Host.waitFor(() -> tiles.getChildCount() == 2));
		tiles.getChildAt(1).findViewById(R.id.ly_area).performClick();
		// Host.answer runs the click and passes messages to the function. The function returns A
		// only for a message whose what and Cmd equal the values shown, and null for any other,
		// including one whose obj isn't JSON text.
		Integer area = Host.answer(() -> index.findViewById(R.id.ll_leaveDefense).performClick(), msg -> {
			try {
				JSONObject reply = new JSONObject((String) msg.obj);
				return msg.what == 41482 && reply.optInt("Cmd") == 1105 ? reply.getInt("A") : null;
			} catch (Exception e) {
				return null;
			}
		});
		assertEquals(Integer.valueOf(5), area);
	}

	@Test
	public void withAGestureLockTheSettingsOpenOnlyAfterTheRightPattern() throws Exception {
		// The saved pattern is "123", the top row of the pad, and the lock is switched on before
		// the screen starts.
		SharedPreferencesUtil.saveGestureLockPwd("123");
		SharedPreferencesUtil.saveGestureLockEn(true);
		MaIndexTurkeyActivity index = Host.start(panel(MaIndexTurkeyActivity.class, 0x60000200L, 1));
		// With the lock on, the more button asks for the pattern instead of opening settings.
		index.findViewById(R.id.iv_more).performClick();
		Intent ask = Host.startedOf(SettingGestureLockActivity.class);
		assertNotNull(ask);

		SettingGestureLockActivity lock = Host.start(ask);
		Host.waitFor(() -> true);
		// Points 1 and 5 don't match "123", so the error toast shows and the lock screen stays
		// open.
		draw(lock, 1, 5);
		assertTrue(Host.toasted(R.string.setting_title_gesture_err));
		draw(lock, 1, 2, 3);
		assertTrue(lock.isFinishing());
		// The right pattern finishes the lock screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(lock).getResultCode());

		// Handing that result back to the panel screen is what opens the settings.
		Shadows.shadowOf(index).receiveResult(ask, Activity.RESULT_OK, null);
		assertNotNull(Host.startedOf(MaB2cIndexSettingActivity.class));
	}

	@Test
	public void theUserSetsAGestureLockByDrawingTheSamePatternTwice() throws Exception {
		SharedPreferencesUtil.saveGestureLockEn(false);
		MaGestureLockManageActivity manage = Host.start(MaGestureLockManageActivity.class);
		assertEquals(View.INVISIBLE, manage.findViewById(R.id.layout_change_pwd).getVisibility());
		View lockSwitch = manage.findViewById(R.id.sbtn_gestruelock);
		long now = SystemClock.uptimeMillis();
		// A press at x 0 and a release at x 10000 on the switch act as a drag across it, which
		// turns the lock on and starts the lock screen.
		lockSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lockSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 0, 0));
		Intent set = Host.startedOf(SettingGestureLockActivity.class);
		assertNotNull(set);

		SettingGestureLockActivity lock = Host.start(set);
		Host.waitFor(() -> true);
		// The first stroke only sets a pattern to confirm, so the tip asks to draw it again;
		// drawing the same four points a second time confirms it.
		draw(lock, 1, 4, 7, 8);
		assertEquals(lock.getString(R.string.gesture_lock_draw_again), Host.text(lock, R.id.tv_tips));
		draw(lock, 1, 4, 7, 8);
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertTrue(lock.isFinishing());
		// A new manage screen reads the saved state, so the change layout is now visible.
		MaGestureLockManageActivity back = Host.start(MaGestureLockManageActivity.class); // the manage screen as the user returns to it
		assertEquals(View.VISIBLE, back.findViewById(R.id.layout_change_pwd).getVisibility());
	}

	/** Draws a stroke through the pad's points (numbered 1..9, three a row) as a finger would. */
	private static void draw(Activity lock, int... points) {
		FrameLayout pad = lock.findViewById(R.id.fl_gesture);
		// The stroke goes to the pad's last child, the view drawn on top.
		View drawl = pad.getChildAt(pad.getChildCount() - 1);
		// Cells are square, each a third of the pad's smaller side.
		int cell = Math.min(pad.getWidth(), pad.getHeight()) / 3;
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// Point p sits at column (p-1)%3 and row (p-1)/3, at the cell's centre. With a cell of
			// 100, point 5 gives column 1, row 1, so x = 150 and y = 150; point 8 gives x = 150
			// and y = 250.
			float x = ((points[i] - 1) % 3) * cell + cell / 2f;
			float y = ((points[i] - 1) / 3) * cell + cell / 2f;
			// The first point presses down, and each later point moves the finger.
			drawl.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		drawl.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.waitFor(() -> true);
	}

	@Test
	public void theGreekPanelHomeDisarms() throws Exception {
		ShadowNetCore.reset();
		com.activity.panel.greece.MaIndexActivity index = Host.start(panel(com.activity.panel.greece.MaIndexActivity.class, 0x60000200L, 3));
		index.findViewById(R.id.btn_cancelDefense).performClick();
		// The tap shows the loading text at once, before the reply.
		assertEquals(index.getString(R.string.all_loading), Host.text(index, R.id.tv_status));
		String disarmed = index.getString(R.string.video_index_status) + index.getString(R.string.all_system_disarm);
		// The reply then changes the status line to the disarmed text.
		assertTrue(Host.waitFor(() -> disarmed.equals(Host.text(index, R.id.tv_status))));
	}
}
