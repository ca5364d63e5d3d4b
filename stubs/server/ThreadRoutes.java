/*
 * Part of the forum server stand-in: one thread's posts page by page, replies, floor count.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ThreadRoutes {

	static void register() {
		// thread?tid=&page=&order=asc|desc -> {forummsginfo, navigation, pageinfo}, 10 posts a page.
		ForumServer.route("thread", q -> {
			JsonObject thread = thread(q.p("tid"));
			JsonArray posts = posts(thread.get("tid").getAsString());
			if ("desc".equals(q.p("order"))) {
				JsonArray reversed = new JsonArray();
				for (int k = posts.size() - 1; k >= 0; k--) {
					reversed.add(posts.get(k));
				}
				posts = reversed;
			}
			JsonObject page = ForumServer.page(posts, q.i("page", 1), 10);
			JsonArray list = new JsonArray();
			for (JsonElement e : page.getAsJsonArray("list")) {
				JsonObject post = e.getAsJsonObject().deepCopy();
				post.addProperty("urls", "http://127.0.0.1:" + ForumServer.PORT + "/thread-"
						+ thread.get("tid").getAsString() + ".html");
				list.add(post);
			}
			JsonObject forum = ForumServer.find("forums", "fid", thread.get("fid").getAsString());
			JsonObject group = forum == null ? null
					: ForumServer.find("groups", "gid", forum.get("gid").getAsString());
			JsonArray navigation = new JsonArray();
			navigation.add(group == null ? "" : group.get("name").getAsString());
			navigation.add(forum == null ? "" : forum.get("name").getAsString());
			navigation.add(thread.get("subject").getAsString());
			JsonObject result = new JsonObject();
			result.add("forummsginfo", list);
			result.add("navigation", navigation);
			result.add("pageinfo", page.get("pageinfo"));
			return result;
		});
		// tid, message, reppid (post replied to), location, attachment (upload ids) -> {pid}
		ForumServer.route("thread/reply", q -> {
			JsonObject user = q.needUser();
			JsonObject thread = thread(q.p("tid"));
			if (q.p("message").trim().isEmpty()) {
				throw new ForumServer.ApiError(403, "回复内容不能为空");
			}
			String tid = thread.get("tid").getAsString();
			JsonObject post = new JsonObject();
			post.addProperty("pid", ForumServer.nextId("posts", "pid"));
			post.addProperty("tid", tid);
			post.add("author", user.get("username"));
			post.add("authorid", user.get("uid"));
			post.addProperty("message", q.p("message"));
			post.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			post.addProperty("position", String.valueOf(posts(tid).size() + 1));
			post.addProperty("reppid", q.p("reppid"));
			post.addProperty("location", q.p("location"));
			post.addProperty("attachment", q.p("attachment"));
			ForumServer.table("posts").add(post);
			thread.addProperty("replies", String.valueOf(thread.get("replies").getAsInt() + 1));
			JsonObject result = new JsonObject();
			result.add("pid", post.get("pid"));
			return result;
		});
		ForumServer.route("thread/floors", q -> posts(thread(q.p("tid")).get("tid").getAsString()).size());
	}

	private static JsonObject thread(String tid) throws ForumServer.ApiError {
		JsonObject thread = ForumServer.find("threads", "tid", tid);
		if (thread == null) {
			throw new ForumServer.ApiError(404, "帖子不存在");
		}
		return thread;
	}

	/** The thread's posts, oldest first. */
	private static JsonArray posts(String tid) {
		JsonArray posts = new JsonArray();
		for (JsonElement e : ForumServer.table("posts")) {
			if (tid.equals(e.getAsJsonObject().get("tid").getAsString())) {
				posts.add(e);
			}
		}
		return posts;
	}
}
