/*
 * Remembers one selected forum by group and child index and paints that row with a fixed pressed
 * colour, while every other child row gets the selector back. Both indices start at -1, so no row
 * matches until setSelected runs.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.motan.client.activity3863.R;

/**
 * The expandable forum list (groups with their forums); the selected forum row keeps the pressed
 * colour when rows are redrawn.
 */
public class ForumListAdapter extends SimpleExpandableListAdapter {
	private int selectedGroup = -1;
	private int selectedChild = -1;

	public ForumListAdapter(Context context, List<Map<String, String>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<List<Map<String, String>>> childData,
			int childLayout, String[] childFrom, int[] childTo, ExpandableListView listView) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
	}

	/** Marks that forum row as the selected one. */
	public void setSelected(int group, int child) {
		selectedGroup = group;
		selectedChild = child;
		// Redraws all rows so the old selection loses its colour and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		if (groupPosition == selectedGroup && childPosition == selectedChild) {
			view.setBackgroundColor(view.getResources().getColor(R.color.child_press_true));
		} else {
			// Child views are recycled, so without this reset a reused view that was once selected
			// would keep the pressed colour.
			view.setBackgroundResource(R.drawable.child_list_item_selector);
		}
		return view;
	}
}
