package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;

/**
 * "My messages" tab of the personal center; listing them marks them read on the server, a tap
 * shows the message text.
 */
public class MessagePage extends SimpleListPage {

	public MessagePage(Context context, RelativeLayout layout) {
		init(context, layout);
	}

	public void loadData() {
		load("user/messages");
	}

	@Override
	protected void onRowClick(JsonObject row) {
		showLongToast(row.get("content").getAsString());
	}
}
