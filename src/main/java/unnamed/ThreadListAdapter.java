/*
 * Serves two list shapes from one adapter, chosen by the constructor: one sets items and the other
 * sets posts. getCount, getItem and getView branch on whether items is set. The home shape wraps
 * each PostsBean in a map with its read flag, looked up in CacheManager, and updateData rebuilds
 * it wholesale. The floor shape shows each post's author, formatted time and message.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.PullToRefreshRightListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 帖子列表的适配器，两种用法：首页的帖子列表（每项一个 Map，"" 下是 PostsBean，"isClick"
 * 表示已读），或一个帖子里各楼的列表（作者、时间、内容）。
 */
public class ThreadListAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/** 首页帖子列表的各项；楼层列表时为 null。 */
	private List<Map<String, Object>> items;
	/** 楼层列表的帖子；首页列表时为 null。 */
	private List<ThreadDetailBean> posts;

	public ThreadListAdapter(Context context, PullToRefreshRightListView listView,
			List<PostsBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = toItems(list);
	}

	public ThreadListAdapter(Context context, PostDetialListBean data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A missing floor list becomes an empty one, so posts stays non-null and getCount can use
		// it.
		this.posts = data.getForummsginfo() == null ? new ArrayList<ThreadDetailBean>()
				: data.getForummsginfo();
	}

	/** 每个帖子一项，读过的（缓存里有已读记录）标记 isClick。 */
	private List<Map<String, Object>> toItems(List<PostsBean> list) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (PostsBean bean : list) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("", bean);
			// The record key is ServerConfig's cid prefix followed by the tid, so read records
			// stored under another site's prefix do not match.
			item.put("isClick", CacheManager.findReadRecord(context,
					ServerConfig.getCidPrefix() + bean.getTid()) != null);
			result.add(item);
		}
		return result;
	}

	/** 换成新的帖子列表（加载更多时为追加后的整个列表）。 */
	public void updateData(List<PostsBean> list) {
		// Read flags are recomputed for every thread, so a thread opened since the last update now
		// shows as read.
		items = toItems(list);
		notifyDataSetChanged();
	}

	public Map<String, Object> getItemData(int position) {
		return items.get(position);
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : posts.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items != null) {
			View view = convertView != null ? convertView
					: inflater.inflate(R.layout.thread_list_item, parent, false);
			Map<String, Object> item = items.get(position);
			TextView title = (TextView) view.findViewById(R.id.post_title);
			title.setText(((PostsBean) item.get("")).getSubject());
			// Read titles use the post_title_click color and unread ones use opaque 0xFF212121.
			// The color is set on every bind because rows are recycled.
			title.setTextColor((Boolean) item.get("isClick") ? context.getResources()
					.getColor(R.color.post_title_click) : 0xFF212121);
			return view;
		}
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.thread_post_item, parent, false);
		ThreadDetailBean post = posts.get(position);
		((TextView) view.findViewById(R.id.post_item_author)).setText(post.getAuthor());
		((TextView) view.findViewById(R.id.post_item_date)).setText(formatDate(post.getDateline()));
		((TextView) view.findViewById(R.id.post_item_message)).setText(post.getMessage());
		return view;
	}

	/** 秒数时间戳显示为日期时间；不是数字时原样显示。 */
	private static String formatDate(String dateline) {
		try {
			// Date takes milliseconds, so the seconds are multiplied by 1000: "60" gives 60000 ms,
			// one minute past the epoch, shown in the device time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date(Long.parseLong(dateline) * 1000));
		} catch (NumberFormatException e) {
			// A null dateline also ends up here, because parseLong throws NumberFormatException
			// for null, and the TextView then receives null.
			return dateline;
		}
	}
}
