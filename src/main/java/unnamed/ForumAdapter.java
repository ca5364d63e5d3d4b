/*
 * Builds one row map per post, holding the post and a read flag looked up in the cache. Each row's
 * subject is drawn in the read colour or a fixed ARGB colour. The flag is set only when setItems
 * runs, so a post read later shows as read only after setItems is called again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 版块帖子列表的适配器。每行是 {"pb": PostsBean, "isClick": 是否已读}，已读的标题用灰色。
 */
public class ForumAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public ForumAdapter(Context context, List<PostsBean> posts) {
		this.context = context;
		setItems(posts);
	}

	/** 用新的帖子列表替换全部行，已读标记从缓存中读回 */
	public void setItems(List<PostsBean> posts) {
		items.clear();
		// posts must not be null; a null list throws here.
		for (PostsBean pb : posts) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("pb", pb);
			// The key is the server prefix plus "tid=" plus the id; for example, tid 42 gives
			// prefix + "tid=42". The row counts as read when a record with that key exists.
			String cid = ServerConfig.getCidPrefix() + "tid=" + pb.getTid();
			row.put("isClick", CacheManager.findReadRecord(context, cid) != null);
			items.add(row);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so callers that change it must call notifyDataSetChanged themselves.
	 */
	public List<Map<String, Object>> getItems() {
		return items;
	}

	public Map<String, Object> getPostItem(int position) {
		return items.get(position);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.posts_list_item, parent, false);
		}
		Map<String, Object> row = items.get(position);
		PostsBean pb = (PostsBean) row.get("pb");
		TextView title = (TextView) convertView.findViewById(R.id.post_title);
		title.setText(pb.getSubject());
		title.setTextColor((Boolean) row.get("isClick")
				? context.getResources().getColor(R.color.post_title_click) : 0xFF212121);
		return convertView;
	}
}
