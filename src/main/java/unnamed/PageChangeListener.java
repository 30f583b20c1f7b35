/*
 * When a page is selected, derives the month and day from its position and stores them on the
 * activity and in the preferences. It then redraws the calendar.
 */
package unnamed;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import kst.DailyTextPro5.DailyTextActivity;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final DailyTextActivity activity;

	public PageChangeListener(DailyTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		DailyTextActivity.setCurrentDayInYear(activity, position);
		// Position 32 is formatted as 2015-02-01, giving month index 1 and day 1. Position 0 is
		// formatted as January 1, the same as position 1.
		activity.currentMonth = DateUtils.getField(position, "MM") - 1;
		activity.dayInMonth = DateUtils.getField(position, "dd");
		activity.dateString = DateUtils.formatDayOfYear(position, "yyyy-MM-dd");

		SharedPreferences.Editor editor = DailyTextActivity.prefsEditorOf(activity);
		editor.putInt("current_day_in_year", position);
		editor.putInt("current_month_in_year", activity.currentMonth);
		editor.putInt("current_day_in_month", activity.dayInMonth);
		// commit happens before refreshCalendar, so the stored values are written first.
		editor.commit();
		activity.refreshCalendar();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
