/*
 * Opens the shared database, then, when a locale code is given, makes it the JVM default and
 * pushes it into the app resources' configuration. It finally loads selected_lang_code into
 * LanguageDb.languageCode. The no-argument form reads the locale from the info table.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Applies the stored locale and selects the stored language for the tables. */
public final class DataInitializer {
	private final Context context;

	public DataInitializer(Context context) {
		this.context = context;
	}

	public void initialize() {
		// Opening the database first lets InfoTable read through the static database.
		LanguageDb.getInstance(context);
		initialize(InfoTable.getValue("locale"));
	}

	public void initialize(String locale) {
		LanguageDb.getInstance(context);
		// A null or empty code leaves the current locale as it is.
		if (locale != null && !"".equals(locale)) {
			Locale.setDefault(new Locale(locale));
			Resources resources = context.getResources();
			Configuration config = new Configuration(resources.getConfiguration());
			config.locale = Locale.getDefault();
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
		LanguageDb.languageCode = InfoTable.getValue("selected_lang_code");
	}
}
