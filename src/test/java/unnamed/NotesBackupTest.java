/*
 * Round-trips notes and read marks through their backup files. Rows are saved to files, then the
 * database is deleted and rebuilt with some conflicting rows. Restoring from the files must fill
 * the gaps but must not replace a database row that is newer. The helpers read one column from the
 * first row found by uuid or date.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;

import kst.DailyTextPro5.backup.MarkedAsRead;
import kst.DailyTextPro5.backup.Notes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesBackupTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppStorage.baseDir = Environment.getExternalStorageDirectory() + "/kst";
		LanguageDb.database = new LanguageDb(app).getWritableDatabase();
	}

	private static String note(String uuid, String column) {
		Cursor cursor = NoteTable.queryByUuid(uuid);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private static String mark(String date, String column) {
		Cursor cursor = MarkedAsReadTable.queryByDate(date);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndex(column));
	}

	@Test
	public void restoreIntoEmptyDatabaseBringsRowsBackButNeverOverNewerOnes() {
		// The backup copies carry 200 as the fourth argument. After the rebuild, the row with 300
		// keeps its own note, and the row with 150 takes the backup's note.
		NoteTable.insertNote("newer-in-db", "en", 100, 200, 0, 0, "2015-01-02", "backup A");
		NoteTable.insertNote("older-in-db", "en", 100, 200, 0, 0, "2015-01-03", "backup C");
		String removed = NoteTable.newNote("en", "2015-01-04", "removed note");
		NoteTable.updateNote(removed, new String[] {"deleted"}, new String[] {"1"});
		for (String uuid : new String[] {"newer-in-db", "older-in-db", removed}) {
			Notes.saveToFile(uuid);
		}
		String[] marked = {"marked"};
		MarkedAsReadTable.saveMarked("2015-01-05", marked, new String[] {"1"});
		MarkedAsReadTable.saveMarked("2015-01-06", marked, new String[] {"1"});
		MarkedAsRead.saveToFile("2015-01-05");
		MarkedAsRead.saveToFile("2015-01-06");
		// Kept to check that restore reuses the mark's uuid instead of making a new one.
		String markUuid = mark("2015-01-05", "uuid");

		// Deleting the database leaves the backup files as the only source for these rows.
		app.deleteDatabase("dailytext.db");
		LanguageDb.database = new LanguageDb(app).getWritableDatabase();
		NoteTable.insertNote("newer-in-db", "en", 100, 300, 0, 0, "2015-01-02", "newer A");
		NoteTable.insertNote("older-in-db", "en", 100, 150, 0, 0, "2015-01-03", "stale C");
		long later = System.currentTimeMillis() / 1000 + 100;
		// This mark is unset in the database, with an update time 100 seconds in the future, so
		// the marked backup for the same date must not override it.
		MarkedAsReadTable.saveMarked("2015-01-06", new String[] {"marked", "date_updated"}, new String[] {"0", "" + later});

		Notes.fromFileToDB();
		MarkedAsRead.fromFileToDB();

		assertEquals("newer A", note("newer-in-db", "note"));
		assertEquals("backup C", note("older-in-db", "note"));
		assertEquals("removed note", note(removed, "note"));
		// The deleted note comes back still deleted and with its date.
		assertEquals("1", note(removed, "deleted"));
		assertEquals("2015-01-04", note(removed, "date"));
		assertEquals(1, MarkedAsReadTable.isMarked("2015-01-05"));
		assertEquals(markUuid, mark("2015-01-05", "uuid"));
		assertEquals(0, MarkedAsReadTable.isMarked("2015-01-06"));
	}
}
