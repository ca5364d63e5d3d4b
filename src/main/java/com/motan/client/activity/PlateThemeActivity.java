/*
 * Parses the "plateTheme" JSON array extra into parallel typeid and name lists and shows the
 * names. The tapped entry's typeid and name are returned with RESULT_OK.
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
 * 主题分类选择：返回所选分类的 typeid 与名称。
 */
public class PlateThemeActivity extends Activity {
	private final List<String> typeIds = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plate_list_view);
		((TextView) findViewById(R.id.plate_title)).setText(R.string.choose_theme);
		for (JsonElement e : JsonParser.parseString(getIntent().getStringExtra("plateTheme")).getAsJsonArray()) {
			// Unlike the sub-forum chooser, every element must already be a JSON object. A string
			// element makes Gson throw.
			JsonObject o = e.getAsJsonObject();
			// Each object must carry both "typeid" and "name". A missing key yields null, and the
			// following getAsString call then fails.
			typeIds.add(o.get("typeid").getAsString());
			names.add(o.get("name").getAsString());
		}
		ListView list = (ListView) findViewById(R.id.plate_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Both lists are filled in the same loop, so the row position indexes them alike.
				data.putExtra("typeid", typeIds.get(position));
				data.putExtra("title", names.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
