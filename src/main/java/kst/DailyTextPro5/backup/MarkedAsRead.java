package kst.DailyTextPro5.backup;

import android.database.Cursor;

import java.io.File;

import unnamed.AppStorage;
import unnamed.MarkedAsReadTable;

// Backup of the read marks: one plain file a marked day, named by its date
public final class MarkedAsRead
{
	private static final String[] COLUMNS = new String[] {"uuid", "date_created", "date_updated", "marked" };

	public static void saveToFile(final String date)
	{
		final Cursor cursor = MarkedAsReadTable.queryByDate(date);
		if (cursor.moveToFirst())
		{
			Notes.write(new File(AppStorage.baseDir + "/marked_as_read", date), COLUMNS, cursor);
		}
		cursor.close();
	}

	public static void fromFileToDB()
	{
		for (final File file : Notes.files("marked_as_read"))
		{
			MarkedAsReadTable.saveMarked(file.getName(), COLUMNS, Notes.read(file, COLUMNS));
		}
	}
}
