package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a bitmap in an image view.
 */
public class ImageLoader {

	public void display(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
	}
}
