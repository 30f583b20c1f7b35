package unnamed;

import android.view.View;

/**
 * Resets the calendar to the first day of the first month and saves that date to preferences.
 */
final class ResetDateClickListener implements View.OnClickListener {
	final DailyTextCalendarFragment fragment;
	ResetDateClickListener(DailyTextCalendarFragment fragment) {
		this.fragment = fragment;
	}
	public final void onClick(View v) {
		fragment.month = 0;
		fragment.day = 1;
		// Day of year 0 pairs with month 0 and day 1 as the starting date.
		fragment.dayInYear = 0;
		fragment.prefsEditor.putInt("current_month_in_year", fragment.month);
		fragment.prefsEditor.putInt("current_day_in_month",	fragment.day);
		fragment.prefsEditor.putInt("current_day_in_year", fragment.dayInYear);
		// Preferences are committed before the date is restored and the activity is told that the
		// date changed.
		fragment.prefsEditor.commit();
		
		fragment.restoreDate();
		DailyTextCalendarFragment.notifyActivityDateChanged(fragment);
	}
}
