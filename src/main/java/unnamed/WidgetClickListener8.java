/*
 * Relays every click to the fragment's widget-selection handler, handing over the view that
 * received the click.
 */
package unnamed;

import android.view.View;

final class WidgetClickListener8
        implements View.OnClickListener {
    final WidgetConfigFragment fragment;

    WidgetClickListener8(WidgetConfigFragment widgetConfigFragment) {
        this.fragment = widgetConfigFragment;
    }

    @Override
    public final void onClick(View view) {
        // Selection logic stays inside the fragment.
        this.fragment.onWidgetSelected(view);
    }
}
