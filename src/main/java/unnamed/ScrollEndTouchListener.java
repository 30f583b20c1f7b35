/*
 * Touch handler that sets the fragment's scrollSyncMode to 2 on any touch event, then returns
 * false so the view still processes the touch normally.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ScrollEndTouchListener implements View.OnTouchListener {
    final DailyTextFragment owner;

    ScrollEndTouchListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        owner.scrollSyncMode = 2;
        return false;
    }
}
