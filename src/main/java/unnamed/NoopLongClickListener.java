/*
 * Swallows long presses: the handler does nothing and returns true, so the view treats the press
 * as consumed.
 */
package unnamed;

import android.view.View;

final class NoopLongClickListener implements View.OnLongClickListener {
    final DailyTextFragment owner;

    NoopLongClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
