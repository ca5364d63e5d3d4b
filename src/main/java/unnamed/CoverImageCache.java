package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.motan.client.activity3863.R;

/**
 * Holds the cover bitmap. With none set it decodes the placeholder picture (init must run first).
 */
public class CoverImageCache {

	private static final CoverImageCache INSTANCE = new CoverImageCache();
	private Context context;
	private Bitmap bitmap;

	public static CoverImageCache getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Bitmap getBitmap() {
		if ((bitmap == null || bitmap.isRecycled()) && context != null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ad_53);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
