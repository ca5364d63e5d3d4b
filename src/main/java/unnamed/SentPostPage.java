package unnamed;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.motan.client.activity.ThreadDetailActivity;

/**
 * "My threads" tab of the personal center; a tap opens the thread.
 */
public class SentPostPage extends SimpleListPage {

	public void loadData() {
		load("user/threads");
	}

	@Override
	protected void onRowClick(JsonObject row) {
		openThread(this, row);
	}

	/** Opens the thread of a row holding tid and subject. */
	static void openThread(BaseActivityHelper page, JsonObject row) {
		Intent intent = new Intent(page.context, ThreadDetailActivity.class);
		intent.putExtra("tid", row.get("tid").getAsString());
		intent.putExtra("titleName", row.has("subject") ? row.get("subject").getAsString() : "");
		page.activity.startActivity(intent);
		page.overrideLeftAnimation();
	}
}
