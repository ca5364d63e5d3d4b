/*
 * Renders each of the four main pages to a PNG. It starts the server, stores the demo login
 * through the launcher and builds `MainActivity`. Then, for each pager index, it switches page
 * without animation, waits for loads, lays out the window at 480x800 and draws it into a bitmap
 * saved as target/page-<name>.png. `NATIVE` graphics mode makes the canvas draw real pixels.
 */
package unnamed;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.motan.client.activity.LauncherActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity3863.R;

/**
 * The start command (see README): launcher, login as "demo", main screen, and a picture of each
 * main page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		TestSupport.login(launcher);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		// The order must match the pager's page order, since index i is saved under names[i].
		String[] names = { "home", "forums", "community", "person" };
		for (int i = 0; i < names.length; i++) {
			pager.setCurrentItem(i, false);
			TestSupport.idle();
			View v = main.getWindow().getDecorView();
			// Measures and lays out at the bitmap's own 480x800, so the drawing fills the picture
			// exactly.
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 480, 800);
			Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			// The target directory must already exist; the stream is closed even if compressing
			// fails.
			try (FileOutputStream o = new FileOutputStream("target/page-" + names[i] + ".png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
		}
	}
}
