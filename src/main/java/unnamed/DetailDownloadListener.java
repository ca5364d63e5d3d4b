package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Downloads started from a deal's HTML body are handed to the browser.
 */
class DetailDownloadListener implements DownloadListener {
	private final DealsDetailPage page;

	DetailDownloadListener(DealsDetailPage page) {
		this.page = page;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
