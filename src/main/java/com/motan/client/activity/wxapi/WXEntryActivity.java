package com.motan.client.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the share service's entry screen (no share SDK here): it shows the title and the
 * address handed over as shareTitle and shareUrl.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setTextSize(16);
		text.setText(getIntent().getStringExtra("shareTitle") + "\n"
				+ getIntent().getStringExtra("shareUrl"));
		setContentView(text);
	}
}
