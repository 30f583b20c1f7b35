package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class OrientationChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;
    private final ListPreference preference;

    public OrientationChangeListener(
	    DailyTextPreferencesActivity dailytextpreferencesactivity,
	    ListPreference listPreference) {
	activity = dailytextpreferencesactivity;
	preference = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference,
	    Object object) {
	boolean flag = false;
	if (preference == this.preference) {
	    flag = true;
	    int i = Integer.valueOf((String) object).intValue();
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putInt(
		    "screen_orientation", i);
	    DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	    activity.applyOrientation(i);
	    ListPreference listPreference = (ListPreference) activity.getPreferenceManager()
		    .findPreference("key_list_screen_orientation");
	    int j = listPreference.findIndexOfValue((String) object);
	    if (j >= 0)
		listPreference.setSummary((String) listPreference.getEntries()[j]);
	}
	return flag;
    }

}
