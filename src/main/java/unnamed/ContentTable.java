/*
 * Stores and reads per-date, per-language text entries in the esd_content SQLite table through the
 * static database handle shared via LanguageDb. createTable or setDatabase must run before any
 * query so that handle is set. Lookups match a date and a language code, taken from languageCode
 * or from InfoTable for a language slot, and clearing also empties esd_extracted.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ContentTable extends LanguageDb {
	private static final String[] columns = {
		"c._id",
		"c.date",
		"c.lang_code",
		"c.title",
		"c.headline",
		"c.description",
		};
	
	public static void createTable(SQLiteDatabase db) {
		// Only the first database passed is kept; later calls reuse the stored handle.
		if(database == null) database = db;

		database.execSQL(
			"CREATE TABLE IF NOT EXISTS esd_content"
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", date TEXT"
			+ ", lang_code TEXT"
			+ ", title TEXT"
			+ ", headline TEXT"
			+ ", description TEXT "
			+ ")"
			);
	}
	
	public static void setDatabase(SQLiteDatabase db) {
		if(database == null) database = db;
	}
	
	public static void insertContent(String date, String langCode, String title, String headline, String description, String closing) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("lang_code", langCode);
		values.put("title", title);
		values.put("headline", headline);
		// The closing text is appended to the description, so only the joined string is stored.
		values.put("description", description + closing);
		
		database.insert("esd_content", null, values);
	}
	
	public static Cursor queryByDate(String date) {
		return queryByDateAndLang(date, languageCode);
	}

	public static Cursor queryByDateAndLang(String date, String langCode) {
		Cursor cursor = null;
		// An empty or null language code returns null instead of a cursor, so callers get no
		// result object.
		if(!"".equals(langCode) && null != langCode) {
			String[] selectionArgs = { date, langCode };
			
			cursor = database.query(
					"esd_content c ",
					columns,
					" c.date=? AND c.lang_code=? ",
					selectionArgs,
					null,
					null,
					null,
					"1"
					);
		}
		
		return cursor;
	}

	public static Cursor queryByDateAndLangIndex(String date, int langIndex) {
		// Slot 1 reads the lang_code key; any other slot n reads lang_code_n, e.g. slot 3 reads
		// lang_code_3.
		return queryByDateAndLang(date, langIndex == 1 ? InfoTable.getValue("lang_code") : InfoTable.getValue("lang_code_" + langIndex));
	}

	public static Cursor queryMaxDate() {
		return queryDateExtreme("max");
	}
	
	public static Cursor queryMinDate() {
		return queryDateExtreme("min");
	}
	
	private static Cursor queryDateExtreme(String extreme) {
		// Any value not identical to the max literal selects MIN.
		String field = extreme == "max" ? "MAX(c.date) as date" : "MIN(c.date) as date";
		String[] fields = new String[] { field };

		String[] selectionArgs = new String[1];
		// Rows whose date equals this literal are left out of the extreme.
		selectionArgs[0] = "yrt";
		
		return database.query(
				"esd_content c ",
				fields,
				" c.date!=? ",
				selectionArgs,
				null,
				null,
				null,
				"1"
				);
	}
	
	public static Cursor queryByMonth(int month) {
	    String langCode = languageCode;
	    String filterMonth = String.valueOf(month);
    	// A leading zero matches strftime('%m') output, e.g. month 3 becomes "03".
    	if(month < 10) {
    		filterMonth = "0"+month;
    	}
		String[] selectionArgs = { filterMonth, langCode };
		
		return database.query(
				"esd_content c ",
				columns,
				" strftime('%m', c.date)=? AND c.lang_code=? ",
				selectionArgs,
				null,
				null,
				null
				);
	}

	public static boolean clearAll() {
		return clearLang("");
	}
	
	public static boolean clearLang(String langCode) {
		String whereCondition = null;
		String[] whereArgs = null;

		// An empty code leaves the where clause null, which deletes every row in both tables.
		if(!"".equals(langCode)) {
			whereCondition = " lang_code = ?";
			whereArgs = new String[] { langCode };
		}
		
		database.delete("esd_content", whereCondition, whereArgs);
		database.delete("esd_extracted", whereCondition, whereArgs);
		
		// A full clear also drops the language, locale, extraction and date-range keys from
		// esd_info and resets the read marks.
		if("".equals(langCode)) {
			database.delete("esd_info", " key = 'selected_lang_code'", null);
			database.delete("esd_info", " key = 'lang_code'", null);
			database.delete("esd_info", " key = 'lang_code_2'", null);
			database.delete("esd_info", " key = 'lang_code_3'", null);
			database.delete("esd_info", " key = 'locale'", null);
			database.delete("esd_info", " key = 'extracted'", null);
			database.delete("esd_info", " key = 'min_date'", null);
			database.delete("esd_info", " key = 'max_date'", null);

			MarkedAsReadTable.reset();
		}
		
		return true;
	}

	protected ContentTable() {
		super(null);
	}
}
