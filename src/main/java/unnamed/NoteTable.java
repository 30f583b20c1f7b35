/*
 * Stores per-day notes for each language in esd_notes, each with a uuid, creation and update times
 * in seconds, a deleted flag and a change counter. newNote builds a fresh row and stores it
 * through insertNote, which also accepts complete rows from callers. updateNote changes a note by
 * uuid and bumps its counter, and when given an update time it changes only rows that are older.
 * The filtered listing joins notes to esd_content by date for the current language and keeps only
 * dates within the min_date and max_date range stored in InfoTable. The static database handle
 * from LanguageDb is set by create or init when it is still null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class NoteTable extends LanguageDb
{

	private static final String[] NOTE_COLUMNS = new String[] {"n._id", "n.uuid", "n.lang_code", "n.date_created", "n.date_updated", "n.deleted", "n.counter", "n.date", "n.note" };

	public static void create(final SQLiteDatabase database)
	{
		if (NoteTable.database == null)
		{
			NoteTable.database = database;
		}
		
		NoteTable.database.execSQL("CREATE TABLE IF NOT EXISTS esd_notes(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uuid TEXT, lang_code TEXT, date_created INTEGER, date_updated INTEGER, deleted INTEGER, counter INTEGER, date TEXT, note TEXT )"
		
		);
	}

	public static void init(final SQLiteDatabase database)
	{
		if (NoteTable.database == null)
		{
			NoteTable.database = database;
		}
	}
	
	public static String newNote(final String langCode, final String date, final String note) 
	{
		final String uuid = UUID.randomUUID().toString();
		// Seconds since the epoch, cast to int, serve as both the creation and the update time;
		// the note starts as not deleted with a counter of 0.
		final int dateCreatedUpdated = (int) (System.currentTimeMillis() / 1000);
		
		return insertNote(uuid, langCode, dateCreatedUpdated, dateCreatedUpdated, 0, 0, date, note);
		
	}

	/**
	 * Returns the uuid on success, and null when insert reports a row id of zero or less.
	 */
	public static String insertNote(final String uuid, final String langCode, final int date_created, final int date_updated, final int deleted, final int counter, final String date, final String note)
	{
		final ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("lang_code", langCode);
		values.put("date_created", date_created);
		values.put("date_updated", date_updated);
		values.put("deleted", deleted);
		values.put("counter", counter);
		values.put("date", date);
		values.put("note", note);

		final long rowId = database.insert("esd_notes", null, values);

		if (rowId <= 0)
		{
			return null;
		}

		return uuid;
	}

	/**
	 * values pair with columns by index. A supplied date_updated must parse as a long and limits
	 * the update to rows whose stored time is older; without it, the current time in seconds is
	 * stamped. Returns the number of rows changed.
	 */
	public static int updateNote(final String uuid, String[] columns, String[] values)
	{
		boolean newer_date_updated = true;
		long date_newer = 0;

		final ContentValues values_c = new ContentValues();

		for (int i = 0; i < columns.length; i++)
		{
			final String column = columns[i];

			if ("date_updated".equals(column))
			{
				newer_date_updated = false;
				date_newer = Long.parseLong(values[i]);
			}

			values_c.put(column, values[i]);
		}

		String where = " uuid=? ";
		String[] where_selectionArgs = new String[] {uuid };

		if (newer_date_updated)
		{
			final long date_updated = System.currentTimeMillis() / 1000;
			values_c.put("date_updated", date_updated);
		}
		else
		{
			where += " AND date_updated<? ";
			where_selectionArgs = new String[] {uuid, String.valueOf(date_newer) };
		}

		String[] cols = new String[] {"counter" };
		// The counter comes from the first row found for the uuid. With no row it starts at 0 and
		// is written as 1; with a stored counter of 2, the update writes 3.
		Cursor catalogueCursor = database.query("esd_notes n ", cols, " uuid=? ", new String[] {uuid }, null, null, null);

		int counter = 0;
		if (catalogueCursor.getCount() > 0)
		{
			catalogueCursor.moveToFirst();
			counter = catalogueCursor.getInt(catalogueCursor.getColumnIndex("counter"));
		}
		catalogueCursor.close();

		counter++;
		values_c.put("counter", counter);

		return database.update("esd_notes", values_c, where, where_selectionArgs);
	}

	/**
	 * A filter of 0 keeps notes with empty text, 1 keeps non-empty ones, and any other value
	 * applies no text filter. Deleted notes are always left out.
	 */
	public static Cursor queryByFilter(int filter)
	{
		final String min_date = InfoTable.getValue("min_date");
		final String max_date = InfoTable.getValue("max_date");
		
		String where = " deleted!=1  ";
		final List<String> argument = new ArrayList<String>();

		List<String> notesColumnArrayList = new ArrayList<String>(Arrays.asList(NOTE_COLUMNS));
		
		switch (filter)
		{
		case 0://blank
			where += " AND n.note = \"\" ";
			break;
		case 1:
			where += " AND n.note != \"\" ";
			break;
		}

		notesColumnArrayList.add("c.title");
		notesColumnArrayList.add("c.headline");
		
		// Joining esd_content on date adds the title and headline columns, and notes with no
		// content row for the same date and language are dropped.
		String tables = "esd_notes n ";

		tables += ", esd_content c ";
		where += " AND n.lang_code=? AND c.lang_code=? AND n.date = c.date ";
		// Both language placeholders take the languageCode field from LanguageDb. The argument
		// order must match the placeholders: language, language, min date, max date.
		argument.add(languageCode);
		argument.add(languageCode);
		
		String [] columns = new String[notesColumnArrayList.size()];
		
		columns = notesColumnArrayList.toArray(columns);

		where += " AND n.date>=? AND n.date<=? ";
		// The date bounds are inclusive and compared as text.
		argument.add(min_date);
		argument.add(max_date);


		String[] parameters = new String[argument.size()];
		parameters = argument.toArray(parameters);

		return database.query(tables, columns, where, parameters, null, null, " n.date DESC ");


	}
	
	
	//get active and deleted notes
	public static Cursor queryByDateAndLang(final String date, final String langCode)
	{
		return queryByDateLang(date, langCode, false);
	}
	
	//get active notes only
	public static Cursor queryActiveByDateAndLang(final String date, final String langCode)
	{
		return queryByDateLang( date,  langCode, true);
	}
	
	/**
	 * A true flag adds deleted!=1, which drops deleted notes; false returns every note for the
	 * date and language.
	 */
	private static Cursor queryByDateLang(final String date, final String langCode, boolean includeDeleted)
	{
		String where = " n.date=? AND n.lang_code=? ";
		if(includeDeleted) {
			where += " AND n.deleted!=1 ";
		}
		
		return database.query("esd_notes n ", NOTE_COLUMNS, where, new String[] {date, langCode }, null, null, null);
	}
	

	/**
	 * No limit is set, so every row with the uuid is returned.
	 */
	public static Cursor queryByUuid(final String uuid)
	{
		return database.query("esd_notes n", NOTE_COLUMNS, "uuid=? ", new String[] {uuid }, null, null, null);
	}

	protected NoteTable()
	{
		super(null);
	}

}
