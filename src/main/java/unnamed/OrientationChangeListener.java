/*
 * Handles a new orientation choice from its list preference. It stores the choice as an int under
 * "screen_orientation", applies it to the activity at once and shows the chosen entry as the
 * summary.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class OrientationChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;
    private final ListPreference preference;

    public OrientationChangeListener(
	    DailyTextPreferencesActivity activity,
	    ListPreference listPreference) {
	this.activity = activity;
	preference = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object newValue) {
	boolean handled = false;
	// Changes from any other preference return false and are rejected.
	if (preference == this.preference) {
	    handled = true;
	    // Values must be numeric strings: choosing value "2" stores 2 and passes 2 to
	    // applyOrientation. A non-numeric value throws NumberFormatException.
	    int orientation = Integer.valueOf((String) newValue).intValue();
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putInt(
		    "screen_orientation", orientation);
	    DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	    activity.applyOrientation(orientation);
	    ListPreference listPreference = (ListPreference) activity.getPreferenceManager()
		    .findPreference("key_list_screen_orientation");
	    // -1 for an unknown value leaves the old summary in place.
	    int index = listPreference.findIndexOfValue((String) newValue);
	    if (index >= 0)
		listPreference.setSummary((String) listPreference.getEntries()[index]);
	}
	return handled;
    }

}
