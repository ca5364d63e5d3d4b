package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Picture list screen: shows the list ids and the option it was opened with.
 */
public class SquareImgListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder sb = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		TextView tv = new TextView(this);
		tv.setTextSize(18);
		tv.setText(sb);
		setContentView(tv);
	}
}
