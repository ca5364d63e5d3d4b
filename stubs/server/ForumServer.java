/*
 * Stand-in for the forum's web server (the real one can't be had here): a small in-process HTTP
 * server on 127.0.0.1 at the port of the app's server_url. It keeps its data in memory, seeded
 * from forum-data.json beside it, and computes every answer from the request and that data.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ForumServer {

	public static final int PORT = 8863;
	static final Gson GSON = new Gson();
	private static HttpServer server;
	private static JsonObject db;
	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	/** One API route. */
	public interface Route {
		Object handle(Req q) throws ApiError;
	}

	/** An answer with a non-zero code. */
	public static class ApiError extends Exception {
		final int code;

		public ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A request: query and form parameters, body bytes and the user of its token. */
	public static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		public byte[] body;

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int i(String name, int dflt) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		public JsonObject user() {
			return find("users", "token", p("token"));
		}

		public JsonObject needUser() throws ApiError {
			JsonObject u = "".equals(p("token")) ? null : user();
			if (u == null) {
				throw new ApiError(401, "请先登录");
			}
			return u;
		}
	}

	/** Starts the server once; later calls in the same JVM reuse it. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		InputStream in = ForumServer.class.getResourceAsStream("forum-data.json");
		if (in == null) {
			in = new java.io.FileInputStream("stubs/server/forum-data.json");
		}
		db = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		in.close();
		CoreRoutes.register();
		HomeRoutes.register();
		ForumRoutes.register();
		PostRoutes.register();
		ThreadRoutes.register();
		ComposeRoutes.register();
		CommunityRoutes.register();
		LifeRoutes.register();
		PersonRoutes.register();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", ForumServer::serve);
		server.start();
	}

	public static void route(String path, Route r) {
		ROUTES.put(path, r);
	}

	public static JsonObject db() {
		return db;
	}

	/** The array under key in the data. */
	public static JsonArray table(String key) {
		if (!db.has(key)) {
			db.add(key, new JsonArray());
		}
		return db.getAsJsonArray(key);
	}

	/** First record of the table whose field equals value, or null. */
	public static JsonObject find(String key, String field, String value) {
		for (JsonElement e : table(key)) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (f != null && f.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Page page (from 1) of size items: {"list": [...], "pageinfo": {"nowPage","totalPage"}}. */
	public static JsonObject page(JsonArray all, int page, int size) {
		int total = Math.max(1, (all.size() + size - 1) / size);
		int now = Math.min(Math.max(page, 1), total);
		JsonArray list = new JsonArray();
		for (int k = (now - 1) * size; k < Math.min(all.size(), now * size); k++) {
			list.add(all.get(k));
		}
		JsonObject info = new JsonObject();
		info.addProperty("nowPage", String.valueOf(now));
		info.addProperty("totalPage", String.valueOf(total));
		JsonObject result = new JsonObject();
		result.add("list", list);
		result.add("pageinfo", info);
		return result;
	}

	/** The next free number of field in the table, as text. */
	public static String nextId(String key, String field) {
		int max = 0;
		for (JsonElement e : table(key)) {
			max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
		}
		return String.valueOf(max + 1);
	}

	private static void serve(HttpExchange ex) throws IOException {
		Req q = new Req();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		q.body = buf.toByteArray();
		parse(q, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form")) {
			parse(q, new String(q.body, "UTF-8"));
		}
		String path = ex.getRequestURI().getPath().replaceFirst("^/api/", "");
		JsonObject answer = new JsonObject();
		Route r = ROUTES.get(path);
		try {
			if (r == null) {
				throw new ApiError(404, "no such path: " + path);
			}
			Object data;
			synchronized (db) {
				data = r.handle(q);
			}
			if (data instanceof byte[]) {
				send(ex, "image/png", (byte[]) data);
				return;
			}
			answer.addProperty("code", 0);
			answer.addProperty("message", "ok");
			answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		} catch (ApiError e) {
			answer.addProperty("code", e.code);
			answer.addProperty("message", e.getMessage());
		} catch (RuntimeException e) {
			answer.addProperty("code", 500);
			answer.addProperty("message", String.valueOf(e));
		}
		send(ex, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parse(Req q, String query) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
