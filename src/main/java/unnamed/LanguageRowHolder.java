/*
 * Bundles the three views of one language list row with the adapter that owns it; only the adapter
 * is fixed at construction.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class LanguageRowHolder {
    LinearLayout background;
    ImageView downloadedIcon;
    TextView languageView;
    final LanguageListAdapter adapter;

    /**
     * The view fields start null and must be assigned before anything reads them.
     */
    LanguageRowHolder(LanguageListAdapter languageListAdapter) {
        this.adapter = languageListAdapter;
    }
}
