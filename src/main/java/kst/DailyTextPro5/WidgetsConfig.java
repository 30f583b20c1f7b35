package kst.DailyTextPro5;

import com.actionbarsherlock.app.ActionBar;

import unnamed.WidgetsConfigFragment;
import unnamed.WidgetsTabListener;

/**
 * Custom widget configuration with one tab per selected language
 *
 */
public class WidgetsConfig extends DailyTextWidgetConfig {

    /**
     * Each tab hosts a WidgetsConfigFragment, told apart by tabIndexStr.
     */
    @Override
    protected ActionBar.TabListener newTabListener(String tabIndexStr) {
		return new WidgetsTabListener<WidgetsConfigFragment>(this, this, tabIndexStr, WidgetsConfigFragment.class);
	}
}
