/*
 * Subclasses call init to build the list inside a parent view, then load a route. load fetches off
 * the main thread, and parse accepts either a bare array or an object holding a list array. The
 * main-looper handler then passes the rows to show, or the error text to setText. rows mirrors the
 * adapter's titles index for index, so onItemClick can tell data rows from the status row. route
 * and keyValues are remembered for retry.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.activity3863.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base for the plain list pages: one title per row, rows loaded from a server route or
 * handed in. An empty or failed load shows one text row; tapping it loads again.
 */
public abstract class SimpleListPage extends BaseActivityHelper implements AdapterView.OnItemClickListener {

	protected ListView listView;
	protected ArrayAdapter<String> adapter;
	/**
	 * Parallel to the adapter's items; it is empty whenever a status text is on display.
	 */
	private final List<JsonObject> rows = new ArrayList<JsonObject>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String route;
	private String[] keyValues;

	public void init(Context context, ViewGroup parent) {
		attachContext(context);
		listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, R.layout.simple_list_row, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		parent.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void load(String route, String... keyValues) {
		this.route = route;
		this.keyValues = keyValues;
		setText(R.string.load_ing);
		HttpUtil.async(() -> {
			List<JsonObject> list = null;
			try {
				HttpUtil.Result r = HttpUtil.get(context, route, keyValues);
				if (r.ok()) {
					list = parse(r.data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List<JsonObject> result = list;
			mainHandler.post(() -> {
				if (result == null) {
					setText(R.string.load_error_tv);
				} else {
					show(result);
				}
			});
		});
	}

	private static List<JsonObject> parse(JsonElement data) {
		// Unwraps {"list": [...]} so that routes returning either shape parse the same way.
		if (data != null && data.isJsonObject() && data.getAsJsonObject().has("list")) {
			data = data.getAsJsonObject().get("list");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		// A body that is neither an array nor such an object yields an empty list, which shows the
		// no-data row rather than the error row.
		if (data != null && data.isJsonArray()) {
			for (JsonElement e : (JsonArray) data) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	public void show(List<JsonObject> list) {
		rows.clear();
		rows.addAll(list);
		adapter.clear();
		for (JsonObject o : list) {
			// A row's title is taken from title, then subject, and is blank when neither exists.
			String t = o.has("title") ? o.get("title").getAsString() : o.has("subject") ? o.get("subject").getAsString() : "";
			adapter.add(t);
		}
		// The no-data text is added as an extra adapter row with no matching entry in rows, which
		// makes it a retry target.
		if (list.isEmpty()) {
			adapter.add(context.getString(R.string.no_data_and_click));
		}
	}

	private void setText(int resid) {
		rows.clear();
		adapter.clear();
		adapter.add(context.getString(resid));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond rows belong to the status or no-data row. Tapping one reloads the last
		// route, and does nothing if no load has happened yet.
		if (position < rows.size()) {
			onRowClick(rows.get(position));
		} else if (route != null) {
			load(route, keyValues);
		}
	}

	protected abstract void onRowClick(JsonObject row);
}
