/*
 * Robolectric tests for the community page, reached through MainActivity's pager. They cover the
 * tab titles and selection colour, the cursor animation, one-time creation of each tab's page, the
 * read tab's gallery, joke, horoscope and feed sections, and the error-and-retry path when feed
 * data is missing. Data comes from the stub ForumServer started through TestSupport. loadReadPage
 * edits the server's JSON under its lock and restores it in a finally block, so later tests see
 * the seeded data again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.WeiXinDyItem;
import com.motan.client.view.AutoScrollGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityReadTest {

	/** Opens MainActivity and swipes to the community page, as a user does. */
	private static Activity openCommunity() throws Exception {
		TestSupport.startServer();
		// setup() drives the activity through create, start and resume before the pager is moved
		// to item 2.
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) a.findViewById(R.id.main_pager)).setCurrentItem(2);
		// Drains pending work so the community page's requests have been answered before anything
		// is asserted.
		TestSupport.idle();
		return a;
	}

	private static int color(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void tabsShowAndEachPageIsMadeOnce() throws Exception {
		Activity a = openCommunity();
		assertEquals("社区", ((TextView) a.findViewById(R.id.community_title_text)).getText().toString());
		assertEquals("阅读", ((TextView) a.findViewById(R.id.read)).getText().toString());
		assertEquals("生活", ((TextView) a.findViewById(R.id.life)).getText().toString());
		assertEquals("资源", ((TextView) a.findViewById(R.id.resource)).getText().toString());
		// The read tab is the default, so it alone should carry the select colour right after
		// opening.
		int select = a.getResources().getColor(R.color.theme_title_select);
		assertEquals(select, color(a, R.id.read));
		ViewPager pager = (ViewPager) a.findViewById(R.id.fling_view);
		assertEquals(0, pager.getCurrentItem());

		a.findViewById(R.id.life).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(select, color(a, R.id.life));
		Animation move = a.findViewById(R.id.community_cursor).getAnimation();
		// The cursor animation is stepped by hand: it is initialized with dummy 10-pixel sizes,
		// sampled at time 0 to start it and at 10000 ms to pass its end, and then its X
		// translation is read.
		move.initialize(10, 10, 10, 10);
		Transformation t = new Transformation();
		move.getTransformation(0, t);
		move.getTransformation(10000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// One third of the screen width is where the cursor sits for the second of the three tabs.
		assertEquals(a.getWindowManager().getDefaultDisplay().getWidth() / 3, (int) m[Matrix.MTRANS_X]);
		TestSupport.idle();
		// Switching away and back reaches the life tab a second time; the single-child check below
		// shows its page was not built again.
		a.findViewById(R.id.read).performClick();
		a.findViewById(R.id.life).performClick();
		TestSupport.idle();
		FrameLayout life = null;
		// Takes the last FrameLayout among the pager's children as the life tab's container.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof FrameLayout) {
				life = (FrameLayout) pager.getChildAt(i);
			}
		}
		assertEquals(1, life.getChildCount());
		ListView plaza = (ListView) life.getChildAt(0);
		// The plaza list's first row must be the title string of the server's first plaza row.
		assertEquals(ForumServer.table("plaza").get(0).getAsJsonObject().get("title").getAsString(),
				plaza.getAdapter().getItem(0));
	}

	/** Settings that turn the life tab off and still name it (index 1) the default tab. */
	public static class LifeOffActivity extends Activity {
		/**
		 * Cached so every getResources call returns the same overriding instance.
		 */
		Resources res;

		@Override
		public Resources getResources() {
			if (res == null) {
				Resources r = super.getResources();
				res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public boolean getBoolean(int id) {
						// Reports the life-tab flag as false and defers to the real value for
						// every other boolean.
						return id != R.bool.community_life_enabled && super.getBoolean(id);
					}

					@Override
					public int getInteger(int id) {
						// Names tab 1 (life) as the default even though that tab is turned off.
						return id == R.integer.community_default_tab ? 1 : super.getInteger(id);
					}
				};
			}
			return res;
		}
	}

	@Test
	public void defaultTabThatIsOffGivesTheTabThePagerShows() throws Exception {
		// A plain LifeOffActivity hosts the inflated layout, so CommunityPage is built and
		// initialised by hand.
		TestSupport.startServer();
		Activity a = Robolectric.buildActivity(LifeOffActivity.class).setup().get();
		View root = a.getLayoutInflater().inflate(R.layout.community, null);
		a.setContentView(root);
		CommunityPage page = new CommunityPage();
		page.init(a, root);
		TestSupport.idle();
		assertEquals(View.GONE, a.findViewById(R.id.life).getVisibility());
		// With the named default tab hidden, the pager falls back to item 0 and the read tab takes
		// the select colour.
		assertEquals(0, ((ViewPager) a.findViewById(R.id.fling_view)).getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.theme_title_select), color(a, R.id.read));
		// The disabled tab's page is never created, while the read page is.
		assertNull(page.lifePage);
		assertNotNull(page.readPage);
	}

	@Test
	public void readTabShowsGalleryTextSignsAndFeed() throws Exception {
		// A cached "feed" entry for an article URL, saved before the page opens, so it is present
		// when the feed list is built.
		CacheBean read = new CacheBean();
		read.setCid("http://example.com/article/hiking");
		read.setType("feed");
		read.setCacheTime("1");
		CacheManager.saveCache(RuntimeEnvironment.getApplication(), read);
		Activity a = openCommunity();

		AutoScrollGallery gallery = (AutoScrollGallery) a.findViewById(R.id.joy_pic_imageView);
		RadioGroup dots = (RadioGroup) a.findViewById(R.id.ad_title_point);
		// There is one indicator dot per gallery picture, three in the seeded data.
		assertEquals(3, dots.getChildCount());
		gallery.setSelection(1);
		TestSupport.idle();
		// Selecting item 1 shows that picture's caption and checks the matching dot.
		assertEquals("周末亲子活动", ((TextView) a.findViewById(R.id.joy_pic_prompt)).getText().toString());
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
		// Running the task once moves the selection from 1 to 2.
		new AutoScrollTask(gallery).run(); // the timer's tick advances the gallery by one
		TestSupport.idle();
		assertEquals(2, gallery.getSelectedItemPosition());
		gallery.performItemClick(null, 1, 1);
		// Tapping gallery item 1 starts a view of that picture's link.
		assertEquals("http://example.com/read/weekend", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.joy_pic_prompt).performClick();
		Intent square = shadowOf(a).getNextStartedActivity();
		assertEquals(SquareImgListActivity.class.getName(), square.getComponent().getClassName());
		// The square picture screen receives both picture group ids as extras.
		assertEquals("31", square.getStringExtra("meng_id"));
		assertEquals("32", square.getStringExtra("jiong_id"));

		assertTrue(((TextView) a.findViewById(R.id.plaza_joy_content_tv)).getText().toString().startsWith("今日一笑"));
		a.findViewById(R.id.plaza_joy_text_layout).performClick();
		Intent joke = shadowOf(a).getNextStartedActivity();
		assertEquals(JokeActivity.class.getName(), joke.getComponent().getClassName());
		assertEquals("5", joke.getStringExtra("jokeId"));

		// The ids are listed in sign order, so index i must arrive as startId i.
		int[] signs = {R.id.horoscope_aries, R.id.horoscope_taurus, R.id.horoscope_gemini, R.id.horoscope_cancer,
				R.id.horoscope_leo, R.id.horoscope_virgo, R.id.horoscope_libra, R.id.horoscope_scorpio,
				R.id.horoscope_sagittrius, R.id.horoscope_capricoin, R.id.horoscope_aquarius, R.id.horoscope_pisces};
		// Each click's started intent is taken in turn, so every sign is checked separately.
		for (int i = 0; i < signs.length; i++) {
			a.findViewById(signs[i]).performClick();
			Intent star = shadowOf(a).getNextStartedActivity();
			assertEquals(StarFortuneActivity.class.getName(), star.getComponent().getClassName());
			assertEquals(i, star.getIntExtra("startId", -1));
		}

		ListView feed = (ListView) a.findViewById(R.id.weixin_reads_res_listview);
		// The first two feed items are read from positions 1 and 2 of the list.
		WeiXinDyItem first = (WeiXinDyItem) feed.getItemAtPosition(1);
		WeiXinDyItem second = (WeiXinDyItem) feed.getItemAtPosition(2);
		assertEquals("如何挑选一台合适的自行车", first.getContent().getTitle());
		// The first item is unread and the second read, after the feed cache entry saved at the
		// start of the test.
		assertTrue(!first.getContent().getIsRead() && second.getContent().getIsRead());
	}

	/** The server's feed data. */
	private static JsonObject feed() throws Exception {
		TestSupport.startServer();
		return ForumServer.db().getAsJsonObject("feed");
	}

	/** Loads a read page of its own while key of part holds value (null: left out), then puts it back. */
	private static Activity loadReadPage(JsonObject part, String key, JsonElement value) throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View root = a.getLayoutInflater().inflate(R.layout.plaza_view, null);
		a.setContentView(root);
		HoroscopeFeedFragment page = new HoroscopeFeedFragment();
		JsonElement old;
		// Locks the server's database object while it is edited, so the server never reads a
		// half-changed part.
		synchronized (ForumServer.db()) {
			// remove returns the previous value, which is kept for the restore below.
			old = part.remove(key);
			if (value != null) {
				part.add(key, value);
			}
		}
		try {
			// initView must run before refreshAll, and the idle lets every request answer while
			// the edited data is still in place.
			page.initView(a, root);
			page.refreshAll();
			TestSupport.idle();
		} finally {
			// Runs in finally, so the original value is put back even when loading throws.
			synchronized (ForumServer.db()) {
				part.add(key, old);
			}
		}
		return a;
	}

	@Test
	public void emptyFirstCaptionListKeepsTheGalleryAndTheSectionsAfter() throws Exception {
		JsonObject meng = feed().getAsJsonObject("pictures").getAsJsonObject("meng");
		// Replaces the meng picture group's caption list with an empty array.
		Activity a = loadReadPage(meng, "titles", new JsonArray());
		assertEquals(3, ((RadioGroup) a.findViewById(R.id.ad_title_point)).getChildCount());
		assertTrue(((TextView) a.findViewById(R.id.plaza_joy_content_tv)).getText().toString().startsWith("今日一笑"));
		// The later joke and feed sections still fill in although the first caption list is empty.
		assertEquals(3 + 2, ((ListView) a.findViewById(R.id.weixin_reads_res_listview)).getAdapter().getCount());
	}

	@Test
	public void failedFeedShowsErrorAndTapRetries() throws Exception {
		// Passing null leaves "items" out entirely, so the feed load fails.
		Activity a = loadReadPage(feed(), "items", null);
		TextView text = (TextView) a.findViewById(R.id.plaza_load_data_textView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.plaza_load_data_view).getVisibility());
		assertEquals(a.getString(R.string.load_error_tv), text.getText().toString());

		// The data is restored by now, so the tap's reload succeeds, hides the error view and
		// fills the list.
		a.findViewById(R.id.plaza_load_data_view).performClick();
		TestSupport.idle();
		assertEquals(View.GONE, a.findViewById(R.id.plaza_load_data_view).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.weixin_reads_res_listview);
		assertEquals(3 + 2, list.getAdapter().getCount());
	}
}
