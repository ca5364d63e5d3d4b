/*
 * Builds the popup content in code: one padded TextView per item in a vertical LinearLayout,
 * inside a focusable PopupWindow shown below the anchor. Each row's click dismisses the popup
 * before calling the listener with that row's index.
 */
package unnamed;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity3863.R;

/**
 * A drop-down list of choices under an anchor view; the selected one is marked, and a tap closes
 * the popup and reports the chosen index.
 */
public class TabPopup {

	public interface TabSelectListener {
		void onTabSelected(int index);
	}

	public static void show(Context context, View anchor, List<String> items, TabSelectListener listener) {
		// A selection of -1 matches no index, so no row is highlighted.
		show(context, anchor, items, listener, -1);
	}

	public static void show(Context context, View anchor, List<String> items,
			final TabSelectListener listener, int selected) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < items.size(); i++) {
			// A final copy of i, so each click listener keeps its own index.
			final int index = i;
			TextView item = new TextView(context);
			item.setText(items.get(i));
			item.setTextSize(16);
			item.setPadding(40, 24, 40, 24);
			item.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			item.setTextColor(i == selected ? context.getResources().getColor(R.color.plate_popwin_select_on) : Color.BLACK);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					listener.onTabSelected(index);
				}
			});
			list.addView(item);
		}
		// The background drawable is set along with outside-touchable, so a tap outside the popup
		// dismisses it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor);
	}
}
