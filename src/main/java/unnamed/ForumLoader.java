/*
 * Supplies forum lists to handlers in two ways. The first is the grouped forum list, served from a
 * prefs cache when present and otherwise fetched and cached. The second is one page of the user's
 * favourites, regrouped on the client by group name. Both post 1 first and do network work on the
 * HttpUtil worker. Results become a CatAndForumList of group maps keyed "g" and child maps keyed
 * fid, title and todayposts.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.motan.client.bean.CatAndForumList;
import com.motan.client.bean.FavDataBean;
import com.motan.client.bean.FavsBean;

/**
 * Loads the forum groups (server route "forums", kept in the prefs as a cache) and the user's
 * favourite forums ("forums/fav"), and posts the codes ForumListHandler and FavoriteListHandler
 * switch on: 1 loading, 4 a CatAndForumList, 2 no answer, 5/8 the server's message, 4104 no
 * forums, 6 no favourites, 16 login needed.
 */
public class ForumLoader {
	private static final String CACHE_KEY = "forum_list_cache";
	private final Context context;

	public ForumLoader(Context context) {
		this.context = context;
	}

	/** Posts the cached forum list, or fetches it when nothing is cached. */
	public void load(Handler handler) {
		handler.sendEmptyMessage(1);
		String cached = PrefsUtil.getString(context, CACHE_KEY);
		// When the stored string is empty, the list is fetched. Otherwise the cached JSON is
		// parsed on the calling thread and posted with no network call.
		if ("".equals(cached)) {
			refresh(handler);
		} else {
			handler.obtainMessage(4, toForumList(JsonParser.parseString(cached).getAsJsonArray())).sendToTarget();
		}
	}

	/** Fetches the forum list from the server and caches it. */
	public void refresh(final Handler handler) {
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(context, "forums");
				// A refusal posts 5 with the message, and an empty array posts 4104 without
				// saving, so any earlier cached list stays. Only a non-empty list is saved, and it
				// is saved before being posted.
				if (!r.ok()) {
					handler.obtainMessage(5, r.message).sendToTarget();
				} else if (r.data.getAsJsonArray().size() == 0) {
					handler.sendEmptyMessage(4104);
				} else {
					PrefsUtil.save(context, CACHE_KEY, r.data.toString());
					handler.obtainMessage(4, toForumList(r.data.getAsJsonArray())).sendToTarget();
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(2);
			}
		});
	}

	/** Fetches that page of the logged-in user's favourite forums, grouped by their group names. */
	public void load(final Handler handler, final String page) {
		handler.sendEmptyMessage(1);
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(context, "forums/fav", "page", page);
				// 401 is checked before ok(), so a login failure posts 16 rather than 8. A null or
				// an empty favourites list both post 6.
				if (r.code == 401) {
					handler.sendEmptyMessage(16);
				} else if (!r.ok()) {
					handler.obtainMessage(8, r.message).sendToTarget();
				} else {
					List<FavsBean> favs = r.as(FavDataBean.class).getData();
					if (favs == null || favs.isEmpty()) {
						handler.sendEmptyMessage(6);
					} else {
						handler.obtainMessage(4, toFavoriteList(favs)).sendToTarget();
					}
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Each group needs a name and a forums array whose objects carry fid, name and todayposts; a
	 * missing field throws. Group rows and child lists are added together, so their indices line
	 * up.
	 */
	private static CatAndForumList toForumList(JsonArray groups) {
		List<Map<String, String>> groupRows = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childRows = new ArrayList<List<Map<String, String>>>();
		for (JsonElement g : groups) {
			JsonObject group = g.getAsJsonObject();
			groupRows.add(groupRow(group.get("name").getAsString()));
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			for (JsonElement f : group.getAsJsonArray("forums")) {
				JsonObject forum = f.getAsJsonObject();
				children.add(childRow(forum.get("fid").getAsString(), forum.get("name").getAsString(),
						forum.get("todayposts").getAsString()));
			}
			childRows.add(children);
		}
		return new CatAndForumList(groupRows, childRows);
	}

	private static CatAndForumList toFavoriteList(List<FavsBean> favs) {
		// The LinkedHashMap keeps groups in the order of their first favourite. For example,
		// favourites in groups A, B, A give group A with two forums, then group B, so the group
		// rows and the child lists match by index.
		Map<String, List<Map<String, String>>> byGroup = new LinkedHashMap<String, List<Map<String, String>>>();
		for (FavsBean f : favs) {
			if (!byGroup.containsKey(f.getGname())) {
				byGroup.put(f.getGname(), new ArrayList<Map<String, String>>());
			}
			byGroup.get(f.getGname()).add(childRow(f.getFid(), f.getName(), f.getTodayposts()));
		}
		List<Map<String, String>> groupRows = new ArrayList<Map<String, String>>();
		for (String name : byGroup.keySet()) {
			groupRows.add(groupRow(name));
		}
		return new CatAndForumList(groupRows, new ArrayList<List<Map<String, String>>>(byGroup.values()));
	}

	private static Map<String, String> groupRow(String name) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("g", name);
		return row;
	}

	private static Map<String, String> childRow(String fid, String title, String todayposts) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("fid", fid);
		row.put("title", title);
		row.put("todayposts", todayposts);
		return row;
	}
}
