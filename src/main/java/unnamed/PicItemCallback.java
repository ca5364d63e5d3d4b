/*
 * Click callbacks from the picture grid, plus a notice when its list changes.
 */
package unnamed;

/**
 * 图片表格的点击回调：添加格、图片格，以及图片列表变化。
 */
public interface PicItemCallback {
	void onAddPic();

	void onPicClick(int position);

	void onPicsChanged();
}
