package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.activity3863.R;
import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.ThreadDetailBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
		final List<AddPicItemBean> list = new ArrayList<AddPicItemBean>();
		for (AddPicItemBean bean : pics.values()) {
			if (bean.getPosition() >= 0) {
				list.add(bean);
			}
		}
		Collections.sort(list, new Comparator<AddPicItemBean>() {
			@Override
			public int compare(AddPicItemBean a, AddPicItemBean b) {
				return a.getPosition() - b.getPosition();
			}
		});
		final String pid = target == null ? "" : target.getPid();
		final String place = location == null ? "" : location;
		HttpUtil.async(() -> {
			String result;
			AddPicItemBean current = null;
			try {
				StringBuilder aids = new StringBuilder();
				for (AddPicItemBean bean : list) {
					current = bean;
					bean.setProgress("0%");
					upload.onUploadStart(bean);
					HttpUtil.Result r = HttpUtil.upload(context, "upload", read(bean.getPicPath()),
							"name", new File(bean.getPicPath()).getName());
					if (!r.ok()) {
						upload.onUploadFail(bean);
						handler.obtainMessage(0, r.message).sendToTarget();
						return;
					}
					bean.setProgress("100%");
					upload.onUploadOver(bean);
					aids.append(aids.length() > 0 ? "," : "")
							.append(r.data.getAsJsonObject().get("aid").getAsString());
				}
				current = null;
				HttpUtil.Result r = HttpUtil.post(context, "thread/reply", "tid", tid,
						"message", message, "reppid", pid, "location", place,
						"attachment", aids.toString());
				result = r.ok() ? context.getString(R.string.send_success) : r.message;
			} catch (IOException e) {
				if (current != null) {
					upload.onUploadFail(current);
				}
				result = context.getString(R.string.send_fail);
			}
			handler.obtainMessage(0, result).sendToTarget();
		});
	}

	private static byte[] read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
