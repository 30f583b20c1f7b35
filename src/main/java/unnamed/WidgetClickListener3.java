/*
 * Forwards each click to the fragment's widget-selection handler, passing along the clicked view.
 */
package unnamed;

import android.view.View;

final class WidgetClickListener3
        implements View.OnClickListener {
    final WidgetConfigFragment fragment;

    WidgetClickListener3(WidgetConfigFragment widgetConfigFragment) {
        this.fragment = widgetConfigFragment;
    }

    @Override
    public final void onClick(View view) {
        // The fragment sees exactly which view was tapped.
        this.fragment.onWidgetSelected(view);
    }
}
