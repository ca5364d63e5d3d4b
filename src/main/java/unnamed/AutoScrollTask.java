/*
 * On each timer run, sends empty message 1 to the gallery's auto-scroll handler, so the scroll
 * itself runs on that handler's thread rather than the timer's.
 */
package unnamed;

import com.motan.client.view.AutoScrollGallery;

import java.util.TimerTask;

/**
 * 轮播任务
 *
 * @see GalleryHandler
 * @see AutoScrollTask
 */
public class AutoScrollTask extends TimerTask {

    final AutoScrollGallery gallery;

    public AutoScrollTask(AutoScrollGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        AutoScrollGallery.getAutoScrollHandler(gallery).sendEmptyMessage(1);
    }
}
