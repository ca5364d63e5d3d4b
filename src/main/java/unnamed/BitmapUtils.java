package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

	/** Scales the bitmap to a size x size pixel square; null stays null. */
	public static Bitmap scaleBitmap(Context context, Bitmap bitmap, int size) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
}
