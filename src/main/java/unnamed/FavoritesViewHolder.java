package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one favorites row's views for its owning adapter, including the date, title, headline,
 * comment and a dotted divider line.
 */
final class FavoritesViewHolder {
	final FavoritesAdapter adapter;
	RelativeLayout background;
	TextView date;
	TextView title;
	TextView headline;
	TextView comment;
	ImageView dottedLine;
	FavoritesViewHolder(FavoritesAdapter adapter) {
		this.adapter = adapter;
	}
}
