/*
 * Keeps per-language rows in esd_languages_extend, each holding a year plus a downloaded flag and
 * size, through the static database field inherited from LanguageDb. createTable creates the table
 * and resets download state on existing rows each time it runs. ensureLanguage adds a row for a
 * code only when LanguageTable has that code and no matching row exists here, and updateExtend
 * then writes chosen columns of that row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class LanguagesTable extends LanguageDb {
	public static final String[] columns = {
		"le._id",
		"le.lang_code",
		"le.year",
		"le.downloaded",
		"le.downloaded_size",
		};
	
	public static void createTable(SQLiteDatabase db) {
		if(database == null) database = db;

		database.execSQL(
			"CREATE TABLE IF NOT EXISTS esd_languages_extend"
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", lang_code TEXT"
			+ ", year INTEGER"
			+ ", downloaded INTEGER"
			+ ", downloaded_size INTEGER "
			+ ")"
			);

		ContentValues values = new ContentValues();
		values.put("downloaded", 0);
		values.put("downloaded_size", 0);

		// A null where-clause makes this update touch every row, so downloaded and downloaded_size
		// go back to 0 on each createTable call.
		database.update("esd_languages_extend", values, null, null);
	}
	
	public static void setDatabase(SQLiteDatabase db) {
		if(database == null) database = db;
	}

	public static void ensureLanguage(String languageCode) {
		Cursor cursorLanguages = LanguageTable.queryByLangCode(languageCode);
		
		// Starting with 1=1 lets each condition be appended with AND whether or not any are added.
		String selection = " 1=1 ";
		List<String> selectionArgsList = new ArrayList<String>();
		if(languageCode != "") {
			selection += " AND lang_code=?";
			selectionArgsList.add(languageCode);
			
			selection += " AND year=?";
			selectionArgsList.add("2015");
		}
		String[] selectionArgs = new String[selectionArgsList.size()]; 
		selectionArgs = selectionArgsList.toArray(selectionArgs);
		
		Cursor cursorExtend = database.query(
				"esd_languages_extend le",
				columns,
				selection,
				selectionArgs,
				null,
				null,
				" lang_code "
				);
		
		// A row is inserted only when LanguageTable returns the code and no row with that code and
		// year 2015 exists here; for example, a code missing from LanguageTable inserts nothing.
		if(cursorLanguages.getCount() > 0 && cursorExtend.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("lang_code", languageCode);
			values.put("year", 2015);
			values.put("downloaded", 0);
			values.put("downloaded_size", 0);
			
			database.insert("esd_languages_extend", null, values);
		}
		
		cursorLanguages.close();
		cursorExtend.close();
	}

	/**
	 * fields and values are paired by index, so values must be at least as long as fields. The
	 * year is bound as a string, and the method returns the number of rows updated, 0 when none
	 * match.
	 */
	public static int updateExtend(String languageCode, int year, String[] fields, String[] values) {
		ContentValues contentValues = new ContentValues();
		
		for(int ii=0;ii<fields.length;ii++) {
			contentValues.put(fields[ii], values[ii]);
		}

		String[] selectionArgs = {
			languageCode, ""+year
			};

		return database.update("esd_languages_extend", contentValues, " lang_code=? AND year=? ", selectionArgs);
	}

	protected LanguagesTable() {
		super(null);
	}
}
