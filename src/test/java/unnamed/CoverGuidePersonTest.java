/*
 * Robolectric tests for LauncherActivity's first-start guide and later cover, and for the personal
 * center page inside MainActivity's pager. They cover login and sign-in results, the unread mark,
 * tabs built once, history rows that open threads, and the chat button. Helpers find the personal
 * center's page by walking up from its login button to the ViewPager's child, search nested views
 * for a ListView holding a given row, and check started screens and request codes.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.*;
import com.motan.client.activity3863.R;
import com.motan.client.bean.CacheBean;

/** The cover, the guide and the personal center. */
@RunWith(RobolectricTestRunner.class)
public class CoverGuidePersonTest {
	Activity act;
	View page;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Kept so a test can drive the launcher through pause, stop and destroy.
	 */
	ActivityController<LauncherActivity> launcher;

	Activity launch() {
		launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		return act = launcher.get();
	}

	int themeObservers() throws Exception {
		// Reads the theme observable's private observer list by reflection, to count how many
		// observers are registered.
		java.lang.reflect.Field f = ThemeManager.ThemeObservable.class.getDeclaredField("observers");
		f.setAccessible(true);
		return ((java.util.List<?>) f.get(ThemeManager.getInstance(act).getThemeObservable())).size();
	}

	Intent next() {
		return shadowOf(act).getNextStartedActivity();
	}

	void fling(View v, float dx) {
		// Three events over 20 ms move the finger dx pixels to the left from x = 300; the cover
		// below ignores 60 pixels and navigates at 200.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300 - dx / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300 - dx, 100, 0));
	}

	@Test
	public void guideOnFirstStartThenCoverFlings() throws Exception {
		// Counted before the launch, so the count after destroy can be compared with it.
		int observers = themeObservers();
		launch();
		ViewPager pager = (ViewPager) act.findViewById(R.id.guide_view);
		assertEquals(3, pager.getAdapter().getCount());
		// Reaching the last of the three guide pages shows the click-to-home toast.
		pager.setCurrentItem(2);
		assertEquals(act.getString(R.string.motan_lib_click_to_home), ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.guide_view_3).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(act.isFinishing());
		// After destroy the observer count is back to its starting value.
		launcher.pause().stop().destroy();
		assertEquals(observers, themeObservers()); // the guide no longer holds on to the theme

		launch(); // later start: the cover
		assertNull(act.findViewById(R.id.guide_view));
		assertNotNull(((android.widget.ImageView) act.findViewById(R.id.cover_img)).getDrawable());
		View cover = act.findViewById(R.id.cover_layout);
		// A 60-pixel swipe starts nothing and leaves the cover open.
		fling(cover, 60);
		assertNull(next());
		assertFalse(act.isFinishing());
		fling(cover, 200);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	Activity main() throws Exception {
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		((ViewPager) act.findViewById(R.id.main_pager)).setCurrentItem(3, false);
		TestSupport.idle();
		page = act.findViewById(R.id.person_center_login_btn);
		// Compares the exact class, so a ViewPager subclass as parent would not end the walk.
		while (page.getParent().getClass() != ViewPager.class) {
			page = (View) page.getParent();
		}
		return act;
	}

	View v(int id) {
		return page.findViewById(id);
	}

	String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	/** The list under root whose rows include text, or null. */
	static ListView list(View root, String text) {
		// Depth-first search that returns the first list having a row equal to text, which only
		// matches adapters whose items equal the string.
		if (root instanceof ListView) {
			ListView l = (ListView) root;
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				if (text.equals(l.getAdapter().getItem(i))) {
					return l;
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView l = list(((ViewGroup) root).getChildAt(i), text);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The screen started for a result and its request code. */
	IntentForResult forResult(Class<?> cls, int requestCode) {
		IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	@Test
	public void loggedOutLoginsThenSigns() throws Exception {
		main();
		assertEquals(act.getString(R.string.login), text(R.id.person_center_login_btn));
		v(R.id.person_center_login_btn).performClick();
		// Login is started for a result with request code 101.
		Intent login = forResult(LoginActivity.class, 101).intent;

		Activity main = act;
		// LoginActivity is built on its own, not from the recorded intent; its result is handed
		// back to main by hand below.
		act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) act.findViewById(R.id.login_account)).setText("demo");
		((EditText) act.findViewById(R.id.login_password)).setText("bad");
		act.findViewById(R.id.login_submit).performClick();
		TestSupport.idle();
		// A wrong password keeps the login screen open and shows the server's message.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		((EditText) act.findViewById(R.id.login_password)).setText("demo123");
		act.findViewById(R.id.login_submit).performClick();
		TestSupport.idle();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());

		act = main;
		// Feeding RESULT_OK back makes the personal center show the user and switch the button to
		// signing.
		shadowOf(act).receiveResult(login, Activity.RESULT_OK, null);
		TestSupport.idle();
		assertEquals("演示用户", text(R.id.person_center_user_name));
		assertEquals(act.getString(R.string.use_sign), text(R.id.person_center_login_btn));
		// seeded unread message and reply notice show the mark; the messages tab clears it
		assertEquals(View.VISIBLE, v(R.id.person_center_myMessage_right).getVisibility());
		v(R.id.person_center_myMessage).performClick();
		TestSupport.idle();
		assertEquals(View.GONE, v(R.id.person_center_myMessage_right).getVisibility());
		assertNotNull(list(page, "周末一起去爬山吗？"));

		v(R.id.person_center_login_btn).performClick();
		// The same button, once logged in, opens SignActivity with request code 506.
		Intent sign = forResult(SignActivity.class, 506).intent;
		act = Robolectric.buildActivity(SignActivity.class).setup().get();
		act.findViewById(R.id.sign_btn).performClick();
		TestSupport.idle();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// isSignedToday is given the value that PrefsUtil stores under the user name.
		assertTrue(SignChecker.isSignedToday(PrefsUtil.getString(act, "演示用户")));
		act = main;
		shadowOf(act).receiveResult(sign, Activity.RESULT_OK, null);
		TestSupport.idle();
		// After the sign result, the button reads as already signed.
		assertEquals(act.getString(R.string.use_signed), text(R.id.person_center_login_btn));
	}

	@Test
	public void tabsLoadOnceAndOpenThreadsAndScreens() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		CacheBean read = new CacheBean();
		read.setCid("t2");
		read.setJsonData("{\"tid\":\"2\",\"subject\":\"周末去哪儿玩\"}");
		read.setCacheTime("1");
		// A cached "read" entry gives the history tab one row, with the tid and subject in its
		// JSON.
		read.setType("read");
		CacheManager.saveCache(RuntimeEnvironment.getApplication(), read);
		main();
		assertNotNull(list(page, "欢迎来到灌水乐园"));
		View cursor = v(R.id.person_center_cursor);
		v(R.id.person_center_mySave).performClick();
		TestSupport.idle();
		// Changing tabs sets an animation on the cursor.
		assertNotNull(cursor.getAnimation());
		// Switching away and back to the favourites tab; its container keeping one child shows the
		// list was built once.
		v(R.id.person_center_mySendedPost).performClick();
		v(R.id.person_center_mySave).performClick();
		TestSupport.idle();
		ListView saved = list(page, "周末去哪儿玩"); // the favourite threads
		assertEquals(1, ((ViewGroup) saved.getParent()).getChildCount()); // built once
		v(R.id.person_center_myTrack).performClick();
		TestSupport.idle();
		ListView track = list(page, "周末去哪儿玩");
		// The tapped history row opens ThreadDetailActivity with the tid from the cached JSON.
		track.performItemClick(null, 0, 0);
		Intent i = next();
		assertEquals(ThreadDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("tid"));

		v(R.id.person_center_setting).performClick();
		// Settings is started for a result with request code 101.
		forResult(SetActivity.class, 101);
		v(R.id.person_center_user_icon).performClick();
		assertEquals(PersonalInfoActivity.class.getName(), next().getComponent().getClassName());

		// With chat values stored, the chat button starts IMInfoService and then the chat screen.
		v(R.id.btn_mochat).performClick(); // logged in with chat values: the chat screen
		assertEquals(IMInfoService.class.getName(), shadowOf(act).getNextStartedService().getComponent().getClassName());
		assertEquals(io.rong.app.activity.MainActivity.class.getName(), next().getComponent().getClassName());
		// Without chat values, the same button sends the user to login (101) instead.
		PrefsUtil.clearImInfo(act); // chat values missing: log in again
		v(R.id.btn_mochat).performClick();
		forResult(LoginActivity.class, 101);
	}
}
