/*
 * Sends a reply through the same picture pipeline as PostSender, ordered and then uploadAll, and
 * then posts to thread/reply. Success, a non-ok result, a refused picture and an I/O failure each
 * end in one what-0 message whose obj is the text to display. init must be called first to supply
 * the application context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.activity3863.R;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.ThreadDetailBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 回帖：先逐张上传图片（路由 upload，进度报给图片表格），再把内容、回复的楼、位置与附件号发到
 * thread/reply。结束后发给 handler 一条 what 为 0 的消息，obj 为要显示的结果。
 */
public class ReplySender {

	private static final ReplySender INSTANCE = new ReplySender();
	private Context context;

	public static ReplySender getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void sendReply(final Handler handler, ThreadDetailBean target, final String tid,
			final String message, final UploadCallback upload,
			HashMap<String, AddPicItemBean> pics, String location) {
		final List<AddPicItemBean> list = PostSender.ordered(pics);
		// With no target floor, reppid is sent as an empty string.
		final String pid = target == null ? "" : target.getPid();
		final String place = location == null ? "" : location;
		HttpUtil.async(() -> {
			String result;
			try {
				String aids = PostSender.uploadAll(context, list, upload);
				HttpUtil.Result r = HttpUtil.post(context, "thread/reply", "tid", tid,
						"message", message, "reppid", pid, "location", place,
						"attachment", aids);
				// A non-ok result shows the server's message instead of the generic send_fail
				// string.
				result = r.ok() ? context.getString(R.string.send_success) : r.message;
			} catch (PostSender.Refused e) {
				result = e.getMessage();
			} catch (IOException e) {
				result = context.getString(R.string.send_fail);
			}
			handler.obtainMessage(0, result).sendToTarget();
		});
	}
}
