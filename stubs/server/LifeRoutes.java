/*
 * Part of the forum server stand-in: the life tab's plaza items, the resource items and the
 * paged jokes.
 */
package stubserver;

import com.google.gson.JsonObject;

class LifeRoutes {

	static void register() {
		ForumServer.route("plaza/list", q -> ForumServer.page(ForumServer.table("plaza"), q.i("page", 1), 20));
		ForumServer.route("plaza/detail", q -> {
			JsonObject item = ForumServer.find("plaza", "id", q.p("id"));
			if (item == null) {
				throw new ForumServer.ApiError(404, "内容不存在");
			}
			return item;
		});
		ForumServer.route("resource/list", q -> ForumServer.page(ForumServer.table("resources"), q.i("page", 1), 20));
		ForumServer.route("jokes", q -> ForumServer.page(ForumServer.table("jokes"), q.i("page", 1), 5));
	}
}
