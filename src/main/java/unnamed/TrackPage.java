package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.motan.client.bean.CacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * History tab of the personal center: the threads recorded as read; a tap opens the thread.
 */
public class TrackPage extends SimpleListPage {

	public void loadData() {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (CacheBean bean : CacheManager.getCaches(context, "read")) {
			rows.add(JsonParser.parseString(bean.getJsonData()).getAsJsonObject());
		}
		show(rows);
	}

	@Override
	protected void onRowClick(JsonObject row) {
		SentPostPage.openThread(this, row);
	}
}
