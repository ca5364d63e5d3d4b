/*
 * Part of the forum server stand-in: the post composer's routes — the boards a user can post to,
 * picture uploads (kept in memory) and new threads.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ComposeRoutes {

	/** Uploaded pictures by attachment id. */
	static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();

	static void register() {
		ForumServer.route("forum/themes", q -> {
			JsonObject user = q.user();
			JsonArray list = new JsonArray();
			for (JsonElement g : ForumServer.table("groups")) {
				String gid = g.getAsJsonObject().get("gid").getAsString();
				list.add(item("", g.getAsJsonObject().get("name").getAsString(), "", "group", "", 0, true));
				for (JsonElement e : ForumServer.table("forums")) {
					JsonObject f = e.getAsJsonObject();
					if (!gid.equals(f.get("gid").getAsString()) || f.has("parent") || !canPost(f, user)) {
						continue;
					}
					String fid = f.get("fid").getAsString();
					String name = f.get("name").getAsString();
					JsonArray types = f.has("threadtypes") ? f.getAsJsonArray("threadtypes") : new JsonArray();
					JsonArray subs = f.has("subforums") ? f.getAsJsonArray("subforums") : new JsonArray();
					list.add(item(fid, name, name, "forum", "", 1, types.size() + subs.size() > 0));
					for (JsonElement t : types) {
						String typeName = t.getAsJsonObject().get("name").getAsString();
						list.add(item(fid, typeName, name + " > " + typeName, "",
								t.getAsJsonObject().get("typeid").getAsString(), 2, false));
					}
					for (JsonElement s : subs) {
						JsonObject sub = ForumServer.find("forums", "fid", s.getAsString());
						if (sub != null && canPost(sub, user)) {
							String subName = sub.get("name").getAsString();
							list.add(item(s.getAsString(), subName, name + " > " + subName, "sub", "", 2, false));
						}
					}
				}
			}
			return list;
		});
		ForumServer.route("upload", q -> {
			q.needUser();
			if (q.body == null || q.body.length == 0) {
				throw new ForumServer.ApiError(403, "图片为空");
			}
			String aid = String.valueOf(UPLOADS.size() + 1);
			UPLOADS.put(aid, q.body);
			JsonObject answer = new JsonObject();
			answer.addProperty("aid", aid);
			return answer;
		});
		ForumServer.route("thread/new", q -> {
			JsonObject user = q.needUser();
			JsonObject forum = ForumServer.find("forums", "fid", q.p("fid"));
			if (forum == null || !canPost(forum, user)) {
				throw new ForumServer.ApiError(403, "您不能在该版块发帖");
			}
			if ("".equals(q.p("subject").trim()) || "".equals(q.p("message").trim())) {
				throw new ForumServer.ApiError(403, "标题和内容不能为空");
			}
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			JsonObject thread = new JsonObject();
			thread.addProperty("tid", ForumServer.nextId("threads", "tid"));
			thread.addProperty("fid", q.p("fid"));
			thread.addProperty("typeid", "".equals(q.p("typeid")) ? "0" : q.p("typeid"));
			thread.addProperty("subject", q.p("subject"));
			thread.addProperty("author", user.get("username").getAsString());
			thread.addProperty("authorid", user.get("uid").getAsString());
			thread.addProperty("dateline", now);
			thread.addProperty("replies", "0");
			thread.addProperty("views", "0");
			thread.addProperty("digest", "0");
			JsonObject post = new JsonObject();
			post.addProperty("pid", ForumServer.nextId("posts", "pid"));
			post.addProperty("tid", thread.get("tid").getAsString());
			post.addProperty("author", thread.get("author").getAsString());
			post.addProperty("authorid", thread.get("authorid").getAsString());
			post.addProperty("message", q.p("message"));
			post.addProperty("dateline", now);
			post.addProperty("position", "1");
			post.addProperty("location", q.p("location"));
			JsonArray attachments = new JsonArray();
			for (String aid : q.p("attachment").split(",")) {
				if (UPLOADS.containsKey(aid)) {
					attachments.add(aid);
				}
			}
			post.add("attachments", attachments);
			ForumServer.table("threads").add(thread);
			ForumServer.table("posts").add(post);
			JsonObject answer = new JsonObject();
			answer.addProperty("tid", thread.get("tid").getAsString());
			return answer;
		});
	}

	/** Forums closed to everyone, or to visitors, take no posts from them. */
	private static boolean canPost(JsonObject forum, JsonObject user) {
		return !forum.has("noAccess") && (user != null || !forum.has("needLogin"));
	}

	private static JsonObject item(String fid, String title, String path, String type, String typeid,
			int node, boolean hasChild) {
		JsonObject o = new JsonObject();
		o.addProperty("fid", fid);
		o.addProperty("title", title);
		o.addProperty("path", path);
		o.addProperty("type", type);
		o.addProperty("typeid", typeid);
		o.addProperty("node", node);
		o.addProperty("hasChild", hasChild);
		return o;
	}
}
