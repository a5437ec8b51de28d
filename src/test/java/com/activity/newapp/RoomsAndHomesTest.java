/*
 * Exercises the room and device-list screens against canned server answers from ShadowNetCore,
 * which each test resets and then fills with the replies its screens ask for. Screens are started
 * from hand-built intents that mimic the ones the home list and the add-device flow send. Results
 * and started intents are read back through Host and the Robolectric shadows. The last test
 * follows a device list that outlives its screen: after every screen is closed, a handler
 * registered on NetManage must receive no further area replies.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaAddDeviceActivity;
import com.activity.smart.StMainActivity;
import com.bean.SpaceInfo;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;
import com.seldeto.manage.NetManage;
import com.seldeto.shadows.ShadowNetCore;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Rooms (server spaces) and the devices in them. */
@RunWith(RobolectricTestRunner.class)
public class RoomsAndHomesTest {

	@After
	public void tearDown() {
		// Each test opens its own screens, so all of them are closed afterwards.
		Host.closeAll();
	}

	/**
	 * Builds a room with only its id and name set.
	 */
	private static SpaceInfo space(int id, String name) {
		SpaceInfo space = new SpaceInfo();
		space.setSpaceId(id);
		space.setName(name);
		return space;
	}

	private static HashMap<String, Object> device(String id, String alias, String space) {
		// A device row keyed as the screens read it; Space holds the room id as a string, which is
		// matched against the SpaceInfo ids.
		return Devices.row("DevId", id, "DevAlias", alias, "Space", space);
	}

	/** The rooms screen as the home list's room menu opens it: its spaces (the local one first) and the account's devices. */
	private static Intent roomGroups() {
		ArrayList<SpaceInfo> spaces = new ArrayList<>();
		// Id 0 is the local room and goes first.
		spaces.add(space(0, "All"));
		spaces.add(space(5, "Living"));
		ArrayList<HashMap<String, Object>> devices = new ArrayList<>();
		// Lamp is in Living (5) and Door is in the local room (0), so each room gets a different
		// device list.
		devices.add(device("10000001", "Lamp", "5"));
		devices.add(device("10000002", "Door", "0"));
		return new Intent(RuntimeEnvironment.getApplication(), MaNewRoomGroupActivity.class)
				.putParcelableArrayListExtra("IT_HMDATA", spaces).putExtra("IT_PARA", devices);
	}

	private static String name(GridView grid, int position) {
		// Builds a fresh cell from the adapter instead of reading the grid's laid-out children, so
		// this works whether or not the grid has been drawn.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_room_name)).getText().toString();
	}

	@Test
	public void aRoomOpensWithItsDevicesAndAnAddedRoomIsReloadedFromTheServer() throws Exception {
		ShadowNetCore.reset();
		// The space list is served under the same account string the screen will send, using ""
		// when no account is logged in.
		String account = MaApplication.getAccount() == null ? "" : MaApplication.getAccount();
		ShadowNetCore.serve("", "JSON_SERVER_SPACE_COUNT", new JSONObject("{\"Count\":2}"));
		ShadowNetCore.serve(account, "JSON_SERVER_SPACE_INFO", new JSONObject(
				"{\"L\":[{\"SpaceId\":5,\"Name\":\"Living\",\"Type\":0},{\"SpaceId\":6,\"Name\":\"Kitchen\",\"Type\":0}]}"));
		MaNewRoomGroupActivity rooms = Host.start(roomGroups());
		GridView grid = rooms.findViewById(R.id.gv_room_group);
		// Two spaces give three cells; the extra last cell, at position 2, is the one that opens
		// the add screen.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Living", name(grid, 1));

		// Only Lamp carries Space "5", so the Living room's settings receive exactly one device.
		grid.performItemClick(null, 1, 1);
		Intent living = Host.startedOf(MaNewRoomGroupSettingActivity.class);
		assertNotNull(living);
		List<?> inLiving = (List<?>) living.getSerializableExtra("IT_PARA");
		assertEquals(1, inLiving.size());
		assertEquals("Lamp", ((HashMap<?, ?>) inLiving.get(0)).get("DevAlias"));

		grid.performItemClick(null, 2, 2);
		Intent add = Host.startedOf(MaNewRoomGroupSettingEditAddActivity.class);
		MaNewRoomGroupSettingEditAddActivity adding = Host.start(add);
		((EditText) adding.findViewById(R.id.tv_room_group_set)).setText("Kitchen");
		adding.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(adding::isFinishing));
		// Robolectric does not hand a result back on its own, so the add screen's result is passed
		// to the rooms screen by hand.
		shadowOf(rooms).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
		// The server now lists Living and Kitchen, so the grid shows All, Living, Kitchen and the
		// add cell (4 in total), with Kitchen at position 2.
		assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 4));
		assertEquals("Kitchen", name(grid, 2));
	}

	@Test
	public void theDeviceScreenShowsTheAccountsAreaAndCountsItsOnlineDevices() throws Exception {
		ShadowNetCore.reset();
		// The area list served here holds one area, named HQ.
		ShadowNetCore.serve("GetAreaList", Collections.singletonList(Rows.fields("Depth", "S32,0,9|0", "ParentId", "STR,16|0",
				"NodeId", "STR,16|1", "NodeName", "STR,32|HQ")));
		MaAddDeviceActivity adding = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaAddDeviceActivity.class).putExtra("IT_NEXT_BACK", "Back"));
		((EditText) adding.findViewById(R.id.et_dev_id)).setText("10000001");
		((EditText) adding.findViewById(R.id.et_dev_pwd)).setText("123456");
		((EditText) adding.findViewById(R.id.et_dev_alias)).setText("Hall");
		// The device saved here is the one online device that the device screen counts later.
		adding.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.waitFor(adding::isFinishing));

		// The main screen loads the account's areas, which the device screen heads its list with.
		SharedPreferencesUtil.saveUserType(9);
		// The user type is saved before the main screen starts, and Host.later(3) then lets its
		// delayed loads run.
		Host.start(StMainActivity.class);
		Host.later(3);
		assertTrue(Host.waitFor(() -> MaApplication.getMainAreaList() != null && !MaApplication.getMainAreaList().isEmpty()));
		Host.settle(); // the main screen's own lists are in before the next screen listens
		StNewDeviceActivity devices = Host.start(new Intent(RuntimeEnvironment.getApplication(), StNewDeviceActivity.class).putExtra("IT_TYPE", "online"));
		// The count of "1" is the device added above, and HQ, the served area, heads the list.
		assertTrue(Host.waitFor(() -> "1".equals(Host.text(devices, R.id.tv_dev_num))));
		assertEquals("HQ", Host.text(devices, R.id.tv_user_type));
		assertEquals(1, ((ListView) devices.findViewById(R.id.lv_user)).getAdapter().getCount());
	}

	/** An account with more devices than one reply holds: the device screen left before the next page is due asks for it no more. */
	@Test
	public void theDeviceScreenLeftBeforeItsNextPageAsksForItNoMore() throws Exception {
		ShadowNetCore.reset();
		// The area list is set directly, so the device screen has its HQ area without the main
		// screen running.
		MaApplication.setMainAreaList(new ArrayList<>(Collections.singletonList(Devices.row("NodeName", "HQ"))));
		StNewDeviceActivity devices = Host.start(new Intent(RuntimeEnvironment.getApplication(), StNewDeviceActivity.class).putExtra("IT_TYPE", "online"));
		Host.settle();
		// Total 2 with Ln 1 means the reply carries one device of two, so another page is still
		// due.
		Host.reply("<Root><Pat><GetDevList><Total>S32,0,65535|2</Total><Ln>S32,0,65535|1</Ln>"
				+ "<L0><DevId>STR,8|10000001</DevId><DevState>STR,1|1</DevState></L0><Err>STR,2|00</Err></GetDevList></Pat></Root>");
		assertTrue(Host.waitFor(() -> ((ListView) devices.findViewById(R.id.lv_user)).getAdapter().getCount() == 1));

		Host.closeAll();
		List<Message> lists = new ArrayList<>();
		// Message.obtain copies each message because Android recycles the original once the
		// handler returns.
		NetManage.getSingleton().registerAreaHandler(new Handler(Looper.getMainLooper(), msg -> lists.add(Message.obtain(msg))));
		// Moves past the time the next page would be asked for; an empty list then shows that no
		// area reply arrived.
		Host.later(1);
		Host.settle();
		assertTrue(lists.isEmpty());
	}
}
