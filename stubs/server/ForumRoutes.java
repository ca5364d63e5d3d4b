/*
 * Part of the forum server stand-in: forum groups with their forums, the user's favourite forums
 * and thread search.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ForumRoutes {

	static void register() {
		// [{gid, name, forums: [forum, ...]}, ...]; sub-forums (with a parent) are left out
		ForumServer.route("forums", q -> {
			JsonArray out = new JsonArray();
			for (JsonElement g : ForumServer.table("groups")) {
				JsonObject group = g.getAsJsonObject().deepCopy();
				JsonArray forums = new JsonArray();
				for (JsonElement f : ForumServer.table("forums")) {
					JsonObject forum = f.getAsJsonObject();
					if (forum.get("gid").getAsString().equals(group.get("gid").getAsString()) && !forum.has("parent")) {
						forums.add(f);
					}
				}
				group.add("forums", forums);
				out.add(group);
			}
			return out;
		});
		// {data: [{favid, fid, name, todayposts, gname}, ...], pageinfo}
		ForumServer.route("forums/fav", q -> {
			String uid = q.needUser().get("uid").getAsString();
			JsonArray favs = new JsonArray();
			for (JsonElement e : ForumServer.table("favorites")) {
				JsonObject fav = e.getAsJsonObject();
				JsonObject forum = ForumServer.find("forums", "fid", fav.get("fid").getAsString());
				if (fav.get("uid").getAsString().equals(uid) && forum != null) {
					JsonObject group = ForumServer.find("groups", "gid", forum.get("gid").getAsString());
					JsonObject o = new JsonObject();
					o.add("favid", fav.has("favid") ? fav.get("favid") : fav.get("fid"));
					o.add("fid", forum.get("fid"));
					o.add("name", forum.get("name"));
					o.add("todayposts", forum.get("todayposts"));
					o.addProperty("gname", group == null ? "" : group.get("name").getAsString());
					favs.add(o);
				}
			}
			JsonObject page = ForumServer.page(favs, q.i("page", 1), 50);
			JsonObject out = new JsonObject();
			out.add("data", page.get("list"));
			out.add("pageinfo", page.get("pageinfo"));
			return out;
		});
		// threads whose subject contains the keywords
		ForumServer.route("search", q -> {
			JsonArray hits = new JsonArray();
			for (JsonElement t : ForumServer.table("threads")) {
				if (t.getAsJsonObject().get("subject").getAsString().contains(q.p("keywords"))) {
					hits.add(t);
				}
			}
			return hits;
		});
	}
}
