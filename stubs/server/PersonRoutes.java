/*
 * Part of the forum server stand-in: the personal center's lists (own threads, threads of the
 * favourite forums, messages), the daily sign and the unread notice counts.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PersonRoutes {

	static void register() {
		// Own threads; listing them reads the reply notices on them.
		ForumServer.route("user/threads", q -> {
			String uid = uid(q);
			for (JsonElement n : ForumServer.table("notices")) {
				if (uid.equals(str(n, "uid"))) {
					n.getAsJsonObject().addProperty("unread", false);
				}
			}
			return ForumServer.page(select("threads", "authorid", uid), q.i("page", 1), 20);
		});
		// The threads the user keeps as favourites (favthreads: uid, tid).
		ForumServer.route("user/favthreads", q -> {
			JsonArray favs = select("favthreads", "uid", uid(q));
			JsonArray list = new JsonArray();
			for (JsonElement t : ForumServer.table("threads")) {
				for (JsonElement f : favs) {
					if (str(f, "tid").equals(str(t, "tid"))) {
						list.add(t);
					}
				}
			}
			return ForumServer.page(list, q.i("page", 1), 20);
		});
		// Messages to the user; listing them marks them read.
		ForumServer.route("user/messages", q -> {
			JsonArray list = new JsonArray();
			for (JsonElement m : select("messages", "to", uid(q))) {
				list.add(m.deepCopy());
				m.getAsJsonObject().addProperty("unread", false);
			}
			return ForumServer.page(list, q.i("page", 1), 20);
		});
		// Records today's sign once; signing again the same day returns the first time.
		ForumServer.route("user/sign", q -> {
			String uid = uid(q);
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			for (JsonElement s : select("signs", "uid", uid)) {
				if (str(s, "time").startsWith(now.substring(0, 10))) {
					return s;
				}
			}
			JsonObject sign = new JsonObject();
			sign.addProperty("uid", uid);
			sign.addProperty("time", now);
			ForumServer.table("signs").add(sign);
			return sign;
		});
		ForumServer.route("user/notice", q -> {
			String uid = uid(q);
			JsonObject counts = new JsonObject();
			counts.addProperty("mypost", unread(select("notices", "uid", uid)));
			counts.addProperty("pm", unread(select("messages", "to", uid)));
			return counts;
		});
	}

	private static String uid(ForumServer.Req q) throws ForumServer.ApiError {
		return q.needUser().get("uid").getAsString();
	}

	private static String str(JsonElement e, String field) {
		JsonElement v = e.getAsJsonObject().get(field);
		return v == null ? "" : v.getAsString();
	}

	/** Records of the table whose field equals value. */
	private static JsonArray select(String table, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : ForumServer.table(table)) {
			if (value.equals(str(e, field))) {
				out.add(e);
			}
		}
		return out;
	}

	private static int unread(JsonArray records) {
		int n = 0;
		for (JsonElement e : records) {
			if (e.getAsJsonObject().has("unread") && e.getAsJsonObject().get("unread").getAsBoolean()) {
				n++;
			}
		}
		return n;
	}
}
