/*
 * Reads the account and password, then posts them on a worker thread through HttpUtil.async. Every
 * UI effect goes back through a Handler bound to the main looper. On success, the user object from
 * the response data is stored with PrefsUtil.saveLogin before the screen finishes with RESULT_OK.
 * A refused login shows the server's message in a short toast, and any exception shows the load
 * error text instead.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.motan.client.activity3863.R;

import unnamed.HttpUtil;
import unnamed.PrefsUtil;

/**
 * Login screen: account and password go to the server's login route; a good login is stored and
 * the screen returns RESULT_OK, a refused one shows the server's message.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText account;
	private EditText password;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String accountText = account.getText().toString().trim();
		// Unlike the account, the password is not trimmed, so leading or trailing spaces are sent
		// as typed.
		final String passwordText = password.getText().toString();
		HttpUtil.async(() -> {
			String msg;
			try {
				HttpUtil.Result r = HttpUtil.post(this, "login", "account", accountText, "password", passwordText);
				if (r.ok()) {
					JsonObject user = r.data.getAsJsonObject();
					// Saving the login, setting the result and finishing all run on the main
					// thread. The return after the post skips the failure toast below.
					handler.post(() -> {
						PrefsUtil.saveLogin(this, user);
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
