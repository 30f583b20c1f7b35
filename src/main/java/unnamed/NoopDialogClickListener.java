/*
 * Dialog button handler whose click does nothing, for buttons that need a listener but no action.
 */
package unnamed;

import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener {
    final DailyTextFragment owner;

    NoopDialogClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
