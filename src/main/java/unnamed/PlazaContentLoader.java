/*
 * Fetches one plaza item in the background and reports to the handler given to setHandler, which
 * must be called before load. Success sends LOADED with the parsed bean; a non-ok result or an
 * IOException sends ERROR.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PlazaContentBean;

import java.io.IOException;

/**
 * Loads one plaza item from route plaza/detail and posts DetailHandler.LOADED with a
 * PlazaContentBean, or DetailHandler.ERROR.
 */
public class PlazaContentLoader {
	private final Context context;
	private Handler handler;
	private String id;

	public PlazaContentLoader(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler, String id) {
		this.handler = handler;
		this.id = id;
	}

	public void load(String id) {
		this.id = id;
		HttpUtil.async(() -> {
			try {
				// Reads the field, which load has just set, so load's argument takes precedence
				// over the id given to setHandler.
				HttpUtil.Result r = HttpUtil.get(context, "plaza/detail", "id", this.id);
				if (r.ok()) {
					handler.obtainMessage(DetailHandler.LOADED, r.as(PlazaContentBean.class)).sendToTarget();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(DetailHandler.ERROR);
		});
	}
}
