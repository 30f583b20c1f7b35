/*
 * Shows an assets HTML page in a WebView, filled in with the app folder and the on/off state of
 * the external_fonts preference. toggleExternalFonts flips that preference and rebuilds the page,
 * so the shown state always follows the stored one. Up finishes the screen.
 */
package kst.DailyTextPro5;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;
import java.util.Scanner;

import unnamed.AppStorage;
import unnamed.ConsumingLongClickListener;
import unnamed.ExternalFontsWebViewClient;
import unnamed.ThemeHelper;

/** Says where the reader looks for external fonts (a page from assets) and turns their use on or off. */
public class ExternalFontsActivity extends SherlockActivity {
	public String resourceBaseUrl = "file:///android_asset/";
	private SharedPreferences prefs;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeHelper.getThemeResourceId(this, false, "Back"));
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = getSharedPreferences("DailyTextPrefs", MODE_PRIVATE);
		webView = new WebView(this);
		webView.setWebViewClient(new ExternalFontsWebViewClient(this));
		webView.setOnLongClickListener(new ConsumingLongClickListener(this));
		setContentView(webView);
		showPage();
	}

	private void showPage() {
		String page = "";
		try {
			InputStream in = getAssets().open("external_fonts.html");
			// The \A delimiter makes the whole stream one token. If the asset cannot be opened or
			// read, the exception is swallowed and page stays empty.
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
		} catch (Exception e) {
		}
		String state = getString(prefs.getBoolean("external_fonts", false) ? R.string.on : R.string.off);
		// page is a format string: the first %s receives AppStorage.baseDir and the second the
		// on/off label. The base URL lets relative links resolve inside assets.
		webView.loadDataWithBaseURL(resourceBaseUrl, String.format(page, AppStorage.baseDir, state),
				"text/html", "utf-8", null);
	}

	public void toggleExternalFonts() {
		// commit writes synchronously, so showPage reads the new value back.
		prefs.edit().putBoolean("external_fonts", !prefs.getBoolean("external_fonts", false)).commit();
		showPage();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
