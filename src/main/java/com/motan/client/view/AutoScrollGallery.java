package com.motan.client.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import java.util.Timer;

import unnamed.AutoScrollTask;
import unnamed.GalleryHandler;

/**
 * The read tab's picture gallery. Its handler (made on the UI thread with the view) advances it
 * one item per message 1, so AutoScrollTask may post from a timer thread.
 */
@SuppressWarnings("deprecation")
public class AutoScrollGallery extends Gallery {

	private final Handler scrollHandler;
	private Timer timer;

	public AutoScrollGallery(Context context) {
		super(context);
		scrollHandler = new GalleryHandler(this);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollHandler = new GalleryHandler(this);
	}

	public static Handler getAutoScrollHandler(AutoScrollGallery gallery) {
		return gallery.scrollHandler;
	}

	/** With its first pictures the gallery starts advancing by itself every five seconds. */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new AutoScrollTask(this), 5000, 5000);
		}
	}
}
