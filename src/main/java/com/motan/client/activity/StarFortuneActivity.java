package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Fortune screen of one zodiac sign: shows the sign index it was opened with (extra "startId").
 */
public class StarFortuneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setTextSize(18);
		tv.setText("startId " + getIntent().getIntExtra("startId", 0));
		setContentView(tv);
	}
}
