/*
 * Drives the panel log screens, the server's arm, disarm, fault and alarm record lists, the online
 * and offline device counts, the device list, the device info and detail screens and the control
 * records under Robolectric. Most tests first reset ShadowNetCore and serve the rows or JSON a
 * screen's request should get. They then start the screen through Host with the extras its parent
 * screen would pass, and read back what the rows render through adapters or laid-out
 * RecyclerViews. tearDown clears the control device type and the open screens. The device-count
 * tests empty the database and the main device list themselves at their end.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.MaApplication;
import com.activity.newapp.MaNewNbActivity;
import com.database.MaDataBase;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.manage.NetManage;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogAndDeviceListScreensTest {
	/**
	 * Panel id put into every intent and served row that names a device, so the screens under test
	 * treat the canned replies as their own panel's.
	 */
	private static final String DEV = "10000001";

	@After
	public void tearDown() {
		// Resetting matters because jsonPanelAlarmLogShowsItsEntries sets a JSON panel type, and
		// with it left set openLog(0) reaches MaLogAlarmJsonActivity instead of the
		// MaLogAlarmActivity the other log tests assert.
		MaApplication.setCtrlDevType(0);
		Host.closeAll();
	}

	/**
	 * Expected texts come from the app's own string resources, so assertions follow whatever the
	 * resources hold instead of hard-coded wording.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * A null convertView forces getView to build and bind a fresh row, so the read text is exactly
	 * what the adapter binds for that position; an id that is missing or is no TextView fails with
	 * an exception, not an assertion.
	 */
	private static String shown(Adapter rows, int position, int id) {
		View view = rows.getView(position, null, null);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** All the texts a view shows, joined. */
	private static String texts(View view) {
		// A TextView ends the recursion and adds a newline, so the texts of neighbouring fields
		// never run together into one word when tests check them with contains.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		// Any view that is neither a TextView nor a ViewGroup fails the loop test at once and adds
		// an empty string.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	/** The laid-out rows of a RecyclerView. */
	private static RecyclerView laidOut(Activity activity, int id) {
		RecyclerView list = activity.findViewById(id);
		// A RecyclerView creates its child rows only during measure and layout, so an exact 480 by
		// 800 pass is forced here; waitFor lambdas call this again on each poll so rows added
		// later are laid out too.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** Opens a log kind from the panel's log menu, as its settings do. */
	private static Activity openLog(int position) throws Exception {
		// Builds the intent the way the log menu's settings start it: the panel id, a back label
		// and the panel type.
		Intent menu = new Intent(RuntimeEnvironment.getApplication(), SettingLogActivity.class)
				.putExtra("IT_DEV_ID", DEV).putExtra("IT_NEXT_BACK", "Back").putExtra("IT_DEV_TYPE", 0x60000000L);
		// Menu positions as the tests use them: 0 opens the alarm log, 1 the operation log and 2
		// the system log.
		ListView kinds = ((Activity) Host.start(menu)).findViewById(R.id.lv_setting_system);
		kinds.performItemClick(kinds.getChildAt(position), position, position);
		// The click only records the log screen's intent, which Host.nextStarted hands back, so
		// the screen is started explicitly below.
		Intent log = Host.nextStarted();
		assertNotNull(log);
		return Host.start(log);
	}

	@Test
	public void alarmLogShowsThePanelsAlarmsOfTheDay() throws Exception {
		ShadowNetCore.reset();
		// One served row: alarm code 1130 in zone 3.
		ShadowNetCore.serve("GetLog", Collections.singletonList(
				Rows.fields("Time", "STR,19|2024.03.05.10.00.00", "Cid", "STR,4|1130", "Num", "S32,0,999|3")));
		Activity log = openLog(0);
		assertTrue(log instanceof MaLogAlarmActivity);
		Adapter rows = Rows.rowsOf(log, R.id.lv_list, 1);
		// Content joins the status label with the text for code 1130, and the zone label is
		// followed by the raw number, here "3".
		assertEquals(text(R.string.alarm_status) + text(R.string.alarm_1130), shown(rows, 0, R.id.tv_content));
		assertEquals(text(R.string.alarm_zone) + "3", shown(rows, 0, R.id.tv_zone));
	}

	@Test
	public void anAlarmLogRowWithoutACidShowsNothingOfTheRowItsViewShowedBefore() throws Exception {
		ShadowNetCore.reset();
		// The second row carries no Cid and zone 0, the case the recycled view below must blank.
		ShadowNetCore.serve("GetLog", Arrays.asList(
				Rows.fields("Time", "STR,19|2024.03.05.10.00.00", "Cid", "STR,4|1130", "Num", "S32,0,999|3"),
				Rows.fields("Time", "STR,19|2024.03.05.11.00.00", "Num", "S32,0,999|0")));
		Activity log = openLog(0);
		Adapter rows = Rows.rowsOf(log, R.id.lv_list, 2);
		// Passing row 0's view as convertView copies ListView recycling, so row 1 must overwrite
		// both fields rather than keep code 1130 and zone 3.
		View recycled = rows.getView(1, rows.getView(0, null, null), null); // the list scrolls the first row's view down
		assertEquals("", ((TextView) recycled.findViewById(R.id.tv_content)).getText().toString());
		// Zone 0 shows as an empty string, not the zone label followed by 0.
		assertEquals("", ((TextView) recycled.findViewById(R.id.tv_zone)).getText().toString());
	}

	@Test
	public void operationLogShowsWhoDidWhat() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetLog", Collections.singletonList(
				Rows.fields("Time", "STR,19|2024.03.05.10.00.00", "OptCode", "S32,0,99|2", "Operator", "STR,8|admin")));
		Activity log = openLog(1);
		assertTrue(log instanceof MaLogOperationActivity);
		Adapter rows = Rows.rowsOf(log, R.id.lv_list, 1);
		// The operator name and the text for OptCode 2 are separated by two spaces.
		assertEquals("admin  " + text(R.string.open_event_chang_para), shown(rows, 0, R.id.tv_content));
	}

	@Test
	public void systemLogShowsTheEvents() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetLog", Collections.singletonList(
				Rows.fields("Time", "STR,19|2024.03.05.10.00.00", "Event", "S32,0,99|0")));
		Activity log = openLog(2);
		assertTrue(log instanceof MaLogSystemActivity);
		Adapter rows = Rows.rowsOf(log, R.id.lv_list, 1);
		// Event 0 is expected to show as the request-reboot text.
		assertEquals(text(R.string.sys_event_request_reboot), shown(rows, 0, R.id.tv_content));
	}

	@Test
	public void jsonPanelAlarmLogShowsItsEntries() throws Exception {
		ShadowNetCore.reset();
		MaApplication.setCtrlDevType(0x6cL << 24); // a GSM 6C panel speaks JSON
		JSONObject entry = new JSONObject().put("T", "2024-03-05 10:00:00").put("C", "1130").put("N", "Door");
		// The reply is keyed by the panel id and command name; its entry gives time as T, code as
		// C and name as N.
		ShadowNetCore.serve(DEV, "JSON_CMD_GET_LOG_ALARM", new JSONObject().put("L", new JSONArray().put(entry)));
		Activity log = openLog(0);
		assertTrue(log instanceof MaLogAlarmJsonActivity);
		Adapter rows = Rows.rowsOf(log, R.id.lv_list, 1);
		// In the JSON log the code's text goes to tv_zone and the entry name to tv_content, the
		// reverse of the XML alarm log's layout.
		assertEquals(text(R.string.alarm_1130), shown(rows, 0, R.id.tv_zone));
		assertEquals("Door", shown(rows, 0, R.id.tv_content));
	}

	@Test
	public void armDisarmAndFaultListsShowTheServersRecordsOfTheDay() throws Exception {
		// The three screens share one served record; the reset in each turn keeps any earlier
		// screen's request from using up the reply meant for the next.
		for (Class<? extends Activity> screen : Arrays.asList(MaDeviceArmActivity.class, MaDeviceDisarmActivity.class, MaDeviceFaultActivity.class)) {
			ShadowNetCore.reset();
			ShadowNetCore.serve("QueryAlarmInfo", Collections.singletonList(Rows.fields("DevId", "STR,8|" + DEV, "DevAlias", "STR,4|Shop",
					"AlarmCodeId", "STR,4|3401", "AlarmTime", "STR,19|2024-03-05 10:00:00", "IsAlarmVideo", "BOL|F")));
			Adapter rows = Rows.rowsOf(Host.start(screen), R.id.lv_list, 1);
			// The screen's simple name is the failure message, so a miss names the screen; the
			// alias and the text for code 3401 are separated by a colon and two spaces.
			assertEquals(screen.getSimpleName(), "Shop:  " + text(R.string.alarm_3401), shown(rows, 0, R.id.tv_dev_name));
		}
	}

	/** The next page of records is on its way when the user picks the day again, or leaves and comes back: the day's first page is listed once. */
	@Test
	public void aNewQueryWhileTheNextPageIsOnItsWayListsTheFirstPageOnce() throws Exception {
		// Twenty-five records, more than the ten rows the first page is expected to list, so a
		// next page exists to be asked for.
		List<Map<String, String>> records = new ArrayList<>();
		for (int i = 0; i < 25; i++) {
			records.add(Rows.fields("DevId", "STR,8|" + DEV, "AlarmCodeId", "STR,4|3401", "AlarmTime", "STR,19|2024-03-05 10:" + (10 + i) + ":00"));
		}
		// MaAlarmInfoActivity joins the three record screens here, all checked for the same paging
		// behaviour.
		for (Class<? extends Activity> screen : Arrays.asList(MaDeviceArmActivity.class, MaDeviceDisarmActivity.class, MaDeviceFaultActivity.class,
				MaAlarmInfoActivity.class)) {
			ShadowNetCore.reset();
			ShadowNetCore.serve("QueryAlarmInfo", records);
			Activity list = Host.start(screen);
			PullAbleLoadMoreListView rows = list.findViewById(R.id.lv_list);
			// Waits until the first page of ten rows is listed before paging starts.
			Rows.rowsOf(list, R.id.lv_list, 10);
			((PullAbleLoadMoreListView.OnLoadListener) list).onLoad(rows); // the list's end asks for the next page
			// Gives the next-page request time to go out before its reply is delivered.
			Thread.sleep(50);
			ShadowNetCore.drain(); // whose reply is on its way when the user picks the day again
			list.findViewById(R.id.tv_date).performClick();
			// Confirming the date dialog starts a fresh query for the day while the stale page is
			// still arriving.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_time).performClick();
			// If the stale page were appended the count would pass ten; the list must also be
			// visible again once the new query has landed.
			assertTrue(screen.getSimpleName(), Host.waitFor(() -> Rows.rows(rows).getCount() == 10 && rows.getVisibility() == View.VISIBLE));
			// Settling and checking again catches a late append that could arrive after waitFor
			// first saw ten rows.
			Host.settle();
			assertEquals(screen.getSimpleName(), 10, Rows.rows(rows).getCount());

			((PullAbleLoadMoreListView.OnLoadListener) list).onLoad(rows);
			// The same race again, this time with the page arriving while the screen is paused.
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(list); // the user leaves
			Thread.sleep(50);
			ShadowNetCore.drain(); // the page comes while away
			InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // and comes back
			assertTrue(screen.getSimpleName(), Host.waitFor(() -> Rows.rows(rows).getCount() == 10 && rows.getVisibility() == View.VISIBLE));
			Host.settle();
			assertEquals(screen.getSimpleName(), 10, Rows.rows(rows).getCount());
		}
	}

	@Test
	public void onlineAndOfflineListsCountTheAccountsDevices() throws Exception {
		List<HashMap<String, Object>> devices = new ArrayList<>();
		// Columns are id, alias and state: state "1" for one device and "0" for two, so online
		// should count 1 and offline 2.
		for (String[] d : new String[][] {{"20000001", "Shop", "1"}, {"20000002", "Home", "0"}, {"20000003", "Barn", "0"}}) {
			devices.add(Devices.row("DevId", d[0], "DevAlias", d[1], "DevState", d[2]));
		}
		// The list comes back out of the database, so the screens read rows in the stored shape,
		// not the maps built above.
		MaDataBase dataBase = new MaDataBase(); // as the login keeps the account's devices
		dataBase.insertDeviceInfo(devices);
		MaApplication.setMainDevList(dataBase.fetchDeviceAllData());

		Activity online = Host.start(MaDeviceOnlineActivity.class);
		assertEquals("1", ((TextView) online.findViewById(R.id.tv_total)).getText().toString());
		// The first online row must be Shop, the only device with state "1".
		assertTrue(texts(laidOut(online, R.id.rv_list).getChildAt(0)).contains("Shop"));
		Activity offline = Host.start(MaDeviceOfflineActivity.class);
		assertEquals("2", ((TextView) offline.findViewById(R.id.tv_total)).getText().toString());
		// No @After clears these, so the stored devices and the main list are emptied here to keep
		// them out of later tests.
		dataBase.insertDeviceInfo(new ArrayList<>());
		MaApplication.setMainDevList(null);
	}

	@Test
	public void theOfflineCountStaysTheSameWhenTheUserComesBack() throws Exception {
		List<HashMap<String, Object>> devices = new ArrayList<>();
		devices.add(Devices.row("DevId", "20000002", "DevAlias", "Home", "DevState", "0"));
		MaDataBase dataBase = new MaDataBase(); // as the login keeps the account's devices
		dataBase.insertDeviceInfo(devices);
		MaApplication.setMainDevList(dataBase.fetchDeviceAllData());

		Activity offline = Host.start(MaDeviceOfflineActivity.class);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(offline); // the user leaves for another screen
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(offline); // and comes back
		// One offline device must still count "1" after pause and resume, not be counted again on
		// return.
		assertEquals("1", ((TextView) offline.findViewById(R.id.tv_total)).getText().toString());
		dataBase.insertDeviceInfo(new ArrayList<>());
		MaApplication.setMainDevList(null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void deviceListShowsTheUsersDevicesAndOpensOne() throws Exception {
		ShadowNetCore.reset();
		JSONObject device = new JSONObject().put("Name", "Shop").put("UserId", "30000001").put("Online", 1).put("Status", 1);
		// Served with an empty device id because the query is addressed to the server, not to a
		// panel.
		ShadowNetCore.serve("", "JSON_SERVER_QUERY_DEV_SIMPLE", new JSONObject().put("L", new JSONArray().put(device)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaDeviceListActivity.class)
				.putExtra("IT_USER_INFO", "user1").putExtra("UID", "user1").putExtra("IT_AREA_ID", 0);
		Host.drawFrames();
		Activity list = Host.start(intent);
		// Polls until the server's single entry appears as one laid-out row.
		assertTrue(Host.waitFor(() -> laidOut(list, R.id.rv_list).getChildCount() == 1));
		View first = laidOut(list, R.id.rv_list).getChildAt(0);
		assertTrue(texts(first).contains("Shop"));
		first.performClick();
		Intent opened = Host.startedOf(MaNewNbActivity.class);
		assertNotNull(opened);
		// The opened screen gets the device as a map whose DevId is the entry's UserId, here
		// 30000001.
		assertEquals("30000001", ((HashMap<?, ?>) opened.getSerializableExtra("IT_HMDATA")).get("DevId"));

		JSONObject depot = new JSONObject().put("Name", "Depot").put("UserId", "30000002").put("Online", 1).put("Status", 1);
		// The next reply holds both entries, so a pull to refresh should grow the list from one
		// row to two.
		ShadowNetCore.serve("", "JSON_SERVER_QUERY_DEV_SIMPLE", new JSONObject().put("L", new JSONArray().put(device).put(depot)));
		RecyclerView rows = list.findViewById(R.id.rv_list);
		Host.pull(list, rows);
		SwipeRefreshLayout refresh = list.findViewById(R.id.srl_area_dev);
		// Waits for both the new count and the end of the refresh spinner, so the spinner is not
		// left running after the reply.
		assertTrue(Host.waitFor(() -> rows.getAdapter().getItemCount() == 2 && !refresh.isRefreshing()));
		assertTrue(Host.waitFor(() -> laidOut(list, R.id.rv_list).getChildCount() == 2)); // both rows on the screen
	}

	/** A long press on a row, then its detail item: the detail screen is told which device to show. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDevicesDetailOpensFromItsRowsLongPress() throws Exception {
		ShadowNetCore.reset();
		JSONObject shop = new JSONObject().put("Name", "Shop").put("UserId", "30000001").put("Online", 1).put("Status", 1);
		JSONObject depot = new JSONObject().put("Name", "Depot").put("UserId", "30000002").put("Online", 1).put("Status", 1);
		ShadowNetCore.serve("", "JSON_SERVER_QUERY_DEV_SIMPLE", new JSONObject().put("L", new JSONArray().put(shop).put(depot)));
		Host.drawFrames();
		Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaDeviceListActivity.class)
				.putExtra("IT_USER_INFO", "user1").putExtra("UID", "user1").putExtra("IT_AREA_ID", 0));
		assertTrue(Host.waitFor(() -> laidOut(list, R.id.rv_list).getChildCount() == 2));
		// Row 1 is Depot, so the detail screen must receive its UserId, 30000002.
		laidOut(list, R.id.rv_list).getChildAt(1).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // the detail item
		Intent detail = Host.startedOf(MaDevDetailInfoActivity.class);
		assertNotNull(detail);
		assertEquals("30000002", detail.getStringExtra("IT_DEV_ID"));
	}

	@Test
	public void deviceInfoShowsWhatThePanelReports() throws Exception {
		ShadowNetCore.reset();
		HashMap<String, String> held = new HashMap<>(); // what the panel reports about itself
		// Field values are wrapped by XmlDevice.setStrValue into the form the panel's document
		// carries.
		held.put("DevModel", XmlDevice.setStrValue("AP-9"));
		held.put("SwVersion", XmlDevice.setStrValue("V3.1"));
		// Pushes the panel's report into NetManage as if it had arrived, with the field labels
		// from GetP2PDevInfoLabel, before the info screen opens.
		NetManage.getSingleton().reqTap(XmlDevice.setSimpleParaOrderly(DEV, "Client", "P2pDevInfo", held,
				RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.GetP2PDevInfoLabel)), 41222);
		// Delivers the pushed report before the info screen starts.
		ShadowNetCore.drain();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaDeviceInfoActivity.class)
				.putExtra("IT_DEV_ID", DEV).putExtra("IT_NEXT_BACK", "Back");
		// Expects two rows, one per reported field.
		Adapter rows = Rows.rowsOf(Host.start(intent), R.id.lv_setting_system, 2); // the fields it reports
		assertTrue(texts(rows.getView(0, null, null)).contains("AP-9"));
		assertTrue(texts(rows.getView(1, null, null)).contains("V3.1"));
	}

	@Test
	public void jsonDeviceInfoShowsTheVersions() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve(DEV, "JSON_CMD_GET_VERSION", new JSONObject().put("AppVersion", "2.0.7").put("McuVersion", "M12"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaDeviceInfoJsonActivity.class)
				.putExtra("IT_DEV_ID", DEV).putExtra("IT_NEXT_BACK", "Back");
		ListView list = ((Activity) Host.start(intent)).findViewById(R.id.lv_setting_system);
		// Waits for more than two rows, a sign the served versions have been applied to the list.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() > 2));
		assertTrue(texts(list.getAdapter().getView(0, null, null)).contains("2.0.7"));
		assertTrue(texts(list.getAdapter().getView(1, null, null)).contains("M12"));
	}

	/** The device's detail screen, as the device list opens it, with the account fields the server holds for it. */
	private static Activity openDetail(String... fields) throws Exception {
		// fields is a flat list of name and value pairs for the single GetAccountInfo row the
		// detail screen asks for.
		ShadowNetCore.reset();
		ShadowNetCore.serve("GetAccountInfo", Collections.singletonList(Rows.fields(fields)));
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MaDevDetailInfoActivity.class).putExtra("IT_DEV_ID", DEV));
	}

	@Test
	public void deviceDetailShowsTheAccountAndSavesAnEdit() throws Exception {
		Activity detail = openDetail("AccountId", "STR,8|" + DEV, "Email", "STR,12|shop@mail.to", "LinkMan1", "STR,3|Ann");
		TextView email = detail.findViewById(R.id.et_user_email);
		// Waits until the served email reaches its field, since the account reply lands after the
		// screen starts.
		assertTrue(Host.waitFor(() -> "shop@mail.to".equals(email.getText().toString())));
		assertEquals("Ann", ((TextView) detail.findViewById(R.id.et_device_contacts1)).getText().toString());
		email.setText("new@mail.to");
		// The save must finish the screen and toast success.
		detail.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(detail::isFinishing));
		assertTrue(Host.waitFor(() -> text(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void deviceDetailShowsTheStoredCoordinates() throws Exception {
		Activity detail = openDetail("AccountId", "STR,8|" + DEV, "Latitude", "STR,9|22.543210", "Longitude", "STR,10|114.057868");
		TextView latitude = detail.findViewById(R.id.tv_device_latitude);
		// The stored coordinates must show digit for digit, with no rounding or reformatting.
		assertTrue(Host.waitFor(() -> "22.543210".equals(latitude.getText().toString())));
		assertEquals("114.057868", ((TextView) detail.findViewById(R.id.tv_device_longitude)).getText().toString());
	}

	@Test
	public void controlRecordsShowTheServersOperations() throws Exception {
		ShadowNetCore.reset();
		// Result 1 is the served outcome that should show as the success text.
		ShadowNetCore.serve("QueryOptLog", Collections.singletonList(Rows.fields("DevId", "STR,8|" + DEV, "DevName", "STR,4|Shop",
				"UserName", "STR,3|Ann", "EventDetail", "STR,3|Arm", "Result", "S32,0,9|1", "DateTime", "STR,19|2024-03-05 10:00:00")));
		Adapter rows = Rows.rowsOf(Host.start(MaCtrlInfoActivity.class), R.id.lv_list, 1);
		assertEquals("Shop", shown(rows, 0, R.id.tv_dev_name));
		assertEquals("Arm", shown(rows, 0, R.id.tv_event));
		assertEquals(text(R.string.all_ctrl_success), shown(rows, 0, R.id.tv_status));
	}
}
