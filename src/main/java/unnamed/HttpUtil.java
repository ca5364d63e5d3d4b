/*
 * Every server call goes through get, post or upload. Each builds an address and a query, with the
 * stored token first, and hands them to request. request reads the whole body and parses it into a
 * Result whose code 0 means success; as() converts data with the shared Gson. Callers wrap these
 * blocking calls in async, so they run on one worker thread in the order submitted.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * 与论坛服务器通信：请求 base + "api/" + path，应答为 {"code","message","data"}。
 * 登录后自动附带 token。
 */
public class HttpUtil {

	public static final Gson GSON = new Gson();
	/** 后台请求线程：请求逐个按发出的顺序执行，后发的刷新总能看到先发的修改。 */
	public static final ExecutorService POOL = Executors.newFixedThreadPool(1);

	/** 服务器应答。code 为 0 表示成功。 */
	public static class Result {
		public int code;
		public String message;
		public JsonElement data;

		public boolean ok() {
			return code == 0;
		}

		public <T> T as(Class<T> cls) {
			return GSON.fromJson(data, cls);
		}

		public <T> T as(Type type) {
			return GSON.fromJson(data, type);
		}
	}

	public static void async(Runnable r) {
		POOL.execute(r);
	}

	public static Result get(Context c, String path, String... keyValues) throws IOException {
		return request(url(path) + "?" + query(c, keyValues), "GET", null);
	}

	public static Result post(Context c, String path, String... keyValues) throws IOException {
		return request(url(path), "POST", query(c, keyValues).getBytes("UTF-8"));
	}

	public static Result upload(Context c, String path, byte[] body, String... keyValues)
			throws IOException {
		return request(url(path) + "?" + query(c, keyValues), "POST", body);
	}

	private static String url(String path) {
		// A path starting with "http" is used as a full address; any other is put under the base,
		// so "forums" becomes base + "api/forums".
		return path.startsWith("http") ? path : ServerConfig.getBaseUrl() + "api/" + path;
	}

	private static String query(Context c, String... keyValues) throws IOException {
		StringBuilder sb = new StringBuilder();
		String token = PrefsUtil.getToken(c);
		if (!"".equals(token)) {
			sb.append("token=").append(URLEncoder.encode(token, "UTF-8"));
		}
		// Arguments are read in pairs. An odd last key is skipped, and a null value is sent as
		// empty.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			String value = keyValues[i + 1] == null ? "" : keyValues[i + 1];
			sb.append(sb.length() > 0 ? "&" : "").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	private static Result request(String url, String method, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod(method);
		if (body != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		// Statuses from 400 up are read from the error stream and parsed like a normal answer,
		// since getInputStream would throw for them.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		Result result = GSON.fromJson(buf.toString("UTF-8"), Result.class);
		// Gson yields null for an empty body, and this becomes an IOException so callers treat it
		// as a network failure.
		if (result == null) {
			throw new IOException("empty answer from " + url);
		}
		return result;
	}
}
