package unnamed;

import com.motan.client.activity3863.R;
import com.motan.client.view.PullToRefreshRightListView;

/**
 * 列表加载更多回调监听器。
 */
class LoadMoreListener implements PullToRefreshRightListView.OnLoadMoreListener {

	final MainListFragment fragment;

	LoadMoreListener(MainListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		if (!fragment.loadingMore) {
			int total = Integer.parseInt(fragment.postsData.getPageinfo().getTotalPage());
			int cur = Integer.parseInt(fragment.currentPage);
			if (cur < total) {// 是否大于当前页
				fragment.currentPage = (++cur) + "";
				fragment.postsLoader.setContext(fragment.context);
				fragment.postsLoader.loadPosts(fragment.loadMoreHandler,
						fragment.types.get(fragment.currentType), fragment.currentPage, true);
				fragment.loadingMore = true;
			} else {
				fragment.listView.showLoadOver();
				fragment.listView.resetFooter();
				fragment.showShortToast(R.string.load_over);
			}
		}
	}
}
