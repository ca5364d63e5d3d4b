package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures over HTTP on a background thread and keeps them in memory. An address without
 * a scheme is a server path (base + "api/" + url).
 */
public class ImageLoader2 {

	private static ImageLoader2 instance = null;
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;

	public static synchronized ImageLoader2 getInstance() {
		if (instance == null) {
			instance = new ImageLoader2();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns the cached picture at once, or null and loads it, then calls
	 * callback.onImageLoaded(key, url, bitmap) on the main thread. width, height and radius are
	 * unused (0 = as served); useCache keeps the picture for later calls.
	 */
	public Bitmap loadBitmap(final String key, final String url, ImageLoaderConfig.ImageType type,
			String suffix, int width, int height, int radius, final boolean useCache,
			final ImageCallback callback) {
		if (url == null || url.length() == 0) {
			return null;
		}
		final String cacheKey = url + (suffix == null ? "" : suffix);
		synchronized (cache) {
			Bitmap b = cache.get(cacheKey);
			if (b != null) {
				return b;
			}
		}
		HttpUtil.async(() -> {
			final Bitmap bitmap = download(url);
			if (bitmap == null) {
				return;
			}
			if (useCache) {
				synchronized (cache) {
					cache.put(cacheKey, bitmap);
				}
			}
			mainHandler.post(() -> {
				if (callback != null) {
					callback.onImageLoaded(key, url, bitmap);
				}
			});
		});
		return null;
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			String full = url.startsWith("http") ? url : ServerConfig.getBaseUrl() + "api/" + url;
			conn = (HttpURLConnection) new URL(full).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
