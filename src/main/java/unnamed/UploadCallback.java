/*
 * Receives each upload stage for a picture bean: start, progress, finish or failure.
 */
package unnamed;

import com.motan.client.bean.AddPicItemBean;

/**
 * 图片上传的进度回调（在发送线程上调用）；bean 为 null 的失败表示整个发送失败。
 */
public interface UploadCallback {
	void onUploadStart(AddPicItemBean bean);

	void onUploadOver(AddPicItemBean bean);

	void onUploadProgress(AddPicItemBean bean);

	void onUploadFail(AddPicItemBean bean);
}
