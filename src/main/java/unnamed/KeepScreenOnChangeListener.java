/*
 * Stores the keep-screen-on switch as "screen_on" and adds or clears FLAG_KEEP_SCREEN_ON on the
 * preferences window, so it takes effect at once.
 */
package unnamed;

import android.preference.Preference;
import android.view.WindowManager;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class KeepScreenOnChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;

    public KeepScreenOnChangeListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object newValue) {
	// Only the stored value depends on the key matching; the flag is applied whatever the key.
	if (preference.getKey().equals("key_screen_on"))
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putBoolean(
		    "screen_on", ((Boolean) newValue).booleanValue());
	if (((Boolean) newValue).booleanValue())
	    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	else
	    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	return true;
    }
}
