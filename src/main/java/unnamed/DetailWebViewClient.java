package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links tapped in a deal's HTML body open in the browser.
 */
class DetailWebViewClient extends WebViewClient {
	private final DealsDetailPage page;

	DetailWebViewClient(DealsDetailPage page) {
		this.page = page;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
