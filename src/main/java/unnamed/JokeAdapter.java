/*
 * Shows jokes as rows of title and text, reading the caller's list directly, so items added to it
 * appear after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/**
 * Joke rows: title and text.
 */
public class JokeAdapter extends BaseAdapter {
	private final Context context;
	private final List<JokeDetailBean> jokes;

	public JokeAdapter(Context context, List<JokeDetailBean> jokes) {
		this.context = context;
		this.jokes = jokes;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row.
		return jokes == null ? 0 : jokes.size();
	}

	@Override
	public Object getItem(int position) {
		return jokes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; recycled rows have both texts overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.joke_item, parent, false);
		}
		JokeDetailBean joke = jokes.get(position);
		((TextView) convertView.findViewById(R.id.joke_item_title)).setText(joke.getTitle());
		((TextView) convertView.findViewById(R.id.joke_item_content)).setText(joke.getContent());
		return convertView;
	}
}
