/*
 * Tests the home lists and what they open: the area tree on both main screens, the census tab's
 * area and user screens, the user form, shared devices and search. Before each test,
 * storeOfficeWithHall writes area "Office", holding area "Store" and device "Hall", into
 * MaDataBase and into MaApplication's lists, so each test starts from this account. Server replies
 * come from ShadowNetCore, dialogs are read back through Robolectric's shadows, and the screens a
 * tap opens are checked through Host.startedOf.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaDevDetailInfoActivity;
import com.activity.defense.MaMainActivity;
import com.activity.newapp.MaNewMainActivity;
import com.activity.newapp.MaNewNbActivity;
import com.activity.newapp.MaNewOperUserDetailInfoActivity;
import com.activity.newapp.StNewAreaManActivity;
import com.activity.newapp.StNewMainActivity;
import com.activity.newapp.StNewShareDevFragment;
import com.activity.newapp.StNewUserActivity;
import com.database.MaDataBase;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
	@After
	public void tearDown() {
		Host.closeAll();
	}

	/**
	 * The account's areas and devices as the login stores them (database and app lists, which outlive a test):
	 * area "Office" (node 5) holding area "Store" and the NB device "Hall".
	 */
	private static void storeOfficeWithHall() {
		List<HashMap<String, Object>> areas = new ArrayList<>();
		areas.add(Devices.row("Depth", "1", "ParentId", "0", "NodeId", "5", "NodeName", "Office"));
		areas.add(Devices.row("Depth", "2", "ParentId", "5", "NodeId", "7", "NodeName", "Store"));
		// The areas are kept both in the database and in MaApplication, as the login does.
		new MaDataBase().insertAreaInfo(areas);
		MaApplication.setMainAreaList(areas);
		List<HashMap<String, Object>> devices = new ArrayList<>();
		devices.add(Devices.row("ParentId", "5", "NodeId", "6", "DevId", "10000001", "DevAlias", "Hall",
				"DevType", String.valueOf(0xd0000000L), "DevState", "1", "AlarmState", "0", "SourceType", "0", "Privacy", "0"));
		new MaDataBase().insertDeviceInfo(devices);
		MaApplication.setMainDevList(devices);
		MaApplication.setIsUpdateAreaDevList(false);
	}

	private static String label(ListView list, int position) {
		// Reads tv_dev_alias from a freshly built row view, not from a laid-out child.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_dev_alias)).getText().toString();
	}

	@Before
	public void setUp() {
		storeOfficeWithHall();
	}

	/** Opens an entry of the census tab's top row (0 areas, 1 users) from the main screen. */
	private static <T extends Activity> T fromCensusTab(int item, Class<T> type) throws Exception {
		// Set before the screen starts, so the census tab is built.
		SharedPreferencesUtil.saveServerVersion(1010); // a server with the census tab
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_alarm_info)).performClick();
		Host.later(1); // the next frame lays the tab out
		RecyclerView top = main.findViewById(R.id.gv_top);
		// Taps the tile at the item's adapter position.
		top.findViewHolderForAdapterPosition(item).itemView.performClick();
		Intent started = Host.startedOf(type);
		assertNotNull(started);
		// Starts the screen the tile's intent names, as the system would.
		return Host.start(started);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAreaAddedUnderTheTopAreaIsAcknowledged() throws Exception {
		ShadowNetCore.reset();
		// The held areas match the stored ones: Office at depth 1 and Store under it.
		JSONArray held = new JSONArray().put(new JSONObject("{AreaId:5,ParentId:0,Depth:1,Name:Office}"))
				.put(new JSONObject("{AreaId:7,ParentId:5,Depth:2,Name:Store}"));
		ShadowNetCore.serve(MaApplication.getAccount(), "JSON_SERVER_QUERY_AREA", new JSONObject().put("L", held));
		Host.drawFrames();
		StNewAreaManActivity areas = fromCensusTab(0, StNewAreaManActivity.class);
		ListView list = areas.findViewById(R.id.lv_area_dev);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// Waits for both rows to be laid out with a height; the native graphics mode set on this
		// test is in effect for that.
		assertTrue(Host.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(1).getHeight() > 0)); // the areas show
		// A third top-level area appears only in the next reply, so the pull must fetch it.
		held.put(new JSONObject("{AreaId:8,ParentId:0,Depth:1,Name:Yard}"));
		ShadowNetCore.serve(MaApplication.getAccount(), "JSON_SERVER_QUERY_AREA", new JSONObject().put("L", held)); // one more
		Host.pull(areas, list);
		SwipeRefreshLayout refresh = areas.findViewById(R.id.srl_area);
		// The refresh is over once the list holds three areas and the spinner has stopped.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3 && !refresh.isRefreshing()));

		// A long press on row 0, Office.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Add"
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.add_area)).setText("Depot");
		// Confirming the name sends the new area and must toast success.
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	@Test
	public void aNewUserWithAnAreaIsAddedAndTheFormCloses() throws Exception {
		ShadowNetCore.reset();
		StNewUserActivity users = fromCensusTab(1, StNewUserActivity.class);
		users.findViewById(R.id.tv_add_user).performClick();
		MaNewOperUserDetailInfoActivity form = Host.start(Host.startedOf(MaNewOperUserDetailInfoActivity.class));
		((EditText) form.findViewById(R.id.et_user_id)).setText("u1001");
		((EditText) form.findViewById(R.id.et_user_name)).setText("Ann");
		((EditText) form.findViewById(R.id.et_user_pwd)).setText("123456");
		form.findViewById(R.id.et_area_name).performClick();
		// Item 0 of the picker is Store, the area under Office.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the areas under the top one
		assertEquals("Store", ((TextView) form.findViewById(R.id.et_area_name)).getText().toString());
		// The right title button submits the form; success must also close it.
		form.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		assertTrue(form.isFinishing());
	}

	@Test
	public void aUserWithoutANameIsRefusedWithATip() throws Exception {
		// Built directly, so the form starts without going through the census tab.
		Intent add = new Intent(RuntimeEnvironment.getApplication(), MaNewOperUserDetailInfoActivity.class)
				.putExtra("IT_USER_TYPE", 0).putExtra("EDIT", false); // as the users screen's add button sends it
		MaNewOperUserDetailInfoActivity form = Host.start(add);
		((EditText) form.findViewById(R.id.et_user_id)).setText("u1001");
		((EditText) form.findViewById(R.id.et_user_pwd)).setText("123456");
		form.findViewById(R.id.et_area_name).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Submitting without a name shows the add tip and keeps the form open.
		form.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.oper_user_add_tip));
		assertFalse(form.isFinishing());
	}

	@Test
	public void anAreaShowsItsDeviceAsATreeThatCollapsesAndExpands() throws Exception {
		// The card view of areas is turned on before the screen starts.
		SharedPreferencesUtil.saveCardArea(true);
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		ListView tree = main.findViewById(R.id.lv_dev_area);
		// Three rows: Office, Store under it, and Hall.
		assertTrue(Host.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3));
		assertEquals("Office", label(tree, 0));
		assertEquals("Store", label(tree, 1));
		assertEquals("Hall", label(tree, 2));

		tree.performItemClick(null, 0, 0); // the area folds what it holds away
		// Folding Office hides both Store and Hall, leaving one row.
		assertEquals(1, tree.getAdapter().getCount());
		tree.performItemClick(null, 0, 0);
		assertEquals(3, tree.getAdapter().getCount());
	}

	@Test
	public void openingTheCardsShowsTheAreasAndTheirDevice() throws Exception {
		SharedPreferencesUtil.saveUserType(3); // the account type that the card option is offered to
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		main.findViewById(R.id.iv_area_set).performClick();
		// The dialog's card item switches the list to cards.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_card_area).performClick();
		View hall = Rows.shown(main.findViewById(R.id.lv_dev_area), 2); // the device's row, laid out
		assertEquals("Hall", ((TextView) hall.findViewById(R.id.tv_dev_alias)).getText().toString());
		// The name must have width and the state must be shown, so the tap lands on a drawn view.
		assertTrue(hall.findViewById(R.id.tv_dev_alias).getWidth() > 0 && hall.findViewById(R.id.tv_dev_state).isShown());
		Host.tap(main, hall.findViewById(R.id.tv_dev_alias)); // on the card's name, right away: no device-list reply since
		Host.later(1); // the list clicks once the row's pressed state is over
		Intent device = Host.startedOf(MaNewNbActivity.class);
		assertNotNull(device);
		// The row passed on is the stored one for Hall.
		assertEquals("Hall", ((HashMap<?, ?>) device.getSerializableExtra("IT_HMDATA")).get("DevAlias"));
	}

	@Test
	public void aDeviceSharedWithMeShowsWhoSharedItAndCanBeDropped() throws Exception {
		ShadowNetCore.reset();
		// One shared device, sent by the account in FromAccount.
		ShadowNetCore.serve("GetShareDevList", Collections.singletonList(Rows.fields("DevId", "STR,8|10000003", "DevAlias", "STR,4|Shed",
				"DevType", "S64,0,0|" + 0xd0000000L, "DevState", "S32,0,1|1", "AlarmState", "S32,0,255|1", "SourceType", "S32,0,255|0",
				"FromAccount", "STR,8|88007777")));
		SharedPreferencesUtil.saveUserType(9);
		StNewMainActivity main = Host.start(StNewMainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_shared)).performClick();
		Host.waitFor(() -> true);
		View tab = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof StNewShareDevFragment).findFirst().get().getView();
		tab.findViewById(R.id.ly_share).performClick(); // "shared with me"
		GridView grid = tab.findViewById(R.id.gv_share_dev);
		assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		// The edit dialog's title names the account that shared the device.
		assertTrue(((TextView) edit.findViewById(R.id.tv_title)).getText().toString().contains("88007777"));
		// Dropping the device must toast success.
		edit.findViewById(R.id.tv_share_delete).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
	}

	@Test
	public void aLongPressOnASearchResultActsOnThatDevice() throws Exception {
		List<HashMap<String, Object>> devices = new ArrayList<>();
		devices.add(Devices.online("10000001", "Hall", 0xd0000000L, 0));
		devices.add(Devices.online("10000002", "Yard", 0xd0000000L, 0));
		// Replaces the stored device list with two online devices.
		new MaDataBase().insertDeviceInfo(devices);
		MaApplication.setMainDevList(devices);
		SharedPreferencesUtil.saveUserType(9);
		StNewMainActivity main = Host.start(StNewMainActivity.class);
		GridView grid = main.findViewById(R.id.gv_area_dev);
		assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
		((EditText) main.findViewById(R.id.et_search)).setText("Yard");
		// The search narrows the grid to Yard.
		assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 1));

		// Position 0 of the filtered grid must act on Yard, 10000002, not on Hall, which comes
		// first in the full list.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_info).performClick();
		Intent info = Host.startedOf(MaDevDetailInfoActivity.class);
		assertNotNull(info);
		assertEquals("10000002", info.getStringExtra("IT_DEV_ID"));
	}

	@Test
	public void theOlderMainScreenShowsTheTreeAndOpensADevice() throws Exception {
		MaMainActivity main = Host.start(MaMainActivity.class);
		ListView tree = main.findViewById(R.id.lv_area_dev);
		assertTrue(Host.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3));
		assertEquals("Office", label(tree, 0));
		assertEquals("Hall", label(tree, 2));
		// Row 2 is Hall; clicking it starts MaNewNbActivity with Hall's row.
		tree.performItemClick(null, 2, 2);
		Intent device = Host.startedOf(MaNewNbActivity.class);
		assertNotNull(device);
		assertEquals("Hall", ((HashMap<?, ?>) device.getSerializableExtra("IT_HMDATA")).get("DevAlias"));
	}

	@Test
	public void aDeviceWithANegativeTypeStillShowsAfterItOpensAndIsDeleted() throws Exception {
		// The int cast keeps the low 32 bits, so the type is stored as "-805306368".
		MaApplication.getMainDevList().get(0).put("DevType", String.valueOf((int) 0xd0000000L)); // the type as a signed S64
		MaMainActivity main = Host.start(MaMainActivity.class);
		ListView tree = main.findViewById(R.id.lv_area_dev);
		assertTrue(Host.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3));
		tree.performItemClick(null, 2, 2);
		assertNotNull(Host.startedOf(MaNewNbActivity.class));
		// The row still shows after the device screen was opened.
		assertEquals("Hall", label(tree, 2));
		tree.getOnItemLongClickListener().onItemLongClick(tree, null, 2, 2);
		Dialog edit = ShadowDialog.getLatestDialog();
		// The lambda returns null for every other message, so the value is the DevId of the DelDev
		// document that the delete sends.
		String deleted = Host.answer(() -> edit.findViewById(R.id.tv_delete_dev).performClick(),
				msg -> msg.what == 4660 && "DelDev".equals(((StructDocument) msg.obj).getArrayLabels()[2])
						? XmlDevice.getStrValue(XmlDevice.parseThird(((StructDocument) msg.obj).getDocument()).get("DevId")) : null);
		// The delete must target Hall's id.
		assertEquals("10000001", deleted);
	}
}
