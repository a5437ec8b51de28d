package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.view.SlipButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Android and HiFi hosts, colour LEDs and scenes, AI faces, the shop's insurance policy, video loss, AI rules and fence zones, a recorder's disks, a smart gateway and a smart remote. */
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

	/** Fills every required field of a policy screen (the XML or the JSON one) as a user does. */
	private static void fillPolicy(Activity policy) {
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
	}

	@Test
	public void theShopsPolicyIsSentWhenEveryRequiredFieldIsFilled() throws Exception {
		MaPolicyInformationActivity policy = Host.start(new Intent(RuntimeEnvironment.getApplication(),
				MaPolicyInformationActivity.class).putExtra("IT_DEV_ID", "10000001"));
		fillPolicy(policy);
		policy.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.two_area_dev_group_assign_success));
		assertTrue(policy.isFinishing());
	}

	@Test
	public void aPolicySavedOnTheThirdPartyServerIsReadBack() throws Exception {
		assertNotNull(Host.logIn("88001234")); // the servers' answers name the third-party server
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaPolicyInformationJsonActivity.class).putExtra("IT_DEV_ID", "10000001");
		MaPolicyInformationJsonActivity policy = Host.start(intent);
		assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // the (empty) policy is in
		fillPolicy(policy);
		String opening = Host.text(policy, R.id.tv_opening_hours);
		policy.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.two_area_dev_group_assign_success));

		MaPolicyInformationJsonActivity again = Host.start(intent);
		assertTrue(Host.waitFor(() -> "Corner shop".equals(Host.text(again, R.id.et_store_name))));
		assertEquals("li@example.com", Host.text(again, R.id.et_contact_email));
		assertEquals("100000", Host.text(again, R.id.et_insurance_amount));
		assertEquals(opening, Host.text(again, R.id.tv_opening_hours));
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

	/** The shop's policy pictures: a picture put in a slot from the gallery and then deleted leaves the slot empty, with nothing to open. */
	@Test
	public void aPolicyPictureDeletedFromItsSlotLeavesNothingToOpen() throws Exception {
		assertNotNull(Host.logIn("88001234")); // the servers' answers name the third-party server
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		File file = File.createTempFile("shop", ".jpg");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri picked = Uri.parse("content://com.example.gallery/pictures/9");
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, new BaseCursor() { // the gallery's row for it
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndexOrThrow(String name) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return file.getPath();
			}

			@Override
			public void deactivate() {
			}

			@Override
			public void close() {
			}
		});
		MaPolicyUploadPicturesActivity pictures = Host.start(new Intent(RuntimeEnvironment.getApplication(),
				MaPolicyUploadPicturesActivity.class).putExtra("IT_DEV_ID", "10000001"));
		ImageView slot = pictures.findViewById(R.id.iv_1);
		slot.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_pick_photo).performClick();
		Shadows.shadowOf(pictures).receiveResult(Shadows.shadowOf(pictures).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(Host.waitFor(() -> slot.getDrawable() instanceof BitmapDrawable)); // uploaded, and shown as the server now has it

		slot.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> !(slot.getDrawable() instanceof BitmapDrawable)));
		slot.performClick();
		assertNull(Host.startedOf(MaViewBigImageActivity.class));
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

	/** A smart remote row from the home list (DevType 0x32000000) whose infrared endpoint is EP03: a TV remote made, a key learned and sent. */
	@Test
	public void aRemoteMadeLearnsAKeyThatIsSent() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("RM0001", "CmdDevLst", new JSONObject().put("Devs", new JSONArray().put(new JSONObject().put("Id", "IR01")
				.put("Eps", new JSONArray().put(new JSONObject().put("Id", "EP03").put("App", 0x0A00))))));
		HashMap<String, Object> remote = Devices.online("RM0001", "Remote", 0x32000000L, 1);
		MaSmartRemoteActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSmartRemoteActivity.class).putExtra("IT_HMDATA", remote));
		ShadowNetCore.drain(); // its endpoints are in
		Host.waitFor(() -> true);
		home.findViewById(R.id.ibtn_remote).performClick();
		MaSmartRemoteSubRemoteActivity learn = Host.start(Host.startedOf(MaSmartRemoteSubRemoteActivity.class));
		GridView remotes = learn.findViewById(R.id.gv_dev);
		assertTrue(Host.waitFor(() -> remotes.getAdapter().getCount() == 1)); // "add" alone
		Rows.tap(remotes, 0);
		Rows.tap((ListView) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.listview), 1); // a TV
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(name).getView()).setText("Living TV");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> remotes.getAdapter().getCount() == 2));
		assertEquals("Living TV", ((TextView) Rows.shown(remotes, 0).findViewById(R.id.tv_name)).getText().toString());

		Rows.tap(remotes, 0);
		MaSmartRemoteSubRemoteInfoActivity keys = Host.start(Host.startedOf(MaSmartRemoteSubRemoteInfoActivity.class));
		ListView list = keys.findViewById(R.id.lv_keys);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
		Rows.tap(list, 0);
		AlertDialog learnKey = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(learnKey).getView()).setText("Power");
		learnKey.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("Power", ((TextView) Rows.shown(list, 0).findViewById(R.id.tv_name)).getText().toString());

		ShadowToast.reset();
		Rows.tap(list, 0);
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	/** The remote's learn tab, left for the cloud tab (which asks nothing of the network): its list no longer takes replies. */
	@Test
	public void theLearnTabLeftForTheCloudTabGetsNoLaterReply() throws Exception {
		ShadowNetCore.reset();
		MaSmartRemoteSubRemoteActivity remote = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSmartRemoteSubRemoteActivity.class)
				.putExtra("IT_DEV_ID", "RM0001").putExtra("SUB_DEV_ID", "EP03"));
		Host.settle();
		Fragment learn = remote.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
		assertTrue(Host.reaches(learn));
		remote.findViewById(R.id.btn_cloud).performClick();
		remote.getSupportFragmentManager().executePendingTransactions();
		assertFalse(Host.reaches(learn));
	}

	/** A switch endpoint's rules, as the remote's switch screen opens them: a rule that opens it after 30 s is added and listed. */
	@Test
	public void aSwitchRuleAddedIsListed() throws Exception {
		ShadowNetCore.reset();
		MaSmartRemoteSubSwitchRuleActivity rules = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSmartRemoteSubSwitchRuleActivity.class)
				.putExtra("IT_DEV_ID", "RM0001").putExtra("SUB_DEV_ID", "EP02"));
		ListView list = rules.findViewById(R.id.lv_rules);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1)); // "add" alone
		Rows.tap(list, 0);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) add.findViewById(R.id.spinner_switch)).setSelection(1);
		((Spinner) add.findViewById(R.id.spinner_switch_ctrl)).setSelection(2); // open
		((EditText) add.findViewById(R.id.et_delay)).setText("30");
		Host.waitFor(() -> true);
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
		View rule = Rows.shown(list, 0);
		assertEquals("30", ((TextView) rule.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(rules.getString(R.string.scene_dev_ctrl_type_open), ((TextView) rule.findViewById(R.id.tv_ctrl)).getText().toString());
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

	/** A recorder's disk list, as its device info opens it: a format the recorder refuses is shown as failed. */
	@Test
	public void aDiskFormatTheRecorderRefusesIsShownAsFailed() throws Exception {
		Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingHddActivity.class).putExtra("IT_DEV_ID", "10000001")
				.putExtra("IT_DEV_TYPE", 0L).putExtra("IT_NEXT_BACK", "Setting"));
		Host.settle(); // its disk list is in
		Host.reply("<Root><Client><FormatHardDisk><Pos>S32,0,16|0</Pos><Err>STR,2|01</Err></FormatHardDisk></Client></Root>");
		assertTrue(Host.toasted(R.string.all_ctrl_fail));
	}

	/** A channel of the video-loss list, as SettingVideoLossChJsonActivity opens it: the siren switched on is saved and shown again. */
	@Test
	public void aVideoLossSirenSwitchedOnIsSavedAndShownWhenTheChannelOpensAgain() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("10000001", "JSON_CMD_GET_VIDEO_LOSS", new JSONObject().put("TriggerDelay", 10).put("TimerLink", false)
				.put("ArmLink", false).put("Bell", false).put("Email", false).put("Beep", false).put("UploadCms", false));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingVideoLossJsonActivity.class).putExtra("IT_DEV_ID", "10000001")
				.putExtra("IT_DEV_CH_NUM", 0).putExtra("IT_TITLE", "Channel 1").putExtra("IT_NEXT_BACK", "Video loss");
		SettingVideoLossJsonActivity loss = Host.start(intent);
		ListView rows = loss.findViewById(R.id.lv_setting_system);
		assertTrue(Rows.slideOn(rows, 3, R.id.sbtn_zone_bypass)); // the siren
		loss.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));

		ListView again = Host.start(intent).findViewById(R.id.lv_setting_system);
		assertTrue(((SlipButton) Rows.shown(again, 3).findViewById(R.id.sbtn_zone_bypass)).isSelect());
	}

	/** A camera's AI alarm rule, as its alarm settings open it: the sensitivity and size typed are saved and shown again. */
	@Test
	public void theAiRuleSendsTheSensitivityAndSizeTyped() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("10000001", "JSON_CMD_GET_CHECK_AI_RULE", new JSONObject().put("Enable", true).put("ShowCheckBox", true)
				.put("Sensitivity", 50).put("DstRadio", 10).put("DstType", "02"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSettingAlarmRulesActivity.class).putExtra("IT_DEV_ID", "10000001")
				.putExtra("IT_DEV_CH", 0).putExtra("IT_DEV_TYPE", 0L).putExtra("IT_DEV_SOURCE", 0).putExtra("IT_NEXT_BACK", "Alarm");
		MaSettingAlarmRulesActivity rules = Host.start(intent);
		assertTrue(Host.waitFor(() -> "50".equals(Host.text(rules, R.id.edt_rule_sen))));
		Host.type(rules, R.id.edt_rule_sen, "80");
		Host.type(rules, R.id.edt_rule_scale, "20");
		rules.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));

		MaSettingAlarmRulesActivity again = Host.start(intent);
		assertTrue(Host.waitFor(() -> "80".equals(Host.text(again, R.id.edt_rule_sen))));
		assertEquals("20", Host.text(again, R.id.edt_rule_scale));
	}

	/** A camera's alarm outputs, as its alarm settings open them: after a save the voice sources the camera listed are shown again, and a source picked and then cancelled is not saved. */
	@Test
	public void theAlarmOutputsSavedShowTheCamerasVoiceSourcesWhenOpenedAgain() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("10000001", "JSON_CMD_GET_ALARM_OUT", new JSONObject().put("SendPic", true).put("AlarmLight", false)
				.put("SoundEnable", true).put("VoiceSelect", 1).put("LightContinue", 5).put("AlarmCount", 2)
				.put("L", new JSONArray().put("Bell").put("Siren")).put("OutIo", "1"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSettingAlarmRulesOutActivity.class).putExtra("IT_DEV_ID", "10000001")
				.putExtra("IT_NEXT_BACK", "Alarm");
		MaSettingAlarmRulesOutActivity outputs = Host.start(intent);
		assertTrue(Host.waitFor(() -> "Siren".equals(Host.text(outputs, R.id.tv_output_voice))));
		outputs.findViewById(R.id.re_output_voice).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(chooser).clickOnItem(0); // Bell
		chooser.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		outputs.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));

		MaSettingAlarmRulesOutActivity again = Host.start(intent);
		assertTrue(Host.waitFor(() -> "Siren".equals(Host.text(again, R.id.tv_output_voice))));
	}

	/** A camera whose alarm-output reply holds none of the outputs: with no voice source listed, the voice row opens no chooser. */
	@Test
	public void theVoiceRowOpensNoChooserBeforeTheCameraListsItsSources() throws Exception {
		ShadowNetCore.reset(); // the camera holds no alarm outputs, so its reply fills none
		MaSettingAlarmRulesOutActivity outputs = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSettingAlarmRulesOutActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_NEXT_BACK", "Alarm"));
		Host.settle();
		outputs.findViewById(R.id.re_output_voice).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // a chooser's OK would read the voice list that never came
	}

	/** A recorder's video status, as its video settings open it: a channel the reply gives no video state for is left out. */
	@Test
	public void theVideoStatusListsTheChannelsTheReplyGivesBothStatesFor() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("10000001", "JSON_CMD_GET_VIDEO_STATUS", new JSONObject().put("Video", new JSONArray().put(1))
				.put("Record", new JSONArray().put(0).put(1)));
		SettingVideoStatusJsonActivity status = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingVideoStatusJsonActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_NEXT_BACK", "Setting").putExtra("IT_TITLE", "Video status"));
		ListView rows = status.findViewById(R.id.lv_video_status_info);
		assertTrue(Host.waitFor(() -> rows.getChildCount() == 1)); // as the screen shows it, with no touch
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_video_connection_success),
				((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
	}

	/** A B8 recorder's system menu, as its JSON settings list opens it: the device defense row opens those settings, not a reboot. */
	@Test
	public void theRecordersDeviceDefenseRowOpensItsSettings() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingSysHostActivity.class).putExtra("IT_DEV_ID", "10000001")
				.putExtra("IT_DEV_CH", 4).putExtra("IT_DEV_TYPE", 0xB8000000L).putExtra("IT_DEV_DID", "DID0001").putExtra("IT_DEV_SOURCE", 0)
				.putExtra("IT_NEXT_BACK", "Setting");
		SettingSysHostActivity system = Host.start(intent);
		Rows.tap(system.findViewById(R.id.lv_setting_system), 5);
		Intent defense = Host.startedOf(MaSettingNetJsonListActivity.class);
		assertNotNull(defense);
		assertEquals("10000001", defense.getStringExtra("IT_DEV_ID"));
	}

	/** A recorder holding more RFID cards than one reply carries: the screen asks for the rest and lists them after the first. */
	@Test
	public void rfidCardsPastTheFirstReplyAreAskedForAndListedAfterTheFirstOnes() throws Exception {
		ShadowNetCore.reset();
		SettingDvrRfidActivity cards = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingDvrRfidActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_DEV_TYPE", 0L).putExtra("IT_NEXT_BACK", "Setting"));
		Host.settle();
		ShadowNetCore.serve("GetRfid", Arrays.asList(Rows.fields("CardId", "STR,8|33333333", "Area", "S32,0,16|1", "Authority", "S32,0,1|1")));
		Host.reply("<Root><Home><GetRfid><Total>S32,0,65535|3</Total><Ln>S32,0,65535|2</Ln><Offset>S32,0,65535|0</Offset>"
				+ "<L0><CardId>STR,8|11111111</CardId></L0><L1><CardId>STR,8|22222222</CardId></L1>"
				+ "<Err>STR,2|00</Err></GetRfid></Home></Root>"); // the recorder's first reply, from its first card on
		ListView rows = cards.findViewById(R.id.lv_setting);
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 3));
		Rows.tap(rows, 2);
		assertEquals("STR,8|33333333", Host.startedOf(MaSettingSingleDvrRfidActivity.class).getStringExtra("IT_PARA"));
	}

	/** A fence node's zone settings, as the fence's detail screen opens them (its CAN id): the save names the node. */
	@Test
	public void aFenceZoneSaveNamesItsNode() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("10000001", "JSON_FENCE_GET_ZONE_SETTING", new JSONObject().put("Type", 0).put("Area", 1).put("Zone", 2)
				.put("WarningTime", 30).put("RelayTime", 5));
		MaSettingFenceZoneActivity zone = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSettingFenceZoneActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_DATA_KEY", 2));
		ListView rows = zone.findViewById(R.id.lv_setting_system);
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 5));
		ShadowNetCore.reset(); // the answer then holds only what the save sends
		JSONObject saved = Host.answer(() -> zone.findViewById(R.id.btn_right).performClick(), msg -> {
			try {
				JSONObject reply = new JSONObject((String) msg.obj);
				return reply.getInt("Cmd") == 1802 ? reply : null;
			} catch (Exception e) {
				return null; // not a device's JSON answer
			}
		});
		assertNotNull(saved);
		assertEquals(2, saved.optInt("CanId", -1));
	}
}
