package unnamed;

/**
 * 应用功能开关。
 */
public class AppConfig {
	/** 是否启用聊天。 */
	public static boolean chatEnabled = true;
}
