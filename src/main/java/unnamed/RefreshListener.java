package unnamed;

import com.motan.client.view.PullToRefreshRightListView;

/**
 * 列表刷新回调监听器。
 */
class RefreshListener implements PullToRefreshRightListView.OnRefreshListener {

	final MainListFragment fragment;

	RefreshListener(MainListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		if (fragment.adPagerAdapter != null)
			fragment.adPagerAdapter.stopScroll();
		fragment.loadAds(true);
		fragment.postsLoader.setContext(fragment.context);
		fragment.currentPage = "";
		fragment.postsLoader.loadPosts(fragment.refreshHandler,
				fragment.types.get(fragment.currentType), fragment.currentPage, true);
	}
}
