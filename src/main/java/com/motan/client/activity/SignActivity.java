package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.motan.client.activity3863.R;

import unnamed.HttpUtil;
import unnamed.PrefsUtil;

/**
 * Sign-in screen: the button records today's sign on the server, stores the sign time under the
 * user name (where the personal center reads it) and returns RESULT_OK.
 */
public class SignActivity extends Activity implements View.OnClickListener {

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);
		findViewById(R.id.sign_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		HttpUtil.async(() -> {
			String msg;
			try {
				HttpUtil.Result r = HttpUtil.post(this, "user/sign");
				if (r.ok()) {
					String time = r.data.getAsJsonObject().get("time").getAsString();
					handler.post(() -> {
						PrefsUtil.save(this, PrefsUtil.getUserInfo(this).getUsername(), time);
						setResult(RESULT_OK);
						finish();
					});
					return;
				}
				msg = r.message;
			} catch (Exception e) {
				msg = getString(R.string.load_error_tv);
			}
			final String m = msg;
			handler.post(() -> Toast.makeText(this, m, Toast.LENGTH_SHORT).show());
		});
	}
}
