/*
 * Drives the forum page of MainActivity under Robolectric against ForumServer, which each test
 * starts first. It checks that forum groups load expanded and that a child tap starts the posts
 * list. It also checks that the favourites tab requires a login, that pull-down refresh stamps a
 * time, that the search bar hands keywords to SearchActivity, and that failed loads show a
 * tap-to-refresh text. Every test calls open before anything else, because open fills the shared
 * fields main, list and page that the helpers read. TestSupport.idle follows each action that
 * triggers a load, so assertions see the loaded result.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity3863.R;

import stubserver.ForumServer;

/** The forum list page of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {
	/**
	 * Set by open and replaced on each call to it; still null if a test has not called open.
	 */
	MainActivity main;
	ExpandableListView list;
	View page;

	/**
	 * Runs before each test so every activity built here has a running server to load from.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Pager page 1 is the forum list, and false switches to it without animation. page is taken as
	 * the parent of the forum bar, so lookups made through text stay inside the forum page's
	 * views.
	 */
	void open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1, false);
		TestSupport.idle();
		list = (ExpandableListView) main.findViewById(R.id.home_expandableListView);
		page = (View) main.findViewById(R.id.main_forum_bar_layout).getParent();
	}

	/**
	 * Needs open to have set page, and the id must name a TextView inside that page or the cast
	 * fails.
	 */
	String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Taps item i of the tab popup. */
	void chooseTab(int i) throws Exception {
		// The tab label opens a popup whose content is a LinearLayout of entries, fetched as the
		// latest popup the application shadow recorded. The check that it closed shows the tap
		// dismisses it before the load is awaited.
		main.findViewById(R.id.main_forum_bar_type_text).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((LinearLayout) p.getContentView()).getChildAt(i).performClick();
		assertFalse(p.isShowing());
		TestSupport.idle();
	}

	@Test
	public void forumsLoadExpandedAndTapOpensPosts() throws Exception {
		open();
		assertEquals(View.VISIBLE, list.getVisibility());
		// ForumServer holds two groups, and both must start expanded.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		// group 1 holds fid 2 and 3 (sub-forum 6 is left out)
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		// Child 1 of group 0 is converted to a flat position that counts group headers. The row
		// and the click therefore hit that child, which the extras show is fid 3.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		View row = list.getAdapter().getView(flat, null, list);
		list.performItemClick(row, flat, 0);
		// The tapped row's background is set to the pressed colour, read back through its
		// ColorDrawable.
		assertEquals(main.getResources().getColor(R.color.child_press_true), ((ColorDrawable) row.getBackground()).getColor());
		// The click must have started an activity, or the intent is null and the next line fails.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("3", i.getStringExtra("fid"));
		assertEquals("摄影天地", i.getStringExtra("title"));
	}

	@Test
	public void favouritesNeedLoginThenComeBack() throws Exception {
		// Tab 1 is favourites, and without a login it starts LoginActivity for result with request
		// code 203. After TestSupport.login, returning RESULT_OK makes the page load favourites:
		// one group whose first child has the title of forum fid 3.
		open();
		chooseTab(1);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(203, login.requestCode);
		TestSupport.login(main);
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		TestSupport.idle();
		assertEquals("收藏版块", text(R.id.main_forum_bar_type_text));
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("摄影天地", ((Map<?, ?>) list.getExpandableListAdapter().getChild(0, 0)).get("title"));
		// Switching back to tab 0 restores the label and both groups of the full list.
		chooseTab(0);
		assertEquals("全部版块", text(R.id.main_forum_bar_type_text));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void staleLoginAndNoFavouritesAreTold() throws Exception {
		// The stored token is one the server refuses, so choosing favourites shows login_tip and
		// asks for a login again with code 203.
		PrefsUtil.save(RuntimeEnvironment.getApplication(), "token", "gone");
		open();
		chooseTab(1);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.login_tip)));
		assertEquals(203, shadowOf(main).getNextStartedActivityForResult().requestCode);
		PrefsUtil.save(main, "token", "tok-lisi-2");
		// receiveResult finds the pending request by an intent equal in component to the one
		// started. A fresh LoginActivity intent therefore reaches request 203, and the favourites
		// load then comes back empty and is reported by a toast.
		shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, null);
		TestSupport.idle();
		assertTrue(ShadowToast.showedToast("没有收藏记录"));
	}

	@Test
	public void pullDownRefreshStampsTime() throws Exception {
		open();
		// No refresh has happened yet, so the last-updated text starts empty.
		assertEquals("", text(R.id.head_lastUpdatedTextView));
		long t = SystemClock.uptimeMillis();
		// All events share one time stamp. A down at y 10 and moves to 900 and then 1000 pull the
		// header far enough that its tip switches to release_to_refresh before the up.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y : new int[] { 900, 1000 }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		assertEquals(main.getString(R.string.release_to_refresh), text(R.id.head_tipsTextView));
		// Releasing starts the refresh. Once it completes, the header shows a stamp starting with
		// lately_refresh and its tip goes back to pull_down_refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
		TestSupport.idle();
		assertTrue(text(R.id.head_lastUpdatedTextView).startsWith(main.getString(R.string.lately_refresh)));
		assertEquals(main.getString(R.string.pull_down_refresh), text(R.id.head_tipsTextView));
	}

	@Test
	public void searchBarSearchesAndCloses() throws Exception {
		open();
		// The same button opens the bar and, while the bar is shown with text in it, submits the
		// search.
		View bar = main.findViewById(R.id.main_forum_bar_search_layout);
		View btn = main.findViewById(R.id.main_forum_bar_search_btn);
		btn.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Back hides an open search bar.
		main.onBackPressed();
		assertEquals(View.GONE, bar.getVisibility());
		btn.performClick();
		EditText input = (EditText) main.findViewById(R.id.main_forum_bar_search_input_text);
		// Voice input creates a SpeechRecognizer, and triggering its results with one recognised
		// string puts that string into the search field.
		main.findViewById(R.id.main_forum_bar_search_voice).performClick();
		Bundle b = new Bundle();
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("天气")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
		assertEquals("天气", input.getText().toString());
		// With text in the field the tap starts SearchActivity for result, with code 601 and the
		// text as the keywords extra.
		btn.performClick();
		ShadowActivity.IntentForResult s = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(601, s.requestCode);
		assertEquals("天气", s.intent.getStringExtra("keywords"));
		// SearchActivity is built from that intent to check it lists the single matching result
		// and sets RESULT_OK. Handing that result back to main hides the bar and empties the
		// field.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, s.intent).setup().get();
		TestSupport.idle();
		ListView results = (ListView) search.findViewById(R.id.search_list);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("今天天气真好", results.getAdapter().getItem(0));
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		shadowOf(main).receiveResult(s.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("", input.getText().toString());
	}

	@Test
	public void failuresShowTheirTexts() throws Exception {
		// The real groups table is kept so the finally block restores it even if an assertion
		// fails, leaving the shared server intact for later tests.
		JsonArray groups = ForumServer.table("groups");
		try {
			// An empty groups array yields the no_plate_yet text. A non-array value then makes the
			// refresh fail with a different non-empty message, and restoring the table lets a
			// refresh hide the text and show both groups.
			ForumServer.db().add("groups", new JsonArray());
			open();
			assertEquals(main.getString(R.string.no_plate_yet), text(R.id.click_to_refresh_text));
			ForumServer.db().add("groups", new com.google.gson.JsonPrimitive("broken"));
			page.findViewById(R.id.click_to_refresh).performClick();
			TestSupport.idle();
			assertEquals(View.VISIBLE, page.findViewById(R.id.click_to_refresh_text).getVisibility());
			assertTrue(text(R.id.click_to_refresh_text).length() > 0);
			assertNotEquals(main.getString(R.string.no_plate_yet), text(R.id.click_to_refresh_text));
			ForumServer.db().add("groups", groups);
			page.findViewById(R.id.click_to_refresh).performClick();
			TestSupport.idle();
			assertEquals(View.GONE, page.findViewById(R.id.click_to_refresh_text).getVisibility());
			assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		} finally {
			ForumServer.db().add("groups", groups);
		}
	}
}
