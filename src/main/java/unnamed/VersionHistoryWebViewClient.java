/*
 * Keeps the version history WebView from following any link; a link whose address still contains
 * mailto after the activity's base URL is removed starts the activity's feedback email instead.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import kst.DailyTextPro5.VersionHistoryActivity;

public final class VersionHistoryWebViewClient extends WebViewClient {
    final VersionHistoryActivity activity;

    public VersionHistoryWebViewClient(VersionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String relativeUrl = url.replace(activity.baseUrl, "");
        if (relativeUrl.contains("mailto"))
            activity.sendFeedbackEmail("feedback@developer.example");
        return true;
    }
}
