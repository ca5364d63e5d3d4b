/*
 * Reacts to a tab chosen in the popup: reselecting the current tab does nothing, index 0 reloads
 * all boards and any other index opens favorites.
 */
package unnamed;

class ForumTabListener implements TabPopup.TabSelectListener {
	final ForumListPage page;

	ForumTabListener(ForumListPage page) {
		this.page = page;
	}

	@Override
	public void onTabSelected(int which) {
		if(page.currentTab != which){
			page.currentTab = which;
			page.typeText.setText(page.tabNames.get(which));
			
			if(which == 0){
				page.loadForums();
			}else{
				page.switchToFavorites();
			}
		}
	}
}
