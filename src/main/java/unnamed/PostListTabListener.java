/*
 * Handles a tab picked in the title popup. Picking the current tab again does nothing, and before
 * a page loads it only shows a toast; otherwise it updates tabIndex and the title, then dispatches
 * by index.
 */
package unnamed;

import com.motan.client.activity3863.R;

class PostListTabListener implements TabPopup.TabSelectListener {
	final PostListPage owner;

	PostListTabListener(PostListPage postListPage) {
		owner = postListPage;
	}

	@Override
	public void onTabSelected(int index) {
		if (owner.tabIndex != index) {
			if (owner.notLoaded == true) {
				owner.showLongToast(R.string.get_data_before);
			} else {
				owner.tabIndex = index;
				owner.titleView.setText(owner.tabNames.get(index));
				switch (index) {
				case 0:
					owner.showForumList();
					break;
				case 1:
					owner.openSubForumList();
					break;
				case 2:
					owner.openThemeList();
					break;
				}
			}
		}
	}
}
