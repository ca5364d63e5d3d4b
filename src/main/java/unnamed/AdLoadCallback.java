/*
 * Takes the ad list from AdManager and fills the header carousel of the MainListFragment it holds,
 * writing that fragment's adapter and views directly. It only acts when the gallery exists and at
 * least one ad arrived. The first result builds the adapter and later results reuse it.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.motan.client.bean.AdListBean;

/**
 * 广告加载结果回调。
 */
class AdLoadCallback implements AdManager.AdCallback {

	final MainListFragment fragment;

	AdLoadCallback(MainListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAdLoaded(AdListBean adList) {
		if (fragment.recommendGallery != null && adList != null && adList.getData() != null
				&& adList.getData().size() >= 1) {
			fragment.recommendLayout.setVisibility(View.VISIBLE);
			// 构建图片结构
			if (fragment.adPagerAdapter == null) {
				// The height is set once to 60% of screen width, matching the 0.6 passed to the
				// adapter; e.g. a 1080 px wide screen gives 648 px.
				fragment.recommendGallery.getLayoutParams().height =
						(int) (DisplayUtil.getScreenWidth(fragment.activity) * 0.6f);
				fragment.adPagerAdapter = new AdPagerAdapter(fragment.context,
						adList.getData(), fragment.recommendGallery, 0.6f);
				fragment.recommendGallery.setAdapter(fragment.adPagerAdapter);
				fragment.buildIndicators(adList.getData().size());
				// Count × 100000000 is a multiple of the count, so buildIndicators starts on dot
				// 0; e.g. 3 ads select 300000000, and 300000000 % 3 = 0.
				fragment.recommendGallery.setSelection(adList.getData().size() * 100000000);
			} else {
				// Scrolling stops before new data is swapped in, and restarts below only when
				// isscroll is "1".
				fragment.adPagerAdapter.stopScroll();
				fragment.adPagerAdapter.setData(adList.getData());
				fragment.recommendGallery.setSelection(adList.getData().size() * 100000000);
				fragment.buildIndicators(adList.getData().size());
			}
			// 是否滚动
			if ("1".equals(adList.getIsscroll()))
				fragment.adPagerAdapter.startScroll(new Handler());
			else
				fragment.adPagerAdapter.stopScroll();
		}
	}
}
