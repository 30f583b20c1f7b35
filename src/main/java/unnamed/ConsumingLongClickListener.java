/*
 * Long-click listener for the external fonts screen that swallows every long click without doing
 * anything.
 */
package unnamed;

import android.view.View;

import kst.DailyTextPro5.ExternalFontsActivity;

public final class ConsumingLongClickListener implements View.OnLongClickListener {
	final ExternalFontsActivity activity;

	public ConsumingLongClickListener(ExternalFontsActivity activity) {
		this.activity = activity;
	}

	public final boolean onLongClick(View view) {
		// Returning true marks the long click as handled, so the view runs no default long-press
		// behaviour.
		return true;
	}
}
