package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Delivers a bitmap that finished loading after getView returned.
 */
class AdImageCallback extends ImageCallback {
    final HoroscopeFeedFragment.AdGalleryAdapter adapter;

    AdImageCallback(HoroscopeFeedFragment.AdGalleryAdapter adGalleryAdapter) {
        this.adapter = adGalleryAdapter;
    }

    @Override
    public void onImageLoaded(Object tag, String url, Bitmap bitmap) {
        // tag is the key set as the tag in getView. If the view has since been recycled to another
        // position, no view matches and nothing changes.
        ImageView imageView = (ImageView) this.adapter.fragment.gallery.findViewWithTag(tag);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
