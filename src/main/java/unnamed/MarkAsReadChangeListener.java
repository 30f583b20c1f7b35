/*
 * Stores the new state of the mark-as-read switch under "mark_as_read_on", commits it, and enables
 * or disables the given until-today screen to match, so that screen can be used only while marking
 * is on.
 */
package unnamed;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class MarkAsReadChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;
    private final PreferenceScreen untilToday;

    public MarkAsReadChangeListener(
	    DailyTextPreferencesActivity activity,
	    PreferenceScreen preferenceScreen) {
	this.activity = activity;
	untilToday = preferenceScreen;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object newValue) {
	// newValue is cast to Boolean, so this listener fits only a two-state preference.
	boolean enabled = ((Boolean) newValue).booleanValue();
	DailyTextPreferencesActivity.getPrefsEditor(activity).putBoolean(
		"mark_as_read_on", enabled);
	DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	untilToday.setEnabled(enabled);
	return true;
    }
}
