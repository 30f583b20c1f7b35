/*
 * Builds the app's settings screen. onCreate reads the stored display values from the
 * "DailyTextPrefs" shared preferences and applies the theme, brightness, keep-screen-on,
 * full-screen and orientation settings to the window. It then inflates the preference XML, fills
 * in summaries and checked states, and attaches a new listener object to each preference it looks
 * up. Each listener receives this activity and can reach its private state through the static
 * accessors. Leaving, by the back key or the home item, goes through openDailyText, which finishes
 * this screen and restarts the daily text activity with the date that was passed in and a reload
 * flag.
 */
package kst.DailyTextPro5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import unnamed.DataInitializer;
import unnamed.MarkAsReadChangeListener;
import unnamed.ChangeAllClickListener;
import unnamed.LanguageChangeClickListener;
import unnamed.SecondLanguageClickListener;
import unnamed.PinLeftMenuChangeListener;
import unnamed.ExitDialogChangeListener;
import unnamed.OpenVersionHistoryClickListener;
import unnamed.OpenFacebookPageClickListener;
import unnamed.MarkReadUntilTodayClickListener;
import unnamed.KeepScreenOnChangeListener;
import unnamed.FullScreenChangeListener;
import unnamed.HideActionBarChangeListener;
import unnamed.BrightnessClickListener;
import unnamed.OrientationChangeListener;
import unnamed.OpenFontSizeSettingsListener;
import unnamed.FontFamilyChangeListener;
import unnamed.DeviceInfo;
import unnamed.ThemeHelper;
import unnamed.ScreenBrightnessDialog;
import unnamed.InfoTable;
import unnamed.LanguageTable;

public class DailyTextPreferencesActivity extends SherlockPreferenceActivity {
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private static String languageCode, languageCode2, languageCode3;
	private SherlockPreferenceActivity activity;
	private Context context;
	private String languageName = "", languageName2 = "";
	private String backLabel;
	private int themeId;
	private boolean screenOn, screenBrightnessEnabled, fullScreen;
	private float screenBrightness;
	private int orientation;
	private int portraitFontSize, landscapeFontSize;
	private int fontFamily;
	private ActionBar actionBar;
	private boolean isTablet;
	private PreferenceScreen languageScreen2, languageScreen3;
	/**
	 * These static accessors take an explicit instance and expose this activity's private fields
	 * to any code that holds one, such as the listeners created in onCreate.
	 */
	public static SharedPreferences.Editor getPrefsEditor(DailyTextPreferencesActivity instance) {
		return instance.prefsEditor;
	}
	public static SherlockPreferenceActivity getActivity(DailyTextPreferencesActivity instance) {
		return instance.activity;
	}
	public static Context getContext(DailyTextPreferencesActivity instance) {
		return instance.context;
	}
	
	public static void setLanguageName(DailyTextPreferencesActivity instance, String languageName) {
		instance.languageName = languageName;
	}
	public static String getLanguageName(DailyTextPreferencesActivity instance) {
		return instance.languageName;
	}
	public static void setLanguageName2(DailyTextPreferencesActivity instance, String languageName2) {
		instance.languageName2 = languageName2;
	}
	public static String getLanguageName2(DailyTextPreferencesActivity instance) {
		return instance.languageName2;
	}
	public static int getOrientation(DailyTextPreferencesActivity instance) {
		return instance.orientation;
	}
	public static PreferenceScreen getLanguageScreen2(DailyTextPreferencesActivity instance) {
		return instance.languageScreen2;
	}
	public static PreferenceScreen getLanguageScreen3(DailyTextPreferencesActivity instance) {
		return instance.languageScreen3;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		context = this;
		// The preferences file and editor are opened first because every value below, and the
		// theme choice, is read from them. The defaults here (brightness 0.5, portrait size 2,
		// landscape size 3) apply when a key has never been written.
		prefs = context.getSharedPreferences("DailyTextPrefs", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		screenOn = prefs.getBoolean("screen_on", false);
		screenBrightnessEnabled = prefs.getBoolean("screen_brightness", false);
		screenBrightness = prefs.getFloat("screen_brightness_value", 0.5f);
		fullScreen = prefs.getBoolean("full_screen", false);
		orientation = prefs.getInt("screen_orientation", 0);
		portraitFontSize = prefs.getInt("portrait_font_size", 2);
		landscapeFontSize = prefs.getInt("landscape_font_size", 3);
		fontFamily = prefs.getInt("font_family", 0);
		
		//check theme
		backLabel = ThemeHelper.getThemeName(context, false, "Back");
		// setTheme must run before super.onCreate, since Android applies the theme when the window
		// and its views are created; calling it later would not restyle this screen.
		themeId = ThemeHelper.getThemeResourceId(context, false, "Back");
    	setTheme(themeId);
    	
		super.onCreate(savedInstanceState);

    	// Window changes come after super.onCreate so that getWindow() returns the window the
    	// activity has set up. The stored brightness is applied only when the brightness option is
    	// on.
    	if(screenBrightnessEnabled)
    		ThemeHelper.setScreenBrightness(getWindow(), screenBrightness);
    	
        if(screenOn)
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        if(fullScreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        ThemeHelper.setOrientation(activity, orientation);
        
        isTablet = DeviceInfo.isTablet(context);
        
        //Initialize the data
    	DataInitializer dataInitializer = new DataInitializer(context);
    	dataInitializer.initialize();
		
		actionBar = getSupportActionBar();
        //set actionbar title
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.ic_launcher_alpha);
        
        actionBar.setTitle(R.string.preferences);
        
    	// Pad the parent view of the ListView
        ListView list = (ListView) findViewById(android.R.id.list);
        // The ListView is looked up after super.onCreate, which for a preference activity installs
        // the layout holding android.R.id.list. setPadding takes pixels, so this gives 20 left and
        // right and 10 top and bottom.
        ViewGroup parent = (ViewGroup) list.getParent();
        parent.setPadding(20, 10, 20, 10);
		
		// Inflating the preference XML must come before every findPreference call below, which
		// would otherwise find nothing.
		addPreferencesFromResource(R.xml.preferences);

		// Change Language Dialog
		PreferenceScreen languageScreen = (PreferenceScreen) 
				getPreferenceManager().findPreference("key_change_language");
		// The stored language code is saved into the static field and used to look up its row. The
		// summary is set only when exactly one row matches; otherwise the XML summary stays. If
		// the English name were "German" and the native name "Deutsch", the summary would read
		// "German - Deutsch"; when both names are equal, only one is shown.
		Cursor cursor = LanguageTable.queryByLangCode(languageCode = InfoTable.getValue(
				"lang_code"));
		if(cursor.getCount() == 1) {
			cursor.moveToFirst();
			String languageEnglish = cursor.getString(cursor.getColumnIndex("name_english"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String summary = languageEnglish;
			if(languageEnglish.equals(name) == false)
				summary += " - " + name;
			languageScreen.setSummary(summary);
		}
		cursor.close();
		languageScreen.setOnPreferenceClickListener(new ChangeAllClickListener(this));
		languageScreen2 = (PreferenceScreen) 
				getPreferenceManager().findPreference("key_change_language_2");
		// This repeats the lookup for the second language code. A match also switches the title to
		// the change_language_2 string, so with no matching row both title and summary keep their
		// XML values.
		cursor = LanguageTable.queryByLangCode(languageCode2 = InfoTable.getValue(
				"lang_code_2"));
		if(cursor.getCount() == 1) {
			cursor.moveToFirst();
			String languageEnglish = cursor.getString(cursor.getColumnIndex("name_english"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String summary = languageEnglish;
			if(languageEnglish.equals(name) == false)
				summary += " - " + name;
			languageScreen2.setTitle(R.string.change_language_2);
			languageScreen2.setSummary(summary);
		}
		cursor.close();
		languageScreen2.setOnPreferenceClickListener(new LanguageChangeClickListener(this));
		languageScreen3 = (PreferenceScreen) 
				getPreferenceManager().findPreference("key_change_language_3");
		// The third language code follows the same pattern and sets the change_language_3 title
		// only when exactly one row is found.
		cursor = LanguageTable.queryByLangCode(languageCode3 = InfoTable.getValue(
					"lang_code_3"));
		if(cursor.getCount() == 1) {
			cursor.moveToFirst();
			String languageEnglish = cursor.getString(cursor.getColumnIndex("name_english"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String summary = languageEnglish;
			if(languageEnglish.equals(name) == false)
				summary += " - " + name;
			languageScreen3.setTitle(R.string.change_language_3);
			languageScreen3.setSummary(summary);
		}
		cursor.close();
		languageScreen3.setOnPreferenceClickListener(new SecondLanguageClickListener(this));
		
		// Change font size
		PreferenceScreen fontSize = (PreferenceScreen) 
				getPreferenceManager().findPreference("key_font_size");
		// The summary stacks both stored sizes on two lines. With the defaults it reads the
		// portrait label followed by ": 2", a line break, then the landscape label followed by ":
		// 3".
		String portraitModeSummary = getResources().getString(R.string.portrait_mode) + ": " 
				+ String.valueOf(portraitFontSize);
		String landscapeModeSummary = getResources().getString(R.string.landscape_mode) + ": " 
				+ String.valueOf(landscapeFontSize);
		String fontSizeSummary = portraitModeSummary + "\n" + landscapeModeSummary;
		fontSize.setSummary(fontSizeSummary);
		fontSize.setOnPreferenceClickListener(new OpenFontSizeSettingsListener(this));
		
		// Font family
		ListPreference listFontFamily = (ListPreference) 
				getPreferenceManager().findPreference("key_list_font_family");
		// The stored font family number is matched against the list's entry values as text, so 0
		// is looked up as "0". findIndexOfValue returns -1 when no value matches, and then the
		// summary is left unchanged.
		int index = listFontFamily.findIndexOfValue(String.valueOf(fontFamily));
        if (index >= 0) {
            listFontFamily.setSummary((String)listFontFamily.getEntries()[index]);
        }
		listFontFamily.setOnPreferenceChangeListener(new FontFamilyChangeListener(this, listFontFamily));
		
		// Mark as read
		CheckBoxPreference markAsReadOn = (CheckBoxPreference)
				getPreferenceManager().findPreference("key_mark_as_read_on");
		
		PreferenceScreen markAsReadUntilToday = (PreferenceScreen) 
				getPreferenceManager().findPreference("key_mark_as_read_until_today");
		
		// Mark-as-read defaults to on, and the "until today" item is enabled only while it is
		// checked. The change listener is given that item so it can keep the two in step when the
		// checkbox flips.
		boolean markAsReadOnChecked = prefs.getBoolean("mark_as_read_on", true);
		
		markAsReadOn.setChecked(markAsReadOnChecked);
		markAsReadUntilToday.setEnabled(markAsReadOnChecked);
		
		markAsReadOn.setOnPreferenceChangeListener(new MarkAsReadChangeListener(this,
				markAsReadUntilToday));
		
		PreferenceScreen pscreen = (PreferenceScreen) 
				getPreferenceManager().findPreference("key_mark_as_read_until_today");
		pscreen.setOnPreferenceClickListener(new MarkReadUntilTodayClickListener(this));
		
		// Keep screen on option
		CheckBoxPreference keepScreenOn = 
				(CheckBoxPreference) getPreferenceManager().findPreference("key_screen_on");
		keepScreenOn.setChecked(prefs.getBoolean("screen_on", false));
		keepScreenOn.setOnPreferenceChangeListener(new KeepScreenOnChangeListener(this));
		
		// Full screen (no notification bar) option
		CheckBoxPreference fullScreenOption = 
				(CheckBoxPreference) getPreferenceManager().findPreference("key_notification_bar");
		fullScreenOption.setChecked(prefs.getBoolean("full_screen", false));
		fullScreenOption.setOnPreferenceChangeListener(new FullScreenChangeListener(this));
		
		// Hide Action bar option
		CheckBoxPreference hideActionBar = 
				(CheckBoxPreference) getPreferenceManager().findPreference("key_hide_action_bar");
		hideActionBar.setChecked(prefs.getBoolean("hide_action_bar", false));
		hideActionBar.setOnPreferenceChangeListener(new HideActionBarChangeListener(this));

		// Change screen brightness
		PreferenceScreen screenBrightness = 
				(PreferenceScreen) getPreferenceManager().findPreference("key_screen_brightness");
		if(screenBrightnessEnabled) {
			// The stored brightness is a fraction, so the default 0.5 gives 50. That number is
			// passed through ScreenBrightnessDialog.mapRange with the bounds 0.15, 0 and 100, and
			// the rounded result is shown after the "on" string. When brightness is off, the XML
			// summary remains.
			int brightnessInt = Math.round(100 * this.screenBrightness);
			brightnessInt = Math.round(ScreenBrightnessDialog.mapRange(brightnessInt, 15f / 100f, 0f, 100f));
			String brightnessSummary = getResources().getString(R.string.on) + 
					", " + brightnessInt;
			screenBrightness.setSummary(brightnessSummary);
		}
		screenBrightness.setOnPreferenceClickListener(new BrightnessClickListener(this, screenBrightness));
		
		ListPreference listScreenOrientation = (ListPreference) 
				getPreferenceManager().findPreference("key_list_screen_orientation");
		// Orientation uses the same value-to-entry lookup as the font family list, so an unmatched
		// stored number leaves the XML summary in place.
		index = listScreenOrientation.findIndexOfValue(String.valueOf(orientation));
        if (index >= 0) {
            listScreenOrientation.setSummary((String)listScreenOrientation.getEntries()[index]);
        }
		listScreenOrientation.setOnPreferenceChangeListener(new OrientationChangeListener(this, 
				listScreenOrientation));
		
		CheckBoxPreference exitDialogWindow = 
				(CheckBoxPreference) getPreferenceManager().findPreference("key_exit_dialog_window");
		exitDialogWindow.setChecked(prefs.getBoolean("exit_dialog_window", false));
		exitDialogWindow.setOnPreferenceChangeListener(new ExitDialogChangeListener(this));
		
		
		// About
		PreferenceScreen about = (PreferenceScreen) 
				getPreferenceManager().findPreference("key_about");
		// The summary shows "?" as the version when reading it from DeviceInfo throws.
		String about_info = "?";
		DeviceInfo deviceInfo;
		try {
			deviceInfo = new DeviceInfo(context);
			about_info = deviceInfo.getAppVersion();	
		} catch (Exception e) {
			
		}
		String currentVersion = getResources().getString(R.string.current_version);
		about.setSummary(currentVersion + ": " + about_info);
		about.setOnPreferenceClickListener(new OpenVersionHistoryClickListener(this));
		PreferenceScreen _facebook = (PreferenceScreen) 
				findPreference("key_facebook");
		_facebook.setOnPreferenceClickListener(new OpenFacebookPageClickListener(this));
		
		final PreferenceScreen preferenceScreen = getPreferenceScreen();
		final PreferenceCategory tabletCategory = (PreferenceCategory) 
				findPreference("key_category_tablets");
		// When the device is not a tablet, the tablet category is emptied and removed from the
		// root screen. As a result, the pin-left-menu checkbox is looked up and wired only on
		// tablets.
		if(isTablet == false) {
			tabletCategory.removeAll();
			preferenceScreen.removePreference(tabletCategory);
		}
		else {
			CheckBoxPreference pinLeftMenu = 
					(CheckBoxPreference) getPreferenceManager().findPreference("key_pin_left_menu");
			pinLeftMenu.setChecked(prefs.getBoolean("pin_left_menu", false));
			pinLeftMenu.setOnPreferenceChangeListener(new PinLeftMenuChangeListener(this));
		}
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// A "date" extra is kept in selectedDate and removed from the intent, so later reads of
		// this intent no longer see it. openDailyText hands the date back to the daily text
		// screen.
		if(extras != null) {
			if(extras.getString("date") != null) {
				selectedDate = extras.getString("date");
				intent.removeExtra("date");
			}
		}
	}
	
	/**
	 * Holds the date that came with the launching intent, or null when none was given.
	 */
	public String selectedDate = null;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v("kst", "onOptionsItemSelected: " + android.R.id.home);
		
	    // Item id 0 falls through to the home case, so both reopen the daily text screen; every
	    // other item returns true.
	    switch (item.getItemId()) {
	    case 0:
	    	
	    case android.R.id.home:
	        // app icon in action bar clicked; go home
	    	Log.v("kst", "onOptionsItemSelected: " + item.getItemId());
	    	openDailyText();
			return false;
	    }
	    
	    return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
			// The back key is consumed here and returns true, so the default back handling does
			// not run and leaving always goes through openDailyText.
			case KeyEvent.KEYCODE_BACK:
				openDailyText();
				return true;
			
		default: return super.onKeyDown(keyCode, event);
		}
	}
	
	private void openDailyText() {
		Intent dailyText = new Intent(context, DailyTextActivity.class);
    	// NEW_TASK together with CLEAR_TOP closes the activities above an existing
    	// DailyTextActivity in the task rather than stacking a new one on top.
    	dailyText.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
    			Intent.FLAG_ACTIVITY_CLEAR_TOP);

    	// selectedDate may be null, in which case the extra is stored with a null value; reload is
    	// always true.
    	dailyText.putExtra("date", selectedDate);
    	dailyText.putExtra("reload", true);
    	
    	// This screen is finished before the new activity starts, so it does not remain behind the
    	// daily text screen.
    	finish();
    	
		startActivity(dailyText);
	}
	
	/**
	 * Change screen orientation
	 * @param orientation portrait = 1, landscape = 2, auto = any
	 */
	public final void applyOrientation(int orientation) {
		int LANDSCAPE = 2;
		int PORTRAIT = 1;
		// Only 1 and 2 are mapped explicitly. Any other value, for example 0, falls back to
		// SCREEN_ORIENTATION_USER, which lets the user's rotation setting decide.
		if(orientation == PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(orientation == LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
