/*
 * Resolves the thread either from a list (tids, titleNameList and position) or from a single tid
 * and titleName. It then starts a ThreadDetailPage on page "1", passing the title twice. Results
 * and back presses go to the page. On destroy, the page is unregistered from pushManager and its
 * location stopped.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.motan.client.activity3863.R;

import java.util.ArrayList;

import unnamed.ThreadDetailPage;
import unnamed.pushManager;

/**
 * 帖子详情页的宿主。列表打开时带 tids / titleNameList / position，发帖后打开时带 tid / titleName；
 * 返回结果、返回键与销毁交给页面。
 */
public class ThreadDetailActivity extends Activity {
	public ThreadDetailPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.thread_detail_activity, null);
		setContentView(root);
		Intent intent = getIntent();
		String tid = intent.getStringExtra("tid");
		String title = intent.getStringExtra("titleName");
		ArrayList<String> tids = intent.getStringArrayListExtra("tids");
		// A present tids list overrides tid and titleName. Position defaults to 0 and must be
		// within both lists.
		if (tids != null) {
			int position = intent.getIntExtra("position", 0);
			tid = tids.get(position);
			title = intent.getStringArrayListExtra("titleNameList").get(position);
		}
		page = new ThreadDetailPage(this, root);
		page.startThread(tid, "1", "", title, title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		page.onClick(findViewById(R.id.thread_detail_headerbar_back));
	}

	@Override
	protected void onDestroy() {
		pushManager.get().unregister(page);
		page.stopLocation();
		super.onDestroy();
	}
}
