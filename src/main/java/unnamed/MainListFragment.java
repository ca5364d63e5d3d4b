/*
 * Drives the home screen thread list. init wires the views and listeners and loads ads, and the
 * helper classes in this package read and write the fragment's package-private fields directly.
 * The shared state is postsData, currentPage, currentType, typeChanged and loadingMore. A first or
 * type-switch load reports to mainHandler, pull-to-refresh to refreshHandler and paging to
 * loadMoreHandler; each ends with an adapter built or updated. Type index 4 uses threadAdapter and
 * every other index uses forumAdapter. init must run before anything else, since the views stay
 * null until then.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.view.PullToRefreshRightListView;
import com.motan.client.view.RecommendGallery;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主页列表视图。
 */
public class MainListFragment extends BaseActivityHelper implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	// 列表数据
	PullToRefreshRightListView listView;
	// 版块列表适配器
	ThreadListAdapter forumAdapter;
	// 帖子列表适配器
	ThreadListAdapter threadAdapter;
	// 分类标志条
	private View focusBar = null;
	// 分类标题名称
	private TextView focusTypeView = null;
	// 数据加载器
	PostsLoader postsLoader;
	// 帖子数据
	PostsDataBean postsData = null;
	// 列表头
	private LinearLayout headerLayout;
	// 推荐区域
	RelativeLayout recommendLayout;
	// 指示集合
	private RadioGroup titlePoints;
	// 推荐标题
	private TextView recommendTitle;
	// 推荐Gallery
	RecommendGallery recommendGallery = null;
	// 广告翻页控制器
	AdPagerAdapter adPagerAdapter = null;
	// 数据加载中提示
	LinearLayout focusLoadLayout;
	// 列表主题类型是否有变动
	boolean typeChanged = false;
	// 列表是否正加载更多
	boolean loadingMore = false;
	// 分类标题
	List<String> titles = new ArrayList<String>();
	// 分类类型
	List<String> types = new ArrayList<String>();
	// 当前分类
	int currentType = 0;
	// 上次列表数据更新时间
	long lastUpdateTime = 0;
	// 当前页码
	String currentPage = "";
	// 重试按钮
	TextView clickToRefresh;
	// 加载提示文字
	TextView clickToRefreshText;
	// 未读小红点
	private ImageView unreadMark;
	// 聊天按钮
	private Button chatButton;

	// 游戏中心按钮
	private Button gameCenterButton;

	// 消息处理器
	private Handler mainHandler = new MainListHandler(this);
	// 刷新时消息回调
	Handler refreshHandler = new RefreshHandler(this);
	// 列表刷新监听
	private PullToRefreshRightListView.OnRefreshListener refreshListener = new RefreshListener(this);
	// 列表加载更多监听
	private PullToRefreshRightListView.OnLoadMoreListener loadMoreListener = new LoadMoreListener(this);
	// 加载更多回调消息
	Handler loadMoreHandler = new LoadMoreHandler(this);
	// 主图Viewpage
	private ViewPager viewPager;
	// 帖子分类选择监听器
	TabPopup.TabSelectListener typeSelectListener = new TypeChangeListener(this);

	/**
	 * 加载广告数据。
	 * 
	 * @param forceRefresh 是否强制刷新
	 */
	void loadAds(boolean forceRefresh) {
		// 获取广告管理器
		AdManager adManager = AdManager.getInstance();
		// 设置上下文
		adManager.setContext(context);
		// 加载广告数据
		adManager.loadAds(new Handler(), forceRefresh, "2", new AdLoadCallback(this));
	}

	/**
	 * 重置列表视图状态。
	 */
	final void resetListView() {
		// Used after refresh failures to hide the retry views and end both the pull header and
		// footer loading states.
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.resetFooter();
	}

	/**
	 * 刷新列表数据。
	 */
	final void refreshListData() {
		// Index 4 keeps its own adapter, so each group of types reuses the right one. A new
		// adapter is built after a type change or on first use; otherwise the existing adapter
		// takes the new list. typeChanged is left set here, and every path ends with resetFooter
		// and notifyDataLoaded.
		if (currentType != 4) {
			if (typeChanged || forumAdapter == null) {
				forumAdapter = new ThreadListAdapter(context, listView, postsData.getForumlist());
				listView.setListAdapter(forumAdapter);
				listView.resetFooter();
				listView.notifyDataLoaded();
			} else {
				forumAdapter.updateData(postsData.getForumlist());
				listView.resetFooter();
				listView.notifyDataLoaded();
			}
		} else {
			if (typeChanged || threadAdapter == null) {
				threadAdapter = new ThreadListAdapter(context, listView, postsData.getForumlist());
				listView.setListAdapter(threadAdapter);
				listView.resetFooter();
				listView.notifyDataLoaded();
			} else {
				threadAdapter.updateData(postsData.getForumlist());
				listView.resetFooter();
				listView.notifyDataLoaded();
			}
		}
	}

	/**
	 * 结束加载更多行为。
	 */
	final void finishLoadMore() {
		// Clearing loadingMore lets LoadMoreListener start another page request.
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		listView.onLoadMoreComplete();
		listView.resetFooter();
		loadingMore = false;
	}

	/**
	 * 广告指示控件——原点。
	 * 
	 * @param pointCount 点的数量
	 */
	final void buildIndicators(int pointCount) {
		// The dots are rebuilt from scratch with ids 0 to count−1, so a shorter ad list leaves no
		// stale dots. pointCount must be at least 1 because it divides the selected position;
		// AdLoadCallback only calls this with a non-empty list.
		titlePoints.removeAllViews();
		titlePoints.clearCheck();
		// After the loop, the dot at selected position modulo count is checked; e.g. position
		// 300000001 with 3 ads checks dot 1.
		for (int i = 0; i < pointCount; i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(
					R.layout.recommend_title_point, null);
			radioButton.setId(i);
			radioButton.setHeight(context.getResources()
					.getDimensionPixelSize(R.dimen.recommend_rb_w));
			titlePoints.addView(radioButton);
		}
		((RadioButton) titlePoints.getChildAt(recommendGallery.getSelectedItemPosition()
				% pointCount)).setChecked(true);
		// The title comes from adPagerAdapter, so the adapter must already hold the new data; both
		// AdLoadCallback paths set it first.
		AdBean adBean = (AdBean) adPagerAdapter.getItem(recommendGallery.getSelectedItemPosition());
		recommendTitle.setText(adBean.getAdTitle());
	}

	/**
	 * 选择帖子类型。
	 * 
	 * @param type 帖子分类索引
	 */
	public void selectType(int type) {
		// Retry path from the click_to_refresh view. It sets currentType itself and refreshes the
		// loader's context. switchType differs: it relies on TypeChangeListener to set
		// currentType, and it shows the loading state.
		currentType = type;
		focusTypeView.setText(titles.get(currentType));
		postsLoader = PostsLoader.getInstance();
		postsLoader.setContext(context);
		loadPosts(types.get(currentType));
	}

	/**
	 * 初始化列表视图数据。
	 * 
	 * @param context 上下文对象
	 * @param viewPager 主界面视图控制器
	 * @param rootView 根视图
	 */
	public void init(Context context, ViewPager viewPager, View rootView) {
		// attachContext must come first, since the header inflation below uses this.context.
		super.attachContext(context);
		this.viewPager = viewPager;
		focusBar = rootView.findViewById(R.id.main_focus_bar);
		focusTypeView = (TextView) rootView.findViewById(R.id.main_focus_type);// 分类按钮
		focusTypeView.setOnClickListener(this);
		unreadMark = (ImageView) rootView.findViewById(R.id.unread_msg_mark);
		chatButton = (Button) rootView.findViewById(R.id.btn_mochat);
		chatButton.setOnClickListener(this);
		// With chat disabled, the chat button and its unread mark are hidden from the start.
		if (!AppConfig.chatEnabled) {
			chatButton.setVisibility(View.GONE);
			unreadMark.setVisibility(View.GONE);
		}

		gameCenterButton = (Button) rootView.findViewById(R.id.btn_gamecenter);
		gameCenterButton.setOnClickListener(this);
		gameCenterButton.setVisibility(View.GONE);
		// The header holding the ad carousel and the load indicator is inflated separately and
		// added to the list as a header view. This shifts row positions, which onItemClick maps
		// back.
		headerLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(
				R.layout.right_list_header, null);
		recommendLayout = (RelativeLayout) headerLayout.findViewById(R.id.recommend_layout);// 推荐区域
		titlePoints = (RadioGroup) headerLayout.findViewById(R.id.title_point);// 指示集合
		recommendTitle = (TextView) headerLayout.findViewById(R.id.recommend_title);// 推荐标题
		recommendGallery = (RecommendGallery) headerLayout
				.findViewById(R.id.recommend_gallery);
		recommendGallery.setSpacing(6);
		recommendGallery.setViewPager(this.viewPager);
		recommendGallery.setOnItemClickListener(this);
		recommendGallery.setOnItemSelectedListener(this);
		// Gallery only reports a selection once a fling settles, so the dot and title update once
		// per fling instead of on every passing item.
		recommendGallery.setCallbackDuringFling(false);
		recommendGallery.setFocusable(false);
		focusLoadLayout = (LinearLayout) rootView.findViewById(R.id.focus_load_layout);
		// These header views fill the loading fields declared in the base helper.
		loadLayout = (LinearLayout) headerLayout.findViewById(R.id.right_load_data);
		loadProgress = (ProgressBar) headerLayout.findViewById(R.id.right_load_pb);
		loadText = (TextView) headerLayout.findViewById(R.id.right_load_tv);
		clickToRefresh = (TextView) rootView.findViewById(R.id.click_to_refresh);
		clickToRefreshText = (TextView) rootView.findViewById(R.id.click_to_refresh_text);
		clickToRefresh.setOnClickListener(this);
		listView = (PullToRefreshRightListView) rootView.findViewById(R.id.right_list);
		listView.addHeaderView(headerLayout);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLoadMoreListener(loadMoreListener);
		// Load-more stays off until MainListHandler receives its first message other than 1.
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setFocusable(false);
		loadAds(false);
		// titles and types are parallel lists indexed by currentType. Index 4 is the one the
		// handlers and refreshListData route to threadAdapter.
		titles.add("");
		types.add("new");
		titles.add("");
		types.add("hot");
		titles.add("");
		types.add("reply");
		titles.add("");
		types.add("digest");
		titles.add("");
		types.add("");
		focusTypeView.setText(this.titles.get(this.currentType));
		// Registering as a theme observer and then calling onThemeChanged once applies the current
		// theme at startup.
		ThemeManager.getInstance(context).getThemeObservable().addObserver(this);
		onThemeChanged();
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
	}

	/**
	 * 显示未读消息标记。
	 */
	public void updateUnreadMark() {
		// INVISIBLE rather than GONE keeps the mark's space in the layout.
		if (UserManager.getUnreadCount() > 0) {
			unreadMark.setVisibility(View.VISIBLE);
		} else {
			unreadMark.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取上次刷新数据时间。
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * 加载列表数据。
	 * 
	 * @param type 列表分类
	 */
	public void loadPosts(String type) {
		// Results go to mainHandler with the current page. The chosen type index is saved as a
		// string under focus_currentType; e.g. index 2 is stored as "2".
		postsLoader = PostsLoader.getInstance();
		postsLoader.loadPosts(mainHandler, type, currentPage, false);
		PrefsUtil.save(context, "focus_currentType", currentType + "");
	}

	/**
	 * 切换分类列表。
	 * 
	 * @param type 切换到的分类
	 */
	public void switchType(int type) {
		// Called by TypeChangeListener after it sets currentType, typeChanged and page "1"; here
		// only the loading state, the label and the request change.
		showLoadingState();
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		focusTypeView.setText(titles.get(type));
		loadPosts(types.get(type));
	}

	@Override
	public void onClick(View v) {
		// One listener serves the retry view, the type label and the chat button; other ids are
		// ignored.
		switch (v.getId()) {
		case (R.id.click_to_refresh): {
			clickToRefresh.setVisibility(View.GONE);
			clickToRefreshText.setVisibility(View.GONE);
			// Retry reloads the ads forcibly as well as the posts for the current type.
			loadAds(true);
			selectType(currentType);
			// The full-screen loading layout appears only when neither posts nor the ad area are
			// on screen.
			if (postsData == null && recommendLayout.getVisibility() == View.GONE) {
				focusLoadLayout.setVisibility(View.VISIBLE);
			}
		}
			break;
		case (R.id.main_focus_type): {
			// 分类选择按钮
			TabPopup.show(context, focusBar, titles, typeSelectListener, currentType);
		}
			break;
		case R.id.btn_mochat: {// 前往聊天
			if (!AppConfig.chatEnabled) {// 未启用小聊功能隐藏聊天按钮
				chatButton.setVisibility(View.GONE);
				return;
			}

			if (AppConfig.chatEnabled && !"".equals(PrefsUtil.getToken(context))) {// 已配置小聊功能，并且已登录论坛时才执行小聊操作
				String name = PrefsUtil.getImValue(context, "im_name");
				String password = PrefsUtil.getImValue(context, "im_token");
				String ryToken = PrefsUtil.getImValue(context, "ry_token");
				// If any of the three stored IM values is missing, the IM info is cleared and the
				// login screen opens with request code 101. Otherwise the IM connection is started
				// when needed, IMInfoService starts and the chat screen opens.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || TextUtils.isEmpty(ryToken)) {
					PrefsUtil.clearImInfo(context);
					Intent toLoginIntent = new Intent(context, LoginActivity.class);
					((Activity) context).startActivityForResult(toLoginIntent, 101);
					overrideLeftAnimation();
				} else {// 如果获取到聊天信息，就在列表页连接融云服务器
					if (!UserManager.getInstance().isConnected()) {
						super.showShortToast("");
						RongBaseContext.getInstance().connect(activity, ryToken);
					}
					activity.startService(new Intent(activity, IMInfoService.class));
					Intent chatIntent = new Intent(activity, MainActivity.class);
					activity.startActivity(chatIntent);
				}
			} else {
				// Without a forum token the user is logged out before the same login screen opens
				// with code 101.
				UserManager.getInstance().logout(context);
				Intent toLoginIntent = new Intent(context, LoginActivity.class);
				((Activity) context).startActivityForResult(toLoginIntent, 101);
				overrideLeftAnimation();
			}
		}
			break;
		default: {
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each carousel click is recorded with AdManager before navigating.
		if (parent == recommendGallery) {
			AdBean adBean = (AdBean) adPagerAdapter.getItem(position);
			AdManager.getInstance().recordClick(adBean.getAdID());
			if ("2".equals(adBean.getAdType())) {// 帖子
				Intent intent = new Intent(context, ThreadDetailActivity.class);
				// The detail screen receives one-element tid and title lists, the same extras a
				// row click sends for the whole page.
				ArrayList<String> tids = new ArrayList<String>();
				ArrayList<String> titleNames = new ArrayList<String>();
				tids.add(adBean.getTid());
				titleNames.add(adBean.getAdTitle());
				intent.putStringArrayListExtra("tids", tids);
				intent.putStringArrayListExtra("titleNameList", titleNames);
				intent.putExtra("plateName", context.getString(R.string.merge_home_news));
				activity.startActivity(intent);
				overrideLeftAnimation();
			} else if ("7".equals(adBean.getAdType())) {// 版块
				Intent intent = new Intent(context, PostsListActivity.class);
				intent.putExtra("", adBean.getFid());
				intent.putExtra("title", "");
				activity.startActivity(intent);
				overrideLeftAnimation();
			} else {// 网页
				// If parsing the URL throws, the click ends after logging the error.
				Uri uri = null;
				try {
					uri = Uri.parse(adBean.getWebUrl());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// The platform's stock browser component is tried first; if starting it
					// throws, any ACTION_VIEW handler opens the URL instead.
					intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					context.startActivity(intent);
					overrideLeftAnimation();
				} catch (Exception e) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					overrideLeftAnimation();
					e.printStackTrace();
				}
			}
		} else if (parent == listView) {
			PostsBean postsBean = null;
			int itemIndex = 0;
			// Positions include the header views, so they are mapped to an adapter index; e.g.
			// position 3 gives index 1, and position 0 gives −1, which the bounds check below
			// rejects.
			if (position - 2 < 0) {
				itemIndex = position - 1;
			} else {
				itemIndex = position - 2;
			}
			Map<String, Object> itemData = null;
			if (currentType != 4) {
				if (itemIndex < 0 || itemIndex > forumAdapter.getCount() - 1) {
					return;
				} else {
					itemData = forumAdapter.getItemData(itemIndex);
				}
			} else {
				if (itemIndex < 0 || itemIndex > threadAdapter.getCount() - 1) {
					return;
				} else {
					itemData = threadAdapter.getItemData(itemIndex);
				}
			}
			postsBean = (PostsBean) itemData.get("");
			boolean isClick = (Boolean) itemData.get("isClick");// 判断是否是点击过的
			// Setting isClick in the shared item map and recoloring the title marks the row as
			// read without rebuilding the adapter.
			if (!isClick) {
				itemData.put("isClick", true);
				TextView titleView = (TextView) view.findViewById(R.id.post_title);
				titleView.setTextColor(context.getResources().getColor(
						R.color.post_title_click));
			}
			CacheBean cacheBean = new CacheBean();// 缓存已读
			// The read record is keyed by the server cid prefix followed by the tid, and stores
			// the bean's string form with the current time.
			cacheBean.setCid(ServerConfig.getCidPrefix() + "" + postsBean.getTid());
			cacheBean.setJsonData(postsBean.toString());
			cacheBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
			cacheBean.setType("read");
			CacheManager.saveCache(context, cacheBean);
			CacheManager.deleteCache(context, 21, new String[] { "read" });
			ArrayList<String> tids = new ArrayList<String>();
			ArrayList<String> titleNames = new ArrayList<String>();
			List<Map<String, Object>> items = null;
			if (currentType != 4) {
				items = forumAdapter.getItems();
			} else {
				items = threadAdapter.getItems();
			}
			// Every loaded row adds its tid and subject to parallel lists, so the detail screen
			// receives the whole loaded list along with the clicked index.
			for (Map<String, Object> map : items) {
				PostsBean data = (PostsBean) map.get("");
				tids.add(data.getTid());
				titleNames.add(data.getSubject());
			}
			Intent intent = new Intent(context, ThreadDetailActivity.class);
			intent.putStringArrayListExtra("tids", tids);
			intent.putStringArrayListExtra("titleNameList", titleNames);
			intent.putExtra("position", itemIndex);
			intent.putExtra("plateName", context.getString(R.string.merge_home_news));
			activity.startActivity(intent);
			overrideLeftAnimation();
		}
	}

	/**
	 * The dot and title follow the gallery selection. getRealCount is the divisor, so a large
	 * virtual position lands on a real dot; e.g. position 7 with 3 ads checks dot 1.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		((RadioButton) titlePoints.getChildAt(recommendGallery.getSelectedItemPosition()
				% adPagerAdapter.getRealCount())).setChecked(true);
		AdBean adBean = (AdBean) adPagerAdapter.getItem(position);
		recommendTitle.setText(adBean.getAdTitle());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}//end of class MainListFragment
