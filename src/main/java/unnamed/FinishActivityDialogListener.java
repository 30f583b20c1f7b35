/*
 * Finishes the download activity when a dialog button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import kst.DailyTextPro5.DownloadActivity;

public final class FinishActivityDialogListener implements DialogInterface.OnClickListener {

  public FinishActivityDialogListener(DownloadActivity activity) {
    this.activity = activity;
  }

  /**
   * Which button was pressed and which dialog sent it are ignored.
   */
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }

  final DownloadActivity activity;
}
