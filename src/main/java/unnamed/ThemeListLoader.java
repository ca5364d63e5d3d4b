/*
 * Fetches the forums the user can post to from forum/themes in the background and parses them as a
 * list of HomeChildren.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.motan.client.bean.HomeChildren;

/**
 * 取用户可以发帖的版块（含主题分类、子版块）：成功发 4（列表），失败发 5，见 ThemeListHandler。
 */
public class ThemeListLoader {

	private final Context context;

	public ThemeListLoader(Context context) {
		this.context = context;
	}

	public void load(final Handler handler) {
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(context, "forum/themes");
				if (r.ok()) {
					List<HomeChildren> list = r.as(new TypeToken<List<HomeChildren>>() {
					}.getType());
					handler.obtainMessage(4, list).sendToTarget();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached on a non-ok result or an IOException; a successful parse returns early after
			// sending 4.
			handler.sendEmptyMessage(5);
		});
	}
}
