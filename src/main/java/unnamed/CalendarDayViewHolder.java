/*
 * Caches the background, day number, headline and marked icon views of one calendar day cell,
 * linked to its owning adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CalendarDayViewHolder {
	final CalendarDayAdapter adapter;
	LinearLayout background;
	TextView dayText;
	TextView headline;
	ImageView markedIcon;
	CalendarDayViewHolder(CalendarDayAdapter adapter) {
		this.adapter = adapter;
	}
}
