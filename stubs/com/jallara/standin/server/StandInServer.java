/*
 * Stand-in for the maker's server: a small plain-Java HTTP server (com.sun.net.httpserver) on
 * 127.0.0.1 that answers the launcher's requests from its own state and from the data file
 * standin-server.json next to this file; the images and pages it names are served from files/.
 * It is not the maker's server and keeps its state in memory only.
 *
 * The launcher's URLs name server.example and launcher.example (port 8024, /server/interface.s)
 * and updates.example (port 8080, /app/VersionCheck). Start the JVM with
 * -Djdk.net.hosts.file=src/test/resources/hosts so those names reach 127.0.0.1.
 *
 * /server/interface.s takes the packet's JSON as the POST body and answers by its action_code:
 *   0001 activation: a new uid.
 *   0002 heartbeat: next_action lists 0003 while no report came from this uid, 0004 and 0005
 *        while the data file's text and app pushes were not yet sent to it, and 0006 when the
 *        version it sent differs from the data file's.
 *   0003 reporting: stores the app_list it got for the uid.
 *   0004 text push (msg_list), 0005 app push (desktopmsg_list): the data file's pushes, once per uid.
 *   0006 update: the data file's version (current_version, current_version_url, remark).
 *   1001 news / 9001 ESPN (news_list of the requested type), 1002 app store (app_list),
 *   1003 marketing (marketing_list): from the data file.
 * result: 0 done, 1 uid not handed out by this server, 2 unknown action_code, 3 a needed field is
 * missing. A body that is not JSON gets 400 and no body.
 * /app/VersionCheck (GET) answers result, market and the version code from the data file.
 * /files/NAME serves a file of files/.
 *
 * Started from a test with StandInServer.start() (idempotent; stop() ends it).
 */
package com.jallara.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class StandInServer {

	/** Where the data file is, relative to the project directory (tests and the start command run there). */
	static final String DEFAULT_DIR = "stubs/com/jallara/standin/server";
	private static final String DATA_FILE = "standin-server.json";

	private static final int INTERFACE_PORT = 8024;
	private static final int VERSION_CHECK_PORT = 8080;

	private static final int RESULT_OK = 0;
	private static final int RESULT_UNKNOWN_UID = 1;
	private static final int RESULT_UNKNOWN_ACTION = 2;
	private static final int RESULT_MISSING_FIELD = 3;

	private static StandInServer sRunning;

	private final File mDir;
	private final JSONObject mData;
	private final HttpServer mInterfaceServer;
	private final HttpServer mVersionCheckServer;

	/** uids are the start time and a counter, so two runs never hand out the same one. */
	private final String mUidPrefix = Long.toString(System.currentTimeMillis(), 36) + "-";
	private int mUidCount;
	private String mLastUid;
	private final Set<String> mUids = new HashSet<String>();
	private final Map<String, JSONArray> mReports = new HashMap<String, JSONArray>();
	/** action codes of the pushes already sent, by uid */
	private final Map<String, Set<String>> mSent = new HashMap<String, Set<String>>();

	private StandInServer(File dir) throws IOException, JSONException {
		mDir = dir;
		mData = new JSONObject(new String(Files.readAllBytes(new File(dir, DATA_FILE).toPath()), StandardCharsets.UTF_8));
		InetAddress loopback = InetAddress.getLoopbackAddress();
		mInterfaceServer = HttpServer.create(new InetSocketAddress(loopback, INTERFACE_PORT), 0);
		mInterfaceServer.createContext("/server/interface.s", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleInterface(exchange);
			}
		});
		mInterfaceServer.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleFile(exchange);
			}
		});
		mVersionCheckServer = HttpServer.create(new InetSocketAddress(loopback, VERSION_CHECK_PORT), 0);
		mVersionCheckServer.createContext("/app/VersionCheck", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleVersionCheck(exchange);
			}
		});
	}

	public static synchronized void start() {
		if (sRunning != null) {
			return;
		}
		File dir = new File(DEFAULT_DIR);
		try {
			StandInServer server = new StandInServer(dir);
			server.mInterfaceServer.start();
			server.mVersionCheckServer.start();
			sRunning = server;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stand-in server could not start from " + dir.getAbsolutePath(), e);
		}
	}

	public static synchronized void stop() {
		if (sRunning != null) {
			sRunning.mInterfaceServer.stop(0);
			sRunning.mVersionCheckServer.stop(0);
			sRunning = null;
		}
	}

	/** The data file the answers come from. */
	public static synchronized JSONObject data() {
		return running().mData;
	}

	/** The uid handed out last, or null. */
	public static synchronized String lastIssuedUid() {
		return running().mLastUid;
	}

	/** The app_list the uid reported last, or null. */
	public static synchronized JSONArray report(String uid) {
		return running().mReports.get(uid);
	}

	private static StandInServer running() {
		if (sRunning == null) {
			throw new IllegalStateException("stand-in server is not running");
		}
		return sRunning;
	}

	private void handleInterface(HttpExchange exchange) throws IOException {
		JSONObject request;
		try {
			request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		String answer;
		synchronized (StandInServer.class) {
			try {
				answer = answer(request).toString();
			} catch (JSONException e) {
				answer = null;
			}
		}
		System.out.println("stand-in server: " + request.optString("action_code") + " -> " + answer);
		if (answer == null) {
			send(exchange, 500, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(JSONObject request) throws JSONException {
		String action = request.optString("action_code");
		String uid = request.optString("uid");
		JSONObject answer = new JSONObject();
		if (action.equals("0001")) {
			mLastUid = mUidPrefix + (++mUidCount);
			mUids.add(mLastUid);
			return answer.put("result", RESULT_OK).put("uid", mLastUid);
		}
		if (action.equals("1001") || action.equals("9001")) {
			JSONObject byType = mData.getJSONObject(action.equals("1001") ? "news" : "espn");
			JSONArray list = byType.optJSONArray(Integer.toString(request.optInt("type", 1)));
			return answer.put("result", RESULT_OK).put("news_list", list != null ? list : new JSONArray());
		}
		if (action.equals("1002")) {
			return answer.put("result", RESULT_OK).put("app_list", mData.getJSONArray("app_store"));
		}
		if (action.equals("1003")) {
			return answer.put("result", RESULT_OK).put("marketing_list", mData.getJSONArray("marketing"));
		}
		if (!action.equals("0002") && !action.equals("0003") && !action.equals("0004") && !action.equals("0005")
				&& !action.equals("0006")) {
			return answer.put("result", RESULT_UNKNOWN_ACTION);
		}
		if (!mUids.contains(uid)) {
			return answer.put("result", RESULT_UNKNOWN_UID);
		}
		Set<String> sent = mSent.get(uid);
		if (sent == null) {
			sent = new HashSet<String>();
			mSent.put(uid, sent);
		}
		JSONObject version = mData.getJSONObject("version");
		if (action.equals("0002")) {
			JSONArray next = new JSONArray();
			if (!mReports.containsKey(uid)) {
				next.put("0003");
			}
			if (!sent.contains("0004") && mData.getJSONArray("text_push").length() > 0) {
				next.put("0004");
			}
			if (!sent.contains("0005") && mData.getJSONArray("app_push").length() > 0) {
				next.put("0005");
			}
			if (!version.getString("name").equals(request.optString("version"))) {
				next.put("0006");
			}
			return answer.put("result", RESULT_OK).put("next_action", next);
		}
		if (action.equals("0003")) {
			JSONArray apps = request.optJSONArray("app_list");
			if (apps == null) {
				return answer.put("result", RESULT_MISSING_FIELD);
			}
			mReports.put(uid, apps);
			return answer.put("result", RESULT_OK);
		}
		if (action.equals("0004") || action.equals("0005")) {
			boolean text = action.equals("0004");
			JSONArray list = sent.add(action) ? mData.getJSONArray(text ? "text_push" : "app_push") : new JSONArray();
			return answer.put("result", RESULT_OK).put(text ? "msg_list" : "desktopmsg_list", list);
		}
		return answer.put("result", RESULT_OK).put("current_version", version.getString("name"))
				.put("current_version_url", version.getString("url")).put("remark", version.getString("remark"));
	}

	private void handleVersionCheck(HttpExchange exchange) throws IOException {
		String answer;
		synchronized (StandInServer.class) {
			try {
				JSONObject version = mData.getJSONObject("version");
				answer = new JSONObject().put("result", RESULT_OK).put("market", version.getString("market"))
						.put("version", version.getInt("code")).toString();
			} catch (JSONException e) {
				answer = null;
			}
		}
		System.out.println("stand-in server: VersionCheck -> " + answer);
		if (answer == null) {
			send(exchange, 500, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handleFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/files/".length());
		File file = new File(new File(mDir, "files"), name);
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
				: "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
