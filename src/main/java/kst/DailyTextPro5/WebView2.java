/*
 * A WebView that forwards each scroll change to an optional WebView2ScrollListener, passing itself
 * and the new top offset t. Horizontal offsets are not passed on.
 */
package kst.DailyTextPro5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.WebView2ScrollListener;

// A WebView that reports its scrolling to a WebView2ScrollListener
public class WebView2 extends WebView {
	private WebView2ScrollListener scrollListener;

	public WebView2(Context context) {
		super(context);
	}

	public WebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(WebView2ScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// No listener is set until setScrollListener is called, so the null check is needed.
		if (scrollListener != null)
			scrollListener.onWebViewScrolled(this, t);
	}
}
