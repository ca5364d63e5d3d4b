/*
 * Image-loader callback that passes a loaded avatar bitmap to its PersonCenterView, which scales
 * it and shows it as the user icon.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 异步加载的头像图片的回调
 */
class AvatarLoadCallback extends ImageCallback { // 异步加载的头像图片使用回调接口

    final PersonCenterView owner;

    AvatarLoadCallback(PersonCenterView personCenterView) {
        super();
        owner = personCenterView;
    }

    @Override
    public void onImageLoaded(Object data, String url, Bitmap bitmap) {
        owner.setUserIcon(bitmap);
    }
}
