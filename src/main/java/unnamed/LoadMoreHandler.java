package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsDataBean;

/**
 * 列表加载更多回调消息处理器。
 */
class LoadMoreHandler extends Handler {

	final MainListFragment fragment;

	LoadMoreHandler(MainListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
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
			fragment.postsData.getForumlist().addAll(postsData.getForumlist());
			fragment.refreshListData();
			break;
		}
		case 5: {
			fragment.finishLoadMore();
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
}
