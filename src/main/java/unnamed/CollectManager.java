/*
 * Adds one forum to, or removes several forums from, the user's favourites through the shared
 * instance. Both calls go through send, which posts 1 at once. Then, on the HttpUtil worker, it
 * posts the given success code with the server's string, the refused code (or 16 on a 401 answer)
 * with the message, or the failure code on an I/O error.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

/**
 * 收藏与取消收藏版块。先发 1；添加：4 成功、7 服务器拒绝、5 网络失败；
 * 删除：4100 成功、4103 服务器拒绝、4101 网络失败；未登录为 16。结果文字在 obj 中。
 */
public class CollectManager {
	private static final CollectManager INSTANCE = new CollectManager();
	private Context context;

	public static CollectManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void addFavorite(Handler handler, String fid) {
		send(handler, "favorites/add", 4, 7, 5, "fid", fid);
	}

	public void removeFavorites(Handler handler, List<String> fids) {
		// The ids go as one comma-joined value; for example ["3","7"] is sent as fids=3,7.
		send(handler, "favorites/remove", 4100, 4103, 4101, "fids", TextUtils.join(",", fids));
	}

	private void send(final Handler handler, final String path, final int ok, final int refused,
			final int failed, final String key, final String value) {
		handler.sendEmptyMessage(1);
		final Context c = context;
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.post(c, path, key, value);
				if (r.ok()) {
					handler.obtainMessage(ok, r.as(String.class)).sendToTarget();
				} else {
					handler.obtainMessage(r.code == 401 ? 16 : refused, r.message).sendToTarget();
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(failed);
			}
		});
	}
}
