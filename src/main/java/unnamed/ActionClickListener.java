/*
 * Forwards a click on its view to the reader's openMoreMenu, holding the activity for as long as
 * the listener lives.
 */
package unnamed;

import android.view.View;

import kst.DailyTextPro5.DailyTextActivity;

// Opens the more menu
public final class ActionClickListener implements View.OnClickListener {
	final DailyTextActivity activity;

	public ActionClickListener(DailyTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openMoreMenu();
	}
}
