/*
 * Forwards a click on the widget preview to the fragment's confirm(), which saves the widget and
 * closes the screen.
 */
package unnamed;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final WidgetsConfigFragment owner;
	
    ConfirmClickListener(WidgetsConfigFragment fragment) {
      this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
      this.owner.confirm();
    }
  }
