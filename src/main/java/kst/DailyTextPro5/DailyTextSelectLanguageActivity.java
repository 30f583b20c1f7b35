/*
 * Lets the user pick a language for one of three language slots, then fetches and unpacks that
 * language's content, or goes straight to DailyTextActivity when no choice is needed. onCreate
 * reads preferences and the intent extras from_widget, from_preferences, selected_lang_lp and
 * date, and from them either forwards to the main screen or shows one tab hosting
 * LanguageListFragment. The public methods startLanguageDownload (request code 1) and
 * prepareDownload (request code 0, or an UnzipTask started at once when unzipOnly is set) launch
 * the work. onActivityResult turns a non-cancelled code 0 into an UnzipTask and a code 1 into a
 * widget refresh and a return to the main screen.
 */
package kst.DailyTextPro5;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

import unnamed.DataInitializer;
import unnamed.LanguageDb;
import unnamed.FragmentTabListener;
import unnamed.UnzipTask;
import unnamed.LanguageListFragment;
import unnamed.DeviceInfo;
import unnamed.ThemeHelper;
import unnamed.ContentTable;
import unnamed.InfoTable;

/** Select language, download the file for the selected language
 * and extract its contents.
 *
 */
public class DailyTextSelectLanguageActivity extends SherlockFragmentActivity {
    	
	/**
	 * Set to true by prepareDownload and passed to DownloadActivity as the cancel_downloading
	 * extra.
	 */
	public static boolean cancelDownloading;
	/**
	 * Static, so the values set by the latest prepareDownload call stay visible to every instance
	 * and to any code that reads them later.
	 */
	public static String downloadUrl, downloadTitle, downloadDescription, epubName, zipFileName;
	public static File storageFolder;
	public static String langCode;
	/**
	 * Folder name handed to DownloadActivity as the sd_card_folder extra.
	 */
	public static String sdCardFolder = "kst";
	public static int bufferSize = 8192;
	public Context context;
	public ProgressDialog progressDialog;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public LanguageDb dataHelper;
	public DataInitializer dataInitializer;
	public static int pendingLangIndex;
	AsyncTask<String, String, String> downloadTask;
	public String selectedYear;
	String selectedDate = null;
	public boolean keepScreenOn;
	public boolean fullScreen;
	public boolean importFavoritesOnStart;
	public int screenOrientation;
	private int themeId;
    public ActionBar actionBar;
    public boolean fromWidget = false;
    public boolean fromPreferences = false;
    /**
     * Language slot being edited: 0 when no extra was given, and 1 to 3 for the primary, second
     * and third language.
     */
    public int selectedLangIndex = 0;
    public static String year;
    /**
     * Read once when the class loads, not again for each activity.
     */
    public static File externalStorageDir = Environment.getExternalStorageDirectory();
    public static String yearSuffix;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	Intent i = new Intent(Intent.ACTION_MAIN);
    	i.addCategory(Intent.CATEGORY_HOME);
    	sendBroadcast(i);
    	
        // Used as the default for the selected_year preference.
        year = "2015";
        
        context = this;
        
        dataInitializer = new DataInitializer(context);

        // get preferences and prepare to edit
        
        prefs = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        selectedYear = prefs.getString("selected_year", year);
        // Always true here, so the selected_year-style preference lookup is skipped and the
        // screen-on flag is always added below.
        keepScreenOn = true;
        fullScreen = prefs.getBoolean("full_screen", false);
        screenOrientation = prefs.getInt("screen_orientation", Configuration.ORIENTATION_UNDEFINED);
        importFavoritesOnStart = prefs.getBoolean("import_favorites_on_start", true);
        
        // get LanguageDb instance
        
        dataHelper = LanguageDb.getInstance(context);

        // get parameters from intent
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        
        // determine theme
        
        themeId = ThemeHelper.getThemeResourceId(context, false, "");
        
        // getBoolean returns false for a missing key, so only an explicit true sets the flag; the
        // extra is then removed so it does not carry over to later uses of this intent.
        if(bundle != null) {
    		boolean fromWidgetExtra = bundle.getBoolean("from_widget");
    		if(fromWidgetExtra != false) {
    			fromWidget = bundle.getBoolean("from_widget");
    			intent.removeExtra("from_widget");
            }
    	}
        
        if(bundle != null) {
    		boolean fromPreferencesBool = bundle.getBoolean("from_preferences");
    		if(fromPreferencesBool != false) {
    			fromPreferences = bundle.getBoolean("from_preferences");
            	intent.removeExtra("from_preferences");
            	themeId = ThemeHelper.getThemeResourceId(context, false, "Back");
            }
    	}
        
       	// getInt returns 0 for a missing key, so only a slot number of 1 or more overrides the
       	// default of 0.
       	if(bundle != null) {
    		int selectedLangNumberInt = bundle.getInt("selected_lang_lp");
    		if(selectedLangNumberInt > 0) {
    			selectedLangIndex = bundle.getInt("selected_lang_lp");
			    intent.removeExtra("selected_lang_lp");
    		}
    	}
        
       	// Only a non-null, non-empty date is kept; it is passed on later by openPreferences.
       	if(bundle != null && (bundle.getString("date") != null && !"".equals(bundle.getString("date")))) {
    		selectedDate = bundle.getString("date");
    		intent.removeExtra("date");
    	}
       	
    	// widget logic
        
        if(fromWidget && selectedLangIndex > 0) {
        	
        	String langCodeOne = InfoTable.getValue("lang_code");
			String langCodeTwo = InfoTable.getValue("lang_code_2");
			String langCodeThree = InfoTable.getValue("lang_code_3");
			String langCode = "";
			
			// Maps slot 1, 2 or 3 to its stored code; any other index leaves langCode empty, so
			// the branch below does nothing.
			if(selectedLangIndex == 1) {
				langCode = langCodeOne;
			} else if (selectedLangIndex == 2) {
				langCode = langCodeTwo;
			} else if (selectedLangIndex == 3) {
				langCode = langCodeThree;
			}
			
        	// && binds tighter than ||, so this passes when either the primary code or the chosen
        	// slot's code is non-empty; the inner check then requires the slot's own code.
        	if(!("".equals(langCodeOne)) && langCodeOne != null || !("".equals(langCode)) && langCode != null) {
        		
	        	if(!("".equals(langCode)) && langCode != null) {
	        		
	        		// started from widget with a selected language
	        		
	        		new DeviceInfo(context);
	        		String locale = DeviceInfo.languageCodeFor(langCode);
					// The slot's code is saved, content is initialized for the derived locale, and
					// the locale is stored before the main screen opens.
					InfoTable.putValue("selected_lang_code", langCode);
					dataInitializer.initialize(locale);
					InfoTable.putValue("locale", locale);
				
					intent.removeExtra("selected_lang_lp");
					
					Intent newIntent = new Intent(context, DailyTextActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("from_widget", true);
					
					startActivity(newIntent);
					
					// finish() only schedules the close, so the rest of onCreate still runs after
					// this point.
					finish();
	        	}
        	}
        }
        
        // setTheme has to run before super.onCreate so the window is built with the chosen theme.
        setTheme(themeId);
        
        super.onCreate(savedInstanceState);
        
	    // setup ActionBar
        
	    actionBar = getSupportActionBar();
	    actionBar.setIcon(R.drawable.ic_launcher_alpha);
		
		// keep screen on if designated by user
        
        if(keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(fullScreen) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // lock orientation according to user preference
        
        switch(screenOrientation) {
	        case Configuration.ORIENTATION_PORTRAIT:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            break;
	        case Configuration.ORIENTATION_LANDSCAPE:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            break;
	        // A stored value that is neither portrait nor landscape leaves rotation to the user.
	        case Configuration.ORIENTATION_UNDEFINED:
	        default:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	            break;
        }

        
        // Writes the static langCode, which prepareDownload and onActivityResult also overwrite.
        langCode = InfoTable.getValue("lang_code");
        
        // A normal launch for slot 1 with a primary language already stored skips the picker:
        // content is initialized and the main screen opens.
        if ((!fromWidget && langCode != null) && selectedLangIndex == 1) {
			dataInitializer.initialize();

			Intent intentNew = new Intent(context, DailyTextActivity.class);
			intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentNew.putExtra("from_widget", true);

			startActivity(intentNew);
			
			finish();
			
        } else {
        
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		    actionBar.setTitle(R.string.select_language_1);
		    
		    // Editing slot 2 or 3 from preferences or a widget shows the up arrow and a
		    // slot-specific title; back and up then return to preferences.
		    if((fromPreferences || fromWidget) && selectedLangIndex > 1) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				switch(selectedLangIndex){
					
					case 2:
						actionBar.setTitle(R.string.select_language_2);
						break;
					case 3:
						actionBar.setTitle(R.string.select_language_3);
						break;
				}
			} else {
				
				// Every other case resets the is_yrt preference to false and commits it.
				prefsEditor.putBoolean("is_yrt", false);
				prefsEditor.commit();
			}
		    
		    if(!fromWidget) {
		    	// Initializes with "en" on every launch that did not come from a widget.
		    	dataInitializer.initialize("en");
		    }
		    
		    
		    ActionBar.Tab tab = actionBar.newTab();
		    
		    String tabText = getResources().getString(R.string.cover_title);
		    // Line breaks in the title become spaces and the year is appended, e.g. "A\nB" with
		    // year 2015 gives "A B - 2015".
		    tab.setText( (tabText.replaceAll("\n", " ")) + " - " + selectedYear);
		    tab.setTabListener(new FragmentTabListener<LanguageListFragment>(this, this, "tab2", LanguageListFragment.class));
			
		    actionBar.addTab(tab, true);
        }
		
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean itemExecuted = false;
    	
    	switch(item.getItemId()) {
    		
		    // The home button and item id 0 both open preferences; any other item returns false
		    // and never reaches super.
		    case android.R.id.home:
		    case 0:
		    	openPreferences();
		    	itemExecuted = true;
    		    break;
    	}
		
		return itemExecuted;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean eventHandled = true;
		
        // Back is consumed only while editing slot 2 or 3; for slots 0 and 1 the default handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (selectedLangIndex) > 1) {
			openPreferences();
        } else {
        	eventHandled = super.onKeyDown(keyCode, event);
        }
        
    	return eventHandled;
    }
	
	private void openPreferences() {
		
		// Passes the saved date, which may be null, plus reload=true, and closes this screen
		// before starting preferences.
		Intent intent = new Intent(context, DailyTextPreferencesActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("date", selectedDate);
		intent.putExtra("reload", true);
		
		finish();
		
		startActivity(intent);
	}
    
    @Override
    public void onDestroy() {
		
        super.onDestroy();
        
    }
    
    /** Start language download **/
    
    public final void startLanguageDownload(String langCode) {

	    // The code is committed to preferences and also stored in the static langCode before the
	    // download screen starts.
	    prefsEditor.putString("selected_lang_code", langCode);
	    prefsEditor.commit();
	    
	    // store selected language code
	    this.langCode = langCode;
	    
	    Intent newIntent = new Intent(context, DownloadWebContentActivity.class);
	    
	    newIntent.putExtra("lang_code", this.langCode);
	    newIntent.putExtra("selected_lang_lp", this.selectedLangIndex);
		
		// Request code 1: onActivityResult refreshes widgets and opens the main screen when this
		// returns without RESULT_CANCELED.
		startActivityForResult(newIntent, 1);

   }
    
    /** Prepare download, or only unpack when unzipOnly is set **/
    public final void prepareDownload(String langCode, boolean unzipOnly) {
    	
		prefsEditor.putString("selected_lang_code", langCode);
		prefsEditor.commit();
		
    	this.langCode = langCode;
    	String fileLetter = "";
    	// "2015" with "20" removed gives "15", used in both the file name and the pattern.
    	yearSuffix = "2015".replace("20", "");
	    
	    String regex = "";
    	
    	// An unlisted code leaves fileLetter empty, so the URL then has no folder segment before
    	// the file name.
    	if ("E".equals(this.langCode)) {
    		fileLetter = "/a8";
    	} else if ("AF".equals(this.langCode)) {
    		fileLetter = "/94";
    	} else if ("AL".equals(this.langCode)) {
    		fileLetter = "/b0";
    	} else if ("B".equals(this.langCode)) {
    		fileLetter = "/51";
    	} else if ("BL".equals(this.langCode)) {
    		fileLetter = "/fb";
    	} else if ("CH".equals(this.langCode)) {
    		fileLetter = "/93";
    	} else if ("CHS".equals(this.langCode)) {
    		fileLetter = "/8e";
    	} else if ("CV".equals(this.langCode)) {
    		fileLetter = "/44";
    	} else if ("D".equals(this.langCode)) {
    		fileLetter = "/56";
    	} else if ("EW".equals(this.langCode)) {
    		fileLetter = "/45";
    	} else if ("F".equals(this.langCode)) {
    		fileLetter = "/0d";
    	} else if ("FI".equals(this.langCode)) {
    		fileLetter = "/6c";
    	} else if ("G".equals(this.langCode)) {
    		fileLetter = "/cb";
    	} else if ("GA".equals(this.langCode)) {
    		fileLetter = "/8d";
    	} else if ("H".equals(this.langCode)) {
    		fileLetter = "/a8";
    	} else if ("I".equals(this.langCode)) {
    		fileLetter = "/4c";
    	} else if ("IN".equals(this.langCode)) {
    		fileLetter = "/a3";
    	} else if ("J".equals(this.langCode)) {
    		fileLetter = "/82";
    	} else if ("K".equals(this.langCode)) {
    		fileLetter = "/3d";
    	} else if ("KO".equals(this.langCode)) {
    		fileLetter = "/a0";
    	} else if ("L".equals(this.langCode)) {
    		fileLetter = "/c6";
    	} else if ("M".equals(this.langCode)) {
    		fileLetter = "/4e";
    	} else if ("N".equals(this.langCode)) {
    		fileLetter = "/7a";
    	} else if ("O".equals(this.langCode)) {
    		fileLetter = "/78";
    	} else if ("P".equals(this.langCode)) {
    		fileLetter = "/fe";
    	} else if ("REA".equals(this.langCode)) {
    		fileLetter = "/a8";
    	} else if ("S".equals(this.langCode)) {
    		fileLetter = "/b2";
    	} else if ("SV".equals(this.langCode)) {
    		fileLetter = "/b5";
    	} else if ("T".equals(this.langCode)) {
    		fileLetter = "/4f";
    	} else if ("TK".equals(this.langCode)) {
    		fileLetter = "/4a";
    	} else if ("TG".equals(this.langCode)) {
    		fileLetter = "/eb";
    	} else if ("TW".equals(this.langCode)) {
    		fileLetter = "/46";
    	} else if ("U".equals(this.langCode)) {
    		fileLetter = "/80";
    	} else if ("V".equals(this.langCode)) {
    		fileLetter = "/26";
    	} else if ("VT".equals(this.langCode)) {
    		fileLetter = "/11";
    	} else if ("X".equals(this.langCode)) {
    		fileLetter = "/9b";
    	} else if ("Z".equals(this.langCode)) {
    		fileLetter = "/3e";
    	} else if ("IL".equals(this.langCode)) {
    		fileLetter = "/af";
    	} else if ("ST".equals(this.langCode)) {
    		fileLetter = "/db";
    	} else if ("MG".equals(this.langCode)) {
    		fileLetter = "/c5";
    	} else if ("MT".equals(this.langCode)) {
    		fileLetter = "/c3";
    	} else if ("SB".equals(this.langCode)) {
    		fileLetter = "/44";
    	} else if ("XO".equals(this.langCode)) {
    		fileLetter = "/ac";
    	} else if ("ZU".equals(this.langCode)) {
    		fileLetter = "/05";
    	}
    	
    	// Matches the whole URL, keeping group 2 ("es15_") and group 3 (an uppercase code of one
    	// to three letters); a code that does not fit leaves the URL unchanged.
    	regex = "(.*?)(es" + yearSuffix + "_)([A-Z]{1,3}).epub";

	    // process download

	    cancelDownloading = true;
	    
		downloadTitle = getString(R.string.download_title);
		downloadDescription = getString(R.string.download_description);

		// For code "E" this yields ".../media_books/a8/es15_E.epub".
		downloadUrl = "https://download.jw.org/files/media_books" + 
				fileLetter + "/es" + yearSuffix + "_" + this.langCode + ".epub";
		
		// keep only the file name part, e.g. "es15_e"
	    epubName = downloadUrl.replaceAll(regex, "$2$3");
	    // Continuing that example, "$2$3" leaves "es15_E", and lowercasing gives "es15_e".
	    epubName = epubName.toLowerCase();
	    
	    // e.g. "es15_e.zip", sent to DownloadActivity as the sd_card_file_name extra.
	    zipFileName = epubName + ".zip";
	    
		if(unzipOnly) {
			
			// unzipOnly skips the download and unpacks at once, with the fields above already set.
			downloadTask = new UnzipTask(this).execute("");
			
		} else {
			
			Intent newIntent = new Intent(context, DownloadActivity.class);
			newIntent.putExtra("cancel_downloading", cancelDownloading);
			newIntent.putExtra("dialog_message", downloadDescription);
			newIntent.putExtra("url_file_name", downloadUrl);
			newIntent.putExtra("lang_code", this.langCode);
			newIntent.putExtra("sd_card_folder", sdCardFolder);
			newIntent.putExtra("sd_card_file_name", this.zipFileName);
			
			// Request code 0: onActivityResult starts the UnzipTask when the download screen
			// returns without RESULT_CANCELED.
			startActivityForResult(newIntent, 0);
	    
		}
	    
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        // check if response is ok or cancel
    	
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED, including custom ones, counts as success.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            	case 0: 
					
                	// Restores the static langCode from the committed preference; "2015" is the
                	// fallback when the key is missing.
                	langCode = prefs.getString("selected_lang_code", "2015");
					downloadTask = new UnzipTask(this).execute();
					
            		break;
            		
            	case 1:
            		
            		// Widgets are updated before the main screen opens and this screen closes.
            		WidgetsProvider.sendUpdateBroadcasts(context);
					startActivity(new Intent(context, DailyTextActivity.class));
					finish();
					
            		break;
            }
        }
    }
    
    /**
     * Clear the content of the selected additional language
     */
    
    public final void refreshSelectedLanguage() {
    	
    	String langCode = "";  	
    	int selectedLangNumber = this.selectedLangIndex;
    	
    	// Slot 0 or 1 does nothing; slots 2 and 3 read the keys lang_code_2 and lang_code_3.
    	if(selectedLangNumber > 1) {
			langCode = InfoTable.getValue("lang_code_" + selectedLangNumber);
			// Content is cleared and widgets updated only when that slot actually holds a code.
			if(!("".equals(langCode)) && langCode != null) {
				ContentTable.clearLang(langCode);
				WidgetsProvider.sendUpdateBroadcasts(context);
			}
    	} 
       
    }
    
    /**
     * Display a data parsing dialog
     */
    
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Dialog id 0 builds a horizontal progress dialog and keeps it in progressDialog;
                // other ids get null.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getResources().getText(R.string.parsing_file_description));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so back cannot dismiss it while parsing runs.
                progressDialog.setCancelable(false);
                return progressDialog;
            default:
                return null;
        }
    }
    
    @Override
    protected void onPause() {
    	
        super.onPause();
    }

}
