/*
 * Part of the forum server stand-in: adding and removing the logged-in user's favourite forums
 * (ForumRoutes lists them).
 */
package stubserver;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PostRoutes {

	static void register() {
		ForumServer.route("favorites/add", q -> {
			String uid = q.needUser().get("uid").getAsString();
			String fid = q.p("fid");
			if (ForumServer.find("forums", "fid", fid) == null) {
				throw new ForumServer.ApiError(404, "版块不存在");
			}
			if (indexOf(uid, fid) >= 0) {
				throw new ForumServer.ApiError(403, "已经收藏过该版块");
			}
			JsonObject f = new JsonObject();
			f.addProperty("uid", uid);
			f.addProperty("fid", fid);
			ForumServer.table("favorites").add(f);
			return "收藏成功";
		});
		// fids: comma list of favourite ids.
		ForumServer.route("favorites/remove", q -> {
			String uid = q.needUser().get("uid").getAsString();
			List<String> fids = Arrays.asList(q.p("fids").split(","));
			int removed = 0;
			for (String fid : fids) {
				int k = indexOf(uid, fid);
				if (k >= 0) {
					ForumServer.table("favorites").remove(k);
					removed++;
				}
			}
			if (removed == 0) {
				throw new ForumServer.ApiError(404, "该版块未收藏");
			}
			return "已取消收藏";
		});
	}

	/** Index of the user's favourite of forum fid, or -1. */
	private static int indexOf(String uid, String fid) {
		JsonArray all = ForumServer.table("favorites");
		for (int k = 0; k < all.size(); k++) {
			JsonObject f = all.get(k).getAsJsonObject();
			if (f.get("uid").getAsString().equals(uid) && f.get("fid").getAsString().equals(fid)) {
				return k;
			}
		}
		return -1;
	}
}
