/*
 * Applies the full-screen switch to the preferences window at once and stores it as "full_screen".
 */
package unnamed;

import android.preference.Preference;
import android.view.WindowManager;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class FullScreenChangeListener implements
	android.preference.Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;

    public FullScreenChangeListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object newValue) {
	// The value is stored only for the key "key_notification_bar", but the window flag below
	// changes for any preference this listener is attached to.
	if (preference.getKey().equals("key_notification_bar"))
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putBoolean(
		    "full_screen", ((Boolean) newValue).booleanValue());
	if (((Boolean) newValue).booleanValue())
	    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	else
	    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	// Returning true also lets the preference keep its new value.
	return true;
    }
}
