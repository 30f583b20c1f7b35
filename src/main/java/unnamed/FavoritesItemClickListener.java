/*
 * Handles a tap on a favorites row by reading that row's date text, converting it to a day of year
 * and saving the matching month, day and day of year to preferences. It then reloads the
 * activity's pager when the host is a DailyTextActivity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.ParseException;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.R;

final class FavoritesItemClickListener implements AdapterView.OnItemClickListener {
	final FavoritesFragment fragment;
	FavoritesItemClickListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		TextView tv = (TextView) view.findViewById(R.id.item_date);
		String date = tv.getText().toString();
		try {
			int dayInYear = DateUtils.dayInYearOf(date);
			// The month field is shifted down by one to match the zero-based month stored
			// elsewhere, which is reset to 0 for the first month.
			int month = DateUtils.getField(dayInYear, "MM") - 1;
			int day = DateUtils.getField(dayInYear, "dd");
			
			fragment.editor.putInt("current_month_in_year", month);
			fragment.editor.putInt("current_day_in_month", day);
			fragment.editor.putInt("current_day_in_year", dayInYear);
			fragment.editor.commit();
		} catch (ParseException e) {
			// If the date text cannot be parsed, nothing is saved, but the pager below is still
			// reloaded with the previous date.
			e.printStackTrace();
		}

		
		// The fragment may be detached or hosted by another activity, so the cast happens only
		// after both checks pass.
		if ((fragment.getActivity() != null) && (fragment.getActivity() instanceof DailyTextActivity)) {
			((DailyTextActivity)fragment.getActivity()).reloadPager();
		}
	}

}
