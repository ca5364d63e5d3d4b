package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * Requests the next page while one is left. Example: pageNum "2" and totalPage "5" load "3"; at
 * "5" of "5" the list reports no more data.
 */
class LoadMoreListener implements PullToRefreshPostsListView.OnLoadMoreListener {
	final PostListPage owner;

	LoadMoreListener(PostListPage postListPage) {
		owner = postListPage;
	}

	@Override
	public void onLoadMore() {
		// Needs postsData loaded and both values numeric, or parseInt throws.
		int maxPageNum = Integer.parseInt(owner.postsData.getPageinfo().getTotalPage());
		int pageId = Integer.parseInt(owner.pageNum);
		if (pageId < maxPageNum) {
			owner.dataLoader.setForum(owner.context, owner.forumId);
			owner.dataLoader.load(owner.loadMoreHandler, pageId + 1 + "", owner.typeId);
		} else {
			owner.listView.onNoMoreData();
		}
	}
}
