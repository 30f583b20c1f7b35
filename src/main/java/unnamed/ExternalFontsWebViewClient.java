/*
 * WebView client for the external fonts screen that handles every link itself: it strips the
 * activity's base URL and toggles external fonts only for the external_fonts link.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import kst.DailyTextPro5.ExternalFontsActivity;

public final class ExternalFontsWebViewClient extends WebViewClient {
	final ExternalFontsActivity activity;

	public ExternalFontsWebViewClient(ExternalFontsActivity activity) {
		this.activity = activity;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// For example, resourceBaseUrl followed by external_fonts reduces to exactly
		// external_fonts and matches the check below.
		url = url.replace(this.activity.resourceBaseUrl, "");
		if (url.equals("external_fonts"))
			this.activity.toggleExternalFonts();
		// Returning true stops the WebView from loading any URL itself.
		return true;
	}
}
