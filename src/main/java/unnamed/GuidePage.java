/*
 * Shows a three-page swipeable guide as the activity's content and leaves for the main screen when
 * the last page is tapped. showGuide inflates the pages, hands them to a ViewPager, registers this
 * helper as a theme observer and applies the theme once right away. hideGuide removes that
 * observer, so each showGuide needs a matching hideGuide to stop theme updates reaching this
 * helper.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity3863.R;

import java.util.ArrayList;

public class GuidePage extends BaseActivityHelper{
	
	public GuidePage(Context context){
		super.attachContext(context);
	}
	
	public void showGuide(){
		LayoutInflater inflater = LayoutInflater.from(context);
        View view1 = inflater.inflate(R.layout.motan_lib_guide_1, null);
        View view2 = inflater.inflate(R.layout.motan_lib_guide_2, null);
        View view3 = inflater.inflate(R.layout.motan_lib_guide_3, null);

        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        // Only the third page gets this listener, so only a tap there leads to MainActivity.
        view3.findViewById(R.id.guide_view_3).setOnClickListener(this);
        ViewGroup viewGroup =(ViewGroup) inflater.inflate(R.layout.motan_lib_guide, null);
        ViewPager guidePager = (ViewPager) viewGroup.findViewById(R.id.guide_view);
        activity.setContentView(viewGroup);

        guidePager.setAdapter(new GuidePagerAdapter(views));
        guidePager.setOnPageChangeListener(new GuidePageListener());
        
        ThemeManager.getInstance(context).getThemeObservable().addObserver(this);
        onThemeChanged();
	}
	
	public void hideGuide(){
		ThemeManager.getInstance(context).getThemeObservable().removeObserver(this);
	}

	class GuidePageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			// Position 2 is the third and last page; only reaching it shows the toast.
			case 2:
				Toast.makeText(context, R.string.motan_lib_click_to_home,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then guide_view_3 opens the main screen and guide_left goes
		// back; other ids get only the base handling.
		super.onClick(v);
		if(v.getId() == R.id.guide_view_3){
			startActivityTo(context, MainActivity.class);
		}
		if(v.getId() == R.id.guide_left){
			activity.onBackPressed();
		}
	}

	
	
	
}
