package com.seldeto.shadows;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the third-party server: smart access, policies and their pictures, alarm pictures, wristband
 * readings (com.util.AccessUtil, ContractUtil, FaceUtil, WristbandUtil) and terminal pictures
 * (MaUploadPicturesActivity). An HTTP server (the JDK's com.sun.net.httpserver) on a free loopback port, started by
 * the NetCore stand-in, whose ServerInfo (TrdPartySvrIp/TrdPartySvrPort) and GetServerList (Type 0 row) answers name
 * it, as the real servers name theirs.
 * - OAuth2 as BaseAuthorizationUtil asks: /oauth2/3rdPartyAuth.php answers a user's LoginRequest with a 302 to the
 *   redirect address carrying a code, /oauth2/token.php trades the code once for an access token.
 * - /3rdParty/Resource.php answers a request (opt in the query of a GET or upload, request.type in a JSON body)
 *   carrying a token it issued with {"opt", "request":{"type"}, "response":{"ret", ...}, "data"} as the app's
 *   readers parse it; any other token gets 401 {"error":"invalid_token"}.
 * - It keeps what it is sent: readings per band and day, policies and their pictures, temporary passwords and
 *   the traffic records of the doors opened, rooms' do-not-disturb, terminal pictures (served at the path the
 *   upload returns). What comes from outside the app (the doors a user is granted, a unit's rooms, the alarm
 *   pictures a device sends) a test gives with grant, room and alarmPicture.
 */
public final class ThirdPartyServer {
	private static final String JSON_TYPE = "application/json";
	private static HttpServer s_server;
	private static final Random s_random = new Random();
	private static final Map<String, String> s_codes = new HashMap<>();
	private static final Map<String, String> s_tokens = new HashMap<>();
	private static final Map<String, List<JSONObject>> s_grants = new HashMap<>();
	private static final Map<String, List<JSONObject>> s_rooms = new HashMap<>();
	private static final Map<String, List<JSONObject>> s_passwords = new HashMap<>();
	private static final Map<String, List<JSONObject>> s_records = new HashMap<>();
	private static final Map<String, JSONObject> s_policies = new HashMap<>();
	private static final Map<String, byte[]> s_pictures = new HashMap<>();
	// band id / data key -> day -> readings
	private static final Map<String, TreeMap<String, List<Integer>>> s_readings = new HashMap<>();

	private ThirdPartyServer() {
	}

	/** The port it listens on, 127.0.0.1; the first call starts it. */
	private static synchronized int port() {
		if (s_server == null) {
			try {
				s_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			s_server.createContext("/", ThirdPartyServer::handle);
			s_server.setExecutor(Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "third-party-stand-in");
				t.setDaemon(true);
				return t;
			}));
			s_server.start();
		}
		return s_server.getAddress().getPort();
	}

	/** ServerInfo's fields that name this server (in the reply's form), or null for another field. */
	static String field(String name) {
		if ("TrdPartySvrIp".equals(name)) {
			return "STR,9|127.0.0.1";
		}
		return "TrdPartySvrPort".equals(name) ? "S32,0,65535|" + port() : null;
	}

	/** The alarm server's GetServerList rows: this server as the third-party API (Type 0); no rows for another list. */
	static List<Map<String, String>> rows(String label) {
		List<Map<String, String>> rows = new ArrayList<>();
		if ("GetServerList".equals(label)) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("Type", "S32,0,255|0");
			row.put("Ip", "STR,9|127.0.0.1");
			row.put("Port", "S32,0,65535|" + port());
			rows.add(row);
		}
		return rows;
	}

	/** The path at which a device's terminal picture is served, "" when none was uploaded. */
	static synchronized String terminalPicture(String devId) {
		for (String path : s_pictures.keySet()) {
			if (path.startsWith("/resource/terminalImage/" + devId + ".")) {
				return path;
			}
		}
		return "";
	}

	/**
	 * Grants a user (an account) an access device's doors, as the property manager does: the device in
	 * GetAppGrantInfo's form (devId, cName, bName, uName, status "1" online, unitId, doorInfo: dId, dName, enable,
	 * beginDt, endDt).
	 */
	public static synchronized void grant(String user, JSONObject device) {
		s_grants.computeIfAbsent(user, k -> new ArrayList<>()).add(device);
	}

	/** A room of a unit, do-not-disturb off. */
	public static synchronized void room(String unitId, String roomId, String roomName) throws Exception {
		s_rooms.computeIfAbsent(unitId, k -> new ArrayList<>())
				.add(new JSONObject().put("roomId", roomId).put("roomName", roomName).put("disturb", "0"));
	}

	/** A picture a device sent with an alarm, under the data index its face report names. */
	public static synchronized void alarmPicture(String devId, int dataIndex, byte[] jpeg) {
		s_pictures.put("alarm/" + devId + "/" + dataIndex, jpeg);
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			synchronized (ThirdPartyServer.class) {
				if ("/oauth2/3rdPartyAuth.php".equals(path)) {
					authorize(ex, query, body);
				} else if ("/oauth2/token.php".equals(path)) {
					token(ex, body);
				} else if ("/3rdParty/Resource.php".equals(path)) {
					resource(ex, query, body);
				} else if ("/resource/terminalImageUpload".equals(path)) {
					Map.Entry<String, byte[]> file = files(ex, body).entrySet().stream().findFirst().orElse(null);
					if (file == null) {
						send(ex, 400, JSON_TYPE, "{\"ret\":-1}");
						return;
					}
					String kept = "/resource/terminalImage/" + file.getKey();
					s_pictures.put(kept, file.getValue());
					send(ex, 200, JSON_TYPE, new JSONObject().put("ret", 0).put("path", kept).toString());
				} else if (s_pictures.containsKey(path)) {
					send(ex, 200, "image/" + path.substring(path.lastIndexOf('.') + 1), s_pictures.get(path));
				} else {
					send(ex, 404, JSON_TYPE, "{\"error\":\"not_found\"}");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, JSON_TYPE, "{\"error\":\"server_error\"}");
		}
	}

	/** A user's LoginRequest: 302 to the redirect address with a code for that user. */
	private static void authorize(HttpExchange ex, Map<String, String> query, byte[] body) throws Exception {
		String user = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONObject("session")
				.getJSONObject("user").optString("userId");
		if (user.isEmpty() || !"code".equals(query.get("response_type"))) {
			send(ex, 400, JSON_TYPE, "{\"error\":\"invalid_request\"}");
			return;
		}
		String code = UUID.randomUUID().toString().replace("-", "");
		s_codes.put(code, user);
		ex.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code + "&state=" + query.get("state"));
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	/** An authorization code, once, for an access token. */
	private static void token(HttpExchange ex, byte[] body) throws Exception {
		JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
		String user = s_codes.remove(req.optString("code"));
		if (user == null || !"authorization_code".equals(req.optString("grant_type"))) {
			send(ex, 400, JSON_TYPE, "{\"error\":\"invalid_grant\"}");
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		s_tokens.put(token, user);
		send(ex, 200, JSON_TYPE, new JSONObject().put("access_token", token).put("token_type", "Bearer").toString());
	}

	private static void resource(HttpExchange ex, Map<String, String> query, byte[] body) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String opt = query.get("opt");
		String token = query.get("access_token");
		JSONObject data = new JSONObject();
		if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/json")) {
			JSONObject post = new JSONObject(new String(body, StandardCharsets.UTF_8));
			opt = post.getJSONObject("request").getString("type");
			data = post.getJSONObject("request").optJSONObject("data");
			token = post.getJSONObject("session").getJSONObject("user").optString("accessToken");
			query.put("userId", post.getJSONObject("session").getJSONObject("user").optString("userId")); // for alarm pictures, the device
		}
		String user = s_tokens.get(token);
		if (user == null) {
			send(ex, 401, JSON_TYPE, "{\"error\":\"invalid_token\",\"error_description\":\"The access token provided is invalid\"}");
			return;
		}
		JSONObject response = new JSONObject().put("ret", 0);
		JSONObject reply = new JSONObject().put("opt", opt).put("request", new JSONObject().put("type", opt)).put("response", response);
		answer(opt, user, query, data == null ? new JSONObject() : data, body, ex, reply, response);
		send(ex, 200, JSON_TYPE, reply.toString());
	}

	private static void answer(String opt, String user, Map<String, String> query, JSONObject data, byte[] body,
			HttpExchange ex, JSONObject reply, JSONObject response) throws Exception {
		String doorId = data.optString("doorId", query.get("id"));
		switch (opt) {
			case "GetAppGrantInfo":
				reply.put("data", new JSONArray(s_grants.getOrDefault(user, new ArrayList<>())));
				break;
			case "AppOpenDoor":
				if (granted(user, doorId)) {
					list(s_records, doorId).add(0, new JSONObject().put("pic", "").put("result", "0")
							.put("type", data.optString("type")).put("time", utc(0)));
				} else {
					response.put("ret", -1);
				}
				break;
			case "MakeTemporaryPassword":
				if (granted(user, doorId)) {
					JSONObject pwd = new JSONObject().put("password", String.format(Locale.US, "%06d", s_random.nextInt(1000000)))
							.put("beginTime", utc(0)).put("endTime", utc(24 * 3600 * 1000L)).put("status", "1");
					list(s_passwords, doorId).add(0, pwd);
					response.put("pwd", pwd.get("password")).put("beginTime", pwd.get("beginTime")).put("endTime", pwd.get("endTime"));
				} else {
					response.put("ret", -1);
				}
				break;
			case "GetTemporaryPasswordListCmdReq":
				List<JSONObject> passwords = new ArrayList<>();
				for (JSONObject pwd : page(list(s_passwords, doorId), query)) {
					passwords.add(new JSONObject(pwd.toString()).put("vaild", utc(0).compareTo(pwd.getString("endTime")) < 0 ? 1 : 0));
				}
				reply.put("data", new JSONArray(passwords));
				break;
			case "GetAppTrafficRecordListCmdReq":
				String kind = query.getOrDefault("filter[type]", "0");
				List<JSONObject> records = new ArrayList<>();
				for (JSONObject record : list(s_records, doorId)) {
					if ("0".equals(kind) || kind.equals(record.getString("type"))) {
						records.add(record);
					}
				}
				reply.put("data", new JSONArray(page(records, query)));
				break;
			case "GetUserRoomInfoListCmdReq":
				reply.put("data", new JSONArray(list(s_rooms, query.get("filter[unitId]"))));
				break;
			case "DonotDisturbReq":
				response.put("ret", -1);
				for (List<JSONObject> rooms : s_rooms.values()) {
					for (JSONObject room : rooms) {
						if (room.getString("roomId").equals(data.optString("roomId"))) {
							room.put("disturb", data.optString("enable"));
							response.put("ret", 0);
						}
					}
				}
				break;
			case "GetDevPolicyInfo":
				JSONObject policy = s_policies.get(data.optString("devId"));
				response.put("data", policy == null ? new JSONArray() : new JSONArray().put(policy));
				break;
			case "SetDevPolicyInfo":
				s_policies.put(data.getString("devId"), data);
				break;
			case "GetUserContractImgBinReq":
				for (int page = 1; page <= 6; page++) {
					byte[] jpeg = s_pictures.get("contract/" + query.get("userId") + "-" + page);
					if (jpeg != null) {
						response.put("binData" + page, "data:image/jpg;base64," + Base64.getEncoder().encodeToString(jpeg));
					}
				}
				break;
			case "UpdateUserContractReq": // the picture of page n of a user is uploaded under the name "user-n.jpg"
				String name = query.getOrDefault("name", "");
				for (byte[] jpeg : files(ex, body).values()) {
					s_pictures.put("contract/" + name.replaceFirst("\\.jpg$", ""), jpeg);
				}
				break;
			case "DeleteUserContractReq":
				s_pictures.remove("contract/" + data.optString("userId") + "-" + data.optInt("page"));
				reply.remove("opt"); // the pictures screen reads this reply (refetch, tip) only where it names no opt
				break;
			case "GetAlarmImgBinReq":
				byte[] jpeg = s_pictures.get("alarm/" + query.get("userId") + "/" + data.optInt("dataIndex"));
				if (jpeg == null) {
					response.put("ret", -1);
				} else {
					response.put("resultBin", Base64.getEncoder().encodeToString(jpeg));
				}
				break;
			case "AddSmartBraceletData":
				for (String key : new String[]{"step", "heartRate", "sbp", "dbp"}) {
					if (data.has(key)) {
						s_readings.computeIfAbsent(data.optString("id") + "/" + key, k -> new TreeMap<>())
								.computeIfAbsent(LocalDate.now().toString(), k -> new ArrayList<>()).add(data.getInt(key));
					}
				}
				break;
			case "GetSmartBraceletData":
				reply.put("data", days(data.optString("id"), data.optInt("type")));
				break;
			default:
				response.put("ret", -1);
				break;
		}
	}

	/**
	 * A band's readings of a data type (1 steps, 2 heart rate, 3 blood pressure), one record per day that has
	 * them, oldest first: the day's last step count (the band counts up through the day), the mean of the others.
	 */
	private static JSONArray days(String id, int type) throws Exception {
		String[] keys = type == 2 ? new String[]{"heartRate"} : type == 3 ? new String[]{"sbp", "dbp"} : new String[]{"step"};
		TreeMap<String, JSONObject> days = new TreeMap<>();
		for (String key : keys) {
			for (Map.Entry<String, List<Integer>> day : s_readings.getOrDefault(id + "/" + key, new TreeMap<>()).entrySet()) {
				List<Integer> values = day.getValue();
				int sum = 0;
				for (int value : values) {
					sum += value;
				}
				int value = "step".equals(key) ? values.get(values.size() - 1) : Math.round((float) sum / values.size());
				days.computeIfAbsent(day.getKey(), k -> new JSONObject()).put("date", day.getKey()).put(key, value);
			}
		}
		return new JSONArray(days.values());
	}

	private static boolean granted(String user, String doorId) throws Exception {
		for (JSONObject device : s_grants.getOrDefault(user, Collections.emptyList())) {
			JSONArray doors = device.getJSONArray("doorInfo");
			for (int i = 0; i < doors.length(); i++) {
				if (doors.getJSONObject(i).getString("dId").equals(doorId)) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<JSONObject> list(Map<String, List<JSONObject>> lists, String key) {
		return lists.computeIfAbsent(String.valueOf(key), k -> new ArrayList<>());
	}

	/** Page "page" (from 1) of "limit" rows. */
	private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> query) {
		int limit = Math.max(1, Integer.parseInt(query.getOrDefault("limit", "10")));
		int from = Math.min(rows.size(), (Math.max(1, Integer.parseInt(query.getOrDefault("page", "1"))) - 1) * limit);
		return rows.subList(from, Math.min(rows.size(), from + limit));
	}

	/** Now plus a span, in UTC, as the app reads server times. */
	private static String utc(long plusMillis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(System.currentTimeMillis() + plusMillis));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	/** The files of a multipart/form-data body, by file name. */
	private static Map<String, byte[]> files(HttpExchange ex, byte[] body) {
		Map<String, byte[]> files = new LinkedHashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (body == null || !boundary.find()) {
			return files;
		}
		byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		for (int at = find(body, delimiter, 0); at >= 0; ) {
			int head = at + delimiter.length + 2;
			int content = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int next = content < 0 ? -1 : find(body, delimiter, content);
			if (next < 0) {
				break;
			}
			Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, head, content - head, StandardCharsets.ISO_8859_1));
			if (name.find()) {
				files.put(name.group(1), Arrays.copyOfRange(body, content + 4, next - 2));
			}
			at = next;
		}
		return files;
	}

	private static int find(byte[] data, byte[] part, int from) {
		for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
