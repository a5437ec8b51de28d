/*
 * Robolectric tests for the B2C and HiFi settings screens and the menus that open them. Each test
 * starts a menu or screen with screen(), which passes DEV and one of the device-type constants. It
 * taps a list row through tap(), takes the Intent the tap launched from Host.startedOf, and starts
 * that screen itself. Panel data comes from ShadowNetCore.serve after ShadowNetCore.reset().
 * Results between screens the test started separately are passed by hand with receiveResult.
 * Success is mostly judged by the latest toast text, compared against strings read through text().
 */
package com.activity.panel.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SettingSystemJsonActivity;
import com.dravilia.R;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HiFiAndB2cSettingsTest {
	/**
	 * Id every screen here gets as IT_DEV_ID.
	 */
	private static final String DEV = "DEV0001";
	/**
	 * Device types passed as IT_DEV_TYPE. Each screen gets the constant its own test names and
	 * none of them are decoded here.
	 */
	private static final long WIFI = 1644167168L;
	private static final long GSM_6D = 1828716544L;
	private static final long HIFI = 1677721600L;
	private static final long GSM_66 = 1711276032L;

	/**
	 * Closes the activities Host started, so the next test's toasts and dialogs are its own.
	 */
	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static Intent screen(Class<?> type, long devType) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("IT_DEV_ID", DEV).putExtra("IT_DEV_TYPE", devType);
	}

	/** Scrolls the row into view as a user would, waits for it to be drawn (the adapters set a row's kind then), and taps it. */
	private static void tap(AdapterView<?> list, int position) {
		// Waits until the adapter exists and holds the row; taps on rows that haven't loaded would
		// otherwise hit nothing.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position));
		list.setSelection(position);
		// Children are indexed from the first visible row. With position 9 and first visible 5,
		// the row is child 4.
		assertTrue(Host.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null));
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/**
	 * Resolves string ids against the application, so checks don't depend on which screen is open.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void theB2cMenusAlarmSettingPairsAWirelessSiren() throws Exception {
		MaB2cIndexSettingActivity menu = Host.start(screen(MaB2cIndexSettingActivity.class, WIFI));
		// Row 4 of the B2C menu is the alarm setting; its Intent must carry the same device id on.
		tap(menu.findViewById(R.id.lv_module), 4);
		Intent it = Host.startedOf(MaAlarmSettingActivity.class);
		assertNotNull(it);
		assertEquals(DEV, it.getStringExtra("IT_DEV_ID"));
		MaAlarmSettingActivity alarm = Host.start(it);
		TextView start = alarm.findViewById(R.id.tv_start);
		// Starting pairing flips the label to all_stop. It stays there until the setting_add_alarm
		// toast ends pairing, and then the label reads all_start again.
		alarm.findViewById(R.id.layout_config).performClick();
		assertEquals(text(R.string.all_stop), start.getText().toString());
		assertTrue(Host.waitFor(() -> text(R.string.setting_add_alarm).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(text(R.string.all_start), start.getText().toString());
	}

	@Test
	public void theJsonMenuLeadsThroughTheSystemMenuToTheJsonSystemSetting() throws Exception {
		MaB2cIndexSettingJsonActivity menu = Host.start(screen(MaB2cIndexSettingJsonActivity.class, GSM_6D));
		AdapterView<?> modules = menu.findViewById(R.id.lv_module);
		// The last module row opens the system menu, whose row 1 leads to the JSON system setting.
		tap(modules, modules.getAdapter().getCount() - 1);
		MaB2cSystemSettingActivity system = Host.start(Host.startedOf(MaB2cSystemSettingActivity.class));
		tap(system.findViewById(R.id.lv_module), 1);
		Intent json = Host.startedOf(SettingSystemJsonActivity.class);
		assertNotNull(json);
		// The type passed in as GSM_6D reaches the JSON screen unchanged.
		assertEquals(GSM_6D, json.getLongExtra("IT_DEV_TYPE", 0));
	}

	@Test
	public void aSensorsCodeIsEditedSavedAndKeptInTheList() throws Exception {
		ShadowNetCore.reset();
		List<Map<String, String>> sensors = new ArrayList<>();
		sensors.add(Rows.fields("Name", "STR,16|Window", "Code", "STR,6|A1B2C3"));
		sensors.add(Rows.fields("Name", "STR,16|Door", "Code", "STR,6|D4E5F6"));
		ShadowNetCore.serve("GetSensorEx", sensors);
		MaB2cSensorExActivity list = Host.start(screen(MaB2cSensorExActivity.class, WIFI));
		AdapterView<?> rows = list.findViewById(R.id.lv_list);
		// Row 1 is the Door sensor; its screen's row 0 edits the code.
		tap(rows, 1);
		Intent single = Host.startedOf(SettingSingleB2cSensorExActivity.class);
		SettingSingleB2cSensorExActivity sensor = Host.start(single);
		tap(sensor.findViewById(R.id.lv_setting_system), 0);
		Intent edit = Host.startedOf(SettingEditParaActivity.class);
		// The editor receives the typed value whole, prefix and all: "STR,6|D4E5F6".
		assertEquals("STR,6|D4E5F6", edit.getStringExtra("IT_PARA"));

		SettingEditParaActivity editor = Host.start(edit);
		((EditText) editor.findViewById(R.id.edt_content)).setText("777777");
		editor.findViewById(R.id.btn_right).performClick();
		// Editor and sensor screen were started separately, so the editor's result is delivered to
		// the sensor screen by hand before it saves.
		shadowOf(sensor).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		sensor.findViewById(R.id.btn_right).performClick();
		// Saving must both finish the sensor screen and toast all_ctrl_success.
		assertTrue(Host.waitFor(() -> sensor.isFinishing() && text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

		// The sensor screen's result goes back to the list, and reopening row 1 must carry the
		// edited map.
		shadowOf(list).receiveResult(single, Activity.RESULT_OK, shadowOf(sensor).getResultIntent());
		tap(rows, 1);
		HashMap<?, ?> kept = (HashMap<?, ?>) Host.startedOf(SettingSingleB2cSensorExActivity.class).getSerializableExtra("IT_HMDATA");
		// The new code keeps its "STR,6|" prefix.
		assertEquals("STR,6|777777", kept.get("Code"));
	}

	/** A sensor without a Name has no row: the Door listed after it opens with its own data and is saved at its own place. */
	@Test
	public void aSensorAfterOneWithoutANameIsSavedAtItsOwnPlace() throws Exception {
		ShadowNetCore.reset();
		// The first served sensor has only a Code, so the list shows a single row: Door.
		ShadowNetCore.serve("GetSensorEx", List.of(Rows.fields("Code", "STR,6|A1B2C3"), Rows.fields("Name", "STR,16|Door", "Code", "STR,6|D4E5F6")));
		MaB2cSensorExActivity list = Host.start(screen(MaB2cSensorExActivity.class, WIFI));
		tap(list.findViewById(R.id.lv_list), 0);
		Intent single = Host.startedOf(SettingSingleB2cSensorExActivity.class);
		assertEquals("STR,6|D4E5F6", ((HashMap<?, ?>) single.getSerializableExtra("IT_HMDATA")).get("Code"));
		SettingSingleB2cSensorExActivity sensor = Host.start(single);
		// Host.answer clicks save and inspects the outgoing messages. It picks the StructDocument
		// whose last array label is SetSensorEx and returns its Pos field.
		String pos = Host.answer(() -> sensor.findViewById(R.id.btn_right).performClick(), msg -> {
			if (!(msg.obj instanceof StructDocument)) return null;
			StructDocument doc = (StructDocument) msg.obj;
			String[] labels = doc.getArrayLabels();
			return "SetSensorEx".equals(labels[labels.length - 1]) ? XmlDevice.parseThird(doc.getDocument()).get("Pos") : null;
		});
		// Pos is 1, Door's place in the panel's list, not its row index 0.
		assertEquals(1, XmlDevice.getS32Value(pos));
	}

	@Test
	public void theHiFiAlarmClockShowsThePanelsFirstClockAndSavesItSwitchedOn() throws Exception {
		ShadowNetCore.reset();
		List<Map<String, String>> clocks = new ArrayList<>();
		// One clock at Pos 0, switched off (En F), set to 07:30:00.
		clocks.add(Rows.fields("Pos", "S32,0,7|0", "En", "BOL|F", "Time", "STR,8|07:30:00"));
		ShadowNetCore.serve("GetHiFiClock", clocks);
		MaHiFiHostSettingActivity menu = Host.start(screen(MaHiFiHostSettingActivity.class, HIFI));
		// Row 9 of the HiFi menu opens the alarm clock screen.
		tap(menu.findViewById(R.id.lv_setting), 9);
		MaHiFiHostAlarmClockActivity clock = Host.start(Host.startedOf(MaHiFiHostAlarmClockActivity.class));
		TextView time = clock.findViewById(R.id.tv_time);
		// The screen shows hours and minutes only, so "07:30:00" is displayed as "07:30".
		assertTrue(Host.waitFor(() -> "07:30".equals(time.getText().toString())));
		// iv_en switches the clock on before saving.
		clock.findViewById(R.id.iv_en).performClick();
		clock.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aPanelWithNoAlarmClockGetsATipInsteadOfACrash() throws Exception {
		ShadowNetCore.reset();
		// An empty clock list must end in the all_ctrl_fail toast.
		ShadowNetCore.serve("GetHiFiClock", new ArrayList<>());
		Host.start(screen(MaHiFiHostAlarmClockActivity.class, HIFI));
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_fail).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aDoorbellCodeSavedOnThePanelIsShownTheNextTime() throws Exception {
		ShadowNetCore.reset();
		MaHiFiHostSettingActivity menu = Host.start(screen(MaHiFiHostSettingActivity.class, HIFI));
		// Row 10 of the HiFi menu opens the doorbell setting; its Intent is kept for a second
		// start.
		tap(menu.findViewById(R.id.lv_setting), 10);
		Intent it = Host.startedOf(MaDoorbellSettingActivity.class);
		MaDoorbellSettingActivity doorbell = Host.start(it);
		((EditText) doorbell.findViewById(R.id.et_code)).setText("8866");
		doorbell.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

		// A new screen from the same Intent must load the code the first one saved.
		EditText code = Host.start(it).findViewById(R.id.et_code);
		assertTrue(Host.waitFor(() -> "8866".equals(code.getText().toString())));
	}

	@Test
	public void a66PanelRebootsFromItsSystemMenuOnceConfirmed() throws Exception {
		MaWiFiGsm66SettingActivity menu = Host.start(screen(MaWiFiGsm66SettingActivity.class, GSM_66));
		// Row 4 of the 66 menu is the system menu; the reboot row is third from its end.
		tap(menu.findViewById(R.id.lv_setting), 4);
		Ma66HostSystemSettingActivity system = Host.start(Host.startedOf(Ma66HostSystemSettingActivity.class));
		AdapterView<?> rows = system.findViewById(R.id.lv_setting);
		tap(rows, rows.getAdapter().getCount() - 3);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The reboot asks first, and only the positive button sends it.
		assertEquals(text(R.string.setting_reboot_check), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
	}
}
