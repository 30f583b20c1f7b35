/*
 * Saves a new value of the preference keyed "key_pin_left_menu" as "pin_left_menu" and commits;
 * for other keys it only commits the editor's pending edits. Returning true accepts the change.
 */
package unnamed;

import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class PinLeftMenuChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;

    public PinLeftMenuChangeListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object newValue) {
	if (preference.getKey().equals("key_pin_left_menu"))
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putBoolean(
		    "pin_left_menu", ((Boolean) newValue).booleanValue());
	DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	return true;
    }
}
