package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.AdListBean;

/**
 * First step of the refresh chain: it stores the ad list.
 */
class AdHandler extends Handler {
    final HoroscopeFeedFragment fragment;

    AdHandler(HoroscopeFeedFragment horoscopeFeedFragment) {
        this.fragment = horoscopeFeedFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4:
                // Stored before requestFeed so showMjtjSection can read it when the feed
                // arrives. Other codes are ignored. The loading state stays until FortuneHandler.
                this.fragment.adListBean = (AdListBean) msg.obj;
                this.fragment.requestFeed();
                break;
            default:
        }
    }
}
