/*
 * Runnable that prepares a download task's progress dialog: it sets the activity's message on the
 * dialog, stores the dialog's positive button on the activity, and disables that button.
 */
package unnamed;

import android.app.ProgressDialog;

import kst.DailyTextPro5.DownloadWebContentActivity;

final class DialogSetupRunnable implements Runnable {
	final DownloadWebContentTask task;

	DialogSetupRunnable(DownloadWebContentTask task) {
		this.task = task;
	}

	public final void run() {
		DownloadWebContentActivity.getProgressDialog(task.activity).setMessage(DownloadWebContentActivity.getMessage(task.activity));
		// The button must be stored before the next line, which reads it back from the activity.
		DownloadWebContentActivity.setButton(this.task.activity, DownloadWebContentActivity.getProgressDialog(task.activity)
				.getButton(ProgressDialog.BUTTON_POSITIVE));
		DownloadWebContentActivity.getButton(this.task.activity).setEnabled(false);
	}
}
