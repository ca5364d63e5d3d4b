/*
 * Builds a four-page ViewPager from inflated layouts and hands each page view to its controller:
 * home list, forum list, community page and personal center. The activity passes itself to the
 * personal center as its login-state listener. Notices are loaded into the personal center at
 * start and again after every RESULT_OK result. Activity results go to both the forum list and the
 * personal center. A back press closes the forum search first when that page is showing.
 */
package com.motan.client.activity;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.motan.client.activity3863.R;

import unnamed.CommunityPage;
import unnamed.ForumListPage;
import unnamed.GuidePagerAdapter;
import unnamed.MainListFragment;
import unnamed.NoticeLoader;
import unnamed.PersonCenterView;
import unnamed.UserManager;

/**
 * 主界面：首页、版块、社区与个人中心四页，左右滑动切换。
 */
public class MainActivity extends Activity implements PersonCenterView.LoginStateListener {

	ViewPager viewPager;
	MainListFragment mainList;
	ForumListPage forumList;
	CommunityPage community;
	PersonCenterView personCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		viewPager = (ViewPager) findViewById(R.id.main_pager);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The order of the added views fixes each page index: 0 home, 1 forum, 2 community, 3
		// person. onBackPressed relies on index 1 being the forum page.
		ArrayList<View> views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.main_home, null));
		views.add(inflater.inflate(R.layout.main_forum, null));
		views.add(inflater.inflate(R.layout.community, null));
		views.add(inflater.inflate(R.layout.main_person, null));
		viewPager.setAdapter(new GuidePagerAdapter(views));
		mainList = new MainListFragment();
		mainList.init(this, viewPager, views.get(0));
		mainList.selectType(0);
		forumList = new ForumListPage();
		forumList.bindViews(this, views.get(1));
		forumList.loadForums();
		community = new CommunityPage();
		community.init(this, views.get(2));
		personCenter = new PersonCenterView(this, views.get(3), this);
		NoticeLoader.load(this, personCenter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		forumList.handleActivityResult(requestCode, resultCode, data);
		// Note the argument order here is resultCode before requestCode, the reverse of the forum
		// list call above.
		personCenter.handleActivityResult(resultCode, requestCode, data, new Handler());
		if (resultCode == RESULT_OK) {
			UserManager.getInstance().notifyChanged();
			NoticeLoader.load(this, personCenter);
		}
	}

	@Override
	public void onBackPressed() {
		if (viewPager.getCurrentItem() == 1 && forumList.isSearchOpen()) {
			forumList.closeSearchBar();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onUnreadChanged(boolean unread) {
		// A true flag is stored as an unread count of 1 and false as 0, then the home list redraws
		// its unread mark.
		UserManager.setUnreadCount(unread ? 1 : 0);
		mainList.updateUnreadMark();
	}

	@Override
	protected void onDestroy() {
		community.unregisterTheme();
		super.onDestroy();
	}
}
