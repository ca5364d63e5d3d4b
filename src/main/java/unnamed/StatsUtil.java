package unnamed;

/**
 * 统计服务的替身（统计 SDK 不可得）：onResume 什么也不做。
 */
public class StatsUtil {

	public static void onResume() {
	}
}
