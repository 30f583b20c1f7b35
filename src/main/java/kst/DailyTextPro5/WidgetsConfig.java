package kst.DailyTextPro5;

import com.actionbarsherlock.app.ActionBar;

import unnamed.WidgetConfigFragment2;
import unnamed.WidgetsTabListener;

/**
 * Custom widget configuration with one tab per selected language
 *
 */
public class WidgetsConfig extends DailyTextWidgetConfig {

    @Override
    protected ActionBar.TabListener newTabListener(String tabIndexStr) {
		return new WidgetsTabListener<WidgetConfigFragment2>(this, this, tabIndexStr, WidgetConfigFragment2.class);
	}
}
