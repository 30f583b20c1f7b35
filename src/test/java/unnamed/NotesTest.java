/*
 * Runs the star flow of one daily page. The first tap opens an edit dialog; once a note exists, a
 * tap opens an options dialog showing its text. setUp shows the page for position 60, which is
 * 2015-03-01 and the only content row. Each save also writes the note as a Properties file named
 * by its uuid under baseDir/notes. tapStar() clicks the star and returns the newest dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import kst.DailyTextPro5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	private SherlockFragmentActivity activity;
	private DailyTextFragment page;

	@Before
	public void setUp() {
		AppStorage.baseDir = Environment.getExternalStorageDirectory() + "/kst";
		LanguageDb.database = new LanguageDb(RuntimeEnvironment.getApplication()).getWritableDatabase();
		InfoTable.putValue("lang_code", "en");
		InfoTable.putValue("selected_lang_code", "en");
		LanguageDb.languageCode = "en";
		ContentTable.insertContent("2015-03-01", "en", "Title", "Headline", "Comment", "");
		ActivityController<SherlockFragmentActivity> controller = Robolectric.buildActivity(SherlockFragmentActivity.class);
		controller.get().setTheme(R.style.Theme_KstDeepBlue);
		activity = controller.setup().get();
		page = DailyTextFragment.newInstance(60, false);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	private Dialog tapStar() {
		page.getView().findViewById(R.id.bar_favorites).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Loads a note's backup file and fails if none was written for that uuid.
	 */
	private static Properties backup(String uuid) throws Exception {
		Properties row = new Properties();
		row.load(new FileInputStream(new File(AppStorage.baseDir + "/notes", uuid)));
		return row;
	}

	@Test
	public void noteSavedEditedRemovedAndAddedAgainWithItsBackupFile() throws Exception {
		Dialog edit = tapStar();
		((EditText) edit.findViewById(R.id.et_note)).setText("Psalm 23");
		// Typing eight characters leaves 992 of a 1000-character limit.
		assertEquals("Remaining characters: 992", text(edit, R.id.tv_remaining_characters));
		edit.findViewById(R.id.button_ok).performClick();
		assertFalse(edit.isShowing());
		assertTrue(page.hasFavorite);
		// Saving restarts the activity with the "reload" extra set to true.
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("reload", false));
		Cursor note = NoteTable.queryActiveByDateAndLang("2015-03-01", "en");
		note.moveToFirst();
		String uuid = note.getString(note.getColumnIndex("uuid"));
		assertEquals("Psalm 23", backup(uuid).getProperty("note"));

		Dialog options = tapStar();
		assertEquals("Psalm 23", text(options, R.id.tv_note));
		// In the options dialog, OK opens the edit dialog already filled with the current note.
		options.findViewById(R.id.button_ok).performClick();
		edit = ShadowDialog.getLatestDialog();
		assertEquals("Psalm 23", text(edit, R.id.et_note));
		((EditText) edit.findViewById(R.id.et_note)).setText("Psalm 91");
		edit.findViewById(R.id.button_ok).performClick();
		assertEquals("Psalm 91", backup(uuid).getProperty("note"));
		// The counter reads 1 after one edit of the saved note.
		assertEquals("1", backup(uuid).getProperty("counter"));

		// Cancel in the options dialog removes the favourite: no active row remains, and the
		// backup is marked deleted.
		tapStar().findViewById(R.id.button_cancel).performClick();
		assertFalse(page.hasFavorite);
		assertEquals(0, NoteTable.queryActiveByDateAndLang("2015-03-01", "en").getCount());
		assertEquals("1", backup(uuid).getProperty("deleted"));

		// Starring again revives the same uuid rather than adding a row. The date keeps one row in
		// all, and the backup goes back to not deleted.
		edit = tapStar();
		((EditText) edit.findViewById(R.id.et_note)).setText("again");
		edit.findViewById(R.id.button_ok).performClick();
		assertEquals("0", backup(uuid).getProperty("deleted"));
		assertEquals("again", backup(uuid).getProperty("note"));
		assertEquals(1, NoteTable.queryByDateAndLang("2015-03-01", "en").getCount());
	}

	@Test
	public void cancelKeepsNothingAndAnEmptyNoteIsAFavouriteWithoutComment() {
		Dialog edit = tapStar();
		((EditText) edit.findViewById(R.id.et_note)).setText("draft");
		// Cancel in the edit dialog writes no row at all, not even a deleted one.
		edit.findViewById(R.id.button_cancel).performClick();
		assertFalse(edit.isShowing());
		assertEquals(0, NoteTable.queryByDateAndLang("2015-03-01", "en").getCount());

		// OK with no text still creates a favourite, which is then shown as without comment.
		tapStar().findViewById(R.id.button_ok).performClick();
		Dialog options = tapStar();
		assertEquals(activity.getString(R.string.without_comment), text(options, R.id.tv_note));
		// The neutral button only closes the dialog and leaves the favourite active.
		options.findViewById(R.id.button_neutral).performClick();
		assertFalse(options.isShowing());
		assertEquals(1, NoteTable.queryActiveByDateAndLang("2015-03-01", "en").getCount());
	}
}
