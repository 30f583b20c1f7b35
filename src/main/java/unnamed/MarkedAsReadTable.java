/*
 * Keeps one read-marker row per day in esd_marked_as_read, holding a marked flag, a uuid, creation
 * and update times in seconds, and a change counter. create and reset seed a row for every day of
 * a fixed year-long range, so saveMarked only ever updates existing rows. saveMarked finds the row
 * for the day, fills in a missing uuid and creation time, and then passes the values to
 * updateAndIncrement. updateAndIncrement bumps the counter and, when given an update time, keeps
 * whichever data is newer. saveRange applies the same values to every day from the fixed start
 * through a given end, and the static database handle from LanguageDb is set by create or init
 * when it is still null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kst.DailyTextPro5.backup.MarkedAsRead;

public final class MarkedAsReadTable extends LanguageDb
{

	private static final String[] MARKED_COLUMNS = new String[] {"m._id", "m.uuid", "m.date_created", "m.date_updated", "m.marked", "m.counter", "m.date" };

	public static void create(final SQLiteDatabase database)
	{
		if (MarkedAsReadTable.database == null)
		{
			MarkedAsReadTable.database = database;
		}
		
		MarkedAsReadTable.database.execSQL("CREATE TABLE IF NOT EXISTS esd_marked_as_read(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uuid TEXT, date_created INTEGER, date_updated INTEGER, marked INTEGER, counter INTEGER, date TEXT )"
			
		);

		// The start and end arrays are in year, month, day order. DateUtils.range turns them into
		// the day strings stored in the date column, and queries match those strings exactly.
		final int[] start = new int[] {2015, 1, 1};
		final int[] end = new int[] {2015, 12, 31};
		final String[] daysOfYear = DateUtils.range(start, end);

		for (final String day : daysOfYear)
		{
			insertDay(day);
		}
	}

	public static void init(final SQLiteDatabase database)
	{
		if (MarkedAsReadTable.database == null)
		{
			MarkedAsReadTable.database = database;
		}
	}

	/**
	 * Adds an unmarked day with an empty uuid and zero times and counter. Returns null when insert
	 * reports a row id of zero or less (insert gives -1 on error), and an empty string otherwise.
	 */
	private static String insertDay(final String date)
	{
		final ContentValues values = new ContentValues();
		values.put("uuid", "");
		values.put("date_created", 0);
		values.put("date_updated", 0);
		values.put("marked", 0);
		values.put("counter", 0);
		values.put("date", date);

		final long rowId = database.insert("esd_marked_as_read", null, values);

		if (rowId <= 0)
		{
			return null;
		}

		return "";
	}

	/*********
	 * Updates the row with the given uuid and increments its counter.
	 * If a date_updated value is supplied, only older rows are updated.
	 *********/
	private static int updateAndIncrement(final String uuid, String[] columns, String[] values)
	{
		// columns and values are read in parallel, so values needs at least as many entries as
		// columns, and a supplied date_updated must parse as a long or parseLong throws.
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
		String[] where_selectionArgs = new String[] {uuid};

		// Without a supplied time, the row is stamped with the current time in seconds and updated
		// unconditionally. With one, the where clause matches only when the stored time is older:
		// for a supplied 1000, a row at 900 is updated, while a row at 1200 is left alone and 0 is
		// returned.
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

		// The counter is read in a separate query and written back plus one; a uuid with no row
		// starts from 0, but the update then matches nothing.
		String[] cols = new String[] {"counter" };
		Cursor catalogueCursor = database.query("esd_marked_as_read", cols, " uuid=? ", new String[] {uuid }, null, null, null, "1");

		int counter = 0;
		if (catalogueCursor.getCount() == 1)
		{
			catalogueCursor.moveToFirst();
			counter = catalogueCursor.getInt(catalogueCursor.getColumnIndex("counter"));
		}
		catalogueCursor.close();

		counter++;
		values_c.put("counter", counter);

		// Returns the number of rows changed, which is 0 when the uuid is absent or the stored
		// time is not older.
		return database.update("esd_marked_as_read", values_c, where, where_selectionArgs);
	}

	@SuppressWarnings("unused")
	/*********
	 * Saves a day's values, assigning a uuid and creation date if missing
	 *********/
	public static int saveMarked(final String date, String[] columns, String[] values)
	{
		// Returns 0 and changes nothing when no row exists for the date. The caller's uuid and
		// date_created are noted while every pair is copied into lists, so that a date_created can
		// be appended later.
		int updatedCount = 0;
		final Cursor cursor = queryByDate(date);

		final List<String> table_columns = new ArrayList<String>();
		final List<String> table_values = new ArrayList<String>();

		String uuid = "";
		int date_created = 0;
		for (int i = 0; i < columns.length; i++)
		{
			final String column = columns[i];

			if ("uuid".equals(column))
			{
				uuid = values[i];
			}
			if ("date_created".equals(column))
			{
				date_created = Integer.parseInt(values[i]);
			}

			table_columns.add(columns[i]);
			table_values.add(values[i]);
		}

		if (cursor.getCount() == 1)
		{
			cursor.moveToFirst();

			final String storedUuid = cursor.getString(cursor.getColumnIndex("uuid"));

			final int storedDateCreated = cursor.getInt(cursor.getColumnIndex("date_created"));
			// A creation time is added only when both the row and the caller lack one; it is the
			// current time in seconds cast to int.
			if (storedDateCreated == 0)
			{
				if (date_created == 0)
				{
					final long dateCreatedLong = System.currentTimeMillis() / 1000;
					final int dateCreated = (int) dateCreatedLong;

					table_columns.add("date_created");
					table_values.add("" + dateCreated);
				}
			}

			columns = new String[table_columns.size()];
			columns = table_columns.toArray(columns);
			values = new String[table_values.size()];
			values = table_values.toArray(values);

			// A row with an empty uuid gets the caller's uuid or a new random one, written with a
			// where on the date and an empty uuid so that an assigned uuid is never replaced. A
			// row that already has a uuid keeps it, and that stored uuid selects the row in
			// updateAndIncrement.
			if ("".equals(storedUuid))
			{
				if ("".equals(uuid))
				{
					uuid = UUID.randomUUID().toString();
				}

				final String[] where_selectionArgs_insert = new String[] {date, "" };

				final ContentValues values_insert = new ContentValues();
				values_insert.put("uuid", uuid);

				updatedCount = database.update("esd_marked_as_read", values_insert, " date=? AND uuid=? ", where_selectionArgs_insert);
			}
			else
			{
				uuid = storedUuid;
			}

			// The count from updateAndIncrement replaces the one from the uuid update, so only the
			// final update's count is returned.
			if (!"".equals(uuid))
			{
				updatedCount = updateAndIncrement(uuid, columns, values);
			}
		}
		cursor.close();

		return updatedCount;
	}

	/**
	 * dateEnd must be three dash-separated integers in year, month, day order, or parsing throws.
	 * Each day from the fixed start through dateEnd is saved and then passed to
	 * MarkedAsRead.saveToFile.
	 */
	public static void saveRange(final String dateEnd, String[] columns, String[] values)
	{
		final int[] start = new int[] {2015, 1, 1};

		final String[] parts = dateEnd.split("-");
		final int[] end = new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
		final String[] daysOfYear = DateUtils.range(start, end);

		for (final String day : daysOfYear)
		{
			saveMarked(day, columns, values);
			MarkedAsRead.saveToFile(day);
		}
	}

	public static Cursor queryByUuid(final String uuid)
	{
		return database.query("esd_marked_as_read m ", MARKED_COLUMNS, " m.uuid=? ", new String[] {uuid }, null, null, null, "1");
	}

	/**
	 * Returns the marked value for the date, or 0 when no row exists for it.
	 */
	public static int isMarked(final String date)
	{
		final Cursor cursor = queryByDate(date);
		int value = 0;

		if (cursor.getCount() == 1)
		{
			cursor.moveToFirst();
			value = cursor.getInt(cursor.getColumnIndex("marked"));
		}
		cursor.close();

		return value;
	}

	/**
	 * The limit of 1 means a date with several rows yields only one of them.
	 */
	public static Cursor queryByDate(final String date)
	{
		return database.query("esd_marked_as_read m ", MARKED_COLUMNS, " m.date=? ", new String[] {date }, null, null, null, "1");
	}

	/**
	 * Deletes every row and reseeds the same day range as create, which clears all marks, uuids
	 * and counters.
	 */
	public static void reset()
	{
		database.delete("esd_marked_as_read", null, null);

		final int[] start = new int[] {2015, 1, 1};
		final int[] end = new int[] {2015, 12, 31};
		final String[] daysOfYear = DateUtils.range(start, end);

		for (final String day : daysOfYear)
		{
			insertDay(day);
		}
	}

	protected MarkedAsReadTable()
	{
		super(null);
	}

}
