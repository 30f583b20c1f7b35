/*
 * Finishes the web content download activity when a dialog button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import kst.DailyTextPro5.DownloadWebContentActivity;

public final class WebFinishActivityDialogListener implements DialogInterface.OnClickListener {

  public WebFinishActivityDialogListener(DownloadWebContentActivity activity) {
    this.activity = activity;
  }

  /**
   * Any button has the same effect, since the dialog and button index are ignored.
   */
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }

  final DownloadWebContentActivity activity;
}
