/*
 * Drives a board list screen: a title bar that switches between a tab label and a search bar, an
 * expandable list of boards or favorites, and a pull-down header for refreshing. bindViews must
 * run first; it hides the header with a negative top padding equal to its measured height and
 * wires this object as click, touch and scroll listener. Loads go through ForumLoader into
 * ForumListHandler or FavoriteListHandler, which write the shared list fields back here. Releasing
 * a pull past the threshold starts reloadForums, and updateRefreshTime, called from the handlers,
 * returns the header to idle.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.CatAndForumList;
import com.motan.client.config.MotanApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ForumListPage extends BaseActivityHelper implements AbsListView.OnScrollListener, View.OnTouchListener{
	View rootView;
	TextView clickToRefreshView;
	TextView clickToRefreshText;
	RelativeLayout selectedRow;
	
	
	/**
	 * Set by reloadForums and cleared by ForumListHandler once data arrives, so only a pulled
	 * refresh resets the header there.
	 */
	boolean refreshPending = false;
	/**
	 * Null means nothing is loaded; the handlers test it to choose between the click-to-refresh
	 * view and a toast, and the favorites failure branches clear it.
	 */
	CatAndForumList forumList = null;
	private String currentUser = null;
	ExpandableListView forumListView = null;
	ForumListAdapter forumAdapter = null;
	List<Map<String, String>> groupList = null; 
	List<List<Map<String, String>>> childList = null;
	
	View searchLayout = null;
	TextView typeText = null;
	ImageView searchButton = null;
	ImageView searchBack = null;
	ImageView searchVoice = null;
	TextView searchWindow = null;
	private boolean searchOpen = false;
	/**
	 * Index into tabNames: loadForums sets 0 and switchToFavorites sets 1.
	 */
	int currentTab = 0;
	
	List<String> tabNames = new ArrayList<String>();
	VoiceInput voiceHelper = null;
	
	TranslateAnimation slideInAnimation = null;
	TranslateAnimation slideOutAnimation = null;
	
	/**
	 * Start time of the last loadForums or switchToFavorites request; reloadForums leaves it
	 * unchanged.
	 */
	private long lastLoadTime = 0;
	
	TabPopup.TabSelectListener tabListener = new ForumTabListener(this);
	
	private Handler loadHandler = new ForumListHandler(this);
	
	public Handler favoriteHandler = new FavoriteListHandler(this);
	
	public void bindViews(Context context, View view){
		super.attachContext(context);
		
		rootView = view;
		
		clickToRefreshView = (TextView)view.findViewById(R.id.click_to_refresh);
		clickToRefreshText = (TextView)view.findViewById(R.id.click_to_refresh_text);
		clickToRefreshView.setOnClickListener(this);
		
		
		headLayout = (LinearLayout)rootView.findViewById(R.id.pull_down_refresh);
		headArrow = (ImageView)rootView.findViewById(R.id.head_arrowImageView);
		headArrow.setMinimumWidth(70);
		headArrow.setMinimumHeight(50);
		headProgress = (ProgressBar)rootView.findViewById(R.id.head_progressBar);
		headTips = (TextView)rootView.findViewById(R.id.head_tipsTextView);
		headLastUpdated = (TextView)rootView.findViewById(R.id.head_lastUpdatedTextView);		
		measureView(headLayout);
		// Example: a header measured at 60 px gets top padding -60, which moves it fully out of
		// view until a pull shrinks that offset.
		headHeight = headLayout.getMeasuredHeight();
		headLayout.setPadding(0, -1*headHeight, 0, 0);
		headLayout.invalidate();
		
		// The arrow turns half a turn about its center in 250 ms when a pull crosses the threshold
		// and turns back in 200 ms; setFillAfter keeps the end angle.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		headerLayout = (LinearLayout)this.rootView.findViewById(R.id.top_view);
		loadLayout = (LinearLayout)this.rootView.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar)this.rootView.findViewById(R.id.load_pb);
		loadText = (TextView)this.rootView.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);
		emptyText = (TextView)rootView.findViewById(R.id.login_hint);
		emptyText.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		emptyText.setOnClickListener(this);
		emptyText.setVisibility(View.GONE);
		
		forumListView = (ExpandableListView)rootView.findViewById(R.id.home_expandableListView);
		forumListView.setOnChildClickListener(childClickListener);
		// This object takes the list's touches for the pull header and its scroll events to know
		// when the first row is at the top.
		forumListView.setFocusable(false);
		forumListView.setOnTouchListener(this);
		forumListView.setOnScrollListener(this);
		
		titleBar = rootView.findViewById(R.id.main_forum_bar_layout);
		searchLayout = rootView.findViewById(R.id.main_forum_bar_search_layout);
		searchButton = (ImageView)rootView.findViewById(R.id.main_forum_bar_search_btn);
		searchButton.setOnClickListener(this);
		typeText = (TextView)rootView.findViewById(R.id.main_forum_bar_type_text);
		typeText.setOnClickListener(this);
		searchInput = (EditText)rootView.findViewById(R.id.main_forum_bar_search_input_text);
		searchBack = (ImageView)rootView.findViewById(R.id.main_forum_bar_search_back);
		searchBack.setOnClickListener(this);
		searchVoice = (ImageView)rootView.findViewById(R.id.main_forum_bar_search_voice);
		searchVoice.setOnClickListener(this);
		searchWindow = (TextView)rootView.findViewById(R.id.main_forum_search_window);
		searchWindow.setVisibility(View.GONE);
		searchWindow.setOnClickListener(this);
		rootView.setOnKeyListener(new ForumKeyListener(this));
		
		// Order matters: indexes 0 and 1 are the values currentTab, loadForums and
		// switchToFavorites use.
		tabNames.add("全部版块");
		tabNames.add("收藏版块");
		
		UserManager.getInstance().addObserver(this);
		currentUser = UserManager.getInstance().getUsername();
		
		onThemeChanged();
		
		// With voice disabled the button is hidden and voiceHelper stays null, so its click case
		// cannot be reached.
		if(MotanApplication.disableVoice){
			searchVoice.setVisibility(View.GONE);
		} else {
			voiceHelper = new VoiceInput(context, searchInput);
		}
	
		
		createAnimations();
	}

	private void createAnimations() {
		// Both slides move along x only, by the view's own width: in from the right to place, and
		// out from place to the right, each in 200 ms.
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
			    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slideInAnimation.setDuration(200);
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
			    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slideOutAnimation.setDuration(200);
	}
	

	public void openPosts(String fid, String title) {
		Intent intent = new Intent(context, PostsListActivity.class);
		intent.putExtra("fid", fid);
		intent.putExtra("title", title);
		activity.startActivity(intent);
		
		overrideLeftAnimation();
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		// Refreshes currentUser when UserManager reports a different name.
		if(!UserManager.getInstance().getUsername().equals(currentUser)){
			currentUser = UserManager.getInstance().getUsername();
		}
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		// Only RESULT_OK counts: 316 comes from the login hint and loads all boards, 601 from
		// startSearch and closes the search bar, 203 from a favorites login and retries
		// switchToFavorites.
		if(resultCode == Activity.RESULT_OK && requestCode == 316){
			emptyText.setVisibility(View.GONE);
			loadForums();
		}else if(resultCode == Activity.RESULT_OK && requestCode == 601){
			closeSearchBar();
		}else if(resultCode == Activity.RESULT_OK && requestCode == 203){
			switchToFavorites();
		}
	}
	
	public void loadForums(){
	
		forumListView.setVisibility(ExpandableListView.GONE);
		currentTab = 0;
		typeText.setText(tabNames.get(currentTab));
		lastLoadTime = System.currentTimeMillis();
		new ForumLoader(context).load(loadHandler);
		// Saves the chosen list type under forum_type; switchToFavorites writes fav to the same
		// key.
		PrefsUtil.save(context, "forum_type", "forum");
	}
	
	public void reloadForums(){
		new ForumLoader(context).refresh(loadHandler);
		refreshPending = true;
	}
	
	public long getLastLoadTime(){
		return this.lastLoadTime;
	}
	
	public void switchToFavorites(){
		PrefsUtil.save(context, "forum_type", "fav");
		currentTab = 1;
		typeText.setText(tabNames.get(currentTab));
		
		forumListView.setVisibility(ExpandableListView.GONE);
		// An empty stored token means no login, so login starts with 203, whose success result
		// re-enters this method; otherwise the favorites list loads with argument 1.
		if("".equals(PrefsUtil.getToken(context))){
			startLoginForResult(203);
		}else{
			lastLoadTime = System.currentTimeMillis();
			new ForumLoader(context).load(favoriteHandler, "1");
		}
	
	}
	
	public void closeSearchBar(){
		searchInput.setText("");
		searchOpen = false;
		searchLayout.setVisibility(LinearLayout.GONE);
		typeText.setVisibility(View.VISIBLE);
		searchWindow.setVisibility(View.GONE);
		searchLayout.startAnimation(slideOutAnimation);
		searchWindow.startAnimation(slideOutAnimation);
		InputUtil.hideKeyboard(context, searchInput);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.login_hint:
			startLoginForResult(316);
			break;
		case R.id.click_to_refresh:
			clickToRefreshView.setVisibility(View.GONE);
			clickToRefreshText.setVisibility(View.GONE);
			loadForums();
			break;
		case R.id.load_layout:
			loadForums();
			break;
		case R.id.main_forum_bar_search_voice:
			voiceHelper.start(rootView);
			InputUtil.hideKeyboard(context, v);
			
			break;
		case R.id.main_forum_bar_search_back:
			closeSearchBar();
			break;
		case R.id.main_forum_bar_type_text:
			TabPopup.show(context, titleBar,tabNames, tabListener, currentTab);
			break;
		case R.id.main_forum_bar_search_btn:
			// The first tap opens the search bar; a tap while it is open searches with the typed
			// text.
			if(searchOpen){
				startSearch();
			}else{
				showSearchBar();
			}
			break;
		}
		
	}
	
	private void startSearch() {
		Intent intent = new Intent();
		intent.putExtra("keywords", searchInput.getText().toString());
		intent.setClass(context, SearchActivity.class);
		
		activity.startActivityForResult(intent, 601);
		overrideLeftAnimation();
	}

	private void showSearchBar() {
		searchOpen = true;
		searchLayout.startAnimation(slideInAnimation);
		searchWindow.startAnimation(slideInAnimation);
		
		searchLayout.setVisibility(LinearLayout.VISIBLE);
		typeText.setVisibility(View.GONE);
		searchWindow.setVisibility(View.VISIBLE);
	}
	
	private ExpandableListView.OnChildClickListener childClickListener = new ForumChildClickListener(this);
	
	private LinearLayout headLayout;
	private ImageView headArrow;
	private TextView headTips, headLastUpdated;
	private ProgressBar headProgress;
	private RotateAnimation flipUpAnimation, flipDownAnimation;
	/**
	 * True while a pull is tracked; it is set on down or move only with the first list row at the
	 * top, and cleared on release.
	 */
	private boolean dragging;
	private int touchStartY;
	private int firstVisibleItem;
	/**
	 * Set on reaching release-to-refresh so that sliding back plays the arrow's return turn once.
	 */
	private boolean flipPending;
	// 0: release to refresh, 1: pulling, 2: refreshing, 3: idle
	private int pullState = 3;
	/**
	 * Measured header height, also the pull threshold once the drag distance is divided by three.
	 */
	private int headHeight;
	// measures the header so its height is known before layout
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null){
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With no parent size given, width follows the layout params; height is exact only for a
		// fixed positive height, otherwise unbounded so the header takes its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int height = p.height;
		int childHeightSpec;
		if (height > 0){
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		}else{
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A press starts tracking only with the list at its top; a drag begun lower is picked
			// up in ACTION_MOVE once the top is reached, measuring from there.
			if (firstVisibleItem == 0 && !dragging) {
				dragging = true;
				touchStartY = (int)event.getY();
			}
			break;
			
			
		case MotionEvent.ACTION_MOVE:
			int curY = (int)event.getY();
			if(!dragging && firstVisibleItem == 0){
				dragging = true;
				touchStartY = curY;
			}
			// Moves are ignored while refreshing, state 2, until updateRefreshTime returns the
			// state to idle.
			if(pullState != 2 && dragging && pullState != 4){
				// the header follows a third of the drag distance
				if (pullState == 0) {
					// Example with headHeight 60: a 150 px drag gives 50, below 60, so
					// release-to-refresh drops back to pulling; dragging to or above the start
					// point drops to idle.
					if(((curY - touchStartY)/3 < headHeight) && (curY-touchStartY)>0) {
						pullState = 1;
						updatePullHeader();
					}
					else if (curY - touchStartY <= 0) {
						pullState = 3;
						updatePullHeader();
					}
				}
				
				if (pullState == 1) {
					// A 180 px drag gives 60, reaching the threshold, so the state becomes
					// release-to-refresh and the arrow flips.
					if((curY - touchStartY)/3 >= headHeight) {
						pullState = 0;
						flipPending = true;
						updatePullHeader();
					}
					else if (curY - touchStartY <= 0) {
						pullState = 3;
						updatePullHeader();
					}
				}
				
				// This check comes after the pulling check, so a first move far past the threshold
				// becomes pulling now and release-to-refresh on the next move.
				if (pullState == 3) {
					if (curY - touchStartY > 0) {
						pullState = 1;
						updatePullHeader();
					}
				}
				
				if (pullState == 1) {
					// At 150 px with headHeight 60 the padding is -60+50 = -10, so 50 px of header
					// show.
					headLayout.setPadding(0, -1*headHeight+(curY - touchStartY)/3, 0, 0);
				}
				
				if (pullState == 0) {
					// At 210 px the padding is 70-60 = 10, so the whole header shows with 10 px of
					// gap above it.
					headLayout.setPadding(0, (curY - touchStartY)/3-headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing while pulling hides the header again; releasing in release-to-refresh
			// shows the refreshing header and starts reloadForums.
			if(pullState != 2 && pullState != 4){
				if(pullState == 1){
					pullState = 3;
					updatePullHeader();
				}
				if(pullState == 0){
					pullState = 2;
					updatePullHeader();
					reloadForums();
				}
			}
			dragging = false;
			flipPending = false;
			break;
		}
		// Returning false leaves the touch to the list, so normal scrolling still works.
		return false;
	}
	
	private void updatePullHeader() {
		switch(pullState){
			case 0:
				headArrow.setVisibility(View.VISIBLE);
				headProgress.setVisibility(View.GONE);
				headTips.setVisibility(View.VISIBLE);
				headLastUpdated.setVisibility(View.VISIBLE);
				headArrow.clearAnimation();
				headArrow.startAnimation(flipUpAnimation);
				headTips.setText(context.getResources().getString(R.string.release_to_refresh));
				break;
			case 1:
				headProgress.setVisibility(View.GONE);
				headTips.setVisibility(View.VISIBLE);
				headLastUpdated.setVisibility(View.VISIBLE);
				headArrow.clearAnimation();
				headArrow.setVisibility(View.VISIBLE);
				// Only the step back from release-to-refresh plays the reverse turn; entering
				// pulling from idle just shows the arrow.
				if (flipPending) {
					flipPending = false;
					headArrow.clearAnimation();
					headArrow.startAnimation(flipDownAnimation);
					headTips.setText(context.getResources().getString(R.string.pull_down_refresh));
				}else{
					headTips.setText(context.getResources().getString(R.string.pull_down_refresh));
				}
				break;
			case 2:
				headLayout.setPadding(0, 0, 0, 0);
				headProgress.setVisibility(View.VISIBLE);
				headArrow.clearAnimation();
				headArrow.setVisibility(View.GONE);
				headTips.setText(context.getResources().getString(R.string.refresh_ing));
				headLastUpdated.setVisibility(View.VISIBLE);
				break;
			case 3:
				headLayout.setPadding(0, -1*headHeight, 0, 0);
				headProgress.setVisibility(View.GONE);
				headArrow.clearAnimation();
				headArrow.setImageResource(R.drawable.arrow);
				headTips.setText(context.getResources().getString(R.string.pull_down_refresh));
				headLastUpdated.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	public boolean isSearchOpen(){
		return searchOpen;
	}
	
	public void updateRefreshTime(){
		this.pullState = 3;
		// Called by both handlers: forcing idle ends any refresh display and records the local
		// time of this update in the header.
		this.headLastUpdated.setText(context.getResources().getString(R.string.lately_refresh) + new Date().toLocaleString());
		updatePullHeader();
	}
}
