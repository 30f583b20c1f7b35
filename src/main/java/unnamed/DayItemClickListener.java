/*
 * Handles a tap on a calendar day cell by turning the tapped position into a day of the current
 * month, saving month, day and day of year to preferences, then telling the activity that the date
 * changed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class DayItemClickListener implements AdapterView.OnItemClickListener {
	final DailyTextCalendarFragment fragment;
	DayItemClickListener(DailyTextCalendarFragment fragment) {
		this.fragment = fragment;
	}
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions start at zero, so position 0 becomes day 1.
		fragment.day = position + 1;
		fragment.dayInYear = DateUtils.dayInYear(fragment.month, fragment.day);
		fragment.prefsEditor.putInt("current_month_in_year", fragment.month);
		fragment.prefsEditor.putInt("current_day_in_month", fragment.day);
		fragment.prefsEditor.putInt("current_day_in_year", fragment.dayInYear);
		// commit writes synchronously, so the saved date is in place before the activity is
		// notified.
		fragment.prefsEditor.commit();
		
		DailyTextCalendarFragment.notifyActivityDateChanged(fragment);
	}
}
