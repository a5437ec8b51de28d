/*
 * Robolectric tests for the operator's user and area management, reached through the operator home
 * grid, and for the JSON room list, NB sensor and B2C panel control, the older login and its
 * server dialog, the advert page and the log viewer. Replies are registered with ShadowNetCore
 * before a screen starts. Host starts screens, waits on conditions, types, pulls to refresh and
 * checks toasts. fromOperatorHome stores the account, operator type and server version in
 * preferences first, then captures the intent that a grid click creates.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.newapp.MaNewMainActivity;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.custom.TreeNode;
import com.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The operator's user, area and device views, rooms, NB devices, the B2C panel, the older login, the ad page and the log. */
@RunWith(RobolectricTestRunner.class)
public class OperatorAndOtherScreensTest {
	/**
	 * Operator account stored in preferences, used as the key for operator replies, and typed as
	 * the login name.
	 */
	private static final String ACCOUNT = "88001234";

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/**
	 * Builds a user record with a fixed password, area 0 and creation and end times; tests add
	 * further fields with put.
	 */
	private static JSONObject user(String id, String name) throws Exception {
		return new JSONObject().put("UserId", id).put("Name", name).put("Pwd", "123456").put("AreaId", 0)
				.put("CreateTime", "2024-01-01 00:00:00").put("EndDate", "2027-01-01 00:00:00");
	}

	/** An operator's home page opens on its user and area management grid: the screen one of its items opens. */
	private static Intent fromOperatorHome(int item, Class<?> screen) throws Exception {
		// Stored before the home page starts, so they are in place when it reads them.
		SharedPreferencesUtil.saveAccount(ACCOUNT);
		SharedPreferencesUtil.saveOperatorType(97);
		SharedPreferencesUtil.saveServerVersion(1010);
		MaNewMainActivity home = Host.start(MaNewMainActivity.class);
		GridView grid = home.findViewById(R.id.gv_user_devices);
		Host.waitFor(() -> grid.getChildCount() == 2);
		// In these tests item 0 leads to StUserManActivity and item 1 to StAreaManActivity.
		grid.performItemClick(grid.getChildAt(item), item, item);
		Intent intent = Host.startedOf(screen);
		assertNotNull(intent);
		ShadowNetCore.drain(); // the home page's own replies are in before the next screen listens
		Host.waitFor(() -> true);
		return intent;
	}

	@Test
	public void anOperatorListsItsUsersAndEditsOne() throws Exception {
		ShadowNetCore.reset();
		JSONArray users = new JSONArray().put(user("u1", "Alice")).put(user("u2", "Bob"));
		// The count and list replies for the operator's key feed the list; the same list under an
		// empty key is what the detail screen loads.
		ShadowNetCore.serve(ACCOUNT, "JSON_SERVER_COUNT_ACCOUNT", new JSONObject().put("Count", 2));
		ShadowNetCore.serve(ACCOUNT, "JSON_SERVER_QUERY_ACCOUNT", new JSONObject().put("L", users));
		ShadowNetCore.serve("", "JSON_SERVER_QUERY_ACCOUNT", new JSONObject().put("L", users));

		StUserManActivity list = Host.start(fromOperatorHome(0, StUserManActivity.class));
		RecyclerView rows = list.findViewById(R.id.rv_list);
		assertTrue(Host.waitFor(() -> rows.getAdapter().getItemCount() == 2));
		Host.later(1);
		// Clicking the first row opens the detail editor for that user; drain clears pending
		// replies before it starts.
		rows.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent edit = Host.startedOf(MaOperUserDetailInfoActivity.class);
		assertNotNull(edit);
		ShadowNetCore.drain();

		MaOperUserDetailInfoActivity detail = Host.start(edit);
		// The name field fills from the served record, so it is polled before being edited.
		assertTrue(Host.waitFor(() -> "Alice".equals(Host.text(detail, R.id.et_user_name))));
		((EditText) detail.findViewById(R.id.et_user_name)).setText("Alice Li");
		detail.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertTrue(detail.isFinishing());
	}

	/** A user opened from the operator's list and renamed: the email, contacts and remark the server holds go back with the edit. */
	@Test
	public void anOperatorsEditKeepsTheUsersContactsAndRemark() throws Exception {
		ShadowNetCore.reset();
		JSONObject alice = user("u1", "Alice").put("Email", "alice@example.com").put("LinkName1", "Bob").put("Remark", "Key holder");
		ShadowNetCore.serve("", "JSON_SERVER_QUERY_ACCOUNT", new JSONObject().put("L", new JSONArray().put(alice)));
		MaOperUserDetailInfoActivity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaOperUserDetailInfoActivity.class)
				.putExtra("IT_USER_INFO", "u1").putExtra("UID", "u1").putExtra("IT_AREA_ID", 0).putExtra("EDIT", true)); // as the list opens it
		assertTrue(Host.waitFor(() -> "Alice".equals(Host.text(detail, R.id.et_user_name))));
		Host.type(detail, R.id.et_user_name, "Alice Li");
		// Host.answer clicks save, then picks the message whose text holds the edit command.
		// Email, contact and remark must be sent unchanged, though only the name was edited.
		String edit = Host.answer(() -> detail.findViewById(R.id.btn_right).performClick(),
				msg -> msg.obj instanceof String && ((String) msg.obj).contains("JSON_SERVER_EDIT_ACCOUNT") ? (String) msg.obj : null);
		JSONObject sent = new JSONObject(edit); // the server's answer repeats what was sent
		assertEquals("Alice Li", sent.getString("Name"));
		assertEquals("alice@example.com", sent.getString("Email"));
		assertEquals("Bob", sent.getString("LinkName1"));
		assertEquals("Key holder", sent.getString("Remark"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOperatorAddsAnAreaUnderOneTheServerHolds() throws Exception {
		ShadowNetCore.reset();
		// A single top-level area with depth 1, id 5 and parent 0; the tree adapter holds TreeNode
		// items.
		JSONObject hall = new JSONObject().put("Name", "North site").put("Depth", 1).put("AreaId", 5).put("ParentId", 0);
		ShadowNetCore.serve(ACCOUNT, "JSON_SERVER_QUERY_AREA", new JSONObject().put("L", new JSONArray().put(hall)));
		Host.drawFrames();
		StAreaManActivity areas = Host.start(fromOperatorHome(1, StAreaManActivity.class));
		ListView tree = areas.findViewById(R.id.lv_area_dev);
		assertTrue(Host.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 1));
		assertEquals("North site", ((TreeNode) tree.getAdapter().getItem(0)).getName());
		assertTrue(Host.waitFor(() -> tree.getChildCount() == 1 && tree.getChildAt(0).getHeight() > 0)); // the area shows
		JSONObject south = new JSONObject().put("Name", "South site").put("Depth", 1).put("AreaId", 6).put("ParentId", 0);
		// A second area is served before the pull, so the count reaching 2 shows that the tree
		// reloaded.
		ShadowNetCore.serve(ACCOUNT, "JSON_SERVER_QUERY_AREA", new JSONObject().put("L", new JSONArray().put(hall).put(south)));
		SwipeRefreshLayout refresh = areas.findViewById(R.id.srl_area);
		Host.pull(areas, tree);
		assertTrue(Host.waitFor(() -> tree.getAdapter().getCount() == 2 && !refresh.isRefreshing()));

		// The long-press listener is called directly on position 0 with no view. Item 0 of the
		// menu it shows opens the dialog for naming a new area.
		tree.getOnItemLongClickListener().onItemLongClick(tree, null, 0, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.add_area)).setText("Gate");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	@Test
	public void thePanelsRoomsAreListedAndOneIsAdded() throws Exception {
		ShadowNetCore.reset();
		// Two rooms, each with name N and fields A, S and T; the adapter adds one more row after
		// them.
		JSONArray rooms = new JSONArray().put(new JSONObject().put("N", "Living room").put("A", 1).put("S", 0).put("T", 1))
				.put(new JSONObject().put("N", "Bedroom").put("A", 2).put("S", 0).put("T", 1));
		ShadowNetCore.serve("10000001", "JSON_AREA_LIST", new JSONObject().put("L", rooms));
		MaRoomJsonActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaRoomJsonActivity.class).putExtra("IT_DEV_ID", "10000001"));
		ListView list = screen.findViewById(R.id.lv_area);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3)); // the rooms, then "add"
		assertEquals("Bedroom", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());

		// Position 2 is the extra row, so this click opens the add-room dialog.
		list.performItemClick(null, 2, 2);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.et_area_name)).setText("Study");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The served list is unchanged, and the test expects three rows once the dialog has
		// closed.
		assertTrue(Host.waitFor(() -> !add.isShowing() && list.getAdapter().getCount() == 3));
	}

	@Test
	public void theOlderLoginGoesThroughTheServerToTheMainScreen() throws Exception {
		ShadowNetCore.reset();
		MaLoginActivity login = Host.start(MaLoginActivity.class);
		((EditText) login.findViewById(R.id.et_name)).setText(ACCOUNT);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		// A successful login starts MaNewMainActivity and finishes the login screen.
		login.findViewById(R.id.btn_login).performClick();
		assertNotNull(Host.startedOf(MaNewMainActivity.class));
		assertTrue(login.isFinishing());
	}

	@Test
	public void theOlderLoginKeepsTheServerAddressWhenTheCustomerIdIsCleared() throws Exception {
		MaLoginActivity login = Host.start(MaLoginActivity.class);
		// Address saved before the dialog, compared afterwards.
		String address = SharedPreferencesUtil.getLoginAddress();
		// Only a down event is sent, with no up event, so the press stays held while Host.later
		// runs.
		login.findViewById(R.id.iv_logo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Host.later(5); // a long press on the logo opens the server dialog
		Dialog server = ShadowDialog.getLatestDialog();
		((EditText) server.findViewById(R.id.et_ip)).setText("10.0.0.9");
		((EditText) server.findViewById(R.id.et_code)).setText("");
		server.findViewById(R.id.btn_save).performClick();
		// Saving with an empty customer id leaves the dialog open and does not change the stored
		// address.
		assertTrue(server.isShowing());
		assertEquals(address, SharedPreferencesUtil.getLoginAddress());
	}

	@Test
	public void anAdvertOpensItsAddressAsAWebPage() throws Exception {
		MaAdverWebActivity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaAdverWebActivity.class)
				.putExtra("IT_ADVER_URL", "www.example.com/offer"));
		WebView web = page.findViewById(R.id.web_view);
		assertEquals("http://www.example.com/offer", Shadows.shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theLogViewerStopsAndResumesScrolling() throws Exception {
		LogcatActivity log = Host.start(LogcatActivity.class);
		// btn_right swaps between two labels on each click, starting from the first.
		TextView scroll = log.findViewById(R.id.btn_right);
		assertEquals("停止滚动", scroll.getText().toString());
		scroll.performClick();
		assertEquals("继续滚动", scroll.getText().toString());
		scroll.performClick();
		assertEquals("停止滚动", scroll.getText().toString());
	}

	private static Map<String, String> alarm(String time) {
		// One alarm row with code 1130 at the given time.
		return Rows.fields("AlarmCodeId", "STR,4|1130", "AlarmTime", "STR,19|" + time);
	}

	/** An NB sensor row from the home list (DevType 0xD0000000), disarmed. */
	@Test
	public void anNbSensorShowsTodaysAlarmsAndIsArmed() throws Exception {
		ShadowNetCore.reset();
		ShadowNetCore.serve("QueryAlarmInfo", Arrays.asList(alarm("2024-01-01 08:30:00"), alarm("2024-01-01 09:15:00")));
		HashMap<String, Object> sensor = Devices.online("NB000001", "Door sensor", 0xD0000000L, 1);
		MaNbActivity nb = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaNbActivity.class).putExtra("IT_HMDATA", sensor));
		ListView alarms = nb.findViewById(R.id.lv_list);
		// The list's adapter is wrapped in a HeaderViewListAdapter, which ListView uses when it
		// has header or footer views, so the served rows are counted through the wrapped adapter.
		assertTrue(Host.waitFor(() -> ((HeaderViewListAdapter) alarms.getAdapter()).getWrappedAdapter().getCount() == 2));

		// The iv_more menu offers arm first; after success the status text ends with the armed
		// text.
		nb.findViewById(R.id.iv_more).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // arm
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertTrue(Host.text(nb, R.id.tv_status).endsWith(nb.getString(R.string.all_system_arm)));
	}

	/** A B2C panel row from the home list (DevType 0x60000000), disarmed: armed away, it refuses stay. */
	@Test
	public void aB2cPanelIsArmedAndRefusesStayWhileArmed() throws Exception {
		HashMap<String, Object> panel = Devices.online("DEV0001", "Shop", 0x60000000L, 1);
		MaNewB2cIndexActivity index = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaNewB2cIndexActivity.class).putExtra("IT_HMDATA", panel));
		// The panel row starts disarmed.
		assertEquals(index.getString(R.string.all_status_disarm), Host.text(index, R.id.tv_defense));
		// Arming away succeeds and switches the status to armed.
		index.findViewById(R.id.ll_leaveDefense).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertEquals(index.getString(R.string.all_status_arm), Host.text(index, R.id.tv_defense));

		index.findViewById(R.id.ll_stayDefense).performClick();
		// Stay arming while armed is refused with the failure toast, and the status stays armed.
		assertTrue(Host.toasted(R.string.all_ctrl_fail));
		assertEquals(index.getString(R.string.all_status_arm), Host.text(index, R.id.tv_defense));
	}
}
