package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.PrefsUtil;

/**
 * Profile screen: shows the stored user name (plain screen, nothing is read back).
 */
public class PersonalInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(PrefsUtil.getUserInfo(this).getUsername());
		setContentView(name);
	}
}
