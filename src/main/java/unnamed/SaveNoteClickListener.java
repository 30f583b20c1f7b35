/*
 * Saves the note text from its NoteEditDialog when the save button is clicked. Depending on the
 * owner's mode it updates or creates the database row and exports the note with Notes.saveToFile.
 * It then hides the keyboard and tells the owner's listener. It reads and writes the owner's
 * fields directly, and stores a newly created uuid back on the owner.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import kst.DailyTextPro5.backup.Notes;

// Необходимо, чтобы при нажатии на кнопку "Сохранить" заметка соответствующим
// образом обрабатывалась.
final class SaveNoteClickListener implements View.OnClickListener
{
	final NoteEditDialog	owner;
	
	SaveNoteClickListener(NoteEditDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v)
	{
		String note = owner.getNoteText().toString();
		
		Log.v("kst FavoritesDialog", "mode: " + String.valueOf(owner.mode));
		Log.v("kst FavoritesDialog",
				"date-langCode: " + owner.date + " - " + owner.langCode);
		Log.v("kst FavoritesDialog", "note: " + String.valueOf(note));
		Log.v("kst FavoritesDialog", "uuid: " + String.valueOf(owner.noteUuid));
		
		String[] keys;
		String[] values;
		
		// Режим редактирования
		if (owner.mode == 1)
		{
			// Edit mode changes only the note column of the existing row.
			keys = new String[] {"note"};
			values = new String[] {note};
			
			NoteTable.updateNote(owner.noteUuid, keys, values);
			Notes.saveToFile(owner.noteUuid);
		}
		// Режим создания
		else if (owner.mode == 0)
		{
			// Если uuid ранее не был присвоен, нужно создать новую запись в БД
			if ("".equals(owner.noteUuid))
				owner.noteUuid = NoteTable.newNote(owner.langCode, owner.date, note);
			else
			{
				// In create mode with a uuid already set, the row exists: its text is replaced and
				// deleted is reset to 0, so it counts as an active note again.
				keys = new String[] {"note", "deleted"};
				values = new String[] {note, "0"};
				
				NoteTable.updateNote(owner.noteUuid, keys, values);
			}
			
			// Exports whichever uuid the owner now holds, whether just assigned or existing.
			Notes.saveToFile(owner.noteUuid);
		}
		
		// Runs for any mode, even values other than 0 and 1 that skip the database. The keyboard
		// is hidden before the listener is notified.
		HtmlCleaner.hideKeyboard(owner.context, owner.noteEditText);
		owner.listener.onNoteSaved(owner.dialog);
	}
}
