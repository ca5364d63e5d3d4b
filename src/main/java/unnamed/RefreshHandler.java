/*
 * Applies pull-to-refresh results to whichever screen built it; a non-null owner selects the
 * post-list branch. For the home list, code 4 with rows replaces postsData and currentPage and
 * redraws through refreshListData, while failures reset the list or show a toast. For the post
 * list, code 4 resets paging and installs or updates the ForumAdapter. The error codes fill
 * refreshHint and refreshText when no data exists yet and set errorState; otherwise they show a
 * toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsDataBean;

/**
 * 刷新列表回调消息处理器，用于首页列表（fragment）或版块帖子列表（owner）。
 * Handles pull-refresh results; every branch ends the refresh animation first or after
 * updating.
 */
class RefreshHandler extends Handler {

	final MainListFragment fragment;
	final PostListPage owner;

	RefreshHandler(MainListFragment fragment) {
		this.fragment = fragment;
		this.owner = null;
	}

	RefreshHandler(PostListPage postListPage) {
		this.fragment = null;
		owner = postListPage;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner != null) {
			handlePostList(msg);
			return;
		}
		super.handleMessage(msg);
		switch (msg.what) {
		case 2: {
			fragment.showLongToast(R.string.refresh_failure);
			// A toast, then the same reset used for codes 7 and 8.
			fragment.resetListView();
		}
			break;
		case 4: {
			fragment.hideLoadingState();
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			PostsDataBean postsData = (PostsDataBean) msg.obj;
			// An empty refresh keeps the old postsData and page, and only ends the pull animation.
			if (postsData.getForumlist().size() < 1) {
				fragment.listView.onRefreshComplete();
			} else {
				fragment.postsData = postsData;
				fragment.currentPage = postsData.getPageinfo().getNowPage();
				fragment.refreshListData();
				fragment.listView.onRefreshComplete();
			}
		}
			break;
		case 5: {
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			fragment.listView.onRefreshComplete();
			if (fragment.postsData == null)
				fragment.showShortToast(R.string.load_empty_data);
		}
			break;
		case 7:
		case 8: {
			fragment.resetListView();// 重置列表
		}
			break;
		default: {
			break;
		}
		}
	}

	private void handlePostList(Message msg) {
		switch (msg.what) {
		case 4:
			owner.postsData = (PostsDataBean) msg.obj;
			// pageNum returns to "1", so the next load-more asks for page 2.
			owner.pageNum = "1";
			if (owner.adapter == null) {
				owner.adapter = new ForumAdapter(owner.context, owner.postsData.getForumlist());
				owner.listView.setPostsAdapter(owner.adapter);
			} else {
				owner.adapter.setItems(owner.postsData.getForumlist());
			}
			owner.listView.onRefreshComplete();
			break;
		case 2:
			owner.listView.onRefreshComplete();
			if (owner.postsData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.no_data_and_click);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
				// errorState records which prompt is shown: 0 after codes 2 and 5, 1 after code 7,
				// and 2 after codes 6 and 16.
				owner.errorState = 0;
			} else {
				owner.showShortToast(R.string.no_net_and_check);
			}
			break;
		case 5:
			owner.listView.onRefreshComplete();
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
			owner.listView.onRefreshComplete();
			if (owner.postsData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.login);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
				owner.errorState = 2;
			} else {
				owner.showShortToast(R.string.load_error_tv);
			}
			break;
		case 7:
			owner.listView.onRefreshComplete();
			// Code 7 carries a String in msg.obj, shown either as the prompt text or as a toast.
			String result = (String) msg.obj;
			if (owner.postsData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.back_to_the_previous_level);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(result);
				owner.errorState = 1;
			} else {
				owner.showShortToast(result);
			}
			break;
		case 16:
			owner.listView.onRefreshComplete();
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
		default:
			break;
		}
	}
}
