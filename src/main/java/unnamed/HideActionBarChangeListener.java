/*
 * Stores the hide-action-bar switch as "hide_action_bar". Unlike the full-screen and
 * keep-screen-on listeners, it changes nothing on the current window.
 */
package unnamed;

import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class HideActionBarChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;

    public HideActionBarChangeListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object newValue) {
	// Other keys store nothing, but the editor is still committed and the change accepted.
	if (preference.getKey().equals("key_hide_action_bar"))
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putBoolean(
		    "hide_action_bar", ((Boolean) newValue).booleanValue());
	DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	return true;
    }
}
