/*
 * Checks the home list, the first page of MainActivity, against ForumServer. The first ten threads
 * must come newest first, and the ad gallery, the sort popup with paging to the end, pull-down
 * refresh, ad taps, a failed first load and the chat login gate are also covered. open builds the
 * activity and sets main and list, and rows unwraps the header-wrapped adapter to reach the
 * ThreadListAdapter's item maps. top computes from the server's threads table which subject a
 * given sort must put first, so expected orders follow the data rather than fixed strings.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsBean;

import stubserver.ForumServer;
import stubserver.HomeRoutes;

/** The home list, first page of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
	/**
	 * Both are set by open and replaced by each further call to it.
	 */
	MainActivity main;
	ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	void open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		list = (ListView) main.findViewById(R.id.right_list);
	}

	List<Map<String, Object>> rows() {
		// The list carries header views, so its adapter is a HeaderViewListAdapter wrapping the
		// ThreadListAdapter whose items are the loaded rows.
		return ((ThreadListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems();
	}

	String firstSubject() {
		return ((PostsBean) rows().get(0).get("")).getSubject();
	}

	/** Subject of the thread with the largest field value. */
	static String top(String field) {
		// Scans every thread and keeps the first one with the strictly largest value, so ties go
		// to the earlier thread; values 5, 9, 9 pick the second thread. The field must hold a
		// number in every thread and the table must not be empty, or getAsLong or the final get
		// fails.
		JsonObject best = null;
		for (JsonElement e : ForumServer.table("threads")) {
			JsonObject t = e.getAsJsonObject();
			if (best == null || t.get(field).getAsLong() > best.get(field).getAsLong()) {
				best = t;
			}
		}
		return best.get("subject").getAsString();
	}

	/**
	 * Measures and lays out the list again at its current size, so a position set with
	 * setSelection is applied to real rows before idling. The paging test relies on this to reach
	 * the list end.
	 */
	void relayout() throws Exception {
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		TestSupport.idle();
	}

	void click(int id) throws Exception {
		main.findViewById(id).performClick();
		TestSupport.idle();
	}

	@Test
	public void newPostsAndAdsShowAndTapOpensReadPost() throws Exception {
		open();
		// One page is ten rows, and the ad area shows three points in title_point with the first
		// ad's title.
		assertEquals(10, rows().size());
		assertEquals(top("dateline"), firstSubject());
		assertEquals(View.VISIBLE, main.findViewById(R.id.recommend_layout).getVisibility());
		assertEquals(3, ((RadioGroup) main.findViewById(R.id.title_point)).getChildCount());
		assertEquals(ForumServer.table("ads").get(0).getAsJsonObject().get("adTitle").getAsString(),
				((TextView) main.findViewById(R.id.recommend_title)).getText().toString());
		// Position 2 is the first data row after the list's headers, as the started intent's
		// position 0 and rows().get(0) confirm.
		View row = list.getChildAt(2);
		list.performItemClick(row, 2, 2);
		assertEquals(main.getResources().getColor(R.color.post_title_click),
				((TextView) row.findViewById(R.id.post_title)).getCurrentTextColor());
		PostsBean pb = (PostsBean) rows().get(0).get("");
		// The read record is keyed by the cid prefix followed by the thread id.
		assertNotNull(CacheManager.findReadRecord(main, ServerConfig.getCidPrefix() + pb.getTid()));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("position", -1));
		// The detail activity receives all ten tids and titles of the page, in list order.
		assertEquals(10, next.getStringArrayListExtra("tids").size());
		assertEquals(pb.getTid(), next.getStringArrayListExtra("tids").get(0));
		assertEquals(pb.getSubject(), next.getStringArrayListExtra("titleNameList").get(0));
	}

	@Test
	public void typePopupLoadMoreUntilLastAndPullRefresh() throws Exception {
		open();
		click(R.id.main_focus_type);
		LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		// Popup item 1 re-sorts the list by views.
		items.getChildAt(1).performClick();
		TestSupport.idle();
		assertEquals(top("views"), firstSubject());
		// Jumps to the second-to-last entry and lays out again until every thread is loaded. The
		// cap of ten rounds ends the loop even if paging stalls.
		int all = ForumServer.table("threads").size();
		for (int i = 0; i < 10 && rows().size() < all; i++) {
			list.setSelection(list.getCount() - 2);
			relayout();
		}
		assertEquals(all, rows().size());
		// Reaching the end once more loads nothing and shows the load_over toast.
		list.setSelection(list.getCount() - 2);
		relayout();
		assertEquals(main.getString(R.string.load_over), ShadowToast.getTextOfLatestToast());
		assertEquals(all, rows().size());
		// At the top, a down, a 290-pixel move and an up pull the list to refresh. It reloads only
		// the first ten rows, still sorted by views, and one more trip to the end brings the count
		// to twenty.
		list.setSelection(0);
		relayout();
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		TestSupport.idle();
		assertEquals(10, rows().size());
		assertEquals(top("views"), firstSubject());
		list.setSelection(list.getCount() - 2);
		relayout();
		assertEquals(20, rows().size());
	}

	@Test
	public void adTapsOpenThreadForumOrWebAndCountClicks() throws Exception {
		open();
		Gallery gallery = (Gallery) main.findViewById(R.id.recommend_gallery);
		int sel = gallery.getSelectedItemPosition();
		List<Intent> started = new ArrayList<Intent>();
		for (int i = 0; i < 3; i++) {
			// Taps three successive gallery positions from the selected one, passing the selected
			// view each time. The ads open a thread, a forum and a web page in that order.
			gallery.performItemClick(gallery.getSelectedView(), sel + i, sel + i);
			started.add(shadowOf(main).getNextStartedActivity());
		}
		// Idling after the taps lets any pending click reports reach the server before ad 3's
		// clicks are checked.
		TestSupport.idle();
		assertEquals(ThreadDetailActivity.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals("1", started.get(0).getStringArrayListExtra("tids").get(0));
		assertEquals(PostsListActivity.class.getName(), started.get(1).getComponent().getClassName());
		PostsListActivity forum = Robolectric.buildActivity(PostsListActivity.class, started.get(1)).setup().get();
		TestSupport.idle();
		ListView posts = (ListView) forum.findViewById(R.id.posts_listview);
		// The forum list has two rows more than the server's thread count for fid 3, and child 1
		// shows the first such thread.
		assertEquals(PostListTest.serverCount("3", null), posts.getAdapter().getCount() - 2);
		assertEquals(ForumServer.find("threads", "fid", "3").get("subject").getAsString(),
				((TextView) posts.getChildAt(1).findViewById(R.id.post_title)).getText().toString());
		assertEquals(Intent.ACTION_VIEW, started.get(2).getAction());
		assertEquals("http://example.com/home/event", started.get(2).getDataString());
		assertTrue(ForumServer.find("ads", "adID", "3").get("clicks").getAsInt() >= 1);
	}

	@Test
	public void failedLoadShowsTapToRefreshThatRetries() throws Exception {
		// A route that throws makes the first home load fail. HomeRoutes.register puts the normal
		// routes back in finally, before the retry, so tapping click_to_refresh then loads ten
		// rows.
		ForumServer.route("posts/home", q -> {
			throw new IllegalStateException("down");
		});
		try {
			open();
		} finally {
			HomeRoutes.register();
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.click_to_refresh).getVisibility());
		assertEquals(main.getString(R.string.load_error_tv),
				((TextView) main.findViewById(R.id.click_to_refresh_text)).getText().toString());
		click(R.id.click_to_refresh);
		assertEquals(View.GONE, main.findViewById(R.id.click_to_refresh).getVisibility());
		assertEquals(10, rows().size());
	}

	@Test
	public void chatButtonNeedsLoginAndChatValues() throws Exception {
		open();
		// Without a login the chat button starts LoginActivity for result with code 101. After
		// logging in, the same tap starts IMInfoService and the chat activity.
		click(R.id.btn_mochat);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(101, login.requestCode);
		TestSupport.login(main);
		click(R.id.btn_mochat);
		assertEquals(IMInfoService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(io.rong.app.activity.MainActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// logged in without chat values: they are cleared and login is asked again
		PrefsUtil.save(main, "ry_token", "");
		click(R.id.btn_mochat);
		assertEquals(101, shadowOf(main).getNextStartedActivityForResult().requestCode);
		assertEquals("", PrefsUtil.getImValue(main, "im_name"));
		// A fresh open builds a new activity that hides the button while the static flag is off.
		// finally turns the flag back on so later tests get chat back.
		AppConfig.chatEnabled = false;
		try {
			open();
			assertEquals(View.GONE, main.findViewById(R.id.btn_mochat).getVisibility());
		} finally {
			AppConfig.chatEnabled = true;
		}
	}
}
