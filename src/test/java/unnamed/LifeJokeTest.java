/*
 * Covers the life and resource tab pages hosted in a plain Activity, the deal detail activity and
 * its page, and the jokes activity's paging, all against ForumServer. Tab pages are inflated by
 * hand, set as content, and given init before start, and each test idles before reading the
 * results. Tests that alter the plaza or jokes tables do so while holding the db object's lock and
 * restore them in finally, so later tests see the original data.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.motan.client.activity.DealsDetailActivity;
import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity3863.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.ForumServer;

/** The life tab and deal detail, the resource tab and the jokes. */
@RunWith(RobolectricTestRunner.class)
public class LifeJokeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * A bare Activity that only hosts layouts the tab pages are attached to by hand.
	 */
	private Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The item id travels in the id extra, the same extra the life tab sets when it opens a deal.
	 */
	private Activity detail(String id) throws Exception {
		Intent i = new Intent().putExtra("id", id);
		Activity a = Robolectric.buildActivity(DealsDetailActivity.class, i).setup().get();
		TestSupport.idle();
		return a;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void lifeTabListsPlazaAndOpensDetail() throws Exception {
		Activity a = host();
		// The page needs init with its host and inflated view before start, and its list is the
		// first child of the layout's root.
		ViewGroup v = (ViewGroup) a.getLayoutInflater().inflate(R.layout.community_life_layout, null);
		a.setContentView(v);
		LifeTabPage page = new LifeTabPage();
		page.init(a, v);
		page.start();
		TestSupport.idle();
		ListView list = (ListView) v.getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("周末亲子游园会", list.getAdapter().getItem(0));
		// Position 1 is the second plaza item, whose id is 2.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DealsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void dealDetailShowsItemDialsMapsAndShares() throws Exception {
		// Item 1 has every part filled: a red subtitle, HTML content loaded into the WebView, a
		// date range, an address, an author and three phone numbers.
		Activity a = detail("1");
		assertEquals("周末亲子游园会", text(a, R.id.deals_content_prompt));
		assertEquals("2025-12-06", text(a, R.id.deals_content_date));
		TextView sub = (TextView) a.findViewById(R.id.deals_content_nc_deadline);
		assertEquals("限时免费报名", sub.getText().toString());
		assertEquals(0xFFFF0000, sub.getCurrentTextColor());
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.deals_content_webView))
				.getLastLoadDataWithBaseURL().data.contains("<b>手工</b>"));
		assertEquals("2025-12-13 至 2025-12-14", text(a, R.id.deals_content_deadline_content));
		assertEquals("人民公园东门", text(a, R.id.deals_content_address_content));
		assertEquals("社区服务中心", text(a, R.id.deals_content_author_content));
		assertEquals("021-5555101", text(a, R.id.deals_content_phone_content_1));
		assertEquals("13800000003", text(a, R.id.deals_content_phone_content_3));
		// Opening a detail writes a read record keyed by the plaza list path plus the id.
		assertNotNull(CacheManager.findReadRecord(a, ServerConfig.getPath("plazaListPath") + "1"));

		// Tapping a number starts an intent with a tel: URI, and tapping the address starts one
		// with a geo: URI from the item's coordinates. send starts WXEntryActivity with the title
		// and a share URL ending in the item's page path.
		a.findViewById(R.id.deals_content_phone_content_2).performClick();
		assertEquals("tel:021-5555102", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.deals_content_address).performClick();
		assertEquals("geo:31.2304,121.4737", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.send).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("周末亲子游园会", share.getStringExtra("shareTitle"));
		assertTrue(share.getStringExtra("shareUrl").endsWith("Mobile/Wap/index/life/3863/1.html"));
	}

	@Test
	public void dealDetailHidesMissingPartsAndRefusesBadLocation() throws Exception {
		// Item 2 has no subtitle, deadline or second phone, so those views are hidden. Its
		// location cannot be used, so the address tap shows sj_location_error and finishes the
		// activity.
		Activity a = detail("2");
		assertFalse(shown(a, R.id.deals_content_nc_deadline));
		assertFalse(shown(a, R.id.deals_content_deadline));
		assertTrue(shown(a, R.id.deals_content_phone_content_1));
		assertFalse(shown(a, R.id.deals_content_phone_content_2));
		a.findViewById(R.id.deals_content_address).performClick();
		assertEquals(a.getString(R.string.sj_location_error), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// Item 3 has no content, address, author or phones, so each of their sections is hidden.
		Activity b = detail("3");
		assertFalse(shown(b, R.id.deals_content_webview_layout));
		assertFalse(shown(b, R.id.deals_content_address));
		assertFalse(shown(b, R.id.deals_content_author));
		assertFalse(shown(b, R.id.deals_content_phone));
	}

	@Test
	public void dealDetailResetShowsEachItemWhole() throws Exception {
		Activity a = host();
		View root = a.getLayoutInflater().inflate(R.layout.deals_detail_layout, null);
		a.setContentView(root);
		DealsDetailPage page = new DealsDetailPage(a, root);
		int[] parts = { R.id.deals_content_nc_deadline, R.id.deals_content_webview_layout, R.id.deals_content_webView,
				R.id.deals_content_deadline, R.id.deals_content_deadline_content, R.id.deals_content_address,
				R.id.deals_content_address_content, R.id.deals_content_author, R.id.deals_content_author_content,
				R.id.deals_content_phone, R.id.deals_content_phone_content_1 };
		// The same page is reused for three loads. resetView must bring back the views the
		// previous item hid, so after item 3 hides all eleven parts, item 1 shows every one again.
		for (String id : new String[] { "1", "3", "1" }) { // item 3 has none of the parts, item 1 all
			page.resetView();
			page.loadDetail(id);
			TestSupport.idle();
			for (int part : parts) {
				// The message names the item and the part's resource name, so a failure points at
				// the view that was wrong.
				assertEquals(id + " " + a.getResources().getResourceEntryName(part), "1".equals(id), shown(a, part));
			}
		}
	}

	@Test
	public void dealDetailFailureRefusesShareAndRefreshesOnTap() throws Exception {
		// The server has no item 99, so the load fails. Tap-to-refresh shows, the content is
		// hidden, and send only toasts get_data_before without starting anything.
		Activity a = detail("99");
		assertTrue(shown(a, R.id.click_to_refresh));
		assertFalse(shown(a, R.id.deals_content_linearLayout));
		a.findViewById(R.id.send).performClick();
		assertEquals(a.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		JsonObject item = new JsonObject();
		item.addProperty("id", "99");
		item.addProperty("title", "新到的活动");
		// The plaza table is changed while holding the db object's lock, as serveJokes does, and
		// the added item is removed again in finally.
		synchronized (ForumServer.db()) {
			ForumServer.table("plaza").add(item);
		}
		try {
			// Once the item exists, tapping refresh loads it and swaps the refresh view for the
			// content.
			a.findViewById(R.id.click_to_refresh).performClick();
			TestSupport.idle();
			assertFalse(shown(a, R.id.click_to_refresh));
			assertTrue(shown(a, R.id.deals_content_linearLayout));
			assertEquals("新到的活动", text(a, R.id.deals_content_prompt));
		} finally {
			synchronized (ForumServer.db()) {
				ForumServer.table("plaza").remove(item);
			}
		}
	}

	@Test
	public void resourceTabOpensItemAndKeepsItRead() throws Exception {
		Activity a = host();
		ViewGroup v = (ViewGroup) a.getLayoutInflater().inflate(R.layout.community_res_layout, null);
		a.setContentView(v);
		ResourceTabPage page = new ResourceTabPage();
		page.init(a, v);
		page.start();
		TestSupport.idle();
		ListView list = (ListView) v.findViewById(R.id.res_list);
		assertEquals(3, list.getAdapter().getCount());
		// Tapping position 2 opens the third resource's link with ACTION_VIEW and marks that item
		// read.
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://example.org/res/3.html", open.getDataString());

		// A fresh tab reads the read mark back from the cache.
		ViewGroup v2 = (ViewGroup) a.getLayoutInflater().inflate(R.layout.community_res_layout, null);
		// A new page on a fresh view in the same host reads the marks back: item 2 is read and
		// item 0 is not.
		ResourceTabPage again = new ResourceTabPage();
		again.init(a, v2);
		again.start();
		TestSupport.idle();
		ListView list2 = (ListView) v2.findViewById(R.id.res_list);
		assertTrue(((com.motan.client.bean.WeiXinDyItem) list2.getAdapter().getItem(2)).getContent().getIsRead());
		assertFalse(((com.motan.client.bean.WeiXinDyItem) list2.getAdapter().getItem(0)).getContent().getIsRead());
	}

	@Test
	@Config(qualifiers = "h320dp") // shorter than the first page, so only a scroll loads more
	public void jokesPageOnScrollUntilTheLast() throws Exception {
		// The first page holds five jokes. onScroll with first 0, visible 5 and total 5 is at the
		// end, so it loads three more for eight and toasts load_over. A later end-of-list scroll,
		// 3 plus 5 reaching 8, adds nothing.
		Intent i = new Intent().putExtra("jokeId", "1");
		Activity a = Robolectric.buildActivity(JokeActivity.class, i).setup().get();
		TestSupport.idle();
		ListView list = (ListView) a.findViewById(R.id.joke_list);
		assertEquals(5, list.getAdapter().getCount());
		shadowOf(list).getOnScrollListener().onScroll(list, 0, 5, 5);
		TestSupport.idle();
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(a.getString(R.string.load_over), ShadowToast.getTextOfLatestToast());
		shadowOf(list).getOnScrollListener().onScroll(list, 3, 5, 8);
		TestSupport.idle();
		assertEquals(8, list.getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "h320dp") // shorter than the first page, so only a scroll loads more
	public void jokesFailureRetriesOnTap() throws Exception {
		// The real jokes table is kept so finally can restore it whatever fails.
		JsonArray jokes = ForumServer.table("jokes");
		try {
			// A non-array table makes the first load fail with load_error_tv in load_tv. Restoring
			// it and tapping load_layout retries, hides that layout and shows five jokes.
			serveJokes(new JsonPrimitive("broken"));
			Activity a = Robolectric.buildActivity(JokeActivity.class).setup().get();
			TestSupport.idle();
			assertEquals(a.getString(R.string.load_error_tv), text(a, R.id.load_tv));
			serveJokes(jokes);
			a.findViewById(R.id.load_layout).performClick();
			TestSupport.idle();
			assertFalse(shown(a, R.id.load_layout));
			ListView list = (ListView) a.findViewById(R.id.joke_list);
			assertEquals(5, list.getAdapter().getCount());
			// a next page that fails is asked for again at the next arrival at the list end
			serveJokes(new JsonPrimitive("broken"));
			// The failed next page is reported as a load_error_tv toast, and the same end-of-list
			// scroll after restoring the table loads it.
			shadowOf(list).getOnScrollListener().onScroll(list, 0, 5, 5);
			TestSupport.idle();
			assertEquals(a.getString(R.string.load_error_tv), ShadowToast.getTextOfLatestToast());
			serveJokes(jokes);
			shadowOf(list).getOnScrollListener().onScroll(list, 0, 5, 5);
			TestSupport.idle();
			assertEquals(8, list.getAdapter().getCount());
		} finally {
			serveJokes(jokes);
		}
	}

	/** Replaces the server's joke table; a non-array makes every joke request fail. */
	static void serveJokes(JsonElement table) {
		// Swaps the whole table while holding the db object's lock, the same lock the plaza test
		// takes around its changes.
		synchronized (ForumServer.db()) {
			ForumServer.db().add("jokes", table);
		}
	}
}
