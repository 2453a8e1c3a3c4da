/*
 * Stand-in for the servers that can't be had here: the domain-list CDN, the portal / sign-in
 * service and the analytics collector. One JDK HTTP server on 127.0.0.1:80 answers for all of
 * their host names (stubs/hosts maps them here). It keeps its state in memory and computes every
 * answer from the request and that state.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * start creates the server only on its first call, and handle then takes every path: while
 * dropNext is above zero it closes the exchange unanswered and counts down; otherwise it merges
 * query and body parameters, with the body winning on a repeated key. It builds JSON or HTML from
 * those parameters and the shared state, and the first login for an account stores that password.
 * Any other path gets 404, and a handler that throws gets 500.
 */
public class StandInServer {
	/** The portal hosts that the CDN's domain list names, in order. */
	public static final List<String> domains = new CopyOnWriteArrayList<String>(
			Collections.singletonList("sdk.portal.example"));
	/** Each event that the collector received: its fields, and "host" it was sent to. */
	public static final List<Map<String, String>> events = new CopyOnWriteArrayList<Map<String, String>>();
	/** Each detection report: "uniqueId:gameId". */
	public static final List<String> detections = new CopyOnWriteArrayList<String>();
	/** Open sessions: session to account. */
	public static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** The next this many requests are dropped without an answer, as a failing network would. */
	public static volatile int dropNext;
	private static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StandInServer::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (dropNext > 0) {
			dropNext--;
			ex.close();
			return;
		}
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String host = ex.getRequestHeaders().getFirst("Host");
		JSONObject json = new JSONObject();
		String body = null;
		try {
			switch (path) {
			case "/sdk/dnlist/domain.json": {
				JSONArray array = new JSONArray();
				for (String d : domains) {
					array.put(new JSONObject().put("domain", d));
				}
				body = array.toString();
				break;
			}
			case "/SDK/CheckDNS.aspx":
				json.put("status", "1").put("host", host);
				break;
			case "/SDK/Login.aspx": {
				String account = q.getOrDefault("Account", "");
				String password = q.getOrDefault("Password", "");
				if (account.isEmpty() || password.isEmpty()) {
					json.put("status", "0").put("desc", "Account and password are required.");
				} else if (!passwords.computeIfAbsent(account, a -> password).equals(password)) {
					json.put("status", "0").put("desc", "Wrong password for " + account + ".");
				} else {
					json.put("status", "1").put("Session", open(account)).put("desc", "Welcome, " + account + ".");
				}
				break;
			}
			case "/SDK/PlayNow.aspx": {
				String device = q.getOrDefault("DeviceID", "");
				if (device.isEmpty()) {
					json.put("status", "0").put("Code", "");
				} else {
					json.put("status", "1").put("Code", open("guest-" + device));
				}
				break;
			}
			case "/SDK/CheckSession.aspx": {
				String account = sessions.get(q.getOrDefault("Session", ""));
				json.put("status", account != null ? "1" : "0").put("MemSN", account != null ? account : "");
				break;
			}
			case "/SDK/Logout.aspx":
				json.put("status", sessions.remove(q.getOrDefault("Session", "")) != null ? "1" : "0");
				break;
			case "/SDK/GetUCBGameAccount.aspx": {
				String account = sessions.get(q.getOrDefault("Session", ""));
				if (account != null) {
					json.put("status", "1").put("UCBGameAccount", q.get("GameID") + ":" + account);
				} else {
					json.put("status", "0").put("desc", "Session is not valid.");
				}
				break;
			}
			case "/SDK/CheckMemberData.aspx": {
				String account = sessions.get(q.getOrDefault("Session", ""));
				json.put("status", account != null ? "E000" : "E001").put("MemSN", account != null ? account : "")
						.put("IsPassCellPhone", "0").put("IsPassEMail", "0");
				break;
			}
			case "/SDK/Terms.aspx":
				body = "<html><body><h1>Terms of Service</h1><p>language " + q.get("language") + "</p></body></html>";
				break;
			case "/SDK/Detect.aspx":
				detections.add(ex.getRequestHeaders().getFirst("X-Unique_ID") + ":" + q.get("GameID"));
				json.put("status", "1");
				break;
			case "/collect":
				q.put("host", host);
				events.add(q);
				json.put("status", "1");
				break;
			default:
				answer(ex, 404, "Not found: " + path);
				return;
			}
		} catch (Exception e) {
			answer(ex, 500, e.toString());
			return;
		}
		answer(ex, 200, body != null ? body : json.toString());
	}

	private static String open(String account) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, account);
		return session;
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void answer(HttpExchange ex, int status, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}
