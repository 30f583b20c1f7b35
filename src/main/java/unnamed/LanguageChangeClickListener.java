/*
 * Opens the language selection for one language slot, passing the slot, the date selected in the
 * preferences and a from_preferences flag, then finishes the preferences screen.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.DailyTextSelectLanguageActivity;

public class LanguageChangeClickListener implements
	Preference.OnPreferenceClickListener {

    final DailyTextPreferencesActivity activity;
    private final int languageIndex;

    public LanguageChangeClickListener(
	    DailyTextPreferencesActivity activity) {
	// The public constructor uses slot 2; the package constructor lets subclasses pick another
	// slot, as SecondLanguageClickListener does with 3.
	this(activity, 2);
    }

    LanguageChangeClickListener(
	    DailyTextPreferencesActivity activity, int index) {
	this.activity = activity;
	languageIndex = index;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	Intent intent = new Intent(DailyTextPreferencesActivity
		.getContext(activity), DailyTextSelectLanguageActivity.class);
	intent.putExtra("from_preferences", true);
	intent.putExtra("selected_lang_lp", languageIndex);
	intent.putExtra("date", activity.selectedDate);
	activity.startActivity(intent);
	activity.finish();
	return true;
    }
}
