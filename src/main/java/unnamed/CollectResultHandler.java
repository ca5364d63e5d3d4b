/*
 * Turns the results of add or remove favorite requests, started from PostListPage's save button,
 * into toasts and save-icon changes. It then reloads the favorites list, so that FavoriteHandler
 * can recompute the page's collected state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity3863.R;

class CollectResultHandler extends Handler {
	final PostListPage owner;

	CollectResultHandler(PostListPage postListPage) {
		owner = postListPage;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			owner.showShortToast((String) msg.obj);
			break;
		case 5:
			owner.showShortToast(R.string.collect_error);
			break;
		case 6:
			owner.showShortToast(R.string.collect_error);
			break;
		case 7:
			owner.showShortToast((String) msg.obj);
			break;
		case 4100:
			owner.showShortToast((String) msg.obj);
			break;
		case 4103:
			owner.showShortToast((String) msg.obj);
			break;
		case 4101:
			owner.showShortToast(R.string.collect_error);
			break;
		case 4102:
			owner.showShortToast(R.string.collect_error);
			break;
		// Code 16 asks the user to log in and starts login with request code 201, which
		// PostListPage.onActivityResult answers by reloading the base forum.
		case 16:
			owner.showShortToast(R.string.login_tip);
			owner.startLoginForResult(201);
			break;
		// isCollected still holds the state from before the request, so a removal shows del_saving
		// with the plain icon and an addition shows saving with the selected icon.
		case 1:
			if (owner.isCollected) {
				owner.showShortToast(R.string.del_saving);
				owner.saveButton.setImageResource(R.drawable.bar_ic_collect);
			} else {
				owner.showShortToast(R.string.saving);
				owner.saveButton.setImageResource(R.drawable.bar_ic_collect_sel);
			}
			break;
		case 2:
			owner.showLoadError();
			break;
		default:
			break;
		}
		// Runs after every message, matched or not; the fresh list goes to FavoriteHandler, which
		// resets isCollected or recomputes it.
		owner.loadFavoriteList();
	}
}
