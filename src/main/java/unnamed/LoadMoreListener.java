/*
 * Starts the next-page request when the list asks for more: the owner branch uses its dataLoader
 * and the fragment branch uses postsLoader. Results go to the matching loadMoreHandler. Both
 * branches parse page strings as integers, so postsData with page info must already be loaded.
 */
package unnamed;

import com.motan.client.activity3863.R;
import com.motan.client.view.PullToRefreshPostsListView;
import com.motan.client.view.PullToRefreshRightListView;

/**
 * 列表加载更多回调监听器，用于首页列表（fragment）或版块帖子列表（owner）。
 * Requests the next page while one is left. Example: pageNum "2" and totalPage "5" load "3"; at
 * "5" of "5" the list reports no more data.
 */
class LoadMoreListener implements PullToRefreshRightListView.OnLoadMoreListener,
		PullToRefreshPostsListView.OnLoadMoreListener {

	final MainListFragment fragment;
	final PostListPage owner;

	LoadMoreListener(MainListFragment fragment) {
		this.fragment = fragment;
		this.owner = null;
	}

	LoadMoreListener(PostListPage postListPage) {
		this.fragment = null;
		owner = postListPage;
	}

	@Override
	public void onLoadMore() {
		if (owner != null) {
			int maxPageNum = Integer.parseInt(owner.postsData.getPageinfo().getTotalPage());
			int pageId = Integer.parseInt(owner.pageNum);
			if (pageId < maxPageNum) {
				owner.dataLoader.setForum(owner.context, owner.forumId);
				owner.dataLoader.load(owner.loadMoreHandler, pageId + 1 + "", owner.typeId);
			} else {
				owner.listView.onNoMoreData();
			}
			return;
		}
		// loadingMore blocks a second request while one is pending; it is set after the request
		// and cleared by LoadMoreHandler, finishLoadMore or TypeChangeListener.
		if (!fragment.loadingMore) {
			int total = Integer.parseInt(fragment.postsData.getPageinfo().getTotalPage());
			int cur = Integer.parseInt(fragment.currentPage);
			if (cur < total) {// 是否大于当前页
				// currentPage is advanced before the request and sent as the page to fetch; e.g.
				// "2" becomes "3".
				fragment.currentPage = (++cur) + "";
				fragment.postsLoader.setContext(fragment.context);
				fragment.postsLoader.loadPosts(fragment.loadMoreHandler,
						fragment.types.get(fragment.currentType), fragment.currentPage, true);
				fragment.loadingMore = true;
			} else {
				// At the last page no request is made; the footer shows its end marker and a toast
				// reports it.
				fragment.listView.showLoadOver();
				fragment.listView.resetFooter();
				fragment.showShortToast(R.string.load_over);
			}
		}
	}
}
