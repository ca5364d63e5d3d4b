/*
 * Turns send outcome codes into updates on the owning PostMsgView: toasts and re-enabling the send
 * button, and on success either closing the activity or opening the new thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3863.R;

/**
 * Every handled send result re-enables sending through hideSending before anything else; 1 only
 * says a send is still running.
 */
class SendResultHandler extends Handler {
	final PostMsgView owner;

	SendResultHandler(PostMsgView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:// 发送中再点发送
				owner.showShortToast(R.string.send_ing);
				break;
			case 2:// 发帖错误
				owner.hideSending();

				owner.showLongToast(R.string.send_fail);
				owner.dismissProgressDialog();
				break;

			case 3:// loading dialog cancel
				owner.hideSending();

				break;
			case 4:// 发帖成功

				owner.hideSending();

				owner.showLongToast(R.string.send_success);
				// The caller receives RESULT_OK, and both finish and goBack run.
				owner.activity.setResult(Activity.RESULT_OK);
				owner.activity.finish();
				owner.goBack();
				break;
			case 5:// 发帖错误提示

				owner.hideSending();

				// msg.obj carries the error notice; a null or empty one falls back to the generic
				// failure text.
				String errorNotice = (String) msg.obj;
				if (errorNotice == null || "".equals(errorNotice)) {
					owner.showLongToast(R.string.send_fail);
				} else {
					owner.showLongToast(errorNotice);
				}
				break;
			case 9:// 发帖自动跳转到发帖子
				// The title is read before clearInput empties the edit box, so the thread page
				// still gets it.
				String title = owner.titleEdit.getText().toString();
				owner.hideSending();
				String tid = (String) msg.obj;
				owner.showLongToast(R.string.send_success);
				// 清空已经输入的内容
				owner.clearInput();
				// The thread page opens only for a non-blank tid. With a blank tid the inputs are
				// still cleared and the success toast still shows.
				if (tid != null && tid.trim().length() > 0) {
					Intent intent = new Intent(owner.context,
							ThreadDetailActivity.class);
					intent.putExtra("tid", tid);
					intent.putExtra("titleName", title);
					intent.putExtra("plateName", owner.selectedPlateName);
					owner.activity.startActivity(intent);
					owner.overrideLeftAnimation();
				}
				// finishOnSend decides whether the compose screen also closes after this case.
				if (owner.finishOnSend) {
					owner.activity.finish();
				}
				break;
		}
	}
}
