/*
 * Asks before marking texts as read up to today. The alert's Yes button is handled by
 * MarkReadConfirmListener, which is given this listener; No has no handler and only closes the
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.R;

public final class MarkReadUntilTodayClickListener implements
	Preference.OnPreferenceClickListener {

    final DailyTextPreferencesActivity activity;

    public MarkReadUntilTodayClickListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	(new AlertDialog.Builder(
		DailyTextPreferencesActivity.getContext(activity)))
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(activity.getString(R.string.mark_as_read_until_today))
		.setMessage(
			activity.getString(R.string.mark_as_read_until_today_dialog))
		.setPositiveButton(activity.getString(R.string.yes),
			new MarkReadConfirmListener(this))
		.setNegativeButton(activity.getString(R.string.no), null)
		.show();
	// The click is always consumed; the marking happens only through the Yes handler.
	return true;
    }
}
