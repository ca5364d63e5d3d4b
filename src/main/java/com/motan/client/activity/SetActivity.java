package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Settings screen (plain screen, nothing is read back).
 */
public class SetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("设置");
		setContentView(title);
	}
}
