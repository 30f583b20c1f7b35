/*
 * Toggles the bar between expanded and collapsed: reads the saved flag, swaps the icon, animates
 * the bar to the other state, saves the new flag and refreshes the owner's pages.
 */
package unnamed;

import android.view.View;

import kst.DailyTextPro5.R;

final class BarToggleClickListener implements View.OnClickListener {
    final DailyTextFragment owner;
    BarToggleClickListener(DailyTextFragment owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        boolean expanded = false;
        // The flag is re-read from preferences, so the toggle follows the saved value rather than
        // whatever the field held before.
        owner.barContentExpanded = owner.prefs.getBoolean("bar_content_expanded", false);
        if (owner.barContentExpanded) {
            owner.expandIcon.setImageResource(R.drawable.ic_expand);
            owner.animateBar(0, false);
        } else {
            owner.expandIcon.setImageResource(R.drawable.ic_collapse);
            owner.animateBar(1, false);
            expanded = true;
        }
        owner.prefsEditor.putBoolean("bar_content_expanded", expanded);
        owner.prefsEditor.commit();
        owner.refreshActivityPages();
    }
}
