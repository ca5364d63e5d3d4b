package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push service (no push SDK here): pages register as listeners, and whatever
 * plays the push source calls {@link #deliver} with a thread id and title; the listeners get it
 * on the main thread.
 */
public class pushManager {

	private static final pushManager INSTANCE = new pushManager();
	private final List<PushMessageListener> listeners = new ArrayList<PushMessageListener>();

	public static pushManager get() {
		return INSTANCE;
	}

	public synchronized void register(PushMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(PushMessageListener listener) {
		listeners.remove(listener);
	}

	/** 推送源调用：把帖子交给所有已登记的页面。 */
	public void deliver(final String threadId, final String title) {
		new Handler(Looper.getMainLooper()).post(() -> {
			List<PushMessageListener> copy;
			synchronized (pushManager.this) {
				copy = new ArrayList<PushMessageListener>(listeners);
			}
			for (PushMessageListener l : copy) {
				l.onPushMessage(threadId, title);
			}
		});
	}
}
