/*
 * Routes a click to the fragment's widget-selection handler with the clicked view, keeping no
 * state besides the fragment reference.
 */
package unnamed;

import android.view.View;

final class WidgetClickListener6
        implements View.OnClickListener {
    final WidgetConfigFragment fragment;

    WidgetClickListener6(WidgetConfigFragment widgetConfigFragment) {
        this.fragment = widgetConfigFragment;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view decides the selection.
        this.fragment.onWidgetSelected(view);
    }
}
