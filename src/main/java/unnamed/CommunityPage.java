/*
 * Runs a pager of up to three tabs (read, life, resource), each turned on or off by
 * CommunityConfig. init must run once with the root view. It binds the labels, hides disabled tabs
 * and sizes the cursor strip to screen width divided by the number of visible tabs. It then
 * inflates one page per enabled tab and shows the configured default. tabIds maps pager positions
 * to tab ids, and both swipes and label clicks reach selectTab. selectTab recolors the labels,
 * builds a tab's page controller on its first visit and slides the cursor; selectedTabId is the
 * tab the cursor sits under.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity3863.R;

import java.util.ArrayList;

public class CommunityPage extends BaseActivityHelper {

	public View rootView = null;

	private ViewPager viewPager = null;
	private ImageView cursor = null;
	private TextView readTab ;
	private TextView lifeTab;
	private TextView resourceTab;
	private int cursorWidth;
	private int cursorOffset = 0;
	/**
	 * These initializers run while cursorOffset and cursorWidth are both 0, so both steps start at
	 * 0 until initCursor recomputes them.
	 */
	int tabStep = cursorOffset * 2 + cursorWidth;
	int tabStepDouble = tabStep*2;
	int selectedTabId = R.id.read;
	boolean hasReadTab = false;
	AdTask tabStateHolder = null;
	/**
	 * Counts enabled tabs; initCursor divides by it and animateCursor uses it to tell two-tab from
	 * three-tab layouts.
	 */
	private int visibleTabCount = 0;
	/**
	 * Pager position to tab id, filled by setupPages in read, life, resource order; with only life
	 * and resource enabled it is [life, resource], so position 0 is life.
	 */
	ArrayList<Integer> tabIds = new ArrayList<Integer>();
	
	private TabLoader tabLoader = null;
	View readView = null;
	ViewGroup lifeView = null;
	ViewGroup resourceView = null;
	
	HoroscopeFeedFragment readPage = null;
	LifeTabPage lifePage = null;
	private ResourceTabPage resourcePage = null;
	
	class CommunityPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// The pager reports a position, and tabIds turns it back into a tab id.
			int tabId = tabIds.get(pos);
			selectTab(tabId);
		}
	
	}
	
	private void selectTab(int tabId){
		// All three labels are reset to the unselected color first, so only the chosen one ends
		// highlighted.
		readTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		lifeTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		resourceTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		switch(tabId){
		case R.id.read:
			readTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			// Pages are built on first selection and kept, using the view inflated for that tab in
			// setupPages.
			if (readPage == null) {
				readPage = new HoroscopeFeedFragment();
				readPage.initView(context, readView);
				readPage.refreshAll();
			}
		break;
		case R.id.life:
			lifeTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			if (lifePage==null) {
				lifePage = new LifeTabPage();
				lifePage.init(context, lifeView);
				lifePage.start();
			}
		break;
		case R.id.resource:			
			resourceTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			if (resourcePage==null) {
				resourcePage = new ResourceTabPage();
				resourcePage.init(context, resourceView);
				resourcePage.start();
			}
		break;
		}
		// animateCursor still sees the previous selectedTabId here and updates it itself.
		animateCursor(tabId);
	}
	
	// Tabs are checked from last to first so that the first visible tab ends up selected
	private void updateTabVisibility(){
		// Example: with life and resource enabled, visibleTabCount becomes 2 and selectedTabId
		// ends as life.
		if(CommunityConfig.isResourceTabEnabled(context)){
			visibleTabCount++;
			resourceTab.setVisibility(View.VISIBLE);
			resourceTab.setText(CommunityConfig.getResourceTabName(context));
			selectedTabId = R.id.resource;
		}else{
			resourceTab.setVisibility(View.GONE);
		}

		if(CommunityConfig.isLifeTabEnabled(context)){
			visibleTabCount++;
			lifeTab.setVisibility(View.VISIBLE);
			lifeTab.setText(CommunityConfig.getLifeTabName(context));
			selectedTabId = R.id.life;
		}else{
			lifeTab.setVisibility(View.GONE);
		}

		if (CommunityConfig.isReadTabEnabled(context)) {
			visibleTabCount++;
			readTab.setVisibility(View.VISIBLE);
			readTab.setText(CommunityConfig.getReadTabName(context));
			selectedTabId = R.id.read;
		}else{
			readTab.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The flags are checked in label order so that page positions line up with the cursor
	 * positions.
	 */
	private void setupPages(){
		ArrayList<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		
		if (CommunityConfig.isReadTabEnabled(context)) {
			readView = inflater.inflate(R.layout.plaza_view, null);
			pages.add(readView);	
			tabIds.add(R.id.read);
		}
		if(CommunityConfig.isLifeTabEnabled(context)){
			lifeView = (ViewGroup) inflater.inflate(R.layout.community_life_layout,null);
			pages.add(lifeView);
			tabIds.add(R.id.life);
		}
		
		if(CommunityConfig.isResourceTabEnabled(context)){
			resourceView = (ViewGroup) inflater.inflate(R.layout.community_res_layout,null);
			pages.add(resourceView);
			tabIds.add(R.id.resource);
		}
				
		viewPager.setAdapter(new GuidePagerAdapter(pages));
		viewPager.setOnPageChangeListener(new CommunityPageChangeListener());
	}
	
	private void initCursor(){
		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// With a 720 px wide display and 3 visible tabs the cursor is 240 px wide, and then
		// tabStep is 240 and tabStepDouble 480.
		para.width = activity.getWindowManager().getDefaultDisplay().getWidth()/visibleTabCount;
		cursor.setLayoutParams(para);
		cursorWidth = activity.getWindowManager().getDefaultDisplay().getWidth()/visibleTabCount;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		cursorOffset = 0;
		tabStep = cursorOffset * 2 + cursorWidth;
		tabStepDouble = tabStep*2;
		Matrix matrix = new Matrix();
		// cursorOffset is 0, so the cursor image starts unshifted at the first tab.
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);
	}
	
	private void animateCursor(int tabId){
		if(tabId == selectedTabId)
			return;
		Animation animation = null;
		// Visible tabs sit at x = 0, tabStep and tabStepDouble in order; with two tabs the second
		// is at tabStep. For example, read and resource visible and moving from resource to read
		// gives a slide from tabStep to 0.
		switch(tabId){
		case R.id.read:
			if(selectedTabId == R.id.life || (visibleTabCount==2&&selectedTabId==R.id.resource)){
				animation = new TranslateAnimation(tabStep, 0, 0, 0);
			}else if(selectedTabId == R.id.resource&&visibleTabCount==3) {
				animation = new TranslateAnimation(tabStepDouble, 0, 0, 0);
			} 
			break;
		case R.id.life:
			if(selectedTabId == R.id.read){
				animation = new TranslateAnimation(cursorOffset, tabStep, 0, 0);
			}else if(selectedTabId == R.id.resource&&visibleTabCount==3) {
				animation = new TranslateAnimation(tabStepDouble, tabStep, 0, 0);
			} else if(selectedTabId == R.id.resource&&visibleTabCount==2){
			animation = new TranslateAnimation(tabStep, 0, 0, 0);
		}
			break;
		case R.id.resource:
			if(selectedTabId == R.id.read&&visibleTabCount==3){
				animation = new TranslateAnimation(cursorOffset, tabStepDouble, 0, 0);
			}else if((selectedTabId == R.id.life||selectedTabId == R.id.read)&&visibleTabCount==2){
				animation = new TranslateAnimation(cursorOffset, tabStep, 0, 0);
			}  else 	if(selectedTabId == R.id.life  &&visibleTabCount==3) {
				animation = new TranslateAnimation(tabStep, tabStepDouble, 0, 0);
			}
			break;
		}
		selectedTabId = tabId;
		// A view animation does not move the view's layout, so fill-after keeps the cursor drawn
		// at its end position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	private void showTab(int tabId){
		// Stays 0 when tabId is not among tabIds.
		int position = 0;
		for(int i = 0;i < tabIds.size();i++){
			if(tabIds.get(i) == tabId){
				position = i;
				break;
			}
		}
		// A tab that is turned off has no page: the first shown tab, which the pager shows, is selected.
		tabId = tabIds.get(position);
		viewPager.setCurrentItem(position);
		selectTab(tabId);

	}

	/**
	 * Order matters: tab visibility sets visibleTabCount before initCursor divides by it, and
	 * setupPages fills tabIds before showTab reads them.
	 */
	public void init(Context context,View rootView){
		super.attachContext(context);

		PrefsUtil.saveValue(context, "");

		this.rootView = rootView;
		titleBar = this.rootView.findViewById(R.id.community_title_bar);
		// The title bar is hidden, yet its colors are still set by onThemeChanged.
		titleBar.setVisibility(View.GONE);
		titleText = (TextView) this.rootView.findViewById(R.id.community_title_text);
		titleText.setText(CommunityConfig.getCommunityTitle(context));

		readTab = (TextView) rootView.findViewById(R.id.read);
		readTab.setOnClickListener(this);
		lifeTab = (TextView) rootView.findViewById(R.id.life);
		lifeTab.setOnClickListener(this);
		resourceTab = (TextView) rootView.findViewById(R.id.resource);
		resourceTab.setOnClickListener(this);

		updateTabVisibility();

		cursor = (ImageView) rootView.findViewById(R.id.community_cursor);
		initCursor();

		viewPager = (ViewPager) rootView.findViewById(R.id.fling_view);

		setupPages();

		int defaultTabIndex = CommunityConfig.getDefaultTabIndex(context);
		// An index outside 0 to 2 stays a raw number, matches no tab id, and showTab falls back to
		// position 0.
		switch(defaultTabIndex){
		case 0:
			defaultTabIndex = R.id.read;
			break;
		case 1:
			defaultTabIndex = R.id.life;
			break;
		case 2:
			defaultTabIndex = R.id.resource;
			break;
		}
		showTab(defaultTabIndex);

		// Registers for theme changes; unregisterTheme removes this observer again.
		themeManager.getThemeObservable().addObserver(this);

		// Applies the current theme at once instead of waiting for the first change.
		onThemeChanged();
	}
	
	@Override
	public void onThemeChanged(){
		super.onThemeChanged();
		titleBar.setBackgroundColor(themeManager.getColor(context, "titlebar_back"));
		titleText.setTextColor(themeManager.getColor(context, "titlebar_title_text"));
	}
	
	public void unregisterTheme(){
		themeManager.getThemeObservable().removeObserver(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.read:
			// A click on the already-selected tab does nothing, so its page is not rebuilt or
			// re-animated.
			if(selectedTabId != R.id.read)
				showTab(R.id.read);
			break;

		case R.id.life:
			if(selectedTabId != R.id.life)
				showTab(R.id.life);
			break;

		case R.id.resource:
			if(selectedTabId != R.id.resource)
				showTab(R.id.resource);
			break;
		}
		// Passes the click on so the base class can handle btn_left.
		super.onClick(v);
	}
}
