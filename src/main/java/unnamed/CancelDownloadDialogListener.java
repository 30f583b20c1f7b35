/*
 * Handles a dialog button press by deleting the download's target file, cancelling the activity's
 * download task, dismissing its progress dialog and finishing the activity, in that order.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

import kst.DailyTextPro5.DownloadActivity;

public final class CancelDownloadDialogListener implements DialogInterface.OnClickListener {

  public CancelDownloadDialogListener(DownloadActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // The path joins external storage, the activity's static folder and file name with slashes;
    // the delete result is not checked.
    new File(Environment.getExternalStorageDirectory() + "/" + DownloadActivity.sdCardFolder + "/" + DownloadActivity.sdCardFileName).delete();
    this.activity.downloadTask.cancel(true);
    this.activity.progressDialog.dismiss();
    this.activity.finish();
  }

  final DownloadActivity activity;
}
