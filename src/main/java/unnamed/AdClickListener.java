/*
 * Opens the web address of a tapped gallery ad. The ad comes from the fragment's gallery adapter,
 * which maps every position onto its ad list. The URL is then shown in a browser activity,
 * followed by the fragment's left transition.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.motan.client.bean.AdBean;

class AdClickListener implements AdapterView.OnItemClickListener {
    final HoroscopeFeedFragment fragment;

    AdClickListener(HoroscopeFeedFragment horoscopeFeedFragment) {
        this.fragment = horoscopeFeedFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AdBean adBean = (AdBean) this.fragment.adapter.getItem(position);
        Uri uri = null;
        try {
            // If parsing fails, nothing is opened.
            uri = Uri.parse(adBean.getWebUrl());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            this.fragment.context.startActivity(intent);
            this.fragment.overrideLeftAnimation();
        } catch (Exception e) {
            // If starting the named browser activity throws, for example when it is not installed,
            // the same URL is sent as a plain view intent so the system picks a handler.
            this.fragment.context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            this.fragment.overrideLeftAnimation();
            e.printStackTrace();
        }
    }
}
