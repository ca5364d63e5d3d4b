/*
 * Loads the ads for one placement from the server route "ads" on a HttpUtil background task and
 * hands them to the caller's Handler. The last list per placement type is kept in memory, so a
 * later call that does not force a refresh is answered from it. Each request uses the context last
 * given to setContext. Click reports are sent without waiting for a result, and I/O errors are
 * only printed.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.AdListBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理器：从服务器加载某一位置的广告（内存中按位置缓存），并上报点击。
 */
public class AdManager {

	/** 广告加载完成回调，在主线程调用。 */
	public interface AdCallback {
		void onAdLoaded(AdListBean adList);
	}

	private static AdManager instance;
	private Context context;
	/**
	 * Keyed by placement type. It is written only inside the runnable posted to the handler, so
	 * writes happen on the handler's thread and never on the pool thread.
	 */
	private final Map<String, AdListBean> cache = new HashMap<String, AdListBean>();

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 加载广告；不强制刷新且已有缓存时直接回调缓存。
	 *
	 * @param handler 主线程 Handler
	 * @param force 是否强制从服务器刷新
	 * @param type 广告位置
	 * @param callback 结果回调（失败时不回调）
	 */
	public void loadAds(final Handler handler, boolean force, final String type, final AdCallback callback) {
		final AdListBean cached = cache.get(type);
		// A cached hit is still posted rather than called directly, so the callback always arrives
		// later, on the handler's thread.
		if (!force && cached != null) {
			handler.post(() -> callback.onAdLoaded(cached));
			return;
		}
		// The field is copied into a local for the lambda, so a later setContext does not change
		// the context of a request that is already queued.
		final Context c = context;
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(c, "ads", "type", type);
				// A failed result or an IOException leaves the cache as it was and never calls
				// back.
				if (r.ok()) {
					final AdListBean ads = r.as(AdListBean.class);
					handler.post(() -> {
						// The list is stored before the callback runs, so a non-forced loadAds
						// made from inside the callback gets this list.
						cache.put(type, ads);
						callback.onAdLoaded(ads);
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * 上报一次广告点击。
	 */
	public void recordClick(final String adId) {
		final Context c = context;
		HttpUtil.async(() -> {
			try {
				HttpUtil.post(c, "ads/click", "adId", adId);
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
	}
}
