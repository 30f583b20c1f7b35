/*
 * Seeds and queries the esd_languages table, which holds language codes, ISO codes, English names
 * and native names. It also joins that table with esd_languages_extend to list languages for a
 * given year. create builds the table and inserts the full list, while upgrade adds only the
 * languages that belong to each schema step. Both go through insertLanguage, which asks
 * queryByLangCode whether the code is already stored and skips it if so, so repeated or
 * overlapping runs leave one row per code. Each insert is followed by
 * LanguagesTable.ensureLanguage for the same code. All methods use the static database handle
 * inherited from LanguageDb, which create or upgrade sets when it is still null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class LanguageTable extends LanguageDb
{

	/**
	 * Every column uses the l alias, so any query reading these columns must name the table as
	 * esd_languages l.
	 */
	private static final String[] LANGUAGE_COLUMNS = new String[] {"l._id", "l.lang_code", "l.iso_code", "l.name_english", "l.name" };

	public static void create(final SQLiteDatabase database)
	{
		// The handle is set only when it is still null, so a handle kept from an earlier call wins
		// over the argument, and the SQL below always runs on the stored handle.
		if (LanguageTable.database == null)
		{
			LanguageTable.database = database;
		}
		
		// IF NOT EXISTS lets create run against an existing table; lang_code has no unique
		// constraint, so duplicates are kept out only by the check in insertLanguage.
		LanguageTable.database.execSQL("CREATE TABLE IF NOT EXISTS esd_languages(_id INTEGER PRIMARY KEY AUTOINCREMENT, lang_code TEXT, iso_code TEXT, name_english TEXT, name TEXT)"
			
		);

		// Each language is inserted first and then passed to LanguagesTable.ensureLanguage with
		// the same code, and every pair below keeps that order.
		insertLanguage("E", "en", "English", "English");
		LanguagesTable.ensureLanguage("E");

		insertLanguage("AF", "af", "Afrikaans", "Afrikaans");
		LanguagesTable.ensureLanguage("AF");

		insertLanguage("B", "cs", "Czech", "\u010cesky");
		LanguagesTable.ensureLanguage("B");

		insertLanguage("BL", "bg", "Bulgarian", "\u0431\u044A\u043B\u0433\u0430\u0440\u0441\u043A\u0438");
		LanguagesTable.ensureLanguage("BL");

		insertLanguage("CH", "zh-TW", "Chinese (Traditional)", "\u6F22\u8A9E(\u7E41\u9AD4\u5B57)");
		LanguagesTable.ensureLanguage("CH");

		insertLanguage("CHS", "zh-CN", "Chinese (Simplified)", "\u6C49\u8BED(\u7B80\u5316\u5B57)");
		LanguagesTable.ensureLanguage("CHS");

		insertLanguage("D", "da", "Danish", "Dansk");
		LanguagesTable.ensureLanguage("D");

		insertLanguage("EW", "ee", "Ewe", "Ewe");
		LanguagesTable.ensureLanguage("EW");

		insertLanguage("F", "fr", "French", "Fran\u00E7ais");
		LanguagesTable.ensureLanguage("F");

		insertLanguage("FI", "fi", "Finnish", "Suomi");
		LanguagesTable.ensureLanguage("FI");

		insertLanguage("G", "el", "Greek", "\u0395\u03BB\u03BB\u03B7\u03BD\u03B9\u03BA\u03AE");
		LanguagesTable.ensureLanguage("G");

		insertLanguage("GA", "gaa", "Ga", "Ga");
		LanguagesTable.ensureLanguage("GA");

		insertLanguage("H", "hu", "Hungarian", "Magyar");
		LanguagesTable.ensureLanguage("H");

		insertLanguage("I", "it", "Italian", "Italiano");
		LanguagesTable.ensureLanguage("I");

		insertLanguage("IN", "in", "Indonesian", "Bahasa Indonesia");
		LanguagesTable.ensureLanguage("IN");

		insertLanguage("J", "ja", "Japanese", "\u65E5\u672C\u8A9E");
		LanguagesTable.ensureLanguage("J");

		insertLanguage("K", "uk", "Ukrainian", "\u0423\u043A\u0440\u0430\u0457\u043D\u0441\u044C\u043A\u0430");
		LanguagesTable.ensureLanguage("K");

		insertLanguage("KO", "ko", "Korean", "\uD55C\uAD6D\uC5B4");
		LanguagesTable.ensureLanguage("KO");

		insertLanguage("L", "lt", "Lithuanian", "Lietuvi\u0173");
		LanguagesTable.ensureLanguage("L");

		insertLanguage("N", "no", "Norwegian", "Norsk");
		LanguagesTable.ensureLanguage("N");

		insertLanguage("O", "nl", "Dutch", "Nederlands");
		LanguagesTable.ensureLanguage("O");

		insertLanguage("P", "pl", "Polish", "Polski");
		LanguagesTable.ensureLanguage("P");

		insertLanguage("REA", "hy", "Armenian", "\u0540\u0561\u0575\u0565\u0580\u0567\u0576");
		LanguagesTable.ensureLanguage("REA");

		insertLanguage("S", "es", "Spanish", "Espa\u00F1ol");
		LanguagesTable.ensureLanguage("S");

		insertLanguage("SV", "sl", "Slovenian", "Slovenski");
		LanguagesTable.ensureLanguage("SV");

		insertLanguage("T", "pt", "Portuguese", "Portugu\u00EAs");
		LanguagesTable.ensureLanguage("T");

		insertLanguage("TK", "tr", "Turkish", "T\u00FCrk\u00E7e");
		LanguagesTable.ensureLanguage("TK");

		insertLanguage("TG", "tl", "Tagalog", "Tagalog");
		LanguagesTable.ensureLanguage("TG");

		insertLanguage("TW", "ak", "Twi", "Twi");
		LanguagesTable.ensureLanguage("TW");

		insertLanguage("U", "ru", "Russian", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439");
		LanguagesTable.ensureLanguage("U");

		insertLanguage("V", "sk", "Slovak", "Sloven\u010Dina");
		LanguagesTable.ensureLanguage("V");

		insertLanguage("VT", "vi", "Vietnamese", "Ti\u1EBFng Vi\u1EC7t");
		LanguagesTable.ensureLanguage("VT");

		insertLanguage("X", "de", "German", "Deutsch");
		LanguagesTable.ensureLanguage("X");

		insertLanguage("Z", "sv", "Swedish", "Svenska");
		LanguagesTable.ensureLanguage("Z");
		
		insertLanguage("AL", "sq", "Albanian", "Shqip");
		LanguagesTable.ensureLanguage("AL");
		
		// Cebuano is stored with an empty iso_code, here and in upgrade alike.
		insertLanguage("CV", "", "Cebuano", "Cebuano");
		LanguagesTable.ensureLanguage("CV");
		
		insertLanguage("M", "ro", "Romanian", "Rom\u00E2n\u0103");
		LanguagesTable.ensureLanguage("M");
	}

	/**
	 * Applies each version step that the move from oldVersion to newVersion crosses. For
	 * oldVersion 14 and newVersion 17, the checks against 12 and 13 fail while those against 14,
	 * 15 and 16 pass, so the languages of steps 15, 16 and 17 are added. No step creates the
	 * table, so it must already exist for the lookups to run.
	 */
	public static void upgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion)
	{
		if (LanguageTable.database == null)
		{
			LanguageTable.database = database;
		}

		if (oldVersion <= 12 && newVersion >= 13)
		{
			// Rerunning a step adds nothing new, because insertLanguage skips codes that are
			// already stored.
			insertLanguage("H", "hu", "Hungarian", "Magyar");
			LanguagesTable.ensureLanguage("H");

			insertLanguage("G", "el", "Greek", "\u0395\u03BB\u03BB\u03B7\u03BD\u03B9\u03BA\u03AE");
			LanguagesTable.ensureLanguage("G");
		}

		if (oldVersion <= 13 && newVersion >= 14)
		{
			insertLanguage("K", "uk", "Ukrainian", "\u0423\u043A\u0440\u0430\u0457\u043D\u0441\u044C\u043A\u0430");
			LanguagesTable.ensureLanguage("K");

			insertLanguage("TG", "tl", "Tagalog", "Tagalog");
			LanguagesTable.ensureLanguage("TG");
		}

		if (oldVersion <= 14 && newVersion >= 15)
		{
			insertLanguage("CHS", "zh-CN", "Chinese (Simplified)", "\u6C49\u8BED(\u7B80\u5316\u5B57)");
			LanguagesTable.ensureLanguage("CHS");

			insertLanguage("CH", "zh-TW", "Chinese (Traditional)", "\u6F22\u8A9E(\u7E41\u9AD4\u5B57)");
			LanguagesTable.ensureLanguage("CH");

			insertLanguage("J", "ja", "Japanese", "\u65E5\u672C\u8A9E");
			LanguagesTable.ensureLanguage("J");

			insertLanguage("KO", "ko", "Korean", "\uD55C\uAD6D\uC5B4");
			LanguagesTable.ensureLanguage("KO");

			insertLanguage("TK", "tr", "Turkish", "T\u00FCrk\u00E7e");
			LanguagesTable.ensureLanguage("TK");

			insertLanguage("V", "sk", "Slovak", "Sloven\u010Dina");
			LanguagesTable.ensureLanguage("V");
			
			insertLanguage("Z", "sv", "Swedish", "Svenska");
			LanguagesTable.ensureLanguage("Z");
			
		}

		if (oldVersion <= 15 && newVersion >= 16)
		{
			insertLanguage("FI", "fi", "Finnish", "Suomi");
			LanguagesTable.ensureLanguage("FI");
			
			insertLanguage("L", "lt", "Lithuanian", "Lietuvi\u0173");
			LanguagesTable.ensureLanguage("L");
			
			insertLanguage("REA", "hy", "Armenian", "\u0540\u0561\u0575\u0565\u0580\u0567\u0576");
			LanguagesTable.ensureLanguage("REA");
			
			insertLanguage("SV", "sl", "Slovenian", "Slovenski");
			LanguagesTable.ensureLanguage("SV");
			
			insertLanguage("TW", "ak", "Twi", "Twi");
			LanguagesTable.ensureLanguage("TW");
			
			insertLanguage("GA", "gaa", "Ga", "Ga");
			LanguagesTable.ensureLanguage("GA");
			
			insertLanguage("EW", "ee", "Ewe", "Ewe");
			LanguagesTable.ensureLanguage("EW");
			
			insertLanguage("VT", "vi", "Vietnamese", "Ti\u1EBFng Vi\u1EC7t");
			LanguagesTable.ensureLanguage("VT");
			
			insertLanguage("AF", "af", "Afrikaans", "Afrikaans");
			LanguagesTable.ensureLanguage("AF");
		}
		
		if (oldVersion <= 16 && newVersion >= 17)
		{
			insertLanguage("AL", "sq", "Albanian", "Shqip");
			LanguagesTable.ensureLanguage("AL");
			
			insertLanguage("CV", "", "Cebuano", "Cebuano");
			LanguagesTable.ensureLanguage("CV");
			
			insertLanguage("IN", "in", "Indonesian", "Bahasa Indonesia");
			LanguagesTable.ensureLanguage("IN");
			
			insertLanguage("M", "ro", "Romanian", "Rom\u00E2n\u0103");
			LanguagesTable.ensureLanguage("M");
		}
	}

	/**
	 * Inserts a row only when no row with this lang_code exists. The duplicate test depends on
	 * queryByLangCode filtering by code, which it does only for codes of one to three characters;
	 * every code passed to this method has that length.
	 */
	private static void insertLanguage(final String langCode, final String isoCode, final String nameEnglish, final String name)
	{
		final Cursor cursor = queryByLangCode(langCode);

		if (cursor.getCount() == 0)
		{
			final ContentValues values = new ContentValues();
			values.put("lang_code", langCode);
			values.put("iso_code", isoCode);
			values.put("name_english", nameEnglish);
			values.put("name", name);

			database.insert("esd_languages", null, values);
		}

		// The cursor is closed on both paths, after the insert when one happens.
		cursor.close();
	}

	/**
	 * Builds the where clause on a base of 1=1 so that each added condition can start with AND.
	 * Null or empty input adds no condition and returns every language.
	 */
	public static Cursor queryByLangCode(final String langCode)
	{
		// short values are language codes, longer ones are used as a raw where clause
		String where = " 1=1 ";
		final List<String> argument = new ArrayList<String>();

		// "".equals returns false for null, so the null check that follows still guards the call
		// to length().
		if (!"".equals(langCode) && langCode != null)
		{
			final int length = langCode.length();

			// Codes of four or five characters match neither branch and add no condition, so every
			// row is returned; for example, "ABCD" leaves the where clause as just 1=1. Text of
			// six or more characters is appended unchanged as SQL, with no bound parameter.
			if (length > 0 && length < 4)
			{
				where += " AND l.lang_code=? ";
				argument.add(langCode);
			}
			else if (length > 5)
			{
				where += " AND " + langCode;
			}
		}

		// The array length matches the number of ? placeholders: one for a short code and zero
		// otherwise.
		String[] parameters = new String[argument.size()];
		parameters = argument.toArray(parameters);

		// Rows come back ordered by lang_code.
		return database.query("esd_languages l", LANGUAGE_COLUMNS, where, parameters, null, null, " lang_code ");
	}

	/**
	 * Lists languages together with their esd_languages_extend rows for filterYear, joined on
	 * lang_code. It leaves out up to three codes stored in InfoTable under lang_code, lang_code_2
	 * and lang_code_3.
	 */
	public static Cursor queryWithExtend(final int filterYear)
	{
		// exclude the configured language codes
		final String langCode = InfoTable.getValue("lang_code");
		final String langCode2 = InfoTable.getValue("lang_code_2");
		final String langCode3 = InfoTable.getValue("lang_code_3");

		// lang_code_sort is 1 only for code E, so the descending sort puts that row first and
		// orders the rest by English name.
		final String[] columns = new String[] {"l.lang_code", "l.iso_code", "l.name_english", "l.name", "CASE WHEN l.lang_code = 'E' THEN 1 ELSE 0 END AS lang_code_sort", "le.year", "le.downloaded", "le.downloaded_size" };

		String where = " l.lang_code = le.lang_code ";
		final List<String> argument = new ArrayList<String>();

		// Each configured code adds one placeholder and one argument in the same order, while an
		// unset or empty entry adds neither.
		if (!"".equals(langCode) && langCode != null)
		{
			where += " AND l.lang_code !=? ";
			argument.add(langCode);
		}

		if (!"".equals(langCode2) && langCode2 != null)
		{
			where += " AND l.lang_code !=? ";
			argument.add(langCode2);
		}

		if (!"".equals(langCode3) && langCode3 != null)
		{
			where += " AND l.lang_code !=? ";
			argument.add(langCode3);
		}

		where += " AND le.year=? ";
		// The year is bound as text after the exclusions, so with two codes configured the
		// arguments are code, code, year for three placeholders.
		argument.add("" + filterYear);

		String[] parameters = new String[argument.size()];
		parameters = argument.toArray(parameters);

		// The comma join, together with the equality in the where clause, pairs each language with
		// its extend rows, so a language with no row for that year is left out.
		return database.query("esd_languages l, esd_languages_extend le ", columns, where, parameters, null, null, " lang_code_sort DESC, l.name_english ");
	}

	/**
	 * Passes null to LanguageDb; the class is used only through its static methods.
	 */
	protected LanguageTable()
	{
		super(null);
	}

}
