/*
 * Runs a forum's post list screen. init binds the views and listeners, loadPosts asks PostsLoader
 * for a page, and PostsLoadHandler fills ForumAdapter; the first success is kept as cachedData,
 * with its title kept as plateName. The title popup and onActivityResult switch between the base
 * forum, a sub-forum and a theme filter by changing forumId and typeId, and they replay cachedData
 * to get back to the plain list. The save button adds or removes a favorite through
 * CollectManager, and each reload of the favorites sets isCollected through checkCollected. init
 * must run before any load, because every handler reads the views that init binds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.FavDataBean;
import com.motan.client.bean.FavsBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.PullToRefreshPostsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 版块中的帖子列表页
 */
public  class PostListPage extends BaseActivityHelper implements OnItemClickListener{
	/**
	 * Never reassigned here, so loadFavoriteList always asks for the same page, "1".
	 */
	private String startPage = "1";
	// 收藏相关
	boolean isCollected = false;
	/**
	 * favid of the favorite that matches forumId, set by checkCollected and passed to
	 * removeFavorites when the user uncollects.
	 */
	private String collectId = "";
	/**
	 * Original forum id from init. forumId may later point at a sub-forum, and this value restores
	 * it.
	 */
	private String baseForumId = null;
	FavDataBean favData;
	PullToRefreshPostsListView listView;
	TextView refreshHint;
	TextView refreshText;
	String forumId;
	String pageNum;
	ForumAdapter adapter;
	/**
	 * Latest loaded page. null means nothing has loaded yet, and PostsLoadHandler then shows the
	 * inline error view instead of a toast.
	 */
	PostsDataBean postsData = null;
	/**
	 * First successful result, replayed to show the base list again without a network call.
	 */
	PostsDataBean cachedData = null;
	TextView titleView;
	/**
	 * Stays true until a page loads. While true, writing, saving and switching tabs are refused
	 * with a toast.
	 */
	boolean notLoaded = true;
	String title = null;
	String plateName = null;
	/**
	 * While true, the next successful load becomes cachedData and fixes plateName from title.
	 */
	boolean isFirstLoad = true;
	// 0：点击重新加载，1：无权访问返回上级，2：需要登录
	int errorState = 0;

	private LayoutInflater inflater;

	PostsLoader dataLoader;
	String typeId = null;
	List<ThreadType> themeTypes;
	List<String> subForums;
	private boolean showingList = true;
	/**
	 * Index order matches PostListTabListener and tabIndex: 0 is the list, 1 the sub-forums, 2 the
	 * themes.
	 */
	List<String> tabNames = new ArrayList<String>();
	ImageView saveButton = null;

	/**
	 * Call once with the hosting context before any load. It binds every view that the handlers
	 * and onClick dereference later.
	 */
	public void init(Context context, String forumId, String title) {
		super.attachContext(context);
		activity.setContentView(R.layout.posts_list_view);
		this.forumId = forumId;
		baseForumId = forumId;
		pageNum = "1";
		this.title = title;
		inflater = LayoutInflater.from(this.context);
		titleBar = activity.findViewById(R.id.post_list_title_bar);
		titleBar.setOnClickListener(this);
		listView = (PullToRefreshPostsListView) activity.findViewById(R.id.posts_listview);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setOnHeaderStateListener(headerStateListener);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		refreshHint = (TextView) activity.findViewById(R.id.click_to_refresh);
		refreshText = (TextView) activity.findViewById(R.id.click_to_refresh_text);
		refreshHint.setOnClickListener(this);// 没有网络时，点击刷新
		titleView = (TextView) activity.findViewById(R.id.post_list_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		titleView.setOnClickListener(this);
		saveButton = (ImageView) activity.findViewById(R.id.post_list_save);
		saveButton.setOnClickListener(this);
		saveButton.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		btnLeft = (ImageView) activity.findViewById(R.id.post_list_back);
		btnLeft.setVisibility(View.VISIBLE);
		btnRight = (ImageView) activity.findViewById(R.id.post_list_write_post);
		
		btnLeft.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		btnRight.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		headerLayout = (LinearLayout) activity.findViewById(R.id.top_view);
		loadLayout = (LinearLayout) activity.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) activity.findViewById(R.id.load_pb);
		loadText = (TextView) activity.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);
		emptyText = (TextView) activity.findViewById(R.id.login_hint);
		emptyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		emptyText.setOnClickListener(this);
		emptyText.setVisibility(View.GONE);
		tabNames.add("帖子列表");
		tabNames.add("子版块");
		tabNames.add("主题分类");
		ThemeManager manager = ThemeManager.getInstance(this.context);
		// Registers for theme changes, then applies the current theme once right away.
		manager.getThemeObservable().addObserver(this);
		onThemeChanged();
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
	}

	/**
	 * setForum is called before every load, so the loader targets the current forumId; typeId acts
	 * as the theme filter, and the result arrives in postsHandler.
	 */
	public void loadPosts() {
		dataLoader = PostsLoader.getInstance();
		dataLoader.setForum(context, forumId);
		dataLoader.load(postsHandler, pageNum, typeId);
	}

	public void loadFavoriteList() {
		new FavoriteLoader(context).load(favHandler, startPage, ServerConfig.getPath("myFavForumPath"));
	}

	/*
	 * 收藏列表加载结果，用于检测当前版块是否已收藏
	 */
	public Handler favHandler = new FavoriteHandler(this);

	/**
	 * Resets isCollected, then scans the favorites for an fid equal to forumId and stops at the
	 * first match. For example, fids 2 and 7 with forumId 7 select the second entry's favid as
	 * collectId. A list with no match leaves isCollected false but does not reset the icon.
	 */
	void checkCollected() {
		if (favData != null) {
			isCollected = false;
			List<FavsBean> favlist = favData.getData();
			 for (int i = 0; i < favlist.size(); i++) {
				FavsBean fb = favlist.get(i);
				 if(fb.getFid().equals(forumId)){
				 saveButton.setImageResource(R.drawable.bar_ic_collect_sel);
				 collectId = favlist.get(i).getFavid();
				 isCollected = true;
				 break;
				 }
			 }
		}
	}

	/**
	 * Needs themeTypes from a loaded page and more than one type. The types are passed as one
	 * string, and the picker replies with request 204.
	 */
	void openThemeList() {
		Intent intent = new Intent(context, PlateThemeActivity.class);
		Bundle bundle = new Bundle();
		if (themeTypes.size() > 1) {
			intent.putExtra("title", title);
			bundle.putString("plateTheme", themeTypes.toString());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 204);
			overrideLeftAnimation();
		} else {
			showShortToast(R.string.no_plate_theme);
		}
	}

	/**
	 * Needs at least one sub-forum. Both lists are passed as their string forms, and the reply
	 * comes back as 204 with tolist, title, fid and typeid.
	 */
	void openSubForumList() {
		Intent intent = new Intent(context, PlateSubActivity.class);
		Bundle bundle = new Bundle();
		if (subForums.size() < 1) {
			showShortToast(R.string.no_sub_forum_yet);
		} else {
			intent.putExtra("title", title);
			bundle.putString("themelist", themeTypes.toString());
			bundle.putString("plateSub", subForums.toString());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 204);
			overrideLeftAnimation();
		}
	}

	/**
	 * Returns to the base forum's unfiltered list. With cachedData it replays that page to
	 * postsHandler as code 4; without it, it reloads page 1 of baseForumId and sets isFirstLoad so
	 * that this load fills the cache.
	 */
	void showForumList() {
		showingList = true;
		if (cachedData != null) {
			typeId = "";
			title = plateName;
			titleView.setText(title);
			forumId = baseForumId;
			pageNum = "1";

			Message msg = new Message();
			msg.what = 4;
			msg.obj = cachedData;
			postsHandler.sendMessage(msg);
			listView.onRefreshComplete();
		} else {
			isFirstLoad = true;
			titleView.setText(plateName);
			typeId = "";
			pageNum = "1";
			dataLoader.setForum(context, baseForumId);
			dataLoader.load(postsHandler, pageNum, typeId);
			listView.onRefreshComplete();

		}
	}

	/**
	 * 201 is the login request and reloads the base forum from page 1, 213 is the new-post request
	 * and refreshes through the list view, and 204 is the sub-forum or theme picker. Results that
	 * are not OK are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 201) {
			emptyText.setVisibility(View.GONE);
			typeId = "";
			pageNum = "1";
			forumId = baseForumId;
			loadPosts();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 213) {
			pageNum = "1";
			forumId = baseForumId;
			listView.startRefresh();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 204) {
			pageNum = "1";

			// When tolist is true, the picker chose the plain list, so cachedData is replayed
			// instead of loading.
			boolean backToList = data.getBooleanExtra("tolist", false);

			if (backToList) {
				showingList = true;
				forumId = baseForumId;
				title = plateName;
				typeId = "";
				titleView.setText(title);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = cachedData;
				postsHandler.sendMessage(msg);
			} else {
				title = data.getStringExtra("title");
				String subforumfid = data.getStringExtra("fid");
				// A fid that is null, empty or the text "null" keeps the current forumId, so only
				// typeId changes.
				if (subforumfid != null && !"".equals(subforumfid) && !"null".equals(subforumfid)) {
					forumId = subforumfid;
				}
				typeId = data.getStringExtra("typeid");
				showingList = false;
				titleView.setText(title);
				loadPosts();
				// Stays hidden until PostsLoadHandler gets a non-empty code 4 page.
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The handlers are built during field initialisation with this page as owner, so they exist
	 * before init but need its views.
	 */
	Handler postsHandler = new PostsLoadHandler(this);
	Handler refreshHandler = new RefreshHandler(this);
	Handler loadMoreHandler = new LoadMoreHandler(this);

	/** 下拉刷新监听 */
	private PullToRefreshPostsListView.OnRefreshListener refreshListener = new RefreshListener(this);
	/** 加载更多监听 */
	private PullToRefreshPostsListView.OnLoadMoreListener loadMoreListener = new LoadMoreListener(this);
	private PullToRefreshPostsListView.OnHeaderStateListener headerStateListener = new HeaderStateListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_hint:
			startLoginForResult(201);
			break;
		case R.id.click_to_refresh:
			refreshHint.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			// errorState, set by PostsLoadHandler, picks the action. 0 retries only if nothing has
			// loaded, 1 leaves the page, and any other value starts login.
			if (errorState == 0) {
				if (postsData == null) {
					loadPosts();
				}
				break;
			} else if (errorState == 1) {
				goBack();// 无权访问， 返回上级
				break;
			}
			startLoginForResult(201);
			break;
		case R.id.load_layout:
			loadPosts();
			break;
		case R.id.post_list_back:
			goBack();
			break;
		case R.id.post_list_write_post:
			// Posting needs a loaded page and a non-empty uid. The post targets the current
			// forumId, and its 213 result triggers a refresh.
			if (notLoaded == true) {
				showLongToast(R.string.get_data_before);
			} else {
				String uid = PrefsUtil.getUid(context);
				if ("".equals(uid)) {
					startLoginForResult(201);
					break;
				}
				Intent intent = new Intent(context, PostMsgActivity.class);
				intent.putExtra("path", title);
				intent.putExtra("fid", forumId);
				intent.putExtra("typeid", "");
				activity.startActivityForResult(intent, 213);
				overrideLeftAnimation();
			}
			break;
		case R.id.post_list_save:
			if (notLoaded == true) {
				showLongToast(R.string.get_data_before);
			} else {
				String uid = PrefsUtil.getUid(context);
				if ("".equals(uid)) {
					showShortToast(R.string.login_tip);
					startLoginForResult(201);
					break;
				}
				// Removes by collectId when the forum is collected and adds forumId otherwise.
				// CollectResultHandler reports the outcome and reloads the favorites.
				if (isCollected) {
					CollectManager cm = CollectManager.getInstance();
					cm.init(context);
					List<String> ids = new ArrayList<String>();
					ids.add(collectId);
					cm.removeFavorites(collectResultHandler, ids);//删除收藏
				} else {
					CollectManager cm = CollectManager.getInstance();
					cm.init(context);
					cm.addFavorite(collectResultHandler, forumId);//添加收藏
				}
			}
			break;
		case R.id.plate_forum_list:
			showForumList();
			break;
		case R.id.plate_theme_list:
			openThemeList();
			break;
		case R.id.plate_sub:
			openSubForumList();
			break;
		case R.id.post_list_title:
			// Passes the current tabIndex to the popup; the choice comes back to
			// PostListTabListener.
			TabPopup.show(context, titleBar, tabNames, tabSelectListener, tabIndex);
		}
	}
	
	int tabIndex = 0;
	TabPopup.TabSelectListener tabSelectListener = new PostListTabListener(this);
	private Handler collectResultHandler = new CollectResultHandler(this);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter indexes, so position 1 maps to item 0. The same
		// offset is sent as the detail position.
		Map<String, Object> item = adapter.getPostItem(position - 1);
		PostsBean detail = (PostsBean) item.get("pb");
		boolean isClick = (Boolean) item.get("isClick");
		// The flag is stored in the item map, so an item that was already clicked is not
		// recoloured again.
		if (!isClick) {
			item.put("isClick", true);
			TextView postTitleView = (TextView) view.findViewById(R.id.post_title);
			postTitleView.setTextColor(context.getResources().getColor(R.color.post_title_click));
		} // 标记点击过的项目，在list中改变颜色
		
		// Stores the post as a "read" cache entry keyed by the cid prefix plus "tid=" and the tid,
		// then calls deleteCache with 21 for that type.
		CacheBean cbean = new CacheBean();
		cbean.setCid(ServerConfig.getCidPrefix() + "tid=" + detail.getTid());
		cbean.setJsonData(detail.toString());
		cbean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cbean.setType("read");
		CacheManager.saveCache(context, cbean);
		CacheManager.deleteCache(context, 21, new String[] {"read"}); //记录到缓存中
		
		// Sends the tid and subject of every loaded post, so the detail screen can page through
		// the list starting from the clicked index.
		ArrayList<String> tids = new ArrayList<String>();
		ArrayList<String> titleNameList = new ArrayList<String>();
		List<Map<String, Object>> postsList = adapter.getItems();
		for (Map<String, Object> postItem : postsList) {
			PostsBean bean = (PostsBean) postItem.get("pb");
			tids.add(bean.getTid());
			titleNameList.add(bean.getSubject());
		}
		Intent intent = new Intent(context, ThreadDetailActivity.class);
		intent.putStringArrayListExtra("tids", tids);
		intent.putStringArrayListExtra("titleNameList", titleNameList);
		intent.putExtra("position", position - 1);
		intent.putExtra("plateName", plateName);
		activity.startActivity(intent);
		overrideLeftAnimation();
	}
}
