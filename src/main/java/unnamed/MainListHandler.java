/*
 * Applies the result of a first or type-switch load, requested through MainListFragment.loadPosts,
 * to the fragment. Code 1 shows the loading state. Code 4 stores the PostsDataBean, takes its page
 * number, and builds or updates the adapter for the current type. Codes 2, 5, 7 and 8 hide loading
 * and show either the retry views, when nothing is loaded yet, or a toast. Every message ends by
 * hiding focusLoadLayout.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsDataBean;

/**
 * 列表数据消息处理器。
 */
class MainListHandler extends Handler {

	final MainListFragment fragment;

	MainListHandler(MainListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any message other than 1 enables load-more, so paging becomes available once a load has
		// reported back, whatever the outcome.
		if (msg.what != 1)
			fragment.listView.setLoadMoreEnabled(true);
		switch (msg.what) {
		case 2: {
			fragment.listView.resetFooter();
			fragment.hideLoadingState();
			// With postsData null nothing has been shown yet, so the retry prompt is displayed;
			// with data on screen, a toast leaves the list visible.
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				fragment.showShortToast(R.string.not_net_and_refresh_failure);
			}
		}
			break;
		case 4: {
			fragment.hideLoadingState();
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			fragment.postsData = ((PostsDataBean) msg.obj);
			// currentPage is taken from the server's page info, and LoadMoreListener continues
			// from it.
			fragment.currentPage = fragment.postsData.getPageinfo().getNowPage();
			// An empty page still replaces postsData and currentPage, but the adapter keeps its
			// rows and only a toast is shown.
			if (fragment.postsData.getForumlist().size() > 0) {
				// Same adapter choice as refreshListData. Here typeChanged is cleared whenever a
				// new adapter is built, which ends the switch TypeChangeListener began.
				if (fragment.currentType != 4) {
					if (fragment.forumAdapter != null) {
						if (fragment.typeChanged) {
							fragment.forumAdapter = new ThreadListAdapter(
									fragment.context, fragment.listView,
									fragment.postsData.getForumlist());
							fragment.listView.setListAdapter(fragment.forumAdapter);
							fragment.listView.resetFooter();
							fragment.listView.notifyDataLoaded();
							fragment.typeChanged = false;
						} else {
							fragment.forumAdapter.updateData(fragment.postsData
									.getForumlist());
							fragment.listView.resetFooter();
							fragment.listView.notifyDataLoaded();
						}
					} else {
						fragment.forumAdapter = new ThreadListAdapter(
								fragment.context, fragment.listView,
								fragment.postsData.getForumlist());
						fragment.listView.setListAdapter(fragment.forumAdapter);
						fragment.listView.resetFooter();
						fragment.listView.notifyDataLoaded();
						fragment.typeChanged = false;
					}
				} else {
					if (fragment.threadAdapter != null) {
						if (fragment.typeChanged) {
							fragment.threadAdapter = new ThreadListAdapter(
									fragment.context, fragment.listView,
									fragment.postsData.getForumlist());
							fragment.listView.setListAdapter(fragment.threadAdapter);
							fragment.listView.resetFooter();
							fragment.listView.notifyDataLoaded();
							fragment.typeChanged = false;
						} else {
							fragment.threadAdapter.updateData(fragment.postsData
									.getForumlist());
							fragment.listView.resetFooter();
							fragment.listView.notifyDataLoaded();
						}
					} else {
						fragment.threadAdapter = new ThreadListAdapter(
								fragment.context, fragment.listView,
								fragment.postsData.getForumlist());
						fragment.listView.setListAdapter(fragment.threadAdapter);
						fragment.listView.resetFooter();
						fragment.listView.notifyDataLoaded();
						fragment.typeChanged = false;
					}
				}
			} else {
				fragment.showLongToast(R.string.load_empty_data);
			}
		}
			break;
		case 5: {
			fragment.hideLoadingState();
			fragment.listView.resetFooter();
			// Codes 5 and 8 use load_empty_data text, while codes 2 and 7 use load_error_tv or the
			// refresh-failure toast.
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_empty_data);
			} else {
				fragment.showShortToast(R.string.load_empty_data);
			}
		}
			break;
		case 1: {
			fragment.showLoadingState();
		}
			break;
		case 7: {
			fragment.hideLoadingState();
			fragment.listView.resetFooter();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				fragment.showShortToast(R.string.not_net_and_refresh_failure);
			}
		}
			break;
		case 8: {
			fragment.hideLoadingState();
			fragment.listView.resetFooter();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_empty_data);
			} else {
				fragment.showShortToast(R.string.load_empty_data);
			}
		}
			break;
		default: {
			break;
		}
		}
		// The full-screen loader is hidden after every message, code 1 included.
		fragment.focusLoadLayout.setVisibility(View.GONE);
	}
}
