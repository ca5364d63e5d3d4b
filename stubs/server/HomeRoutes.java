/*
 * Part of the forum server stand-in: home ads, the home post lists by type and the post list of
 * one forum.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HomeRoutes {

	static final int PAGE_SIZE = 10;

	public static void register() {
		// {isscroll, data: [ad, ...]}: the ads of one place ("type"), all when empty
		ForumServer.route("ads", q -> {
			JsonArray ads = new JsonArray();
			for (JsonElement e : ForumServer.table("ads")) {
				if ("".equals(q.p("type")) || q.p("type").equals(str(e.getAsJsonObject(), "place"))) {
					ads.add(e);
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("isscroll", "1");
			out.add("data", ads);
			return out;
		});
		// counts one click of an ad
		ForumServer.route("ads/click", q -> {
			JsonObject ad = ForumServer.find("ads", "adID", q.p("adId"));
			if (ad == null) {
				throw new ForumServer.ApiError(404, "no such ad");
			}
			ad.addProperty("clicks", ad.has("clicks") ? ad.get("clicks").getAsInt() + 1 : 1);
			return ad.get("clicks");
		});
		// {forumlist, pageinfo}: all threads, newest / most viewed / most replied / digest / last reply first
		ForumServer.route("posts/home", q -> {
			String type = q.p("type");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : ForumServer.table("threads")) {
				JsonObject t = e.getAsJsonObject();
				if (!"digest".equals(type) || "1".equals(str(t, "digest"))) {
					rows.add(t);
				}
			}
			String key = "hot".equals(type) ? "views" : "reply".equals(type) ? "replies" : "dateline";
			if ("".equals(type)) {
				rows.sort(Comparator.comparingLong(HomeRoutes::lastReply).reversed());
			} else {
				rows.sort(Comparator.comparingLong((JsonObject t) -> num(t, key)).reversed());
			}
			return postsPage(rows, q.i("page", 1));
		});
		// {forumlist, pageinfo, subforumlist: ["{fid,name}", ...], threadtypes} of forum fid
		ForumServer.route("posts/forum", q -> {
			JsonObject forum = ForumServer.find("forums", "fid", q.p("fid"));
			if (forum == null) {
				throw new ForumServer.ApiError(404, "no such forum");
			}
			if (forum.has("needLogin") && forum.get("needLogin").getAsBoolean()) {
				q.needUser();
			}
			if (forum.has("noAccess")) {
				throw new ForumServer.ApiError(403, forum.get("noAccess").getAsString());
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : ForumServer.table("threads")) {
				JsonObject t = e.getAsJsonObject();
				if (str(t, "fid").equals(q.p("fid")) && ("".equals(q.p("typeid")) || q.p("typeid").equals(str(t, "typeid")))) {
					rows.add(t);
				}
			}
			rows.sort(Comparator.comparingLong((JsonObject t) -> num(t, "dateline")).reversed());
			JsonObject out = postsPage(rows, q.i("page", 1));
			JsonArray subs = new JsonArray();
			if (forum.has("subforums")) {
				for (JsonElement fid : forum.getAsJsonArray("subforums")) {
					JsonObject sub = ForumServer.find("forums", "fid", fid.getAsString());
					if (sub != null) {
						JsonObject o = new JsonObject();
						o.add("fid", sub.get("fid"));
						o.add("name", sub.get("name"));
						subs.add(o.toString());
					}
				}
			}
			out.add("subforumlist", subs);
			out.add("threadtypes", forum.has("threadtypes") ? forum.get("threadtypes") : new JsonArray());
			return out;
		});
	}

	static JsonObject postsPage(List<JsonObject> rows, int page) {
		JsonArray all = new JsonArray();
		for (JsonObject t : rows) {
			all.add(t);
		}
		JsonObject p = ForumServer.page(all, page, PAGE_SIZE);
		JsonObject out = new JsonObject();
		out.add("forumlist", p.get("list"));
		out.add("pageinfo", p.get("pageinfo"));
		return out;
	}

	/** Time of the thread's last post (its own time when it has none). */
	static long lastReply(JsonObject thread) {
		long last = num(thread, "dateline");
		for (JsonElement e : ForumServer.table("posts")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "tid").equals(str(thread, "tid"))) {
				last = Math.max(last, num(p, "dateline"));
			}
		}
		return last;
	}

	static String str(JsonObject o, String field) {
		return o.has(field) ? o.get(field).getAsString() : "";
	}

	static long num(JsonObject o, String field) {
		try {
			return Long.parseLong(str(o, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
