package unnamed;

import android.widget.TabHost;

import kst.DailyTextPro5.R;

/**
 * Switches the side menu's content when a tab is selected, mapping each known tab id to its
 * container view and a tab index.
 */
final class MenuTabChangeListener implements TabHost.OnTabChangeListener {
	final LeftMenuFragment fragment;
	MenuTabChangeListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onTabChanged(String tabId) {
		// The keyboard is hidden before every switch, whichever tab is chosen.
		fragment.hideKeyboard();
        if ("MenuCalendarFragment".equals(tabId)) {
        	fragment.showFragment(tabId, R.id.tab_1);
        	// currentTab records the index as 0, 1 or 2; an unknown tab id changes neither the
        	// fragment nor this index.
        	fragment.currentTab = 0;
        } else if ("favorites".equals(tabId)) {
        	fragment.showFragment(tabId, R.id.tab_2);
        	fragment.currentTab = 1;
        } else if ("favorites_with_comments".equals(tabId)) {
        	fragment.showFragment(tabId, R.id.tab_3);
        	fragment.currentTab = 2;
        }
	}
}
