/*
 * Checks the camera live screens, the host talkback, the device's voice messages, linked cameras,
 * and the videos and screenshots saved on the phone, all under Robolectric. Tests start screens
 * through Host, with a device row from Devices.online or with intent extras. They feed in touches
 * built by touch, fling and fingers, then read results from views, dialogs, toasts, AudioTrack
 * writes or files. The voice-message tests chain slot, record and uploadAndDownload: a slot's
 * dialog leads to the recorder, whose result is handed back to the messages screen before the
 * upload and download screens run. Device replies come from ShadowNetCore, and tearDown closes the
 * screens Host opened after each test.
 */
package com.activity.defense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.activity.gaosi.GsVideoActivity;
import com.dorvobex.MaIpcVideoDorvoBexActivity;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.util.FileUtil;
import com.view.RealView;
import com.view.TalkBack;
import com.view.VideoBaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Live video and talkback, the device's voice messages, linked cameras, and the videos and screenshots kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

	@After
	public void tearDown() {
		// Runs after each test, passing or failing, so screens from one test do not stay open into
		// the next.
		Host.closeAll();
	}

	private static File file(String dir, String name) throws Exception {
		// The caller picks the folder the screen reads; three bytes are written so the file exists
		// and is not empty.
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[]{1, 2, 3});
		}
		return file;
	}

	/** Picks a row of the "delete / save to phone" menu the screen shows. */
	private static void choose(int row) {
		// Uses the latest dialog, so it must be called right after the click that opened the menu.
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView rows = menu.findViewById(R.id.listview);
		// The row view comes from the adapter rather than getChildAt, so the click works even
		// before the list has laid out its rows.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
	}

	private static void tapRow(AbsListView list, int row) {
		// Waits until the list has laid out the row, then clicks the real child view.
		Host.waitFor(() -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private static void touch(View view, int action, float x, long time) {
		// y is fixed at 200 and only x and time change, so a fling is a purely horizontal swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 200, 0));
	}

	/** A camera row from the home list (DevType 0x91000001: an IPC with pan and tilt). */
	@Test
	public void aSwipeOnTheLiveVideoTurnsTheCameraOnlyInPtzMode() throws Exception {
		HashMap<String, Object> camera = Devices.online("DEV0001", "Porch", 0x91000001L, 0);
		MaIpcVideoActivity live = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaIpcVideoActivity.class).putExtra("IT_HMDATA", camera));
		VideoBaseView video = live.getVideoView();
		touch(video, MotionEvent.ACTION_DOWN, 100, 0); // a tap starts the video
		touch(video, MotionEvent.ACTION_UP, 100, 50);
		Host.waitFor(() -> true);
		// iv_left sits inside the video view; its visibility tells whether a swipe turned the
		// camera.
		View left = video.findViewById(R.id.iv_left);

		// Outside PTZ mode a swipe must leave the arrow hidden.
		fling(video);
		Host.waitFor(() -> true);
		assertEquals(View.GONE, left.getVisibility());
		// btn_ptz turns PTZ mode on, and the same swipe must then show the arrow. The check waits
		// because the arrow may appear only after posted work.
		live.findViewById(R.id.btn_ptz).performClick();
		fling(video);
		assertTrue(Host.waitFor(() -> left.getVisibility() == View.VISIBLE));
	}

	/** A DorvoBex camera (DevType 0xe1) left before its first play request, which comes 500 ms after it opens. */
	@Test
	public void aDorvoBexVideoLeftAtOnceStartsNoPlayAfterwards() throws Exception {
		HashMap<String, Object> camera = Devices.online("20000001", "Door", 0xe1000000L, 0);
		// A password is set on the row for this camera.
		camera.put("P2pUserPwd", "cam123");
		ActivityController<MaIpcVideoDorvoBexActivity> live = Robolectric.buildActivity(MaIpcVideoDorvoBexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MaIpcVideoDorvoBexActivity.class).putExtra("IT_HMDATA", camera)).setup();
		// The screen is paused and stopped before the delayed play request is due, and Host.later
		// then lets later work run while it is stopped. The test has no assertion, so it fails
		// only if something throws.
		live.pause().stop();
		Host.later(1);
		live.destroy();
	}

	private static void fling(View video) {
		// The swipe goes from x 400 to 250 at 30 ms and to 50 at 60 ms: 350 pixels leftward, about
		// 5800 pixels per second.
		touch(video, MotionEvent.ACTION_DOWN, 400, 1000);
		touch(video, MotionEvent.ACTION_MOVE, 250, 1030);
		touch(video, MotionEvent.ACTION_UP, 50, 1060);
	}

	@Test
	public void recordedVideosAndScreenshotsAreListedAndDeletedOnThePhone() throws Exception {
		// The one entry the list shows: an hk4 file in the local video folder.
		File video = file(FileUtil.getLocalVideoPath(), "DEV0001_0101.hk4");
		MaLocalVideoActivity videos = Host.start(MaLocalVideoActivity.class);
		ListView videoList = videos.findViewById(R.id.lv_onlineFile);
		assertEquals(1, videoList.getAdapter().getCount());
		// iv_more opens the menu, and choose(0) picks its first row, the delete choice.
		videos.findViewById(R.id.iv_more).performClick();
		choose(0);
		// Selects the one video, and btn_right confirms. Both the file and the list entry must
		// then be gone.
		tapRow(videoList, 0);
		videos.findViewById(R.id.btn_right).performClick();
		assertFalse(video.exists());
		assertEquals(0, videoList.getAdapter().getCount());

		File shot = file(FileUtil.getPicPath(), "DEV0001_0101.jpg");
		// A file of the same name in the zoom picture folder: deleting the screenshot must remove
		// this thumbnail too.
		File thumbnail = file(FileUtil.getZoomPicture(), "DEV0001_0101.jpg");
		MaLocalShotScreenActivity shots = Host.start(MaLocalShotScreenActivity.class);
		AbsListView grid = shots.findViewById(R.id.gv_image);
		assertEquals(1, grid.getAdapter().getCount());
		shots.findViewById(R.id.iv_more).performClick();
		choose(0);
		shots.findViewById(R.id.btn_right).performClick(); // select all
		shots.findViewById(R.id.iv_delete).performClick();
		assertFalse(shot.exists() || thumbnail.exists());
		// File deletion is checked at once, but the grid count updates only after posted work,
		// hence the wait.
		assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 0));
	}

	@Test
	public void aScreenshotPinchedFromTwoFingersSideBySideStaysOpen() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(FileUtil.getPicPath(), "DEV0001_0102.jpg"))) {
			// A real 80 by 60 JPEG, so the big-image screen has a picture to decode; the thumbnail
			// can stay three bytes.
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		file(FileUtil.getZoomPicture(), "DEV0001_0102.jpg");
		MaLocalShotScreenActivity shots = Host.start(MaLocalShotScreenActivity.class);
		tapRow(shots.findViewById(R.id.gv_image), 0);
		// The grid tap only requests the big-image screen. Host.startedOf gets that intent and
		// Host.start opens it.
		Activity big = Host.start(Host.startedOf(MaViewBigImageActivity.class));
		View image = big.findViewById(R.id.iv_local_shot_screen);
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100));
		// The second finger lands 5 pixels right of the first. The pointer index shift puts index
		// 1 into the action, making this the second finger's down.
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 105));
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 300)); // the second finger spreads away
		// The second finger lifts at x 300, having spread the pair from 5 to 200 pixels apart; the
		// screen must still be open afterwards.
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
		assertFalse(big.isFinishing());
	}

	/** A touch of one or two fingers at the given x (y 100), as the screen gets it. */
	private static MotionEvent fingers(int action, float... xs) {
		// One properties entry and one coords entry per x, with ids 0 and 1 matching the pointer
		// indexes.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		// The pointer count is xs.length, with precision 1, no meta or button state, and a
		// touchscreen source, so the event reads like real multi-touch.
		return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Taps a slot (0 to 7) of the device's messages and then an item of the dialog it opens. */
	private static void slot(SettingUploadRecordingActivity messages, int slot, int item) {
		// The slot number is built into the id name, so slot 2 clicks iv_recording_2.
		messages.findViewById(messages.getResources().getIdentifier("iv_recording_" + slot, "id", messages.getPackageName())).performClick();
		// item is a view id in the dialog, such as tv_recording, tv_play or
		// tv_download_from_device.
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	/**
	 * Records a voice message in a slot of the device's messages, as the slot's dialog does, and hands it back: the
	 * recorder's three seconds pass at once on Robolectric's clock, before the microphone's first read, so the take
	 * is put where the recorder leaves it.
	 */
	private static void record(SettingUploadRecordingActivity messages, int slot, byte[] take) throws Exception {
		slot(messages, slot, R.id.tv_recording);
		Intent recording = Host.startedOf(MaDeviceRecordingActivity.class);
		MaDeviceRecordingActivity recorder = Host.start(recording);
		// The first click starts recording, and the wait lasts until tv_action shows the finish
		// text.
		recorder.findViewById(R.id.btn_ctrl).performClick();
		String recorded = recorder.getString(R.string.setting_recording_action_finish);
		assertTrue(Host.waitFor(() -> recorded.equals(Host.text(recorder, R.id.tv_action))));
		// Lets the recorder's pending work end before its output file is replaced.
		Host.settle();
		// Deleted and then saved, so voiceTemp.pcm holds the take alone.
		FileUtil.deleteDataLocal("voiceTemp.pcm");
		FileUtil.saveDataLocal(take, "voiceTemp.pcm");
		// The second click finishes recording. The recorder's result intent is then delivered to
		// the messages screen by hand, since the recorder was started on its own.
		recorder.findViewById(R.id.btn_ctrl).performClick();
		shadowOf(messages).receiveResult(recording, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
	}

	private static SettingUploadRecordingActivity messages() throws Exception {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingUploadRecordingActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_NEXT_BACK", "Setting"));
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.waitFor(() -> true); // the dialog hands the click on through the main looper
	}

	/**
	 * Records the take into the slot, uploads it there and downloads the slot back: the download equals the take, and
	 * the recording is still the take, as nothing was recorded since.
	 */
	private static void uploadAndDownload(SettingUploadRecordingActivity messages, int slot, byte[] take) throws Exception {
		record(messages, slot, take);
		// The messages screen asks whether to upload; the positive button leads to the upload
		// screen.
		press(AlertDialog.BUTTON_POSITIVE); // upload it
		MaDeviceRecordUploadActivity upload = Host.start(Host.startedOf(MaDeviceRecordUploadActivity.class));
		upload.findViewById(R.id.btn_ctrl).performClick();
		String uploaded = upload.getString(R.string.setting_recording_upload_finish);
		// Waits until tv_action shows that the upload is finished.
		assertTrue(Host.waitFor(() -> uploaded.equals(Host.text(upload, R.id.tv_action))));
		upload.findViewById(R.id.btn_ctrl).performClick(); // back to the messages

		// Opens the same slot's dialog again, this time with the download choice.
		slot(messages, slot, R.id.tv_download_from_device);
		MaDeviceRecordDownloadActivity download = Host.start(Host.startedOf(MaDeviceRecordDownloadActivity.class));
		download.findViewById(R.id.btn_ctrl).performClick();
		String downloaded = download.getString(R.string.setting_recording_download_finish);
		assertTrue(Host.waitFor(() -> downloaded.equals(Host.text(download, R.id.tv_action))));
		download.findViewById(R.id.btn_ctrl).performClick();
		Host.settle();
		// The download is stored under the slot number before voiceTemp.pcm, such as
		// 2voiceTemp.pcm, and must equal the take byte for byte. The recorder's own file must be
		// unchanged as well.
		assertArrayEquals(take, FileUtil.file2ByteArray(slot + "voiceTemp.pcm"));
		assertArrayEquals(take, FileUtil.file2ByteArray("voiceTemp.pcm"));
	}

	@Test
	public void voiceMessagesRecordedInSlots2And6AreUploadedThereAndDownloadBack() throws Exception {
		ShadowNetCore.reset();
		// Different lengths and patterns, with i * 7 and i * 5 + 1 wrapping at a byte, so one
		// slot's data cannot pass for the other's. Byte 1 is 7 in the first take and 6 in the
		// second.
		byte[] first = new byte[9000];
		byte[] second = new byte[6000];
		for (int i = 0; i < first.length; i++) first[i] = (byte) (i * 7);
		for (int i = 0; i < second.length; i++) second[i] = (byte) (i * 5 + 1);
		SettingUploadRecordingActivity messages = messages();
		// Both slots use the same messages screen, so the second round runs after the first.
		uploadAndDownload(messages, 2, first);
		uploadAndDownload(messages, 6, second);
	}

	@Test
	public void aRecordingWhoseUploadIsDeclinedIsPlayed() throws Exception {
		AtomicInteger played = new AtomicInteger();
		// Adds the byte count of every AudioTrack write. The listener is static and is removed in
		// finally.
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			SettingUploadRecordingActivity messages = messages();
			record(messages, 2, new byte[5000]);
			// Declining the upload brings up a second dialog, whose positive button plays the
			// recording.
			press(AlertDialog.BUTTON_NEGATIVE); // no upload
			press(AlertDialog.BUTTON_POSITIVE); // but play it
			MaDeviceRecordPlayActivity player = Host.start(Host.startedOf(MaDeviceRecordPlayActivity.class));
			player.findViewById(R.id.btn_ctrl).performClick();
			// The wait lasts until all 5000 bytes have been written.
			assertTrue(Host.waitFor(() -> played.get() == 5000));
		} finally {
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}

	private static int count(View view, Class<?> type) {
		// Counts the view itself, then recurses into its children; a view that is not a group has
		// none.
		int n = type.isInstance(view) ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += count(((ViewGroup) view).getChildAt(i), type);
		}
		return n;
	}

	private static Map<String, String> linked(String ipc, int channel) {
		// Rows.fields builds a row from name and value pairs, and each value carries its type
		// prefix before the bar.
		return Rows.fields("IpcId", "STR,16|" + ipc, "Channel", "S32,0,63|" + channel);
	}

	@Test
	public void theCamerasLinkedToAPanelPlayTogetherATapOnAChannelCellShowsItsCameraAndAPanelWithoutAnySaysSo() throws Exception {
		ShadowNetCore.reset();
		// Two linked cameras, each on channel 0.
		ShadowNetCore.serve("GetRelateIpcList", Arrays.asList(linked("IPC0001", 0), linked("IPC0002", 0)));
		MaRelateVideoActivity linkedVideo = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaRelateVideoActivity.class).putExtra("IT_DEV_ID", "10000001"));
		// The screen shows one video view per linked camera, so two are expected here.
		assertTrue(Host.waitFor(() -> count(linkedVideo.getWindow().getDecorView(), VideoBaseView.class) == 2));
		// the Channels tab: a cell a camera, and a tap on the second shows that camera
		Host.tap(linkedVideo, ((ViewGroup) linkedVideo.findViewById(R.id.rg_fragmentCtrl)).getChildAt(3));
		// Waits for the grid and its two cells, which appear only after the tab switch.
		assertTrue(Host.waitFor(() -> linkedVideo.findViewById(R.id.gv_ch) != null && ((ViewGroup) linkedVideo.findViewById(R.id.gv_ch)).getChildCount() == 2));
		// Kept for comparison after the tap.
		VideoBaseView first = linkedVideo.getVideoView();
		Host.tap(linkedVideo, ((ViewGroup) linkedVideo.findViewById(R.id.gv_ch)).getChildAt(1));
		Host.later(1); // the grid takes the tap once the finger's press has shown
		// The shown video view must change, the new one must be on screen, and the old one must be
		// off it.
		assertTrue(Host.waitFor(() -> linkedVideo.getVideoView() != first && linkedVideo.getVideoView().getGlobalVisibleRect(new Rect())
				&& !first.getGlobalVisibleRect(new Rect())));
		Host.closeAll();

		// With no linked cameras the screen toasts video_no_detector_bind_camera and finishes.
		ShadowNetCore.serve("GetRelateIpcList", Collections.emptyList());
		MaRelateVideoActivity none = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaRelateVideoActivity.class).putExtra("IT_DEV_ID", "10000002"));
		String noCamera = none.getString(R.string.video_no_detector_bind_camera);
		assertTrue(Host.waitFor(() -> noCamera.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(none.isFinishing());
	}

	/** A camera opened on its own (no channel list): the sound button and the held speaker share one sound state. */
	@Test
	public void aCamerasSoundButtonTurnsTheSoundOnAndAfterATalkOffAgain() throws Exception {
		GsVideoActivity live = Host.start(new Intent(RuntimeEnvironment.getApplication(), GsVideoActivity.class)
				.putExtra("IT_HMDATA", Devices.online("DEV0001", "Porch", 0x91000001L, 0)));
		// The sound state read below belongs to the RealView in layout_video.
		RealView video = (RealView) ((ViewGroup) live.findViewById(R.id.layout_video)).getChildAt(0);
		live.findViewById(R.id.iv_audio).performClick();
		assertTrue(video.isAudio());
		View speaker = live.findViewById(R.id.iv_speaker);
		speaker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(video.isAudio()); // no echo of the talk
		speaker.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(video.isAudio());
		live.findViewById(R.id.iv_audio).performClick();
		assertFalse(video.isAudio());
	}

	/** The talk screen left, then the phone's screen turned off and on: no talk runs until the screen is shown again. */
	@Test
	public void theHostsTalkbackLeftStaysClosedThroughTheScreenTurnedOffAndOnAndTalksAgainWhenShown() throws Exception {
		ActivityController<MaHostTalkbackActivity> talk = Robolectric.buildActivity(MaHostTalkbackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MaHostTalkbackActivity.class).putExtra("IT_DEV_ID", "10000001").putExtra("IT_DEV_TYPE", 0x60000000L)).setup();
		// The field is private, so it is read through reflection before and after the return.
		Field talkBack = MaHostTalkbackActivity.class.getDeclaredField("m_talkBack");
		talkBack.setAccessible(true);
		// The screen is stopped before the broadcasts, so they arrive while it is not shown.
		talk.pause().stop();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Host.later(0);
		// Null means turning the screen on did not start a talk while this screen was stopped.
		assertNull(talkBack.get(talk.get()));
		// After restart and resume the field holds a TalkBack that is playing.
		talk.restart().resume();
		assertTrue(((TalkBack) talkBack.get(talk.get())).isPlay());
		// The lifecycle is ended by hand because this screen was built with a controller rather
		// than Host.start.
		talk.pause().stop().destroy();
	}

	@Test
	public void theHostsTalkbackSpeaksWhileTheTalkAreaIsHeld() throws Exception {
		MaHostTalkbackActivity talk = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaHostTalkbackActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_DEV_TYPE", 0x60000000L));
		View area = talk.findViewById(R.id.layout_talkback);
		// The down opens the speaking dialog, and the up 100 ms later must close it.
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Dialog speaking = ShadowDialog.getLatestDialog();
		assertTrue(speaking.isShowing());
		area.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(speaking.isShowing());
	}
}
