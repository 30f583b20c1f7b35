/*
 * Tests the preferences screen: the summaries it builds from stored prefs and language codes, and
 * what each listener writes or starts. It also covers the pages it opens: version history,
 * external fonts and language choice. setUp stores English and French as the first two language
 * codes and opens the shared "DailyTextPrefs" file. open() passes the date 2015-03-01, which is
 * handed back when returning to the reader. change() and click() call a preference's listener
 * directly, so only what the listener writes reaches the prefs. click() returns the next activity
 * started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.DailyTextSelectLanguageActivity;
import kst.DailyTextPro5.ExternalFontsActivity;
import kst.DailyTextPro5.R;
import kst.DailyTextPro5.VersionHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		LanguageDb.database = new LanguageDb(RuntimeEnvironment.getApplication()).getWritableDatabase();
		InfoTable.putValue("lang_code", "E");
		InfoTable.putValue("lang_code_2", "F");
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
	}

	private DailyTextPreferencesActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyTextPreferencesActivity.class);
		return Robolectric.buildActivity(DailyTextPreferencesActivity.class, intent.putExtra("date", "2015-03-01")).setup().get();
	}

	private static boolean change(DailyTextPreferencesActivity activity, String key, Object value) {
		Preference preference = activity.findPreference(key);
		// Returns the listener's own result; calling the listener directly does not update the
		// preference's stored value.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private static Intent click(DailyTextPreferencesActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void summariesShownSettingsStoredForTheReaderAndBackReturnsToTheDay() {
		// Seeds the values the summaries read: font size 4 in portrait, family 1, and brightness
		// on at full value 1.0.
		prefs.edit().putInt("portrait_font_size", 4).putInt("font_family", 1)
				.putBoolean("screen_brightness", true).putFloat("screen_brightness_value", 1f).commit();
		DailyTextPreferencesActivity activity = open();
		assertEquals("English", activity.findPreference("key_change_language").getSummary());
		assertEquals("French - Fran\u00e7ais", activity.findPreference("key_change_language_2").getSummary());
		assertEquals("Second language", activity.findPreference("key_change_language_2").getTitle().toString());
		assertNull(activity.findPreference("key_change_language_3").getSummary());
		// Landscape was not seeded, so its size shows as 3.
		assertEquals("Portrait: 4\nLandscape: 3", activity.findPreference("key_font_size").getSummary());
		assertEquals("Sans serif", activity.findPreference("key_list_font_family").getSummary());
		// The stored 1.0 shows as 100, while 0.15 shows as 0 in the brightness test below.
		assertEquals("On, 100", activity.findPreference("key_screen_brightness").getSummary());
		assertEquals("Current version: 5.0", activity.findPreference("key_about").getSummary());
		// The tablet category is absent under the default, non-tablet configuration.
		assertNull(activity.findPreference("key_category_tablets"));

		// List values arrive as strings and are stored as ints, and the summary changes at once.
		change(activity, "key_list_font_family", "0");
		assertEquals(0, prefs.getInt("font_family", -1));
		assertEquals("Serif", activity.findPreference("key_list_font_family").getSummary());
		// Orientation "1" is stored and also applied to this activity as portrait.
		change(activity, "key_list_screen_orientation", "1");
		assertEquals(1, prefs.getInt("screen_orientation", -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		change(activity, "key_exit_dialog_window", true);
		assertTrue(prefs.getBoolean("exit_dialog_window", false));
		// Turning marking off also disables the "until today" entry.
		change(activity, "key_mark_as_read_on", false);
		assertFalse(prefs.getBoolean("mark_as_read_on", true));
		assertFalse(activity.findPreference("key_mark_as_read_until_today").isEnabled());

		// The font size entry starts an activity whose "preference" extra is "font-size".
		Intent font = click(activity, "key_font_size");
		assertEquals("font-size", font.getStringExtra("preference"));
		// Back starts the reader on the date given to open().
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(DailyTextActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("2015-03-01", reader.getStringExtra("date"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void pinLeftMenuOnlyOnTablets() {
		DailyTextPreferencesActivity activity = open();
		change(activity, "key_pin_left_menu", true);
		assertTrue(prefs.getBoolean("pin_left_menu", false));
	}

	@Test
	public void brightnessDialogOkStoresAndCancelLeaves() {
		DailyTextPreferencesActivity activity = open();
		click(activity, "key_screen_brightness");
		ScreenBrightnessDialog dialog = (ScreenBrightnessDialog) ShadowDialog.getLatestDialog();
		// The checkbox click turns brightness on, and slider progress 0 maps to a stored 0.15.
		// That value is applied to the window at once.
		dialog.findViewById(R.id.screen_brightness_checkbox).performClick();
		((SeekBar) dialog.findViewById(R.id.screen_brightness_seek_bar)).setProgress(0);
		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(prefs.getBoolean("screen_brightness", false));
		assertEquals(0.15f, prefs.getFloat("screen_brightness_value", 0), 0.001f);
		assertEquals("On, 0", activity.findPreference("key_screen_brightness").getSummary());
		assertEquals(0.15f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

		click(activity, "key_screen_brightness");
		dialog = (ScreenBrightnessDialog) ShadowDialog.getLatestDialog();
		// Cancel discards both the checkbox and slider changes, so the earlier settings stay
		// stored.
		dialog.findViewById(R.id.screen_brightness_checkbox).performClick();
		((SeekBar) dialog.findViewById(R.id.screen_brightness_seek_bar)).setProgress(100);
		dialog.findViewById(R.id.button_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(prefs.getBoolean("screen_brightness", false));
		assertEquals(0.15f, prefs.getFloat("screen_brightness_value", 0), 0.001f);
	}

	@Test
	public void languageEntriesOpenTheSelectionForTheirSlot() {
		DailyTextPreferencesActivity activity = open();
		Intent second = click(activity, "key_change_language_2");
		assertEquals(DailyTextSelectLanguageActivity.class.getName(), second.getComponent().getClassName());
		assertTrue(second.getBooleanExtra("from_preferences", false));
		// The slot number travels as "selected_lang_lp" and also picks the selection screen's
		// title.
		assertEquals(2, second.getIntExtra("selected_lang_lp", 0));
		DailyTextSelectLanguageActivity select = Robolectric.buildActivity(DailyTextSelectLanguageActivity.class, second).setup().get();
		assertEquals("Select second language", select.getSupportActionBar().getTitle().toString());
		assertEquals(3, click(open(), "key_change_language_3").getIntExtra("selected_lang_lp", 0));

		// A content row in language E shows that choosing the first language clears lang_code and
		// deletes that language's content.
		ContentTable.insertContent("2015-03-01", "E", "Title", "Headline", "Comment", "");
		Intent first = click(open(), "key_change_language");
		assertFalse(first.hasExtra("from_preferences"));
		assertNull(InfoTable.getValue("lang_code"));
		assertEquals(0, ContentTable.queryByDateAndLang("2015-03-01", "E").getCount());
	}

	@Test
	public void versionHistoryFeedbackLinkAndBack() {
		DailyTextPreferencesActivity preferences = open();
		// The feedback entry starts an ACTION_VIEW intent.
		Intent facebook = click(preferences, "key_facebook");
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		Intent history = click(preferences, "key_about");
		VersionHistoryActivity activity = Robolectric.buildActivity(VersionHistoryActivity.class, history).setup().get();
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The version history is a bundled asset page loaded into the WebView at the content root.
		assertEquals("file:///android_asset/version_history.html", shadowOf(webView).getLastLoadedUrl());

		// A mailto link is not loaded. Instead it starts a chooser that wraps an ACTION_SENDTO
		// intent for that link.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:feedback@developer.example");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@developer.example", mail.getDataString());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The date carried through the history intent comes back when leaving.
		assertEquals("2015-03-01", shadowOf(activity).getNextStartedActivity().getStringExtra("date"));
	}

	@Test
	public void externalFontsPageSaysWhereAndTurnsThemOn() {
		Intent entry = open().findPreference("key_external_fonts").getIntent();
		assertEquals(ExternalFontsActivity.class.getName(), entry.getComponent().getClassName());
		ExternalFontsActivity activity = Robolectric.buildActivity(ExternalFontsActivity.class, entry).setup().get();
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The page is built as HTML and names the storage folder, the expected font file and the
		// current state, Off.
		String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains(AppStorage.baseDir + "</b>") && page.contains("serif-italic.ttf") && page.contains("Off"));

		// The "external_fonts" asset link works as a switch: it stores the setting and reloads the
		// page showing On.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/external_fonts");
		assertTrue(prefs.getBoolean("external_fonts", false));
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<b>On</b>"));
	}
}
