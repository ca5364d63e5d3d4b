/*
 * Drives a post-composing screen bound to an existing layout. bindView wires the views, the
 * optional location lookup and voice input. The user then picks a board, types a title and body
 * and adds pictures, and send hands everything to PostSender. Results arrive later through two
 * handlers, ThemeListHandler for the board list and SendResultHandler for send outcomes, and both
 * write back into this object's package-visible fields. bindView must run before the other
 * methods, since it attaches the context and creates the views and picture grid they dereference.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.MyListView;

import java.util.List;

public class PostMsgView extends EditDialogBase {
	private PostSender sender;
	/**
	 * True when the location preference is off or the location picker returned delete; send then
	 * passes null instead of the location text.
	 */
	private boolean noLocation;

	PostDetailDataInfo postDetail;
	private View rootView = null;

	/**
	 * Chooses what click_to_refresh does: 0 sets up the sender again, 1 goes back, and any other
	 * value starts login with request code 313.
	 */
	private int loadState = 0;

	private View waitView;
	private TextView errorHintView;
	private TextView emptyHintView;

	private TextView locationText;
	private LocationHelper locationHelper = null;
	private LocationReceiver locationListener = new LocationReceiver();

	private GridView picGrid = null;
	private PicUploadGrid picUploadGrid = null;

	TextView themeTextView;

	boolean themesLoaded = false;
	// 获取到的板块列表
	List<HomeChildren> themes = null;

	private String selectedFid = null;
	private String selectedTypeId = null;
	String selectedPlateName = null;
	private ThemeAdapter subForumAdapter;
	PopupWindow subForumPopup;
	/**
	 * 语音输入辅助类
	 */
	private VoiceInput voiceHelper;

	private View sendLoadingView = null;

	boolean finishOnSend = false;

	public PostMsgView() {

	}

	/**
	 * Receives the board list requested by loadThemes and stores it in themesLoaded and themes on
	 * this object.
	 */
	private Handler themeHandler = new ThemeListHandler(this);

	/**
	 * Gets outcome codes from PostSender.send, and code 1 from send itself when a send is already
	 * running.
	 */
	protected Handler sendHandler = new SendResultHandler(this);

	public void bindView(Context context, View rootView) {
		super.attachContext(context);
		// Location lookup starts only when the stored preference is exactly "yes". Otherwise
		// noLocation is true and locationHelper stays null, which stopLocation checks for.
		if ("yes".equals(PrefsUtil.getString(this.context, "location"))) {
			noLocation = false;
			locationHelper = new LocationHelper(this.context, locationListener);
			locationHelper.start();
		} else {
			noLocation = true;
		}
		this.rootView = rootView;
		btnLeft = (ImageView) this.rootView.findViewById(R.id.post_back);
		btnLeft.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		sendButton = (TextView) this.rootView.findViewById(R.id.post_send_tv);
		sendButton.setOnClickListener(this);
		this.rootView.findViewById(R.id.post_content_voice_iv)
				.setOnClickListener(this);
		locationText = (TextView) this.rootView
				.findViewById(R.id.post_add_location_tv);
		// An empty value shows the input hint instead of text.
		setLocationText("");
		locationText.setOnClickListener(this);

		titleBar = this.rootView.findViewById(R.id.post_title_bar);
		titleBar.setOnClickListener(this);
		themeTextView = (TextView) this.rootView.findViewById(R.id.post_theme_tv);
		this.rootView.findViewById(R.id.post_theme_layout).setOnClickListener(
				this);
		titleEdit = (EditText) this.rootView.findViewById(R.id.post_title_et);
		contentEdit = (EditText) this.rootView
				.findViewById(R.id.post_content_et);

		picGrid = (GridView) this.rootView
				.findViewById(R.id.post_add_pic_gallery);
		picUploadGrid = new PicUploadGrid();
		picUploadGrid.initGrid(activity, picGrid);

		sendLoadingView = this.rootView.findViewById(R.id.post_send_loading);
		sendLoadingView.setVisibility(View.GONE);
		sendLoadingView.setOnClickListener(this);

		// With voice disabled the location link is hidden too and voiceHelper stays null, so
		// pauseVoice, resumeVoice and the voice click each check before using it.
		if (MotanApplication.disableVoice) {
			locationText.setVisibility(View.GONE);
			this.rootView.findViewById(R.id.post_content_voice_iv).setVisibility(View.GONE);
		} else {
			voiceHelper = new VoiceInput(context, contentEdit);
		}
		// Registers for theme changes and applies the current theme once right away.
		ThemeManager.getInstance(this.context).getThemeObservable().addObserver(this);
		onThemeChanged();
	}

	private void setLocationText(CharSequence text) {
		if (text == null || "".equals(text)) {
			locationText.setText("");
			locationText.setHint(R.string.please_input_location);
		} else {
			locationText.setText(text);
		}
		locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	public void saveState(Bundle outState) {
		// The post detail must be Serializable to go into the bundle; restoreState reads it back
		// under the same key.
		outState.putSerializable("postdatainfo", postDetail);
		if (picUploadGrid != null) {
			picUploadGrid.saveState(outState);
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		// activity恢复状态的时候要使用
		System.out.println("PostMsgView------onRestoreInstanceState");
		// picUploadGrid exists only after bindView, so restoring before binding skips the
		// pictures.
		if (picUploadGrid != null) {
			picUploadGrid.restoreState(savedInstanceState);
		}
		postDetail = (PostDetailDataInfo) savedInstanceState.getSerializable("postdatainfo");
		// showPostDetail goes on to showThemeType, which dereferences postDetail, so the bundle
		// must hold the detail that saveState stored.
		showPostDetail();
	}

	/** 界面返回结果处理 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 图库，拍照结果返回
		picUploadGrid.handleResult(requestCode, resultCode, data);

		// Every result has already gone to the picture grid, whatever its code. 313 is the code
		// startLoginForResult uses here; after a successful login the hints are hidden and the
		// sender is set up again.
		if (resultCode == Activity.RESULT_OK && requestCode == 313) {
			errorHintView.setVisibility(View.GONE);
			emptyHintView.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			this.initSender();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
			// 获取发帖位置信息处理
			String location = data.getStringExtra("adress");
			// A missing delete extra counts as false, which keeps location on. An empty address
			// leaves the current text, while a null one reaches setLocationText and shows the
			// hint.
			noLocation = data.getBooleanExtra("delete", false);
			if (noLocation) {
				setLocationText("");
			} else if (!"".equals(location)) {
				setLocationText(location);
			}
		}
	}

	/**
	 * Reloads the board list through loadThemes. The plate name is kept because case 9 of
	 * SendResultHandler passes it to the thread page.
	 */
	public void setPlate(String plateName, String fid, String typeId) {
		loadThemes();
		// Storing the fid here lets send pass its board check without opening the popup.
		// ThemeAdapter also uses the name and fid to highlight the matching row.
		selectedFid = fid;
		selectedTypeId = typeId;
		selectedPlateName = plateName;// 保存不是主题的版块名字，最后发帖成功以后要用到
		themeTextView.setText(selectedPlateName);
		btnLeft.setVisibility(View.VISIBLE);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();

	}

	// 加载板块列表
	public void loadThemes() {
		// The loader reports to themeHandler: code 4 carries the list, and code 5 marks loading
		// done without one.
		new ThemeListLoader(context).load(themeHandler);
	}

	/**
	 * Same sender setup as initSender, plus showing the wait view and the theme type label.
	 */
	public void showPostDetail() {

		// 初始化发帖功能
		sender = PostSender.getInstance();
		sender.init(context);
		if (waitView != null) {
			waitView.setVisibility(View.VISIBLE);
		}
		showThemeType();
	}

	/** Stops a location lookup that is still waiting for an address; the screen is closing. */
	public void stopLocation() {
		if (locationHelper != null) {
			locationHelper.stop();
		}
	}

	public void initSender() {
		// 初始化发帖功能
		sender = PostSender.getInstance();
		sender.init(context);
	}

	private void showThemeType() {
		// 判断有无主题分类，有的话要显示主题列表
		if (postDetail.getThemetype() != null
				&& postDetail.getThemetype().size() > 0) {
			themeTextView.setVisibility(View.VISIBLE);
			themeTextView.setOnClickListener(this);
			// The first theme type is preselected: its name is shown and its type id is stored as
			// the label's tag.
			themeTextView.setText(postDetail.getThemetype().get(0).getTypeName());
			themeTextView.setTag(postDetail.getThemetype().get(0).getTypeId());
		}
	}

	public void send() {
		// A second tap while sending only posts code 1, which shows a still-sending toast.
		if (sending) {
			sendHandler.sendEmptyMessage(1);
			return;
		}
		// Checks run in the order title, body, board, and only the first failing one shows a
		// toast. Whitespace-only text passes.
		if ("".equals(titleEdit.getText().toString())) {
			showLongToast(R.string.subject_hint);
			return;
		} else if ("".equals(contentEdit.getText().toString())) {
			showLongToast(R.string.message_hint);
			return;
		} else if (selectedFid == null || "".equals(selectedFid)) {
			showLongToast(R.string.choose_theme);
			return;
		}
		postThread.setSubject(titleEdit.getText().toString());
		postThread.setMessage(contentEdit.getText().toString());
		postThread.setFid(selectedFid);
		postThread.setTypeid(selectedTypeId);
		// Sending is marked before dispatch, so any tap that arrives before the result hits the
		// guard above.
		showSending();
		// With location on but no address found, locationText holds empty text, so an empty
		// CharSequence is sent rather than null.
		if (noLocation) {
			sender.send(sendHandler, postThread, postDetail, picUploadGrid,
					picUploadGrid.getPicsMap(), null);
		} else {
			sender.send(sendHandler, postThread, postDetail, picUploadGrid,
					picUploadGrid.getPicsMap(), locationText.getText());
		}

	}

	private void showSending() {
		sending = true;
		sendButton.setEnabled(false);
		sendLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from SendResultHandler when a send finishes, to re-enable the button and hide the
	 * overlay.
	 */
	final void hideSending() {
		sending = false;
		sendButton.setEnabled(true);
		sendLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 清空输入内容
	 */
	final void clearInput() {
		titleEdit.setText("");
		contentEdit.setText("");
		picUploadGrid.refresh();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.post_back:
			onBack();
			break;
		case R.id.post_send_tv:
			InputUtil.hideKeyboard(context, v);

			// Only an empty stored token leads to login, with request code 101; otherwise the post
			// is sent right away.
			if ("".equals(PrefsUtil.getToken(context))) {
				Intent intent = new Intent(context, LoginActivity.class);
				((Activity) context).startActivityForResult(intent, 101);
				overrideLeftAnimation();
			} else {
				send();
			}
			break;
		case R.id.post_title_bar:
			InputUtil.hideKeyboard(context, v);
			break;
		case R.id.post_theme_layout:
			// themesLoaded is also set when loading ends without a list, so the popup can open
			// over a null list; ThemeAdapter then shows no rows.
			if (themesLoaded) {
				InputUtil.hideKeyboard(context, v);
				showThemePopup();
			} else {
				Toast.makeText(context, "还没有获取到板块列表信息",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.post_add_location_tv:
			// 进入发帖位置选择界面
			Intent locationIntent = new Intent(context, LocationActivity.class);
			activity.startActivityForResult(locationIntent, 600);
			overrideLeftAnimation();
			break;
		case R.id.login_hint:
			startLoginForResult(313);
			break;
		case R.id.click_to_refresh:
			if (loadState == 0) {
				errorHintView.setVisibility(View.GONE);
				emptyHintView.setVisibility(View.GONE);
				this.initSender();
			} else if (loadState == 1) {
				errorHintView.setVisibility(View.GONE);
				emptyHintView.setVisibility(View.GONE);
				onBack();
			} else {
				startLoginForResult(313);
			}
			break;
		case R.id.load_layout:
			this.initSender();
			break;
		case R.id.post_content_voice_iv:
			if (!MotanApplication.disableVoice) {
				voiceHelper.start(rootView);
			}
			break;
		case R.id.theme_type:// 主题分类
			showSubForumPopup();
			break;
		}
	}

	private void showSubForumPopup() {
		// Rebuilt on each call, as wide as the theme label and placed just below it. A label at
		// window y 200 with height 48 puts the popup top at 248.
		View contentView = LayoutInflater.from(context).inflate(R.layout.sub_forum_pop_win, null);
		ListView subForumList = (ListView)contentView.findViewById(R.id.sub_forum_list);
		subForumList.setAdapter(subForumAdapter);
		subForumList.setOnItemClickListener(new SubForumClickListener(this));
		subForumPopup = new PopupWindow(contentView, themeTextView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background is what lets PopupWindow be dismissed by an outside touch on older
		// platform versions.
		subForumPopup.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		themeTextView.getLocationInWindow(location);
		subForumPopup.showAtLocation((View) activity.findViewById(R.id.post_msg_view), Gravity.TOP | Gravity.LEFT, location[0], location[1] + themeTextView.getHeight());
		subForumPopup.update();
	}

	private TextView sendButton;

	/**
	 * Created on the first showThemePopup and reused afterwards.
	 */
	PopupWindow themePopup = null;
	MyListView myListView = null;
	int pendingIndex = 0;

	private void showThemePopup() {
		View viewPostTheme = rootView.findViewById(R.id.post_theme_layout);
		// Built only on first open, and the adapter keeps the themes list held at that moment.
		// Later opens reuse the same popup and only update and show it.
		if (themePopup == null) {
			// Fills the space from the bottom of the theme row to 50dp above the root's bottom. A
			// root of 1920px, a row bottom of 400px and density 3 give 1920 - 400 - 150 = 1370px.
			int popupHeight = (int) (rootView.getHeight()
					- viewPostTheme.getBottom() - 50 * context.getResources().getDisplayMetrics().density);
			themePopup = new PopupWindow(context);
			themePopup.setWidth(viewPostTheme.getWidth());
			themePopup.setHeight(popupHeight);

			themeListView = new ListView(context);
			themeListView.setPadding(10, 0, 10, 20);
			themeListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight));

			themeListView.setDivider(new BitmapDrawable());
			themeListView.setDividerHeight(2);
			themeListView.setBackgroundResource(R.drawable.write_post_forum_theme_bg);
			ThemeAdapter adapter = new ThemeAdapter(themes);
			themeListView.setAdapter(adapter);
			themeListView.setOnItemClickListener(adapter);

			themeListView.setSelector(R.drawable.common_list_bg_selector);
			themeListView.setDivider(context.getResources().getDrawable(R.drawable.write_post_forum_theme_div));
  			themeListView.setDividerHeight(2);

			themePopup.setContentView(themeListView);
			themePopup.setBackgroundDrawable(new BitmapDrawable());
			// Focusable, so the list gets touches and the back key closes the popup.
			themePopup.setFocusable(true);
			themePopup.setOutsideTouchable(false);
		}
		themePopup.update();
		themePopup.showAsDropDown(viewPostTheme, 0, 0);
	}

	ListView themeListView = null;

	/**
	 * 获取发帖位置监听器
	 */
	class LocationReceiver implements BDLocationListener {

		private LocationReceiver() {
		}

		/**
		 * A null location or address only shows a toast and keeps listening. Updates stop after a
		 * usable address, or when the screen closes (stopLocation).
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				Toast.makeText(context, R.string.get_location_error,
						Toast.LENGTH_SHORT).show();
			} else {
				String address = location.getAddrStr();
				if (address == null) {
					Toast.makeText(context, R.string.get_location_error,
							Toast.LENGTH_SHORT).show();
				} else {
					// Every "null" fragment is removed from the address and the result is trimmed,
					// so "null Street 5" becomes "Street 5".
					if (address.contains("null")) {
						address = address.replace("null", "").trim();
					} else {
						address = address.trim();
					}
					setLocationText(address);
					// Listening stops after the first usable address, so later fixes do not
					// replace the text shown.
					locationHelper.stop();
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * 主题列表数据适配器
	 */
	class ThemeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		List<HomeChildren> themes = null;

		public ThemeAdapter(List<HomeChildren> themes) {
			this.themes = themes;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, so getView and onItemClick are not called for it.
			int size = 0;
			if (themes != null) {
				size = themes.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			if (themes != null) {
				obj = themes.get(position);
			} else {
				obj = new Object();
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Rows are inflated once and then recycled, with the holder caching their two child
			// views.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.post_theme_item_layout, null);
				holder.titleView = (TextView) view.findViewById(R.id.theme_item_name);
				holder.selectMark = (ImageView) view.findViewById(R.id.theme_item_select_mark);
				holder.selectMark.setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				view = convertView;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			HomeChildren item = themes.get(position);


			// selectedPosition is the row picked in this popup, and it is -1 until the user picks
			// one.
			if (selectedPosition == position) {
				holder.selectMark.setSelected(true);
				holder.titleView.setSelected(true);
			} else {
				holder.selectMark.setSelected(false);
				holder.titleView.setSelected(false);
			}

			// Before any pick, a plate preset by setPlate is highlighted by matching both its name
			// and its fid.
			if (selectedFid != null && selectedPlateName != null) {
				if (selectedPosition == -1) {
					if (selectedPlateName.equals(item.getTitle())
							&& selectedFid.equals(item.getFid())) {
						holder.selectMark.setSelected(true);
						holder.titleView.setSelected(true);
					} else {
						holder.selectMark.setSelected(false);
						holder.titleView.setSelected(false);
					}
				}
			}


			int node = item.getNode();
			// Only rows with node above 0 show the mark, and only those react to taps in
			// onItemClick.
			if (node > 0) {
				holder.selectMark.setVisibility(View.VISIBLE);
			} else {
				holder.selectMark.setVisibility(View.GONE);
			}

			// Eight spaces per level below the first: node 3 gets 16 spaces, while node 0 and 1
			// get none. They are non-breaking, so Html.fromHtml below keeps them.
			String indent = "";
			for (int i = 1; i < node; i ++)
				indent += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			String value = indent + item.getTitle();

			// Leaf rows get a prefix by type: "sub" marks a sub-forum and an empty type marks a
			// theme category. Any other type, including null, keeps the plain title.
			if (!item.isHasChild()) {
				String type = item.getType();
				if ("sub".equals(type)){

					Spanned spanned = Html.fromHtml(item.getTitle());
					value = indent + "[子版块]" + spanned.toString();
				} else if ("".equals(type)){

					Spanned spanned = Html.fromHtml(item.getTitle());
					value = indent + "[主题分类]" + spanned.toString();
				}
			}
			// fromHtml followed by toString turns the entities into spaces and drops any markup in
			// titles.
			Spanned spanned = Html.fromHtml(value);
			holder.titleView.setText(spanned.toString());

			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HomeChildren item = themes.get(position);
			// Rows with node 0 or less are ignored and the popup stays open.
			if (item.getNode() > 0) {
				// The stored position makes getView highlight this row and skip the preset-name
				// match.
				selectedPosition = position;
				// The label shows the item's full path, not just its title.
				themeTextView.setText(item.getPath());
				selectedFid = item.getFid();
				selectedTypeId = item.getTypeid();
				themeListView.setSelection(position);
				themePopup.dismiss();
			}
		}
	}

	int selectedPosition = -1;
	public final class ViewHolder {
		public TextView titleView ;
		public ImageView selectMark;
	}


	/**
	 * 暂停语音服务
	 */
	public void pauseVoice() {
		if (voiceHelper != null) {
			voiceHelper.pause();
		}
	}

	public void resumeVoice() {
		// The stats hook runs on every resume, even with voice disabled.
		StatsUtil.onResume();
		if (voiceHelper != null) {
			voiceHelper.resume();
		}
	}
}
