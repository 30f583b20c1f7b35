package kst.DailyTextPro5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;

import unnamed.AppStorage;
import unnamed.ActionClickListener;
import unnamed.LeftMenuOpenedListener;
import unnamed.DataInitializer;
import unnamed.DailyTextCalendarFragment;
import unnamed.DateUtils;
import unnamed.DayPagerAdapter;
import unnamed.DeviceInfo;
import unnamed.FinishClickListener;
import unnamed.FinishHandler;
import unnamed.FontSizeActionCallback;
import unnamed.InfoTable;
import unnamed.LanguageDb;
import unnamed.LanguageTable;
import unnamed.LeftMenuFragment;
import unnamed.PageChangeListener;
import unnamed.ThemeHelper;

/**
 * Main reading screen: a ViewPager with one page per day of the year, a left sliding menu, and an
 * options menu. Theme, language and night-mode changes take effect by restarting the activity.
 */
public class DailyTextActivity extends SherlockFragmentActivity {
	
	// Accessors for fields used by helper classes
	public static Handler handler;
	/**
	 * Static accessors let helper classes such as listeners and action-mode callbacks read and
	 * change this instance's private state.
	 */
	public static SharedPreferences prefsOf(DailyTextActivity activity) { return activity.prefs; }
	public static SharedPreferences.Editor prefsEditorOf(DailyTextActivity activity) { return activity.prefsEditor; }
	public static ActionBar actionBarOf(DailyTextActivity activity) { return activity.actionBar; }
	public static void clearActionMode(DailyTextActivity activity) { activity.actionMode = null; }
	public static boolean isFontSizeMode(DailyTextActivity activity) { return activity.fontSizeMode; }
	public static SlidingMenu slidingMenuOf(DailyTextActivity activity) { return activity.slidingMenu; }
	public static DayPagerAdapter pagerAdapterOf(DailyTextActivity activity) { return activity.pagerAdapter; }
	public static Intent initialIntentOf(DailyTextActivity activity) { return activity.initialIntent; }
	public static boolean isActionBarHidden(DailyTextActivity activity) {	return activity.hideActionBar;	}
	public static boolean isMenuPinned(DailyTextActivity activity) {	return activity.menuPinned; }
	public static void setCurrentDayInYear(DailyTextActivity activity, int currentDayInYear) {	activity.currentDayInYear = currentDayInYear; }
	public static int currentDayInYearOf(DailyTextActivity activity) { return activity.currentDayInYear; }
	public static int orientationStateOf(DailyTextActivity activity) {	return activity.orientationState; }
	public static void setTabIndex(DailyTextActivity activity, int tabIndex) { activity.tabIndex = tabIndex; }
	public static int tabIndexOf(DailyTextActivity activity) {	return activity.tabIndex; }
	public static void setSecondaryTabIndex(DailyTextActivity activity, int secondaryTabIndex) {	activity.secondaryTabIndex = secondaryTabIndex; }
	public static int secondaryTabIndexOf(DailyTextActivity activity) {	return activity.secondaryTabIndex; }
	public static int defaultTextSizeOf(DailyTextActivity activity) {	return activity.defaultTextSize; }

	public int dayInMonth;

	// Holds the currently opened date
	public String dateString;

	// Sliding menu variables
	private SlidingMenu slidingMenu;
	private Fragment leftMenuFragment;
	private View pagerContainer;

	// Currently opened day and month
	public int currentMonth = 0;
	private int currentDayInYear;

	// Tab positions
	private int tabIndex;
	private int secondaryTabIndex;

	// Orientation variables
	private static int orientationMode;
	private int themeResId;
	private int screenOrientation;
	private int orientationState;

	// PagerAdapter
	private ViewPager viewPager;
	private DayPagerAdapter pagerAdapter;

	// Screen brightness, on and off, and numerous
	// other user preferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean nightMode;
	private boolean keepScreenOn;
	private boolean fullScreen;
	private boolean hideActionBar;
	private boolean pinLeftMenu;
	private boolean customBrightness;
	private float brightnessValue;
	private int fontFamily;
	private String fontFamilyName;
	public boolean externalFonts;

	// Action bar and the options menu
	private ActionBar actionBar;
	private Menu optionsMenu;
	private MenuItem moreMenuItem;
	private ActionMode actionMode;
	private boolean fontSizeMode = false;
	private Intent initialIntent;

	// Fonts
	private String sansSerifFontPath;
	private String sansSerifItalicFontPath;
	private String serifFontPath;
	private String serifItalicFontPath;

	// current language code
	private static String selectedLangCode;

	// various variables to determine various states of the app
	public boolean isLoaded = false;
	private boolean hasSecondLanguage = false;
	private boolean hasThirdLanguage = false;
	private boolean menuWasShowing = false;
	private boolean secondaryMenuWasShowing = false;
	private boolean menuPinned;
	private boolean isLargeScreen;
	private boolean landscapeTwoLanguages;
	private boolean showExitDialog;

	// Language database
	private LanguageDb languageDb;

	// Default text size (larger on big screens)
	private int defaultTextSize = 12;

	// Popup toast displayed when "today" is selected
	// in the options menu
	private Toast toast;

	// Instances of commonly-used classes
	private SherlockFragmentActivity activity;
	private Context appContext;
	private FragmentManager fragmentManager;
	private Bundle intentExtras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		appContext = activity.getApplication();
		fragmentManager = getSupportFragmentManager();

		// Remember sliding menu state (is it expanded or collapsed)
		if (savedInstanceState != null) {
			// These keys must match the ones written in onSaveInstanceState.
			menuWasShowing = savedInstanceState.getBoolean("sliding_menu_is_menu_showing", false);
			secondaryMenuWasShowing = savedInstanceState.getBoolean("sliding_menu_is_secondary_menu_showing", false);
		}

		// Initialize shared preferences
		prefs = appContext.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// Get the currently opened day
		currentDayInYear = prefs.getInt("current_day_in_year", 0);

		// Set all the user prefs into variables
		nightMode = prefs.getBoolean("night_mode", false);
		keepScreenOn = prefs.getBoolean("screen_on", false);
		customBrightness = prefs.getBoolean("screen_brightness", false);
		brightnessValue = prefs.getFloat("screen_brightness_value", 0.5f);
		fullScreen = prefs.getBoolean("full_screen", false);
		hideActionBar = prefs.getBoolean("hide_action_bar", false);
		pinLeftMenu = prefs.getBoolean("pin_left_menu", false);
		screenOrientation = prefs.getInt("screen_orientation", 0);
		fontFamily = prefs.getInt("font_family", 0);
		externalFonts = prefs.getBoolean("external_fonts", false);
		landscapeTwoLanguages = prefs.getBoolean("landscape_mode_two_languages", false);
		showExitDialog = prefs.getBoolean("exit_dialog_window", false);

		// Created once with empty text and reused; goToToday only sets the text and shows it.
		toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);

		// Set screen brightness
		if (customBrightness)
			ThemeHelper.setScreenBrightness(getWindow(), brightnessValue);

		// Set screen On
		if (keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set full screen
		if (fullScreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the screen orientation
		ThemeHelper.setOrientation(activity, screenOrientation);
		orientationMode = ThemeHelper.getOrientationMode(appContext);

		// Set the orientation's state
		int currentOrientation = getResources().getConfiguration().orientation;
		// Only landscape maps to 1; portrait and every other configuration value map to 0.
		switch (currentOrientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			orientationState = 1;
			break;

		default:
			orientationState = 0;
			break;
		}

		// Initialize which font will be used for navigation titles --
		// serif or sans serif
		if (fontFamily == 1)
			fontFamilyName = "sans-serif";
		else
			fontFamilyName = "serif";

		// Check if external fonts are set on, and if some external fonts exist
		// on the device
		if (externalFonts) {
			// External fonts replace only the family chosen in fontFamily, and only when its
			// regular file exists. A missing italic file falls back to the regular file, so both
			// styles point at an existing file.
			sansSerifFontPath = AppStorage.baseDir + "/sans-serif.ttf";
			sansSerifItalicFontPath = AppStorage.baseDir + "/sans-serif-italic.ttf";
			serifFontPath = AppStorage.baseDir + "/serif.ttf";
			serifItalicFontPath = AppStorage.baseDir + "/serif-italic.ttf";

			File sans = new File(sansSerifFontPath);
			File sansItalic = new File(sansSerifItalicFontPath);
			File serif = new File(serifFontPath);
			File serifItalic = new File(serifItalicFontPath);
			if (sans.exists()) {
				if (fontFamily == 1) {
					fontFamilyName = "ef_arial";
					if (!sansItalic.exists())
						sansSerifItalicFontPath = sansSerifFontPath;
				}
			}
			if (serif.exists()) {
				if (fontFamily == 0) {
					fontFamilyName = "ef_times";
					if (!serifItalic.exists())
						serifItalicFontPath = serifFontPath;
				}
			}
		}

		// Get the language database instance
		languageDb = LanguageDb.getInstance(appContext);

		// get current selected language from db
		selectedLangCode = InfoTable.getValue("selected_lang_code");

		String lang2 = InfoTable.getValue("lang_code_2");
		String lang3 = InfoTable.getValue("lang_code_3");

		// Null and empty both count as "not configured".
		if (!"".equals(lang2) && lang2 != null)
			hasSecondLanguage = true;
		if (!"".equals(lang3) && lang3 != null)
			hasThirdLanguage = true;

		// Start the font size action mode (if "font" preference was clicked),
		// or open today's date (if activity was opened from the widget)
		Intent intent = getIntent();
		intentExtras = intent.getExtras();
		if (intentExtras != null) {
			String preference = intentExtras.getString("preference");

			// Starting the action mode here, before the theme is chosen, makes actionMode non-null
			// below. That forces the non-overlay theme and keeps the action bar background. The
			// intent is kept for the callback.
			if ("font-size".equals(preference)) {
				fontSizeMode = true;
				actionMode = startActionMode(new FontSizeActionCallback(this));
				initialIntent = intent;
			}

			// Start from today's position (if widget was clicked)
			if (intentExtras.getBoolean("from_widget")) {
				// In 2015 the widget opens today's page; in any other year it opens page 0. On a
				// ParseException the stored day is kept.
				int actualYear = Calendar.getInstance().get(Calendar.YEAR);
				if (actualYear == 2015) {
					dateString = DateUtils.currentDate("yyyy-MM-dd");
					try {
						currentDayInYear = DateUtils.dayInYearOf(dateString);
					} catch (ParseException e) {
					}
				} else {
					currentDayInYear = 0;
				}
				// restartActivity reuses getIntent(). Removing the flag stops a later restart from
				// jumping back to today.
				intent.removeExtra("from_widget");

				menuWasShowing = false;
				secondaryMenuWasShowing = false;
			}
		}

		// The MM field minus one gives a zero-based month index, e.g. field 3 becomes 2.
		currentMonth = DateUtils.getField(currentDayInYear, "MM") - 1;
		dayInMonth = DateUtils.getField(currentDayInYear, "dd");

		// Set the currently opened month to the first position (January)
		if (currentDayInYear == 0) {
			currentMonth = 0;
			dayInMonth = 1;
		}

		// Put the month and day in the prefs
		prefsEditor.putInt("current_month_in_year", currentMonth);
		prefsEditor.putInt("current_day_in_month", dayInMonth);
		prefsEditor.putInt("current_day_in_year", currentDayInYear);
		// commit() writes synchronously, so these values are stored before the pager and fragments
		// are created below.
		prefsEditor.commit();

		// Select a theme depending on whether the action bar is shown or hidden
		if (hideActionBar && actionMode == null)
			themeResId = ThemeHelper.getThemeResourceId(appContext, nightMode, "Overlay");
		else
			themeResId = ThemeHelper.getThemeResourceId(appContext, nightMode, "");
		// Must come before setContentView, or the layout is inflated with the previous theme.
		setTheme(themeResId);

		// Choose the layout to inflate, depending on whether left navigation
		// slider is pinned or not
		if (pinLeftMenu)
			setContentView(R.layout.main_frame);
		else
			setContentView(R.layout.main_frame_default);

		// Taken before the pager's id is changed below. After that change, a lookup by
		// R.id.view_pager would not find this view.
		pagerContainer = findViewById(R.id.view_pager);

		// obtain the instances of views, tools, and other important stuff
		actionBar = getSupportActionBar();
		slidingMenu = new SlidingMenu(appContext);
		
		// Set the background color of action bar to null, if is set to hidden
		if (hideActionBar && actionMode == null)
			actionBar.setBackgroundDrawable(null);

		// Get the drawable for displaying in the ActionBar Overlay
		// theme (when main navigation slider is hidden)
		Drawable icon = getResources().getDrawable(R.drawable.ic_launcher_alpha);
		if (nightMode)
			icon = ThemeHelper.getTintedDrawable(appContext, R.drawable.ic_launcher_alpha, R.drawable.ic_launcher_alpha,
					R.color.gray_dark, nightMode);

		actionBar.setIcon(icon);

		// Pager adapter and the ViewPager to display days in
		pagerAdapter = new DayPagerAdapter(this, fragmentManager);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Gives the pager a fixed id derived from a constant string, replacing the layout id.
		viewPager.setId("VP".hashCode());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// Opens the page for the stored or widget-selected day.
		viewPager.setCurrentItem(currentDayInYear);

		// Left menu fragment (tabs fragment)
		leftMenuFragment = new LeftMenuFragment();

		isLargeScreen = DeviceInfo.isTablet(appContext);

		// Set bigger default font size (for larger screens)
		if (isLargeScreen)
			defaultTextSize = 20;

		// Set the left navigation slider,
		// check whether it is pinned, or slides
		if (isLargeScreen && pinLeftMenu) {
			// The menu is pinned only on tablets with the preference set. Otherwise it slides and
			// is toggled through the home button.
			menuPinned = true;
			new View(appContext);

			slidingMenu.setTouchModeAbove(0);
			// The attach mode depends on SDK level; from JELLY_BEAN_MR2 on it matches the unpinned
			// case.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				slidingMenu.attachToActivity(activity, 0);
			else
				slidingMenu.attachToActivity(activity, 1);
		} else {
			menuPinned = false;
			slidingMenu.setTouchModeAbove(0);
			slidingMenu.attachToActivity(activity, 0);
			slidingMenu.setMenu(R.layout.menu_left_frame);
			slidingMenu.setShadowDrawable(R.drawable.shadow);

			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Set up the sliding menu listener
		slidingMenu.setOnOpenedListener(new LeftMenuOpenedListener(DailyTextActivity.this));

		// In font-size mode this overrides the touch mode set above.
		if (fontSizeMode)
			slidingMenu.setTouchModeAbove(2);

		// Attach the left menu tabs fragment to the menu frame
		LeftMenuFragment leftMenuFrag;
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		fragmentManager.beginTransaction();
		// After recreation the FragmentManager may already hold the fragment under this tag.
		// Detaching and then attaching it in one transaction rebuilds its view in the new layout.
		// A new fragment is added only when none exists. The tag must match the lookup in
		// onOptionsItemSelected.
		leftMenuFrag = (LeftMenuFragment) fragmentManager.findFragmentByTag("MenuLeftTabsFragment");
		if (leftMenuFrag != null && !leftMenuFrag.isDetached()) {
			transaction.detach(leftMenuFrag);
		}
		if (leftMenuFrag == null)
			transaction.replace(R.id.menu_left_frame, leftMenuFragment, "MenuLeftTabsFragment");
		else
			transaction.attach(leftMenuFrag);

		transaction.commit();

		// Open any of the sliding menus, if they were open before a potential
		// restart
		if (menuWasShowing)
			slidingMenu.toggle();
		if (secondaryMenuWasShowing)
			slidingMenu.showSecondaryMenu();

		languageDb = LanguageDb.getInstance(appContext);
		long initialImportTime = System.currentTimeMillis();

		handler = new FinishHandler(this);
	}

	// Create the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_new, menu);

		MenuItem todayItem = menu.findItem(R.id.menu_today);
		MenuItem nightModeOnItem = menu.findItem(R.id.menu_night_mode);
		MenuItem nightModeOffItem = menu.findItem(R.id.menu_day_mode);
		MenuItem languagesItem = menu.findItem(R.id.menu_switch_languages);
		MenuItem prefsItem = menu.findItem(R.id.menu_preferences);
		moreMenuItem = menu.findItem(R.id.menu_more);

		// Show the language switch option when more than one language is set
		if (hasSecondLanguage || hasThirdLanguage)
			languagesItem.setVisible(true);
		// Some overrides needed when the action bar is hidden
		if (hideActionBar && actionMode == null) {
			todayItem.setVisible(false);
			moreMenuItem.setIcon(null);

			MenuItem leftMenuButton = menu.findItem(R.id.menu_left_2);
			leftMenuButton.setVisible(true);

			if (nightMode) {
				Drawable leftMenuIcon = ThemeHelper.getTintedDrawable(appContext, R.drawable.ic_drawer_left_w,
						R.drawable.ic_drawer_left_w, R.color.gray_dark, nightMode);
				leftMenuButton.setIcon(leftMenuIcon);
			}
		}
		// "Today" is only offered in the year the texts belong to
		int actualYear = Calendar.getInstance().get(Calendar.YEAR);
		if (actualYear != 2015)
			todayItem.setVisible(false);

		// Overrides for night mode
		if (nightMode) {
			nightModeOffItem.setVisible(true);
			nightModeOnItem.setVisible(false);
			// Some drawables for options menu items,
			// changed (lightened) when night mode is on
			Drawable langItem = ThemeHelper.getTintedDrawable(appContext, R.drawable.ic_switch_languages_w,
					R.drawable.ic_switch_languages_w, R.color.gray_dark, nightMode);
			Drawable todayIcon = ThemeHelper.getTintedDrawable(appContext, R.drawable.ic_calendar_today_2_w,
					R.drawable.ic_calendar_today_2_w, R.color.gray_dark, nightMode);
			Drawable moreMenuIcon = ThemeHelper.getTintedDrawable(appContext,
					R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark,
					R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark, R.color.gray_dark, nightMode);
			Drawable dayMode = ThemeHelper.getTintedDrawable(appContext, R.drawable.ic_day_w, R.drawable.ic_day_w,
					R.color.gray_dark, nightMode);
			Drawable prefDrawable = ThemeHelper.getTintedDrawable(appContext, R.drawable.ic_preferences_w,
					R.drawable.ic_preferences_w, R.color.gray_dark, nightMode);

			// With a hidden action bar the overflow icon was cleared above, so it is not tinted
			// back in.
			if (!hideActionBar && actionMode == null)
				moreMenuItem.setIcon(moreMenuIcon);

			todayItem.setIcon(todayIcon);
			languagesItem.setIcon(langItem);
			nightModeOffItem.setIcon(dayMode);
			prefsItem.setIcon(prefDrawable);
		} else {
			nightModeOffItem.setVisible(false);
			nightModeOnItem.setVisible(true);
		}

		// Kept for onKeyUp and openMoreMenu; both need this method to have run first.
		optionsMenu = menu;
		return true;
	}

	// Item selected actions
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected;
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menu_left_2:
			// When the menu is pinned it is not toggled, but the tab is still refreshed.
			if (!menuPinned)
				slidingMenu.toggle();
			LeftMenuFragment leftFragment = (LeftMenuFragment) fragmentManager.findFragmentByTag("MenuLeftTabsFragment");
			if (leftFragment != null) {
				leftFragment.refreshTab();
			}
			isSelected = true;
			break;
		case R.id.menu_today:
			goToToday();
			isSelected = true;
			break;
		case R.id.menu_night_mode:
		case R.id.menu_day_mode:
			// Get existing state of the boolean,
			// and change it when clicked
			nightMode = prefs.getBoolean("night_mode", false);
			nightMode = !nightMode;
			prefsEditor.putBoolean("night_mode", nightMode);
			prefsEditor.commit();
			restartActivity();
			isSelected = true;
			break;
		case R.id.menu_switch_languages:
			// Registered only while opening, so a long press on the pager does not show the
			// language menu.
			registerForContextMenu(pagerContainer);
			openContextMenu(pagerContainer);
			unregisterForContextMenu(pagerContainer);
			isSelected = true;
			break;
		case R.id.menu_preferences:
			// Open settings activity, passing the current date
			Intent prefsIntent = new Intent(appContext, DailyTextPreferencesActivity.class);
			prefsIntent.putExtra("date", dateString);

			startActivity(prefsIntent);
			isSelected = true;
			break;
		default:
			isSelected = super.onOptionsItemSelected(item);
			break;
		}

		return isSelected;
	}

	// Reads the available (downloaded) languages and adds them
	// to the context menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		String primaryLang, secondaryLang, tertiaryLang;
		primaryLang = InfoTable.getValue("lang_code");
		secondaryLang = InfoTable.getValue("lang_code_2");
		tertiaryLang = InfoTable.getValue("lang_code_3");

		// List the configured languages, except the currently selected one
		String where = " (lang_code='" + primaryLang + "'";

		if (hasSecondLanguage)
			where += " OR lang_code='" + secondaryLang + "'";
		if (hasThirdLanguage)
			where += " OR lang_code='" + tertiaryLang + "'";
		where += ")";

		where += " AND lang_code!='" + selectedLangCode + "'";

		Cursor cursor = LanguageTable.queryByLangCode(where);

		if (cursor.getCount() > 0) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String languageName = cursor.getString(cursor.getColumnIndex("name_english"));
				String nativeName = cursor.getString(cursor.getColumnIndex("name"));
				String langCode = cursor.getString(cursor.getColumnIndex("lang_code"));

				// The title is "English - Native" when the two differ. onContextItemSelected
				// splits on " - " to get the English name back, so English names must not contain
				// " - ".
				if (!languageName.equals(nativeName))
					languageName += " - " + nativeName;

				// The item id is the cursor position; only the title is used on selection.
				menu.add(0, cursor.getPosition(), 0, languageName);
			}
		}
		cursor.close();
	}

	// Switches to the language picked from the context menu
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		String languageName = item.toString();
		String[] lang = languageName.split(" - ");
		languageName = lang[0].trim();

		String where = " name_english='" + languageName + "'";
		Cursor cursor = LanguageTable.queryByLangCode(where);
		// The language switches only when exactly one row matches the English name.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String languageCode = cursor.getString(cursor.getColumnIndex("lang_code"));

			new DeviceInfo(appContext);
			// Change language (if the one that's clicked isn't already selected
			if (!languageCode.equals(selectedLangCode)) {
				String language = DeviceInfo.languageCodeFor(languageCode);

				InfoTable.putValue("selected_lang_code", languageCode);
				new DataInitializer(appContext).initialize(language);
				InfoTable.putValue("locale", language);

				restartActivity();
			}
		}
		cursor.close();

		return true;
	}

	// Handles the back button click (to close the activity,
	// or to close the sliding menu)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only acts at the task root. With the menu closed, Back exits, with or without a
			// confirmation dialog. With the menu open, Back only closes the menu.
			if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot() && !slidingMenu.isMenuShowing()) {
				if (showExitDialog) {
					// Show the dialog which asks the user if he really wants
					// to exit the application
					new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.exit_title))
							.setMessage(getString(R.string.exit_description))
							.setPositiveButton(getString(R.string.yes), new FinishClickListener(this))
							.setNegativeButton(getString(R.string.no), null).show();
				} else {
					finish();
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot() && slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			}
		}

		return false;
	}

	// Opens the overflow menu when the hardware menu key is released
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isDone = false;

		// The menu key opens the overflow except in font-size mode or while the sliding menu is
		// open. When it does, false is returned.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU && !fontSizeMode
				&& !slidingMenu.isMenuShowing()) {
			optionsMenu.performIdentifierAction(R.id.menu_more, 0);
		} else {
			isDone = super.onKeyUp(keyCode, event);
		}

		return isDone;
	}

	// Handler for the button displayed in the action bar
	// when navigation slider is hidden (to mimic the menu
	// click event)
	public static void showMoreButton(final DailyTextActivity activity) {
		LinearLayout more = (LinearLayout) activity.findViewById(R.id.bar_more_menu);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new ActionClickListener(activity));
	}

	// More button click event
	public final void openMoreMenu() {
		optionsMenu.performIdentifierAction(R.id.menu_more, 0);
	}

	// Navigates the viewpager to today's date
	public final void goToToday() {
		// Toast and stored day change only on a successful parse. The pager is reloaded either
		// way, at the stored day.
		String today = DateUtils.currentDate("yyyy-MM-dd");
		try {
			currentDayInYear = DateUtils.dayInYearOf(today);

			prefsEditor.putInt("current_day_in_year", currentDayInYear);
			prefsEditor.commit();

			Resources resources = appContext.getResources();
			toast.setText(resources.getString(R.string.today));
			toast.show();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		reloadPager();
	}

	// Notifies the pager adapter that its data changed
	public final void notifyDataChanged() {
		pagerAdapter.notifyDataSetChanged();
	}

	// Refreshes the calendar fragment, if it is shown
	public final void refreshCalendar() {
		// Finds the calendar fragment by tag; restoreDate runs only when it is present.
		fragmentManager = activity.getSupportFragmentManager();
		DailyTextCalendarFragment calendar = (DailyTextCalendarFragment) fragmentManager
				.findFragmentByTag("MenuCalendarFragment");

		if (calendar != null)
			calendar.restoreDate();
	}

	// Reinitializes the ViewPager (scrolls to the stored day)
	public final void reloadPager() {
		// Reads the day from prefs, so callers must commit the new day first. A fresh adapter
		// rebuilds every page instead of reusing cached fragments.
		currentDayInYear = prefs.getInt("current_day_in_year", 0);
		pagerAdapter = new DayPagerAdapter(this, fragmentManager);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentDayInYear);

		slidingMenu.showContent();
	}

	// Restarts the activity (when user changes some preference,
	// which requires reinitialization of the activity)
	public final void restartActivity() {
		// Reuses the current intent, so its extras, such as the font-size preference, carry over
		// to the new instance along with the date and reload flag.
		Intent restartIntent = getIntent();
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		restartIntent.putExtra("date", dateString);
		restartIntent.putExtra("reload", true);

		// Finishing first and then disabling transitions lets the restart happen without a visible
		// animation.
		finish();
		overridePendingTransition(0, 0);
		startActivity(restartIntent);
	}

	// Saves the state of sliding menus when activity is restarted,
	// so they can be re-opened again
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("sliding_menu_is_menu_showing", slidingMenu.isMenuShowing());
		outState.putBoolean("sliding_menu_is_secondary_menu_showing", slidingMenu.isSecondaryMenuShowing());
	}
}
