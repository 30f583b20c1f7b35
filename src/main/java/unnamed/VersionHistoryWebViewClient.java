package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import kst.DailyTextPro5.VersionHistoryActivity;

public final class VersionHistoryWebViewClient extends WebViewClient {
    final VersionHistoryActivity activity;

    public VersionHistoryWebViewClient(VersionHistoryActivity activity1) {
        activity = activity1;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String s1 = url.replace(activity.baseUrl, "");
        if (s1.contains("mailto"))
            activity.sendFeedbackEmail("feedback@developer.example");
        return true;
    }
}
