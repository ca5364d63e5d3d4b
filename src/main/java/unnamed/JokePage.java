/*
 * Shows a paged joke list for one category. bindJokeViews must run first: it attaches the context,
 * sets the layout and stores the category that every loadJokes call passes on. Page numbers below
 * 2 go to JokeHandler, which rebuilds the list; higher pages go to JokeMoreHandler, and
 * JokeScrollListener asks for the next page when the end of the list comes into view.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity3863.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

public class JokePage extends BaseActivityHelper {

	ListView jokeList;
	
	int currentPage = 0;
	int totalPages = 0;
	List<JokeDetailBean> jokeData = null;
	
	JokeAdapter jokeAdapter = null;
	
	ProgressBar titleProgress = null;
	/**
	 * Total row count at the time of the last next-page request. A failed request clears it, so
	 * the next arrival at the list end asks again.
	 */
	int lastItemCount = 0;
	private String jokeCategory = null;
	
	
	public void loadJokes(int page) {
		JokeLoader loader = new JokeLoader(context);
		// Page 0 from the retry layout and page 1 both count as a first load here.
		if(page < 2){
			loader.load(jokeHandler, page, jokeCategory);
		}else{
			loader.load(jokeHandlerMore, page, jokeCategory);
		}
	}

	private Handler jokeHandler = new JokeHandler(this);
	private Handler jokeHandlerMore = new JokeMoreHandler(this);
	
	public void bindJokeViews(Context context, String category) {
		super.attachContext(context);
		this.jokeCategory = category;
		
		activity.setContentView(R.layout.joke_activity);
		titleBar = activity.findViewById(R.id.title_bar);
		btnLeft = (ImageView)activity.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.barbut_selector);
		btnLeft.setOnClickListener(this);
		titleText = (TextView)activity.findViewById(R.id.title_text);
		titleText.setText(R.string.joking_everyday);
		jokeList = (ListView)activity.findViewById(R.id.joke_list);
		titleProgress = (ProgressBar)activity.findViewById(R.id.title_bar_progressBar);
		
		loadLayout = (LinearLayout)activity.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar)activity.findViewById(R.id.load_pb);
		loadText = (TextView)activity.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);
		
		onThemeChanged();
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_left:
			goBack();
			break;
		case R.id.load_layout:
			loadJokes(0);
			break;
		}
	}
	
	// loads the next page once the end of the list is reached
	class JokeScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: with 20 rows, currentPage 1 and totalPages 3, reaching the end gives 20 !=
			// 0, so lastItemCount becomes 20 and page 2 is requested; later scroll events at 20
			// rows ask for nothing until the row count changes.
			if(totalItemCount != lastItemCount && (firstVisibleItem + visibleItemCount == totalItemCount)){
				lastItemCount = totalItemCount;
				// On the last page currentPage equals totalPages, so nothing more is requested.
				if(totalPages > currentPage){
					loadJokes(currentPage + 1);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
	}
}
