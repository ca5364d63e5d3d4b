/*
 * Fetches one page of a thread's posts through HttpUtil.async and sends the outcome to the handler
 * given at construction. loadAscending and loadDescending differ only in the order value sent with
 * the "thread" route. The message object is a parsed bean on success, the server's message on
 * refusal, or null on an IOException.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostDetialListBean;

import java.io.IOException;

/**
 * 在后台取帖子的一页（路由 thread）。应答发给 handler：arg1 为请求号，obj 为
 * PostDetialListBean，失败时为服务器的提示或 null。取消后不再发消息。
 */
public class ThreadLoader {

	private final Context context;
	private final String tid;
	private final Handler handler;
	/**
	 * Volatile because cancel runs on the caller's thread while the async task reads the flag; it
	 * is checked only after the request finishes, so cancelling drops the reply, not the request.
	 */
	private volatile boolean cancelled = false;

	public ThreadLoader(Context context, String tid, Handler handler) {
		this.context = context;
		this.tid = tid;
		this.handler = handler;
	}

	public void loadAscending(int requestId, String page) {
		load(requestId, page, "asc");
	}

	public void loadDescending(int requestId, String page) {
		load(requestId, page, "desc");
	}

	public void cancel(boolean interrupt) {
		cancelled = true;
	}

	private void load(final int requestId, final String page, final String order) {
		HttpUtil.async(() -> {
			Object result;
			try {
				HttpUtil.Result r = HttpUtil.get(context, "thread", "tid", tid, "page", page,
						"order", order);
				result = r.ok() ? r.as(PostDetialListBean.class) : r.message;
			} catch (IOException e) {
				result = null;
			}
			if (!cancelled) {
				handler.obtainMessage(0, requestId, 0, result).sendToTarget();
			}
		});
	}
}
