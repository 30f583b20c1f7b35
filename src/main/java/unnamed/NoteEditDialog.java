/*
 * Builds a themed dialog for writing a note and fills it from NoteTable when it is shown. The
 * constructor reads the date and language from the saved Bundle, reads night mode from
 * DailyTextPrefs to pick a theme, and sets the layout. show() must run before getNoteText, because
 * the edit field is only looked up there. Mode 1 loads the text of the note with noteUuid, while
 * mode 0 looks up a note for the date and language and only records its uuid. show() then attaches
 * the remaining-character counter and the cancel and save listeners, which reach back into the
 * package-visible fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import kst.DailyTextPro5.R;

public final class NoteEditDialog extends Dialog {

	@SuppressWarnings({ "unused", "javadoc" })
	int mode = 0;
	private int textLength = 0;

	FavoriteNoteListener listener;
	private SherlockFragmentActivity activity;
	public SharedPreferences prefs;
	@SuppressWarnings("unused")
	String langCode;
	@SuppressWarnings("unused")
	String date;
	String noteUuid = "";
	Context context;

	private int themeId;
	private Resources resources;
	@SuppressWarnings("unused")
	private boolean nightMode;
	private int headerTextColor;
	private Toast toast;
	EditText noteEditText;
	/**
	 * Self-reference handed to the listeners and the watcher so they can read the dialog's fields.
	 */
	NoteEditDialog dialog = this;

	@SuppressWarnings("hiding")
	public NoteEditDialog(SherlockFragmentActivity activity, Context context, Bundle state, FavoriteNoteListener listener) {
		super(context, R.style.Theme_Sherlock_Dialog);
		dialog.activity = activity;
		dialog.context = context;
		dialog.listener = listener;

		if (state != null) {
			date = state.getString("date");
			langCode = state.getString("langCode");
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		resources = context.getResources();
		prefs = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
		nightMode = prefs.getBoolean("night_mode", false);
		themeId = ThemeHelper.getThemeResourceId(this.context, this.nightMode, "");
		// From here on, context is a ContextThemeWrapper around the activity rather than the
		// context passed in, so the toast, the colour lookup and show() all use the chosen theme.
		this.context = new ContextThemeWrapper(this.activity, themeId);
		toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);

		headerTextColor = ThemeHelper.getThemeAttrResId(this.context, themeId, R.attr.kstMainListHeaderSelectedTextColor);

		setContentView(R.layout.favorites_one_dialog);

	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void show() {
		super.show();

		noteEditText = (EditText) findViewById(R.id.et_note);
		noteEditText.setTextColor(resources.getColor(headerTextColor));

		if (mode == 1) {
			Cursor cursor = NoteTable.queryByUuid(noteUuid);
			int count = cursor.getCount();
			if (count == 1) {
				cursor.moveToFirst();
				String note = cursor.getString(cursor.getColumnIndex("note"));
				noteEditText.setText(note);
				// textLength is only set here, so in mode 0 the first counter shows the full
				// maximum length.
				textLength = getNoteText().length();
			}
			cursor.close();

		} else if (mode == 0) {
			Cursor cursor = NoteTable.queryByDateAndLang(date, langCode);
			int count = cursor.getCount();
			if (count == 1) {
				cursor.moveToFirst();
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				setNoteUuid(uuid);
			}
			cursor.close();
			TextView header = (TextView) findViewById(R.id.tv_header);
			header.setText(resources.getString(R.string.new_note));
		}
		TextView remainingCharactersTv = (TextView) findViewById(R.id.tv_remaining_characters);
		String remainingCharactersText = context.getResources().getString(R.string.remaining_characters);
		int noteMaxLength = resources.getInteger(R.integer.note_max_length);
		// For example, with a maximum of 500 and a loaded 120-character note, the label ends in ":
		// 380".
		remainingCharactersTv.setText(remainingCharactersText + ": " + String.valueOf(noteMaxLength - textLength));
		TextWatcher mTextEditorWatcher = new RemainingCharactersWatcher(dialog, noteMaxLength, remainingCharactersTv, remainingCharactersText);
		noteEditText.addTextChangedListener(mTextEditorWatcher);

		Button cancelButton = (Button) findViewById(R.id.button_cancel);
		Button okButton = (Button) findViewById(R.id.button_ok);

		cancelButton.setOnClickListener(new NoteCancelClickListener(dialog));
		okButton.setText(context.getResources().getString(R.string.save));
		okButton.setOnClickListener(new SaveNoteClickListener(dialog));

	}

	final String getNoteText() {
		return noteEditText.getText().toString();
	}
	public final void setNoteUuid(String noteUuid) {
		dialog.noteUuid = noteUuid;
	}
}
