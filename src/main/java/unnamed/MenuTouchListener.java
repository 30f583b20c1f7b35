package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the keyboard on any touch on the menu view, and that call's result decides whether the
 * touch is consumed.
 */
final class MenuTouchListener implements View.OnTouchListener {
	final LeftMenuFragment fragment;
	MenuTouchListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}
	public final boolean onTouch(View v, MotionEvent event) {
		return fragment.hideKeyboard();
	}
}
