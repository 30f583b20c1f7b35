/*
 * Forwards clicks on a view to the widget config fragment's onWidgetClick, passing the clicked
 * view along unchanged.
 */
package unnamed;

import android.view.View;

final class Widget1ClickListener implements View.OnClickListener {

  Widget1ClickListener(DailyTextWidgetConfigFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(View view) {
    this.fragment.onWidgetClick(view);
  }

  final DailyTextWidgetConfigFragment fragment;
}
