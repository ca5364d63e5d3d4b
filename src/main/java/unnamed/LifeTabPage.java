package unnamed;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.motan.client.activity.DealsDetailActivity;

/**
 * Life tab of the community page: the plaza items; a tap opens the item's detail.
 */
public class LifeTabPage extends SimpleListPage {

	public void start() {
		load("plaza/list");
	}

	@Override
	protected void onRowClick(JsonObject row) {
		Intent intent = new Intent(context, DealsDetailActivity.class);
		intent.putExtra("id", row.get("id").getAsString());
		activity.startActivity(intent);
		overrideLeftAnimation();
	}
}
