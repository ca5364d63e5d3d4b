package unnamed;

import com.google.gson.JsonObject;

/**
 * "My favourite threads" tab of the personal center; a tap opens the thread.
 */
public class SavedPage extends SimpleListPage {

	public void loadData() {
		load("user/favthreads");
	}

	@Override
	protected void onRowClick(JsonObject row) {
		SentPostPage.openThread(this, row);
	}
}
