/*
 * Calls MarkedAsReadTable.saveRange in the background with today's date as yyyy-MM-dd, setting
 * "marked" to "1", while a progress dialog is shown. Afterwards it reapplies the stored
 * orientation and closes the dialog. The dialog is built in the constructor, shown in onPreExecute
 * and dismissed in onPostExecute.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.R;

public final class MarkAsReadTask extends AsyncTask {
    final DailyTextPreferencesActivity activity;

    private final ProgressDialog progressDialog;

    @Override
    protected final Object doInBackground(Object ... params) {

	// Only today's date is passed; which rows count as up to it is decided by saveRange.
	String date = DateUtils.currentDate("yyyy-MM-dd");
	MarkedAsReadTable.saveRange(date, new String[] { "marked" },
		new String[] { "1" });
	return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
	// The result is always null, so the cast to String succeeds.
	super.onPostExecute((String) result);

	Activity act = DailyTextPreferencesActivity.getActivity(activity);

	int orientation = DailyTextPreferencesActivity
		.getOrientation(activity);
	// Stored orientation 1 locks portrait and 2 locks landscape. Any other value, such as 0, hands
	// orientation back to the user.
	if (orientation == 1) {
	    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	} else if (orientation == 2) {
	    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	} else {
	    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}
	// The dialog is cancelable, so the user may already have closed it.
	if (progressDialog.isShowing()) {
	    progressDialog.dismiss();
	}
    }

    /**
     * Must run on the UI thread, since it builds a ProgressDialog on the activity.
     */
    MarkAsReadTask(DailyTextPreferencesActivity activity) {
	super();
	this.activity = activity;
	progressDialog = new ProgressDialog(DailyTextPreferencesActivity
		.getActivity(activity));
    }

    @Override
    protected final void onPreExecute() {
	super.onPreExecute();
	progressDialog.setMessage(activity.getResources().getString(
		R.string.updating_data));
	// Cancelling only closes the dialog; the task is not cancelled and the save still completes.
	progressDialog.setCancelable(true);
	progressDialog.show();
    }
}
