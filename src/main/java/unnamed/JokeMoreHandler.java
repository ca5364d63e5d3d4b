/*
 * Handles JokeLoader's codes for later joke pages. Code 1 shows the title progress. Code 2 hides
 * it, resets lastItemCount and shows an error toast. Code 4 appends the jokes to the page's shared
 * list and updates its counters.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3863.R;
import com.motan.client.bean.JokeDataBean;

/**
 * Handles results for joke pages after the first: appends the rows and says so at the last page.
 */
class JokeMoreHandler extends Handler {
	final JokePage page;

	JokeMoreHandler(JokePage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			page.titleProgress.setVisibility(View.VISIBLE);
			break;
		case 2:
			page.titleProgress.setVisibility(View.GONE);
			page.lastItemCount = 0;
			page.showShortToast(R.string.load_error_tv);
			break;
		case 4:
			page.titleProgress.setVisibility(View.GONE);
			JokeDataBean data = (JokeDataBean) msg.obj;
			// Page numbers arrive as text and are trimmed before parsing; when the current page
			// reaches the total, as in 5 of 5, the end toast shows.
			page.currentPage = Integer.parseInt(data.getNowPage().trim());
			page.totalPages = Integer.parseInt(data.getTotalPage().trim());
			page.jokeData.addAll(data.getData());
			page.jokeAdapter.notifyDataSetChanged();
			if (page.currentPage >= page.totalPages) {
				page.showShortToast(R.string.load_over);
			}
			break;
		}
	}
}
