/*
 * On a preference click, clears all stored content through ContentTable.clearAll, then opens the
 * language selection with the new-task and single-top flags and finishes the preferences screen.
 * Returning true marks the click as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.DailyTextSelectLanguageActivity;

public final class ChangeAllClickListener implements
	Preference.OnPreferenceClickListener {

    final DailyTextPreferencesActivity activity;

    public ChangeAllClickListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	ContentTable.clearAll();
	Intent intent = new Intent(DailyTextPreferencesActivity
		.getContext(activity), DailyTextSelectLanguageActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	activity.startActivity(intent);
	activity.finish();
	return true;
    }
}
