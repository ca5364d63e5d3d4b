/*
 * Sends every click on the view it is attached to into PullToRefreshPostsListView.handleClick,
 * together with the list view given at construction.
 */
package unnamed;

import android.view.View;

import com.motan.client.view.PullToRefreshPostsListView;

public class ListViewClickListener implements View.OnClickListener {
	final PullToRefreshPostsListView listView;

	public ListViewClickListener(PullToRefreshPostsListView pullToRefreshListView) {
		listView = pullToRefreshListView;
	}

	@Override
	public void onClick(View v) {
		PullToRefreshPostsListView.handleClick(listView);
	}
}
