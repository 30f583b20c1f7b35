/*
 * Copies a new value of the preference keyed "key_exit_dialog_window" into the
 * "exit_dialog_window" setting and commits; for other keys it only commits. Returning true lets
 * the preference keep the new value.
 */
package unnamed;

import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class ExitDialogChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;

    public ExitDialogChangeListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object newValue) {
	if (preference.getKey().equals("key_exit_dialog_window"))
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putBoolean(
		    "exit_dialog_window", ((Boolean) newValue).booleanValue());
	DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	return true;
    }
}
