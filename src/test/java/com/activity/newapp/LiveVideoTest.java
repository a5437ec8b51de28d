package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
		HashMap<String, Object> dev = Devices.row("DevId", "N000001", "DevAlias", "Villa", "DevType", "2952790016", "Channels", "4",
				"DevState", "1", "AlarmState", "1", "Privacy", "0", "SourceType", "0");
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrJsonVideoActivity.class).putExtra("IT_HMDATA", dev));
	}

	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theRecorderShowsItsChannelsArmsItsAreaAndOpensItsAreaSettings() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("N000001", "JSON_AREA_LIST", new JSONObject("{\"L\":[{\"N\":\"Hall\",\"A\":1,\"S\":1,\"T\":1}]}"));
		MaNewIpcNvrJsonVideoActivity screen = recorder();
		TextView area = screen.findViewById(R.id.tv_area);
		assertTrue(Host.waitFor(() -> "Hall".equals(area.getText().toString())));
		MaRealSingleFragment single = (MaRealSingleFragment) screen.getSupportFragmentManager().findFragmentById(R.id.layout_video);
		assertNotNull(single);

		ImageView arm = screen.findViewById(R.id.iv_arm);
		assertEquals(R.drawable.st_arm, image(arm));
		arm.performClick();
		assertTrue(Host.waitFor(() -> image(arm) == R.drawable.st_arm_green));

		screen.findViewById(R.id.tv_more).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.tv_area_setting).performClick();
		Intent rooms = Host.startedOf(MaNewRoomJsonActivity.class);
		assertNotNull(rooms);
		assertEquals("N000001", rooms.getStringExtra("IT_DEV_ID"));
	}

	@Test
	public void aCamerasLiveVideoOpensWithTalkbackOff() throws Exception {
		ShadowNetCore.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrXMLVideoActivity.class)
				.putExtra("IT_HMDATA", Devices.online("I000001", "Porch", 0x91000001L, 0)); // as the home list opens a camera
		MaNewIpcNvrXMLVideoActivity screen = Host.start(intent);
		Host.settle();
		assertEquals(View.GONE, screen.findViewById(R.id.fl_talkback).getVisibility());
	}

	@Test
	public void theCameraWifiSetupAsksForTheMissingPassword() throws Exception {
		MaApConfigDorvoBexActivity setup = Host.start(MaApConfigDorvoBexActivity.class);
		((EditText) setup.findViewById(R.id.et_ssid)).setText("Home");
		EditText password = setup.findViewById(R.id.et_psd);
		shadowOf(setup).setCurrentFocus(password); // the user is in the password field, left empty
		setup.findViewById(R.id.btn_play_voice).performClick();
		assertEquals(setup.getString(R.string.setting_wifi_password_empty), ((TextView) setup.findViewById(R.id.tv_prompt)).getText().toString());
		assertTrue(setup.findViewById(R.id.btn_play_voice).isEnabled());
	}
}
