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
        String s1 = url.replace("file:///android_asset/", "");
        owner.showCitation(owner.dateKey, s1);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {}
}
