/*
 * Switches the calendar to the tapped month: saves it 0-based in preferences, resets the day to 1,
 * swaps the day cursor for that month's rows, redraws the month highlight and rebuilds the day
 * list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class MonthItemClickListener implements AdapterView.OnItemClickListener {
	final DailyTextCalendarFragment fragment;
	MonthItemClickListener(DailyTextCalendarFragment fragment) {
		this.fragment = fragment;
	}
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.month = position;
		fragment.dayInYear = 1;
		fragment.prefsEditor.putInt("current_month_in_year", fragment.month);
		fragment.prefsEditor.commit();
		
		fragment.dayCursor.close();
		// The query takes a 1-based month, hence month + 1.
		fragment.dayCursor = ContentTable.queryByMonth(fragment.month + 1);
		
		((MonthAdapter) fragment.monthList.getAdapter()).notifyDataSetChanged();
		
		fragment.dayAdapter = new CalendarDayAdapter(fragment, fragment.context, fragment.buildDayLabels(fragment.month), fragment.dayCursor);
		fragment.dayList.setAdapter(fragment.dayAdapter);
	}
}
