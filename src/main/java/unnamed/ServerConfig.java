/*
 * Builds API addresses from the server_url string resource plus a fixed table mapping names to
 * routes.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import com.motan.client.activity3863.R;
import com.motan.client.config.MotanApplication;

/**
 * 服务器地址与接口路径。地址取自字符串资源 server_url。
 */
public class ServerConfig {

	private static final Map<String, String> PATHS = new HashMap<String, String>();
	static {
		PATHS.put("plazaListPath", "plaza/list");
		PATHS.put("myFavForumPath", "forums/fav");
	}

	public static String getBaseUrl() {
		return MotanApplication.getInstance().getString(R.string.server_url);
	}

	/** 按名字给出接口的完整地址。 */
	public static String getPath(String name) {
		// "api/" is appended directly to the base, so the base must end with a slash.
		// plazaListPath gives the base followed by api/plaza/list.
		return getBaseUrl() + "api/" + PATHS.get(name);
	}

	public static String getSiteId() {
		return "3863";
	}

	/** 缓存编号前缀，区分不同站点的记录。 */
	public static String getCidPrefix() {
		return "site" + getSiteId() + "_";
	}
}
