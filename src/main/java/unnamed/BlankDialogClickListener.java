/*
 * Dialog click handler with an empty body: whichever button is pressed, nothing in this class runs
 * or changes state.
 */
package unnamed;

import android.content.DialogInterface;

final class BlankDialogClickListener implements DialogInterface.OnClickListener {
    final DailyTextFragment owner;

    BlankDialogClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
