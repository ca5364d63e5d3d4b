/*
 * Receives the board list load result for PostMsgView: code 4 stores the list and marks it loaded,
 * while code 5 only marks loading finished and leaves themes unchanged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.HomeChildren;

import java.util.List;

class ThemeListHandler extends Handler {
	final PostMsgView owner;

	ThemeListHandler(PostMsgView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4:
				owner.themesLoaded = true;
				owner.themes = (List<HomeChildren>) msg.obj;
				break;
			case 5:
				owner.themesLoaded = true;
				break;
		}
	}
}
