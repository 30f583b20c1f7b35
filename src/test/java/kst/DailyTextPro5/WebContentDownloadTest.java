/*
 * Tests DownloadWebContentActivity, which fetches a language's texts and links month by month from
 * an HttpFileServer on the port of the app's web_content_url resource, so the app's own URLs reach
 * it unchanged. Each response is a file under the temporary root whose name carries the request
 * path and query, written by write. Tests check a full offline year being stored and the reader
 * opening, how online rows and link rows are rewritten and deduplicated, a server that stops in
 * the middle, a user cancel, and the no-network dialog. await pumps the main looper until the
 * activity's AsyncTask has finished.
 */
package kst.DailyTextPro5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;

import localhost.HttpFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.InfoTable;
import unnamed.LanguageDb;

@RunWith(RobolectricTestRunner.class)
public class WebContentDownloadTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private HttpFileServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// No TLS context is passed here, unlike the book download tests; the port is read from the
		// configured URL so no proxy is needed.
		server = new HttpFileServer(tmp.getRoot(), new URL(app.getString(R.string.web_content_url)).getPort());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Names may hold a query, as in "e/daily-text-offline.php?month=0", so parent folders are
	 * created first; UTF-8 keeps characters like the fullwidth comma intact.
	 */
	private void write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * selected_lang_lp picks the language slot: these tests expect 2 to store the code under
	 * lang_code_2, while a download started from the select screen sets lang_code.
	 */
	private static Intent intent(String code, int selected) {
		return new Intent(RuntimeEnvironment.getApplication(), DownloadWebContentActivity.class)
				.putExtra("lang_code", code).putExtra("selected_lang_lp", selected);
	}

	private static DownloadWebContentActivity await(DownloadWebContentActivity activity) throws Exception {
		// At most 5000 rounds of 20 ms, about 100 seconds; idling first lets posted progress
		// updates run, and the final idle runs the completion step, after which every awaited
		// activity must be finishing.
		for (int i = 0; i < 5000 && DownloadWebContentActivity.getDownloadTask(activity).getStatus() != AsyncTask.Status.FINISHED; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return activity;
	}

	private static DownloadWebContentActivity download(Intent intent) throws Exception {
		return await(Robolectric.buildActivity(DownloadWebContentActivity.class, intent).setup().get());
	}

	// a download of "E" busy with the 40 lines of its month 0
	private DownloadWebContentActivity started() throws Exception {
		write("source-switcher.php", "offline");
		write("e/daily-text-offline.php?month=0", String.join("\n", Collections.nCopies(40, "yrt|E|Year|Text")));
		DownloadWebContentActivity activity = Robolectric.buildActivity(DownloadWebContentActivity.class, intent("E", 0)).setup().get();
		// Waiting until progress reaches 3 makes sure the task is busy inside month 0's 40 lines
		// when a test steps in.
		while (DownloadWebContentActivity.getProgressDialog(activity).getProgress() < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	private static String one(String sql, String... args) {
		// Returns the first column of the first row as a string; args bind the '?' placeholders in
		// order.
		return DatabaseUtils.stringForQuery(LanguageDb.database, sql, args);
	}

	@Test
	public void aFullYearIsStoredAndTheReaderOpens() throws Exception {
		write("source-switcher.php", "offline");
		write("e/daily-text-offline.php?month=0", "yrt|E|Year|Text");
		write("e/links-offline.php?month=0", "");
		for (int m = 1; m <= 12; m++) {
			StringBuilder days = new StringBuilder();
			// The loop stops when plusDays crosses into the next month, so January gets 31 rows
			// and February 28; 2015 is not a leap year, so the year holds 365 days and, with
			// "yrt", 366 rows.
			for (LocalDate d = LocalDate.of(2015, m, 1); d.getMonthValue() == m; d = d.plusDays(1))
				days.append(d).append("|E|Head|Text\n");
			write("e/daily-text-offline.php?month=" + m, days.toString());
			write("e/links-offline.php?month=" + m, "");
		}
		DailyTextSelectLanguageActivity select = Robolectric.buildActivity(DailyTextSelectLanguageActivity.class).setup().get();
		select.startLanguageDownload("E");
		ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
		// The select screen starts the web download with request code 1.
		assertEquals(1, started.requestCode);

		DownloadWebContentActivity download = download(started.intent);
		assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
		assertEquals("366", one("SELECT COUNT(*) FROM esd_content WHERE lang_code='E'"));
		assertEquals("E", InfoTable.getValue("lang_code"));
		assertEquals("2015-01-01", InfoTable.getValue("min_date"));
		assertEquals("2015-12-31", InfoTable.getValue("max_date"));

		shadowOf(select).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(DailyTextActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTaskMendsMonthZeroAndOtherMonthsAndKeepsTheFirstOfEachDayAndLink() throws Exception {
		// "online" switches the day texts to daily-text-online.php?lang=X&month=N, while links
		// still come from x/links-offline.php; every month is first written empty, then months 0
		// and 1 are overwritten.
		write("source-switcher.php", "online");
		for (int m = 0; m <= 12; m++) {
			write("daily-text-online.php?lang=X&month=" + m, "");
			write("x/links-offline.php?month=" + m, "");
		}
		write("daily-text-online.php?lang=X&month=0", "yrt|X|<b>Year (</b>text<b>)</b> <i>x</i><a name=\"n\"></a><a href=\"#1\">A</a><a href=\"#2\"> B</a>|"
				+ "<b>Yr(</b>t<b>)</b> <i>V</i><a id=\"e\"></a><a href=\"#3\"> c</a><a href=#4> d</a><a href=\"#5\">e</a><a href=\"#6\">f</a>");
		// Month 1 holds 2015-01-02 twice; only the first one ("Day") may survive, and 2015-01-01
		// adds a second date.
		write("daily-text-online.php?lang=X&month=1", "2015-01-02|X|<i>Day</i><a id=\"k\"></a>|<a href=\"#1\">Jn 3:16; </a><a href=\"#2\"> Ro 5:8 </a>"
				+ "<a href=\"#3\">Ps 1\uff0c</a>x<a href=\"#4\">a</a><a href=\"#5\">b</a>\n2015-01-01|X|H|T\n2015-01-02|X|Other|Other\n");
		// #citation1 appears twice and only its first body is kept; "[empty]" becomes an empty
		// part, giving "<h3></h3>Body" and a bare "<h3>Head</h3>".
		write("x/links-offline.php?month=1", "#citation1|[empty]|Body\n#citation2|Head|[empty]\n#citation1|Again|Again\n");

		DownloadWebContentActivity download = download(intent("X", 2));
		// The run ends RESULT_CANCELED even though it reached month 12, the last progress message.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
		assertEquals(app.getString(R.string.progeress_month) + " 12", shadowOf(DownloadWebContentActivity.getProgressDialog(download)).getMessage().toString());
		// Expected rewrites: brackets move out of <b>, a leading or trailing space or separator
		// such as "; " or "，" moves out of a link, and neighbouring links get one space between
		// them. In month 0 the named anchors are dropped and <i> is removed from the headline but
		// kept in the description; in month 1 the id anchor stays.
		String[][] rows = {
			{ "yrt", "<b>Year </b>(text) x<a href=\"#1\">A</a> <a href=\"#2\">B</a>",
				"<b>Yr</b>(t) <i>V</i><a href=\"#3\">c</a> <a href=#4>d</a> <a href=\"#5\">e</a> <a href=\"#6\">f</a>" },
			{ "2015-01-02", "Day<a id=\"k\"></a>",
				"<a href=\"#1\">Jn 3:16</a>;  <a href=\"#2\">Ro 5:8</a> <a href=\"#3\">Ps 1</a>\uff0c x<a href=\"#4\">a</a> <a href=\"#5\">b</a>" },
		};
		for (String[] row : rows) {
			Cursor c = LanguageDb.database.rawQuery("SELECT title, headline, description FROM esd_content WHERE date=? AND lang_code='X'", new String[] { row[0] });
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("X", c.getString(0));
			assertEquals(row[1], c.getString(1));
			assertEquals(row[2], c.getString(2));
			c.close();
		}
		// Ordering by link puts citation1 before citation2.
		assertEquals("<h3></h3>Body|<h3>Head</h3>", one("SELECT GROUP_CONCAT(body, '|') FROM (SELECT body FROM esd_extracted WHERE lang_code='X' ORDER BY link)"));
		assertEquals("X", InfoTable.getValue("lang_code_2"));
		assertNull(InfoTable.getValue("lang_code"));
		assertEquals("X", InfoTable.getValue("selected_lang_code"));
		assertEquals("de", InfoTable.getValue("locale"));
		assertEquals("true", InfoTable.getValue("extracted"));
		// The date range comes from the dated rows only; "yrt" is left out.
		assertEquals("2015-01-01", InfoTable.getValue("min_date"));
		assertEquals("2015-01-02", InfoTable.getValue("max_date"));
	}

	@Test
	public void aServiceThatStopsAnsweringEndsCanceledWithAToast() throws Exception {
		DownloadWebContentActivity download = started();
		// Stopping the server while month 0 is still running makes the next request fail, which
		// must end cancelled with the lost-connection toast.
		server.stop();
		await(download);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
		assertEquals(app.getString(R.string.lost_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelStopsTheTaskAndAMissingFileEndsItWithoutAToast() throws Exception {
		DownloadWebContentActivity download = started();
		// Still in month 0, so the message is the year-text one, and the button stays disabled
		// while the task runs.
		assertEquals(app.getString(R.string.progeress_yeartext), shadowOf(DownloadWebContentActivity.getProgressDialog(download)).getMessage().toString());
		assertFalse(DownloadWebContentActivity.getButton(download).isEnabled());
		// Cancel finishes the activity and dismisses the dialog at once; await then waits for the
		// cancelled task to end, and no toast may appear, unlike when the connection is lost.
		DownloadWebContentActivity.getProgressDialog(download).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(download.isFinishing());
		assertFalse(DownloadWebContentActivity.getProgressDialog(download).isShowing());
		await(download);
		assertTrue(DownloadWebContentActivity.getDownloadTask(download).isCancelled());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutANetworkTheWirelessSettingsAreOffered() {
		// With no active network no task is created; the dialog's positive button opens the
		// wireless settings and finishes the activity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DownloadWebContentActivity download = Robolectric.buildActivity(DownloadWebContentActivity.class, intent("E", 0)).setup().get();
		assertNull(DownloadWebContentActivity.getDownloadTask(download));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(download).getNextStartedActivity().getAction());
		assertTrue(download.isFinishing());
	}
}
