/*
 * Robolectric tests that drive the device live-video screens and a camera Wi-Fi setup screen
 * through their views. Each test resets or stages network replies on ShadowNetCore, starts an
 * activity through Host, clicks views, and asserts on drawables, fragments, dialogs, started
 * intents or layout heights, using Host.waitFor where a result shows up later. recorder() builds
 * the home-list row for a JSON recorder, and opensWithTalkOffTillItsControlsShowThePanel is shared
 * by the two camera cases.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaIpcVideoEasyActivity;
import com.dorvobex.MaApConfigDorvoBexActivity;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.shadows.ShadowNetCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Live video of a JSON recorder, opened from the home list with its entry (IT_HMDATA). */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** A 4-channel JSON recorder (DevType 0xB0000000), as MaNewAreaDevFragment sends it. */
	private static MaNewIpcNvrJsonVideoActivity recorder() throws Exception {
		// Every value is a string, DevType included: 2952790016 is the decimal form of the
		// 0xB0000000 named above. Channels is 4, which the four-slot test depends on.
		HashMap<String, Object> dev = Devices.row("DevId", "N000001", "DevAlias", "Villa", "DevType", "2952790016", "Channels", "4",
				"DevState", "1", "AlarmState", "1", "Privacy", "0", "SourceType", "0");
		// The row is passed under IT_HMDATA, the only extra the screen is given here.
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrJsonVideoActivity.class).putExtra("IT_HMDATA", dev));
	}

	/**
	 * Gives the resource id the drawable was created from, through Robolectric's drawable shadow,
	 * so icons can be compared by R.drawable id: st_arm before the arm tap, st_arm_green after it.
	 */
	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theRecorderShowsItsChannelsArmsItsAreaAndOpensItsAreaSettings() throws Exception {
		ShadowNetCore.reset();
		// One area named Hall is served for N000001. tv_area must come to show that name, and it
		// arrives from the reply, so the test waits for it.
		ShadowNetCore.serve("N000001", "JSON_AREA_LIST", new JSONObject("{\"L\":[{\"N\":\"Hall\",\"A\":1,\"S\":1,\"T\":1}]}"));
		MaNewIpcNvrJsonVideoActivity screen = recorder();
		TextView area = screen.findViewById(R.id.tv_area);
		assertTrue(Host.waitFor(() -> "Hall".equals(area.getText().toString())));
		// The single-channel player fragment must sit in layout_video; null means the screen came
		// up in another layout.
		MaRealSingleFragment single = (MaRealSingleFragment) screen.getSupportFragmentManager().findFragmentById(R.id.layout_video);
		assertNotNull(single);

		ImageView arm = screen.findViewById(R.id.iv_arm);
		// The arm icon starts as st_arm, and the tap is expected to turn it to st_arm_green.
		assertEquals(R.drawable.st_arm, image(arm));
		arm.performClick();
		assertTrue(Host.waitFor(() -> image(arm) == R.drawable.st_arm_green));

		screen.findViewById(R.id.tv_more).performClick();
		// The More menu is a dialog. Its area-setting entry must start MaNewRoomJsonActivity with
		// IT_DEV_ID set to the DevId of the row.
		Dialog more = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.tv_area_setting).performClick();
		Intent rooms = Host.startedOf(MaNewRoomJsonActivity.class);
		assertNotNull(rooms);
		assertEquals("N000001", rooms.getStringExtra("IT_DEV_ID"));
	}

	@Test
	public void aDoubleTapOnAChannelShowsFourChannels() throws Exception {
		ShadowNetCore.reset();
		MaNewIpcNvrJsonVideoActivity screen = recorder();
		View play = screen.getVideoView().findViewById(R.id.btn_play);
		play.performClick();
		// The second click is the double tap described below.
		play.performClick(); // a double tap on the channel shown: the four-channel page
		// The enhanced-for variable is effectively final, so each lambda captures its own slot. A
		// slot that is hidden or not laid out keeps height 0 and fails.
		for (int slot : new int[] {R.id.layout_video1, R.id.layout_video2, R.id.layout_video3, R.id.layout_video4}) {
			assertTrue(Host.waitFor(() -> screen.findViewById(slot).getHeight() > 0));
		}
	}

	/** Opens a camera's live video as the home list does: talk is off until its controls (tapped in turn) open the panel. */
	private static Activity opensWithTalkOffTillItsControlsShowThePanel(Class<? extends Activity> type, long devType, int... talk) throws Exception {
		// Each call starts with no staged replies. devType selects the camera kind, and talk lists
		// the controls to click, in order.
		ShadowNetCore.reset();
		Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("IT_HMDATA", Devices.online("I000001", "Porch", devType, 0)));
		Host.settle();
		// fl_talkback is the panel that must start GONE; layout_talkback is checked only for a
		// height at the end.
		View panel = screen.findViewById(R.id.fl_talkback), hold = screen.findViewById(R.id.layout_talkback);
		assertEquals(View.GONE, panel.getVisibility());
		for (int control : talk) {
			screen.findViewById(control).performClick();
			// This gives the screen a turn between clicks. The result is not checked, because the
			// condition is true at once.
			Host.waitFor(() -> true);
		}
		// isShown needs the panel and all its ancestors to be visible, and both heights must be
		// positive, so a panel that is visible but not laid out fails.
		assertTrue(Host.waitFor(() -> panel.isShown() && panel.getHeight() > 0 && hold.getHeight() > 0));
		return screen;
	}

	@Test
	public void aCamerasLiveVideoOpensWithTalkOffItsTalkControlShowsThePanelAndFullScreenVideoFillsTheHeight() throws Exception {
		// For this camera type, iv_talk alone must open the panel.
		opensWithTalkOffTillItsControlsShowThePanel(MaNewIpcNvrXMLVideoActivity.class, 0x91000001L, R.id.iv_talk);
		Host.closeAll();
		// a camera that speaks (bit 12): its speak button shows the talk tab, whose button opens the panel
		Activity camera = opensWithTalkOffTillItsControlsShowThePanel(MaIpcVideoEasyActivity.class, 0x99001001L, R.id.ibtn_speak, R.id.btn_talkback);
		// full screen, and the phone turns: the video and its button row take the height the hidden controls leave
		camera.findViewById(R.id.ibtn_full_screen).performClick();
		// setQualifiers switches resources to landscape. onConfigurationChanged is then called
		// directly, so the same activity handles the change and is not recreated.
		RuntimeEnvironment.setQualifiers("+land");
		camera.onConfigurationChanged(camera.getResources().getConfiguration());
		View video = camera.findViewById(R.id.layout_video), bar = camera.findViewById(R.id.layout_video_ctrl);
		// Video plus bar must reach at least the parent's height. For example, in a parent 720
		// high, a 640 video with an 80 bar passes and a 600 video with an 80 bar fails.
		assertTrue(Host.waitFor(() -> video.getHeight() + bar.getHeight() >= ((View) video.getParent()).getHeight()));
	}

	@Test
	public void theCameraWifiSetupAsksForTheMissingPassword() throws Exception {
		MaApConfigDorvoBexActivity setup = Host.start(MaApConfigDorvoBexActivity.class);
		((EditText) setup.findViewById(R.id.et_ssid)).setText("Home");
		EditText password = setup.findViewById(R.id.et_psd);
		// With the SSID filled and the password empty, btn_play_voice must put the empty-password
		// prompt in tv_prompt and stay enabled.
		shadowOf(setup).setCurrentFocus(password); // the user is in the password field, left empty
		setup.findViewById(R.id.btn_play_voice).performClick();
		assertEquals(setup.getString(R.string.setting_wifi_password_empty), ((TextView) setup.findViewById(R.id.tv_prompt)).getText().toString());
		assertTrue(setup.findViewById(R.id.btn_play_voice).isEnabled());
	}
}
