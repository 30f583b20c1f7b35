/*
 * Handles the note dialog's cancel button by passing its context and note field to
 * HtmlCleaner.hideKeyboard, then calling onNoteDeleted.
 */
package unnamed;

import android.view.View;

final class NoteCancelClickListener implements View.OnClickListener {
	final NoteEditDialog dialog;

	NoteCancelClickListener(NoteEditDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(android.view.View view) {
		HtmlCleaner.hideKeyboard(dialog.context, dialog.noteEditText);
		dialog.listener.onNoteDeleted(dialog.dialog);
	}
}
