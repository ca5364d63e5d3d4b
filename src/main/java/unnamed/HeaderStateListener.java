/*
 * Forwards pull-to-refresh header states to the page's postsHandler, sending 4098 for state 1 and
 * 4097 for any other state.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

class HeaderStateListener implements PullToRefreshPostsListView.OnHeaderStateListener {
	final PostListPage owner;

	HeaderStateListener(PostListPage postListPage) {
		owner = postListPage;
	}

	@Override
	public void onHeaderState(int state) {
		// 把下拉头的状态转发给帖子列表的 Handler
		if (state == 1) {
			owner.postsHandler.sendEmptyMessage(4098);
		} else {
			owner.postsHandler.sendEmptyMessage(4097);
		}
	}
}
