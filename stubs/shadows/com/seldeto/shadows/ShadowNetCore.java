package com.seldeto.shadows;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.seldeto.api.NetCore;
import com.tech.struct.StructCameraPara;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructDeviceInfo;
import com.tech.struct.StructNetworkPara;
import com.tech.struct.StructSmokeSwitch;
import com.tech.struct.StructWifiNetworkPara;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * STAND-IN for libNetCore.so (the native client of the alarm server, panels and cameras).
 * A Robolectric shadow of com.seldeto.api.NetCore, registered in robolectric.properties. It makes
 * no network calls: it plays the server and the devices itself, answering each request from the
 * request. Handles are counters; XXSetCallBack keeps the object, and each reply is delivered on
 * the "netcore-stand-in" thread through its NMCallBack / NACallBack / OTCallBack(byte[]), in the
 * frame layouts the Java side parses (NetManage.NMCallBack):
 * - XML: 32-byte prefix + the request XML with Err "STR,2|00" and each empty field filled with the
 *   value last sent for the same device id and field name. AddNewDev adds a row that GetDevList
 *   returns (Total/Ln/L0..), DelDev removes it; other lists have the rows a test serve()s, else none;
 *   a list reply holds the page that Index0 (from 0) and Index1 (its size, if more than 0) ask for, else all from OffPos;
 *   a request's fields that a test hold()s are added or filled.
 * - Device JSON: 55 AA header, 0xA10A (JSON at byte 52) or 0xA20A (JSON at byte 76, 4 bytes
 *   after); server JSON: 32-byte prefix + JSON. The reply is the request with "Ack":0 and the
 *   fields last sent for the same "Id" and request kind ("Def" without its GET/SET word; a set of Cmd n + 1
 *   keeps its fields with the get of Cmd n); a query (Def with GET, QUERY or LIST) that still has no "L" list
 *   gets an empty one.
 * - Smart gateway and smart remote JSON ("Data": [{"Type", "Cmd..."}]): a list comes as the request's Type with
 *   0x80000000 set: the device list (0x82020004) holds the devices and endpoints the gateway keeps, the remote's lists
 *   the remotes, keys, rules and tasks its add and learn requests made; a remote's own command comes likewise, with
 *   whether it was done; any other command gets its result (0x80000000).
 * - Binary camera parameters: a Set is kept and acknowledged (0xA101), a Get returns what was set.
 * - Voice messages (device binary, 0xA10E): an upload is kept per device and slot, a download gets it back.
 * Media, talkback, upload and player groups return success and send nothing; a player (VP, VS, VE, VD, VF, TB)
 * keeps whether it plays, records and sends talkback, as its IsPlay/IsRecord/IsAudio report.
 */
@Implements(value = NetCore.class, isInAndroidSdk = false)
public class ShadowNetCore {

	private static final String OK = "STR,2|00";
	private static final AtomicLong s_handles = new AtomicLong();
	private static final Map<Long, Object> s_callbacks = new ConcurrentHashMap<>();
	private static final Map<Long, byte[]> s_netInfo = new ConcurrentHashMap<>();
	// Players that are playing, recording, sending talkback: no frames come, the state is kept as a player's.
	private static final Set<Long> s_playing = ConcurrentHashMap.newKeySet();
	private static final Set<Long> s_recording = ConcurrentHashMap.newKeySet();
	private static final Set<Long> s_audio = ConcurrentHashMap.newKeySet();
	private static final ExecutorService s_replier = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "netcore-stand-in");
		t.setDaemon(true);
		return t;
	});
	// Used only on the reply thread.
	private static final Map<String, String> s_fields = new HashMap<>();
	private static final Map<String, JSONObject> s_json = new HashMap<>();
	private static final Map<String, byte[]> s_bin = new HashMap<>();
	private static final List<Map<String, String>> s_devices = new ArrayList<>();
	private static final Map<String, List<Map<String, String>>> s_lists = new HashMap<>();
	private static final Map<String, Map<String, String>> s_held = new HashMap<>();
	private static final Map<String, byte[]> s_voice = new HashMap<>();
	private static final Map<String, ByteArrayOutputStream> s_voiceIn = new HashMap<>();
	private static volatile String s_devId = "";
	private static int s_nodeId;

	/** Replaces NetCore's static block: System.loadLibrary("NetCore") never runs. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/**
	 * Forgets what was sent and added (the "server" data); open handles and callbacks stay.
	 * Robolectric does not call it for a shadow listed in robolectric.properties: a test may.
	 */
	@Resetter
	public static void reset() {
		s_replier.submit(() -> {
			s_fields.clear();
			s_json.clear();
			s_bin.clear();
			s_devices.clear();
			s_lists.clear();
			s_held.clear();
			s_voice.clear();
			s_voiceIn.clear();
		});
	}

	/**
	 * The rows the server or a panel holds for an XML list request (its label, e.g. "GetAlarmList"), each
	 * field in the request's own form ("STR,8|Hall"), a row that is a bare value under the name "": what a
	 * test puts here a real one would hold.
	 */
	public static void serve(String label, List<Map<String, String>> rows) throws Exception {
		s_replier.submit(() -> s_lists.put(label, new ArrayList<>(rows))).get();
	}

	/**
	 * The fields a panel holds for an XML request (its label, e.g. "GetVolume"), in the request's form: the reply
	 * carries each, also those the request does not name, with the value last sent for it where there is one.
	 */
	public static void hold(String label, Map<String, String> fields) throws Exception {
		s_replier.submit(() -> s_held.put(label, new LinkedHashMap<>(fields))).get();
	}

	/** The fields a device or the server holds for a JSON request (its "Id" and "Def" or "Cmd"), e.g. an "L" list. */
	public static void serve(String id, String def, JSONObject fields) throws Exception {
		String kind = def.replaceFirst("_(GET|SET)_", "_");
		s_replier.submit(() -> s_json.put(id + "/" + kind, fields)).get();
	}

	/** Waits until every reply asked for so far has been handed to the app (for a test between screens). */
	public static void drain() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		s_replier.submit(() -> { }).get();
	}

	private static long handle() {
		return s_handles.incrementAndGet();
	}

	private static int keep(long h, Object cb) {
		if (cb != null) {
			s_callbacks.put(h, cb);
		}
		return 0;
	}

	private static long close(long h) {
		s_callbacks.remove(h);
		s_netInfo.remove(h);
		return 0;
	}

	/**
	 * Builds the reply on the reply thread and hands it to the handle's callback, if still open. As over a
	 * network, it comes no sooner than the main thread's next turn: a screen that asks in onCreate listens by then.
	 */
	private static int reply(long h, String method, Callable<byte[]> make) {
		return replies(h, method, () -> Collections.singletonList(make.call()));
	}

	/** As reply, for an answer of several frames. */
	private static int replies(long h, String method, Callable<List<byte[]>> make) {
		new Handler(Looper.getMainLooper()).post(() -> s_replier.submit(() -> {
			try {
				List<byte[]> frames = make.call();
				Object cb = s_callbacks.get(h);
				for (byte[] frame : frames) {
					if (frame != null && cb != null) {
						Method m = cb.getClass().getMethod(method, byte[].class);
						m.setAccessible(true);
						m.invoke(cb, (Object) frame);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
		return 0;
	}

	private static byte[] prefixed(String text) {
		if (text == null) {
			return null;
		}
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[32 + data.length];
		System.arraycopy(data, 0, frame, 32, data.length);
		return frame;
	}

	/**
	 * 32-byte prefix + 8-byte little-endian header (head, length, type, channel, command) + body.
	 * The length is capped at 0x7FFF: NetManage decodes a JSON frame as text from byte 0, and a
	 * larger value could join with its neighbour into one UTF-8 character and shift the JSON.
	 */
	private static byte[] frame(int head, int cmd, byte[]... parts) {
		int len = 0;
		for (byte[] p : parts) {
			len += p.length;
		}
		ByteBuffer b = ByteBuffer.allocate(40 + len).order(ByteOrder.LITTLE_ENDIAN);
		b.position(32);
		b.putShort((short) head).putShort((short) Math.min(len, 0x7FFF)).putShort((short) 0).putShort((short) cmd);
		for (byte[] p : parts) {
			b.put(p);
		}
		return b.array();
	}

	private static byte[] utf8(String text) {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	private static int num(String value) {
		try {
			return Integer.parseInt(value.substring(value.lastIndexOf('|') + 1).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String strip(String value) {
		return value == null ? "" : value.substring(value.lastIndexOf('|') + 1);
	}

	// ---------------------------------------------------------------- XML

	private static Element first(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element child(Node parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element add(Document doc, Node parent, Node before, String name, String value) {
		Element e = doc.createElement(name);
		e.setTextContent(value);
		parent.insertBefore(e, before);
		return e;
	}

	/**
	 * The request Root/second/third with Err set to 00 and each empty field filled. In OT replies
	 * (server != null) an Ip or Port field still empty gets the address the handle was given, the
	 * third-party server's (TrdPartySvrIp/Port) that of ThirdPartyServer, which GetServerList also names.
	 */
	private static String answerXml(byte[] req, String did, byte[] server) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(req));
		Element root = doc.getDocumentElement();
		Element third = first(first(root));
		if (third == null) {
			return null;
		}
		Element devId = child(root, "DevId");
		String dev = did != null ? did : devId == null ? "" : strip(devId.getTextContent());
		String label = third.getNodeName();
		boolean list = "GetDevList".equals(label) || "GetAreaList".equals(label) || s_lists.containsKey(label);
		Element err = null;
		for (Node n = third.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || first(n) != null) {
				continue;
			}
			String name = n.getNodeName();
			String text = n.getTextContent();
			if ("Err".equals(name)) {
				err = (Element) n;
			} else if (text.isEmpty() && ("Total".equals(name) || "Ln".equals(name))) {
				list = true;
			} else if (!text.isEmpty()) {
				s_fields.put(dev + "/" + name, text);
			} else if (s_fields.containsKey(dev + "/" + name)) {
				n.setTextContent(s_fields.get(dev + "/" + name));
			} else if (server != null && ThirdPartyServer.field(name) != null) {
				n.setTextContent(ThirdPartyServer.field(name));
			} else if (server != null && name.endsWith("Ip")) {
				String domain = new String(server, 64, 128, StandardCharsets.ISO_8859_1).trim();
				n.setTextContent("STR," + domain.length() + "|" + domain);
			} else if (server != null && name.endsWith("Port")) {
				n.setTextContent("S32,0,65535|" + ByteBuffer.wrap(server, 192, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
			}
		}
		if (err == null) {
			err = add(doc, third, null, "Err", "");
		}
		err.setTextContent(OK);
		for (Map.Entry<String, String> held : s_held.getOrDefault(label, new HashMap<>()).entrySet()) {
			Element field = child(third, held.getKey());
			String value = s_fields.getOrDefault(dev + "/" + held.getKey(), held.getValue());
			if (field == null) {
				add(doc, third, err, held.getKey(), value);
			} else if (field.getTextContent().isEmpty()) {
				field.setTextContent(value);
			}
		}
		if ("AddNewDev".equals(label)) {
			addDevice(third);
		} else if ("DelDev".equals(label) && child(third, "DevId") != null) {
			removeDevice(strip(child(third, "DevId").getTextContent()));
		}
		if (list) {
			listRows(doc, third, err, "GetDevList".equals(label) ? s_devices : s_lists.getOrDefault(label, ThirdPartyServer.rows(label)));
		}
		StringBuilder sb = new StringBuilder();
		write(root, sb);
		return sb.toString();
	}

	private static void addDevice(Element third) {
		Map<String, String> row = new LinkedHashMap<>();
		for (Node n = third.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && first(n) == null && !n.getTextContent().isEmpty() && !"Err".equals(n.getNodeName())) {
				row.put(n.getNodeName(), n.getTextContent());
			}
		}
		if (row.containsKey("Alias")) {
			row.putIfAbsent("DevAlias", row.get("Alias"));
		}
		if (row.containsKey("AreaId")) {
			row.putIfAbsent("ParentId", row.get("AreaId"));
		}
		row.put("NodeId", "S32,0,65535|" + (++s_nodeId));
		row.putIfAbsent("DevState", "S32,0,1|1");
		row.putIfAbsent("AlarmState", "S32,0,255|0"); // a new device: disarmed, from the server's own source
		row.putIfAbsent("SourceType", "S32,0,255|0");
		removeDevice(strip(row.get("DevId")));
		s_devices.add(row);
	}

	private static void removeDevice(String id) {
		s_devices.removeIf(row -> strip(row.get("DevId")).equals(id));
	}

	/**
	 * Replaces Total/Ln/Lx with the rows from Index0 on where the request gives one of 0 or more (else from
	 * OffPos), at most Index1 of them where Index1 is more than 0, in front of Err; Total is the whole count.
	 */
	private static void listRows(Document doc, Element third, Element err, List<Map<String, String>> rows) {
		for (Node n = third.getFirstChild(); n != null; ) {
			Node next = n.getNextSibling();
			if (n.getNodeName().matches("Total|Ln|L\\d+")) {
				third.removeChild(n);
			}
			n = next;
		}
		Element offPos = child(third, "OffPos");
		Element index0 = child(third, "Index0");
		Element index1 = child(third, "Index1");
		int start = index0 == null ? -1 : num(index0.getTextContent());
		int size = index1 == null ? 0 : num(index1.getTextContent());
		int from = Math.min(rows.size(), Math.max(0, start >= 0 ? start : offPos == null ? 0 : num(offPos.getTextContent())));
		int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
		add(doc, third, err, "Total", "S32,0,65535|" + rows.size());
		add(doc, third, err, "Ln", "S32,0,65535|" + (to - from));
		for (int i = from; i < to; i++) {
			Element l = add(doc, third, err, "L" + (i - from), rows.get(i).get("")); // a bare value under "" (GetByWay)
			for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
				if (!e.getKey().isEmpty()) {
					add(doc, l, null, e.getKey(), e.getValue());
				}
			}
		}
	}

	/** Compact XML: no declaration and no whitespace between tags, as XmlDevice.parseThird needs. */
	private static void write(Node node, StringBuilder sb) {
		if (node instanceof Element) {
			sb.append('<').append(node.getNodeName()).append('>');
			for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
				write(n, sb);
			}
			sb.append("</").append(node.getNodeName()).append('>');
		} else if (node.getNodeType() == Node.TEXT_NODE && !node.getNodeValue().trim().isEmpty()) {
			sb.append(node.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
	}

	// ---------------------------------------------------------------- JSON

	private static String answerJson(byte[] req) throws Exception {
		JSONObject obj = new JSONObject(new String(req, StandardCharsets.UTF_8).trim());
		String id = obj.optString("Id");
		JSONObject command = obj.optJSONArray("Data") == null ? null : obj.getJSONArray("Data").optJSONObject(0);
		String gateway = command == null ? null : answerGateway(id, command);
		if (gateway != null) {
			return gateway;
		}
		String kind = obj.optString("Def", obj.optString("Cmd")).replaceFirst("_(GET|SET)_", "_");
		// A set and its get are Cmd n + 1 and n, whatever their Defs say: they keep their fields in one place.
		String def = obj.optString("Def");
		String pair = !obj.has("Cmd") ? null : def.matches("(.*_)?GET(_.*)?") ? id + "/#" + obj.optInt("Cmd")
				: def.matches("(.*_)?SET(_.*)?") ? id + "/#" + (obj.optInt("Cmd") - 1) : null;
		JSONObject kept = pair == null ? null : s_json.get(pair);
		if (kept == null) {
			kept = s_json.getOrDefault(id + "/" + kind, new JSONObject());
		}
		s_json.putIfAbsent(id + "/" + kind, kept);
		if (pair != null) {
			s_json.putIfAbsent(pair, kept);
		}
		for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
			String key = it.next();
			Object value = obj.get(key);
			if (value != JSONObject.NULL && !"".equals(value)) {
				kept.put(key, value);
			} else if (kept.has(key)) {
				obj.put(key, kept.get(key));
			}
		}
		for (Iterator<String> it = kept.keys(); it.hasNext(); ) {
			String key = it.next();
			if (!obj.has(key)) {
				obj.put(key, kept.get(key));
			}
		}
		if (!obj.has("L") && obj.optString("Def").matches(".*_(GET|QUERY|LIST)(_.*)?")) {
			obj.put("L", new JSONArray());
		}
		if ("JSON_THIRD_QUERY_TERMINAL_IMAGE".equals(obj.optString("Def"))) {
			obj.put("Path", ThirdPartyServer.terminalPicture(obj.optString("UserId")));
		}
		obj.put("Ack", 0);
		return obj.toString();
	}

	// The lists a smart gateway keeps, by the name between Cmd and Lst: the field its list reply holds them in and, for
	// the smart remote's own lists, the field that gives their room, in the reply (Max...) or beside it (...Max).
	private static final Map<String, String[]> GATEWAY_LISTS = Map.of("Dev", new String[] {"Devs", null},
			"IrSty", new String[] {"Devs", "MaxStyDevs"}, "IrStyKey", new String[] {"Keys", "MaxStyKeys"},
			"IrRule", new String[] {"Rules", "IrRuleMax"}, "IrTask", new String[] {"Tasks", "IrTaskMax"},
			"OnfRule", new String[] {"Rules", "OnOffRuleMax"}, "OnfTask", new String[] {"Tasks", "OnOffTaskMax"});
	private static final int REMOTE_ROOM = 16; // remotes, keys of a remote, rules or tasks of an endpoint

	/**
	 * A smart gateway's or smart remote's request {"Id", "Data": [{"Type", "Cmd<Name>": argument}]}. A list
	 * (Cmd<List>Lst, GATEWAY_LISTS) is answered as the request's Type with 0x80000000 set and Rsp<List>Lst: Status 0 and
	 * what the gateway keeps. Its devices, each with its endpoints (Eps), are what a test serve()s for its id and
	 * "CmdDevLst". The remote keeps, per endpoint (the argument's Id), the remotes made (CmdIrStyNew, renamed by
	 * CmdIrStyName, removed by CmdIrStyDel with their keys), each remote's keys learned (CmdIrStyKey, CmdIrStyKeyDel: by
	 * Key under the remote's Index), and the rules and tasks added (CmdIrRuleAdd ... CmdOnfTaskDel), up to REMOTE_ROOM
	 * of each; a new one takes the lowest free Index (Key). Its commands are answered in their own Type likewise, with
	 * Rsp<Name> Status whether it was done (a key sent: whether it is learned). Any other command gets its result, Type
	 * 0x80000000 with RspDef Status 0.
	 */
	private static String answerGateway(String id, JSONObject command) throws Exception {
		String name = "";
		for (Iterator<String> it = command.keys(); it.hasNext(); ) {
			String key = it.next();
			name = key.startsWith("Cmd") ? key : name;
		}
		String list = name.replaceFirst("^Cmd(.*?)(Lst|New|Name|Del|Add|Send)?$", "$1");
		String[] form = GATEWAY_LISTS.get(list);
		boolean lst = name.endsWith("Lst"), own = form != null && form[1] != null;
		if (name.isEmpty() || lst && form == null) {
			return null;
		}
		JSONObject arg = command.optJSONObject(name) == null ? new JSONObject() : command.getJSONObject(name);
		String field = list.endsWith("Key") ? "Key" : "Index";
		String under = own ? "/" + arg.optString("Id") + ("Key".equals(field) ? "/" + arg.optInt("Index") : "") : "";
		JSONObject kept = form == null ? new JSONObject()
				: s_json.computeIfAbsent(id + "/Cmd" + list + "Lst" + under, k -> new JSONObject());
		if (form != null && !kept.has(form[0])) {
			kept.put(form[0], new JSONArray());
		}
		boolean done = !own || keep(kept.getJSONArray(form[0]), name.substring(3 + list.length()), field, arg);
		if ("CmdIrStyDel".equals(name) && done) {
			s_json.remove(id + "/CmdIrStyKeyLst" + under + "/" + arg.optInt("Index")); // a remote's keys go with it
		}
		boolean reply = own || lst; // answered in its own Type
		JSONObject rsp = new JSONObject().put("Status", own && !lst ? done : (Object) 0);
		JSONObject data = new JSONObject().put("Type", reply ? 0x80000000L | command.getLong("Type") : 0x80000000L)
				.put(reply ? "Rsp" + name.substring(3) : "RspDef", rsp);
		for (Iterator<String> it = kept.keys(); lst && it.hasNext(); ) {
			String key = it.next();
			rsp.put(key, kept.get(key));
		}
		if (lst && own) {
			(form[1].startsWith("Max") ? rsp : data).put(form[1], REMOTE_ROOM);
		}
		return new JSONObject().put("Id", id).put("Data", new JSONArray().put(data)).toString();
	}

	/** Does a smart remote's command (its verb: Lst, New, Add or none, Name, Del, Send) to one list's items: whether it was done. */
	private static boolean keep(JSONArray items, String verb, String field, JSONObject arg) throws Exception {
		int at = -1;
		for (int i = 0; i < items.length(); i++) {
			at = items.getJSONObject(i).optInt(field, -1) == arg.optInt(field, -2) ? i : at;
		}
		if ("Del".equals(verb) && at >= 0) {
			items.remove(at);
		} else if ("Name".equals(verb) && at >= 0) {
			items.getJSONObject(at).put("Name", arg.optString("Name"));
		} else if (verb.matches("New|Add|") && items.length() < REMOTE_ROOM) {
			int n = 0; // the items are kept in their numbers' order: the first gap is the lowest free number and its place
			while (n < items.length() && items.getJSONObject(n).optInt(field) == n) {
				n++;
			}
			for (int i = items.length(); i > n; i--) {
				items.put(i, items.get(i - 1));
			}
			JSONObject item = new JSONObject(arg.toString()).put(field, n);
			item.remove("Id");
			items.put(n, item);
			return true;
		}
		return "Lst".equals(verb) || at >= 0;
	}

	private static Callable<byte[]> serverReply(byte[] req) {
		return () -> prefixed(req.length > 0 && req[0] == '{' ? answerJson(req) : answerXml(req, null, null));
	}

	// ---------------------------------------------------------------- binary (camera parameters, AI)

	private static int setPara(long h, String kind, byte[] data, int len) {
		byte[] copy = Arrays.copyOf(data, len);
		String dev = s_devId;
		return reply(h, "NMCallBack", () -> {
			s_bin.put(dev + kind, copy);
			return frame(0xAA55, 0xA101, new byte[4]);
		});
	}

	private static int getPara(long h, String kind, int cmd, int size) {
		String dev = s_devId;
		return reply(h, "NMCallBack", () -> frame(0xAA55, cmd, s_bin.getOrDefault(dev + kind, new byte[size])));
	}

	/** Extended (AI / face) commands 0xF000xxxx, answered by their 0xF001xxxx result with status 0. */
	private static final int[] EXT_RESULT = {0x00, 0x0A, 0x01, 0x0A, 0x02, 0x0C, 0x03, 0x0C, 0x04, 0x0D, 0x05, 0x0D,
			0x08, 0x08, 0x0A, 0x09, 0x13, 0x14, 0x14, 0x15, 0x19, 0x1A, 0x1A, 0x1B, 0x1C, 0x1D};

	private static int extCmd(long h, int cmd, byte[] data, int len) {
		for (int i = 0; i < EXT_RESULT.length; i += 2) {
			if (cmd == (0xF0000000 | EXT_RESULT[i])) {
				int result = 0xF0010000 | EXT_RESULT[i + 1];
				byte[] copy = Arrays.copyOf(data, len);
				String dev = s_devId;
				return reply(h, "NMCallBack", () -> {
					byte[] body = new byte[64];
					if (cmd == 0xF000001A) {
						s_bin.put(dev + "BodyDetect", copy);
					} else if (cmd == 0xF0000019) {
						body = s_bin.getOrDefault(dev + "BodyDetect", body);
					} else if (cmd == 0xF0000013) { // the camera's AI input size, 180 x 320 (what the app crops to without one)
						ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 180).putInt(4, 320);
					} else if (cmd != 0xF0000014) {
						body = new byte[0];
					}
					ByteBuffer slice = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
					slice.putInt(result).putInt(4 + body.length).putInt(4 + body.length).putInt(1).putLong(0).putInt(0);
					return frame(0xAA44, 0xCC80, slice.array(), body);
				});
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- device binary (voice messages)

	/**
	 * A voice message packet as MaDeviceRecordUploadActivity writes it: 16 bytes, VoiceInfo (fileSize, offset: 8 bytes;
	 * num, type, pkgCnt, temp: 4; size: 8) little-endian as VoiceInfo.setData writes it, then size bytes of data. The
	 * upload (start with the fileSize, data, end) is kept per device and slot (num) and each packet acknowledged; a
	 * start with no fileSize asks for the slot's message, answered with start, data and end packets of what was kept,
	 * in the same layout. All in 0xA10E frames.
	 */
	@Implementation
	protected static int NMReqDeviceBin(long h, byte[] data, int len) {
		ByteBuffer req = ByteBuffer.wrap(Arrays.copyOf(data, Math.max(len, 56))).order(ByteOrder.LITTLE_ENDIAN);
		byte[] head = Arrays.copyOf(data, 16);
		int num = req.getInt(32);
		String key = s_devId + "/" + num;
		long fileSize = req.getLong(16);
		int type = req.getInt(36);
		int pkgCnt = req.getInt(40);
		byte[] payload = Arrays.copyOfRange(req.array(), 56, 56 + (int) Math.max(0, Math.min(req.getLong(48), len - 56)));
		return replies(h, "NMCallBack", () -> {
			List<byte[]> frames = new ArrayList<>();
			if (type == 0 && fileSize == 0) {
				byte[] voice = s_voice.getOrDefault(key, new byte[0]);
				frames.add(voicePacket(head, num, 0, 0, voice.length, 0, new byte[0]));
				int count = 0;
				for (int from = 0; from < voice.length; from += 4096) {
					byte[] part = Arrays.copyOfRange(voice, from, Math.min(voice.length, from + 4096));
					frames.add(voicePacket(head, num, 1, count++, voice.length, from, part));
				}
				frames.add(voicePacket(head, num, 2, count, voice.length, 0, new byte[0]));
				return frames;
			}
			if (type == 0) {
				s_voiceIn.put(key, new ByteArrayOutputStream());
			} else if (type == 1 && s_voiceIn.containsKey(key)) {
				s_voiceIn.get(key).write(payload);
			} else if (type == 2 && s_voiceIn.containsKey(key)) {
				s_voice.put(key, s_voiceIn.remove(key).toByteArray());
			}
			frames.add(voicePacket(head, num, type, pkgCnt, fileSize, 0, new byte[0]));
			return frames;
		});
	}

	private static byte[] voicePacket(byte[] head, int num, int type, int pkgCnt, long fileSize, long offset, byte[] data) {
		ByteBuffer b = ByteBuffer.allocate(56 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put(head).putLong(fileSize).putLong(offset).putInt(num).putInt(type).putInt(pkgCnt).putInt(0).putLong(data.length).put(data);
		return frame(0xAA55, 0xA10E, b.array());
	}

	// ---------------------------------------------------------------- NetManageLib

	@Implementation protected static long NMOpenHandle(int emType) { return handle(); }
	@Implementation protected static long NMCloseHandle(long h) { return close(h); }
	@Implementation protected static int NMStartRun(long h) { return 0; }
	@Implementation protected static int NMStopRun(long h) { return 0; }
	@Implementation protected static int NMSetCallBack(long h, Object callback) { return keep(h, callback); }
	@Implementation protected static int NMSetNetInfo(long h, byte[] data, int len) { return 0; }
	@Implementation protected static int NMSetCmsUserInfo(long h, byte[] data, int len) { return 0; }
	@Implementation protected static int NMSetEncrypt(long h, boolean bEncrypt) { return 0; }

	@Implementation
	protected static int NMSetDeviceInfo(long h, String strDevId) {
		s_devId = strDevId == null ? "" : strDevId;
		return 0;
	}

	@Implementation
	protected static int NMReqTap(long h, byte[] xml, int len, int tap) {
		return reply(h, "NMCallBack", serverReply(Arrays.copyOf(xml, len)));
	}

	@Implementation
	protected static int NMReqXmlLogin(long h, byte[] xml, int len) {
		return reply(h, "NMCallBack", serverReply(Arrays.copyOf(xml, len)));
	}

	@Implementation
	protected static int NMReqServerJson(long h, byte[] json, int len, int code) {
		return reply(h, "NMCallBack", serverReply(Arrays.copyOf(json, len)));
	}

	@Implementation
	protected static int NMReqJson(long h, byte[] json, int len) {
		return reply(h, "NMCallBack", serverReply(Arrays.copyOf(json, len)));
	}

	@Implementation
	protected static int NMReqDeviceJson(long h, byte[] json, int len) {
		byte[] req = Arrays.copyOf(json, len);
		return reply(h, "NMCallBack", () -> frame(0xAA55, 0xA10A, new byte[12], utf8(answerJson(req))));
	}

	@Implementation
	protected static int NMReqDeviceJsonNew(long h, byte[] json, int len, long csq) {
		byte[] req = Arrays.copyOf(json, len);
		return reply(h, "NMCallBack", () -> frame(0xAA55, 0xA20A, new byte[36], utf8(answerJson(req)), new byte[4]));
	}

	/** Local AP set-up: login answer 0x9A00, then XML requests answered after a 0xA106 header. */
	@Implementation
	protected static int NMLogin(long h) {
		return reply(h, "NMCallBack", () -> frame(0xAA55, 0x9A00));
	}

	@Implementation
	protected static int NMReqDeviceXml(long h, byte[] xml, int len) {
		byte[] req = Arrays.copyOf(xml, len);
		return reply(h, "NMCallBack", () -> frame(0xAA55, 0xA106, utf8(answerXml(req, null, null))));
	}

	@Implementation protected static int NMSetNetworkPara(long h, byte[] data, int len) { return setPara(h, "Network", data, len); }
	@Implementation protected static int NMSetWifiNetworkPara(long h, byte[] data, int len) { return setPara(h, "Wifi", data, len); }
	@Implementation protected static int NMSetCameraPara(long h, byte[] data, int len) { return setPara(h, "Camera", data, len); }
	@Implementation protected static int NMSetCameraVdaPara(long h, byte[] data, int len) { return setPara(h, "Vda", data, len); }
	@Implementation protected static int NMGetNetworkPara(long h) { return getPara(h, "Network", 0x9101, StructNetworkPara.getSize()); }
	@Implementation protected static int NMGetWifiNetworkPara(long h) { return getPara(h, "Wifi", 0x9101, StructWifiNetworkPara.getSize()); }
	@Implementation protected static int NMGetCameraPara(long h) { return getPara(h, "Camera", 0x9101, StructCameraPara.getSize()); }
	@Implementation protected static int NMGetCameraVdaPara(long h) { return getPara(h, "Vda", 0x9101, StructCameraVdaPara.getSize()); }
	@Implementation protected static int NMGetDevInfo(long h) { return getPara(h, "DevInfo", 0x9800, StructDeviceInfo.getSize()); }
	@Implementation protected static int NMGetSmokeDevGroup(long h) { return getPara(h, "Smoke", 0x9030, StructSmokeSwitch.getSize()); }
	@Implementation protected static int NMCtrlSmoke(long h, int nFlag, int timer) { return getPara(h, "SmokeCtrl", 0x9031, 8); }
	@Implementation protected static int NMReqExtCmd(long h, int nCmd, byte[] data, int len, long csq) { return extCmd(h, nCmd, data, len); }
	@Implementation protected static int NMFromatHdd(long h) { return 0; }
	@Implementation protected static int NMSetPtz(long h, int nIndex, int nAngle) { return 0; }
	@Implementation protected static int NMReqBin(long h, byte[] data, int len) { return 0; }

	// ---------------------------------------------------------------- NetAssistLib (P2P)

	@Implementation protected static long NAOpenHandle(int emType) { return handle(); }
	@Implementation protected static long NACloseHandle(long h) { return close(h); }
	@Implementation protected static int NASetCallBack(long h, Object callback) { return keep(h, callback); }
	@Implementation protected static int NAStartRun(long h) { return 0; }
	@Implementation protected static int NAStopRun(long h) { return 0; }
	@Implementation protected static int NAGetNatType(long h) { return 0; }
	@Implementation protected static int NAStartSearchInfo(long h) { return 0; }
	@Implementation protected static int NAStopSearchInfo(long h) { return 0; }
	@Implementation protected static int NASetNetInfo(long h, byte[] data, int len) { return 0; }
	@Implementation protected static int NASetServer(long h, String strIp) { return 0; }
	@Implementation protected static int NAAddDev(long h, byte[] data, int len) { return 0; }
	@Implementation protected static int NADelDev(long h, String strDid) { return 0; }
	@Implementation protected static int NAKeepAlive(long h, String strDid, boolean bFlag) { return 0; }
	@Implementation protected static boolean NAIsP2pMode(long h, String strDid) { return false; }
	@Implementation protected static boolean NAIsConnected(long h, String strDid) { return false; }

	/** Reply: 32 bytes of device id, then the XML. */
	@Implementation
	protected static int NAReqDeviceXmlLogin(long h, String strDid, byte[] xml, int len) {
		byte[] req = Arrays.copyOf(xml, len);
		return reply(h, "NACallBack", () -> {
			byte[] did = Arrays.copyOf(strDid.getBytes(StandardCharsets.ISO_8859_1), 32);
			byte[] frame = prefixed(answerXml(req, strDid, null));
			System.arraycopy(did, 0, frame, 0, 32);
			return frame;
		});
	}

	// ---------------------------------------------------------------- server-info bootstrap (OT)

	@Implementation protected static long OTOpenHandle() { return handle(); }
	@Implementation protected static long OTCloseHandle(long h) { return close(h); }
	@Implementation protected static int OTSetCallBack(long h, Object object) { return keep(h, object); }
	@Implementation protected static int OTReqJsonTap(long h, byte[] data, int len, int timer) { return 0; }

	@Implementation
	protected static int OTSetNetInfo(long h, byte[] data, int len) {
		s_netInfo.put(h, Arrays.copyOf(data, Math.max(len, 196)));
		return 0;
	}

	@Implementation
	protected static int OTReqXml(long h, byte[] xml, int len) {
		return OTReqXmlTap(h, xml, len, 0);
	}

	@Implementation
	protected static int OTReqXmlTap(long h, byte[] xml, int len, int timer) {
		byte[] req = Arrays.copyOf(xml, len);
		byte[] server = s_netInfo.getOrDefault(h, new byte[196]);
		return reply(h, "OTCallBack", () -> prefixed(answerXml(req, null, server)));
	}

	// ---------------------------------------------------------------- SDK

	@Implementation protected static int NCSdkInit() { return 0; }
	@Implementation protected static int NCSdkUnInit() { return 0; }

	// ---------------------------------------------------------------- media: success, no frames

	private static int play(long h) {
		s_playing.add(h);
		return 0;
	}

	/** A player stopped or closed neither records nor sends talkback any more. */
	private static int stop(long h) {
		s_playing.remove(h);
		s_recording.remove(h);
		s_audio.remove(h);
		return 0;
	}


	@Implementation protected static long VPOpenHandle(int nType) { return handle(); }
	@Implementation protected static long VPCloseHandle(long h) { return stop(h); }
	@Implementation protected static int VPSetCallBack(long h, Object objectCallBack) { return 0; }
	@Implementation protected static int VPSetNetManage(long h, long manage) { return 0; }
	@Implementation protected static int VPSetNetInfo(long h, byte[] req_xml, int xml_size) { return 0; }
	@Implementation protected static int VPSetSilent(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VPStartPlayRealMain(long h) { return play(h); }
	@Implementation protected static int VPStartPlayReal(long h) { return play(h); }
	@Implementation protected static int VPStartRecordVideo(long h, String strPath) { s_recording.add(h); return 0; }
	@Implementation protected static int VPStartAudio(long h) { s_audio.add(h); return 0; }
	@Implementation protected static int VPSetNetManageAll(long h, long manage) { return 0; }
	@Implementation protected static int VPStartPlayLocalFile(long h, String strPath) { return play(h); }
	@Implementation protected static int VPOnNdkSurfaceCreated(long h) { return 0; }
	@Implementation protected static int VPOnNdkSurfaceChanged(long h, int nWidth, int nHeight) { return 0; }
	@Implementation protected static int VPOnNdkDrawFrame(long h) { return 0; }
	@Implementation protected static boolean VPIsPlay(long h) { return s_playing.contains(h); }
	@Implementation protected static int VPReqXmlPausePlayback(long h) { return 0; }
	@Implementation protected static int VPReqXmlStopPlayback(long h, byte[] xml, int len) { return 0; }
	@Implementation protected static int VPGetWidth(long h) { return 0; }
	@Implementation protected static int VPGetHeight(long h) { return 0; }
	@Implementation protected static int VPStopPlayReal(long h) { return stop(h); }
	@Implementation protected static int VPStopRecordVideo(long h) { s_recording.remove(h); return 0; }
	@Implementation protected static int VPStopPlayLocalFile(long h) { return stop(h); }
	@Implementation protected static int VPShotScreenJpeg(long h, String strPath) { return 0; }
	@Implementation protected static int VPGetShotScreenBgr(long h, byte[] data, int nLen) { return 0; }
	@Implementation protected static int VPSetPtz(long h, int nPtz) { return 0; }
	@Implementation protected static int VPSetPtzEx(long h, int nPtz, int angle) { return 0; }
	@Implementation protected static boolean VPIsRecord(long h) { return s_recording.contains(h); }
	@Implementation protected static boolean VPIsAudio(long h) { return s_audio.contains(h); }
	@Implementation protected static int VPStopAudio(long h) { s_audio.remove(h); return 0; }
	@Implementation protected static int VPReqXmlStartPlaybackEx(long h, byte[] xml, int xlen, String strFile) { return 0; }
	@Implementation protected static int VPSetNsx(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VPSetHardDecode(long h, boolean bFlag) { return 0; }
	@Implementation protected static long TBOpenHandle(int nType) { return handle(); }
	@Implementation protected static long TBCloseHandle(long h) { return stop(h); }
	@Implementation protected static int TBSetCallBack(long h, Object objectCallBack) { return 0; }
	@Implementation protected static int TBSetNetManage(long h, long manage) { return 0; }
	@Implementation protected static int TBSetNetInfo(long h, byte[] req_xml, int xml_size) { return 0; }
	@Implementation protected static int TBSetSilent(long h, boolean bFlag) { return 0; }
	@Implementation protected static int TBStartPlay(long h) { return play(h); }
	@Implementation protected static int TBStopPlay(long h) { return stop(h); }
	@Implementation protected static boolean TBIsPlay(long h) { return s_playing.contains(h); }
	@Implementation protected static int TBSetVad(long h, boolean bFlag) { return 0; }
	@Implementation protected static int TBSetNsx(long h, boolean bFlag) { return 0; }
	@Implementation protected static int TBSetFullDuplex(long h, boolean bFlag) { return 0; }
	@Implementation protected static int TBSetNetManageAll(long h, long manage) { return 0; }
	@Implementation protected static long SKOpenHandle(int nType) { return handle(); }
	@Implementation protected static int SKCloseHandle(long h) { return 0; }
	@Implementation protected static int SKSetNetInfo(long h, byte[] xml, int len) { return 0; }
	@Implementation protected static int SKSetCallBack(long h, Object object) { return 0; }
	@Implementation protected static int SKSetSilent(long h, boolean bFlag) { return 0; }
	@Implementation protected static int SKStartPlay(long h) { return 0; }
	@Implementation protected static int SKStopPlay(long h) { return 0; }
	@Implementation protected static long ULOpenHandle() { return handle(); }
	@Implementation protected static int ULSetCallBack(long h, Object callback) { return 0; }
	@Implementation protected static int ULSetNetInfo(long h, byte[] req_xml, int xml_size) { return 0; }
	@Implementation protected static int ULStart(long h, String strInfo) { return 0; }
	@Implementation protected static int ULStop(long h) { return 0; }
	@Implementation protected static int ULSetTransAlarmVideo(long h, byte[] xml, int xml_size) { return 0; }
	@Implementation protected static long VEOpenHandle() { return handle(); }
	@Implementation protected static long VECloseHandle(long h) { return stop(h); }
	@Implementation protected static int VESetNetInfo(long h, byte[] req_xml, int xml_size) { return 0; }
	@Implementation protected static int VESetNetManage(long h, long manage) { return 0; }
	@Implementation protected static int VESetNetManageAll(long h, long manage) { return 0; }
	@Implementation protected static int VESetCallBack(long h, Object objectCallBack) { return 0; }
	@Implementation protected static int VEStartPlayRealMain(long h) { return play(h); }
	@Implementation protected static int VEStartPlayReal(long h) { return play(h); }
	@Implementation protected static int VEStopPlayReal(long h) { return stop(h); }
	@Implementation protected static boolean VEIsPlay(long h) { return s_playing.contains(h); }
	@Implementation protected static int VEReqXmlStartPlayback(long h, byte[] char_xml, int xml_size) { return 0; }
	@Implementation protected static int VEMove(long h, float x, float y) { return 0; }
	@Implementation protected static int VEZoom(long h, float zoom) { return 0; }
	@Implementation protected static int VEReqXmlPausePlayback(long h) { return 0; }
	@Implementation protected static int VEReqXmlStopPlayback(long h, byte[] char_xml, int xml_size) { return 0; }
	@Implementation protected static int VEShotScreenJpeg(long h, String strFileName) { return 0; }
	@Implementation protected static int VEStartRecordVideo(long h, String strFileName) { s_recording.add(h); return 0; }
	@Implementation protected static int VEStopRecordVideo(long h) { s_recording.remove(h); return 0; }
	@Implementation protected static int VEStartAudio(long h) { s_audio.add(h); return 0; }
	@Implementation protected static int VEStopAudio(long h) { s_audio.remove(h); return 0; }
	@Implementation protected static int VEStartPlayLocalFile(long h, String strFileName) { return play(h); }
	@Implementation protected static int VEStopPlayLocalFile(long h) { return stop(h); }
	@Implementation protected static int VEOnNdkSurfaceCreated(long h) { return 0; }
	@Implementation protected static int VEOnNdkSurfaceChanged(long h, int width, int height) { return 0; }
	@Implementation protected static int VEOnNdkDrawFrame(long h) { return 0; }
	@Implementation protected static int VESetPtz(long h, int nPtz) { return 0; }
	@Implementation protected static int VESetPtzEx(long h, int nPtz, int angle) { return 0; }
	@Implementation protected static int VESetSurfaceNormal(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VESetHardDecode(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VESetNsx(long h, boolean bFlag) { return 0; }
	@Implementation protected static boolean VEIsRecord(long h) { return s_recording.contains(h); }
	@Implementation protected static boolean VEIsAudio(long h) { return s_audio.contains(h); }
	@Implementation protected static boolean VEIsP2p(long h) { return false; }
	@Implementation protected static int VESetVideoType(long h, int nType) { return 0; }
	@Implementation protected static long VFOpenHandle() { return handle(); }
	@Implementation protected static long VFCloseHandle(long h) { return stop(h); }
	@Implementation protected static int VFSetCallBack(long h, Object object) { return 0; }
	@Implementation protected static int VFSetNetManage(long h, long neewManage) { return 0; }
	@Implementation protected static int VFSetNetManageAll(long h, long neewManage) { return 0; }
	@Implementation protected static int VFSetNetInfo(long h, byte[] char_xml, int xml_size) { return 0; }
	@Implementation protected static int VFStartAudio(long h) { s_audio.add(h); return 0; }
	@Implementation protected static int VFStopAudio(long h) { s_audio.remove(h); return 0; }
	@Implementation protected static int VFSetNsx(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VFShotScreenJpeg(long h, String strFileName) { return 0; }
	@Implementation protected static int VFAddScreen(long h, long object) { return 0; }
	@Implementation protected static int VFDelScreen(long h, long object) { return 0; }
	@Implementation protected static boolean VFIsPlay(long h) { return s_playing.contains(h); }
	@Implementation protected static boolean VFIsP2p(long h) { return false; }
	@Implementation protected static int VFSetHardDecode(long h, boolean bFlag) { return 0; }
	@Implementation protected static boolean VFIsRecord(long h) { return s_recording.contains(h); }
	@Implementation protected static int VFStartPlayRealMain(long h) { return play(h); }
	@Implementation protected static int VFStartPlayReal(long h) { return play(h); }
	@Implementation protected static int VFStartRecordVideo(long h, String strFileName) { s_recording.add(h); return 0; }
	@Implementation protected static int VFStopPlayReal(long h) { return stop(h); }
	@Implementation protected static int VFStopRecordVideo(long h) { s_recording.remove(h); return 0; }
	@Implementation protected static long VSOpenHandle() { return handle(); }
	@Implementation protected static long VSCloseHandle(long h) { return stop(h); }
	@Implementation protected static int VSSetCallBack(long h, Object object) { return 0; }
	@Implementation protected static int VSSetNetManage(long h, long neewManage) { return 0; }
	@Implementation protected static int VSSetNetManageAll(long h, long neewManage) { return 0; }
	@Implementation protected static int VSSetNetInfo(long h, byte[] char_xml, int xml_size) { return 0; }
	@Implementation protected static int VSSetSilent(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VSStartPlayRealMain(long h) { return play(h); }
	@Implementation protected static int VSStartPlayReal(long h) { return play(h); }
	@Implementation protected static int VSStopPlayReal(long h) { return stop(h); }
	@Implementation protected static int VSPausePlay(long h) { return 0; }
	@Implementation protected static int VSContinuePlay(long h) { return 0; }
	@Implementation protected static boolean VSIsPlay(long h) { return s_playing.contains(h); }
	@Implementation protected static int VSReqXmlStartPlaybackEx(long h, byte[] char_xml, int xml_size, String strFileName) { return 0; }
	@Implementation protected static int VSSetFastMode(long h) { return 0; }
	@Implementation protected static int VSSetNormalMode(long h) { return 0; }
	@Implementation protected static int VSMove(long h, float x, float y) { return 0; }
	@Implementation protected static int VSZoom(long h, float zoom) { return 0; }
	@Implementation protected static boolean VSIsFirstExpand(long h) { return false; }
	@Implementation protected static boolean VSIsCircle(long h) { return false; }
	@Implementation protected static int VSScaleByFloat(long h, float scale) { return 0; }
	@Implementation protected static int VSRotateByPoint(long h, int nIndex, float angle) { return 0; }
	@Implementation protected static int VSTransByPoint(long h, float xPoint, float yPoint) { return 0; }
	@Implementation protected static boolean VSIsFastMode(long h) { return false; }
	@Implementation protected static int VSReqXmlPausePlayback(long h) { return 0; }
	@Implementation protected static boolean VSIsPause(long h) { return false; }
	@Implementation protected static int VSReqXmlStopPlayback(long h, byte[] char_xml, int xml_size) { return 0; }
	@Implementation protected static int VSStartDownLoadVideoFile(long h, int emType, String strPath) { return 0; }
	@Implementation protected static int VSStartDownLoadCloudVideoFile(long h, int emType, String strPath) { return 0; }
	@Implementation protected static int VSStopDownLoadVideoFile(long h) { return 0; }
	@Implementation protected static int VSShotScreen(long h, String strFileName) { return 0; }
	@Implementation protected static int VSShotScreenJpeg(long h, String strFileName) { return 0; }
	@Implementation protected static int VSStartRecordVideo(long h, String strFileName) { s_recording.add(h); return 0; }
	@Implementation protected static int VSStopRecordVideo(long h) { s_recording.remove(h); return 0; }
	@Implementation protected static int VSStartAudio(long h) { s_audio.add(h); return 0; }
	@Implementation protected static int VSStartAudioEx(long h, int nType) { s_audio.add(h); return 0; }
	@Implementation protected static int VSStopAudio(long h) { s_audio.remove(h); return 0; }
	@Implementation protected static int VSStartPlayLocalFile(long h, String strFileName) { return play(h); }
	@Implementation protected static int VSStopPlayLocalFile(long h) { return stop(h); }
	@Implementation protected static int VSChangeVideoToMp4(long h, String h264, String mp4) { return 0; }
	@Implementation protected static int VSOnNdkSurfaceCreated(long h) { return 0; }
	@Implementation protected static int VSOnNdkSurfaceCreatedFishEye(long h) { return 0; }
	@Implementation protected static int VSOnNdkSurfaceChanged(long h, int width, int height) { return 0; }
	@Implementation protected static int VSOnNdkDrawFrame(long h) { return 0; }
	@Implementation protected static int VSSetPtz(long h, int mType) { return 0; }
	@Implementation protected static int VSSetSurfaceNormal(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VSSetHardDecode(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VSSetPtzEx(long h, int nFlag, int value) { return 0; }
	@Implementation protected static int VSSetNsx(long h, boolean bFlag) { return 0; }
	@Implementation protected static boolean VSIsRecord(long h) { return s_recording.contains(h); }
	@Implementation protected static boolean VSIsAudio(long h) { return s_audio.contains(h); }
	@Implementation protected static int VSProcessCmd(long h, int mType, int nFlag, float value) { return 0; }
	@Implementation protected static long VDOpenHandle() { return handle(); }
	@Implementation protected static long VDCloseHandle(long h) { return stop(h); }
	@Implementation protected static int VDSetCallBack(long h, Object object) { return 0; }
	@Implementation protected static int VDSetNetManage(long h, long neewManage) { return 0; }
	@Implementation protected static int VDSetNetManageAll(long h, long neewManage) { return 0; }
	@Implementation protected static int VDSetNetInfo(long h, byte[] char_xml, int xml_size) { return 0; }
	@Implementation protected static int VDStartAudio(long h) { s_audio.add(h); return 0; }
	@Implementation protected static int VDStopAudio(long h) { s_audio.remove(h); return 0; }
	@Implementation protected static boolean VDIsPlay(long h) { return s_playing.contains(h); }
	@Implementation protected static int VDShotScreenJpeg(long h, String strFileName) { return 0; }
	@Implementation protected static int VDAddScreen(long h, long object) { return 0; }
	@Implementation protected static int VDDelScreen(long h, long object) { return 0; }
	@Implementation protected static boolean VDIsRecord(long h) { return s_recording.contains(h); }
	@Implementation protected static int VDSetHardDecode(long h, boolean bFlag) { return 0; }
	@Implementation protected static int VDStartPlayRealMain(long h) { return play(h); }
	@Implementation protected static int VDStartPlayReal(long h) { return play(h); }
	@Implementation protected static int VDStartRecordVideo(long h, String strFileName) { s_recording.add(h); return 0; }
	@Implementation protected static int VDStopPlayReal(long h) { return stop(h); }
	@Implementation protected static int VDStopRecordVideo(long h) { s_recording.remove(h); return 0; }
	@Implementation protected static long SSOpenHandle() { return handle(); }
	@Implementation protected static long SSCloseHandle(long h) { return 0; }
	@Implementation protected static int SSStartPlay(long h) { return 0; }
	@Implementation protected static int SSSetCallBack(long h, Object callback) { return 0; }
	@Implementation protected static int SSProcessCmd(long h, int cmd, int param, float value) { return 0; }
	@Implementation protected static boolean SSIsFirstExpand(long h) { return false; }
	@Implementation protected static boolean SSIsCircle(long h) { return false; }
	@Implementation protected static int SSOnNdkSurfaceCreatedFishEye(long h) { return 0; }
	@Implementation protected static int SSOnNdkSurfaceChanged(long h, int width, int height) { return 0; }
	@Implementation protected static int SSOnNdkDrawFrame(long h) { return 0; }
}
