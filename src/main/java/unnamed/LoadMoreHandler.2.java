package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.PostsDataBean;

/**
 * Appends the next page to the list already shown.
 */
class LoadMoreHandler extends Handler {
	final PostListPage owner;

	LoadMoreHandler(PostListPage postListPage) {
		owner = postListPage;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
			PostsDataBean postsData2 = (PostsDataBean) msg.obj;
			// Next page number follows the server's current page.
			owner.pageNum = postsData2.getPageinfo().getNowPage();
			if (owner.postsData != null) {
				owner.postsData.getForumlist().addAll(postsData2.getForumlist());
				// Taking the new page info keeps totalPage and nowPage in step for the next
				// load-more check.
				owner.postsData.setPageinfo(postsData2.getPageinfo());
				owner.adapter.setItems(owner.postsData.getForumlist());
			} else {
				owner.postsData = postsData2;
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
