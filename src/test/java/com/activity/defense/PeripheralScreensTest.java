/*
 * Drives the peripheral screens under Robolectric: the panel's peripheral list with its long-press
 * edit and delete menu, adding by code, the wired address check, auto code search, IC card editing
 * with area links, the text parameter editor, the JSON accessory lists and advanced settings, a
 * host's wireless list and a camera peripheral edit. Tests serve canned XML or JSON replies
 * through ShadowNetCore, start screens through Host with the extras their parent screens pass, and
 * work their buttons, dialogs and popups. saved() catches the request a screen sends on save, so
 * tests can check the fields it carries. tearDown closes the screens and clears the rights string
 * peripheralList stores.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.guangdianyintong.GdEditPeripheralDevInfoActivity;
import com.dravilia.R;
import com.host.Host;
import com.host.Rows;
import com.seldeto.manage.NetManage;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeripheralScreensTest {
	/**
	 * Panel id used for every screen's IT_DEV_ID except the Gd host test.
	 */
	private static final String DEV = "10000001";
	/**
	 * Device type passed as IT_DEV_TYPE to the panel peripheral screens.
	 */
	private static final long PANEL = 0x60000000L;
	private final Application m_app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Host.closeAll();
		// peripheralList stores a full rights string; clearing it keeps later tests from starting
		// with every right granted.
		SharedPreferencesUtil.saveJurisdictionData("");
	}

	private String text(int id) {
		return m_app.getString(id);
	}

	/**
	 * Polls until the latest toast equals text; returns false, failing the caller's assertTrue, if
	 * it never does.
	 */
	private static boolean toasted(String text) {
		return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The panel's peripherals list, for a user whose rights include settings (code 66), with a door sensor "Door". */
	private Activity peripheralList() throws Exception {
		// Every one of the 80 rights is granted, which covers the settings code 66 the list
		// checks.
		char[] rights = new char[80];
		Arrays.fill(rights, '1');
		SharedPreferencesUtil.saveJurisdictionData(new String(rights));
		ShadowNetCore.reset();
		// One served door sensor, device number 5, named Door.
		ShadowNetCore.serve("DevList", Collections.singletonList(Rows.fields("DevNo", "S32,1,255|5", "Name", "STR,4|Door",
				"DevType", "S32,0,99|1", "AreaNo", "S32,0,16|1", "AlarmType", "S32,0,9|2", "WlId", "STR,6|A1B2C3")));
		Intent intent = new Intent(m_app, MaPeripheralDevActivity.class).putExtra("IT_DEV_ID", DEV)
				.putExtra("IT_NEXT_BACK", "Back").putExtra("IT_DEV_CH", 16).putExtra("IT_DEV_TYPE", PANEL);
		Activity list = Host.start(intent);
		ListView devices = list.findViewById(R.id.lv_device);
		assertTrue(Host.waitFor(() -> devices.getAdapter().getCount() == 2)); // the type's header and the device
		return list;
	}

	/** Long-presses the device row and picks an entry of its edit menu. */
	private static void longPressDevice(Activity list, int entry) {
		ListView devices = list.findViewById(R.id.lv_device);
		// Position 0 is the device type's header, so position 1 is the device itself; the row is
		// built with the list as parent, as the list would build it.
		View device = devices.getAdapter().getView(1, null, devices);
		device.findViewById(R.id.layout_smart_device).performLongClick();
		// entry is the id of the menu item clicked in the dialog the long press opens.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(entry).performClick();
	}

	@Test
	public void peripheralListShowsThePanelsDevicesAndDeletesOne() throws Exception {
		Activity list = peripheralList();
		ListView devices = list.findViewById(R.id.lv_device);
		assertEquals("Door", ((TextView) devices.getAdapter().getView(1, null, devices).findViewById(R.id.tv_name)).getText().toString());
		longPressDevice(list, R.id.tv_delete_dev);
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		// The delete confirmation must name the device, ending with "Door".
		assertTrue(shadowOf(sure).getMessage().toString().endsWith("Door"));
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toasted(text(R.string.all_ctrl_success)));
	}

	@Test
	public void editOpensFromTheListAndSavesTheNewName() throws Exception {
		Activity list = peripheralList();
		longPressDevice(list, R.id.tv_edit_dev);
		Intent opened = Host.startedOf(MaEditPeripheralDevInfoActivity.class);
		assertNotNull(opened);
		// The edit screen receives the device number from the served row, 5.
		assertEquals(5, opened.getIntExtra("DevNo", 0));
		Activity edit = Host.start(opened);
		EditText name = edit.findViewById(R.id.et_dev_name);
		assertEquals("Door", name.getText().toString());
		name.setText("Back door");
		edit.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(edit::isFinishing));
		// The edit reports RESULT_OK back to the list once saved.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void deviceEnteredByCodeIsAddedToThePanel() throws Exception {
		Activity list = peripheralList();
		list.findViewById(R.id.iv_more).performClick();
		// The more button opens a PopupWindow, which Robolectric's application shadow hands back.
		PopupWindow menu = shadowOf(m_app).getLatestPopupWindow();
		ListView ways = menu.getContentView().findViewById(R.id.lv_list);
		ways.performItemClick(null, 1, 1); // enter the code
		Intent opened = Host.startedOf(MaAddPeripheralDevEnterActivity.class);
		assertNotNull(opened);
		Activity add = Host.start(opened);
		// Host.type enters text into the field with that id.
		Host.type(add, R.id.et_device_address, "C0FFEE");
		Host.type(add, R.id.et_device_name, "Window");
		add.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(add::isFinishing));
		// A successful add finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
	}

	@Test
	public void wiredAddressThatIsNoNumberIsRefused() throws Exception {
		Intent intent = new Intent(m_app, MaAddPeripheralDevEnterActivity.class).putExtra("IT_DEV_ID", DEV)
				.putExtra("IT_DEV_CH", 16).putExtra("IT_DEV_TYPE", PANEL);
		Activity add = Host.start(intent);
		((Spinner) add.findViewById(R.id.spinner_device_access_type)).setSelection(2); // wired
		// The condition is true at once; the call only gives pending main-thread work, such as the
		// spinner's selection, its turn before typing.
		Host.waitFor(() -> true);
		// "1a" is not a number, so a wired address must be refused.
		Host.type(add, R.id.et_device_address, "1a");
		add.findViewById(R.id.btn_right).performClick();
		assertTrue(toasted(text(R.string.all_ctrl_fail)));
		// The screen stays open after the refusal so the user can correct the address.
		assertFalse(add.isFinishing());
	}

	@Test
	public void autoCodeSearchStartsOnThePanel() throws Exception {
		ShadowNetCore.reset();
		Intent intent = new Intent(m_app, MaAddPeripheralDevActivity.class).putExtra("IT_DEV_ID", DEV); // as the list's menu opens it
		Activity add = Host.start(intent);
		add.findViewById(R.id.layout_config).performClick();
		// Starting the search turns the start label into the stop text and toasts that
		// configuration began.
		assertEquals(text(R.string.all_stop), ((TextView) add.findViewById(R.id.tv_start)).getText().toString());
		assertTrue(toasted(text(R.string.peripheral_dev_start_config)));
	}

	@Test
	public void icCardOpensFromTheSiaListLinksTheChosenAreasAndSaves() throws Exception {
		ShadowNetCore.reset();
		// Two areas, Hall and Garage, for the area spinner and the card's area links.
		ShadowNetCore.serve("AreaList", Arrays.asList(Rows.fields("AreaNo", "S32,0,16|1", "Name", "STR,4|Hall"),
				Rows.fields("AreaNo", "S32,0,16|2", "Name", "STR,6|Garage")));
		// One card, device number 7, enabled, mode 0, area link 1.
		ShadowNetCore.serve("DevList", Collections.singletonList(Rows.fields("DevNo", "S32,1,255|7", "Name", "STR,5|Card1",
				"DevType", "S32,0,99|41", "RfCardEn", "S32,0,1|1", "RfCardMode", "S32,0,3|0", "RfCardAreaLink", "S32,0,65535|1")));
		Intent sia = new Intent(m_app, MaPeripheralDevMaxActivity.class).putExtra("IT_DEV_ID", DEV)
				.putExtra("IT_DEV_CH", 16).putExtra("IT_DEV_TYPE", 0x63000000L);
		Activity list = Host.start(sia);
		Spinner area = list.findViewById(R.id.spinner_dev_area);
		// Waits until the area spinner holds both served areas.
		assertTrue(Host.waitFor(() -> area.getAdapter() != null && area.getAdapter().getCount() == 2));
		Host.later(1); // the screen lays out: the first area is chosen and its devices asked for
		ListView devices = list.findViewById(R.id.lv_device);
		// The header row and the card.
		assertTrue(Host.waitFor(() -> devices.getAdapter().getCount() == 2));
		longPressDevice(list, R.id.tv_edit_dev);
		Intent intent = Host.startedOf(MaEditPeripheralIcCardActivity.class);
		assertNotNull(intent);
		Activity card = Host.start(intent);
		ListView areas = card.findViewById(R.id.lv_area);
		assertTrue(Host.waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 2));
		assertEquals("Garage", ((TextView) areas.getAdapter().getView(1, null, areas).findViewById(R.id.tv_name)).getText().toString());
		// With area link 1, the first area (Hall) shows selected and the second (Garage) does not.
		assertEquals(R.drawable.image_selected, selectedImage(areas.getAdapter(), 0));
		assertEquals(R.drawable.image_no_selected, selectedImage(areas.getAdapter(), 1));
		// Clicking Garage selects it too, and the save must then finish with RESULT_OK.
		areas.performItemClick(null, 1, 1);
		assertEquals(R.drawable.image_selected, selectedImage(areas.getAdapter(), 1));
		card.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(card::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
	}

	/** Clicks the screen's save and returns the fields of the XML request it sends (label), as the panel's answer repeats them. */
	private static Map<String, String> saved(Activity screen, String label) throws Exception {
		Host.settle(); // the screen's own requests are answered first
		// Host.answer runs the click and applies the matcher to the messages that follow; a
		// message that is no StructDocument, or whose last label differs, gives null, so the first
		// match's fields are returned.
		Map<String, String> sent = Host.answer(() -> screen.findViewById(R.id.btn_right).performClick(), msg -> {
			String[] labels = msg.obj instanceof StructDocument ? ((StructDocument) msg.obj).getArrayLabels() : null;
			// Only the last label names the request, so a request with other labels, such as the
			// screen's own fetches, is passed over.
			return labels != null && label.equals(labels[labels.length - 1])
					? XmlDevice.parseThird(((StructDocument) msg.obj).getDocument()) : null;
		});
		// A null result means the save sent no request with that label.
		assertNotNull(sent);
		return sent;
	}

	@Test
	public void icCardModeChosenIsTheModeSent() throws Exception {
		ShadowNetCore.reset();
		Intent intent = new Intent(m_app, MaEditPeripheralIcCardActivity.class).putExtra("IT_DEV_ID", DEV).putExtra("Name", "Card1")
				.putExtra("DevNo", 7).putExtra("RfCardEn", 1).putExtra("RfCardMode", 1).putExtra("RfCardAreaLink", 1); // as the Sia list opens it
		Activity card = Host.start(intent);
		Spinner mode = card.findViewById(R.id.spinner_card_mode);
		// The spinner opens on the mode passed in the intent, 1.
		assertEquals(1, mode.getSelectedItemPosition());
		mode.setSelection(3);
		// Spinner position 3 is sent as RfCardMode 3, so position and sent value line up here.
		assertEquals(3, XmlDevice.getS32Value(saved(card, "EditDev").get("RfCardMode")));
	}

	@Test
	public void aCommitBeforeTheAreaListArrivesSendsTheAreasTheCardWasOpenedWith() throws Exception {
		ShadowNetCore.reset();
		Intent intent = new Intent(m_app, MaEditPeripheralIcCardActivity.class).putExtra("IT_DEV_ID", DEV).putExtra("Name", "Card1")
				.putExtra("DevNo", 7).putExtra("RfCardEn", 1).putExtra("RfCardMode", 0).putExtra("RfCardAreaLink", 5);
		// The screen is created but not started, so nothing after onCreate runs before the commit.
		ActivityController<MaEditPeripheralIcCardActivity> opening = Robolectric.buildActivity(MaEditPeripheralIcCardActivity.class, intent).create();
		// Registers a handler that returns true for every message, consuming the area list reply.
		NetManage.getSingleton().registerHandler(new Handler(Looper.getMainLooper(), msg -> true)); // its area list is not in before the commit
		// A null adapter shows the area list has not come in yet.
		assertNull(((ListView) opening.get().findViewById(R.id.lv_area)).getAdapter());
		// Even with no area list shown, the save must send the link passed in the intent, 5,
		// unchanged.
		assertEquals(5, XmlDevice.getS32Value(saved(opening.get(), "EditDev").get("RfCardAreaLink")));
		// This controller was built outside Host, so it is destroyed here.
		opening.destroy();
	}

	/** A Gd host's peripheral, as its list opens it: an edit the host refuses ends the wait and keeps the screen for another try. */
	@Test
	public void aGdPeripheralEditTheHostRefusesEndsTheWait() throws Exception {
		ShadowNetCore.reset();
		Intent intent = new Intent(m_app, GdEditPeripheralDevInfoActivity.class).putExtra("IT_DEV_ID", "GD0001").putExtra("IT_DEV_CH", 4)
				.putExtra("DevNo", 1).putExtra("Name", "Door");
		// The Gd edit screen is driven through a controller so it can be paused, resumed and
		// destroyed by hand.
		ActivityController<GdEditPeripheralDevInfoActivity> edit = Robolectric.buildActivity(GdEditPeripheralDevInfoActivity.class, intent).setup();
		saved(edit.get(), "EditDev"); // the host's answer is the refusal below
		// The screen is paused and resumed while the save is pending, so the refusal below must
		// still be handled after it comes back.
		edit.pause().resume();
		// Host.reply delivers the host's EditDev answer carrying an Err field.
		Host.reply("<Root><Home><EditDev><Err>STR,2|01</Err></EditDev></Home></Root>");
		assertTrue(toasted(text(R.string.all_ctrl_fail)));
		// The wait dialog must be dismissed, not left spinning after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.get().isFinishing());
		// Walks the controller through to destroy, since it was not started through Host.
		edit.pause().stop().destroy();
	}

	@Test
	public void peripheralAlarmTypeChosenIsTheTypeSent() throws Exception {
		ShadowNetCore.reset();
		Intent intent = new Intent(m_app, MaEditPeripheralDevInfoActivity.class).putExtra("IT_DEV_ID", DEV).putExtra("IT_DEV_TYPE", PANEL)
				.putExtra("IT_DEV_CH", 16).putExtra("Name", "Door").putExtra("DevNo", 5).putExtra("AreaNo", 1)
				.putExtra("AlarmType", 2); // as the peripherals list opens it
		Activity edit = Host.start(intent);
		RadioGroup type = edit.findViewById(R.id.rg_alarm_type);
		// AlarmType 2 checks the third radio button.
		assertEquals(type.getChildAt(2).getId(), type.getCheckedRadioButtonId());
		type.getChildAt(0).performClick(); // 24 hours
		// The first button is sent as index 0 of the alarm type list.
		assertEquals("TYP,24H/DELAY/INSTANT/HOME|0", saved(edit, "EditDev").get("AlarmType"));
	}

	private static int selectedImage(Adapter areas, int position) {
		View row = areas.getView(position, null, null);
		// Robolectric's drawable shadow reports the resource id the drawable was made from, which
		// tells the selected icon from the unselected one.
		return shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_image_selected_state)).getDrawable()).getCreatedFromResId();
	}

	/** A text parameter of a settings list (e.g. the GPRS APN), as SettingGprsActivity opens its editor. */
	private static Intent editPara(String para) {
		// IT_PARA is the typed value string the editor shows and checks, such as "STR,32|cmnet" or
		// "S32,1,255|30".
		return new Intent(RuntimeEnvironment.getApplication(), MaEditParaActivity.class).putExtra("IT_TITLE", "APN")
				.putExtra("IT_PARA", para).putExtra("IT_NEXT_BACK", "Back");
	}

	@Test
	public void editedParameterGoesBackInTheDevicesForm() throws Exception {
		Activity edit = Host.start(editPara("STR,32|cmnet"));
		EditText value = edit.findViewById(R.id.edt_content);
		// The editor shows only the part after the bar.
		assertEquals("cmnet", value.getText().toString());
		value.setText("internet");
		edit.findViewById(R.id.btn_right).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The returned value is rebuilt around the new text: "internet" comes back as STR,8, not
		// the STR,32 it was opened with.
		assertEquals("STR,8|internet", shadowOf(edit).getResultIntent().getStringExtra("PARA_SAVE"));
	}

	@Test
	public void numberOutOfItsRangeIsRefused() throws Exception {
		// A number between 1 and 255, currently 30.
		Activity edit = Host.start(editPara("S32,1,255|30"));
		Host.type(edit, R.id.edt_content, "300");
		edit.findViewById(R.id.btn_right).performClick();
		// The refusal toast appends the range taken from the parameter string, ", 1~255".
		assertTrue(toasted(text(R.string.all_set_format_err) + ", 1~255"));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void jsonPanelListsItsAccessoriesAndAddsOneByItsCode() throws Exception {
		ShadowNetCore.reset();
		// One area and one accessory, keyed by the panel id.
		ShadowNetCore.serve(DEV, "JSON_AREA_LIST", new JSONObject().put("L", new JSONArray()
				.put(new JSONObject().put("N", "Hall").put("A", 1).put("S", 0).put("T", 0))));
		ShadowNetCore.serve(DEV, "JSON_DEV_LIST", new JSONObject().put("L", new JSONArray()
				.put(new JSONObject().put("A", 1).put("I", "11223344").put("N", "Door").put("E", true).put("T", 1).put("C", 0))));
		Activity list = Host.start(new Intent(m_app, MaPeripheralDevJsonActivity.class).putExtra("IT_DEV_ID", DEV).putExtra("IT_DEV_CH", 16));
		ListView accessories = list.findViewById(R.id.lv_dev);
		assertTrue(Host.waitFor(() -> accessories.getAdapter().getCount() == 2)); // the accessory and the add row
		// The accessory is row 0; row 1 is the add row clicked next.
		assertEquals("Door", ((TextView) accessories.getAdapter().getView(0, null, accessories).findViewById(R.id.tv_name)).getText().toString());
		accessories.performItemClick(null, 1, 1);
		Activity adding = Host.start(Host.startedOf(MaAddPeripheralDevJsonActivity.class));
		adding.findViewById(R.id.btn_right).performClick(); // add by hand
		Activity manual = Host.start(Host.startedOf(MaAddPeripheralDevInfoJsonActivity.class));
		// The id field opens a choice dialog whose manual entry opens a second dialog for the
		// code.
		manual.findViewById(R.id.layout_id).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_manual).performClick();
		AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) code.findViewById(R.id.et_edit_id)).setText("55667788");
		code.findViewById(R.id.tv_sure).performClick();
		// The code typed in the dialog is copied into the id field.
		assertEquals("55667788", ((EditText) manual.findViewById(R.id.et_dev_id)).getText().toString());
		Host.type(manual, R.id.et_dev_name, "Window");
		manual.findViewById(R.id.btn_right).performClick();
		// The add finishes at once; the success toast follows.
		assertTrue(manual.isFinishing());
		assertTrue(toasted(text(R.string.all_ctrl_success)));
	}

	@Test
	public void jsonAccessoryAdvancedSettingsShowAndKeepTheSmsMode() throws Exception {
		ShadowNetCore.reset();
		// S 2 sets the SMS spinner to position 2 and A true switches arm reporting on.
		ShadowNetCore.serve(DEV, "JSON_CMD_DEV_GET_ADVANCED", new JSONObject().put("A", true).put("K", false)
				.put("S", 2).put("M", 0).put("T", 0).put("V", 0).put("W", 0));
		Intent intent = new Intent(m_app, MaEditPeripheralDevInfoJsonActivity.class).putExtra("IT_DEV_ID", DEV)
				.putExtra("IT_WL_ID", "11223344"); // as the JSON accessory menu opens it
		Activity advanced = Host.start(intent);
		Spinner sms = advanced.findViewById(R.id.spinner_sms);
		assertTrue(Host.waitFor(() -> sms.getSelectedItemPosition() == 2));
		assertTrue(((com.view.SlipButton) advanced.findViewById(R.id.sb_arm_report)).isSelect());
		sms.setSelection(1);
		// Saves SMS mode 1, which reopening the screen must show.
		advanced.findViewById(R.id.btn_right).performClick();
		assertTrue(toasted(text(R.string.all_ctrl_success)));

		Spinner again = ((Activity) Host.start(intent)).findViewById(R.id.spinner_sms);
		assertTrue(Host.waitFor(() -> again.getSelectedItemPosition() == 1)); // as the panel now holds it
	}

	@Test
	public void hostsWirelessDevicesAreListedAndOneIsDeleted() throws Exception {
		ShadowNetCore.reset();
		// Two wireless devices, Door and Smoke.
		ShadowNetCore.serve(DEV, "JSON_HOST_GET_WL_DEV_LIST", new JSONObject().put("L", new JSONArray()
				.put(new JSONObject().put("N", "Door").put("I", "11223344").put("T", 1))
				.put(new JSONObject().put("N", "Smoke").put("I", "55667788").put("T", 3))));
		Intent intent = new Intent(m_app, MaPeripheralDevNewJsonActivity.class).putExtra("IT_DEV_ID", DEV).putExtra("IT_NEXT_BACK", "Back");
		ListView devices = ((Activity) Host.start(intent)).findViewById(R.id.lv_setting_system);
		assertTrue(Host.waitFor(() -> devices.getAdapter().getCount() == 2));
		assertEquals("Smoke", ((TextView) devices.getAdapter().getView(1, null, devices).findViewById(R.id.tv_name)).getText().toString());
		// Long-pressing position 0 asks to delete Door.
		devices.getOnItemLongClickListener().onItemLongClick(devices, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toasted(text(R.string.all_ctrl_success)));
		// After the delete one row is left and Smoke moves up to position 0.
		assertEquals(1, devices.getAdapter().getCount());
		assertEquals("Smoke", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void cameraPeripheralEditShowsItsRecordingCameraAndSaves() throws Exception {
		ShadowNetCore.reset();
		// A camera device with one channel, zone 2, recording channel 0.
		Intent intent = new Intent(m_app, MaEditPeripheralDevInfoFishEyeActivity.class).putExtra("IT_DEV_ID", DEV)
				.putExtra("IT_DEV_TYPE", 0x40000001L).putExtra("IT_DEV_CH", 1).putExtra("DevNo", 2).putExtra("Name", "Door")
				.putExtra("AlarmType", 0).putExtra("AlarmTone", 0).putExtra("RecordCh", 0); // as the list opens it for a camera's zone
		Activity edit = Host.start(intent);
		TextView bound = edit.findViewById(R.id.tv_bind_dev);
		assertTrue(Host.waitFor(() -> (DEV + "-CH1").equals(bound.getText().toString()))); // no other camera: it records itself
		Host.type(edit, R.id.et_dev_name, "Porch");
		// Saving with the new name must finish with RESULT_OK.
		edit.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(edit::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}
}
