/*
 * Robolectric tests for composing a new thread in PostMsgActivity against the stub ForumServer,
 * with a user logged in before each test. Helpers open the compose screen with board extras, fill
 * in the title and body, and play child screens (picture picker, picture editor, location screen).
 * Each child screen is built from the recorded intent, a button on it is tapped, and its result is
 * fed back through receiveResult. Asserts check toasts, the picture grid and the last rows written
 * to the server's threads and posts tables.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Consumer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.*;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.*;

import com.google.gson.*;
import com.motan.client.activity.*;
import com.motan.client.activity3863.R;
import com.motan.client.bean.AddPicItemBean;

import stubserver.ForumServer;

/** Composing a new thread in PostMsgActivity. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The compose screen under test; open replaces it, and every other helper reads from it.
	 */
	Activity act;

	@Before
	public void setUp() throws Exception {
		TestSupport.login(app);
	}

	void open(Intent i) throws Exception {
		act = Robolectric.buildActivity(PostMsgActivity.class, i).setup().get();
		TestSupport.idle();
	}

	void compose(String fid) throws Exception {
		// Passes the board as path "f" plus the id and leaves typeid empty, so no thread type is
		// chosen yet.
		open(new Intent().putExtra("path", "f" + fid).putExtra("fid", fid).putExtra("typeid", ""));
	}

	void type(String title, String body) {
		((EditText) act.findViewById(R.id.post_title_et)).setText(title);
		((EditText) act.findViewById(R.id.post_content_et)).setText(body);
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	void click(int id) throws Exception {
		act.findViewById(id).performClick();
		TestSupport.idle();
	}

	IntentForResult next(Activity from, Class<?> cls, int code) {
		// Consumes the next activity started for a result, so each call checks a different launch.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		assertEquals(code, r.requestCode);
		return r;
	}

	/** Runs the requested screen, taps button id on it and hands its result back. */
	void answer(IntentForResult req, Class<? extends Activity> cls, int button, Consumer<Activity> fill) throws Exception {
		// The child screen is built from the exact intent the compose screen sent, so it sees the
		// same extras.
		Activity screen = Robolectric.buildActivity(cls, req.intent).setup().get();
		fill.accept(screen);
		screen.findViewById(button).performClick();
		// Hands the child's result code and data back to the compose screen, as the framework
		// would after the child finishes.
		shadowOf(act).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TestSupport.idle();
	}

	GridView grid() {
		return (GridView) act.findViewById(R.id.post_add_pic_gallery);
	}

	IntentForResult tapCell(int pos, Class<?> cls, int code) {
		// The clicked cell view, its position and an id equal to the position are all passed to
		// the grid's listener.
		grid().performItemClick(grid().getChildAt(pos), pos, pos);
		return next(act, cls, code);
	}

	JsonObject last(String table) {
		// The table's last row is the one written most recently.
		return ForumServer.table(table).get(ForumServer.table(table).size() - 1).getAsJsonObject();
	}

	PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	void back() {
		// Calls onKeyDown directly with a back key-down, so the screen's own back handling runs.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void writeButtonComposesAndSendsThreadWithPictures() throws Exception {
		Activity list = Robolectric.buildActivity(PostsListActivity.class,
				new Intent().putExtra("fid", "2").putExtra("title", "灌水乐园")).setup().get();
		TestSupport.idle();
		list.findViewById(R.id.post_list_write_post).performClick();
		// Request code 213 is what the post list uses to open the compose screen.
		open(next(list, PostMsgActivity.class, 213).intent);
		assertEquals("灌水乐园", text(R.id.post_theme_tv));
		File dir = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Two files in the app's pictures directory give the picker two rows to check.
		Files.write(new File(dir, "a.jpg").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(dir, "b.png").toPath(), new byte[] { 4, 5 });
		answer(tapCell(0, PicSelectActivity.class, 700), PicSelectActivity.class, R.id.pic_select_ok, s -> {
			ListView files = (ListView) s.findViewById(R.id.pic_select_list);
			files.setItemChecked(0, true);
			files.setItemChecked(1, true);
		});
		// Two chosen pictures give three cells, one more than the pictures.
		assertEquals(3, grid().getAdapter().getCount());
		// Cell 0 now holds a picture, so tapping it opens the editor (503) with that position
		// instead of the picker (700).
		IntentForResult edit = tapCell(0, PicEditActivity.class, 503);
		assertEquals(0, edit.intent.getIntExtra("click_pic_position", -1));
		answer(edit, PicEditActivity.class, R.id.pic_edit_delete, s -> {});
		assertEquals(2, grid().getAdapter().getCount());
		// Remembers the surviving picture's path; its progress view is found later by the tag path
		// plus "progress_view".
		String kept = ((AddPicItemBean) grid().getAdapter().getItem(0)).getPicPath();

		type("新帖标题", "新帖内容");
		act.findViewById(R.id.post_send_tv).performClick();
		click(R.id.post_send_tv);
		assertTrue(ShadowToast.showedToast(act.getString(R.string.send_ing)));
		assertEquals(act.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		assertEquals("100%", ((TextView) grid().findViewWithTag(kept + "progress_view")).getText().toString());
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		JsonObject t = last("threads"), p = last("posts");
		assertEquals("新帖标题/2", t.get("subject").getAsString() + "/" + t.get("fid").getAsString());
		assertEquals("新帖内容", p.get("message").getAsString());
		// One attachment, matching the single picture left after the delete.
		assertEquals(1, p.getAsJsonArray("attachments").size());
	}

	@Test
	public void boardPopupListsServerBoardsAndChosenTypeIsSent() throws Exception {
		compose("2");
		click(R.id.post_theme_layout);
		ListView boards = (ListView) popup().getContentView();
		// Asks the server for the theme list directly, so the popup's row count can be compared
		// with it.
		JsonArray server = HttpUtil.get(act, "forum/themes").data.getAsJsonArray();
		assertEquals(server.size(), boards.getAdapter().getCount());
		int row = 0;
		// Finds the row whose typeid is "2"; if no row matched, the index would run past the list
		// and throw.
		while (!"2".equals(server.get(row).getAsJsonObject().get("typeid").getAsString())) {
			row++;
		}
		boards.performItemClick(null, row, row);
		assertFalse(popup().isShowing());
		// The header joins the board title and the chosen type name with " > ".
		assertEquals("灌水乐园 > 求助", text(R.id.post_theme_tv));
		type("求助帖", "内容");
		click(R.id.post_send_tv);
		assertEquals("2", last("threads").get("typeid").getAsString());
	}

	@Test
	public void refusesEmptyFieldsNoBoardServerRefusalAndLoggedOut() throws Exception {
		// An empty intent carries no board, so sending must stop at the board check.
		open(new Intent()); // no board handed in
		type("标题", "内容");
		// The threads count is taken first, to prove that none of the refused sends below writes a
		// row.
		int threads = ForumServer.table("threads").size();
		click(R.id.post_send_tv);
		assertEquals(act.getString(R.string.choose_theme), ShadowToast.getTextOfLatestToast());
		// Checks come in order: board, then subject, then message, then the server's own refusal
		// for board 5.
		compose("5");
		click(R.id.post_send_tv);
		assertEquals(act.getString(R.string.subject_hint), ShadowToast.getTextOfLatestToast());
		type("标题", "");
		click(R.id.post_send_tv);
		assertEquals(act.getString(R.string.message_hint), ShadowToast.getTextOfLatestToast());
		type("标题", "内容");
		click(R.id.post_send_tv);
		assertEquals("您不能在该版块发帖", ShadowToast.getTextOfLatestToast());
		// A refused send keeps the screen open.
		assertFalse(act.isFinishing());
		PrefsUtil.clearLogin(act);
		// After the login is cleared, sending opens LoginActivity with request code 101 instead of
		// posting.
		click(R.id.post_send_tv);
		next(act, LoginActivity.class, 101);
		assertEquals(threads, ForumServer.table("threads").size());
	}

	@Test
	public void locationFromServiceOrLocationScreen() throws Exception {
		PrefsUtil.save(app, "location", "yes");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		compose("2");
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("广东省");
		a.setThoroughfare("深南大道");
		// Reaches the geocoder through private fields so its reverse lookup returns the prepared
		// address.
		shadowOf((Geocoder) field(field(field(act, "postMsgView"), "locationHelper"), "geocoder"))
				.setFromLocation(Collections.singletonList(a));
		// A simulated fix makes the location helper look up the address and fill the location
		// field.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location("gps"));
		TestSupport.idle();
		// The admin area and thoroughfare are joined with three spaces.
		assertEquals("广东省   深南大道", text(R.id.post_add_location_tv));
		type("t", "m");
		click(R.id.post_send_tv);
		assertEquals("广东省   深南大道", last("posts").get("location").getAsString());

		compose("2");
		act.findViewById(R.id.post_add_location_tv).performClick();
		// Tapping the location field opens LocationActivity with request code 600, whose confirm
		// button returns the typed address.
		answer(next(act, LocationActivity.class, 600), LocationActivity.class, R.id.location_ok, s ->
				((EditText) s.findViewById(R.id.location_address)).setText("北京路"));
		assertEquals("北京路", text(R.id.post_add_location_tv));
		act.findViewById(R.id.post_add_location_tv).performClick();
		answer(next(act, LocationActivity.class, 600), LocationActivity.class, R.id.location_delete, s -> {});
		// The delete button on the location screen returns an empty location.
		assertEquals("", text(R.id.post_add_location_tv));
	}

	@Test
	public void backWithTextAsksFirst() throws Exception {
		compose("2");
		back();
		// With nothing typed, back finishes at once without a popup.
		assertTrue(act.isFinishing());
		compose("2");
		type("草稿", "");
		back();
		// With a draft, back shows a popup; cancel only closes it.
		popup().getContentView().findViewById(R.id.dialog_button_cancle).performClick();
		assertFalse(popup().isShowing());
		assertFalse(act.isFinishing());
		back();
		// Confirming the same popup finishes the screen.
		popup().getContentView().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(act.isFinishing());
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField only searches the object's own class, so each name must be declared
		// there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
