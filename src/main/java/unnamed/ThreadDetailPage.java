/*
 * Drives a thread-detail screen: it binds the list, header bar and reply footer found in the host
 * activity's views, loads thread pages through ThreadLoader and shows each delivered page through
 * a new ThreadListAdapter. Every load stamps requestId with the current time, and the result
 * handlers compare msg.arg1 with it, so results from older loads are dropped. threadData is the
 * shared state that most actions check before acting; null means no page is on screen or a load is
 * in flight. The constructor runs init, which must bind the views before startThread or
 * onPushMessage start a load. Replies go through ReplySender and end on replyHandler, while
 * replying and replyState block a second send.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.ThreadDetailListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the touch listener for the root and list views and the list's item-click listener; it
 * gets push messages once init registers it.
 */
public class ThreadDetailPage extends BaseActivityHelper implements
		View.OnTouchListener, AdapterView.OnItemClickListener, PushMessageListener {

	/**
	 * Rebuilt for each page that pageHandler or pageJumpHandler accept, and null between a reset
	 * and the next page, so callers check it before notifying.
	 */
	ThreadListAdapter listAdapter = null;
	ThreadDetailListView listView = null;
	private LayoutInflater layoutInflater = null;
	LinearLayout headerView = null;
	private LinearLayout pageTipLayout = null;
	private ThreadLoader threadLoader = null;
	/**
	 * Flipped by the floor button; page jumps and order toggles use it to choose loadAscending or
	 * loadDescending, while reloadPage and startThread always load ascending.
	 */
	boolean ascendingOrder = true;
	private PopupWindow textSizePopup = null;
	ProgressBar progressBar;
	private PopupWindow pagePopup;//跳页popwindow
	private EditText pageNumInput;// 輸入頁碼的輸入框
	private PopupWindow trackPopup;
	private TextView titleView;
	String threadId;
	private String fromSource;
	private LinearLayout sizeBigItem;
	private LinearLayout sizeMidItem;
	private LinearLayout sizeSmallItem;
	/**
	 * Set by reloadLastPage and cleared when pageHandler accepts a page.
	 */
	boolean reloading = false;
	/**
	 * Chooses what a click on the refresh view does: 0 reloads, 1 leaves the screen, any other
	 * value opens login; only 0 is assigned here, when pageHandler gets a failed result.
	 */
	int clickState = 0;
	/**
	 * Page number kept as a string and passed unchanged to the loader; resets to "1" on reset,
	 * order toggle and a null start page.
	 */
	String pageNum = "1";
	View rootView = null;
	/**
	 * Token of the newest load, the low 32 bits of the current time in milliseconds; assigning a
	 * new value makes any pending result stale.
	 */
	int requestId = 0;
	/**
	 * replying blocks a second send until replyHandler gets the outcome; replyState BUSY also
	 * blocks the order toggle, and the back button sets DESTROY.
	 */
	boolean replying = false;
	LoadState replyState = LoadState.FREE;
	/**
	 * Post picked by touching it in the list; null means the reply goes to the thread itself.
	 */
	ThreadDetailBean replyTarget = null;
	EditText replyInput = null;
	private ImageView moreButton = null;
	TextView replyButton = null;
	private ImageView menuButton = null;
	private ImageView voiceButton = null;
	private ImageView floorButton = null;
	View moreActionLayout = null;
	private TextView locationText = null;
	private GridView imageGrid = null;
	private View footerLayout = null;
	View inputLayout = null;
	VoiceInput voiceRecorder = null;
	TextView refreshView;
	TextView refreshTextView;
	String replyContent = null;
	private LocationHelper locationClient = null;
	/**
	 * Created with the object, so it already exists when init hands it to LocationHelper.
	 */
	private LocationReceiver locationReceiver = new LocationReceiver();
	/**
	 * True when the "location" preference is not "yes" or the location picker returned its delete
	 * flag.
	 */
	private boolean locationDisabled = false;
	PicUploadGrid imageManager = null;
	View replyLoadingLayout = null;
	String shareTitle;
	boolean sortFlag = true;
	PostDetialListBean threadData;

	public ThreadDetailPage(Context context, View rootView) {
		init(context, rootView);
	}

	/**
	 * A null or empty string clears the text and shows the prompt hint instead; the underline flag
	 * is set in both cases.
	 */
	private void setLocationText(CharSequence locationStr) {
		if (locationStr != null && !"".equals(locationStr)) {
			locationText.setText(locationStr);
		} else {
			locationText.setText("");
			locationText.setHint(R.string.please_input_location);
		}
		locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Indices follow the menu list built in onClick: 0 share, 2 page jump, 3 path; indices 1 and 4
	 * have no case here.
	 */
	TabPopup.TabSelectListener moreMenuListener = new TabPopup.TabSelectListener() {
		@Override
		public void onTabSelected(int index) {
			switch (index) {
			case 0:
				// Sharing reads the first post's url, so it needs a loaded page.
				if (threadData == null) {
					showShortToast(R.string.get_data_before);
				} else {
					shareThread();
				}
				break;
			case 2:
				// As the text-size popup's jump: a page must be loaded, and an empty total page means one page.
				if (threadData == null) {
					showShortToast(R.string.get_data_before);
				} else if (threadData.getPageinfo() != null && "".equals(threadData.getPageinfo().getTotalPage())) {
					showShortToast(R.string.current_only_1page);
				} else {
					showPageJumpPopup();
				}
				break;
			case 3:
				// The path popup lists threadData's navigation entries, so it needs a loaded page.
				if (threadData != null) {
					showTrackPopup(threadData.getNavigation());
				}
				break;
			}
		}

	};

	// Enables the reply button only while there is text to send
	private TextWatcher replyTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty or null text disables the button; on API 11 and above the button is also
			// dimmed to half opacity.
			boolean hasText = s != null && s.length() > 0;
			replyButton.setEnabled(hasText);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				replyButton.setAlpha(hasText ? 1.0f : 0.5f);
			}
		}
	};

	/**
	 * Binds header and footer bar views from the activity and the list and load views from
	 * rootView. attachContext runs first because this.context and activity are used by every later
	 * step.
	 */
	@SuppressLint("NewApi")
	public void init(Context context, View view) {
		super.attachContext(context);
		// Location lookup starts only when the stored preference is exactly "yes".
		if ("yes".equals(PrefsUtil.getString(this.context, "location"))) {
			locationDisabled = false;
			locationClient = new LocationHelper(this.context, locationReceiver);
			locationClient.start();
		} else {
			locationDisabled = true;
		}
		this.rootView = view;
		this.rootView.setOnTouchListener(this);
		layoutInflater = LayoutInflater.from(context);

		headerView = (LinearLayout) layoutInflater.inflate(
				R.layout.thread_detail_list_header, null);
		LinearLayout pageTipMsg = (LinearLayout) layoutInflater.inflate(
				R.layout.page_tip_msg, null);
		pageTipLayout = (LinearLayout) pageTipMsg.findViewById(R.id.page_tip);

		activity.findViewById(R.id.thread_detail_headerbar_layout)
				.setOnClickListener(this);
		titleView = (TextView) activity
				.findViewById(R.id.thread_detail_headerbar_title_textView);
		titleView.setOnClickListener(this);
		listView = (ThreadDetailListView) this.rootView
				.findViewById(R.id.thread_detail_list);
		listView.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnImageClickListener(this.imageClickListener);
		listView.setOnItemTouchListener(this.itemTouchListener);
		listView.setOnRefreshListener(this.refreshListener);
		// Two headers go in front of the posts, so list positions 0 and 1 are headers and post i
		// sits at position i + 2; itemTouchListener and onItemClick rely on this offset.
		listView.addHeaderView(headerView);
		listView.addHeaderView(pageTipMsg);
		progressBar = (ProgressBar) this.rootView
				.findViewById(R.id.thread_center_progressBar);
		this.btnLeft = (ImageView) activity
				.findViewById(R.id.thread_detail_headerbar_back);
		this.btnLeft.setVisibility(View.VISIBLE);
		this.btnLeft.setOnClickListener(this);
		menuButton = (ImageView) activity
				.findViewById(R.id.thread_detail_headerbar_menu_more);
		menuButton.setOnClickListener(this);
		moreButton = (ImageView) activity
				.findViewById(R.id.thread_detail_footerbar_more_action);
		moreButton.setOnClickListener(this);
		replyInput = (EditText) activity
				.findViewById(R.id.thread_detail_footerbar_reply_input_text);
		replyInput.clearFocus();
		replyInput.setOnClickListener(this);
		replyInput.addTextChangedListener(replyTextWatcher);
		replyButton = (TextView) activity
				.findViewById(R.id.thread_detail_footerbar_reply);
		replyButton.setOnClickListener(this);
		// Starts disabled because the input starts empty; replyTextWatcher enables it once text is
		// typed.
		replyButton.setEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			replyButton.setAlpha(0.5f);
		}
		voiceButton = (ImageView) activity
				.findViewById(R.id.thread_detail_footerbar_reply_voice);
		voiceButton.setOnClickListener(this);
		inputLayout = activity
				.findViewById(R.id.thread_detail_footer_bar_input_layout);
		inputLayout.setOnClickListener(this);
		footerLayout = activity
				.findViewById(R.id.thread_detail_footerbar_layout);
		footerLayout.setOnClickListener(this);

		floorButton = (ImageView) activity
				.findViewById(R.id.thread_detail_headerbar_floor);
		floorButton.setOnClickListener(this);

		headerLayout = (LinearLayout) this.rootView
				.findViewById(R.id.top_view);
		loadLayout = (LinearLayout) this.rootView
				.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) this.rootView
				.findViewById(R.id.load_pb);
		loadText = (TextView) this.rootView.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);
		emptyText = (TextView) this.rootView
				.findViewById(R.id.login_hint);
		emptyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		emptyText.setOnClickListener(this);
		emptyText.setVisibility(View.GONE);
		refreshView = (TextView) this.rootView
				.findViewById(R.id.click_to_refresh);
		refreshTextView = (TextView) this.rootView
				.findViewById(R.id.click_to_refresh_text);
		refreshView.setOnClickListener(this);
		// After this, pushes arrive in onPushMessage.
		pushManager.get().register(this);
		onThemeChanged();
		InputUtil.hideKeyboard(this.context, replyInput);
		moreActionLayout = activity
				.findViewById(R.id.thread_detail_footer_bar_more_action_layout);
		moreActionLayout.setVisibility(View.GONE);
		imageGrid = (GridView) activity
				.findViewById(R.id.thread_detail_footer_more_addimage_gridView);
		imageManager = new PicUploadGrid();
		imageManager.initGrid(activity, imageGrid);
		locationText = (TextView) activity
				.findViewById(R.id.thread_detail_footer_more_location_tv);
		locationText.setOnClickListener(this);
		replyLoadingLayout = activity
				.findViewById(R.id.thread_detail_reply_loading_layout);
		replyLoadingLayout.setOnClickListener(this);
		replyLoadingLayout.setVisibility(View.GONE);
		// With voice disabled voiceRecorder stays null. The voice button is hidden, so its click case is
		// not reached from this layout.
		if (MotanApplication.disableVoice) {
			voiceButton.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
		} else {
			voiceRecorder = new VoiceInput(context, replyInput);
		}
	}

	private void resetReplyInput() {
		// Restores the thread-level hint and clears the text, then closes the keyboard and the
		// more-actions panel.
		replyInput.setHint("快速回复");
		replyInput.setText("");
		InputUtil.hideKeyboard(context, rootView);
		moreActionLayout.setVisibility(View.GONE);
	}

	/** Stops a location lookup that is still waiting for an address; the screen is closing. */
	public void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	final void hideInputAndMore() {
		// Closes the keyboard and hides the more-actions panel; used before popups, navigation and
		// sending.
		InputUtil.hideKeyboard(context, rootView);
		moreActionLayout.setVisibility(View.GONE);
	}

	final void focusReplyInput() {
		// Makes the input editable and focused, hides the more-actions panel so it does not sit
		// under the keyboard, then opens the keyboard.
		replyInput.setEnabled(true);
		replyInput.setFocusable(true);
		replyInput.requestFocus();
		moreActionLayout.setVisibility(View.GONE);
		InputUtil.showKeyboard(context, replyInput);
	}

	/**
	 * Reloads the last page: pageNum becomes the total page count.
	 * reloading stays true until pageHandler gets a page. The old adapter is dropped, and the page
	 * that arrives builds a new one.
	 */
	final void reloadLastPage() {
		reloading = true;
		if (threadData != null) {
			// pageNum is set before reloadPage because reloadPage reads it; for a total of "12"
			// the load asks for page "12".
			pageNum = threadData.getPageinfo().getTotalPage();
			reloadPage();
			// The adapter is cleared after the load starts; the result reaches pageHandler later
			// on this thread, which then builds the new adapter.
			listAdapter = null;
			System.gc();
		}
	}

	final void shareThread() {
		// Reads the first post's url, so the page must hold at least one post.
		Intent intent = new Intent(context, WXEntryActivity.class);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareUrl", threadData.getForummsginfo().get(0).getUrls());
		activity.startActivity(intent);
	}

	final void showPageJumpPopup() {
		// Builds a full-screen focusable popup over the header bar; its background, cancel and OK
		// clicks come back to onClick as pop_page, page_cancle and page_ok.
		View view = LayoutInflater.from(context).inflate(R.layout.pop_page_jump,
				null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.pop_page);
		pageNumInput = (EditText) layout.findViewById(R.id.page_num);
		TextView nowPageText = (TextView) layout.findViewById(R.id.show_page_num);
		TextView pageCancel = (TextView) layout.findViewById(R.id.page_cancle);
		TextView pageOk = (TextView) layout.findViewById(R.id.page_ok);
		if (threadData.getPageinfo() != null) {
			String nowPageStr = threadData.getPageinfo().getNowPage();
			// Both page strings must parse as integers; with now "3" and total "12" the label
			// reads "3/12页".
			int totalPage = Integer.parseInt(threadData.getPageinfo().getTotalPage());
			nowPageText.setText(Integer.parseInt(nowPageStr) + "/" + totalPage + "页");
		} else {
			showShortToast(R.string.page_error);
		}
		pagePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pagePopup.setBackgroundDrawable(new BitmapDrawable());
		pagePopup.showAtLocation(
				(View) activity.findViewById(R.id.thread_detail_headerbar_layout),
				Gravity.LEFT | Gravity.TOP, 0, 0);
		pagePopup.setAnimationStyle(R.style.PoppupAlphaAnimation);
		pagePopup.update();

		layout.setOnClickListener(this);
		pageCancel.setOnClickListener(this);
		pageOk.setOnClickListener(this);
	}

	final void updatePageTip() {
		// The tip row shows on every page except the one whose page string is exactly "1".
		if (threadData != null) {
			if ("1".equals(threadData.getPageinfo().getNowPage())) {
				pageTipLayout.setVisibility(View.GONE);
			} else {
				pageTipLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void loadThreadPage(Handler handler, boolean asc) {
		// Cancels the previous load before stamping a new requestId, so a late result of the old
		// one fails the handler's arg1 check.
		if (threadLoader != null) {
			threadLoader.cancel(true);
		}
		requestId = (int) System.currentTimeMillis();
		threadLoader = new ThreadLoader(context, threadId, handler);
		// asc picks the direction; page numbers are counted in that order.
		if (asc) {
			threadLoader.loadAscending(requestId, pageNum);
		} else {
			threadLoader.loadDescending(requestId, pageNum);
		}
	}

	/**
	 * Receives startThread, reloadPage and order-toggle results. The spinners are hidden even for
	 * stale messages, before the requestId check.
	 */
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			if (msg.arg1 != requestId) {
				return;
			}
			// A matching result that is not a page bean counts as a failure: threadData is cleared
			// and the refresh prompt appears with clickState 0, so tapping it reloads.
			if (msg.obj instanceof PostDetialListBean) {
				threadData = (PostDetialListBean) msg.obj;
				reloading = false;
				// Each accepted page gets a new adapter instead of updating the old one.
				listAdapter = new ThreadListAdapter(context, threadData);
				listView.setThreadAdapter(listAdapter);
				listView.setVisibility(View.VISIBLE);
				updatePageTip();
				showPageInfo(false);
			} else {
				threadData = null;
				refreshView.setVisibility(View.VISIBLE);
				refreshTextView.setVisibility(View.VISIBLE);
				clickState = 0;
			}
		}
	};

	private Handler floorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the floor loader's message text as a toast when one is sent.
			if (msg.obj != null) {
				showShortToast(msg.obj.toString());
			}
		}
	};

	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Swaps in the new data and refreshes the current adapter without building a new one;
			// stale or non-bean messages are ignored.
			if (msg.arg1 == requestId && msg.obj instanceof PostDetialListBean) {
				threadData = (PostDetialListBean) msg.obj;
				updatePageTip();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Redraws the list when an adapter is set; does nothing before the first page.
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	};

	private ThreadDetailListView.OnImageClickListener imageClickListener = new ThreadDetailListView.OnImageClickListener() {
		@Override
		public void threadImageClick(int postIndex, int index) {
			hideInputAndMore();
		}
	};

	/**
	 * Receives page-jump results. The list's page state is restored and the spinner hidden for
	 * every message; a stale or failed result changes nothing else, so threadData stays null as
	 * page_ok left it.
	 */
	Handler pageJumpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.restorePageState();
			progressBar.setVisibility(View.GONE);
			if (msg.arg1 == requestId && msg.obj instanceof PostDetialListBean) {
				threadData = (PostDetialListBean) msg.obj;
				listAdapter = new ThreadListAdapter(context, threadData);
				listView.setThreadAdapter(listAdapter);
				showPageInfo(false);
				updatePageTip();
			}
		}
	};

	private ThreadDetailListView.OnItemTouchListener itemTouchListener = new ThreadDetailListView.OnItemTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent,
				int position, int contentViewId) {
			// Converts the list position to a post index by removing the two headers, for example
			// position 5 gives post 3; positions outside the post range, such as headers or
			// footers, are ignored.
			if (threadData != null && position >= 2
					&& position - 2 < threadData.getForummsginfo().size()) {
				replyTarget = threadData.getForummsginfo().get(position - 2);
				replyInput.setHint("回复：" + replyTarget.getAuthor());
				focusReplyInput();
			}
			// The touch is always reported as handled.
			return true;
		}
	};

	/**
	 * Records that the last tap only closed the keyboard, so the next tap also drops the reply
	 * target.
	 */
	boolean keyboardClosedByTouch = false;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				hideInputAndMore();
			}
		}
	};

	/**
	 * Pulling at the top reloads the current page; pulling at the bottom loads the last page.
	 */
	ThreadDetailListView.OnRefreshListener refreshListener = new ThreadDetailListView.OnRefreshListener() {
		@Override
		public void onHeaderRefresh() {
			reloadPage();
		}

		@Override
		public void onFooterRefresh() {
			reloadLastPage();
		}
	};

	protected Handler replyHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// what 1 is the "still sending" notice posted by sendReply; it only shows a toast and
			// leaves the busy state untouched.
			if (msg.what == 1) {
				showShortToast(R.string.replying_and_wait);
				return;
			}
			// Any other message ends the send: the loading layout hides and both reply flags go
			// back to free before the result text is shown.
			replyLoadingLayout.setVisibility(View.GONE);
			replying = false;
			replyState = LoadState.FREE;
			if (msg.obj != null) {
				showShortToast(msg.obj.toString());
			}
		}
	};

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		// Taps work in two steps: with the keyboard open and a reply target set, the first tap
		// only hides the keyboard, and the next tap resets the hint and clears the target; with
		// the keyboard closed, one tap does both.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (keyboardClosedByTouch) {
				replyInput.setHint("快速回复");
				replyTarget = null;
				keyboardClosedByTouch = false;
			}
			if (moreActionLayout.getVisibility() == View.VISIBLE) {
				moreActionLayout.setVisibility(View.GONE);
			}
			if (InputUtil.isKeyboardShown(activity)) {
				InputUtil.hideKeyboard(context, rootView);
				keyboardClosedByTouch = true;
			} else {
				replyInput.setHint("快速回复");
				replyTarget = null;
			}
		}
		// Returning false lets the list still scroll and handle clicks.
		return false;
	}

	private void updateTextSizeSelection(String textSize) {
		Resources resources = context.getResources();
		// An empty value or "m" highlights the middle item, "l" highlights the small item and "h"
		// the big one; the highlighted item is made unclickable. Any other value leaves the items
		// as they were.
		if ("".equals(textSize) || "m".equals(textSize)) {
			sizeMidItem.setBackgroundColor(resources
					.getColor(R.color.plate_popwin_select_on));
			sizeSmallItem
					.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeBigItem
					.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeMidItem.setClickable(false);
			sizeSmallItem.setClickable(true);
			sizeBigItem.setClickable(true);
		} else if ("l".equals(textSize)) {
			sizeMidItem
					.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeSmallItem.setBackgroundColor(resources
					.getColor(R.color.plate_popwin_select_on));
			sizeBigItem
					.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeMidItem.setClickable(true);
			sizeSmallItem.setClickable(false);
			sizeBigItem.setClickable(true);
		} else if ("h".equals(textSize)) {
			sizeMidItem
					.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeSmallItem
					.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeBigItem.setBackgroundColor(resources
					.getColor(R.color.plate_popwin_select_on));
			sizeMidItem.setClickable(true);
			sizeSmallItem.setClickable(true);
			sizeBigItem.setClickable(false);
		}
	}

	private void showTextSizePopup() {
		// The popup also holds the page-jump and path entries, whose clicks come back to onClick
		// as thread_page_to and thread_track.
		View view = layoutInflater.inflate(R.layout.thread_inside_pop_window, null);
		sizeSmallItem = (LinearLayout) view
				.findViewById(R.id.text_size_small);
		sizeMidItem = (LinearLayout) view.findViewById(R.id.text_size_mid);
		sizeBigItem = (LinearLayout) view.findViewById(R.id.text_size_big);

		view.findViewById(R.id.thread_page_to).setOnClickListener(this);
		view.findViewById(R.id.thread_track).setOnClickListener(this);

		updateTextSizeSelection(PrefsUtil.getTextSize(context));
		sizeSmallItem.setOnClickListener(this);
		sizeMidItem.setOnClickListener(this);
		sizeBigItem.setOnClickListener(this);
		textSizePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		textSizePopup.setBackgroundDrawable(new BitmapDrawable());
		textSizePopup.showAtLocation((View) activity.findViewById(R.id.titlebar),
				Gravity.CENTER | Gravity.TOP, 0, 0);
		textSizePopup.update();
	}

	private void showTrackPopup(List<String> navigation) {
		// Adds one label per navigation entry, in list order; navigation must not be null. Tapping
		// the container reaches onClick as thread_track_contain and closes the popup.
		View view = layoutInflater.inflate(R.layout.thread_track_list, null);
		LinearLayout list = (LinearLayout) view
				.findViewById(R.id.thread_track_contain);
		list.setOnClickListener(this);
		for (int i = 0; i < navigation.size(); i++) {
			TextView label = createTrackLabel();
			label.setText(navigation.get(i));
			list.addView(label);
		}
		trackPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		trackPopup.setBackgroundDrawable(new BitmapDrawable());
		trackPopup
				.showAtLocation(
						(View) activity.findViewById(R.id.thread_detail_headerbar_layout),
						Gravity.RIGHT | Gravity.TOP,
						0,
						(int) context.getResources().getDimension(R.dimen.thread_track_margin_top));
		trackPopup.update();
	}

	private TextView createTrackLabel() {
		TextView label = new TextView(context);
		label.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		label.setGravity(Gravity.CENTER);
		// Padding is in pixels and the text size of 14 is in scaled pixels, the TextView defaults.
		label.setPadding(8, 8, 8, 8);
		label.setTextSize(14);
		label.setLines(1);
		label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		label.setTextColor(Color.WHITE);
		label.setBackgroundResource(R.drawable.thread_path_bg);
		return label;
	}

	public void startThread(String threadId, String page, String fromSource, String title, String shareTitle) {
		// A null page starts at "1". The first load always runs ascending and reports to
		// pageHandler; ascendingOrder itself is only reset by resetState.
		this.threadId = threadId;
		this.fromSource = fromSource;
		this.shareTitle = shareTitle;
		if (page == null) {
			pageNum = "1";
		} else {
			pageNum = page;
		}
		if (titleView != null) {
			titleView.setText(title);
		}

		if (threadLoader != null) {
			threadLoader.cancel(true);
		}
		requestId = (int) System.currentTimeMillis();
		threadLoader = new ThreadLoader(context, threadId, pageHandler);
		threadLoader.loadAscending(requestId, pageNum);
	}

	private void sendReply() {
		// replyState is set to BUSY before the duplicate check, so the order toggle is blocked
		// during a running send.
		replyState = LoadState.BUSY;
		ReplySender replySender = ReplySender.getInstance();
		replySender.init(context);
		if (replying) {
			// A second send while one runs only posts the notice message and keeps the running
			// send's state.
			replyHandler.sendEmptyMessage(1);
		} else {
			String reply = getReplyText();
			if (reply != null && !"".equals(reply)) {
				replying = true;
				replyState = LoadState.BUSY;
				String location = locationText.getText().toString();
				// The placeholder label, an empty string and the text "null" all count as no
				// location, so null goes to the sender.
				if ("插入位置".equals(location) || "".equals(location)
						|| "null".equals(location)) {
					location = null;
				}
				replySender.sendReply(this.replyHandler, replyTarget, threadId, reply,
						imageManager, imageManager.getPicsMap(), location);
			}
		}
	}

	public void loadFloorCount() {
		// Floor counts need a loaded page with at least one post; otherwise the user is asked to
		// load data first.
		if (threadData != null) {
			if (threadData.getForummsginfo() != null
					&& threadData.getForummsginfo().size() >= 1) {
				FloorLoader floorLoader = FloorLoader.getInstance();
				floorLoader.init(context);
				floorLoader.loadFloors(floorHandler, threadId);
			} else {
				showShortToast(R.string.get_data_before);
			}
		} else {
			showShortToast(R.string.get_data_before);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 202 and 315 are login results and trigger a reload; 600 is the location picker.
		if (resultCode == Activity.RESULT_OK && requestCode == 202) {
			reloadPage();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 315) {
			emptyText.setVisibility(View.GONE);
			reloadPage();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 318) {
			// Requires an adapter to exist when this result arrives.
			listAdapter.notifyDataSetChanged();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
			String location = data.getStringExtra("adress");
			// The delete flag clears the location text; otherwise an empty address leaves the
			// current text.
			locationDisabled = data.getBooleanExtra("delete", false);
			if (locationDisabled) {
				setLocationText("");
			} else {
				if (!"".equals(location)) {
					setLocationText(location);
				}
			}
		}
		// Runs for every result, so image picker results also reach the grid.
		imageManager.handleResult(requestCode, resultCode, data);
	}

	public void showPageInfo(boolean show) {
		// threadData must not be null here. With show true a toast such as "第 3 页" appears; every
		// call shown passes false.
		if (threadData.getPageinfo() != null) {
			String pageNumStr = threadData.getPageinfo().getNowPage();
			if (show) {
				showShortToast("第 " + pageNumStr + " 页");
			}
			listView.setPageInfo(pageNumStr, threadData.getPageinfo().getTotalPage());
		} else {
			showShortToast(R.string.page_error);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 2 is the first post, right after the two header views.
		if (position == 2) {
			listView.onHeaderItemClick();
		}
	}

	@Override
	public void onPushMessage(final String threadId, final String title) {
		// resetState sets pageNum to "1", so the pushed thread opens at page 1. startThread then
		// overwrites the title with the fixed push label, and fromSource is empty, so back does
		// not open the main screen.
		resetState();
		titleView.setText(title);
		startThread(threadId, pageNum, "", "推送帖", title);
		// The new load's result arrives later through pageHandler, so clearing threadData here
		// does not drop it.
		threadData = null;
	}

	@Override
	public void onClick(View view) {
		// One switch serves every clickable view, including the views inside the popups built
		// here.
		switch (view.getId()) {
		case R.id.click_to_refresh:
			refreshView.setVisibility(View.GONE);
			refreshTextView.setVisibility(View.GONE);
			if (clickState == 0) {
				if (threadData == null) {
					showLoadingState();
					reloadPage();
				}
			} else if (clickState == 1) {
				// A thread opened from a push has no screen below it, so the main screen is
				// started before finishing.
				if ("push".equals(fromSource)) {//推送进入的帖子
					Intent intent = new Intent(context, MainActivity.class);
					activity.startActivity(intent);
					overrideRightAnimation();
				}
				activity.finish();
			} else {
				startLoginForResult(315);
			}
			break;
		case R.id.load_layout:
			if (threadData == null) {
				showLoadingState();
				reloadPage();
			}
			break;
		case R.id.login_hint:
			startLoginForResult(315);
			break;
		case R.id.thread_detail_headerbar_title_textView:
		case R.id.thread_detail_headerbar_layout://返回帖子顶部
			listView.setSelection(0);
			break;
		case R.id.thread_detail_headerbar_back:
			replyState = LoadState.DESTROY;
			hideInputAndMore();
			if ("push".equals(fromSource)) {//推送进入的帖子
				Intent intent = new Intent(context, MainActivity.class);
				activity.startActivity(intent);
				overrideRightAnimation();
			}
			activity.finish();
			break;
		case R.id.thread_detail_headerbar_floor:// 楼层或楼序
			// While a reply is BUSY the order cannot change; otherwise the order flips and loading
			// restarts at page 1.
			if (replyState == LoadState.BUSY) {
				showShortToast(R.string.replying_and_wait);
			} else {
				if (threadData == null) {
					showShortToast(R.string.get_data_before);
				} else {
					pageNum = "1";
					ascendingOrder = !ascendingOrder;
					if (ascendingOrder) {
						floorButton.setSelected(false);
						loadThreadPage(pageHandler, true);
					} else {
						floorButton.setSelected(true);
						loadThreadPage(pageHandler, false);
					}
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.thread_detail_headerbar_menu_more:// 更多操作菜单
			hideInputAndMore();// 隐去键盘
			// The order of these entries sets the indices handled by moreMenuListener.
			List<String> menu = new ArrayList<String>();
			menu.add("分享");
			menu.add("收藏");
			menu.add("跳页");
			menu.add("路径");
			menu.add("举报");
			TabPopup.show(context, view, menu, moreMenuListener);
			break;
		case R.id.thread_detail_footerbar_layout:// 回复框的容器
			moreActionLayout.setVisibility(View.GONE);
			focusReplyInput();
			break;
		case R.id.thread_detail_footerbar_more_action:// 點擊加號輸入
			// Toggles between the more-actions panel and the keyboard, so only one of them shows.
			if (moreActionLayout.getVisibility() == View.VISIBLE) {
				moreActionLayout.setVisibility(View.GONE);
				InputUtil.showKeyboard(activity, replyInput);
			} else {
				InputUtil.hideKeyboard(context, view);
				moreActionLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.thread_detail_footerbar_reply_input_text:// 点击回复框，回复主题
			moreActionLayout.setVisibility(View.GONE);
			focusReplyInput();
			break;
		case R.id.thread_detail_footer_bar_input_layout:// 回复框的容器
			moreActionLayout.setVisibility(View.GONE);
			focusReplyInput();
			break;
		case R.id.thread_detail_footerbar_reply:// 回复
			// 判断是否输入回复内容
			String reply = getReplyText();
			if (reply != null && !"".equals(reply)) {// 有回复的内容
				hideInputAndMore();
				// After hiding both, the panel is shown again when the image map holds more than
				// one entry.
				if (imageManager.getPicsMap().size() > 1) {
					moreActionLayout.setVisibility(View.VISIBLE);
				}
				String account = PrefsUtil.getAccount(context);
				// An empty stored account opens login with code 315; a successful login reloads
				// the page and the typed text stays in the input.
				if ("".equals(account)) {// 是否是登录用户
					startLoginForResult(315);
				} else {
					sendReply();
				}
			}
			break;
		case R.id.thread_detail_footerbar_reply_voice:// 语音回复
			// voiceRecorder is null when voice is disabled; init hides this button in that case.
			voiceRecorder.start(rootView);
			hideInputAndMore();
			break;
		case R.id.thread_detail_footer_more_location_tv: {// 插入位置
			Intent intent = new Intent(context, LocationActivity.class);
			activity.startActivityForResult(intent, 600);
			overrideLeftAnimation();
			break;
		}
		case R.id.pop_page:
			pagePopup.dismiss();
			listView.restorePageState();
			break;
		case R.id.page_cancle:// 跳页取消
			pagePopup.dismiss();
			listView.restorePageState();
			break;
		case R.id.page_ok:// 跳页确定
			// Checks run in order: empty or "0", equal to the current page string, above the
			// total, then jump. With now "3" and total "12", input "3" reports the current page,
			// "15" reports too far and "7" loads page 7.
			String inputPageNum = pageNumInput.getText().toString().trim();
			pagePopup.dismiss();
			if (threadData.getPageinfo() != null) {
				String nowPageStr = threadData.getPageinfo().getNowPage();
				String totalPageStr = threadData.getPageinfo().getTotalPage();
				if (inputPageNum.equals("0") || inputPageNum.equals("")) {
					showShortToast(R.string.input_greater_than_0page);
					listView.restorePageState();
				} else if (inputPageNum.equals(nowPageStr)) {
					showShortToast(R.string.already_current_page);
					listView.restorePageState();
				} else if (Integer.parseInt(inputPageNum) > Integer.parseInt(totalPageStr)) {
					showShortToast(R.string.over_page);
					listView.restorePageState();
				} else {
					// Cleared so actions that need data refuse until pageJumpHandler delivers the
					// new page.
					threadData = null;
					pageNum = inputPageNum;
					listView.setLoadingState(0, true);
					progressBar.setVisibility(View.VISIBLE);
					if (ascendingOrder) {
						loadThreadPage(pageJumpHandler, true);
					} else {
						loadThreadPage(pageJumpHandler, false);
					}
				}
			} else {
				showShortToast(R.string.page_error);
				listView.restorePageState();
			}
			break;
		case R.id.title_image:
			if(threadData != null && threadData.getForummsginfo() != null && threadData.getForummsginfo().size() >= 1 ) {
				showTextSizePopup();
			}
			break;
		case R.id.thread_page_to:
			textSizePopup.dismiss();
			if (threadData != null && !"".equals(threadData.toString())) {
				// An empty total page string is treated as a single-page thread, so no jump popup
				// opens.
				if ("".equals(threadData.getPageinfo().getTotalPage())) {
					showShortToast(R.string.current_only_1page);
					listView.restorePageState();
				} else {
					showPageJumpPopup();
				}
			} else {
				showShortToast(R.string.get_data_before);
			}
			break;
		case R.id.thread_track:
			if (threadData != null) {
				showTrackPopup(threadData.getNavigation());
			}
			break;
		case R.id.thread_track_contain:
			// A tap on the path container closes both popups if they are showing.
			if (trackPopup != null && trackPopup.isShowing()) {
				trackPopup.dismiss();
			}
			if (textSizePopup != null && textSizePopup.isShowing()) {
				textSizePopup.dismiss();
			}
			break;
		case R.id.dialog_button_cancle:
			// popupWindow comes from the base helper; OK opens login with code 202, whose
			// successful result reloads the page.
			popupWindow.dismiss();
			break;
		case R.id.dialog_button_ok: {
			popupWindow.dismiss();
			Intent intent = new Intent(context, LoginActivity.class);
			activity.startActivityForResult(intent, 202);
			overrideLeftAnimation();
			break;
		}
		case R.id.dialog_layout:
			popupWindow.dismiss();
			break;
		}
	}

	public void reloadPage() {
		// Reloads pageNum in ascending order through pageHandler, cancelling any running load
		// first.
		if (threadLoader != null) {
			threadLoader.cancel(true);
		}
		requestId = (int) System.currentTimeMillis();
		threadLoader = new ThreadLoader(context, threadId, pageHandler);
		threadLoader.loadAscending(requestId, pageNum);
	}

	public void setClickListeners(View.OnClickListener listener) {
		// Sends clicks of the main views to another listener; popup views and the remaining footer
		// views keep this one. The reply input and picked images are cleared as well.
		this.titleView.setOnClickListener(listener);
		this.btnLeft.setOnClickListener(listener);
		this.floorButton.setOnClickListener(listener);
		this.emptyText.setOnClickListener(listener);
		this.loadLayout.setOnClickListener(listener);
		this.refreshView.setOnClickListener(listener);
		this.replyButton.setOnClickListener(listener);
		this.menuButton.setOnClickListener(listener);
		this.replyInput.setOnClickListener(listener);
		this.footerLayout.setOnClickListener(listener);
		this.inputLayout.setOnClickListener(listener);
		resetReplyInput();
		imageManager.clearPics();
	}

	public void resetState() {
		// Brings the screen back to its first state before another thread loads; the new requestId
		// makes any result still on its way stale.
		showLoadingState();
		listAdapter = null;
		threadData = null;
		listView.setThreadAdapter(null);
		listView.resetFooter();
		listView.resetHeader();
		listView.setVisibility(View.GONE);
		pageTipLayout.setVisibility(View.GONE);
		floorButton.setSelected(false);
		ascendingOrder = true;
		requestId = (int) System.currentTimeMillis();
		replyTarget = null;
		pageNum = "1";
		emptyText.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		refreshTextView.setVisibility(View.GONE);
		replying = false;
		replyState = LoadState.FREE;
		replyContent = null;
		replyInput.setText("");
		replyInput.setHint("快速回复");
		moreActionLayout.setVisibility(View.GONE);
		replyButton.setEnabled(false);
		imageManager.refresh();
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
	}

	private String getReplyText() {
		// Shows a hint toast when the text is empty but returns it anyway; callers check for empty
		// again.
		String reply = replyInput.getText().toString();
		if (reply == null || "".equals(reply)) {
			showShortToast(R.string.message_hint);
		}
		return reply;
	}

	/**
	 * Receives location fixes and writes the address into the location field.
	 */
	class LocationReceiver implements BDLocationListener {
		private LocationReceiver() {
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				Toast.makeText(context, R.string.get_location_error,
						Toast.LENGTH_SHORT).show();
			} else {
				String locationStr = location.getAddrStr();
				if (locationStr == null) {
					Toast.makeText(context, R.string.get_location_error,
							Toast.LENGTH_SHORT).show();
				} else {
					// Removes every "null" fragment and trims the ends, for example "nullMain
					// Street" becomes "Main Street".
					if (locationStr.contains("null")) {
						locationStr = locationStr.replace("null", "").trim();
					} else {
						locationStr = locationStr.trim();
					}
					setLocationText(locationStr);
					// Updates stop after the first usable address. A null location or address
					// shows a toast and leaves the client running until the screen closes.
					locationClient.stop();
				}

			}
		}

	}
}
