/*
 * Fragment that lists the languages for the stored year and passes a chosen language on to
 * DailyTextSelectLanguageActivity. The list comes from a LanguageTable.queryWithExtend cursor,
 * bound through LanguageListAdapter, and clicks go to LanguageItemClickListener; both receive this
 * fragment. continueWithLanguage reads languageCode and licensed, so these must be set before it
 * runs. It either starts the download directly or goes through prepareDownload. onActivityResult
 * runs it again after an OK result for request code 0. The fragment owns the cursor and closes it
 * in onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;

import kst.DailyTextPro5.DailyTextSelectLanguageActivity;
import kst.DailyTextPro5.R;

public class LanguageListFragment extends SherlockFragment {

    private LanguageListAdapter adapter;
    /**
     * -1 means nothing has been clicked yet; it is reset whenever the activity is created.
     */
    public int lastClickedPosition = -1;
    public static String selectedYearLabel;
    public boolean licensed = false;
    private Cursor cursor;
    Context context;
    ListView listView;
    public int selectedPosition;
    
    /**
     * Decides which download path continueWithLanguage takes, so it must be set before that call.
     */
    String languageCode;
    /**
     * Taken from "selected_year" and parsed as an int for the query.
     */
    String year;
    /**
     * Static, so it is evaluated once when the class loads.
     */
    public static File storageRoot = Environment
	    .getExternalStorageDirectory();
    public static String appFolderName = "kst";
    private String licenseCheck;
    /**
     * Starts true.
     */
    public boolean pendingDownload = true;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
	    Bundle bundle) {
	return inflator.inflate(R.layout.languages_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
	super.onActivityCreated(bundle);
	    
	lastClickedPosition = -1;
	selectedPosition = -1;
	context = getSherlockActivity().getApplicationContext();
	// Private preferences named "DailyTextPrefs", read here and kept with an editor.
	prefs = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
	prefsEditor = prefs.edit();
	// The current field value is the fallback, which is null on a fresh fragment. "selected_year"
	// must therefore be stored, or Integer.parseInt below throws NumberFormatException.
	year = prefs.getString("selected_year", year);
	licenseCheck = prefs.getString("license_check", licenseCheck);
	// Built once with empty text and handed to the click listener.
	Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

	// For example, "2015" queries with 2015. With an empty cursor no adapter or click listener is
	// set and the list stays empty, but the cursor is still kept for onDestroy.
	cursor = LanguageTable.queryWithExtend(Integer.parseInt(year));
	if (cursor.getCount() != 0) {
	    // getView is non-null here because onActivityCreated runs after onCreateView returned the
	    // inflated layout.
	    listView = (ListView) getView().findViewById(R.id.languages_list);
	    adapter = new LanguageListAdapter(this, context, cursor);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new LanguageItemClickListener(this, toast));
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	super.onActivityResult(requestCode, resultCode, intent);
	// 0 is RESULT_CANCELED and -1 is RESULT_OK. Only an OK result for request code 0 continues;
	// everything else is ignored.
	if (resultCode != 0) {
	    if (resultCode == -1) {
		switch (requestCode) {
		case 0: // returning from the license check
		    continueWithLanguage();
		    break;
		default:
		    break;
		}
	    }
	}
    }

    /**
     * Codes in the list, such as "E", go to prepareDownload together with licensed. Any other
     * code, including null, goes to startLanguageDownload. The hosting activity must be a
     * DailyTextSelectLanguageActivity, or the cast throws ClassCastException.
     */
    public final void continueWithLanguage() {

	// languages not in this list are started directly, the rest go through prepareDownload
        if (!"E".equals(this.languageCode) 
		&& !"AF".equals(this.languageCode)
		&& !"AL".equals(this.languageCode)
		&& !"B".equals(this.languageCode)
		&& !"BL".equals(this.languageCode)
		&& !"CH".equals(this.languageCode)
		&& !"CHS".equals(this.languageCode)
		&& !"CV".equals(this.languageCode)
		&& !"D".equals(this.languageCode)
		&& !"EW".equals(this.languageCode)
		&& !"F".equals(this.languageCode)
		&& !"FI".equals(this.languageCode)
		&& !"G".equals(this.languageCode)
		&& !"GA".equals(this.languageCode)
		&& !"H".equals(this.languageCode)
		&& !"I".equals(this.languageCode)
		&& !"IN".equals(this.languageCode)
		&& !"J".equals(this.languageCode)
		&& !"K".equals(this.languageCode)
		&& !"KO".equals(this.languageCode)
		&& !"L".equals(this.languageCode)
		&& !"N".equals(this.languageCode)
		&& !"M".equals(this.languageCode)
		&& !"O".equals(this.languageCode)
		&& !"P".equals(this.languageCode)
		&& !"REA".equals(this.languageCode)
		&& !"S".equals(this.languageCode)
		&& !"SV".equals(this.languageCode)
		&& !"T".equals(this.languageCode)
		&& !"TW".equals(this.languageCode)
		&& !"U".equals(this.languageCode)
		&& !"V".equals(this.languageCode)
		&& !"VT".equals(this.languageCode)
		&& !"X".equals(this.languageCode)
		&& !"Z".equals(this.languageCode)
		&& !"IL".equals(this.languageCode)
		&& !"ST".equals(this.languageCode)
		&& !"MG".equals(this.languageCode)
		&& !"MT".equals(this.languageCode)
		&& !"SB".equals(this.languageCode)
		&& !"TG".equals(this.languageCode)
		&& !"TK".equals(this.languageCode)
		&& !"XO".equals(this.languageCode)
    	&& !"ZU".equals(this.languageCode)) {
           	
	    ((DailyTextSelectLanguageActivity) getActivity())
		    .startLanguageDownload(this.languageCode);
	    
	} else { 

	    ((DailyTextSelectLanguageActivity) getActivity())
	    .prepareDownload(this.languageCode, this.licensed);

	}
    }
    
    @Override
    public void onDestroy() { 
	super.onDestroy();
	// Closes the cursor the adapter was built on, so the adapter must not be used after this.
	if (cursor != null) {
	    cursor.close();	    
	}
    }
}
