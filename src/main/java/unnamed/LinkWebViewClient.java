/*
 * Routes every link tapped in the WebView to the fragment's citation display, passing the link
 * with its asset-folder prefix stripped; returning true keeps the WebView from navigating.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {
    final DailyTextFragment owner;

    LinkWebViewClient(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String linkCode = url.replace("file:///android_asset/", "");
        owner.showCitation(owner.dateKey, linkCode);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {}
}
