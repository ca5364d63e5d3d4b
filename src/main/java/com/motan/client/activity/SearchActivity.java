/*
 * Starts one search on a worker thread as soon as the screen is created. The returned array fills
 * parallel tid and subject lists on the main thread. The status text shows one of: loading, the
 * server message, an error, an empty notice or the keywords. Tapping a row opens
 * ThreadDetailActivity with that thread's tid and subject.
 */
package com.motan.client.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.motan.client.activity3863.R;

import unnamed.HttpUtil;

/**
 * Thread search: sends the "keywords" extra to the server's search route and lists the subjects
 * of the matching threads; a tap opens that thread. A finished search returns RESULT_OK.
 */
public class SearchActivity extends Activity {

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * tids and subjects are filled together in one main-thread pass, so a row position indexes
	 * both.
	 */
	private final List<String> tids = new ArrayList<String>();
	private final List<String> subjects = new ArrayList<String>();
	private TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		state = (TextView) findViewById(R.id.search_state);
		state.setText(R.string.load_ing);
		final ListView list = (ListView) findViewById(R.id.search_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, ThreadDetailActivity.class);
				intent.putExtra("tid", tids.get(position));
				intent.putExtra("titleName", subjects.get(position));
				startActivity(intent);
			}
		});
		final String keywords = getIntent().getStringExtra("keywords");
		HttpUtil.async(() -> {
			try {
				HttpUtil.Result r = HttpUtil.get(this, "search", "keywords", keywords);
				// A refused search shows the server message. The list stays empty and no result is
				// set.
				if (!r.ok()) {
					handler.post(() -> state.setText(r.message));
					return;
				}
				JsonArray threads = r.data.getAsJsonArray();
				// The lists and adapter are touched only on the main thread, and the adapter is
				// set once both lists are complete.
				handler.post(() -> {
					for (JsonElement t : threads) {
						tids.add(t.getAsJsonObject().get("tid").getAsString());
						subjects.add(t.getAsJsonObject().get("subject").getAsString());
					}
					list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, subjects));
					// An empty array shows the empty-data text. Otherwise the keywords become the
					// status.
					state.setText(subjects.isEmpty() ? getString(R.string.load_empty_data) : keywords);
					setResult(RESULT_OK);
				});
			} catch (Exception e) {
				handler.post(() -> state.setText(R.string.load_error_tv));
			}
		});
	}
}
