/*
 * Handles a dialog button press by cancelling the web download task, dismissing its progress
 * dialog and finishing the activity; no file is deleted here.
 */
package unnamed;

import android.content.DialogInterface;

import kst.DailyTextPro5.DownloadWebContentActivity;

public final class CancelWebDownloadDialogListener implements DialogInterface.OnClickListener {

  public CancelWebDownloadDialogListener(DownloadWebContentActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // Task and dialog are reached through static accessors on the activity class that take the
    // activity.
    DownloadWebContentActivity.getDownloadTask(this.activity).cancel(true);
    DownloadWebContentActivity.getProgressDialog(this.activity).dismiss();
    this.activity.finish();
  }

  final DownloadWebContentActivity activity;
}
