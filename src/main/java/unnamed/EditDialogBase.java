/*
 * Handles the back action for edit screens that have a title field and a content field. While a
 * send is running, back only shows a toast. If both fields are empty or absent, the screen closes
 * at once. Otherwise a full-screen confirm popup asks before discarding. showGiveUpDialog attaches
 * this class as the popup's click listener, so onClick's dismiss branches only fire after the
 * popup has been created.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostThreadBean;

public abstract class EditDialogBase extends BaseActivityHelper {
    protected EditText contentEdit;
    protected PopupWindow popup;
    protected PostThreadBean postThread = new PostThreadBean();
    /**
     * Read only by onBack here: while true, back neither closes the screen nor shows the popup.
     */
    protected boolean sending = false;
    protected EditText titleEdit;

    private void showGiveUpDialog() {
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.btn2_dialog_layout, null);
        ((LinearLayout) dialogView.findViewById(R.id.dialog_layout)).setOnClickListener(this);
        TextView okBtn = (TextView) dialogView.findViewById(R.id.dialog_button_ok);
        okBtn.setText(R.string.confirm);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.dialog_button_cancle);
        cancelBtn.setText(R.string.cancle);
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.dialog_content);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(R.string.hint_dialog_title);
        dialogContent.setText(R.string.give_up_edit);
        // Full-screen and focusable, so the dialog receives back and touch input.
        this.popup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        // The anchor view must exist in the activity layout.
        this.popup.showAtLocation((View) this.activity.findViewById(R.id.post_title_bar), Gravity.CENTER_HORIZONTAL, 0, 0);
        this.popup.update();
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Returns true only while sending. In every other case the back event has been handled here,
     * either by closing or by showing the popup.
     */
    public boolean onBack() {
        if (this.sending) {
            showShortToast(R.string.send_ing);
        } else if ((this.titleEdit == null || "".equals(this.titleEdit.getText().toString())) && (this.contentEdit == null || "".equals(this.contentEdit.getText().toString()))) {
            goBack();
        } else {
            showGiveUpDialog();
        }
        return this.sending;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm dismisses the popup before goBack, so the popup does not outlive the screen.
            case R.id.dialog_button_ok:
                this.popup.dismiss();
                goBack();
                break;
            case R.id.dialog_button_cancle:
            // Tapping the dim backdrop acts like cancel and keeps the edits.
            case R.id.dialog_layout:
                this.popup.dismiss();
                break;
            default:
        }
    }
}
