package com.motan.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页广告 Gallery；手指按在上面时不让外层 ViewPager 翻页。
 */
@SuppressWarnings("deprecation")
public class RecommendGallery extends Gallery {

	private ViewPager viewPager;

	public RecommendGallery(Context context) {
		super(context);
	}

	public RecommendGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置外层 ViewPager，触摸本控件时它不再拦截事件。
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewPager != null) {
			int action = event.getAction();
			viewPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
