package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the background and title views of one month row for its owning adapter.
 */
final class MonthViewHolder {
	final MonthAdapter adapter;
	LinearLayout background;
	TextView title;
	MonthViewHolder(MonthAdapter adapter) {
		this.adapter = adapter;
	}
}
