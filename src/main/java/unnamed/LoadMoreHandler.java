/*
 * Applies next-page results for either the home list or a forum post list, depending on which
 * constructor built it. Exactly one of the two fields is non-null, and handleMessage branches on
 * owner. Code 4 carries a PostsDataBean whose threads are appended to the shown list; the other
 * listed codes end the footer's loading state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsDataBean;

/**
 * 列表加载更多回调消息处理器，用于首页列表（fragment）或版块帖子列表（owner）。
 * Appends the next page to the list already shown.
 */
class LoadMoreHandler extends Handler {

	final MainListFragment fragment;
	final PostListPage owner;

	LoadMoreHandler(MainListFragment fragment) {
		this.fragment = fragment;
		this.owner = null;
	}

	LoadMoreHandler(PostListPage postListPage) {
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
			fragment.finishLoadMore();
		}
			break;
		case 4: {
			fragment.listView.onLoadMoreComplete();
			fragment.loadingMore = false;
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			PostsDataBean postsData = (PostsDataBean) msg.obj;
			// Appending to the existing list and then calling refreshListData keeps earlier pages,
			// which relies on postsData already holding a first page.
			fragment.postsData.getForumlist().addAll(postsData.getForumlist());
			fragment.refreshListData();
			break;
		}
		case 5: {
			fragment.finishLoadMore();
			// A toast appears only when no page was ever loaded; otherwise finishLoadMore just
			// resets the footer.
			if (fragment.postsData == null)
				fragment.showShortToast(R.string.load_empty_data);
		}
			break;
		case 7:
		case 8: {
			fragment.finishLoadMore();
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
			PostsDataBean nextPage = (PostsDataBean) msg.obj;
			// pageNum follows the page the server reports, and LoadMoreListener builds the next
			// request from it.
			owner.pageNum = nextPage.getPageinfo().getNowPage();
			if (owner.postsData != null) {
				owner.postsData.getForumlist().addAll(nextPage.getForumlist());
				owner.postsData.setPageinfo(nextPage.getPageinfo());
				owner.adapter.setItems(owner.postsData.getForumlist());
			} else {
				// With no earlier data, this page becomes the whole list and a new ForumAdapter is
				// attached.
				owner.postsData = nextPage;
				owner.adapter = new ForumAdapter(owner.context, owner.postsData.getForumlist());
				owner.listView.setPostsAdapter(owner.adapter);
			}
			owner.listView.onLoadMoreComplete();
			break;
		case 5:
			owner.listView.onLoadMoreFailed();
			break;
		case 2:
			owner.listView.onLoadMoreFailed();
			break;
		default:
			break;
		}
	}
}
