/*
 * Receives the favorites list requested by PostListPage.loadFavoriteList and keeps the page's
 * favData, isCollected and save icon in step with it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity3863.R;
import com.motan.client.bean.FavDataBean;

class FavoriteHandler extends Handler {
	final PostListPage owner;

	FavoriteHandler(PostListPage postListPage) {
		owner = postListPage;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Codes 7, 8 and 16 clear favData and show the plain icon, so the forum counts as not
		// collected.
		case 7:
			owner.favData = null;
			owner.isCollected = false;
			owner.saveButton.setImageResource(R.drawable.bar_ic_collect);
			break;
		case 8:
			owner.favData = null;
			owner.isCollected = false;
			owner.saveButton.setImageResource(R.drawable.bar_ic_collect);
			break;
		case 16:
			owner.favData = null;
			owner.isCollected = false;
			owner.saveButton.setImageResource(R.drawable.bar_ic_collect);
			break;
		// Only code 4 carries a FavDataBean, which checkCollected then searches for forumId.
		case 4:
			owner.favData = (FavDataBean) msg.obj;
			owner.checkCollected();
			break;
		default:
			break;
		}
	}
}
