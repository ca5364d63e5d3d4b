/*
 * Singleton that fetches pages of threads for the home categories and for one forum. Both paths
 * share request, which turns the HTTP result into handler message codes. setContext or setForum
 * must run first, and the fid given to setForum is kept for later load calls.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostsDataBean;

import java.io.IOException;

/**
 * 帖子列表加载器：首页分类列表与版块帖子列表。
 * 结果消息：1 开始加载，4 数据（PostsDataBean），5 无数据，2 网络错误，
 * 7 服务器提示（String），16 需要登录，6 登录失效；其他服务器错误同网络错误。
 */
public class PostsLoader {

	private static PostsLoader instance;
	private Context context;
	private String forumId;

	public static synchronized PostsLoader getInstance() {
		if (instance == null) {
			instance = new PostsLoader();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 加载首页某一分类的一页帖子。
	 *
	 * @param refresh 刷新或加载更多时为 true，此时不发开始加载消息
	 */
	public void loadPosts(Handler handler, String type, String page, boolean refresh) {
		if (!refresh) {
			handler.sendEmptyMessage(1);
		}
		request(handler, "posts/home", "type", type, "page", page);
	}

	/**
	 * 设置要加载的版块。
	 */
	public void setForum(Context context, String fid) {
		setContext(context);
		forumId = fid;
	}

	/**
	 * 加载当前版块的一页帖子，typeId 为主题分类（空为全部）。
	 */
	public void load(Handler handler, String page, String typeId) {
		handler.sendEmptyMessage(1);
		request(handler, "posts/forum", "fid", forumId, "page", page, "typeid", typeId == null ? "" : typeId);
	}

	private void request(final Handler handler, final String path, final String... params) {
		// Captured before the work leaves this thread, so a later setContext does not change the
		// context this request uses.
		final Context c = context;
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(c, path, params);
				if (r.code == 401) {
					// 未登录要求登录；已登录而被拒（登录失效）为 6
					handler.sendEmptyMessage("".equals(PrefsUtil.getToken(c)) ? 16 : 6);
				} else if (r.code == 403) {
					// A 403 carries the server's own message to the page instead of the
					// network-error code.
					handler.obtainMessage(7, r.message).sendToTarget();
				} else if (!r.ok()) {
					handler.sendEmptyMessage(2);
				} else {
					PostsDataBean data = r.as(PostsDataBean.class);
					// A parsed body without forumlist counts as no data (5), not as an error.
					if (data == null || data.getForumlist() == null) {
						handler.sendEmptyMessage(5);
					} else {
						handler.obtainMessage(4, data).sendToTarget();
					}
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(2);
			}
		});
	}
}
