/*
 * Supplies a cancel listener for the web content download activity's dialogs whose handler does
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;

import kst.DailyTextPro5.DownloadWebContentActivity;

public final class WebNoOpCancelDialogListener implements DialogInterface.OnCancelListener {

  public WebNoOpCancelDialogListener(DownloadWebContentActivity activity) {
    this.activity = activity;
  }

  /**
   * Empty body; the stored activity is never read, so cancelling has no extra effect.
   */
  public final void onCancel(DialogInterface dialog) {
  }

  final DownloadWebContentActivity activity;
}
