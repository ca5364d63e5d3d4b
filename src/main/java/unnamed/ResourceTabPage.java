/*
 * Loads the resource list on HttpUtil.async and marks each item read when CacheManager holds a
 * record for its source URL. The result is posted to the main looper for show. The loadText view
 * serves as both status line and retry button. init must run before start, and a tap on loadText
 * calls start again.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.motan.client.activity3863.R;
import com.motan.client.bean.WeiXinDyItem;

import java.util.List;

/**
 * Resource tab of the community page: the resource items with their read marks through
 * FeedAdapter (a tap opens the item and records it read). Failed or empty loads retry on a tap.
 */
public class ResourceTabPage extends BaseActivityHelper {

	private FeedAdapter feedAdapter;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void init(Context context, ViewGroup parent) {
		attachContext(context);
		loadText = (TextView) parent.findViewById(R.id.res_load_text);
		loadText.setOnClickListener(this);
		ListView listView = (ListView) parent.findViewById(R.id.res_list);
		feedAdapter = new FeedAdapter(context, null, listView);
		listView.setAdapter(feedAdapter);
	}

	public void start() {
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(R.string.load_ing);
		HttpUtil.async(() -> {
			List<WeiXinDyItem> list = null;
			try {
				HttpUtil.Result r = HttpUtil.get(context, "resource/list");
				if (r.ok()) {
					JsonObject data = r.data.getAsJsonObject();
					list = HttpUtil.GSON.fromJson(data.get("list"), new TypeToken<List<WeiXinDyItem>>(){}.getType());
					// If data has no list array, fromJson yields null and this loop throws; the
					// exception is caught below, so the page shows the load error.
					for (WeiXinDyItem item : list) {
						item.getContent().setIsRead(CacheManager.findReadRecord(context, item.getContent().getSourceurl()) != null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List<WeiXinDyItem> result = list;
			// Any exception leaves list null, which show renders as the error text.
			mainHandler.post(() -> show(result));
		});
	}

	private void show(List<WeiXinDyItem> list) {
		if (list == null) {
			loadText.setText(R.string.load_error_tv);
		} else if (list.isEmpty()) {
			// An empty list keeps the status line visible with a tap-to-retry prompt.
			loadText.setText(R.string.no_data_and_click);
		} else {
			loadText.setVisibility(View.GONE);
		}
		feedAdapter.setItems(list);
	}

	@Override
	public void onClick(View v) {
		if (v == loadText) {
			start();
		}
	}
}
