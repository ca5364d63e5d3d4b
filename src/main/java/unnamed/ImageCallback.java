package unnamed;

import android.graphics.Bitmap;

/**
 * Told on the main thread when ImageLoader2 has loaded a picture.
 */
public class ImageCallback {

	/** tag is the key given to loadBitmap, url the address loaded. */
	public void onImageLoaded(Object tag, String url, Bitmap bitmap) {
	}
}
