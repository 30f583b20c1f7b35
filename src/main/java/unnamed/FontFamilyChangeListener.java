package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class FontFamilyChangeListener implements
	Preference.OnPreferenceChangeListener {

    final DailyTextPreferencesActivity activity;
    private final ListPreference preference;

    public FontFamilyChangeListener(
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
	    DailyTextPreferencesActivity.getPrefsEditor(activity).putInt(
		    "font_family", Integer.valueOf((String) object).intValue());
	    DailyTextPreferencesActivity.getPrefsEditor(activity).commit();
	    ListPreference listPreference = (ListPreference) activity.getPreferenceManager()
		    .findPreference("key_list_font_family");
	    int i = listPreference.findIndexOfValue((String) object);
	    if (i >= 0)
		listPreference.setSummary((String) listPreference.getEntries()[i]);
	}
	return flag;
    }

}
