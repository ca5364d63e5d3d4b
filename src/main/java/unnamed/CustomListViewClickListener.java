/*
 * Forwards clicks on any view it is attached to into CustomListView.handleClick for the list given
 * at construction.
 */
package unnamed;

import android.view.View;

import com.motan.client.view.CustomListView;

public class CustomListViewClickListener implements View.OnClickListener {

	final CustomListView listView;

	public CustomListViewClickListener(CustomListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		CustomListView.handleClick(listView);
	}
}
