/*
 * Reacts to a category pick in TabPopup. A new index marks typeChanged, clears loadingMore, sets
 * page "1" and calls switchType; picking the current index only clears typeChanged.
 */
package unnamed;

/**
 * 帖子分类选择监听器。
 */
class TypeChangeListener implements TabPopup.TabSelectListener {

	final MainListFragment fragment;

	TypeChangeListener(MainListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(int type) {
		if (fragment.currentType != type) {
			fragment.typeChanged = true;
			fragment.loadingMore = false;
			fragment.currentType = type;// 分类
			fragment.currentPage = "1";
			fragment.switchType(type);
		} else {
			fragment.typeChanged = false;
		}
	}
}
