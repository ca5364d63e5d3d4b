/*
 * Callback invoked when the theme changes; it receives no argument.
 */
package unnamed;

/**
 * 主题变化的观察者。
 */
public interface ThemeObserver {
	void onThemeChanged();
}
