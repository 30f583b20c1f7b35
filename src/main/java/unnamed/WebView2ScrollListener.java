/*
 * Callback for scroll changes of a WebView2, receiving the view and its vertical scroll position.
 */
package unnamed;

import kst.DailyTextPro5.WebView2;

public interface WebView2ScrollListener {
    void onWebViewScrolled(WebView2 webview, int scrollY);
}
