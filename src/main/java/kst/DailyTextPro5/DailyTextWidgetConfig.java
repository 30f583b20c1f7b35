/*
 * Configuration screen for the small widget, showing one action-bar tab for each stored language.
 * It first sets RESULT_CANCELED, so leaving without a later OK result does not confirm the widget.
 * It builds a filter from the primary, second and third language codes, queries LanguageTable, and
 * adds a tab per returned row, each with a WidgetTabListener carrying slot "1", "2" or "3". With
 * no matching rows it opens DailyTextSelectLanguageActivity and finishes.
 */
package kst.DailyTextPro5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import unnamed.LanguageDb;
import unnamed.WidgetTabListener;
import unnamed.WidgetConfigFragment;
import unnamed.InfoTable;
import unnamed.LanguageTable;

/**
 * Widget configuration with one tab per selected language
 *
 */
public class DailyTextWidgetConfig extends SherlockFragmentActivity {

	private Context context;
	private LanguageDb dataHelper;
	private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
	private ActionBar actionBar;
	private String selectedWidgetTab = "1";
	private boolean screenOn;
    private boolean fullScreen;
    
    /**
     * Hands out this activity's shared preferences editor to code that holds the activity.
     */
    public static SharedPreferences.Editor getEditor(DailyTextWidgetConfig context) {

		return context.prefsEditor;
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The cancelled result is the default until something sets another result.
        setResult(RESULT_CANCELED);
        
        setContentView(R.layout.widgetconfig_small);
        
        // set up context
		context = this;      
        
        prefs = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
		selectedWidgetTab = prefs.getString("selected_widget_tab", this.selectedWidgetTab);
		screenOn = prefs.getBoolean("screen_on", false);
        fullScreen = prefs.getBoolean("full_screen", false);
        
        prefsEditor = prefs.edit();
        
        if(screenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(fullScreen) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        dataHelper = LanguageDb.getInstance(context);
        
        actionBar = getSupportActionBar();
	    actionBar.setIcon(R.drawable.ic_launcher_alpha);
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setTitle(R.string.widgets);
        
        // Slot codes from InfoTable; the second and third are added to the filter only when
        // non-null and non-empty.
        String langCodeOne = InfoTable.getValue("lang_code");
        String langCodeTwo = InfoTable.getValue("lang_code_2");
        String langCodeThree = InfoTable.getValue("lang_code_3");
        
        // With codes "E", "" and "F" the filter becomes " lang_code='E' OR lang_code='F'".
        String whereClause = " lang_code='" + langCodeOne + "'";
        
        if(!("".equals(langCodeTwo)) && langCodeTwo != null) {
			whereClause += " OR lang_code='" + langCodeTwo + "'";
        }
        
        if(!("".equals(langCodeThree)) && langCodeThree != null) {
			whereClause += " OR lang_code='" + langCodeThree + "'";
        }		
			
        Cursor c = LanguageTable.queryByLangCode(whereClause);
         
        if(c.getCount() > 0) {
			c.moveToFirst();
		    while(c.isAfterLast() == false) {
		        
		        boolean firstLangBool = false;
		    	
		    	String langNameEnglishStr = c.getString(c.getColumnIndex("name_english"));

		    	String langCodeStr = c.getString(c.getColumnIndex("lang_code"));
		    	String tabIndexStr = "1";
		    	
		    	// A row's slot comes from matching its code; one equal to neither the second nor
		    	// the third code is treated as slot "1".
		    	if(langCodeStr.equals(langCodeTwo)) {
		    		tabIndexStr = "2";
		    	} else if(langCodeStr.equals(langCodeThree)) {
		    		tabIndexStr = "3";
		    	}
		    	
		    	// Tabs follow cursor order, so the first row is selected whichever slot it belongs
		    	// to.
		    	if(c.getPosition() == 0) {
		    		firstLangBool = true;
		    	}
		    	
		    	ActionBar.Tab tab1 = actionBar.newTab();
				
				tab1.setText(langNameEnglishStr);
				tab1.setTabListener(newTabListener(tabIndexStr));
				
				actionBar.addTab(tab1, firstLangBool);
		    	
				c.moveToNext();
		    }
		    
        } else {

        	// No stored language matched, so the user is sent to pick one first.
        	Intent intent = new Intent(context, DailyTextSelectLanguageActivity.class);
        	
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	
        	startActivity(intent);
        	
        	finish();
        }
        // Closed on both paths, including after finish() in the empty case.
        c.close();
        
    }
	    
    
    /**
     * Each tab's listener gets the slot string so its WidgetConfigFragment knows which language it
     * configures.
     */
    protected ActionBar.TabListener newTabListener(String tabIndexStr) {
		return new WidgetTabListener<WidgetConfigFragment>(this, this, tabIndexStr, WidgetConfigFragment.class);
	}
    
    @Override
    protected void onDestroy() {
		
    	super.onDestroy();
		
	}
    
}
