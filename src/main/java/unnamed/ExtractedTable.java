/*
 * Stores and reads extracted passages per date and language in the esd_extracted table through the
 * static database handle shared via LanguageDb. Date lookups use the current languageCode and can
 * add a URL-encoded SQL condition from the caller; link lookups return the first matching row by
 * id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class ExtractedTable extends LanguageDb {
	private static final String[] columns = {
		"ce._id",
		"ce.date",
		"ce.lang_code",
		"ce.link",
		"ce.citation",
		"ce.body",
		};
	
	public static void createTable(SQLiteDatabase db) {
		// Only the first database handle is kept.
		if(database == null) database = db;

		database.execSQL(
			"CREATE TABLE IF NOT EXISTS esd_extracted"
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", date TEXT"
			+ ", lang_code TEXT"
			+ ", link TEXT"
			+ ", citation TEXT"
			+ ",body TEXT"
			+ ")"
			);
	}
	
	public static void setDatabase(SQLiteDatabase db) {
		if(database == null) database = db;
	}
	
	public static void insertExtracted(String date, String langCode, String link, String citation, String body) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("lang_code", langCode);
		values.put("link", link);
		values.put("citation", citation);
		values.put("body", body);
		
		database.insert("esd_extracted", null, values);
	}
	
	public static Cursor queryByDateAndLang(String date, String filters) {
		try {
			// Arguments arrive URL-encoded; if decoding throws, the undecoded string is used.
			filters = URLDecoder.decode(filters, "UTF-8"); 
		}
		catch (UnsupportedEncodingException e) {
		}

		String selection = " ce.date=? AND ce.lang_code=? ";
		// The decoded filters become SQL text in parentheses, ANDed with the date and language
		// test; an empty string adds nothing.
		if(!"".equals(filters)) {
			selection += " AND (" + filters + ")";
		}

		String[] selectionArgs = { date, languageCode };

		return database.query(
				"esd_extracted ce ",
				columns,
				selection,
				selectionArgs,
				" ce.date, ce.lang_code, ce.link, ce.citation, ce.body ",
				null,
				" ce._id "
				);
	}
	
	public static Cursor queryByLink(String link) {
		try {
			link = URLDecoder.decode(link, "UTF-8"); 
		}
		catch (UnsupportedEncodingException e) {
		}

		String[] selectionArgs = { link };
		
		return database.query(
				"esd_extracted ce ",
				columns,
				" ce.link=? ",
				selectionArgs,
				null,
				null,
				" ce._id ",
				"1"
				);
	}

	protected ExtractedTable() {
		super(null);
	}
}
