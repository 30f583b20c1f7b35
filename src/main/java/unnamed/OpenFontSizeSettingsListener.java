/*
 * Leaves the preferences screen for DailyTextActivity, passing the selected date, a reload flag
 * and "font-size" as the preference to open there.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class OpenFontSizeSettingsListener implements
	Preference.OnPreferenceClickListener {

    final DailyTextPreferencesActivity activity;

    public OpenFontSizeSettingsListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	Intent intent = new Intent(DailyTextPreferencesActivity
		.getContext(activity), DailyTextActivity.class);
	// CLEAR_TOP reuses an existing DailyTextActivity in the task and drops the activities above it
	// instead of stacking a new copy.
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	intent.putExtra("date", activity.selectedDate);
	intent.putExtra("reload", true);
	intent.putExtra("preference", "font-size");
	// finish only marks this activity to close, so calling it before startActivity still lets the
	// start go through.
	activity.finish();
	activity.startActivity(intent);
	return true;
    }
}
