package unnamed;

import android.view.View;

/**
 * Same forwarding as the other widget click listener: each click goes to the fragment's
 * onWidgetClick with the clicked view.
 */
final class Widget3ClickListener implements View.OnClickListener {

  Widget3ClickListener(DailyTextWidgetConfigFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(View view) {
    this.fragment.onWidgetClick(view);
  }

  final DailyTextWidgetConfigFragment fragment;
}
