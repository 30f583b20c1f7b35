/*
 * Opens the system wireless settings screen from a dialog button, then finishes the download
 * activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import kst.DailyTextPro5.DownloadActivity;

public final class WirelessSettingsDialogListener implements DialogInterface.OnClickListener {

  public WirelessSettingsDialogListener(DownloadActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // Started through the supplied context; the activity is finished only after the settings
    // screen has been requested.
    this.context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    this.activity.finish();
  }

  final DownloadActivity activity;
  private final Context context;
}
