/*
 * Stores widget settings in table esd_widgets, one row per widget id, through LanguageDb's static
 * database, so getInstance must have run first. save uses replace, so saving an existing id
 * overwrites its row. load returns a cursor over the matching row for the caller to close.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class WidgetDao extends LanguageDb {

	public static void create(SQLiteDatabase db) {
		db.execSQL(
			"CREATE TABLE IF NOT EXISTS esd_widgets"
			+ "("
			+ "widget_id INTEGER PRIMARY KEY"
			+ ", lang_lp TEXT"
			+ ", layout TEXT"
			+ ", extra TEXT"
			+ ", font_size INTEGER"
			+ ", font_color_lp INTEGER"
			+ ", font_color INTEGER"
			+ ", background_color INTEGER "
			+ ")"
			);
	}

	/**
	 * Numeric settings arrive as strings; the INTEGER columns store numeric text as integers.
	 */
	public static void save(int widgetId, String langLp, String layout, String extra, String fontSize, String fontColorLp, String fontColor, String backgroundColor) {
		ContentValues values = new ContentValues();
		values.put("widget_id", widgetId);
		values.put("lang_lp", langLp);
		values.put("layout", layout);
		values.put("extra", extra);
		values.put("font_size", fontSize);
		values.put("font_color_lp", fontColorLp);
		values.put("font_color", fontColor);
		values.put("background_color", backgroundColor);

		database.replace("esd_widgets", null, values);
	}

	public static Cursor load(int widgetId) {
		String[] selectionArgs = { String.valueOf(widgetId) };
		return database.query("esd_widgets", null, " widget_id=? ", selectionArgs, null, null, null);
	}

	protected WidgetDao() {
		super(null);
	}
}
