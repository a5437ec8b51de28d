/*
 * Opens MaIpcVideoGlnkActivity with a device-list row in its intent and drives its buttons. The
 * tests cover live play and a pan/tilt click, checked on the shadow of the Glnk data channel. They
 * also cover stopping the video, the audio button and talkback after the microphone permission.
 * The last test checks a camera without pan/tilt and one with privacy on.
 */
package com.zenratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravilia.R;
import com.host.Devices;
import com.host.Host;

import glnk.media.GlnkDataSource;
import glnk.shadows.ShadowDataChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;

/** Live view of a Glnk camera, opened from the home list with the list entry (IT_HMDATA). */
@RunWith(RobolectricTestRunner.class)
public class MaIpcVideoGlnkActivityTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** The camera's entry in the device list, as MaNewAreaDevFragment sends it; DevType 0xe0 is Glnk, bits 8-9 pan/tilt. */
	private static MaIpcVideoGlnkActivity open(long devType, String privacy) throws Exception {
		HashMap<String, Object> dev = Devices.row("DevId", "GID1", "DevAlias", "Porch", "DevType", String.valueOf(devType),
				"DevState", "1", "P2pUserPwd", "pw", "Privacy", privacy);
		// The row travels in the intent under IT_HMDATA as a Serializable HashMap.
		MaIpcVideoGlnkActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaIpcVideoGlnkActivity.class).putExtra("IT_HMDATA", dev));
		Host.waitFor(() -> true);
		return screen;
	}

	private static String state(MaIpcVideoGlnkActivity screen) {
		return ((TextView) screen.findViewById(R.id.tv_video_state)).getText().toString();
	}

	@Test
	public void liveViewLogsInPlaysAndTurnsTheCamera() throws Exception {
		MaIpcVideoGlnkActivity screen = open(0xe0000300L, "0");
		// Right after start the state line holds the screen's login text and the player is already
		// playing, so no play click is needed.
		assertEquals("登录设备成功", state(screen));
		assertTrue(screen.getGlnkPlayer().isPlaying());
		screen.findViewById(R.id.btn_left).performClick();
		GlnkDataSource source = (GlnkDataSource) screen.getGlnkPlayer().getDataSource();
		ShadowDataChannel channel = Shadow.extract(source.getGlnkChannel().getChannel());
		// The left button sends pan/tilt command 11 on the data channel.
		assertEquals(11, channel.ptzCmd);

		// Stopped, the sound cannot be opened: the screen says to open the video first.
		screen.findViewById(R.id.ibtn_stop).performClick();
		assertFalse(screen.getGlnkPlayer().isPlaying());
		// With the player stopped, the audio button only shows the video_open_please toast.
		screen.findViewById(R.id.ibtn_audio).performClick();
		assertTrue(Host.toasted(R.string.video_open_please));
	}

	@Test
	public void talkbackAsksForTheMicrophoneThenSpeaksWhileTheTalkAreaIsPressed() throws Exception {
		MaIpcVideoGlnkActivity screen = open(0xe0000300L, "0");
		screen.findViewById(R.id.ibtn_speak).performClick();
		// The first speak click only requests RECORD_AUDIO. The permission is then granted through
		// the shadow and the click is repeated.
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		screen.findViewById(R.id.ibtn_speak).performClick();
		Host.waitFor(() -> true);

		// Opening talkback shows fl_talkback and opens audio with tracking on in the data source.
		screen.findViewById(R.id.btn_talkback).performClick();
		GlnkDataSource source = (GlnkDataSource) screen.getGlnkPlayer().getDataSource();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_talkback).getVisibility());
		assertTrue(screen.isOpenAudio() && source.isTracking());
		View talk = screen.findViewById(R.id.layout_talkback);
		// Talking lasts from DOWN to UP on the talk area.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(source.isTalking());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(source.isTalking());
		screen.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.fl_talkback).getVisibility());
	}

	@Test
	public void aCameraWithoutPanTiltOrUnderPrivacyIsNotDriven() throws Exception {
		MaIpcVideoGlnkActivity fixed = open(0xe0000000L, "0");
		// Type 0xe0000000 lacks the pan/tilt bits, so the direction buttons are disabled.
		assertFalse(fixed.findViewById(R.id.btn_top).isEnabled());
		// The first screen is closed before the second is opened.
		Host.closeAll();

		MaIpcVideoGlnkActivity hidden = open(0xe0000300L, "1");
		// Privacy 1 shows the privacy message in place of a login, and no player is created.
		assertEquals(hidden.getString(R.string.setting_privacy_function_on), state(hidden));
		assertNull(hidden.getGlnkPlayer());
		// On such a screen the stop button only toasts the privacy message and still creates no
		// player.
		hidden.findViewById(R.id.ibtn_stop).performClick();
		assertTrue(Host.toasted(R.string.setting_privacy_function_on));
		assertNull(hidden.getGlnkPlayer());
	}
}
