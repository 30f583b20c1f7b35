/*
 * Click handler that forwards every click on its view to the fragment's showActivityToday, with no
 * checks of its own.
 */
package unnamed;

import android.view.View;

final class SecondaryActionClickListener implements View.OnClickListener {
    final DailyTextFragment owner;

    SecondaryActionClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.showActivityToday();
    }
}
