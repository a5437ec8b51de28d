/*
 * Feeds raw frames straight into NetManage.NMCallBack and records what its main and area handlers
 * receive. The helpers build each kind of frame: text puts a UTF-8 body after a 32-byte zero
 * prefix, binary adds the 55 AA header, padded places JSON at an offset inside a binary body, and
 * databaseDeviceList builds a server database device list. deliver calls NMCallBack and then idles
 * the main looper, so posted messages land in the lists before the asserts. The last test drives
 * real screens through Android's back order and uses reaches, which works by reflection, to check
 * whose handler still gets replies.
 */
package com.seldeto.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.MaApplication;
import com.activity.defense.MaAndroidHostHomeActivity;
import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaDeviceFaultActivity;
import com.activity.defense.MaSettingGraphActivity;
import com.activity.defense.MaSmartRemoteSubSwitchRuleActivity;
import com.activity.defense.MaSmartRemoteSubSwitchTaskActivity;
import com.activity.defense.SettingFenceSystemModelActivity;
import com.activity.defense.SettingFenceSystemStateActivity;
import com.activity.newapp.MaNewRoomGroupSelectDevActivity;
import com.activity.newapp.MaNewRoomGroupSettingEditAddActivity;
import com.activity.newapp.StNewDeviceActivity;
import com.activity.panel.MaSettingVolumeJsonActivity;
import com.activity.panel.SettingEditParaJsonActivity;
import com.activity.panel.b2c.Ma66HostSystemSettingActivity;
import com.activity.paycenter.MaPackageInfoActivity;
import com.bean.DevInfo;
import com.bean.PayInfo;
import com.bean.SpaceInfo;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructDbReqDev;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetworkPara;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** What NetCore's replies become: NMCallBack tells XML, JSON and binary frames apart and posts one message each. */
@RunWith(RobolectricTestRunner.class)
public class NetManageTest {
	/**
	 * Copies are stored because Android recycles a Message once its handler returns.
	 */
	private final List<Message> m_messages = new ArrayList<>();
	/**
	 * Area-handler messages are kept apart so a test can show a reply went to one handler and not
	 * the other.
	 */
	private final List<Message> m_areaMessages = new ArrayList<>();
	private NetManage m_netManage;

	@Before
	public void setUp() {
		ShadowNetCore.reset();
		// NetManage is a singleton shared by every test; each test registers fresh handlers on it.
		m_netManage = NetManage.getSingleton();
		m_netManage.registerHandler(new Handler(Looper.getMainLooper(), msg -> m_messages.add(Message.obtain(msg))));
		m_netManage.registerAreaHandler(new Handler(Looper.getMainLooper(), msg -> m_areaMessages.add(Message.obtain(msg))));
	}

	private List<Message> deliver(byte[] frame) {
		m_netManage.NMCallBack(frame);
		// Runs every message NMCallBack posted to the main looper before the caller inspects the
		// main list.
		shadowOf(Looper.getMainLooper()).idle();
		return m_messages;
	}

	private static byte[] text(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		// The body starts after 32 zero bytes: "abc" gives a 35-byte frame with the text at index
		// 32.
		byte[] frame = new byte[32 + data.length];
		System.arraycopy(data, 0, frame, 32, data.length);
		return frame;
	}

	/** 32-byte prefix, 8-byte little-endian header 55 AA, then the body. */
	private static byte[] binary(int cmd, byte[] body) {
		// The header follows the 32-byte prefix, so cmd 0xA101 with a 4-byte body gives 44 bytes,
		// with bytes 32 to 39 being 55 AA 04 00 00 00 01 A1.
		return ByteBuffer.allocate(40 + body.length).order(ByteOrder.LITTLE_ENDIAN).position(32)
				.putShort((short) 0xAA55).putShort((short) body.length).putShort((short) 0).putShort((short) cmd).put(body).array();
	}

	private static byte[] padded(int before, String json, int after) {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		// Zero bytes surround the JSON; byte order is irrelevant because only bytes are written.
		return ByteBuffer.allocate(before + data.length + after).position(before).put(data).array();
	}

	@Test
	public void xmlReplyReachesTheHandlerAsADocumentNamedByItsLabels() {
		deliver(text("<Root><Host><GetArmStatus><Status>TYP,ARM|1</Status><Err>STR,2|00</Err></GetArmStatus></Host></Root>\n"));
		assertEquals(1, m_messages.size());
		// An XML reply goes to the main handler as what 4660 with a StructDocument.
		assertEquals(4660, m_messages.get(0).what);
		StructDocument reply = (StructDocument) m_messages.get(0).obj;
		assertArrayEquals(new String[]{"Root", "Host", "GetArmStatus"}, reply.getArrayLabels());
		// parseThird yields the children of the third label; the value is the text after '|', so
		// "TYP,ARM|1" gives "1".
		assertEquals("1", XmlDevice.getStrValue(XmlDevice.parseThird(reply.getDocument()).get("Status")));
	}

	@Test
	public void refusedLoginIsShownAndLogsTheAppOut() {
		deliver(text("<Root><Pat><Login><Err>STR,2|01</Err></Login></Pat></Root>"));
		assertEquals(4660, m_messages.get(0).what);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The logout broadcast must be the last one sent, carrying the not-logged-in text id.
		Intent logout = sent.get(sent.size() - 1);
		assertEquals("ACTION_APP_LOGOUT", logout.getAction());
		assertEquals(R.string.login_no_login, logout.getIntExtra("IT_DATA_KEY", 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void deviceListGoesParsedToTheAreaHandlerOnly() {
		deliver(text("<Root><Pat><GetDevList><Total>S32,0,99|1</Total><Ln>S32,0,99|1</Ln>"
				+ "<L0><DevId>STR,4|D001</DevId></L0><Err>STR,2|00</Err></GetDevList></Pat></Root>"));
		assertTrue(Host.waitFor(() -> m_areaMessages.size() == 1));
		HashMap<String, Object> list = ((StructDocument) m_areaMessages.get(0).obj).getHmData();
		assertEquals("D001", ((List<HashMap<String, String>>) list.get("Ln")).get(0).get("DevId"));
		// The device list reaches only the area handler; the main handler gets nothing.
		assertTrue(m_messages.isEmpty());
	}

	/** The server database's device list: 5 in all, this page holding D001. */
	private static byte[] databaseDeviceList() {
		byte[] id = "D001".getBytes(StandardCharsets.US_ASCII);
		ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN).position(32);
		b.putShort((short) 0x7E7D).putShort((short) 0).put((byte) 0).put((byte) 0).putShort((short) 8).putLong(0);
		// Total 5, then one record for D001 whose type is written as the int 0xC4000000.
		b.putInt(5).putInt(1).putInt(1).putInt(7).put((byte) id.length).put(id).put((byte) 0).putChar((char) 0).put((byte) 1)
				.putInt(0xC4000000).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 1).put((byte) 2).put((byte) 0)
				.put((byte) 0).putInt(0).put((byte) 1);
		return b.array();
	}

	@Test
	public void deviceListFromTheServerDatabaseGoesToTheAreaHandlerWithUnsignedTypes() {
		deliver(databaseDeviceList());
		assertTrue(Host.waitFor(() -> m_areaMessages.size() == 1));
		// Database device lists arrive on the area handler as what 8 with a StructDbReqDev.
		assertEquals(8, m_areaMessages.get(0).what);
		StructDbReqDev devices = (StructDbReqDev) m_areaMessages.get(0).obj;
		assertEquals(5, devices.getTotal());
		HashMap<String, Object> device = devices.getListHm().get(0);
		assertEquals("D001", device.get("DevId"));
		// 0xC4000000 read as a signed int is -1006632960; the expected string is the unsigned
		// 3288334336.
		assertEquals(String.valueOf(0xC4000000L), device.get("DevType"));
		assertEquals("2", device.get("AlarmState"));
	}

	@Test
	public void serverJsonReachesTheHandlerAndSwitchesOnTheServedFunctions() {
		// Initialises the stored app data before the reply switches the served-function flags.
		SharedPreferencesUtil.initAppData();
		String json = "{\"Cmd\":8530,\"Ack\":0,\"Function\":[\"Sms\"]}";
		deliver(text(json));
		// Server JSON reaches the main handler as what 4661, with the raw string as obj.
		assertEquals(4661, m_messages.get(0).what);
		assertEquals(json, m_messages.get(0).obj);
		assertTrue(SharedPreferencesUtil.isServeSms());
		// Only the functions listed in the reply are switched on; NbIot is not listed, so it stays
		// off.
		assertFalse(SharedPreferencesUtil.isServeNbIot());
	}

	@Test
	public void deviceJsonIsTakenFromEachFramesOwnOffset() {
		String json = "{\"Cmd\":1101,\"Ack\":0}";
		// The same JSON sits at offset 12 for 0xA10A and at offset 36, with 4 trailing bytes, for
		// 0xA20A, so the offset read must depend on the command.
		deliver(binary(0xA10A, padded(12, json, 0)));
		deliver(binary(0xA20A, padded(36, json, 4)));
		assertEquals(0xA10A, m_messages.get(0).what);
		assertEquals(json, m_messages.get(0).obj);
		assertEquals(0xA20A, m_messages.get(1).what);
		assertEquals(json, m_messages.get(1).obj);
	}

	/** A camera's network parameters, as MaSettingIpcNetActivity saves them back: the centre block comes out as it came in. */
	@Test
	public void networkParametersAreSentBackInTheLayoutTheyCameIn() throws Exception {
		// The fields written fill 160 bytes; anything getSize allocates beyond that stays zero and
		// must round-trip too.
		ByteBuffer record = ByteBuffer.allocate(StructNetworkPara.getSize()).order(ByteOrder.LITTLE_ENDIAN);
		record.putShort((short) 1).put(Arrays.copyOf("reg.example".getBytes(StandardCharsets.US_ASCII), 48)).putShort((short) 7000)
				.put(Arrays.copyOf("alarm.example".getBytes(StandardCharsets.US_ASCII), 48)).putShort((short) 7001)
				.put(Arrays.copyOf("DEV1".getBytes(StandardCharsets.US_ASCII), 32)).put(Arrays.copyOf("pw".getBytes(StandardCharsets.US_ASCII), 16))
				.putShort((short) 30).putShort((short) 8000).putShort((short) 8001).putShort((short) 80).putShort((short) 8002);
		deliver(binary(0x9101, record.array()));
		StructNetworkPara para = (StructNetworkPara) m_messages.get(0).obj;
		// Byte-for-byte equality shows that parsing and writing back keep the layout, padding
		// included.
		assertArrayEquals(record.array(), para.getByteArrayOutputStream().toByteArray());
	}

	@Test
	public void binaryResultGivesItsCodeAndUnreadableFramesReachNoOne() {
		// A binary result puts its little-endian int, here -3, into arg1.
		deliver(binary(0xA101, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(-3).array()));
		assertEquals(0xA101, m_messages.get(0).what);
		assertEquals(-3, m_messages.get(0).arg1);
		// A 20-byte frame is shorter than the 32-byte prefix, the XML after it is unbalanced, and
		// the last has only two labels; none of them posts anything.
		deliver(new byte[20]);
		deliver(text("<Root><Host><GetArmStatus></Host></Root>"));
		deliver(text("<Root><Host/></Root>"));
		assertEquals(1, m_messages.size());
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> open(Intent intent) throws Exception {
		// The class is taken from the intent's component, and setup runs create, start and resume.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/** Whether a result or a device list NetManage hands on now is queued for the handler. */
	private boolean reaches(Activity screen) throws Exception {
		// MaCaptureActivity keeps its handler under a different field name from the other screens.
		Field field = screen.getClass().getDeclaredField(screen instanceof MaCaptureActivity ? "m_netHandler" : "m_handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(screen);
		// The looper is not idled, so both messages stay queued where hasMessages can see them.
		m_netManage.NMCallBack(binary(0xA101, new byte[4]));
		m_netManage.NMCallBack(databaseDeviceList());
		boolean queued = handler.hasMessages(0xA101) || handler.hasMessages(8);
		// Removes the queued messages so they never run on the screen and the next check starts
		// empty.
		handler.removeMessages(0xA101);
		handler.removeMessages(8);
		return queued;
	}

	/** Back leaves a screen in Android's order: it pauses, the screen under it resumes and registers again, then it stops and is destroyed. */
	@Test
	public void aScreenLeftGetsNoLaterReplyWhileTheScreenUnderItThatRegisteredAgainOnResumeStillDoes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SpaceInfo room = new SpaceInfo();
		room.setSpaceId(1);
		room.setName("Living");
		HashMap<String, Object> hall = Devices.online("10000001", "Hall", 0x62000000L, 1);
		// Gives the main area list one entry named HQ before any screen opens.
		MaApplication.setMainAreaList(new ArrayList<>(Arrays.asList(Devices.row("NodeName", "HQ"))));
		DevInfo siren = new DevInfo();
		siren.setId("12345678");
		siren.setName("Siren");
		PayInfo pack = new PayInfo();
		pack.setSmsNum(10);
		pack.setPhoneNum(10);
		List<Intent> screens = Arrays.asList(
				new Intent(app, MaAndroidHostHomeActivity.class).putExtra("IT_HMDATA", Devices.online("DEV0001", "Villa", 0x1A000000L, 1)),
				new Intent(app, MaCaptureActivity.class).putExtra("ACTIVITY_CLASS", 1),
				new Intent(app, MaDeviceFaultActivity.class),
				new Intent(app, MaSettingGraphActivity.class).putExtra("IT_DEV_ID", "10000001").putExtra("IT_TITLE", "Graphics"),
				new Intent(app, MaSmartRemoteSubSwitchRuleActivity.class).putExtra("IT_DEV_ID", "RM0001").putExtra("SUB_DEV_ID", "EP02"),
				new Intent(app, MaSmartRemoteSubSwitchTaskActivity.class).putExtra("IT_DEV_ID", "RM0001").putExtra("SUB_DEV_ID", "EP02"),
				new Intent(app, MaNewRoomGroupSelectDevActivity.class).putExtra("IT_TYPE", room).putExtra("IT_PARA", new ArrayList<>(Arrays.asList(hall))),
				new Intent(app, SettingFenceSystemStateActivity.class).putExtra("IT_DEV_ID", "10000001").putExtra("IT_DATA_KEY", 1),
				new Intent(app, MaNewRoomGroupSettingEditAddActivity.class).putExtra("IT_TYPE", room),
				new Intent(app, StNewDeviceActivity.class).putExtra("IT_TYPE", "online"),
				new Intent(app, MaSettingVolumeJsonActivity.class).putExtra("IT_DEV_ID", "10000001").putExtra("IT_DEV_TYPE", 1644167168L),
				new Intent(app, SettingEditParaJsonActivity.class).putExtra("IT_HMDATA", siren).putExtra("IT_TYPE", "IT_SETTING_TEL").putExtra("IT_DEV_ID", "10000001"),
				new Intent(app, Ma66HostSystemSettingActivity.class).putExtra("IT_DEV_ID", "10000001").putExtra("IT_DEV_TYPE", 1711276032L),
				new Intent(app, MaPackageInfoActivity.class).putExtra("IT_HMDATA", new ArrayList<>(Arrays.asList(pack))).putExtra("IT_PAY_PACKAGE_ID", 0).putExtra("IT_DEV_ID", "10000001"));
		// This screen stays open for the whole loop and acts as the one each screen is opened
		// over.
		ActivityController<Activity> under = open(new Intent(app, SettingFenceSystemModelActivity.class)
				.putExtra("IT_DEV_ID", "10000001").putExtra("IT_DATA_KEY", 1));
		for (Intent intent : screens) {
			String name = intent.getComponent().getShortClassName();
			// First case: the screen is opened and destroyed with nothing under it, and must no
			// longer receive replies.
			ActivityController<Activity> alone = open(intent);
			Host.settle();
			alone.pause().stop().destroy();
			assertFalse(name + " left alone", reaches(alone.get()));

			// The under screen is stopped first, as Android does when a new screen covers it.
			under.pause().stop();
			ActivityController<Activity> over = open(intent);
			Host.settle();
			over.pause();
			// The under screen registers again on resume before the over screen stops, so over's
			// stop and destroy must leave under's registration in place.
			under.restart().resume();
			over.stop().destroy();
			assertFalse(name + " left over another", reaches(over.get()));
			assertTrue(name + " left over another", reaches(under.get()));
		}
		// Ends the under screen once every screen has been tried over it.
		under.pause().stop().destroy();
	}
}
