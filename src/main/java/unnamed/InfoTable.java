/*
 * Stores string key/value pairs in the esd_info SQLite table through the static database field
 * inherited from LanguageDb. createTable or setDatabase must run first so that field is set.
 * putValue replaces every row for a key, getValue reads the newest row for a key, and logAll
 * writes all rows to the verbose log.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class InfoTable extends LanguageDb {
	private static final String[] columns = {
		"i._id",
		"i.key",
		"i.value",
		};
	
	public static void createTable(SQLiteDatabase db) {
		// Only the first handle passed in is kept, so a later call with a different handle still
		// creates the table on the first one.
		if(database == null) database = db;

		database.execSQL(
			"CREATE TABLE IF NOT EXISTS esd_info"
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", key TEXT"
			+ ", value TEXT "
			+ ")"
			);
	}
	
	public static void setDatabase(SQLiteDatabase db) {
		if(database == null) database = db;
	}

	public static void putValue(String key, String value) {
		String[] selectionArgs = { key };
		// Deleting every row for the key before inserting leaves at most one row per key, as long
		// as all writes go through putValue.
		database.delete("esd_info", " key=? ", selectionArgs);

		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		
		database.insert("esd_info", null, values);
	}

	public static String getValue(String key) {
		String[] columns = { "i.value" };
		String[] selectionArgs = { key };

		// Ordering by _id descending with a limit of 1 returns the most recently inserted row if
		// duplicates exist; a key with no rows gives null.
		Cursor cursor = database.query(
				"esd_info i",
				columns,
				" i.key=? ",
				selectionArgs,
				null,
				null,
				" i._id DESC ",
				"1"
				);

		String result = null;
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getString(cursor.getColumnIndex("value"));
		}
		cursor.close();
        
        return result;
	}
	
	public static void logAll() {
		Cursor cursor = database.query(
				"esd_info i",
				columns,
				null,
				null,
				null,
				null,
				null
				);

		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			Log.v("kst InfoTable: esd_info", String.valueOf("-----------------------------------"));
			while(cursor.isAfterLast() == false) {
				Log.v("kst InfoTable: esd_info - key: value", String.valueOf(cursor.getString(cursor.getColumnIndex("key")) + ": " + cursor.getString(cursor.getColumnIndex("value"))));
				cursor.moveToNext();
			}
		}
		else {
			Log.v("kst InfoTable: esd_info", String.valueOf("No data"));
		}
        cursor.close();
	}

	protected InfoTable() {
		super(null);
	}
}
