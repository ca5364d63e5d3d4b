/*
 * Backs the post editor's picture grid with a list rebuilt from a map of picture beans. fill
 * copies the map's values and sorts them by position, with negative positions counted as
 * Integer.MAX_VALUE so the add cell lands last. updatePics refills the list, redraws the grid and
 * notifies the callback. getView shows either the add cell or a downsampled thumbnail, and tags
 * the state, progress and control views so upload progress can later be found by path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.AddPicItemBean;

/**
 * 发帖图片表格：每张图一格（缩略图与上传进度），位置为 -1 的一格是“添加”格，排在最后。
 * 进度视图按 UploadHandler 查找的标签（路径 + 后缀）标记。
 */
public class PicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Context context;
	private final PicItemCallback callback;
	private final List<AddPicItemBean> items = new ArrayList<AddPicItemBean>();

	public PicAdapter(Context context, HashMap<String, AddPicItemBean> pics, GridView grid,
			PicItemCallback callback) {
		this.context = context;
		this.callback = callback;
		grid.setOnItemClickListener(this);
		fill(pics);
	}

	public void updatePics(HashMap<String, AddPicItemBean> pics) {
		fill(pics);
		notifyDataSetChanged();
		callback.onPicsChanged();
	}

	private void fill(HashMap<String, AddPicItemBean> pics) {
		items.clear();
		items.addAll(pics.values());
		Collections.sort(items, new Comparator<AddPicItemBean>() {
			@Override
			public int compare(AddPicItemBean a, AddPicItemBean b) {
				// Example: positions 2, -1 and 0 sort as 0, 2, -1, because the negative one maps
				// to MAX_VALUE.
				int pa = a.getPosition() < 0 ? Integer.MAX_VALUE : a.getPosition();
				int pb = b.getPosition() < 0 ? Integer.MAX_VALUE : b.getPosition();
				// Compared rather than subtracted, so MAX_VALUE against a small position cannot
				// overflow.
				return pa < pb ? -1 : (pa == pb ? 0 : 1);
			}
		});
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.pic_grid_item, parent, false);
		AddPicItemBean bean = items.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.pic_item_image);
		View addView = view.findViewById(R.id.pic_item_add);
		View state = view.findViewById(R.id.pic_item_state);
		TextView progress = (TextView) view.findViewById(R.id.pic_item_progress);
		View control = view.findViewById(R.id.pic_item_control);
		boolean isAdd = bean.getPosition() < 0;
		addView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
		image.setVisibility(isAdd ? View.GONE : View.VISIBLE);
		String path = bean.getPicPath();
		// Tags are set again on every bind because a recycled row may still carry another
		// picture's tags.
		state.setTag(path + "upload_state_layout");
		progress.setTag(path + "progress_view");
		control.setTag(path + "upload_control");
		// A null progress means no upload has begun for this picture, so the state overlay stays
		// hidden.
		state.setVisibility(bean.getProgress() == null ? View.GONE : View.VISIBLE);
		progress.setText(bean.getProgress());
		control.setVisibility(View.GONE);
		if (!isAdd) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height (1/16 of the pixels) to keep thumbnail
			// memory low.
			options.inSampleSize = 4;
			image.setImageBitmap(BitmapFactory.decodeFile(path, options));
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position indexes the sorted list, so onPicClick receives the grid index, not
		// the bean's position field.
		if (items.get(position).getPosition() < 0) {
			callback.onAddPic();
		} else {
			callback.onPicClick(position);
		}
	}
}
