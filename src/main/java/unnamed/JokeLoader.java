package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.JokeDataBean;

import java.io.IOException;

/**
 * Loads one page of jokes from route jokes. Posts 1 (loading), then 4 with a JokeDataBean or 2 on
 * failure, the codes JokeHandler and JokeMoreHandler switch on.
 */
public class JokeLoader {
	private final Context context;

	public JokeLoader(Context context) {
		this.context = context;
	}

	public void load(Handler handler, int page, String category) {
		handler.sendEmptyMessage(1);
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(context, "jokes", "page", String.valueOf(page),
						"id", category == null ? "" : category);
				if (r.ok()) {
					handler.obtainMessage(4, r.as(JokeDataBean.class)).sendToTarget();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(2);
		});
	}
}
