package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Android and HiFi hosts, colour LEDs and scenes, AI faces and the shop's insurance policy. */
@RunWith(RobolectricTestRunner.class)
public class HostControlScreensTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	@Test
	public void aColourLedIsSwitchedOnAndTheHostConfirms() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaDevColorLedActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_DEV_NUM", 3).putExtra("IT_TITLE", "Hall light");
		MaDevColorLedActivity led = Host.start(intent);
		ShadowNetCore.drain(); // its action list is in
		Host.waitFor(() -> true);
		led.findViewById(R.id.btn_open).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	@Test
	public void theShopsPolicyIsSentWhenEveryRequiredFieldIsFilled() throws Exception {
		MaPolicyInformationActivity policy = Host.start(new Intent(RuntimeEnvironment.getApplication(),
				MaPolicyInformationActivity.class).putExtra("IT_DEV_ID", "10000001"));
		Host.type(policy, R.id.et_store_name, "Corner shop");
		Host.type(policy, R.id.et_user_name, "Li Ming");
		Host.type(policy, R.id.et_id_card, "110101199001011234");
		Host.type(policy, R.id.et_contact_phone, "13800000000");
		Host.type(policy, R.id.et_contact_email, "li@example.com");
		Host.type(policy, R.id.et_store_address, "1 Main Street");
		Host.type(policy, R.id.et_store_area, "80");
		Host.type(policy, R.id.et_business_scope, "Groceries");
		Host.type(policy, R.id.et_insurance_amount, "100000");
		policy.findViewById(R.id.tv_opening_hours).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_time).performClick();
		policy.findViewById(R.id.tv_closing_hours).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_time).performClick();
		policy.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.two_area_dev_group_assign_success));
		assertTrue(policy.isFinishing());
	}

	@Test
	public void aPolicyWithoutTheShopNameIsNotSent() throws Exception {
		MaPolicyInformationActivity policy = Host.start(new Intent(RuntimeEnvironment.getApplication(),
				MaPolicyInformationActivity.class).putExtra("IT_DEV_ID", "10000001"));
		Host.type(policy, R.id.et_user_name, "Li Ming");
		policy.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.register_null_hint));
		assertFalse(policy.isFinishing());
	}

	@Test
	public void aHiFiHostIsArmedAndItsVolumeRaised() throws Exception {
		HashMap<String, Object> host = Devices.online("DEV0001", "Hall HiFi", 0x64000000L, 1);
		MaHiFiHostCtrlActivity hifi = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaHiFiHostCtrlActivity.class).putExtra("IT_HMDATA", host));
		TextView status = hifi.findViewById(R.id.tv_host_status);
		assertTrue(status.getText().toString().endsWith(hifi.getString(R.string.all_system_disarm)));
		hifi.findViewById(R.id.ll_arm).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertTrue(status.getText().toString().endsWith(hifi.getString(R.string.all_system_arm)));

		ShadowToast.reset();
		hifi.findViewById(R.id.ibtn_add_volume).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	@Test
	public void theCamerasFaceDatabaseIsClearedOnConfirmation() throws Exception {
		MaAiFaceDataActivity faces = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaAiFaceDataActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_NEXT_BACK", "Back"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no download now
		faces.findViewById(R.id.ib_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toasted(R.string.face_clear_success));
	}

	private static Map<String, String> scene(int number, String name) {
		return Rows.fields("SceneNo", "S32,0,255|" + number, "Name", "STR,16|" + name, "ControlMode", "S32,0,255|0", "Type", "S32,0,255|1");
	}

	private static int mark(ListView list, int row) {
		return list.getAdapter().getView(row, null, list).findViewById(R.id.iv_select).getVisibility();
	}

	@Test
	public void aSceneTheHostHoldsIsMadeTheCurrentOne() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("SceneList", Arrays.asList(scene(1, "Home"), scene(2, "Away")));
		MaFortune3SceneActivity scenes = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaFortune3SceneActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_NEXT_BACK", "Back"));
		ListView list = scenes.findViewById(R.id.lv_scene);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3)); // the scenes, then "add"
		TextView away = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name);
		assertEquals("2 : Away", away.getText().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_select).performClick();
		assertTrue(Host.waitFor(() -> mark(list, 1) == View.VISIBLE));
		assertEquals(View.GONE, mark(list, 0));
	}

	/** An Android host row from the home list (DevType 0x1A000000), handed to its home tab as the host screen's tabs hand it. */
	@Test
	public void anAndroidHostIsArmedFromItsHomeTab() throws Exception {
		HashMap<String, Object> host = Devices.online("DEV0001", "Villa", 0x1A000000L, 1);
		MaAndroidHostHomeActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaAndroidHostHomeActivity.class).putExtra("IT_HMDATA", host));
		home.findViewById(R.id.ll_arm).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	/** A smart gateway row from the home list (DevType 0x20000000) with one camera channel; the gateway holds a light and a door contact. */
	@Test
	public void aGatewayListsItsEndpointsAndALightSwitchedOnShowsTheResult() throws Exception {
		ShadowNetCore.reset();
		JSONArray endpoints = new JSONArray().put(new JSONObject().put("Id", "EP01").put("App", 0x100))
				.put(new JSONObject().put("Id", "EP02").put("App", 0x400));
		ShadowNetCore.serve("GW0001", "CmdDevLst", new JSONObject().put("Devs", new JSONArray()
				.put(new JSONObject().put("Id", "ZB01").put("Online", true).put("Eps", endpoints))));
		HashMap<String, Object> gateway = Devices.online("GW0001", "Gateway", 0x20000000L, 1);
		MaSmartGatewayActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSmartGatewayActivity.class).putExtra("IT_HMDATA", gateway));
		GridView grid = screen.findViewById(R.id.gv_dev);
		assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 3)); // the light, the contact and the camera
		Rows.tap(grid, 0);
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	/** The face the add-face screen collected: its snapshot's feature vector, as that screen hands it on. */
	@Test
	public void aCollectedFaceIsAddedToTheWhiteList() throws Exception {
		float[] feature = new float[128];
		Arrays.fill(feature, 0.25f);
		MaAiAddFaceBasicActivity basic = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaAiAddFaceBasicActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_RESULT_DATA_KEY", feature));
		basic.findViewById(R.id.btn_add).performClick();
		assertTrue(Host.toasted(R.string.face_add_success));
		assertTrue(basic.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(basic).getResultCode());
	}
}
