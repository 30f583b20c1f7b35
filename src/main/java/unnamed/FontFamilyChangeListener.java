/*
 * Stores a new font-family choice from its list preference as an int under "font_family" and shows
 * the chosen entry's label as the summary.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class FontFamilyChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;
    private final ListPreference preference;

    public FontFamilyChangeListener(
	    DailyTextPreferencesActivity activity,
	    ListPreference listPreference) {
	this.activity = activity;
	preference = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object newValue) {
	boolean handled = false;
	// Only the preference given to the constructor is handled. For any other, false is returned,
	// which rejects the change.
	if (preference == this.preference) {
	    handled = true;
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putInt(
		    "font_family", Integer.valueOf((String) newValue).intValue());
	    DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	    ListPreference listPreference = (ListPreference) activity.getPreferenceManager()
		    .findPreference("key_list_font_family");
	    // findIndexOfValue gives -1 for a value that is not among the entries, and the summary is
	    // then left as it was.
	    int index = listPreference.findIndexOfValue((String) newValue);
	    if (index >= 0)
		listPreference.setSummary((String) listPreference.getEntries()[index]);
	}
	return handled;
    }

}
