/*
 * Starts a pull-to-refresh load for whichever screen built it and sends the results to that
 * screen's refreshHandler, which then replaces the shown list.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;
import com.motan.client.view.PullToRefreshRightListView;

/**
 * 列表刷新回调监听器，用于首页列表（fragment）或版块帖子列表（owner）。
 * Reloads page 1 of the current forum and type, so a sub-forum or theme filter survives a refresh.
 */
class RefreshListener implements PullToRefreshRightListView.OnRefreshListener,
		PullToRefreshPostsListView.OnRefreshListener {

	final MainListFragment fragment;
	final PostListPage owner;

	RefreshListener(MainListFragment fragment) {
		this.fragment = fragment;
		this.owner = null;
	}

	RefreshListener(PostListPage postListPage) {
		this.fragment = null;
		owner = postListPage;
	}

	@Override
	public void onRefresh() {
		if (owner != null) {
			// pageNum is reset before loading, and RefreshHandler resets it again on success.
			owner.pageNum = "1";
			owner.dataLoader.setForum(owner.context, owner.forumId);
			owner.dataLoader.load(owner.refreshHandler, owner.pageNum, owner.typeId);
			return;
		}
		// On the home list, carousel scrolling stops and the ads reload forcibly along with the
		// posts. currentPage is cleared, and RefreshHandler fills it from the response's page
		// info.
		if (fragment.adPagerAdapter != null)
			fragment.adPagerAdapter.stopScroll();
		fragment.loadAds(true);
		fragment.postsLoader.setContext(fragment.context);
		fragment.currentPage = "";
		fragment.postsLoader.loadPosts(fragment.refreshHandler,
				fragment.types.get(fragment.currentType), fragment.currentPage, true);
	}
}
