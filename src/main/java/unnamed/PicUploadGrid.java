/*
 * Manages a GridView of pictures chosen for upload. They are kept in picsMap, where an entry keyed
 * "none" at position -1 serves as the add tile. Tapping the add tile opens a picker (request 700)
 * and tapping a picture opens an editor (request 503). Both receive the serialized picList under
 * "addPicItemList" and return an updated one, which handleResult turns into picsMap and pushes to
 * the PicAdapter. Upload callbacks become messages to UploadHandler, so grid views are changed on
 * the handler's thread. initGrid must run first to attach the context and grid; saveState and
 * restoreState carry picList across recreation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.GridView;

import com.motan.client.activity.PicEditActivity;
import com.motan.client.activity.PicSelectActivity;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.AddPicItemListBean;

import java.util.HashMap;

/**
 * 上传图片相册
 */
public class PicUploadGrid extends BaseActivityHelper implements
        PicItemCallback, UploadCallback {

    /** 上传图片相册 */
    GridView picGrid = null;

    /** GridView的adapter */
    protected PicAdapter adapter = null;

    /** 上传程序的图片列表实体对象 */
    protected AddPicItemListBean picList = new AddPicItemListBean();

    /** 上传图片列表的哈希表对象 */
    protected HashMap<String, AddPicItemBean> picsMap = new HashMap<String, AddPicItemBean>();

    /**
     * While true, onAddPic and onPicClick do nothing.
     */
    boolean busy = false;

    int uploadCount = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * upload messages are handled on that thread.
     */
    protected Handler uiHandler = new UploadHandler(this);

    /**
     * 选择图片（PicSelectView RESULT_OK回调）
     */
    protected void handleResult(int requestCode, int resultCode, Intent data) {
        // Picker (700) and editor (503) results are handled the same way. If the returned map is
        // null or empty, the method returns before touching the adapter, but picList and picsMap
        // already hold the new values.
        if (resultCode == Activity.RESULT_OK && requestCode == 700
                && data != null) {
            picList = (AddPicItemListBean) data.getExtras().getSerializable(
                    "addPicItemList");
            picsMap = picList.getPicsHashMap();
            if (picsMap == null || picsMap.isEmpty()) {
                return;
            }
            if (adapter == null) {
                // The adapter is created on the first non-empty result; after that it is updated
                // in place.
                adapter = new PicAdapter(context, picsMap, picGrid, this);
                picGrid.setAdapter(adapter);
            } else { //更新列表
                adapter.updatePics(picsMap);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 503 // 编辑图片返回
                && data != null) {
            picList = (AddPicItemListBean) data.getExtras().getSerializable(
                    "addPicItemList");
            picsMap = picList.getPicsHashMap();
            if (picsMap == null || picsMap.isEmpty()) {
                return;
            }
            if (adapter == null) {
                adapter = new PicAdapter(context, picsMap, picGrid, this);
                picGrid.setAdapter(adapter);
            } else { //更新列表
                adapter.updatePics(picsMap);
            }
        }
    }

    /**
     * 添加图片(点击“最后一张图片” 调用)
     */
    @Override
    public void onAddPic() { // 弹出图片添加界面
        if (!busy) {
            Intent intent = new Intent(context, PicSelectActivity.class); //图片选择相框
            Bundle bundle = new Bundle();
            // Same key that handleResult and onPicClick use, so the list makes the round trip
            // unchanged in shape.
            bundle.putSerializable("addPicItemList", picList); //将图片列表的实体打包进行传递
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 700);
            overrideLeftAnimation();
        }
    }

    @Override
    public void onPicsChanged() {
        //什么都不干~
    }

    /**
     * 点击图片后打开图片编辑界面
     */
    @Override
    public void onPicClick(int position) {
        if (!busy) {
            Intent intent = new Intent(context, PicEditActivity.class);//图片编辑相框
            Bundle bundle = new Bundle();
            bundle.putSerializable("addPicItemList", picList); //将图片列表的实体打包进行传递
            intent.putExtras(bundle);
            intent.putExtra("click_pic_position", position); //把点击的图片位置传递过去
            activity.startActivityForResult(intent, 503);
            overrideLeftAnimation();
        }
    }

    /**
     * 初始化上传图片相册
     *
     * @param context
     *            上下文对象
     * @param picGrid
     *            图片显示表格
     */
    public void initGrid(Context context, GridView picGrid) {
        super.attachContext(context);
        this.picGrid = picGrid;
        /*
         * 按屏幕宽度计算每格宽度（五列），表格高度为两行图片加上间隙
		 */
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Density is truncated to an int; for example, 1.5 becomes 1 and 2.75 becomes 2.
        int density = (int) dm.density;
        // Example: 1080 px at density 3 gives (1080 - 60 - 60) / 5 = 192 px per cell.
        int width = (dm.widthPixels - 20 * density - 20 * density) / 5;
        // Continuing that example: 192 * 2 + 18 = 402 px for the grid height.
        int height = width * 2 + 6 * density;
        picGrid.getLayoutParams().height = height;
        // The grid starts with only the add tile.
        resetPics();
    }

    /**
     * 保存状态
     */
    protected void saveState(Bundle outState) {
        // picsMap is written into picList first, so the saved bean carries the current map.
        picList.setPicsHashMap(picsMap);
        outState.putSerializable("addPicItemListBean", picList);
    }

    /**
     * 回调开始（显示进度条）
     */
    @Override
    public void onUploadStart(AddPicItemBean bean) {
        Message message = uiHandler.obtainMessage(
                UploadHandler.UPLOAD_START_FLAG, bean);
        uiHandler.sendMessage(message);
    }

    /**
     * 回调完成
     */
    @Override
    public void onUploadOver(AddPicItemBean bean) {
        Message message = uiHandler.obtainMessage(
                UploadHandler.UPLOAD_OVER_FLAG, bean);
        uiHandler.sendMessage(message);
    }

    /**
     * 回调中
     */
    @Override
    public void onUploadProgress(AddPicItemBean bean) {
        Message message = uiHandler.obtainMessage(
                UploadHandler.UPLOAD_PROGRESS_FLAG, bean);
        uiHandler.sendMessage(message);
    }

    @Override
    public void onUploadFail(AddPicItemBean bean) {
        // A null bean means a failure not tied to one picture; it becomes a toast and a dialog
        // dismissal instead of a per-cell overlay.
        if (bean == null) {
            uiHandler.sendEmptyMessage(UploadHandler.UPLOAD_FAIL_FLAG);
        } else {
            Message message = uiHandler.obtainMessage(
                    UploadHandler.UPLOAD_FAIL_DETAILS_FLAG, bean);
            uiHandler.sendMessage(message);
        }
    }

    /**
     * 恢复状态
     */
    protected void restoreState(Bundle savedInstanceState) {
        // This key differs from the picker/editor key; it must match the one saveState writes.
        picList = (AddPicItemListBean) savedInstanceState
                .getSerializable("addPicItemListBean");
        picsMap = picList.getPicsHashMap();
        if (picsMap == null || picsMap.isEmpty()) { //没有图片
            return;
        }
        if (adapter == null) {
            adapter = new PicAdapter(context, picsMap, picGrid, this);
            picGrid.setAdapter(adapter);
        } else {
            adapter.updatePics(picsMap);
        }
    }

    protected void resetPics() {
        // Empties the map in place, dropping every picture before the add tile is put back.
        picsMap.clear();

        AddPicItemBean bean = new AddPicItemBean(); // 初始化一个AddPicItemBean对象，目的是显示图片相册有一个“添加按钮”通过该按钮来选择图片
        bean.setAddPic(false);
        bean.setPosition(-1); // 标记为“最后一张图片”
        picsMap.put("none", bean);

        picList.setPicsHashMap(picsMap);

        // A new adapter replaces any old one, so the grid shows only the add tile.
        adapter = new PicAdapter(context, picsMap, picGrid, this); //重设适配器
        picGrid.setAdapter(adapter);
    }

    public void refresh() {
        resetPics();
    }

    public void clearPics() {
        picsMap.clear();
        // With adapter null, the next handleResult or restoreState builds a fresh PicAdapter
        // instead of updating the old one.
        adapter = null;
    }

    /**
     * Returns the field itself, so callers see and can change the live map.
     */
    public HashMap<String, AddPicItemBean> getPicsMap() {
        return picsMap;
    }
}
