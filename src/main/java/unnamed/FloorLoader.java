/*
 * Asks the server for a thread's floor count on the HttpUtil worker and posts message 0. Its obj
 * is the count with the floor suffix on success, the server's message on refusal, or null on a
 * network error.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

/**
 * 取帖子的楼层数（路由 thread/floors），把 "N 楼" 或服务器的提示作为 obj 发给 handler。
 */
public class FloorLoader {

	private static final FloorLoader INSTANCE = new FloorLoader();
	private Context context;

	public static FloorLoader getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void loadFloors(final Handler handler, final String tid) {
		HttpUtil.async(() -> {
			Object result;
			try {
				HttpUtil.Result r = HttpUtil.get(context, "thread/floors", "tid", tid);
				result = r.ok() ? r.data.getAsInt() + " 楼" : r.message;
			} catch (IOException e) {
				result = null;
			}
			handler.obtainMessage(0, result).sendToTarget();
		});
	}
}
