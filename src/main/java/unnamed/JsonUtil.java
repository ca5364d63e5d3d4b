/*
 * Parses JSON text into an instance of the given class using HttpUtil's shared Gson.
 */
package unnamed;

/**
 * JSON 文本转为对象。
 */
public class JsonUtil {

	public static <T> T fromJson(String json, Class<T> cls) {
		return HttpUtil.GSON.fromJson(json, cls);
	}
}
