/*
 * Inflates the deals detail layout, wraps the root view in a DealsDetailPage that listens to its
 * own clicks, resets the page's views, then loads the item named by the intent's "id" extra.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.motan.client.activity3863.R;

import unnamed.DealsDetailPage;

/**
 * Hosts DealsDetailPage for the plaza item given in extra "id".
 */
public class DealsDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.deals_detail_layout, null);
		setContentView(root);
		DealsDetailPage page = new DealsDetailPage(this, root);
		page.setClickListener(page);
		page.resetView();
		page.loadDetail(getIntent().getStringExtra("id"));
	}
}
