/*
 * One open helper whose writable database sits in a static field that every *Table subclass uses.
 * getInstance rebuilds the helper when the application context differs. onCreate creates all the
 * tables, and onUpgrade hands only to LanguageTable.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. The *Table classes extend it and share its
 * static database; languageCode is the selected language they filter by.
 */
public class LanguageDb extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "dailytext.db";
	private static final int DATABASE_VERSION = 17;

	public static SQLiteDatabase database;
	public static String languageCode;
	private static LanguageDb instance;
	private static Context appContext;

	public static synchronized LanguageDb getInstance(Context context) {
		if (instance == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			instance = new LanguageDb(appContext);
			// Opening the database runs onCreate or onUpgrade on first use or a version change.
			// Those set database themselves before touching tables.
			database = instance.getWritableDatabase();
		}
		return instance;
	}

	protected LanguageDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Set before the create calls, so table helpers that use the static field see this db.
		database = db;
		InfoTable.createTable(db);
		ContentTable.createTable(db);
		ExtractedTable.createTable(db);
		LanguagesTable.createTable(db);
		LanguageTable.create(db);
		NoteTable.create(db);
		MarkedAsReadTable.create(db);
		WidgetDao.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		database = db;
		LanguageTable.upgrade(db, oldVersion, newVersion);
	}

	// Ends the transaction DownloadWebContentTask opens for each month
	public static void commitTransaction() {
		// Does nothing when no transaction is open.
		if (database.inTransaction()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}
}
