package server;

/*
 * Stand-in for the app's bus backend, which cannot be had. A small HTTP server (JDK com.sun.net.httpserver)
 * on 127.0.0.1 that answers the form posts the app makes to servlet/queryLink, queryStation, login, reg and
 * myPosition. Lines and stations come from the class-path resource /city.json (stubs/data/city.json); users
 * and sessions live in memory. Sending an SMS is a device: each code is printed as "SMS <phone> <code>".
 * A code is good for 5 minutes, or for the milliseconds the system property sms.lifetime gives (read at each check).
 * Start: mvn -q test-compile exec:java -Dexec.args=PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusServer {
	private static final long CODE_LIFETIME = 5 * 60 * 1000;
	// buses: 10 s at each station, 30 s driving to the next one, 3 s of that "just leaving"
	private static final int DWELL = 10, DRIVE = 30, LEAVING = 3;
	private static final String[] PROFILE = { "nickname", "email", "birthday", "localtion", "signature", "ico" };

	private static class Session {
		String smsPhone;
		String smsCode;
		long smsTime;
		String account;
		long lastHeartbeat;
	}

	private final JSONArray lines;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	// phone -> {userName, password, nickname, email, sex, ...}
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	// account -> the session it last logged in from
	private final Map<String, Session> loginSessions = new HashMap<String, Session>();

	private BusServer() throws IOException, JSONException {
		try (InputStream in = BusServer.class.getResourceAsStream("/city.json")) {
			lines = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("lines");
		}
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("BusServer on http://127.0.0.1:" + args[0] + "/");
	}

	/** Starts the server on 127.0.0.1:port; requests are handled one at a time on the server's own thread. */
	public static HttpServer start(int port) throws Exception {
		final BusServer busServer = new BusServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				busServer.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		http.start();
		return http;
	}

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		Session session = null;
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("JSESSIONID"))
					session = sessions.get(pair[1]);
			}
		}
		if (session == null) {
			byte[] id = new byte[16];
			random.nextBytes(id);
			StringBuilder hex = new StringBuilder();
			for (byte b : id)
				hex.append(String.format("%02x", b));
			session = new Session();
			sessions.put(hex.toString(), session);
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + hex + "; Path=/");
		}

		Map<String, String> form = readForm(exchange);
		String action = form.get("action");
		String data = form.containsKey("data") ? form.get("data") : "";
		Object answer = null;
		switch (exchange.getRequestURI().getPath()) {
		case "/servlet/queryLink":
			if ("lineAll".equals(action))
				answer = lineAll();
			else if ("link".equals(action))
				answer = link(new JSONObject(data).optString("lineName"));
			else if ("station".equals(action))
				answer = station(new JSONObject(data).optString("stationName"));
			else if ("linkBus".equals(action))
				answer = linkBus(new JSONObject(data).optString("lineName"), System.currentTimeMillis());
			break;
		case "/servlet/queryStation":
			if ("stationAll".equals(action))
				answer = stationAll();
			break;
		case "/servlet/login":
			if ("login".equals(action))
				answer = login(session, new JSONObject(data));
			else if ("improve".equals(action))
				answer = error(improve(session, new JSONObject(data)));
			break;
		case "/servlet/reg":
			if ("mobile".equals(action))
				answer = error(sendCode(session, data, false));
			else if ("resetSms".equals(action))
				answer = error(sendCode(session, data, true));
			else if ("reg".equals(action))
				answer = error(register(session, new JSONObject(data)));
			else if ("reset".equals(action))
				answer = error(reset(session, new JSONObject(data)));
			break;
		case "/servlet/myPosition":
			// the app posts its path as the action
			session.lastHeartbeat = System.currentTimeMillis();
			answer = error(0);
			break;
		}

		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Reads the urlencoded body "k=v&k2=v2&" (UTF-8). */
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(bytes);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static JSONObject error(int code) throws JSONException {
		return new JSONObject().put("error", code);
	}

	// ---- lines and stations

	private JSONObject findLine(String lineName) {
		for (int i = 0; i < lines.length(); i++)
			if (lines.optJSONObject(i).optString("lineName").equals(lineName))
				return lines.optJSONObject(i);
		return null;
	}

	private static JSONObject nameAndDepict(JSONObject line) throws JSONException {
		return new JSONObject().put("lineName", line.getString("lineName")).put("depict", line.getString("depict"));
	}

	private JSONArray lineAll() throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < lines.length(); i++)
			result.put(nameAndDepict(lines.getJSONObject(i)));
		return result;
	}

	private JSONObject link(String lineName) throws JSONException {
		JSONObject line = findLine(lineName);
		return new JSONObject().put("stationListUp", line == null ? new JSONArray() : line.getJSONArray("up"))
				.put("stationListDown", line == null ? new JSONArray() : line.getJSONArray("down"));
	}

	private JSONObject station(String stationName) throws JSONException {
		JSONArray lineList = new JSONArray();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (stopsAt(line.getJSONArray("up"), stationName) || stopsAt(line.getJSONArray("down"), stationName))
				lineList.put(nameAndDepict(line));
		}
		return new JSONObject().put("lineList", lineList);
	}

	private static boolean stopsAt(JSONArray stations, String stationName) {
		for (int i = 0; i < stations.length(); i++)
			if (stations.optJSONObject(i).optString("stationName").equals(stationName))
				return true;
		return false;
	}

	private JSONArray stationAll() throws JSONException {
		Map<String, JSONObject> byName = new LinkedHashMap<String, JSONObject>();
		for (int i = 0; i < lines.length(); i++) {
			for (String dir : new String[] { "up", "down" }) {
				JSONArray stations = lines.getJSONObject(i).getJSONArray(dir);
				for (int j = 0; j < stations.length(); j++)
					byName.putIfAbsent(stations.getJSONObject(j).getString("stationName"), stations.getJSONObject(j));
			}
		}
		return new JSONArray(byName.values());
	}

	/** Two buses per direction, half a round apart, each driving its direction's list from end to end. */
	private JSONArray linkBus(String lineName, long now) throws JSONException {
		JSONArray buses = new JSONArray();
		int lineIndex = -1;
		for (int i = 0; i < lines.length(); i++)
			if (lines.getJSONObject(i).getString("lineName").equals(lineName))
				lineIndex = i;
		if (lineIndex < 0)
			return buses;
		for (int d = 0; d < 2; d++) {
			JSONArray stations = lines.getJSONObject(lineIndex).getJSONArray(d == 0 ? "up" : "down");
			int n = stations.length();
			if (n == 0)
				continue;
			long round = n * DWELL + (n - 1) * DRIVE;
			for (int k = 0; k < 2; k++) {
				int id = (lineIndex + 1) * 10 + d * 2 + k;
				long t = (now / 1000 + k * round / 2) % round;
				int order = (int) (t / (DWELL + DRIVE));
				long inLeg = t - order * (DWELL + DRIVE);
				JSONObject from = stations.getJSONObject(order);
				JSONObject to = stations.getJSONObject(Math.min(order + 1, n - 1));
				if (order == n - 1 && n > 1)
					from = stations.getJSONObject(n - 2);
				double fromLat = from.getDouble("lat"), fromLng = from.getDouble("lng");
				double toLat = to.getDouble("lat"), toLng = to.getDouble("lng");
				// metres north and east from "from" to "to"
				double north = Math.toRadians(toLat - fromLat) * 6371000;
				double east = Math.toRadians(toLng - fromLng) * 6371000 * Math.cos(Math.toRadians(fromLat));
				int aspect = (int) Math.round((Math.toDegrees(Math.atan2(east, north)) + 360) % 360);
				JSONObject at = stations.getJSONObject(order);
				double lat = at.getDouble("lat"), lng = at.getDouble("lng");
				int speed = 0, stationState = 1;
				if (inLeg >= DWELL) {
					double part = (inLeg - DWELL) / (double) DRIVE;
					lat = fromLat + (toLat - fromLat) * part;
					lng = fromLng + (toLng - fromLng) * part;
					speed = (int) Math.round(Math.hypot(north, east) / DRIVE * 3.6);
					stationState = inLeg < DWELL + LEAVING ? 2 : 0;
				}
				buses.put(new JSONObject().put("id", id).put("brandno", "桂B1" + String.format("%03d", id))
						.put("lat", lat).put("lng", lng).put("speed", speed).put("aspect", aspect)
						.put("stationOrder", order + 1).put("stationState", stationState).put("state", true)
						.put("dir", d == 1));
			}
		}
		return buses;
	}

	// ---- users

	private JSONObject login(Session session, JSONObject data) throws JSONException {
		String account = data.optString("account");
		JSONObject user = users.get(account);
		if (user == null || !user.getString("password").equals(data.optString("password")))
			return error(1);
		session.account = account;
		loginSessions.put(account, session);
		JSONObject answer = error(0).put("userName", account).put("sex", user.getInt("sex")).put("isLocked", 0);
		for (String field : PROFILE)
			answer.put(field, user.getString(field));
		return answer;
	}

	private int improve(Session session, JSONObject data) throws JSONException {
		if (session.account == null)
			return 101;
		if (loginSessions.get(session.account) != session)
			return 8;
		JSONObject user = users.get(session.account);
		for (String field : PROFILE)
			if (data.has(field))
				user.put(field, data.optString(field));
		if (data.has("sex"))
			user.put("sex", data.optInt("sex"));
		return 0;
	}

	/** mobile (a new phone) or resetSms (a registered one): "sends" a code and keeps it in the session. */
	private int sendCode(Session session, String phone, boolean registered) {
		if (!phone.matches("1\\d{10}"))
			return 7;
		if (users.containsKey(phone) != registered)
			return 10;
		session.smsPhone = phone;
		session.smsCode = String.valueOf(100000 + random.nextInt(900000));
		session.smsTime = System.currentTimeMillis();
		System.out.println("SMS " + phone + " " + session.smsCode);
		return 0;
	}

	/** 0 when the code is the one this session got and is still good, else 51 or 52. */
	private static int checkCode(Session session, String code) {
		if (session.smsCode == null || !session.smsCode.equals(code))
			return 51;
		if (System.currentTimeMillis() - session.smsTime > Long.getLong("sms.lifetime", CODE_LIFETIME))
			return 52;
		return 0;
	}

	private static boolean goodPassword(JSONObject data) {
		String password = data.optString("password");
		return password.length() > 0 && password.equals(data.optString("passRepeat"));
	}

	private int register(Session session, JSONObject data) throws JSONException {
		String userName = data.optString("userName");
		if (!userName.equals(session.smsPhone))
			return 2;
		if (!goodPassword(data))
			return 3;
		if (users.containsKey(userName))
			return 10;
		int code = checkCode(session, data.optString("code"));
		if (code != 0)
			return code;
		JSONObject user = new JSONObject().put("password", data.optString("password")).put("sex", 1);
		for (String field : PROFILE)
			user.put(field, "");
		user.put("nickname", userName);
		users.put(userName, user);
		session.smsCode = null;
		return 0;
	}

	private int reset(Session session, JSONObject data) throws JSONException {
		// the code may come as a number; optString gives its digits either way
		int code = checkCode(session, data.optString("code"));
		if (code != 0)
			return code;
		if (!goodPassword(data))
			return 3;
		JSONObject user = users.get(session.smsPhone);
		if (user == null)
			return 51;
		user.put("password", data.optString("password"));
		session.smsCode = null;
		return 0;
	}
}
