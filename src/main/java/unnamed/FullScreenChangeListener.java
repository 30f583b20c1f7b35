package unnamed;

import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class FullScreenChangeListener implements
	android.preference.Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;

    public FullScreenChangeListener(
	    DailyTextPreferencesActivity dailytextpreferencesactivity) {
	activity = dailytextpreferencesactivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object obj) {
	if (preference.getKey().equals("key_notification_bar"))
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putBoolean(
		    "full_screen", ((Boolean) obj).booleanValue());
	if (((Boolean) obj).booleanValue())
	    activity.getWindow().setFlags(1024, 1024);
	else
	    activity.getWindow().clearFlags(1024);
	DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	return true;
    }
}
