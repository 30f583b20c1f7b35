/*
 * Loads version_history.html from assets into a WebView. Both Up and Back finish this screen and
 * open the preferences, passing back the date extra it was started with. sendFeedbackEmail opens a
 * chooser for a mailto SENDTO intent.
 */
package kst.DailyTextPro5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import unnamed.ThemeHelper;
import unnamed.VersionHistoryLongClickListener;
import unnamed.VersionHistoryWebViewClient;

/** The app's version history, a page from assets; its mailto link sends feedback. */
public class VersionHistoryActivity extends SherlockActivity {
	public String baseUrl = "file:///android_asset/";
	private String selectedDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeHelper.getThemeResourceId(this, false, "Back"));
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		selectedDate = getIntent().getStringExtra("date");
		WebView webView = new WebView(this);
		webView.setWebViewClient(new VersionHistoryWebViewClient(this));
		webView.setOnLongClickListener(new VersionHistoryLongClickListener(this));
		setContentView(webView);
		webView.loadUrl(baseUrl + "version_history.html");
	}

	public void sendFeedbackEmail(String address) {
		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			openPreferences();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys get default handling. Back is consumed by returning true, so the default
		// finish does not run as well.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		openPreferences();
		return true;
	}

	private void openPreferences() {
		Intent intent = new Intent(this, DailyTextPreferencesActivity.class);
		intent.putExtra("date", selectedDate);
		// Finishing before the start drops this screen from the back stack, so Back from the
		// preferences does not return here.
		finish();
		startActivity(intent);
	}
}
