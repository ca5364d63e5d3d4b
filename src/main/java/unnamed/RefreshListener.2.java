package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * Reloads page 1 of the current forum and type, so a sub-forum or theme filter survives a refresh.
 */
class RefreshListener implements PullToRefreshPostsListView.OnRefreshListener {
	final PostListPage owner;

	RefreshListener(PostListPage postListPage) {
		owner = postListPage;
	}

	@Override
	public void onRefresh() {
		owner.pageNum = "1";
		owner.dataLoader.setForum(owner.context, owner.forumId);
		owner.dataLoader.load(owner.refreshHandler, owner.pageNum, owner.typeId);
	}
}
