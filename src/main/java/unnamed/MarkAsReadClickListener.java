/*
 * Toggles the read mark for the fragment's current date: it flips readState, updates the tick
 * icon, persists the new state, refreshes the activity's pages and list, and shows a toast.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import kst.DailyTextPro5.R;
import kst.DailyTextPro5.backup.MarkedAsRead;

final class MarkAsReadClickListener implements View.OnClickListener {
    final DailyTextFragment owner;
    private final ImageView imageView;

    MarkAsReadClickListener(DailyTextFragment dailyTextFragment, ImageView imageView) {
        owner = dailyTextFragment;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        String message;
        // Only 1 counts as read, and any other value is switched to 1. Alpha 191 of 255 dims the
        // icon to about three quarters.
        if (owner.readState == 1) {
            imageView.setAlpha(191);
            imageView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_tick_off));
            message = owner.getResources().getString(R.string.unmarked_as_read);
            owner.readState = 0;
        } else {
            imageView.setAlpha(255);
            imageView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_tick_on));
            message = owner.getResources().getString(R.string.marked_as_read);
            owner.readState = 1;
        }
        String[] keys = new String[]{"marked"};
        String[] values = new String[]{owner.readState + ""};
        // The value is stored as the string "0" or "1"; the file copy is written only when
        // saveMarked returns 1.
        if (MarkedAsReadTable.saveMarked(owner.dateKey, keys, values) == 1)
            MarkedAsRead.saveToFile(owner.dateKey);
        owner.refreshActivityPages();
        owner.refreshActivityList();
        owner.toast.setText(message);
        owner.toast.show();
    }
}
