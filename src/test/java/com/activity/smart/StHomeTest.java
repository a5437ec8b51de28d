/*
 * Drives StHomeActivity under Robolectric through its live, settings, scene and room tabs, and
 * through the scene editor the scene tab opens. Each screen is started from an intent whose
 * IT_HMDATA entry comes from Devices.online. Several tests first load ShadowNetCore with canned
 * JSON replies keyed by device id and command, so that the tabs have data. Tests wait for the
 * video fragment in R.id.layout_video before switching tabs. They then check the fragment in
 * R.id.layout_fragmentCtrl, its views, and the intents and toasts it produces.
 */
package com.activity.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.activity.defense.MaPeripheralDevJsonActivity;
import com.activity.scene.SceneRelateActivity;
import com.activity.scene.SwitchView;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.shadows.ShadowNetCore;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The smart-home device screen (StHomeActivity), opened from the home list with the device's entry (IT_HMDATA). */
@RunWith(RobolectricTestRunner.class)
public class StHomeTest {

	/**
	 * Runs after every test; Host.closeAll pauses, stops and destroys each controller Host.start
	 * recorded, so one test's screens and the fragments they hold do not linger into the next.
	 */
	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** A HuiYun home controller (DevType 0x21000000), as the home list (StNewAreaDevFragment) opens it. */
	private static StHomeActivity home() throws Exception {
		// Host.start runs the full setup, records the controller for closeAll and grants the
		// permissions the screen requested, so the live tab can start its video without the test
		// granting them itself.
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), StHomeActivity.class)
				.putExtra("IT_HMDATA", Devices.online("H000001", "Cottage", 0x21000000L, 0)));
	}

	/**
	 * Looked up afresh on every call because each tab switch replaces the fragment in this
	 * container; a reference kept across a switch would point at the old tab.
	 */
	private static Fragment tab(StHomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl);
	}

	/**
	 * The settings tab shows the device's name, and its sensor row starts
	 * MaPeripheralDevJsonActivity with the id and type taken from the same IT_HMDATA entry home()
	 * built.
	 */
	@Test
	public void theSettingsTabFollowsTheLiveVideoAndOpensTheDevicesSensors() throws Exception {
		StHomeActivity home = home();
		// The live tab opens first (once the permissions are granted) and puts its video in place before the user moves on.
		assertTrue(Host.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.layout_video) instanceof MaRealSingleFragment));
		assertTrue(tab(home) instanceof StRealFragment);

		((RadioButton) home.findViewById(R.id.rb_settings)).performClick();
		// A tab switch commits a fragment transaction, so the check must wait rather than look
		// once.
		assertTrue(Host.waitFor(() -> tab(home) instanceof StDeviceSettingFragment));
		// "Cottage" is the name given to Devices.online in home(), so the title is read from the
		// IT_HMDATA entry.
		assertEquals("Cottage", ((TextView) tab(home).getView().findViewById(R.id.tv_title)).getText().toString());
		tab(home).getView().findViewById(R.id.rl_sensor).performClick();
		// startedOf keeps taking started intents until one names this class; null means none did
		// within the wait.
		Intent sensors = Host.startedOf(MaPeripheralDevJsonActivity.class);
		assertNotNull(sensors);
		// Both extras come from home(): the id "H000001" and the type 0x21000000.
		assertEquals("H000001", sensors.getStringExtra("IT_DEV_ID"));
		assertEquals(0x21000000L, sensors.getLongExtra("IT_DEV_TYPE", 0));
	}

	/** The app sent to the background, then the phone's screen turned off and on: the live video comes back only with the app. */
	@Test
	public void theLiveVideoIsNotRebuiltByTheScreenTurnedOnWhileTheAppIsAwayButWhenItComesBack() throws Exception {
		// This test drives the ActivityController itself so that it can pause, stop and restart
		// the screen; that bypasses Host.start's permission granting, so the three permissions are
		// granted up front.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		ActivityController<StHomeActivity> app = Robolectric.buildActivity(StHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				StHomeActivity.class).putExtra("IT_HMDATA", Devices.online("H000001", "Cottage", 0x21000000L, 0))).setup();
		FragmentManager screens = app.get().getSupportFragmentManager();
		assertTrue(Host.waitFor(() -> screens.findFragmentById(R.id.layout_video) instanceof MaRealSingleFragment));
		// The exact instance is kept so that assertSame can tell a rebuilt video fragment from the
		// same one.
		Fragment shown = screens.findFragmentById(R.id.layout_video);
		// Pause and stop put the screen where it sits while the app is in the background.
		app.pause().stop();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// later(0) idles the main looper without advancing the clock, so whatever the two
		// broadcasts posted runs before the check.
		Host.later(0);
		// The same instance means the screen-on broadcast did not rebuild the video while the
		// screen was stopped.
		assertSame(shown, screens.findFragmentById(R.id.layout_video));
		app.restart().resume();
		// After restart and resume, a different fragment instance must take the container's place.
		assertTrue(Host.waitFor(() -> screens.findFragmentById(R.id.layout_video) != shown));
		// This controller is not in Host's started list, so closeAll would not end it; it is
		// destroyed here.
		app.pause().stop().destroy();
	}

	/** Recording the live video, then the phone's screen turned off: the video and its recording stop, and so does the record icon's blinking. */
	@Test
	public void theRecordIconStopsBlinkingWhenTheScreenTurnsOffWhileRecording() throws Exception {
		StHomeActivity home = home();
		assertTrue(Host.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.layout_video) instanceof MaRealSingleFragment));
		// Playback is started in the video fragment before recording is tried.
		home.getSupportFragmentManager().findFragmentById(R.id.layout_video).getView().findViewById(R.id.btn_play).performClick();
		// A condition that holds at once, so this is a single idle pass of the main looper with no
		// sleep.
		Host.waitFor(() -> true);
		// The record icon belongs to the live tab, not to the video fragment.
		ImageView record = tab(home).getView().findViewById(R.id.iv_record);
		record.performClick();
		assertTrue(Host.toasted(R.string.video_start_replay_local));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Four 500 ms steps cover two seconds of virtual time. If the blink kept running, one of
		// the steps would find another drawable than st_video_record_on.
		for (int i = 0; i < 4; i++) {
			// idleFor advances the main looper's clock and runs every delayed post that falls due
			// within that time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(R.drawable.st_video_record_on, shadowOf(record.getDrawable()).getCreatedFromResId());
		}
	}

	/**
	 * The scene tab lists the one scene from JSON_SCENE_LIST, and a tap opens SceneRelateActivity
	 * in edit mode. The editor loads its name and action from JSON_SCENE_ITEM_LIST_RELATE, refuses
	 * to finish without a triggering sensor and saves from btn_right.
	 */
	@Test
	public void aLinkedSceneOpensFromTheSceneTabWithItsActionsAndIsSaved() throws Exception {
		// ShadowNetCore is used only through static calls, so replies that earlier tests served
		// are cleared first.
		ShadowNetCore.reset();
		ShadowNetCore.serve("H000001", "JSON_SCENE_LIST", new JSONObject("{\"L\":[{\"B\":3,\"N\":\"Night\",\"E\":true,\"K\":1}]}"));
		// The device list supplies names for the editor, which is why the action row reads
		// "Lamp(W1)": the name, then the id in parentheses.
		ShadowNetCore.serve("H000001", "JSON_DEV_LIST", new JSONObject(
				"{\"L\":[{\"I\":\"S1\",\"N\":\"Door\",\"T\":1},{\"I\":\"W1\",\"N\":\"Lamp\",\"T\":14,\"U\":2,\"S\":1}]}"));
		// A single relate entry links S1 to W1, so the editor's action list has exactly one row.
		ShadowNetCore.serve("H000001", "JSON_SCENE_ITEM_LIST_RELATE", new JSONObject(
				"{\"N\":\"Night\",\"K\":1,\"L\":[{\"Y\":5,\"O\":\"S1\",\"I\":\"W1\",\"D\":1}]}"));
		StHomeActivity home = home();
		assertTrue(Host.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.layout_video) != null));
		((RadioButton) home.findViewById(R.id.rb_scene)).performClick();
		assertTrue(Host.waitFor(() -> tab(home) instanceof StSceneFragment));
		ListView scenes = tab(home).getView().findViewById(R.id.lv_list);
		// One row, from the single entry in the served scene list.
		assertTrue(Host.waitFor(() -> scenes.getAdapter().getCount() == 1));
		// performItemClick needs a row view, so one is built from the adapter for position 0.
		scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
		Intent linked = Host.startedOf(SceneRelateActivity.class);
		assertNotNull(linked);
		assertEquals("IT_EDIT", linked.getStringExtra("IT_CTRL"));

		// Starting the captured intent gives the editor the same extras the scene tab put in it.
		SceneRelateActivity editor = Host.start(linked);
		ListView actions = editor.findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> actions.getAdapter() != null && actions.getAdapter().getCount() == 1));
		assertEquals("Night", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
		assertEquals("Lamp(W1)", ((TextView) actions.getAdapter().getView(0, null, actions).findViewById(R.id.tv_action)).getText().toString());
		// Adding and then finishing with no triggering sensor chosen must end in the
		// scene_select_touch_dev toast.
		editor.findViewById(R.id.btn_add).performClick();
		editor.findViewById(R.id.btn_finish).performClick(); // no triggering sensor chosen
		assertTrue(Host.toasted(R.string.scene_select_touch_dev));
		// btn_right saves, and the screen both toasts success and finishes.
		editor.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_save_success));
		assertTrue(editor.isFinishing());
	}

	/**
	 * The editor is started directly in edit mode for scene 3. The switch's state shown after a
	 * delay is left empty must come from the row's own device.
	 */
	@Test
	public void aLinkedActionFinishedWithAnEmptyDelayKeepsItsOwnSwitchsState() throws Exception {
		ShadowNetCore.reset();
		// Fan is listed before Lamp with a different S value (2 against 1), so the row's state
		// shows which device it was taken from.
		ShadowNetCore.serve("H000001", "JSON_DEV_LIST", new JSONObject("{\"L\":[{\"I\":\"S1\",\"N\":\"Door\",\"T\":1},"
				+ "{\"I\":\"W0\",\"N\":\"Fan\",\"T\":14,\"U\":2,\"S\":2},{\"I\":\"W1\",\"N\":\"Lamp\",\"T\":14,\"U\":2,\"S\":1}]}"));
		ShadowNetCore.serve("H000001", "JSON_SCENE_ITEM_LIST_RELATE", new JSONObject(
				"{\"N\":\"Night\",\"K\":1,\"L\":[{\"Y\":5,\"O\":\"S1\",\"I\":\"W1\",\"D\":1}]}"));
		SceneRelateActivity editor = Host.start(new Intent(RuntimeEnvironment.getApplication(), SceneRelateActivity.class)
				.putExtra("IT_DEV_ID", "H000001").putExtra("IT_CTRL", "IT_EDIT").putExtra("IT_ID", 3));
		ListView actions = editor.findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> actions.getAdapter() != null && actions.getAdapter().getCount() == 1));
		// Tapping the row opens it in layout_add, where tv_num opens the delay dialog.
		actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
		editor.findViewById(R.id.layout_add).findViewById(R.id.tv_num).performClick();
		AlertDialog delay = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(delay).getView()).setText("");
		delay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> !delay.isShowing()));
		editor.findViewById(R.id.btn_finish).performClick();
		// The row view is rebuilt from the adapter after finishing, so it reflects the updated
		// data rather than the earlier view.
		View row = actions.getAdapter().getView(0, null, actions);
		assertEquals("0s", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
		assertEquals(1, ((SwitchView) row.findViewById(R.id.sv_status)).getStatus()); // Lamp's, not Fan's
	}

	/**
	 * Two areas each hold one device, and the two records differ in S (0 and 1) and R (1 and 8).
	 * Door's row must read offline and Gate's open, each taken from its own record.
	 */
	@Test
	public void eachRoomsDeviceShowsItsOwnOnlineState() throws Exception {
		ShadowNetCore.reset();
		// The devices' A values, 1 and 2, tie Door to Hall and Gate to Yard.
		ShadowNetCore.serve("H000001", "JSON_AREA_LIST", new JSONObject(
				"{\"L\":[{\"N\":\"Hall\",\"A\":1,\"S\":1,\"T\":0},{\"N\":\"Yard\",\"A\":2,\"S\":1,\"T\":0}]}"));
		ShadowNetCore.serve("H000001", "JSON_DEV_LIST", new JSONObject("{\"L\":["
				+ "{\"A\":1,\"I\":\"1\",\"N\":\"Door\",\"E\":true,\"T\":1,\"B\":100,\"P\":4,\"S\":0,\"R\":1},"
				+ "{\"A\":2,\"I\":\"2\",\"N\":\"Gate\",\"E\":true,\"T\":1,\"B\":100,\"P\":4,\"S\":1,\"R\":8}]}"));
		StHomeActivity home = home();
		assertTrue(Host.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.layout_video) != null));
		((RadioButton) home.findViewById(R.id.rb_room)).performClick();
		// roomGrid returns null until the pager has built a grid holding that device, so the wait
		// covers both grids as well as the tab switch.
		assertTrue(Host.waitFor(() -> tab(home) instanceof StRoomFragment && roomGrid(home, "Door") != null && roomGrid(home, "Gate") != null));
		GridView hall = roomGrid(home, "Door");
		GridView yard = roomGrid(home, "Gate");
		assertEquals(home.getString(R.string.device_offline_title),
				((TextView) hall.getAdapter().getView(0, null, hall).findViewById(R.id.tv_status)).getText().toString());
		assertEquals(home.getString(R.string.scene_dev_ctrl_type_open),
				((TextView) yard.getAdapter().getView(0, null, yard).findViewById(R.id.tv_status)).getText().toString());
	}

	/**
	 * Rows.roomGrid searches the room tab's pager for the grid that lists the named device.
	 */
	private static GridView roomGrid(StHomeActivity home, String device) {
		return Rows.roomGrid(tab(home).getView().findViewById(R.id.viewPager), device);
	}
}
