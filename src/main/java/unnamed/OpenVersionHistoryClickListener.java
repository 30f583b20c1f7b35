/*
 * Replaces the preferences screen with VersionHistoryActivity, passing the selected date as the
 * "date" extra.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.VersionHistoryActivity;

public final class OpenVersionHistoryClickListener implements
	Preference.OnPreferenceClickListener {

    final DailyTextPreferencesActivity activity;

    public OpenVersionHistoryClickListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	Intent intent = new Intent(DailyTextPreferencesActivity
		.getContext(activity),
		VersionHistoryActivity.class);
	intent.putExtra("date", activity.selectedDate);
	activity.startActivity(intent);
	// This activity is finished after the start, so Back does not return to it.
	activity.finish();
	return true;
    }
}
