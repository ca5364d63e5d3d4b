package unnamed;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ThreadPoolExecutor;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;

import stubserver.ForumServer;

/**
 * Test helpers: the in-process forum server, a stored login, and waiting for background loads.
 */
public class TestSupport {

	public static void startServer() throws Exception {
		ForumServer.start();
	}

	/** Stores the login of the seeded user "demo", as LoginActivity does. */
	public static void login(Context context) throws Exception {
		startServer();
		JsonObject user = HttpUtil.get(context, "login", "account", "demo", "password", "demo123").data
				.getAsJsonObject();
		PrefsUtil.saveLogin(context, user);
	}

	/** Runs the main looper until no background request is left. */
	public static void idle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUtil.POOL;
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
					return;
				}
			}
			Thread.sleep(10);
		}
	}
}
