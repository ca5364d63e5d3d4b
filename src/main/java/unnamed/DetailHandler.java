package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.bean.PlazaContentBean;

/**
 * Results of PlazaContentLoader for the deal detail page: LOADED shows the item and records it
 * read, ERROR shows the tap-to-refresh text.
 */
class DetailHandler extends Handler {
	static final int LOADED = 1;
	static final int ERROR = 2;
	final DealsDetailPage page;

	DetailHandler(DealsDetailPage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		page.hideLoadingState();
		switch (msg.what) {
		case LOADED:
			page.content = (PlazaContentBean) msg.obj;
			page.loaded = true;
			page.dealsContentLayout.setVisibility(View.VISIBLE);
			page.bindContent();
			page.saveCacheEntry();
			break;
		case ERROR:
			page.refreshHint.setVisibility(View.VISIBLE);
			page.refreshText.setVisibility(View.VISIBLE);
			break;
		}
	}
}
