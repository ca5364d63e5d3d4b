/*
 * Both buttons end the screen with RESULT_OK and an Intent. The delete button returns only a
 * boolean flag. Every other click returns the address text with surrounding spaces trimmed.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.motan.client.activity3863.R;

/**
 * 发帖位置：确定返回输入的地址（"adress"），删除返回 "delete"=true。
 */
public class LocationActivity extends Activity implements View.OnClickListener {

	private EditText addressEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_activity);
		addressEdit = (EditText) findViewById(R.id.location_address);
		findViewById(R.id.location_ok).setOnClickListener(this);
		findViewById(R.id.location_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		if (v.getId() == R.id.location_delete) {
			data.putExtra("delete", true);
		} else {
			// The result is read by key, so the key "adress" must stay spelled exactly as written
			// here.
			data.putExtra("adress", addressEdit.getText().toString().trim());
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
