package unnamed;

import android.app.Activity;
import android.os.Handler;

import java.io.IOException;

/**
 * Loads the read tab's feed sections (route read/feed) for FortuneHandler: 262 with the JSON
 * array text, 258 when the server refuses, 7 when it cannot be reached.
 */
public class AdTask {

	private final Activity activity;

	public AdTask(Activity activity) {
		this.activity = activity;
	}

	public void request(final Handler handler) {
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(activity, "read/feed");
				if (r.ok()) {
					handler.obtainMessage(262, r.data == null ? null : r.data.toString()).sendToTarget();
				} else {
					handler.sendEmptyMessage(258);
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(7);
			}
		});
	}
}
