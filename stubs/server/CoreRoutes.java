/*
 * Part of the forum server stand-in: login and the user's own record.
 */
package stubserver;

import com.google.gson.JsonObject;

class CoreRoutes {

	static void register() {
		ForumServer.route("login", q -> {
			JsonObject u = ForumServer.find("users", "account", q.p("account"));
			if (u == null || !u.get("password").getAsString().equals(q.p("password"))) {
				throw new ForumServer.ApiError(403, "用户名或密码错误");
			}
			JsonObject copy = u.deepCopy();
			copy.remove("password");
			return copy;
		});
		ForumServer.route("user/info", q -> {
			JsonObject copy = q.needUser().deepCopy();
			copy.remove("password");
			return copy;
		});
	}
}
