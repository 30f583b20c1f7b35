package unnamed;

import android.content.Intent;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.DailyTextSelectLanguageActivity;

public class LanguageChangeClickListener implements
	Preference.OnPreferenceClickListener {

    final DailyTextPreferencesActivity activity;
    private final int languageIndex;

    public LanguageChangeClickListener(
	    DailyTextPreferencesActivity dailytextpreferencesactivity) {
	this(dailytextpreferencesactivity, 2);
    }

    LanguageChangeClickListener(
	    DailyTextPreferencesActivity dailytextpreferencesactivity, int index) {
	activity = dailytextpreferencesactivity;
	languageIndex = index;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	Intent intent = new Intent(DailyTextPreferencesActivity
		.getContext(activity), DailyTextSelectLanguageActivity.class);
	intent.putExtra("from_preferences", true);
	intent.putExtra("selected_lang_lp", languageIndex);
	intent.putExtra("date", activity.selectedDate);
	activity.startActivity(intent);
	activity.finish();
	return true;
    }
}
