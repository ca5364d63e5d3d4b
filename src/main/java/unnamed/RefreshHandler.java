package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsDataBean;

/**
 * 刷新列表回调消息处理器。
 */
class RefreshHandler extends Handler {

	final MainListFragment fragment;

	RefreshHandler(MainListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2: {
			fragment.showLongToast(R.string.refresh_failure);
			fragment.resetListView();
		}
			break;
		case 4: {
			fragment.hideLoadingState();
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			PostsDataBean postsData = (PostsDataBean) msg.obj;
			if (postsData.getForumlist().size() < 1) {
				fragment.listView.onRefreshComplete();
			} else {
				fragment.postsData = postsData;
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
}
