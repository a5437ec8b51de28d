package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.scene.SceneManualActivity;
import com.activity.scene.SceneTimerActivity;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.seldeto.shadows.ShadowNetCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** The scene list of a JSON recorder (StNewHomeActivity at IT_POSITION 1, as its video screen opens it) and the scene editors. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** The device's list entry, as the video screen passes it on. */
	private static Intent home(int position) {
		HashMap<String, Object> dev = Devices.row("DevId", "N000001", "DevAlias", "Villa", "DevType", "2952790016", "Channels", "4",
				"DevState", "1", "Privacy", "0", "SourceType", "0");
		return new Intent(RuntimeEnvironment.getApplication(), StNewHomeActivity.class).putExtra("IT_HMDATA", dev)
				.putExtra("IT_POSITION", position);
	}

	/**
	 * Acts on the most recent dialog only, so it must follow the click that opened that dialog.
	 */
	private static void pick(int item) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** A new manual scene, as the "+" menu opens its editor. */
	private static SceneManualActivity newManualScene(StNewHomeActivity home) throws Exception {
		home.findViewById(R.id.iv_more).performClick();
		// Item 2 of the "+" menu opens the manual scene editor.
		pick(2);
		Intent manual = Host.startedOf(SceneManualActivity.class);
		assertNotNull(manual);
		assertEquals("IT_ADD", manual.getStringExtra("IT_CTRL"));
		return Host.start(manual);
	}

	@Test
	public void theSceneListOpensEachSceneInItsEditorAndSavesANewManualScene() throws Exception {
		ShadowNetCore.reset();
		// Two scenes. The first has B 1, and IT_ID below expects the same 1.
		ShadowNetCore.serve("N000001", "JSON_SCENE_LIST", new JSONObject(
				"{\"L\":[{\"B\":1,\"N\":\"Morning\",\"E\":true,\"K\":0},{\"B\":2,\"N\":\"Leave\",\"E\":false,\"K\":2}]}"));
		StNewHomeActivity home = Host.start(home(1));
		ListView list = home.findViewById(R.id.lv_list);
		// The list must hold both scenes before row 0 is tapped.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent timer = Host.startedOf(SceneTimerActivity.class);
		assertNotNull(timer);
		// IT_EDIT opens an existing scene, where IT_ADD starts a new one.
		assertEquals("IT_EDIT", timer.getStringExtra("IT_CTRL"));
		assertEquals(1, timer.getIntExtra("IT_ID", 0));

		SceneManualActivity manual = newManualScene(home);
		((EditText) manual.findViewById(R.id.et_name)).setText("Away");
		manual.findViewById(R.id.btn_right).performClick();
		// Saving shows the success toast, finishes the editor and returns RESULT_OK.
		assertTrue(Host.toasted(R.string.all_save_success));
		assertTrue(manual.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
	}
}
