/*
 * Keeps a lazily created singleton holding a list of ThemeObserver pages, plus a static unread
 * count. logout clears the stored login through PrefsUtil, zeroes the count and then notifies
 * every registered observer. The username and chat state are read from preferences on each call,
 * not cached.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.motan.client.config.MotanApplication;

/**
 * 登录状态：当前用户、聊天连接与未读数；登录变化时通知登记的页面。
 */
public class UserManager {

	private static UserManager instance;
	private static int unreadCount = 0;
	private final List<ThemeObserver> observers = new ArrayList<ThemeObserver>();

	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public static int getUnreadCount() {
		return unreadCount;
	}

	public static void setUnreadCount(int count) {
		unreadCount = count;
	}

	public void addObserver(ThemeObserver o) {
		if (!observers.contains(o)) {
			observers.add(o);
		}
	}

	public void removeObserver(ThemeObserver o) {
		observers.remove(o);
	}

	public String getUsername() {
		return PrefsUtil.getUserInfo(MotanApplication.getInstance()).getUsername();
	}

	/** 是否已连上聊天服务（登录后由聊天连接设置）。 */
	public boolean isConnected() {
		return !"".equals(PrefsUtil.getImValue(MotanApplication.getInstance(), "ry_connected"));
	}

	/** 登录或退出之后调用，通知页面。 */
	public void notifyChanged() {
		// Iterates over a copy, so an observer may add or remove itself during the callback
		// without breaking the loop.
		for (ThemeObserver o : new ArrayList<ThemeObserver>(observers)) {
			o.onThemeChanged();
		}
	}

	public void logout(Context context) {
		PrefsUtil.clearLogin(context);
		unreadCount = 0;
		notifyChanged();
	}
}
