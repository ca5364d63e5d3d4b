/*
 * Applies PostsLoader results to PostListPage. Code 1 shows loading, and code 4 stores the page
 * with its thread types and sub-forums and then fills the adapter. The other handled codes hide
 * loading and report a failure: an inline retry, back or login prompt when no page has loaded yet,
 * otherwise only a toast. They also set errorState for the refresh hint's click.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsDataBean;

class PostsLoadHandler extends Handler {
	final PostListPage owner;

	PostsLoadHandler(PostListPage postListPage) {
		owner = postListPage;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			owner.hideLoadingState();

			owner.postsData = (PostsDataBean) msg.obj;
			// pageNum follows the page number the server reports, not the one that was requested.
			owner.pageNum = owner.postsData.getPageinfo().getNowPage();
			owner.themeTypes = owner.postsData.getThreadtypes();
			owner.notLoaded = false;
			owner.subForums = owner.postsData.getSubforumlist();
			// Only a load that happens while isFirstLoad is set is cached, so later sub-forum or
			// theme loads never overwrite cachedData.
			if (owner.isFirstLoad) {
				owner.cachedData = owner.postsData;
				owner.plateName = owner.title;
				owner.isFirstLoad = false;
			}
			if (owner.postsData.getForumlist().size() > 0) {
				// The adapter is created once and handed to the list view; later loads only
				// replace its items.
				if (owner.adapter == null) {
					owner.adapter = new ForumAdapter(owner.context, owner.postsData.getForumlist());
					owner.listView.setPostsAdapter(owner.adapter);
				} else {
					owner.adapter.setItems(owner.postsData.getForumlist());
				}
				owner.listView.setSelection(0);
				owner.listView.setVisibility(View.VISIBLE);
			} else {
				owner.showShortToast(R.string.no_threads_yet);
			}
			break;
		case 2:
			owner.hideLoadingState();
			if (owner.postsData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.no_data_and_click);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
				owner.errorState = 0;
			} else {
				owner.showShortToast(R.string.no_net_and_check);
			}
			break;
		case 5:
			owner.hideLoadingState();
			if (owner.postsData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.no_data_and_click);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
				owner.errorState = 0;
			} else {
				owner.showShortToast(R.string.no_net_and_check);
			}
			break;
		case 6:
			owner.hideLoadingState();
			if (owner.postsData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.login);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
				// errorState 2 makes a click on the hint start login.
				owner.errorState = 2;
			} else {
				owner.showShortToast(R.string.load_error_tv);
			}
			break;
		case 7:
			owner.hideLoadingState();
			String result = (String) msg.obj;
			if (owner.postsData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.back_to_the_previous_level);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(result);
				// errorState 1 makes a click on the hint call goBack, under the server message
				// taken from msg.obj.
				owner.errorState = 1;
			} else {
				owner.showShortToast(result);
			}
			break;
		case 16:
			owner.hideLoadingState();
			if (owner.postsData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.login);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.login_tip);
				owner.errorState = 2;
			} else {
				owner.showShortToast(R.string.login_tip);
			}
			break;
		case 1:
			owner.showLoadingState();
			break;
		default:
			break;
		}
	}
}
