/*
 * Any back key event, down or up, closes the page's search bar and is consumed even if the bar is
 * already closed; other keys return false.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class ForumKeyListener implements View.OnKeyListener {
	final ForumListPage page;

	ForumKeyListener(ForumListPage page) {
		this.page = page;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				page.closeSearchBar();
				result = true;
				break;
		}
		return result;
	}
	
}
