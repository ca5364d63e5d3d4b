/*
 * Gives the screen width in pixels from the activity's display metrics.
 */
package unnamed;

import android.app.Activity;

/**
 * 屏幕尺寸。
 */
public class DisplayUtil {

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
