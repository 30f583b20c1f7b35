/*
 * When the sliding menu opens, finds the left menu fragment under its tag and refreshes its
 * current tab.
 */
package unnamed;

import com.slidingmenu.lib.SlidingMenu;

import kst.DailyTextPro5.DailyTextActivity;

// The sliding menu's listener: an opened menu shows its current tab
public final class LeftMenuOpenedListener implements SlidingMenu.OnOpenedListener {
	final DailyTextActivity activity;

	public LeftMenuOpenedListener(DailyTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOpened() {
		LeftMenuFragment leftFragment = (LeftMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuLeftTabsFragment");
		// Null when no fragment was added under that tag; then nothing is refreshed.
		if (leftFragment != null)
			leftFragment.refreshTab();
	}
}
