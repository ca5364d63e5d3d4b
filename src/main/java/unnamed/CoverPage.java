/*
 * Shows a cover image and, on a leftward fling, opens MainActivity and finishes the cover
 * activity. attachContext sets the cover layout and routes its touches through a GestureDetector
 * to this class's callbacks. loadCover takes the bitmap from CoverImageCache and hands it to a
 * DelayedImageLoader. releaseCover recycles that bitmap and clears the cache entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity3863.R;

public class CoverPage extends BaseActivityHelper implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private View coverView;
	private ImageView coverImage;
	private GestureDetector gestureDetector;
	/**
	 * Minimum leftward travel in pixels between the fling's first and last touch.
	 */
	private float flingThreshold = 100;
	private Bitmap coverBitmap = null;
	private ImageLoader imageLoader = new DelayedImageLoader(3000);

	@Override
	public void attachContext(Context context){
		super.attachContext(context);
		activity.setContentView(R.layout.cover);

		coverView = activity.findViewById(R.id.cover_layout);
		coverImage = (ImageView) activity.findViewById(R.id.cover_img);
		coverView.setOnTouchListener(this);
		// Being long-clickable makes the view consume ACTION_DOWN even though onDown returns
		// false, so the detector keeps getting the move and up events needed to see a fling.
		coverView.setLongClickable(true);
		gestureDetector = new GestureDetector(context, this);
	}

	public void loadCover(){
		coverBitmap = CoverImageCache.getInstance().getBitmap();
		imageLoader.display(coverBitmap,coverImage);
	}

	public void releaseCover(){
		gestureDetector = null;
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
		}
		// Clearing the shared cache keeps the recycled bitmap from being handed out again.
		CoverImageCache.getInstance().setBitmap(null);
		coverBitmap = null;
		System.gc();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// e1 minus e2 on x is positive for a leftward swipe; going from x 500 to 350 gives 150,
		// which is over the threshold, provided the horizontal speed is above 50 px per second.
		if (e1.getX() - e2.getX() > flingThreshold && Math.abs(velocityX) > 50) {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			// 关掉自身
			activity.finish();
			
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
