package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.motan.client.bean.NoticeNumBean;

/**
 * Loads the notice counts (route user/notice) and hands them to the personal center on the main
 * thread; when logged out or on failure it hands null, which still refreshes the user state.
 */
public class NoticeLoader {

	public static void load(final Context context, final PersonCenterView view) {
		final Handler handler = new Handler(Looper.getMainLooper());
		HttpUtil.async(() -> {
			NoticeNumBean bean = null;
			try {
				if (!"".equals(PrefsUtil.getUid(context))) {
					HttpUtil.Result r = HttpUtil.get(context, "user/notice");
					if (r.ok()) {
						bean = r.as(NoticeNumBean.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final NoticeNumBean notice = bean;
			handler.post(() -> view.updateNotice(notice));
		});
	}
}
