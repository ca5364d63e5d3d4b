/*
 * Sets the bitmap through ImageLoader, then plays an alpha animation from transparent to opaque
 * that lasts the constructor's number of milliseconds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the bitmap fading in over the given number of milliseconds.
 */
public class DelayedImageLoader extends ImageLoader {

	private int durationMillis;

	public DelayedImageLoader(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageView imageView) {
		super.display(bitmap, imageView);
		// The animation starts after the bitmap is set, so the new picture fades in rather than
		// the old one.
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(durationMillis);
		imageView.startAnimation(fade);
	}
}
