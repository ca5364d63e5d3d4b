/*
 * Feeds a RecommendGallery an endless row of ad slots. getCount reports Integer.MAX_VALUE whenever
 * ads exist, and getItem wraps the position by the real list size. startScroll posts a task that
 * moves the selection one slot forward and posts itself again every SCROLL_DELAY milliseconds,
 * until stopScroll removes it and clears the handler. Each view is an ImageView as wide as the
 * screen and width times ratio tall, and every view shows the same drawable.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.AdBean;
import com.motan.client.view.RecommendGallery;

import java.util.List;

/**
 * 首页广告 Gallery 的循环适配器，并可定时自动翻到下一张。
 */
@SuppressWarnings("deprecation")
public class AdPagerAdapter extends BaseAdapter {

	private static final long SCROLL_DELAY = 4000;
	private final Context context;
	private final RecommendGallery gallery;
	private final float ratio;
	private List<AdBean> ads;
	private Handler scrollHandler;
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			gallery.setSelection(gallery.getSelectedItemPosition() + 1, true);
			if (scrollHandler != null) {
				// The task posts itself again only while scrollHandler is set, so stopScroll,
				// which nulls the field, also ends the cycle.
				scrollHandler.postDelayed(this, SCROLL_DELAY);
			}
		}
	};

	public AdPagerAdapter(Context context, List<AdBean> ads, RecommendGallery gallery, float ratio) {
		this.context = context;
		this.ads = ads;
		this.gallery = gallery;
		this.ratio = ratio;
	}

	public void setData(List<AdBean> ads) {
		this.ads = ads;
		notifyDataSetChanged();
	}

	/** 实际广告数。 */
	public int getRealCount() {
		return ads.size();
	}

	@Override
	public int getCount() {
		// With 3 ads, position 7 maps to ad 7 % 3 = 1. An empty list reports 0 slots, so getItem,
		// where position % 0 would throw, is not asked.
		return ads.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position % ads.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// For a screen 1080 pixels wide and a ratio of 0.5, each slot is 540 pixels tall.
		image.setLayoutParams(new Gallery.LayoutParams(width, (int) (width * ratio)));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(R.drawable.ad_53);
		return image;
	}

	/** 开始定时翻页。 */
	public void startScroll(Handler handler) {
		// Any earlier cycle is cleared first, so calling startScroll twice does not run two cycles
		// at once.
		stopScroll();
		scrollHandler = handler;
		scrollHandler.postDelayed(scrollTask, SCROLL_DELAY);
	}

	/** 停止定时翻页。 */
	public void stopScroll() {
		if (scrollHandler != null) {
			scrollHandler.removeCallbacks(scrollTask);
			scrollHandler = null;
		}
	}
}
