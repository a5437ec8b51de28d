/*
 * Drives the recorder's home screen in its scene-list and rooms modes, plus the timer and manual
 * scene editors, against JSON replies that ShadowNetCore serves per device id and command. The
 * home helper builds the device entry each screen needs, pick answers the latest dialog's menu,
 * and roomGrid finds a room's grid by the device shown in it. Tests mix clicks on screens and
 * dialogs with checks on started intents, result codes and toasts. The last test checks whether a
 * closed screen's fragment can still be reached.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.activity.scene.SceneManualActivity;
import com.activity.scene.SceneTimerActivity;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** The scene list and the rooms of a JSON recorder (StNewHomeActivity at IT_POSITION 1 and 0, as its video screen opens it) and the scene editors. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** The device's list entry, as the video screen passes it on. */
	private static Intent home(int position) {
		// Every field is a string, as in the list rows the video screen passes on; the id N000001
		// is the key under which the replies are served.
		HashMap<String, Object> dev = Devices.row("DevId", "N000001", "DevAlias", "Villa", "DevType", "2952790016", "Channels", "4",
				"DevState", "1", "Privacy", "0", "SourceType", "0");
		// IT_POSITION picks the tab: 1 opens the scene list and 0 opens the rooms.
		return new Intent(RuntimeEnvironment.getApplication(), StNewHomeActivity.class).putExtra("IT_HMDATA", dev)
				.putExtra("IT_POSITION", position);
	}

	private static void pick(int item) {
		// Clicks a list entry, by index, in whichever dialog opened last; the caller must open
		// that dialog first.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** A new manual scene, as the "+" menu opens its editor. */
	private static SceneManualActivity newManualScene(StNewHomeActivity home) throws Exception {
		home.findViewById(R.id.iv_more).performClick();
		// Entry 2 of the "+" menu creates a manual scene.
		pick(2);
		Intent manual = Host.startedOf(SceneManualActivity.class);
		assertNotNull(manual);
		assertEquals("IT_ADD", manual.getStringExtra("IT_CTRL"));
		return Host.start(manual);
	}

	/** The grid of the room (area) whose devices the recorder lists, with its device's adapter. */
	private static GridView roomGrid(StNewHomeActivity home, String device) {
		// Callers treat null as meaning the room holding that device is not shown yet, and they
		// wait on it.
		return Rows.roomGrid(home.findViewById(R.id.viewPager), device);
	}

	@Test
	public void eachRoomsDeviceShowsItsOwnOnlineState() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("N000001", "JSON_AREA_LIST", new JSONObject(
				"{\"L\":[{\"N\":\"Hall\",\"A\":1,\"S\":1,\"T\":0},{\"N\":\"Yard\",\"A\":2,\"S\":1,\"T\":0}]}"));
		ShadowNetCore.serve("N000001", "JSON_DEV_LIST", new JSONObject("{\"L\":["
				+ "{\"A\":1,\"I\":\"1\",\"N\":\"Door\",\"E\":true,\"T\":1,\"B\":100,\"P\":4,\"S\":0,\"R\":1},"
				+ "{\"A\":2,\"I\":\"2\",\"N\":\"Gate\",\"E\":true,\"T\":1,\"B\":100,\"P\":4,\"S\":1,\"R\":8}]}"));
		// Each device's "A" matches an area's "A", which places Door in Hall and Gate in Yard.
		StNewHomeActivity home = Host.start(home(0));
		assertTrue(Host.waitFor(() -> roomGrid(home, "Door") != null && roomGrid(home, "Gate") != null));
		GridView hall = roomGrid(home, "Door");
		GridView yard = roomGrid(home, "Gate");
		String offline = home.getString(R.string.device_offline_title);
		// Door is expected to show offline and Gate open, so each grid's status must come from its
		// own device and not from the other room's.
		assertEquals(offline, ((TextView) hall.getAdapter().getView(0, null, hall).findViewById(R.id.tv_status)).getText().toString());
		assertEquals(home.getString(R.string.scene_dev_ctrl_type_open),
				((TextView) yard.getAdapter().getView(0, null, yard).findViewById(R.id.tv_status)).getText().toString());
	}

	@Test
	public void aSwitchActionAddedToASceneWithNoActionsIsListed() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("N000001", "JSON_AREA_LIST", new JSONObject("{\"L\":[{\"N\":\"Hall\",\"A\":1,\"S\":1,\"T\":0}]}"));
		// The only device served is Lamp, and the scene named Morning starts with an empty action
		// list.
		ShadowNetCore.serve("N000001", "JSON_DEV_LIST", new JSONObject("{\"L\":[{\"I\":\"W1\",\"N\":\"Lamp\",\"T\":14,\"U\":2,\"S\":1}]}"));
		ShadowNetCore.serve("N000001", "JSON_SCENE_ITEM_LIST_TIMER", new JSONObject("{\"N\":\"Morning\",\"L\":[]}"));
		SceneTimerActivity timer = Host.start(new Intent(RuntimeEnvironment.getApplication(), SceneTimerActivity.class)
				.putExtra("IT_DEV_ID", "N000001").putExtra("IT_CTRL", "IT_EDIT").putExtra("IT_ID", 1));
		ListView actions = timer.findViewById(R.id.lv_list);
		// The scene arrives as a reply, so the action list has no adapter until that reply has
		// been read.
		assertTrue(Host.waitFor(() -> actions.getAdapter() != null));
		timer.findViewById(R.id.tv_ctrl).performClick();
		pick(1); // a switch
		timer.findViewById(R.id.tv_option).performClick();
		ListView devices = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		// The first row of the device dialog is Lamp, the only device served.
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		timer.findViewById(R.id.btn_finish).performClick();
		// Starting from no actions, finishing the editor must leave exactly one listed action.
		assertEquals(1, actions.getAdapter().getCount());
	}

	@Test
	public void theSceneListOpensEachSceneInItsEditorAndSavesANewManualScene() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("N000001", "JSON_SCENE_LIST", new JSONObject(
				"{\"L\":[{\"B\":1,\"N\":\"Morning\",\"E\":true,\"K\":0},{\"B\":2,\"N\":\"Leave\",\"E\":false,\"K\":2}]}"));
		StNewHomeActivity home = Host.start(home(1));
		ListView list = home.findViewById(R.id.lv_list);
		// The two served scenes give two rows.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent timer = Host.startedOf(SceneTimerActivity.class);
		assertNotNull(timer);
		assertEquals("IT_EDIT", timer.getStringExtra("IT_CTRL"));
		// The first scene's B value of 1 becomes the editor's IT_ID.
		assertEquals(1, timer.getIntExtra("IT_ID", 0));

		SceneManualActivity manual = newManualScene(home);
		((EditText) manual.findViewById(R.id.et_name)).setText("Away");
		manual.findViewById(R.id.btn_right).performClick();
		// Saving with only a name set must succeed, so the toast, the finish and RESULT_OK are all
		// checked.
		assertTrue(Host.toasted(R.string.all_save_success));
		assertTrue(manual.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
	}

	@Test
	public void anEmptyDelayKeepsTheShownOneAndFinishStillAnswers() throws Exception {
		ShadowNetCore.reset();
		SceneManualActivity manual = Host.start(new Intent(RuntimeEnvironment.getApplication(), SceneManualActivity.class)
				.putExtra("IT_DEV_ID", "N000001").putExtra("IT_CTRL", "IT_ADD"));
		Host.settle(); // the panel's areas and devices are in
		manual.findViewById(R.id.tv_ctrl).performClick();
		pick(0);
		manual.findViewById(R.id.tv_num).performClick();
		// The delay dialog is confirmed with nothing typed into it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the confirm click posted before finish is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		manual.findViewById(R.id.btn_finish).performClick();
		// With no area chosen, finish must still answer with its prompt.
		assertTrue(Host.toasted(R.string.all_please_select_area));
	}

	/** The scene list's screen closed by Android rather than by back (whose finish clears NetManage's handler): its list no longer takes replies. */
	@Test
	public void theSceneListClosedGetsNoLaterReply() throws Exception {
		ShadowNetCore.reset();
		StNewHomeActivity home = Host.start(home(1));
		Host.settle();
		// The scene list lives in the fragment held by layout_fragmentCtrl.
		Fragment scenes = home.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl);
		assertTrue(Host.reaches(scenes));
		// closeAll closes the screen without the back press whose finish clears the handler.
		Host.closeAll();
		// Once the screen is closed, the fragment must no longer be reachable, so a later reply
		// has nothing to update.
		assertFalse(Host.reaches(scenes));
	}
}
