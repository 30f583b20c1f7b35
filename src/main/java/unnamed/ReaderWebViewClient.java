package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ReaderWebViewClient extends WebViewClient {
    final DailyTextFragment owner;

    ReaderWebViewClient(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String s1 = url.replace("file:///android_asset/", "");
        owner.showCitation(owner.dateKey, s1);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {
        if (owner.menuVisible)
            owner.scrollSyncMode = 1;
    }
}
