/*
 * Applies upload status to one picture's cell in the owner's grid, on the handler's thread. A
 * per-picture message carries an AddPicItemBean; its picture path plus a fixed suffix forms the
 * tag that finds the cell's state layout, control button and progress text, so the adapter must
 * tag views the same way. Start, progress and finish each show the state layout, hide the control
 * button and set the progress text. A detailed failure shows the control button instead, and a
 * general failure shows a toast and dismisses the owner's progress dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.AddPicItemBean;

class UploadHandler extends Handler {

    /**
     * Message codes shared with PicUploadGrid's callbacks; each one must be distinct for the
     * switch below.
     */
    static final int UPLOAD_START_FLAG = 16385;

    static final int UPLOAD_OVER_FLAG = 16386;

    static final int UPLOAD_PROGRESS_FLAG = 16387;

    static final int UPLOAD_FAIL_DETAILS_FLAG = 16388;

    static final int UPLOAD_FAIL_FLAG = 4195329;

    final PicUploadGrid owner;

    UploadHandler(PicUploadGrid picUploadGrid) {
        super();
        owner = picUploadGrid;
    }

    @Override
    public void handleMessage(Message msg) {
        // findViewWithTag searches the grid's attached child views for a view whose tag equals the
        // built string.
        RelativeLayout uploadStateLayout = null;
        ImageButton controlButton = null;
        TextView progressView = null;
        AddPicItemBean bean = null;
        switch (msg.what) {
            case UPLOAD_START_FLAG: //上传开始
                bean = (AddPicItemBean) msg.obj;
                uploadStateLayout = (RelativeLayout) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "upload_state_layout");
                controlButton = (ImageButton) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "upload_control");
                progressView = (TextView) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "progress_view");
                uploadStateLayout.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.GONE);
                progressView.setText(bean.getProgress());
                break;
            case UPLOAD_PROGRESS_FLAG: //上传中
                bean = (AddPicItemBean) msg.obj;
                uploadStateLayout = (RelativeLayout) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "upload_state_layout");
                controlButton = (ImageButton) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "upload_control");
                progressView = (TextView) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "progress_view");
                uploadStateLayout.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.GONE);
                progressView.setText(bean.getProgress());
                break;
            case UPLOAD_OVER_FLAG: //上传完成
                bean = (AddPicItemBean) msg.obj;
                uploadStateLayout = (RelativeLayout) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "upload_state_layout");
                controlButton = (ImageButton) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "upload_control");
                progressView = (TextView) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "progress_view");
                uploadStateLayout.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.GONE);
                progressView.setText(bean.getProgress());
                break;
            // Unlike the other states, this one makes the control button visible and leaves the
            // progress text unchanged.
            case UPLOAD_FAIL_DETAILS_FLAG: //上传错误
                bean = (AddPicItemBean) msg.obj;
                uploadStateLayout = (RelativeLayout) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "upload_state_layout");
                controlButton = (ImageButton) owner.picGrid.findViewWithTag(bean
                        .getPicPath() + "upload_control");
                uploadStateLayout.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.VISIBLE);
                break;
            case UPLOAD_FAIL_FLAG:
                // A general failure touches no cell: it shows a long toast and closes the owner's
                // progress dialog.
                owner.showLongToast(R.string.send_fail);
                owner.dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
