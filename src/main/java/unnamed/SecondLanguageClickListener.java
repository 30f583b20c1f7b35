package unnamed;

import android.content.Intent;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.DailyTextSelectLanguageActivity;

public final class SecondLanguageClickListener implements
	Preference.OnPreferenceClickListener {

    final DailyTextPreferencesActivity activity;

    public SecondLanguageClickListener(
	    DailyTextPreferencesActivity dailytextpreferencesactivity) {
	activity = dailytextpreferencesactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	Intent intent = new Intent(DailyTextPreferencesActivity
		.getContext(activity), DailyTextSelectLanguageActivity.class);
	intent.putExtra("from_preferences", true);
	intent.putExtra("selected_lang_lp", 3);
	intent.putExtra("date", activity.selectedDate);
	activity.startActivity(intent);
	activity.finish();
	return true;
    }
}
