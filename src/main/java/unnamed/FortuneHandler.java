/*
 * Receives the feed response and drives the fragment's loading UI. Every message re-enables the
 * retry view. Codes 7 and 258 show the load error, and code 262 carries the response text, which
 * is parsed.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class FortuneHandler extends Handler {
    final HoroscopeFeedFragment fragment;

    FortuneHandler(HoroscopeFeedFragment horoscopeFeedFragment) {
        this.fragment = horoscopeFeedFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.fragment.loadLayout.setEnabled(true);
        String result;
        switch (msg.what) {
            case 7:
            case 258:
                this.fragment.showLoadError();
                break;
            case 262:
                result = (String) msg.obj;
                System.out.println("-----------------ddata " + result);
                // A null result, the literal text "null" or an empty string all count as failure.
                // The loading state is hidden for code 262 whichever way the check goes.
                if (result == null || result.equals("null") || result.length() == 0) {
                    this.fragment.showLoadError();
                } else {
                    this.fragment.parseFeed(result);
                }
                this.fragment.hideLoadingState();
                break;
            default:
                break;
        }
    }
}
