/*
 * Consumes every long click by returning true, so the view's default long-press handling does not
 * run.
 */
package unnamed;

import android.view.View;

import kst.DailyTextPro5.VersionHistoryActivity;

public final class VersionHistoryLongClickListener implements View.OnLongClickListener {
    final VersionHistoryActivity activity;

    public VersionHistoryLongClickListener(VersionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
