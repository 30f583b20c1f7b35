package kst.DailyTextPro5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.DataInitializer;
import unnamed.LanguageDb;
import unnamed.SplashThread;
import unnamed.ThemeHelper;
import unnamed.InfoTable;

/**
 * Cover activity, which opens on application start. If no language is
 * selected yet, DailyTextSelectLanguageActivity is opened instead.
 */
public class DailyTextCoverActivity extends Activity {

	// Context for fetching of strings and other app resources
	private Context appContext;
	/**
	 * Null when no language has been selected yet.
	 */
	private static String languageCode;

	// Initializer for the selected language's data
	private DataInitializer dataInitializer;
	private LanguageDb languageDb;

	// Shared preferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private boolean screenBrightnessEnabled;
	private float brightnessValue;
	private boolean fullScreen;
	private boolean importFavoritesOnStart;

	/**
	 * Static accessor so helper classes can reach this activity's context.
	 */
	public static Context contextOf(DailyTextCoverActivity x) { return x.appContext; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = this;
		prefs = appContext.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		screenBrightnessEnabled = prefs.getBoolean("screen_brightness", false);
		brightnessValue = prefs.getFloat("screen_brightness_value", 0.5f);
		fullScreen = prefs.getBoolean("full_screen", false);
		importFavoritesOnStart = prefs.getBoolean("import_favorites_on_start", true);

		// Screen brightness
		if (screenBrightnessEnabled)
			ThemeHelper.setScreenBrightness(getWindow(), brightnessValue);

		// Full screen (means no top bar)
		if (fullScreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Get the language database instance
		languageDb = LanguageDb.getInstance(appContext);

		// If no language is selected yet, the language selection activity will be started
		languageCode = InfoTable.getValue("selected_lang_code");

		// Only null sends the user to language selection.
		if (languageCode != null) {
			// Initialize the data for the selected language
			dataInitializer = new DataInitializer(appContext);
			dataInitializer.initialize();

			setContentView(R.layout.cover);
			
			Bundle extras = getIntent().getExtras();
			// A widget launch skips the cover and opens the main activity directly, passing the
			// flag on. The cover then finishes in onPause.
			if (extras != null && extras.getBoolean("from_widget")) {
				Intent mainIntent = new Intent(appContext, DailyTextActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.putExtra("from_widget", true);
				
				startActivity(mainIntent);
			} else {
				
				// Show title and year
				try {
					TextView title = (TextView)findViewById(R.id.coverTitle);
					// The title string is looked up by name, e.g. "cover_title_" plus the code. A
					// missing resource gives 0 and leaves the layout's default title.
					int resId = appContext.getResources().
							getIdentifier("cover_title_" + languageCode, "string", appContext.getPackageName());
					if (resId > 0)
						title.setText(appContext.getResources().getString(resId));
				} catch (Exception e) {}
				
				TextView year = (TextView)findViewById(R.id.coverYear);
				String yearNumber = "";
				try {
					// The year is the part of min_date before the first "-". Any failure leaves it
					// empty.
					yearNumber = InfoTable.getValue("min_date").split("-")[0];
				} catch (Exception e) {}
				// Language code "A" shows this fixed string instead of the year from min_date.
				year.setText("A".equals(languageCode) ? "\u0662\u0660\u0661\u0664" : yearNumber);
				
				// Start the transition to the main activity
				new SplashThread(this).start();
			}
		} else {
			Intent i = new Intent(appContext, DailyTextSelectLanguageActivity.class);
			// The cover finishes right after starting language selection, so it does not stay in
			// the back stack.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onPause() {
		// The cover finishes as soon as it leaves the foreground, so Back from the next screen
		// never returns to it.
		super.onPause();

		// Finish the activity on pause
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
