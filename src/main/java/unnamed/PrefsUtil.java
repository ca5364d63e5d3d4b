/*
 * Wraps one private SharedPreferences file holding login, IM and display settings. saveLogin
 * writes every LOGIN_KEYS entry from a server user object, clearLogin removes them all, and
 * clearImInfo removes only the IM subset. Writes go through apply, so they are committed
 * asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 本地设置与登录信息（SharedPreferences）。缺少的值读作 ""。
 */
public class PrefsUtil {

	private static final String[] LOGIN_KEYS = { "token", "uid", "account", "username",
			"userinfo_avtUrl", "im_name", "im_token", "ry_token" };
	/**
	 * A subset of LOGIN_KEYS, so clearing IM data leaves the login token and uid in place.
	 */
	private static final String[] IM_KEYS = { "im_name", "im_token", "ry_token" };

	/** 当前登录用户。 */
	public static class UserInfo {
		private final String username;

		UserInfo(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}
	}

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("motan", Context.MODE_PRIVATE);
	}

	public static String getString(Context c, String key) {
		return prefs(c).getString(key, "");
	}

	public static void save(Context c, String key, String value) {
		prefs(c).edit().putString(key, value).apply();
	}

	public static void saveValue(Context c, String value) {
		save(c, "value", value);
	}

	public static String getToken(Context c) {
		return getString(c, "token");
	}

	public static String getUid(Context c) {
		return getString(c, "uid");
	}

	public static String getAccount(Context c) {
		return getString(c, "account");
	}

	public static UserInfo getUserInfo(Context c) {
		return new UserInfo(getString(c, "username"));
	}

	public static String getImValue(Context c, String key) {
		return getString(c, key);
	}

	public static void clearImInfo(Context c) {
		remove(c, IM_KEYS);
	}

	public static String getTextSize(Context c) {
		return getString(c, "text_size");
	}

	/** 保存服务器登录应答中的用户信息（avatar 存为 userinfo_avtUrl）。 */
	public static void saveLogin(Context c, JsonObject user) {
		SharedPreferences.Editor editor = prefs(c).edit();
		for (String key : LOGIN_KEYS) {
			// Every key is written, so a field missing from the response overwrites any old value
			// with an empty string. Only userinfo_avtUrl reads from a differently named field,
			// avatar.
			JsonElement value = user.get("userinfo_avtUrl".equals(key) ? "avatar" : key);
			editor.putString(key, value == null ? "" : value.getAsString());
		}
		editor.apply();
	}

	public static void clearLogin(Context c) {
		remove(c, LOGIN_KEYS);
	}

	private static void remove(Context c, String[] keys) {
		// One editor batches all the removals into a single apply.
		SharedPreferences.Editor editor = prefs(c).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.apply();
	}
}
