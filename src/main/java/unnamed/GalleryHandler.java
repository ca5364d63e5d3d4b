/*
 * Handles gallery messages on the handler's own thread. Message 1, sent by AutoScrollTask, moves
 * the selection one item forward with the animate flag set. Any other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.view.AutoScrollGallery;

/**
 * 轮播图片gallery的消息处理器类，类型定义：
 * 1，自动轮播
 *
 * @see GalleryHandler
 * @see AutoScrollTask
 */
public class GalleryHandler extends Handler {

    final AutoScrollGallery gallery;

    public GalleryHandler(AutoScrollGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:    //自动轮播
                gallery.setSelection(gallery.getSelectedItemPosition() + 1, true);
                break;
            default:
                break;
        }
    }
}
