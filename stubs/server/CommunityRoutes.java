/*
 * Part of the forum server stand-in: the community read tab (its gallery ads and its feed
 * sections, built from the seed key "feed") and the small generated pictures of ads and avatars.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CommunityRoutes {

	static void register() {
		ForumServer.route("read/ads", q -> {
			JsonObject result = new JsonObject();
			result.add("data", feed().getAsJsonArray("ads").deepCopy());
			result.addProperty("isscroll", "1");
			return result;
		});
		ForumServer.route("read/feed", CommunityRoutes::sections);
		ForumServer.route("img", q -> png(q.p("name"), q.i("w", 160), q.i("h", 96)));
	}

	private static JsonObject feed() throws ForumServer.ApiError {
		JsonElement f = ForumServer.db().get("feed");
		if (f == null || !f.isJsonObject()) {
			throw new ForumServer.ApiError(404, "暂无内容");
		}
		return f.getAsJsonObject();
	}

	/** The sections the read tab shows: pictures (mjtj), daily text (mrbx), signs (xzys), articles (dy). */
	private static JsonArray sections(ForumServer.Req q) throws ForumServer.ApiError {
		JsonObject feed = feed();
		JsonArray out = new JsonArray();
		JsonObject pictures = feed.getAsJsonObject("pictures");
		JsonObject mjtj = new JsonObject();
		mjtj.addProperty("mark", "mjtj");
		JsonArray childs = new JsonArray();
		for (String kind : new String[] {"meng", "jiong"}) {
			JsonObject list = pictures.getAsJsonObject(kind);
			JsonArray titles = new JsonArray();
			for (JsonElement t : list.getAsJsonArray("titles")) {
				JsonObject title = new JsonObject();
				title.add("title", t);
				titles.add(title);
			}
			mjtj.add(kind, titles);
			JsonObject child = new JsonObject();
			child.addProperty("mark", kind);
			child.add("id", list.get("id"));
			childs.add(child);
		}
		mjtj.add("childs", childs);
		out.add(mjtj);
		JsonObject daily = feed.getAsJsonObject("daily");
		JsonObject mrbx = new JsonObject();
		mrbx.addProperty("mark", "mrbx");
		mrbx.add("id", daily.get("id"));
		JsonObject text = new JsonObject();
		text.add("content", daily.get("content"));
		mrbx.add("mrbx", text);
		out.add(mrbx);
		JsonObject xzys = new JsonObject();
		xzys.addProperty("mark", "xzys");
		out.add(xzys);
		JsonObject dy = new JsonObject();
		dy.addProperty("mark", "dy");
		JsonArray items = new JsonArray();
		for (JsonElement e : feed.getAsJsonArray("items")) {
			JsonObject item = new JsonObject();
			item.add("content", e.deepCopy());
			items.add(item);
		}
		dy.add("childs", items);
		out.add(dy);
		return out;
	}

	/** A w x h PNG of one solid colour chosen by the name. */
	private static byte[] png(String name, int w, int h) {
		BufferedImage img = new BufferedImage(Math.max(1, Math.min(w, 800)), Math.max(1, Math.min(h, 800)),
				BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
