/*
 * Keeps the note dialog's remaining-characters label current: each text change rewrites it as the
 * label, a colon and maxLength minus the current length, so 500 with 12 characters shows ": 488";
 * the other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class RemainingCharactersWatcher implements TextWatcher {
	final NoteEditDialog dialog;
	private final int maxLength;
	private final TextView counter;
	private final String label;

	RemainingCharactersWatcher(NoteEditDialog dialog, int maxLength, TextView counter, String label) {
		this.dialog = dialog;
		this.maxLength = maxLength;
		this.counter = counter;
		this.label = label;
	}

	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		int left = this.maxLength - text.length();
		this.counter.setText(this.label + ": " + left);
	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public final void afterTextChanged(Editable editable) {
	}
}
