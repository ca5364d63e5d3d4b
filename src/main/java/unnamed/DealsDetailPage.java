/*
 * Detail screen for one deals item. The constructor binds the title bar and detail views, and
 * loadDetail starts a PlazaContentLoader that reports to a DetailHandler. bindContent fills the
 * views from the content field, and each optional section shows only when its field has text.
 * Clicks dial a phone number, open a map for the address, reload after an error or start sharing.
 * resetView returns the page to its loading state so it can show another item.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity3863.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PlazaContentBean;

public class DealsDetailPage extends BaseActivityHelper{

	private TextView  shareButton;
	
	TextView refreshHint;
	TextView refreshText;
	View rootView = null;
	View placeholderView = null;
	ImageView placeholderImage = null;
	TextView promptText = null;
	TextView contentPrompt = null;
	TextView deadlineView = null;
	TextView dateText = null;
	View deadlineLayout = null;
	TextView deadlineText = null;
	View addressLayout = null;
	TextView addressText = null;
	View authorLayout = null;
	TextView authorText = null;
	View phoneLayout = null;
	TextView phoneText1 = null;
	TextView phoneText2 = null;
	TextView phoneText3 = null;
	View phoneDivider1 = null;
	View phoneDivider2 = null;
	View phoneDivider3 = null;
	View dealsContentLayout = null;
	View webLayout = null;
	WebView webView = null;
	
	PlazaContentBean content = null;
	boolean loaded = false;
	/**
	 * "-1" means no item; loadDetail sets the real id and resetView restores this value.
	 */
	String plazaId = "-1";
	
	/**
	 * The handler is built around this page and passed to each loader in loadDetail.
	 */
	Handler handler = new DetailHandler(this);
	
	/**
	 * Filled by bindContent and read by onClick when a phone view is tapped.
	 */
	String[] phoneNumbers = null;
	/**
	 * The separator is one character, so substring(index + 1) skips exactly it.
	 */
	String phoneSeparator = "|";
	
	final void saveCacheEntry() {
		CacheBean entry = new CacheBean();
		// Cache id is the plaza list path with the item id appended; the time is stored as
		// milliseconds since the epoch in string form, with empty JSON under type read_deals.
		entry.setCid(ServerConfig.getPath("plazaListPath") + plazaId);
		entry.setJsonData("");
		entry.setCacheTime(String.valueOf(System.currentTimeMillis()));
		entry.setType("read_deals");
		CacheManager.saveCache(context, entry);
	}
	
	/**
	 * Does nothing while content is null. Each optional section is hidden when its field is null
	 * or empty, and shown again when the next item has it.
	 */
	final void bindContent(){
		if (content != null) {
			
			contentPrompt.setText(content.getTitle());
			dateText.setText(content.getDateline());
			
			// A subtitle is shown in red only when it has text.
			if (content.getDeputytitle()!=null&&content.getDeputytitle().length()>0) {
				deadlineView.setVisibility(View.VISIBLE);
				deadlineView.setText(content.getDeputytitle());
				deadlineView.setTextColor(Color.RED);
			} else {
				deadlineView.setVisibility(View.GONE);
			}
			
			// 初始化WebView控件
			String webData = "<html><head><style>img {max-width:100%;}</style></head>" +
					"<body style=\"background:transparent;\">"+content.getContent()+"</body></html>";
			// The HTML wrapper caps images at the view width and keeps the page background
			// transparent; it is loaded only when the body has text.
			if (content.getContent()!=null&&content.getContent().length()!=0) {
				webLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
				webView.loadDataWithBaseURL("", webData, "text/html", "UTF-8", "");				
				// Both the client and the download listener are given this page.
				webView.setWebViewClient(new DetailWebViewClient(this));
				webView.setDownloadListener(new DetailDownloadListener(this));
			}else{
				webLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
			}
			
			// Only the start time decides whether the period row shows; the end time is appended
			// as it is.
			if (content.getStarttime() != null && content.getStarttime().length() != 0) {
				deadlineText.setText(content.getStarttime() + " 至 " + content.getEndtime());				
				deadlineText.setVisibility(View.VISIBLE);
				deadlineLayout.setVisibility(View.VISIBLE);
			}else{

				deadlineText.setVisibility(View.GONE);
				deadlineLayout.setVisibility(View.GONE);
			}
			
			
			if (content.getAddr()!=null&&content.getAddr().length()!=0) {
				addressText.setText(content.getAddr());
				addressText.setVisibility(View.VISIBLE);
				addressLayout.setVisibility(View.VISIBLE);
			}else {

				addressText.setVisibility(View.GONE);
				addressLayout.setVisibility(View.GONE);
			}
			
			if (content.getAuthor()!=null&&content.getAuthor().length()!=0) {
				authorText.setText(content.getAuthor());
				authorLayout.setVisibility(View.VISIBLE);
				authorText.setVisibility(View.VISIBLE);
			}else {

				authorLayout.setVisibility(View.GONE);
				authorText.setVisibility(View.GONE);
			}
			
			
			if (content.getPhone()!=null&&content.getPhone().length()!=0) {
				// Split the phone field into at most three numbers
				String ps = content.getPhone();
				// Room for at most three numbers; any beyond the third are dropped.
				phoneNumbers = new String[3];
				int num = 0;
				// Trace for "111|222|333|444": pieces 111, 222 and 333 are taken, num reaches 3
				// and the loop stops with "444" unread. For "111|222" the second pass finds no
				// separator, takes 222 and breaks with num 2.
				do {
					int index = ps.indexOf(phoneSeparator);
					String p = "";
					// Only a separator after the first character splits, so "|123" is kept whole
					// as one number.
					if (index > 0) {
						p = ps.substring(0, index);
						ps = ps.substring(index+1);
					}else {
						p = ps;
					}
					
					phoneNumbers[num] = p;
					num ++;
					
					// No separator left means this piece was the last one.
					if (index<=0) {
						break;
					}
					
				} while (num < 3);
				
				phoneLayout.setVisibility(View.VISIBLE);
				phoneText1.setVisibility(View.VISIBLE);
				phoneText1.setText(phoneNumbers[0]);
				// With one number, the second and third views keep the hidden state set in
				// bindViews or resetView.
				if (num==2) {
					phoneText2.setVisibility(View.VISIBLE);
					phoneText2.setText(phoneNumbers[1]);
					phoneDivider1.setVisibility(View.VISIBLE);
				}else if (num==3) {
					phoneText2.setVisibility(View.VISIBLE);
					phoneText2.setText(phoneNumbers[1]);
					phoneText3.setVisibility(View.VISIBLE);
					phoneText3.setText(phoneNumbers[2]);
					phoneDivider2.setVisibility(View.VISIBLE);
				}				
				
			}else {
				phoneLayout.setVisibility(View.GONE);
				phoneText1.setVisibility(View.GONE);
			}
		}
	}
	
	private void dialPhone(String phone){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}
	
	public DealsDetailPage(Context context,View v) {
		// attachContext must come first, because bindViews reads activity, context and
		// themeManager.
		super.attachContext(context);
		bindViews(v);
	}

	/**
	 * Replaces the listeners set in bindViews on the share button, back button, load layout and
	 * refresh hint with the given one.
	 */
	public void setClickListener(View.OnClickListener listener){
		shareButton.setOnClickListener(listener);
		this.btnLeft.setOnClickListener(listener);
		this.loadLayout.setOnClickListener(listener);
		refreshHint.setOnClickListener(listener);
	}
	
	public void bindViews(View v){
		rootView = v;

		// Title bar views are looked up in the activity, while the detail views come from
		// rootView.
		titleBar = activity.findViewById(R.id.titlebar);
		btnLeft = (ImageView) activity.findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		btnLeft.setVisibility(View.VISIBLE);
		titleText = (TextView) activity.findViewById(R.id.title_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.detail);
		shareButton = (TextView) activity.findViewById(R.id.send);
		shareButton.setTextColor(context.getResources().getColor(R.color.child_new_word));
		shareButton.setText(R.string.share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
		dealsContentLayout = rootView.findViewById(R.id.deals_content_linearLayout);
		// The content block starts hidden and is shown only once loaded content is ready.
		dealsContentLayout.setVisibility(View.GONE);
		
		refreshHint = (TextView) rootView.findViewById(R.id.click_to_refresh);
		refreshText = (TextView) rootView.findViewById(R.id.click_to_refresh_text);
		contentPrompt = (TextView) rootView.findViewById(R.id.deals_content_prompt);
		deadlineView = (TextView) rootView.findViewById(R.id.deals_content_nc_deadline);
		deadlineView.setVisibility(View.GONE);
		dateText = (TextView) rootView.findViewById(R.id.deals_content_date);
		
		webLayout = rootView.findViewById(R.id.deals_content_webview_layout);
		webView = (WebView) rootView.findViewById(R.id.deals_content_webView);
		
		deadlineLayout = rootView.findViewById(R.id.deals_content_deadline);
		deadlineText = (TextView) rootView.findViewById(R.id.deals_content_deadline_content);
		
		addressLayout = rootView.findViewById(R.id.deals_content_address);
		addressText = (TextView) rootView.findViewById(R.id.deals_content_address_content);
		addressLayout.setOnClickListener(this);
		
		authorLayout = rootView.findViewById(R.id.deals_content_author);
		authorLayout.setOnClickListener(this);
		authorText = (TextView) rootView.findViewById(R.id.deals_content_author_content);
		
		phoneLayout = rootView.findViewById(R.id.deals_content_phone);
		phoneText1 = (TextView) rootView.findViewById(R.id.deals_content_phone_content_1);
		phoneText1.setOnClickListener(this);
		phoneText1.setVisibility(View.GONE);
		phoneText2 = (TextView) rootView.findViewById(R.id.deals_content_phone_content_2);
		phoneText2.setOnClickListener(this);
		phoneText2.setVisibility(View.GONE);
		phoneText3 = (TextView) rootView.findViewById(R.id.deals_content_phone_content_3);
		phoneText3.setOnClickListener(this);
		phoneText3.setVisibility(View.GONE);
		phoneDivider1 = rootView.findViewById(R.id.deals_content_phone_divi1);
		phoneDivider1.setVisibility(View.GONE);
		phoneDivider2 = rootView.findViewById(R.id.deals_content_phone_divi2);
		phoneDivider2.setVisibility(View.GONE);
		phoneDivider3 = rootView.findViewById(R.id.deals_content_phone_divi3);
		phoneDivider3.setVisibility(View.GONE);
		
		loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) rootView.findViewById(R.id.load_pb);
		loadText = (TextView) rootView.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);

		// Registers for theme changes and then applies the current theme at once.
		themeManager.getThemeObservable().addObserver(this);
		
		onThemeChanged();
	}
	
	@Override
	public void onThemeChanged(){
		super.onThemeChanged();
	}

	public void resetView(){
		// Stops and clears the web view before the page is reused for another item.
		webView.stopLoading();
		webView.clearHistory();
		webView.loadUrl("");
		phoneText1.setVisibility(View.GONE);
		phoneText2.setVisibility(View.GONE);
		phoneText3.setVisibility(View.GONE);
		phoneDivider1.setVisibility(View.GONE);
		phoneDivider2.setVisibility(View.GONE);
		phoneDivider3.setVisibility(View.GONE);
		dealsContentLayout.setVisibility(View.GONE);
		// Clearing the id and content makes share show the get_data_before toast until new content
		// arrives.
		plazaId = "-1";
		content = null;
		refreshHint.setVisibility(View.GONE);
		refreshText.setVisibility(View.GONE);
		showLoadingState();
	}
	
	/**
	 * The id is stored first so a later refresh click can reload the same item; the result goes to
	 * handler.
	 */
	public void loadDetail(String plazaId){
		this.plazaId = plazaId;
		PlazaContentLoader contentLoader = new PlazaContentLoader(context);
		contentLoader.setHandler(handler, plazaId);
		contentLoader.load(plazaId);
	}
	
	


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.deals_content_phone_content_1:
			// A phone view is shown only after its entry in phoneNumbers was filled, and hidden
			// views take no clicks.
			dialPhone(phoneNumbers[0]);
			break;
		case R.id.deals_content_phone_content_2:
			dialPhone(phoneNumbers[1]);
			break;
		case R.id.deals_content_phone_content_3:
			dialPhone(phoneNumbers[2]);
			break;
		case R.id.deals_content_address:
			try {
				// Both values are parsed only to check that they are numbers; a parse failure or
				// null jumps to the catch, which shows the toast and finishes the activity.
				Double.parseDouble(content.getLat());
				Double.parseDouble(content.getLng());
				LocationHelper.showLocation(activity, content.getLat(), content.getLng());
			} catch (Exception e) {
				Toast.makeText(context, R.string.sj_location_error, Toast.LENGTH_SHORT).show();
				activity.finish();
			}
			
			break;
		case R.id.click_to_refresh:
			// A reload happens only when no content is shown yet; the hint and its text hide
			// either way.
			if (dealsContentLayout.getVisibility()==View.GONE) {
				showLoadingState();
				loadDetail(plazaId);
			}
			refreshHint.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			break;
		case R.id.send:
			// Sharing needs loaded content, since the title and id come from it.
			if (content==null) {
				showShortToast(R.string.get_data_before);
				break;
			}
			Intent intent = new Intent(context,WXEntryActivity.class);
			intent.putExtra("shareTitle", content.getTitle());
			// Built as base URL, then "Mobile/Wap/index/life/", site id, "/", item id and ".html".
			String shareUrl = ServerConfig.getBaseUrl()+"Mobile/Wap/index/life/"
					+ServerConfig.getSiteId()+"/"+
					content.getId()+".html";
			intent.putExtra("shareUrl",shareUrl);
			activity.startActivity(intent);
			break;
		}
		// The base class then handles btn_left by going back.
		super.onClick(v);
	}
	

}
