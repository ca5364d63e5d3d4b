package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表视图：点击标题栏等处时回到列表顶部。
 */
public class CustomListView extends ListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void handleClick(CustomListView listView) {
		listView.setSelection(0);
	}
}
