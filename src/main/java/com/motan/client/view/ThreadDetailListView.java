package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity3863.R;

/**
 * 帖子详情列表：在顶部继续下拉过阈值松开调 onHeaderRefresh，在底部继续上拉过阈值松开调
 * onFooterRefresh；轻点一行交给 OnItemTouchListener。底部一行显示页码或加载状态。
 */
public class ThreadDetailListView extends ListView {

	/** 下拉 / 上拉回调 */
	public interface OnRefreshListener {
		void onHeaderRefresh();

		void onFooterRefresh();
	}

	/** 帖子图片点击回调 */
	public interface OnImageClickListener {
		void threadImageClick(int postIndex, int index);
	}

	/** 轻点某一行的回调；返回 true 表示已处理 */
	public interface OnItemTouchListener {
		boolean onTouch(View view, MotionEvent motionEvent, int position, int contentViewId);
	}

	private final TextView footer;
	private final int threshold;
	private OnRefreshListener refreshListener;
	private OnImageClickListener imageClickListener;
	private OnItemTouchListener itemTouchListener;
	private String pageText = "";
	private float downY;

	public ThreadDetailListView(Context context) {
		this(context, null);
	}

	public ThreadDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, threshold / 4, 0, threshold / 4);
		addFooterView(footer, null, false);
	}

	public void setThreadAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		imageClickListener = listener;
	}

	public void setOnItemTouchListener(OnItemTouchListener listener) {
		itemTouchListener = listener;
	}

	/** 显示当前页 / 总页数。 */
	public void setPageInfo(String nowPage, String totalPage) {
		pageText = nowPage + "/" + totalPage;
		footer.setText(pageText);
	}

	/** 跳页时底部显示加载中。 */
	public void setLoadingState(int state, boolean loading) {
		footer.setText(loading ? getContext().getString(R.string.load_ing) : pageText);
	}

	/** 跳页结束或取消：底部回到页码。 */
	public void restorePageState() {
		footer.setText(pageText);
	}

	public void resetFooter() {
		pageText = "";
		footer.setText("");
	}

	public void resetHeader() {
		setSelection(0);
	}

	/** 点了主楼：主楼回到顶部。 */
	public void onHeaderItemClick() {
		setSelection(getHeaderViewsCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			int last = getChildCount() - 1;
			if (dy > threshold && getFirstVisiblePosition() == 0
					&& (last < 0 || getChildAt(0).getTop() >= getPaddingTop())) {
				if (refreshListener != null) {
					refreshListener.onHeaderRefresh();
				}
			} else if (dy < -threshold && getLastVisiblePosition() == getCount() - 1) {
				if (refreshListener != null) {
					refreshListener.onFooterRefresh();
				}
			} else if (Math.abs(dy) < threshold / 3 && itemTouchListener != null) {
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (position != INVALID_POSITION) {
					View row = getChildAt(position - getFirstVisiblePosition());
					if (itemTouchListener.onTouch(row, ev, position, row.getId())) {
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
						return true;
					}
				}
			}
		}
		return super.onTouchEvent(ev);
	}
}
