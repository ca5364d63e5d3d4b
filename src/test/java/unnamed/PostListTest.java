/*
 * Robolectric tests of the post list screen against the in-process forum server. `open` builds
 * `PostsListActivity` with a forum id and title and waits for the first page. The assertions
 * compare the adapter's row count with counts taken straight from the server's "threads" and
 * "favorites" tables. Every helper that clicks, scrolls or hands back a result ends with
 * `TestSupport.idle`, so the main looper and the request pool have drained before anything is
 * asserted.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.PostsBean;

import stubserver.ForumServer;

/** The post list of a forum. */
@RunWith(RobolectricTestRunner.class)
public class PostListTest {
	/**
	 * The screen under test, set by `open`; `list`, `click`, `text` and `answer` all read it, so
	 * each test must call `open` first.
	 */
	PostsListActivity act;

	@Before
	public void setUp() throws Exception {
		// Runs before every test because `open` starts a page load that goes to this server at
		// once.
		TestSupport.startServer();
	}

	PostsListActivity open(String fid) throws Exception {
		Intent i = new Intent().putExtra("fid", fid).putExtra("title", "forum" + fid);
		// `setup()` takes the activity through create, start and resume; the `idle` that follows
		// waits for that page load so `posts()` sees rows.
		act = Robolectric.buildActivity(PostsListActivity.class, i).setup().get();
		TestSupport.idle();
		return act;
	}

	ListView list() {
		return (ListView) act.findViewById(R.id.posts_listview);
	}

	int posts() {
		// The adapter counts a header and a footer view besides the posts, e.g. an adapter count
		// of 22 means 20 posts.
		return list().getAdapter().getCount() - 2; // header and footer
	}

	/** Threads of the forum on the server, optionally of one type. */
	static int serverCount(String fid, String typeid) {
		// Counts matching threads in the server's data; a null typeid accepts every type, e.g.
		// `serverCount("2", "1")` counts only forum 2's threads of type 1.
		int n = 0;
		for (JsonElement e : ForumServer.table("threads")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("fid").getAsString().equals(fid) && (typeid == null || t.get("typeid").getAsString().equals(typeid))) {
				n++;
			}
		}
		return n;
	}

	void scrollToEnd() throws Exception {
		for (int k = 0; k < 10; k++) {
			// Ten scrolls of one list height each reach the footer, which makes the list ask for
			// the next page; the `idle` below waits for that answer.
			list().scrollListBy(list().getHeight());
		}
		TestSupport.idle();
	}

	void click(int id) throws Exception {
		act.findViewById(id).performClick();
		TestSupport.idle();
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	void answer(Intent started, Intent data) throws Exception {
		// Delivers `RESULT_OK` with the given data to the activity's result handler, as if the
		// started activity had returned.
		shadowOf(act).receiveResult(started, Activity.RESULT_OK, data);
		TestSupport.idle();
	}

	@Test
	public void loadsRefreshesAndLoadsMoreUntilLast() throws Exception {
		open("2");
		int first = posts();
		// The first page must be shorter than the whole forum, so forum 2's seeded threads must
		// fill more than one page.
		assertTrue(first > 0 && first < serverCount("2", null));
		// The bound of 10 rounds keeps a stalled loader from looping forever; the assert after it
		// then fails instead.
		for (int i = 0; i < 10 && posts() < serverCount("2", null); i++) {
			scrollToEnd();
		}
		assertEquals(serverCount("2", null), posts());
		// One more scroll past the last page must neither add rows nor repeat the last page.
		scrollToEnd();
		assertEquals(serverCount("2", null), posts());
		// pull down from the top: back to page 1
		for (int k = 0; k < 10; k++) {
			list().scrollListBy(-list().getHeight());
		}
		// A pull gesture from the top: down at y 10, move to y 300, up, all with event time 0; it
		// reloads page 1, so the count drops back to `first`.
		long t = 0;
		list().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
		TestSupport.idle();
		assertEquals(first, posts());
	}

	@Test
	public void tapMarksReadAndOpensThread() throws Exception {
		open("2");
		// Child 0 is the header, so child and adapter position 1 are the first post, which is
		// index 0 of the wrapped adapter.
		View row = list().getChildAt(1);
		list().performItemClick(row, 1, 1);
		TextView title = (TextView) row.findViewById(R.id.post_title);
		assertEquals(act.getResources().getColor(R.color.post_title_click), title.getCurrentTextColor());
		// Unwraps the header/footer adapter to reach the item behind the tapped row.
		PostsBean pb = (PostsBean) ((ForumAdapter) ((android.widget.HeaderViewListAdapter) list().getAdapter())
				.getWrappedAdapter()).getPostItem(0).get("pb");
		// The read record is keyed by the cid prefix, then "tid=", then the thread id.
		assertNotNull(CacheManager.findReadRecord(act, ServerConfig.getCidPrefix() + "tid=" + pb.getTid()));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("position", -1));
		assertEquals(pb.getTid(), next.getStringArrayListExtra("tids").get(0));
	}

	@Test
	public void favouriteNeedsLoginThenAddsAndRemoves() throws Exception {
		open("2");
		// Without a stored login the first tap only starts `LoginActivity` for a result; `login`
		// then stores the demo user and `answer` returns to the list.
		click(R.id.post_list_save);
		Intent login = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login(act);
		answer(login, null);
		ImageView save = (ImageView) act.findViewById(R.id.post_list_save);
		click(R.id.post_list_save);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(find("2"));
		// `getCreatedFromResId` reveals which drawable resource the icon was last set from, here
		// the selected one.
		assertEquals(R.drawable.bar_ic_collect_sel, shadowOf(save.getDrawable()).getCreatedFromResId());
		click(R.id.post_list_save);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(find("2"));
		assertEquals(R.drawable.bar_ic_collect, shadowOf(save.getDrawable()).getCreatedFromResId());
	}

	static JsonObject find(String fid) {
		for (JsonElement e : ForumServer.table("favorites")) {
			JsonObject f = e.getAsJsonObject();
			// Matches only favourites of uid "1", the user these tests log in as, and returns the
			// first match or null.
			if (f.get("uid").getAsString().equals("1") && f.get("fid").getAsString().equals(fid)) {
				return f;
			}
		}
		return null;
	}

	void pickTab(int index) throws Exception {
		click(R.id.post_list_title);
		// The title tap opens a popup whose content children are the tabs; `getLatestPopupWindow`
		// returns that popup.
		ViewGroup items = (ViewGroup) shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
		items.getChildAt(index).performClick();
		TestSupport.idle();
	}

	/** Starts the chooser activity of the intent, taps a row and hands its result back. */
	void choose(Class<? extends Activity> cls, int row) throws Exception {
		Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// Builds the chooser with the very intent the list started, so it sees the same extras.
		Activity chooser = Robolectric.buildActivity(cls, started).setup().get();
		ListView rows = (ListView) chooser.findViewById(R.id.plate_list);
		rows.performItemClick(rows.getChildAt(row), row, row);
		// A row tap must finish the chooser; its result intent is then handed back to the list.
		assertTrue(chooser.isFinishing());
		answer(started, shadowOf(chooser).getResultIntent());
	}

	@Test
	public void titlePopupSwitchesSubForumThemeAndFullList() throws Exception {
		open("2");
		int first = posts();
		pickTab(2);
		choose(PlateThemeActivity.class, 0);
		// The theme filter shows at most one page, hence the `min`: e.g. with 20 first-page rows
		// and 35 threads of type 1, 20 rows are expected.
		assertEquals(Math.min(first, serverCount("2", "1")), posts());
		pickTab(0);
		assertEquals(first, posts());
		assertEquals("forum2", text(R.id.post_list_title));
		pickTab(1);
		choose(PlateSubActivity.class, 1);
		assertEquals(serverCount("6", null), posts());
	}

	@Test
	public void writeNeedsLoginAndSentPostRefreshes() throws Exception {
		open("2");
		int first = posts();
		click(R.id.post_list_write_post);
		// Request code 201 marks the login started because nobody is logged in.
		assertEquals(201, shadowOf(act).getNextStartedActivityForResult().requestCode);
		TestSupport.login(act);
		click(R.id.post_list_write_post);
		ShadowActivity.IntentForResult sent = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(PostMsgActivity.class.getName(), sent.intent.getComponent().getClassName());
		assertEquals(213, sent.requestCode);
		// Loading more pages first makes the later drop back to `first` show that a sent post
		// reloads page 1.
		scrollToEnd();
		assertTrue(posts() > first);
		answer(sent.intent, new Intent());
		assertEquals(first, posts());
	}

	@Test
	public void failedLoadsOfferBackOrLogin() throws Exception {
		open("5");
		// Forum 5 is refused with a message, and tapping the refresh area then finishes the
		// screen; forum 4 instead turns that area into a login button.
		assertEquals("抱歉，您没有权限访问该版块", text(R.id.click_to_refresh_text));
		click(R.id.click_to_refresh);
		assertTrue(act.isFinishing());
		open("4");
		assertEquals(act.getString(R.string.login), text(R.id.click_to_refresh));
		click(R.id.click_to_refresh);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(act).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
