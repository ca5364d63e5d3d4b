/*
 * Turns a list of article items into rows and acts as the list's click listener, which the
 * constructor installs. getView colours the title and shows the read mark from each item's read
 * flag. A tap stores a cache record keyed by the source address, sets that flag, redraws the rows
 * and opens the address with an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.WeiXinDyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Article rows (title and read mark) of a list. Tapping a row records it as read in the cache
 * (cid = its source address, type "feed") and opens its source address.
 */
public class FeedAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Context context;
	private List<WeiXinDyItem> items = new ArrayList<WeiXinDyItem>();

	public FeedAdapter(Context context, List<WeiXinDyItem> items, ListView listView) {
		this.context = context;
		setItems(items);
		listView.setOnItemClickListener(this);
	}

	public void setItems(List<WeiXinDyItem> list) {
		// A null list becomes an empty one, so getCount and getView never see null. The caller's
		// list reference is kept as is.
		items = list == null ? new ArrayList<WeiXinDyItem>() : list;
		notifyDataSetChanged();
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
		// Only a fresh row is inflated. Every call resets the title, the colour and the mark, so a
		// recycled row shows no stale state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false);
		}
		WeiXinDyItem.Content c = items.get(position).getContent();
		TextView title = (TextView) convertView.findViewById(R.id.feed_item_title);
		title.setText(c.getTitle());
		title.setTextColor(context.getResources().getColor(
				c.getIsRead() ? R.color.post_title_click : R.color.theme_title_unselect));
		convertView.findViewById(R.id.feed_item_read).setVisibility(
				c.getIsRead() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the parent view rather than from items, and anything that is not
		// an article, such as a header row, is ignored.
		Object o = parent.getItemAtPosition(position);
		if (!(o instanceof WeiXinDyItem)) {
			return;
		}
		WeiXinDyItem.Content c = ((WeiXinDyItem) o).getContent();
		CacheBean bean = new CacheBean();
		bean.setCid(c.getSourceurl());
		bean.setJsonData(c.getTitle());
		bean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		bean.setType("feed");
		CacheManager.saveCache(context, bean);
		c.setIsRead(true);
		notifyDataSetChanged();
		// Opening is wrapped so that an address no app can handle leaves the read record saved and
		// only prints the error.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(c.getSourceurl())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
