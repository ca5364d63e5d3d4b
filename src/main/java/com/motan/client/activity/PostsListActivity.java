/*
 * Creates a PostListPage with the forum id and title from the intent, then loads its posts and the
 * favourite list. Activity results go to the page first.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.PostListPage;

/**
 * 版块帖子列表页的宿主：读入 fid / title，加载帖子与收藏状态，并把返回结果交给页面。
 */
public class PostsListActivity extends Activity {
	private PostListPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = new PostListPage();
		// 首页广告点击把版块 id 放在它自己的键下
		String fid = getIntent().hasExtra("fid") ? getIntent().getStringExtra("fid") : getIntent().getStringExtra("");
		page.init(this, fid, getIntent().getStringExtra("title"));
		page.loadPosts();
		page.loadFavoriteList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page.onActivityResult(requestCode, resultCode, data);
		// 登录后收藏状态也按新用户重新读取
		if (requestCode == 201 && resultCode == RESULT_OK) {
			// This reload runs after the page has handled the same result. Only request code 201
			// with RESULT_OK reaches it.
			page.loadFavoriteList();
		}
	}
}
