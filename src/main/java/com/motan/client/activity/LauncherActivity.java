package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.CoverImageCache;
import unnamed.CoverPage;
import unnamed.GuidePage;
import unnamed.PrefsUtil;

/**
 * Launcher: the first start shows the guide pages, later starts show the cover.
 */
public class LauncherActivity extends Activity {

	/** Pref key set once the guide has been shown. */
	static final String GUIDE_SHOWN = "guide_shown";

	private CoverPage coverPage;
	private GuidePage guidePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("".equals(PrefsUtil.getString(this, GUIDE_SHOWN))) {
			PrefsUtil.save(this, GUIDE_SHOWN, "1");
			guidePage = new GuidePage(this);
			guidePage.showGuide();
		} else {
			CoverImageCache.getInstance().init(this);
			coverPage = new CoverPage();
			coverPage.attachContext(this);
			coverPage.loadCover();
		}
	}

	@Override
	protected void onDestroy() {
		if (coverPage != null) {
			coverPage.releaseCover();
		}
		if (guidePage != null) {
			guidePage.hideGuide();
		}
		super.onDestroy();
	}
}
