/*
 * Fetches one page of the user's favourite forums from a caller-given route on the HttpUtil worker
 * and posts the coded result to the handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.FavDataBean;

import java.io.IOException;

/**
 * 读取当前用户收藏的版块：4 列表，16 需要登录，7 服务器拒绝，8 网络失败。
 */
public class FavoriteLoader {
	private final Context context;

	public FavoriteLoader(Context context) {
		this.context = context;
	}

	public void load(final Handler handler, final String page, final String path) {
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(context, path, "page", page);
				if (r.ok()) {
					handler.obtainMessage(4, r.as(FavDataBean.class)).sendToTarget();
				} else {
					// A 401 answer maps to 16 so the screen can ask for login; any other refusal
					// carries the server's message.
					handler.obtainMessage(r.code == 401 ? 16 : 7, r.message).sendToTarget();
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(8);
			}
		});
	}
}
