/*
 * Process-wide singleton that holds an observer registry and resolves color resources by name at
 * call time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * 当前主题：颜色按名字取自资源，并通知登记的页面。
 */
public class ThemeManager {

	private static ThemeManager instance;
	private final ThemeObservable observable = new ThemeObservable();

	/** 主题观察者的登记处。 */
	public static class ThemeObservable {
		private final List<ThemeObserver> observers = new ArrayList<ThemeObserver>();

		public void addObserver(ThemeObserver o) {
			// Duplicate registrations are ignored, so each observer appears at most once.
			if (!observers.contains(o)) {
				observers.add(o);
			}
		}

		public void removeObserver(ThemeObserver o) {
			observers.remove(o);
		}
	}

	public static synchronized ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	public ThemeObservable getThemeObservable() {
		return observable;
	}

	/** 名为 name 的颜色资源。 */
	public int getColor(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, and getColor then throws
		// Resources.NotFoundException.
		int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
		return context.getResources().getColor(id);
	}
}
