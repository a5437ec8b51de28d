/*
 * Drives the replay screens, the fish-eye live screen and the voice-message player under
 * Robolectric, with device replies stubbed by ShadowNetCore. Each test serves replies by command
 * name, opens a screen through Host, acts on it, and checks views, dialogs, toasts or sound. The
 * replay tests share open and playMark. open starts a screen with the extras a replay expects,
 * drains the served replies and lets posted work run. playMark finds the mark whose visibility
 * tells whether a replay was requested. Recordings are served as rows built by recording, and
 * tearDown closes the screens Host opened after each test.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.quarevex.MaSmokeSwitchFragment;
import com.seldeto.shadows.ShadowNetCore;
import com.util.FileUtil;
import com.view.calendarview.CalendarView;
import com.view.calendarview.CustomViewPagerAdapter;
import com.view.calendarview.doim.CustomDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A camera's recordings of the day: the time bar the screen fills from the device's records, and playing from it;
 * a fish-eye camera's live video; and a voice message downloaded from a device, played on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayScreensTest {

	@After
	public void tearDown() {
		// Runs after each test, passing or failing, so a screen left open by one test is not still
		// running in the next.
		Host.closeAll();
	}

	/** Opens a replay screen as the live video's "playback" does, and lets the device's replies arrive. */
	private static <T extends Activity> T open(Class<T> screen, String devId, long devType) throws Exception {
		// The channel is fixed at 1, and IT_NEXT_BACK carries the device id.
		T replay = Host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("IT_DEV_ID", devId)
				.putExtra("IT_DEV_CH", 1).putExtra("IT_DEV_TYPE", devType).putExtra("IT_NEXT_BACK", devId));
		// Replies served before opening reach the screen on drain; without this the time bar would
		// still be empty when the test clicks.
		ShadowNetCore.drain();
		// The condition is already true, so the call only lets posted work run; the waits after
		// clicks below use it the same way.
		Host.waitFor(() -> true);
		return replay;
	}

	/** The play mark on the video: it goes when the screen asks the device for a replay. */
	private static View playMark(Activity replay) {
		// The mark lives inside the first child of layout_video, the video view. It is not looked
		// up on the whole screen because the fish-eye screen also has a btn_play of its own.
		return ((ViewGroup) replay.findViewById(R.id.layout_video)).getChildAt(0).findViewById(R.id.btn_play);
	}

	/**
	 * Builds one record row. Each value has a type and range prefix before the bar and the second
	 * of the day after it, so 3600 and 7200 give 01:00:00 to 02:00:00.
	 */
	private static Map<String, String> recording(int fromSecond, int toSecond) {
		Map<String, String> row = new HashMap<>();
		row.put("StartTime", "S32,0,86400|" + fromSecond);
		row.put("EndTime", "S32,0,86400|" + toSecond);
		return row;
	}

	@Test
	public void todaysRecordingsPlayFromTheTimeBarAndADayWithoutAnySaysSo() throws Exception {
		// Reset before serving, so this test's rows are the replies set for it.
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetDevRdDateTimeInfo", Collections.singletonList(recording(3600, 7200)));
		MaReplayActivity replay = open(MaReplayActivity.class, "IPC0001", 0x91000001L);
		View mark = playMark(replay);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// With a recording on the bar, btn_ctrl requests the replay and the mark is hidden.
		replay.findViewById(R.id.btn_ctrl).performClick();
		Host.waitFor(() -> true);
		assertEquals(View.GONE, mark.getVisibility());
		// Closed here as well as in tearDown, so the second screen is the one open when the empty
		// list is served.
		Host.closeAll();

		// An empty list means the day has no recordings, so the same click must toast
		// all_no_replay and leave the mark shown.
		ShadowNetCore.serve("GetDevRdDateTimeInfo", Collections.emptyList());
		MaReplayActivity none = open(MaReplayActivity.class, "IPC0002", 0x91000001L);
		none.findViewById(R.id.btn_ctrl).performClick();
		String noReplay = none.getString(R.string.all_no_replay);
		// waitFor returns whether the condition came true, which lets the toast arrive after
		// posted work.
		assertTrue(Host.waitFor(() -> noReplay.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, playMark(none).getVisibility());
	}

	private static void tapDay(View month, int col, int row) {
		// Takes the centre of a cell in a 7 by 6 grid. For a 700 by 600 view, col 3 and row 2 give
		// x 350 and y 250.
		float x = (col + 0.5f) * month.getWidth() / 7, y = (row + 0.5f) * month.getHeight() / 6;
		// A down and an up at the same point 50 ms apart make a tap, with no movement that could
		// read as a swipe.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aDayTappedInTheCalendarFiveMonthsOnIsADayOfTheMonthShown() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetDevRdDateTimeInfo", Collections.singletonList(recording(3600, 7200)));
		MaReplayActivity replay = open(MaReplayActivity.class, "IPC0001", 0x91000001L);
		// iv_more opens the calendar dialog, which is then the latest dialog shown.
		replay.findViewById(R.id.iv_more).performClick();
		Host.waitFor(() -> true);
		ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.viewpager);
		CalendarView month = (CalendarView) ((CustomViewPagerAdapter<?>) pager.getAdapter()).getAllItems()[0]; // this month's page
		List<CustomDate> picked = new ArrayList<>();
		// The listener is set on this one page view, so later taps are recorded only if the pager
		// shows that view again.
		month.setOnCallBackListener(new CalendarView.CallBack() {
			public void clickDate(CustomDate date) {
				picked.add(date);
			}

			public void changeDate(CustomDate date) {
			}
		});
		// The first pick, made on this month's page before any paging.
		tapDay(month, 3, 2);
		// Steps the pager one page at a time from 121 to 125 rather than jumping straight to the
		// last page.
		for (int page = 121; page <= 125; page++) {
			pager.setCurrentItem(page); // five months on the pager shows the same page view again
		}
		Host.waitFor(() -> true);
		// Two taps on the reused page view: both must fall in the month it now shows, so picks 1
		// and 2 share a month.
		tapDay(month, 4, 2);
		tapDay(month, 3, 2);
		// One pick for each of the three taps, so a tap lost after paging fails here.
		assertEquals(3, picked.size());
		assertEquals(picked.get(1).getMonth(), picked.get(2).getMonth());
	}

	@Test
	public void aReplayLeftAndReturnedToStillPlays() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetDevRdDateTimeInfo", Collections.singletonList(recording(3600, 7200)));
		MaReplayActivity replay = open(MaReplayActivity.class, "IPC0001", 0x91000001L);
		Instrumentation app = InstrumentationRegistry.getInstrumentation();
		// The lifecycle is driven by hand in the order Android uses when the user leaves and comes
		// back.
		app.callActivityOnPause(replay); // the user leaves the app
		app.callActivityOnStop(replay);
		app.callActivityOnRestart(replay); // and comes back
		app.callActivityOnStart(replay);
		app.callActivityOnResume(replay);
		// Drains again so that replies asked for while resuming reach the returned screen.
		ShadowNetCore.drain();
		Host.waitFor(() -> true);
		// Sound is toggled before play, so the replay must still start after an audio change.
		replay.findViewById(R.id.btn_audio).performClick();
		replay.findViewById(R.id.btn_ctrl).performClick();
		Host.waitFor(() -> true);
		assertEquals(View.GONE, playMark(replay).getVisibility());
	}

	@Test
	public void aJsonRecordersTimeAxisPlaysFromTheTimeBar() throws Exception {
		ShadowNetCore.reset();
		// A time axis in the JSON recorder's form: a list L of segments with start S and end E,
		// covering the same hour as recording(3600, 7200).
		JSONObject axis = new JSONObject().put("L", new JSONArray().put(new JSONObject().put("S", "01:00:00").put("E", "02:00:00")));
		// Served for device DVR0001 under the JSON command name rather than the record table name.
		ShadowNetCore.serve("DVR0001", "JSON_CMD_GET_PLAYBACK_TIME_AXIS", axis);
		MaReplayJsonActivity replay = open(MaReplayJsonActivity.class, "DVR0001", 0L);
		View mark = playMark(replay);
		assertEquals(View.VISIBLE, mark.getVisibility());
		replay.findViewById(R.id.btn_ctrl).performClick();
		Host.waitFor(() -> true);
		assertEquals(View.GONE, mark.getVisibility());
	}

	@Test
	public void aFishEyeCamerasRecordingPlaysFromTheTimeBar() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetDevRdDateTimeInfo", Collections.singletonList(recording(3600, 7200)));
		MaFishEyeReplayActivity replay = open(MaFishEyeReplayActivity.class, "FISH0001", 0x40000001L);
		View mark = playMark(replay);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// the screen's own play button, not the one of the video view inside it
		ViewGroup screen = (ViewGroup) replay.findViewById(R.id.layout_ctrl).getParent();
		// Only direct children are checked, so the btn_play nested inside the video view is never
		// clicked.
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i).getId() == R.id.btn_play) screen.getChildAt(i).performClick();
		}
		Host.waitFor(() -> true);
		assertEquals(View.GONE, mark.getVisibility());
	}

	@Test
	public void aTapOnAFishEyeCamerasVideoBeforeItsRecordingPlaysLeavesTheScreenAsItWas() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetDevRdDateTimeInfo", Collections.singletonList(recording(3600, 7200)));
		MaFishEyeReplayActivity replay = open(MaFishEyeReplayActivity.class, "FISH0001", 0x40000001L);
		View video = ((ViewGroup) replay.findViewById(R.id.layout_video)).getChildAt(0); // beside its play mark
		// The tap lands at (200, 10), near the top edge and away from the mark. It must not start
		// the replay, so the mark stays visible.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 10, 0));
		Host.waitFor(() -> true);
		assertEquals(View.VISIBLE, playMark(replay).getVisibility());
	}

	@Test
	public void aFishEyeCameraPlaysAndTalksAtOnceUnlessItsPrivacyIsOn() throws Exception {
		// Devices.online builds the home-list row passed as IT_HMDATA. The same map is reused
		// below with Privacy set.
		HashMap<String, Object> dome = Devices.online("FISH0002", "Dome", 0x40000001L, 0);
		MaFishEyeExActivity live = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaFishEyeExActivity.class).putExtra("IT_HMDATA", dome));
		// With privacy off the screen holds one video view.
		assertEquals(1, ((ViewGroup) live.findViewById(R.id.layout_video)).getChildCount());
		View talk = live.findViewById(R.id.layout_talkback); // held to speak to the camera
		// The down alone opens the speaking dialog; the up that follows closes it.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Dialog speaking = ShadowDialog.getLatestDialog();
		assertTrue(speaking.isShowing());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(speaking.isShowing());
		Host.closeAll();

		// With Privacy set to 1 the screen adds no video view and toasts
		// setting_privacy_function_on.
		dome.put("Privacy", "1");
		MaFishEyeExActivity hidden = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaFishEyeExActivity.class).putExtra("IT_HMDATA", dome));
		ViewGroup video = hidden.findViewById(R.id.layout_video);
		assertEquals(0, video.getChildCount());
		String privacyOn = hidden.getString(R.string.setting_privacy_function_on);
		assertTrue(Host.waitFor(() -> privacyOn.equals(ShadowToast.getTextOfLatestToast())));
		// The toast is cleared, so the next check passes only if the click on the empty video area
		// shows it again.
		ShadowToast.reset();
		video.performClick();
		assertTrue(Host.waitFor(() -> privacyOn.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The smoke switch's control on a fish-eye camera's screen, then the screen closed: the control no longer takes replies. */
	@Test
	public void aFishEyeCamerasSmokeSwitchClosedGetsNoLaterReply() throws Exception {
		HashMap<String, Object> dome = Devices.online("FISH0004", "Dome", 0x40000001L, 0);
		MaFishEyeExActivity live = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaFishEyeExActivity.class).putExtra("IT_HMDATA", dome));
		MaSmokeSwitchFragment smoke = MaSmokeSwitchFragment.newInstance();
		// commitNow attaches the fragment before it returns, and settle then lets its first work
		// run.
		live.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, smoke).commitNow();
		Host.settle();
		// Host.reaches is checked before and after closing: true while the screen lives, false
		// once closeAll has run.
		assertTrue(Host.reaches(smoke));
		Host.closeAll();
		assertFalse(Host.reaches(smoke));
	}

	@Test
	public void aFishEyeCameraRecordsAndTakesASnapshotWhileItPlays() throws Exception {
		HashMap<String, Object> dome = Devices.online("FISH0003", "Dome", 0x40000001L, 0);
		MaFishEyeExActivity live = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaFishEyeExActivity.class).putExtra("IT_HMDATA", dome));
		((RadioGroup) live.findViewById(R.id.rg_fragmentCtrl)).getChildAt(2).performClick(); // the recording tab
		// The tab's buttons exist only after the tab switch has run, so the test waits for
		// ibtn_record before clicking it.
		assertTrue(Host.waitFor(() -> live.findViewById(R.id.ibtn_record) != null));
		live.findViewById(R.id.ibtn_record).performClick();
		// Each success toast is checked right after its own click.
		assertTrue(Host.toasted(R.string.video_take_video_success));
		live.findViewById(R.id.ibtn_shotscreen).performClick();
		assertTrue(Host.toasted(R.string.video_shot_screen_success));
	}

	@Test
	public void aDownloadedVoiceMessageIsPlayedOnThePhone() throws Exception {
		// The file is named with the message number before voiceTemp.pcm and holds 6000 zero
		// bytes.
		FileUtil.saveDataLocal(new byte[6000], "3voiceTemp.pcm"); // what the download of message 3 left
		AtomicInteger played = new AtomicInteger();
		// Adds the byte count of each AudioTrack write, so a total of 6000 means the whole file
		// was played. The listener is static, so it is removed in finally.
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			SettingUploadRecordingActivity messages = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingUploadRecordingActivity.class)
					.putExtra("IT_DEV_ID", "10000001").putExtra("IT_NEXT_BACK", "Setting"));
			messages.findViewById(R.id.iv_recording_3).performClick();
			// The slot's dialog offers tv_play. The player intent is then fetched with startedOf
			// and started by hand.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_play).performClick();
			Intent play = Host.startedOf(MaDeviceRecordPlayActivity.class);
			MaDeviceRecordPlayActivity player = Host.start(play);
			player.findViewById(R.id.btn_ctrl).performClick();
			// Waits for exactly 6000 bytes: a partial play never matches, and neither does a file
			// played twice.
			assertTrue(Host.waitFor(() -> played.get() == 6000));
		} finally {
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}
}
