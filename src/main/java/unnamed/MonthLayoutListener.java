/*
 * Holds the calendar fragment and receives global layout callbacks, but onGlobalLayout has an
 * empty body.
 */
package unnamed;

import android.view.ViewTreeObserver;

final class MonthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final DailyTextCalendarFragment fragment;
	MonthLayoutListener(DailyTextCalendarFragment fragment) {
		this.fragment = fragment;
	}
	public final void onGlobalLayout() {
	}
}
