/*
 * Binds a PostMsgView to the layout, gives it the path, fid and typeid extras, then starts its
 * sender. Lifecycle events are forwarded to the view: activity results, the back key, voice pause
 * and resume, and stopping location on destroy.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.motan.client.activity3863.R;

import unnamed.PostMsgView;

/**
 * 发帖页：承载 PostMsgView。附加数据 path（版块名）、fid、typeid 由帖子列表的发帖按钮给出；
 * 返回键交给 PostMsgView.onBack（有输入时先询问）。
 */
public class PostMsgActivity extends Activity {

	private final PostMsgView postMsgView = new PostMsgView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_msg_activity);
		postMsgView.bindView(this, findViewById(R.id.post_msg_view));
		Intent intent = getIntent();
		postMsgView.setPlate(intent.getStringExtra("path"), intent.getStringExtra("fid"),
				intent.getStringExtra("typeid"));
		postMsgView.initSender();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		postMsgView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling, so this activity does not finish here on
		// its own.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postMsgView.onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		postMsgView.pauseVoice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		postMsgView.resumeVoice();
	}

	@Override
	protected void onDestroy() {
		// Location is stopped before super.onDestroy, while the view is still bound to this
		// activity.
		postMsgView.stopLocation();
		super.onDestroy();
	}
}
