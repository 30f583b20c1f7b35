/*
 * Click handler that passes every click straight to the fragment's openActivityMenu; it holds no
 * state besides the fragment reference.
 */
package unnamed;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final DailyTextFragment owner;

    ReloadClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openActivityMenu();
    }
}
