package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.AdListBean;

import java.io.IOException;

/**
 * Loads the read tab's gallery ads (route read/ads) for AdHandler: 4 with the AdListBean, 7 on
 * failure (AdHandler ignores it).
 */
public class DataLoader {

	private static DataLoader instance = null;
	private Context context;

	public static synchronized DataLoader getInstance() {
		if (instance == null) {
			instance = new DataLoader();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void load(final Handler handler) {
		final Context c = context;
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(c, "read/ads");
				if (r.ok()) {
					handler.obtainMessage(4, r.as(AdListBean.class)).sendToTarget();
				} else {
					handler.sendEmptyMessage(7);
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(7);
			}
		});
	}
}
