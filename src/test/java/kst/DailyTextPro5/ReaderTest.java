/*
 * Robolectric tests of the reader. Each test starts from a stored English language with a
 * full-year date range, inserts the days it needs through ContentTable and ExtractedTable, builds
 * DailyTextActivity and inspects the HTML its WebView was given. They cover the citation dialog
 * and the error mail for a missing citation, sharing and the content bar, switching between two
 * stored languages through the context menu, the options menu with preferences and night mode,
 * back-key handling with the exit dialog, the font size mode's bounds, and the cover's hand-off to
 * the reader. Settings are read and asserted in the "DailyTextPrefs" file.
 */
package kst.DailyTextPro5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import unnamed.ContentTable;
import unnamed.DailyTextFragment;
import unnamed.ExtractedTable;
import unnamed.FontSizeActionCallback;
import unnamed.InfoTable;
import unnamed.LanguageDb;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void storeLanguage() throws Exception {
		app = RuntimeEnvironment.getApplication();
		LanguageDb.getInstance(app);
		InfoTable.putValue("lang_code", "E");
		InfoTable.putValue("selected_lang_code", "E");
		InfoTable.putValue("min_date", "2015-01-01");
		InfoTable.putValue("max_date", "2015-12-31");
		LanguageDb.languageCode = "E";
		// Mode 0 is MODE_PRIVATE; this is the file the assertions below expect the reader to
		// write.
		prefs = app.getSharedPreferences("DailyTextPrefs", 0);
	}

	private DailyTextActivity reader(Intent intent) {
		DailyTextActivity reader = Robolectric.buildActivity(DailyTextActivity.class, intent).setup().get();
		// Idles the main looper so work posted during setup is done before the test reads views.
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	private static WebView mainContent(DailyTextActivity reader, int day) {
		ViewPager pager = (ViewPager) reader.findViewById("VP".hashCode());
		// instantiateItem gives the fragment for a page index; page N is day N, as DayPagerAdapter
		// maps them, and its main_content WebView holds that day's HTML.
		return (WebView) ((DailyTextFragment) pager.getAdapter().instantiateItem(pager, day)).getView().findViewById(R.id.main_content);
	}

	@Test
	public void readsStoredDayAndOpensItsCitation() {
		ContentTable.insertContent("2015-01-05", "E", "Monday, January 5", "Love one another. <a href=\"c1\">John 13:34</a>", "<p>Comment of the day.</p>", "");
		ExtractedTable.insertExtracted("2015-01-05", "E", "John 13:34", "c1", "I am giving you a new commandment");
		// The reader opens on the stored current day, so page 5 is the one shown.
		prefs.edit().putInt("current_day_in_year", 5).commit();
		DailyTextActivity reader = reader(new Intent());

		WebView web = mainContent(reader, 5);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h2>Monday, January 5</h2>") && html.contains("Comment of the day.") && html.contains("css/style.css"));
		// The space inside the citation link becomes &nbsp;, so the reference is not split across
		// lines.
		assertTrue(html.contains("<a href=\"c1\">John&nbsp;13:34</a>"));

		// Simulates a tap on the link: the href is resolved against the asset base, and the client
		// opens a dialog whose WebView shows the extracted verse.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/c1");
		WebView verses = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String dialog = shadowOf(verses).getLastLoadDataWithBaseURL().data;
		// The expected HTML puts the verse number from the citation before the body as a bold
		// superscript.
		assertTrue(dialog.contains("<h3>John 13:34</h3><p class='sb'><strong><sup>34</sup></strong> I am giving you"));

		// paging stores the day and the calendar position
		((ViewPager) reader.findViewById("VP".hashCode())).setCurrentItem(32);
		assertEquals(32, prefs.getInt("current_day_in_year", 0));
		assertEquals(1, prefs.getInt("current_month_in_year", 0));
		assertEquals(1, prefs.getInt("current_day_in_month", 0));
	}

	@Test
	public void missingCitationOffersAnErrorEmail() {
		ContentTable.insertContent("2015-01-05", "E", "Monday", "<a href=\"c1\">John 13:34</a>", "", "");
		prefs.edit().putInt("current_day_in_year", 5).commit();
		WebView web = mainContent(reader(new Intent()), 5);

		// c2 has no extracted row, so the reader shows the error dialog instead of verses.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/c2");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.error_01), shadowOf(error).getTitle().toString());
		// The positive button starts a chooser wrapping an ACTION_SENDTO mailto intent that names
		// the missing citation, URL-encoded as "Citation%3A%20c2".
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:") && mail.getDataString().contains("Citation%3A%20c2"));
	}

	@Test
	public void sharesTheDayWithItsVersesAndRemembersTheBar() {
		ContentTable.insertContent("2015-01-05", "E", "Monday", "Love one another.", "Comment.", "");
		ExtractedTable.insertExtracted("2015-01-05", "E", "John 13:34", "c1", "<b>A new commandment</b>");
		// share_verses set to true makes the shared text include the extracted verses below the
		// dash line.
		prefs.edit().putInt("current_day_in_year", 5).putBoolean("share_verses", true).commit();
		DailyTextActivity reader = reader(new Intent());
		View page = (View) mainContent(reader, 5).getParent();

		page.findViewById(R.id.bar_share).performClick();
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the text before "Sent from" is compared; the verse's bold tags are gone, and the
		// citation and body are joined by an en dash.
		assertEquals("Monday\n\nLove one another.\n\nComment.\n\u2013\u2013\u2013\nJohn 13:34 \u2013 A new commandment\n\n\n",
				send.getStringExtra(Intent.EXTRA_TEXT).split("Sent from")[0]);

		page.findViewById(R.id.bar_expand_collapse).performClick();
		assertTrue(prefs.getBoolean("bar_content_expanded", false));
		assertEquals(View.VISIBLE, page.findViewById(R.id.bar_expanded).getVisibility());
		// The page is looked up again after idling, so the next click reaches the view shown after
		// the expand.
		shadowOf(Looper.getMainLooper()).idle();
		page = (View) mainContent(reader, 5).getParent();
		page.findViewById(R.id.bar_share_verses).performClick();
		// The share-verses button in the expanded bar turns the stored setting off.
		assertFalse(prefs.getBoolean("share_verses", true));
	}

	@Test
	public void switchesBetweenTwoStoredLanguages() {
		InfoTable.putValue("lang_code_2", "F");
		ContentTable.insertContent("2015-01-05", "F", "Lundi 5 janvier", "", "", "");
		DailyTextActivity reader = reader(new Intent());

		ContextMenuBuilder menu = new ContextMenuBuilder(reader);
		reader.onCreateContextMenu(menu, reader.findViewById("VP".hashCode()), null);
		// Only the other stored language, French, is offered, not the current one.
		assertEquals(1, menu.size());
		assertEquals("French - Fran\u00E7ais", menu.getItem(0).getTitle().toString());
		reader.onContextItemSelected(menu.getItem(0));

		assertEquals("F", InfoTable.getValue("selected_lang_code"));
		// Choosing it stores the new selected_lang_code and finishes the reader; the intent it
		// started rebuilds the reader in French.
		assertTrue(reader.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		// The day is stored before the restarted reader is built, so page 5 shows the French row.
		prefs.edit().putInt("current_day_in_year", 5).commit();
		assertTrue(shadowOf(mainContent(reader(restart), 5)).getLastLoadDataWithBaseURL().data.contains("Lundi 5 janvier"));
	}

	@Test
	public void optionsMenuOpensPreferencesWithTheDayAndRestartsInNightMode() {
		DailyTextActivity reader = reader(new Intent());
		MenuBuilder menu = new MenuBuilder(reader);
		reader.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menu_today).isVisible());
		((ViewPager) reader.findViewById("VP".hashCode())).setCurrentItem(5);
		reader.onOptionsItemSelected(new ActionMenuItem(reader, 0, R.id.menu_preferences, 0, 0, ""));
		Intent preferences = shadowOf(app).getNextStartedActivity();
		assertEquals(DailyTextPreferencesActivity.class.getName(), preferences.getComponent().getClassName());
		// The preferences intent carries the current page's date: page 5 as its yyyy-MM-dd date.
		assertEquals("2015-01-05", preferences.getStringExtra("date"));

		reader.onOptionsItemSelected(new ActionMenuItem(reader, 0, R.id.menu_night_mode, 0, 0, ""));
		// Night mode is saved and the reader finishes; the rebuilt reader shows the day-mode item
		// in place of night mode.
		assertTrue(prefs.getBoolean("night_mode", false) && reader.isFinishing());
		DailyTextActivity night = reader(shadowOf(app).getNextStartedActivity());
		menu = new MenuBuilder(night);
		night.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_day_mode).isVisible() && !menu.findItem(R.id.menu_night_mode).isVisible());
	}

	@Test
	public void backClosesTheMenuThenAsksBeforeExiting() {
		prefs.edit().putBoolean("exit_dialog_window", true).commit();
		DailyTextActivity reader = reader(new Intent());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		SlidingMenu menu = DailyTextActivity.slidingMenuOf(reader);
		// Opens the sliding menu, so the first back only closes it and no exit dialog appears.
		menu.toggle();
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(menu.isMenuShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the menu closed, back asks first because exit_dialog_window is true; confirming
		// finishes the reader.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exit_description), shadowOf(exit).getMessage().toString());
		assertFalse(reader.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());

		// With the setting off, one back finishes the reader at once.
		prefs.edit().putBoolean("exit_dialog_window", false).commit();
		DailyTextActivity noDialog = reader(new Intent());
		noDialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(noDialog.isFinishing());
	}

	@Test
	public void fontSizeModeKeepsItsBoundsAndReturnsToPreferences() {
		Intent intent = new Intent().putExtra("preference", "font-size").putExtra("date", "2015-01-05");
		DailyTextActivity reader = reader(intent);
		FontSizeActionCallback mode = new FontSizeActionCallback(reader);
		ActionMenuItem smaller = new ActionMenuItem(reader, 0, 1, 0, 0, "");
		ActionMenuItem bigger = new ActionMenuItem(reader, 0, 2, 0, 0, "");

		// Smaller at the lowest size stays at 0 and bigger at 10 stays at 10, so the portrait size
		// is kept within 0 to 10, while the landscape key is never written.
		mode.onActionItemClicked(null, smaller);
		assertEquals(0, prefs.getInt("portrait_font_size", -1));
		mode.onActionItemClicked(null, smaller);
		assertEquals(0, prefs.getInt("portrait_font_size", -1));
		prefs.edit().putInt("portrait_font_size", 10).commit();
		mode.onActionItemClicked(null, bigger);
		assertEquals(10, prefs.getInt("portrait_font_size", -1));
		assertEquals(-1, prefs.getInt("landscape_font_size", -1));

		// Leaving the mode returns to the preferences with the same date and finishes the reader.
		mode.onDestroyActionMode(null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DailyTextPreferencesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2015-01-05", next.getStringExtra("date"));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void coverShowsTitleAndYearThenOpensTheReader() throws Exception {
		// Only created, not set up, so the cover's views are checked before any start.
		DailyTextCoverActivity cover = Robolectric.buildActivity(DailyTextCoverActivity.class).create().get();
		assertEquals(app.getString(R.string.cover_title), ((TextView) cover.findViewById(R.id.coverTitle)).getText().toString());
		assertEquals("2015", ((TextView) cover.findViewById(R.id.coverYear)).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Waits 1.5 seconds in real time; with a language stored, the reader is expected to have
		// been started by then.
		Thread.sleep(1500);
		assertEquals(DailyTextActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
