/*
 * On a long press, shows the fragment's context menu for its web view by registering the view just
 * before opening the menu and unregistering it right after; returning true consumes the press.
 */
package unnamed;

import android.view.View;

final class ContextMenuLongClickListener implements View.OnLongClickListener {
    final DailyTextFragment owner;

    ContextMenuLongClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        owner.registerForContextMenu(owner.mainWebView);
        owner.getActivity().openContextMenu(owner.mainWebView);
        owner.unregisterForContextMenu(owner.mainWebView);
        return true;
    }
}
