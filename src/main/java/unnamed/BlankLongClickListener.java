/*
 * Consumes long presses without acting on them; returning true stops the view from running any
 * default long-press behavior.
 */
package unnamed;

import android.view.View;

final class BlankLongClickListener implements View.OnLongClickListener {
    final DailyTextFragment owner;

    BlankLongClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
