// Stand-in (stubs/) for the game's servers, which are not here: one HTTP server on 127.0.0.1 at a
// free port with the three paths that the app names. The account check answers errcode 200 when a
// uid and a session are given; the play log keeps and prints each posted form; the push file is
// the JSON that its runner gives it (404 when none). pointApp() points the app's settings at it.
package servers;

import com.selvazo.nbgame.util.Data;
import com.selvazo.nbgame.util.MethodMIUI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServers {
	public static final String ACCOUNT = "/ZJMLChannelAccount/XiaoMiAction_getUser.action";
	public static final String LOG = "/AndroidLog/rest/admin/LogManageController/createClientZipLog";
	public static final String PUSH = "/LocalPushDataUSBoss.json";

	public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
	public volatile String pushFile;
	private final HttpServer server;

	public GameServers() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(ACCOUNT, exchange -> {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			boolean known = !query.getOrDefault("uid", "").isEmpty()
					&& !query.getOrDefault("session", "").isEmpty();
			answer(exchange, 200, known ? "{\"errcode\":200}"
					: "{\"errcode\":401,\"errMsg\":\"uid or session missing\"}");
		});
		server.createContext(LOG, exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("play log: " + body);
			logs.add(form(body));
			answer(exchange, 200, "{\"result\":\"ok\"}");
		});
		server.createContext(PUSH, exchange -> {
			String file = pushFile;
			answer(exchange, file == null ? 404 : 200, file == null ? "" : file);
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Points the app's own server settings at this server. */
	public GameServers pointApp() {
		MethodMIUI.serverUrl = url(ACCOUNT) + "?";
		Data.REQUELOGPATH = url(LOG);
		Data.PUSHFILE = url(PUSH);
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<>();
		if (text != null)
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return fields;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
