package unnamed;

import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class KeepScreenOnChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;

    public KeepScreenOnChangeListener(
	    DailyTextPreferencesActivity dailytextpreferencesactivity) {
	activity = dailytextpreferencesactivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object obj) {
	if (preference.getKey().equals("key_screen_on"))
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putBoolean(
		    "screen_on", ((Boolean) obj).booleanValue());
	if (((Boolean) obj).booleanValue())
	    activity.getWindow().addFlags(128);
	else
	    activity.getWindow().clearFlags(128);
	DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	return true;
    }
}
