/*
 * Robolectric tests of the thread detail page against the in-process forum server. `open` starts
 * `ThreadDetailActivity` the way the lists do, with a list of thread ids and a position, keeps its
 * controller and page object, and waits for loading. Menu actions, drags and replies act on the
 * live views. Checks read the page's `threadData` and `listAdapter` or the server's "posts" table.
 * `tearDown` destroys the activity through the stored controller.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

import stubserver.ForumServer;

/** The thread detail page. */
@RunWith(RobolectricTestRunner.class)
public class ThreadDetailTest {
	/**
	 * Kept so `tearDown` can pause, stop and destroy the activity; it is null unless the test
	 * called `open`.
	 */
	ActivityController<ThreadDetailActivity> ctl;
	ThreadDetailActivity act;
	ThreadDetailPage page;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		ctl.pause().stop().destroy();
	}

	/** Opens the thread as the lists do: the second of two tids. */
	void open(String tid, String title) throws Exception {
		// Passes ids "2" and tid with position 1, so the page shows the second id, tid.
		Intent i = new Intent().putStringArrayListExtra("tids", new ArrayList<String>(Arrays.asList("2", tid)))
				.putStringArrayListExtra("titleNameList", new ArrayList<String>(Arrays.asList("x", title)))
				.putExtra("position", 1);
		ctl = Robolectric.buildActivity(ThreadDetailActivity.class, i).setup();
		act = ctl.get();
		// Read right after setup; it holds the loaded `threadData` and the `listAdapter` that the
		// checks inspect.
		page = act.page;
		TestSupport.idle();
	}

	ThreadDetailListView list() {
		ThreadDetailListView lv = (ThreadDetailListView) act.findViewById(R.id.thread_detail_list);
		// Lays the list out at 320x400 on every call, so rows have real positions for
		// `getChildAt`, `getTop` and touch events.
		lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 320, 400);
		return lv;
	}

	void drag(int fromY, int toY) throws Exception {
		ThreadDetailListView lv = list();
		// Only a down and an up, 10 ms apart, with no move events: equal y values act as a tap,
		// differing ones as a pull.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, toY, 0));
		TestSupport.idle();
	}

	ThreadDetailBean first() {
		return page.threadData.getForummsginfo().get(0);
	}

	String lastMessage() {
		int n = page.threadData.getForummsginfo().size();
		// The last post of the page currently held, which after a reload shows what came in
		// newest.
		return page.threadData.getForummsginfo().get(n - 1).getMessage();
	}

	/** Picks item index of the header menu popup. */
	ViewGroup menu(int index) {
		// Returns the latest popup, which after the item tap may be a new popup opened by that
		// item, as with the page jump and the path.
		act.findViewById(R.id.thread_detail_headerbar_menu_more).performClick();
		popup().getChildAt(index).performClick();
		return popup();
	}

	ViewGroup popup() {
		return (ViewGroup) shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void loadsFirstPageAndFloorButtonReverses() throws Exception {
		open("1", "欢迎来到灌水乐园");
		assertEquals("欢迎来到灌水乐园", ((TextView) act.findViewById(R.id.thread_detail_headerbar_title_textView)).getText().toString());
		// The first page of thread 1 holds 10 posts.
		assertEquals(10, page.listAdapter.getCount());
		View row = page.listAdapter.getView(0, null, list());
		assertEquals("演示用户", ((TextView) row.findViewById(R.id.post_item_author)).getText().toString());
		assertEquals("欢迎来到灌水乐园，欢迎大家讨论。", ((TextView) row.findViewById(R.id.post_item_message)).getText().toString());
		assertEquals("1", page.threadData.getPageinfo().getNowPage());

		View floor = act.findViewById(R.id.thread_detail_headerbar_floor);
		floor.performClick();
		TestSupport.idle();
		assertTrue(floor.isSelected());
		String lastPid = null;
		// Keeps the last post of thread 1 in table order; once the floor button reverses the
		// order, that post must come first.
		for (JsonElement e : ForumServer.table("posts")) {
			JsonObject p = e.getAsJsonObject();
			if ("1".equals(p.get("tid").getAsString())) {
				lastPid = p.get("pid").getAsString();
			}
		}
		assertEquals(lastPid, first().getPid());
	}

	@Test
	public void menuSharesShowsPathAndJumpsPages() throws Exception {
		open("1", "欢迎来到灌水乐园");
		menu(0);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("欢迎来到灌水乐园", share.getStringExtra("shareTitle"));
		assertTrue(share.getStringExtra("shareUrl").contains("thread-1"));

		// The path popup has three children, and child 1 is the forum's name.
		ViewGroup path = (ViewGroup) menu(3).findViewById(R.id.thread_track_contain);
		assertEquals(3, path.getChildCount());
		assertEquals("灌水乐园", ((TextView) path.getChildAt(1)).getText().toString());

		String total = page.threadData.getPageinfo().getTotalPage();
		// Refused inputs: "0" and "" are not above 0, "1" is the current page, and total+1 is past
		// the end, e.g. total "3" gives "4".
		String[][] refused = { { "0", "input_greater_than_0page" }, { "", "input_greater_than_0page" },
				{ "1", "already_current_page" }, { "" + (Integer.parseInt(total) + 1), "over_page" } };
		for (String[] c : refused) {
			View pop = menu(2);
			((EditText) pop.findViewById(R.id.page_num)).setText(c[0]);
			pop.findViewById(R.id.page_ok).performClick();
			// Looks the message up by resource name, so the table can hold names instead of ids.
			int res = act.getResources().getIdentifier(c[1], "string", act.getPackageName());
			assertEquals(act.getString(res), ShadowToast.getTextOfLatestToast());
		}
		View pop = menu(2);
		((EditText) pop.findViewById(R.id.page_num)).setText("2");
		pop.findViewById(R.id.page_ok).performClick();
		TestSupport.idle();
		assertEquals("2", page.threadData.getPageinfo().getNowPage());
	}

	@Test
	public void shareAndJumpNeedALoadedPageOfMany() throws Exception {
		// With tid 999 the load fails, so share and jump must first ask for data.
		open("999", "没有的帖子"); // the load fails, so no page is held
		menu(0);
		assertEquals(act.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
		ShadowToast.reset();
		menu(2);
		assertEquals(act.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
		// With a page held but no total, the jump reports that there is only one page.
		page.threadData = new Gson().fromJson("{pageinfo: {nowPage: '1', totalPage: ''}}", PostDetialListBean.class);
		menu(2);
		assertEquals(act.getString(R.string.current_only_1page), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyNeedsLoginThenSendsAndPullsLoadPages() throws Exception {
		open("1", "欢迎来到灌水乐园");
		TextView reply = (TextView) act.findViewById(R.id.thread_detail_footerbar_reply);
		EditText input = (EditText) act.findViewById(R.id.thread_detail_footerbar_reply_input_text);
		// The reply button stays disabled until the input has text.
		assertFalse(reply.isEnabled());
		input.setText("我也来说两句");
		assertTrue(reply.isEnabled());

		ThreadDetailListView lv = list();
		// Turns adapter position 2 into a child index; the tap at its middle points the reply at
		// that post's author, as the hint shows.
		View row = lv.getChildAt(2 - lv.getFirstVisiblePosition());
		drag(row.getTop() + row.getHeight() / 2, row.getTop() + row.getHeight() / 2);
		assertEquals("回复：演示用户", input.getHint().toString());

		reply.performClick();
		ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Request code 315 marks the login started from the reply button.
		assertEquals(315, login.requestCode);

		TestSupport.login(act);
		reply.performClick();
		TestSupport.idle();
		assertEquals(act.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

		// footer pull: the last page, which ends with the reply
		lv.setSelection(lv.getCount() - 2); // the last post; the footer is not selectable
		drag(380, 100);
		assertEquals(page.threadData.getPageinfo().getTotalPage(), page.threadData.getPageinfo().getNowPage());
		assertEquals("我也来说两句", lastMessage());

		// header pull reloads the page with what the server got since
		HttpUtil.post(act, "thread/reply", "tid", "1", "message", "又一条");
		list().setSelection(0);
		drag(10, 300);
		assertEquals("又一条", lastMessage());
	}

	@Test
	public void pushOpensThePushedThread() throws Exception {
		open("1", "欢迎来到灌水乐园");
		// A delivered push for thread 3 replaces the shown thread and its share title.
		pushManager.get().deliver("3", "推荐几本好书");
		TestSupport.idle();
		assertEquals("3", first().getTid());
		assertEquals("推荐几本好书", page.shareTitle);
	}
}
