/*
 * Publishes a new thread in two stages on HttpUtil.async. ordered picks the grid's real pictures
 * in position order, and uploadAll sends them one at a time, collecting attachment ids. A single
 * post to thread/new then carries the text fields and the joined ids. ReplySender reuses ordered,
 * uploadAll and Refused. init must run before send, because the uploads and the post use the
 * stored application context.
 */
package unnamed;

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

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.bean.PostThreadBean;

/**
 * 发新帖：先逐张上传图片（进度报给图片表格），再把标题、内容、版块、分类、位置与附件号发到
 * thread/new。结果按 SendResultHandler 的编号发回：4 成功，5 服务器的提示，2 网络错误。
 */
public class PostSender {

	/**
	 * Lazily created under the class lock; the context it holds is set by init and shared by all
	 * callers.
	 */
	private static PostSender instance;
	private Context context;

	public static synchronized PostSender getInstance() {
		if (instance == null) {
			instance = new PostSender();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void send(final Handler handler, final PostThreadBean post, PostDetailDataInfo detail,
			final UploadCallback upload, HashMap<String, AddPicItemBean> pics, CharSequence location) {
		final List<AddPicItemBean> list = ordered(pics);
		// Converted before the work leaves this thread; a null location is sent as an empty
		// string.
		final String place = location == null ? "" : location.toString();
		HttpUtil.async(() -> {
			try {
				String aids = uploadAll(context, list, upload);
				HttpUtil.Result r = HttpUtil.post(context, "thread/new", "subject", post.getSubject(),
						"message", post.getMessage(), "fid", post.getFid(), "typeid", post.getTypeid(),
						"location", place, "attachment", aids);
				if (r.ok()) {
					// On success the message's obj is the new thread's tid, taken from the
					// response data.
					handler.obtainMessage(4, r.data.getAsJsonObject().get("tid").getAsString())
							.sendToTarget();
				} else {
					handler.obtainMessage(5, r.message).sendToTarget();
				}
			} catch (Refused e) {
				handler.obtainMessage(5, e.getMessage()).sendToTarget();
			} catch (IOException e) {
				handler.sendEmptyMessage(2);
			}
		});
	}

	/** A picture the server refused; the message is the server's. */
	static class Refused extends IOException {
		Refused(String message) {
			super(message);
		}
	}

	/** The pictures of the grid, in its order. */
	static List<AddPicItemBean> ordered(HashMap<String, AddPicItemBean> pics) {
		List<AddPicItemBean> list = new ArrayList<AddPicItemBean>();
		for (AddPicItemBean bean : pics.values()) {
			// Negative positions (the add cell) are dropped, leaving only real pictures.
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
		return list;
	}

	/**
	 * Uploads the pictures one by one (route upload), reporting each one's progress to the grid,
	 * and gives their attachment ids joined by ",". A failed picture is reported to the grid.
	 */
	static String uploadAll(Context context, List<AddPicItemBean> list, UploadCallback upload)
			throws IOException {
		StringBuilder aids = new StringBuilder();
		for (AddPicItemBean bean : list) {
			try {
				// Progress is coarse: 0% before reading, 50% once the file is in memory, and 100%
				// after the server accepts it.
				bean.setProgress("0%");
				upload.onUploadStart(bean);
				byte[] bytes = read(bean.getPicPath());
				bean.setProgress("50%");
				upload.onUploadProgress(bean);
				HttpUtil.Result r = HttpUtil.upload(context, "upload", bytes, "name",
						new File(bean.getPicPath()).getName());
				if (!r.ok()) {
					throw new Refused(r.message);
				}
				bean.setProgress("100%");
				upload.onUploadOver(bean);
				// Ids are joined without a leading comma: aids 12 then 15 give "12,15". An empty
				// list gives "".
				aids.append(aids.length() > 0 ? "," : "")
						.append(r.data.getAsJsonObject().get("aid").getAsString());
			} catch (IOException e) {
				// The failing picture is marked and the exception is rethrown, so later pictures
				// are not uploaded and no post is made.
				upload.onUploadFail(bean);
				throw e;
			}
		}
		return aids.toString();
	}

	private static byte[] read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Copies 8 KB at a time until read reports the end of the file.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
