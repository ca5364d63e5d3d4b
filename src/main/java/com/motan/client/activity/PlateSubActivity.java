/*
 * Shows a list whose first row is the parent title, followed by the sub-forums parsed from the
 * "plateSub" JSON array extra. A tap returns RESULT_OK with one of two results. The first row
 * returns a flag to go back to the full list. Any other row returns the chosen fid and name with
 * an empty typeid.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.motan.client.activity3863.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 子版块选择：第一行回到全部帖子（tolist），其余行返回所选子版块的 fid 与名称。
 */
public class PlateSubActivity extends Activity {
	private final List<String> fids = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plate_list_view);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.plate_title)).setText(title);
		names.add(title);
		// The null placeholder keeps fids aligned with names, so a row position indexes both lists
		// directly.
		fids.add(null);
		for (JsonElement e : JsonParser.parseString(getIntent().getStringExtra("plateSub")).getAsJsonArray()) {
			// An element may be a JSON object or a string holding object text. The string form is
			// parsed a second time.
			JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
			fids.add(o.get("fid").getAsString());
			names.add(o.get("name").getAsString());
		}
		ListView list = (ListView) findViewById(R.id.plate_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				if (position == 0) {
					data.putExtra("tolist", true);
				} else {
					data.putExtra("fid", fids.get(position));
					data.putExtra("title", names.get(position));
					data.putExtra("typeid", "");
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
