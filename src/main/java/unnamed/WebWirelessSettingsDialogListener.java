/*
 * Opens the system wireless settings screen from a dialog button, then finishes the web content
 * download activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import kst.DailyTextPro5.DownloadWebContentActivity;

public final class WebWirelessSettingsDialogListener implements DialogInterface.OnClickListener {

  public WebWirelessSettingsDialogListener(DownloadWebContentActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // The intent is started through the supplied context rather than the activity; the activity is
    // finished only after the settings screen has been requested.
    this.context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    this.activity.finish();
  }

  final DownloadWebContentActivity activity;
  private final Context context;
}
