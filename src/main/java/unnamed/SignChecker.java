package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tells whether a stored sign time ("yyyy-MM-dd HH:mm:ss") falls on today.
 */
public class SignChecker {

	public static boolean isSignedToday(String time) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		return time != null && time.startsWith(today);
	}
}
