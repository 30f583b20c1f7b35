/*
 * Supplies a cancel listener for the download activity's dialogs whose handler does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import kst.DailyTextPro5.DownloadActivity;

public final class NoOpCancelDialogListener implements DialogInterface.OnCancelListener {

  public NoOpCancelDialogListener(DownloadActivity activity) {
    this.activity = activity;
  }

  /**
   * Empty body; the stored activity is not read, so cancelling triggers no extra work.
   */
  public final void onCancel(DialogInterface dialog) {
  }

  final DownloadActivity activity;
}
