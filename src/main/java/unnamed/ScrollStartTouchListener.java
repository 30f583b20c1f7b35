/*
 * Touch handler that sets the fragment's scrollSyncMode to 1 on any touch event, then returns
 * false so the view still handles the touch itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ScrollStartTouchListener implements View.OnTouchListener {
    final DailyTextFragment owner;

    ScrollStartTouchListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        owner.scrollSyncMode = 1;
        return false;
    }
}
