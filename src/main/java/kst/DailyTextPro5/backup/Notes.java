/*
 * Backs up notes as one Properties file per uuid under AppStorage.baseDir/notes and restores them.
 * saveToFile writes the COLUMNS values of one note. fromFileToDB reads every file, inserting the
 * note when its uuid is absent and updating it otherwise. write, read and files are package
 * helpers that MarkedAsRead also uses.
 */
package kst.DailyTextPro5.backup;

import android.database.Cursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import unnamed.AppStorage;
import unnamed.NoteTable;

// Backup of the notes: one plain file a note, named by its uuid
public final class Notes
{
	/**
	 * The order matters: read returns values in this order, and insertNote takes them by position,
	 * parsing indexes 1 to 4 as ints.
	 */
	private static final String[] COLUMNS = new String[] {"lang_code", "date_created", "date_updated", "deleted", "counter", "date", "note" };

	public static void saveToFile(final String uuid)
	{
		final Cursor cursor = NoteTable.queryByUuid(uuid);
		// No row for the uuid means no file is written.
		if (cursor.moveToFirst())
		{
			write(new File(AppStorage.baseDir + "/notes", uuid), COLUMNS, cursor);
		}
		cursor.close();
	}

	public static void fromFileToDB()
	{
		for (final File file : files("notes"))
		{
			final String uuid = file.getName();
			final String[] values = read(file, COLUMNS);
			final Cursor cursor = NoteTable.queryByUuid(uuid);
			if (cursor.getCount() == 0)
			{
				// parseInt throws on a missing (null) or non-numeric value, which ends the whole
				// restore loop.
				NoteTable.insertNote(uuid, values[0], Integer.parseInt(values[1]), Integer.parseInt(values[2]), Integer.parseInt(values[3]), Integer.parseInt(values[4]), values[5], values[6]);
			}
			else
			{
				NoteTable.updateNote(uuid, COLUMNS, values);
			}
			cursor.close();
		}
	}

	static void write(final File file, final String[] columns, final Cursor cursor)
	{
		final Properties row = new Properties();
		for (final String column : columns)
		{
			// A NULL column gives null here, and Properties, being a Hashtable, rejects null
			// values with NullPointerException.
			row.setProperty(column, cursor.getString(cursor.getColumnIndex(column)));
		}
		// Creates the folder, so the first backup works on fresh storage.
		file.getParentFile().mkdirs();
		try
		{
			final FileOutputStream out = new FileOutputStream(file);
			row.store(out, null);
			out.close();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
	}

	static String[] read(final File file, final String[] columns)
	{
		final Properties row = new Properties();
		try
		{
			final FileInputStream in = new FileInputStream(file);
			row.load(in);
			in.close();
		}
		catch (final IOException e)
		{
			// On a read failure row stays empty, and every returned value is null.
			e.printStackTrace();
		}
		final String[] values = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			values[i] = row.getProperty(columns[i]);
		}
		return values;
	}

	static File[] files(final String folder)
	{
		final File[] files = new File(AppStorage.baseDir + "/" + folder).listFiles();
		// listFiles returns null when the folder is missing or not a directory. The empty array
		// lets callers loop without a null check.
		return files == null ? new File[0] : files;
	}
}
