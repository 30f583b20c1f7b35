/*
 * Robolectric tests of importing a language book. Each test writes a zip by hand under the
 * external storage's kst folder, has the language selection prepare it, and reads the stored
 * tables back with SQL. writeBook supplies the year text, one day with its citation file and a
 * split file for the next day. awaitReader pumps the main looper until the selection starts its
 * next activity. The tests check that a second language's day is split into title, headline and
 * description with shortened citation links, that a zip inside the archive is unpacked into a
 * folder, and that a broken archive stores nothing.
 */
package kst.DailyTextPro5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.InfoTable;
import unnamed.LanguageDb;
import unnamed.UnzipTask;
import unnamed.ZipExtractor;

@RunWith(RobolectricTestRunner.class)
public class DailyTextLoaderTest {

	/**
	 * Runs before each test and points the selection activity's static storage folder at the
	 * current external storage directory.
	 */
	static void reset() throws Exception {
		DailyTextSelectLanguageActivity.externalStorageDir = Environment.getExternalStorageDirectory();
	}

	// an English book: the year text, January 1 as given with its citations, January 2
	static void writeBook(File zip, String firstDay) throws Exception {
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Entry names become OEBPS/Text/<name>.xhtml; each body is wrapped in html and body tags
		// and written as UTF-8.
		String[][] files = {
			{ "002_ES15_003_YEAR", "<header><h2>Year text</h2></header><p class=\"themeScrp\">Be courageous.</p>" },
			{ "004_ES15_01_JAN", firstDay },
			{ "004_ES15_01_JAN-extracted", "<p><a href=\"a.xhtml#citationsource1\">^ <strong>(Matt. 24:42)</strong></a> Keep on the watch.</p>" },
			{ "004_ES15_01_JAN-split2", "<header><h2>January 2</h2></header>" },
		};
		for (String[] file : files) {
			out.putNextEntry(new ZipEntry("OEBPS/Text/" + file[0] + ".xhtml"));
			out.write(("<html><body>" + file[1] + "</body></html>").getBytes("UTF-8"));
		}
		out.close();
	}

	static Intent awaitReader(Activity select) throws Exception {
		Intent next = null;
		// Waits up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round so
		// the background task's results are delivered; returns null if no activity was started.
		for (int i = 0; next == null && i < 500; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(select).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * Returns the first column of the first row of a query on the shared database.
	 */
	static String one(String sql) {
		return DatabaseUtils.stringForQuery(LanguageDb.database, sql, null);
	}

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void aSecondLanguagesDaysAreTakenApartWithTheirCitationLinksKept() throws Exception {
		writeBook(new File(Environment.getExternalStorageDirectory(), "kst/es15_e.zip"),
				"<header><h2>Thursday, January 1</h2></header>"
				+ "<p class=\"themeScrp\">Keep on the watch.&#8212;<a href=\"b.xhtml#citation1\">Matt. 24:42</a>.</p>"
				+ "<div class=\"pGroup\"><p>Stay awake <a href=\"b.xhtml#citation2\">(Luke 21:36)</a>; read <a href=\"b.xhtml#citation3\">Ps. 1:1,</a> <a href=\"b.xhtml#citation4\">2</a>.</p></div>"
				+ "<div class=\"closingContent\"><p><strong>w13</strong> 1/15 3</p></div>");
		// Slot 2 makes this a second language, which the assertions check: it is stored under
		// lang_code_2 while lang_code stays unset.
		Intent second = new Intent(RuntimeEnvironment.getApplication(), DailyTextSelectLanguageActivity.class).putExtra("selected_lang_lp", 2);
		DailyTextSelectLanguageActivity select = Robolectric.buildActivity(DailyTextSelectLanguageActivity.class, second).setup().get();
		select.prepareDownload("E", true);
		assertNotNull(awaitReader(select));
		assertEquals("E", InfoTable.getValue("lang_code_2"));
		assertNull(InfoTable.getValue("lang_code"));

		// The h2 heading becomes the header text, each block gets a style class (sa, sb, sd),
		// citation hrefs shrink to c and their number, and the adjacent links "Ps. 1:1," and "2"
		// merge into one link "c3&4".
		assertEquals("<header class=\"ss\">\n Thursday, January 1\n</header>|"
				+ "<p class=\"themeScrp sa\">Keep on the watch.\u2014<a href=\"c1\">Matt. 24:42</a>.</p>|"
				+ "<div class=\"pGroup sb\">\n <p>Stay awake <a href=\"c2\">(Luke 21:36)</a>; read <a href=\"c3&4\">Ps. 1:1, 2</a>.</p>\n</div>"
				+ "<div class=\"closingContent sd\"> w13 1/15 3</div>",
				one("SELECT title || '|' || headline || '|' || description FROM esd_content WHERE date='2015-01-01'"));
		assertEquals("Year text|<p class=\"themeScrp sa\">Be courageous.</p>|", one("SELECT title || '|' || headline || '|' || description FROM esd_content WHERE date='yrt'"));
		// The extracted file becomes a row keyed by the day, holding the link text, the short
		// citation id and the body after the link.
		assertEquals("2015-01-01|Matt. 24:42|c1| Keep on the watch.", one("SELECT date || '|' || link || '|' || citation || '|' || body FROM esd_extracted"));
	}

	private static byte[] zip(String name, byte[] data) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry(name));
		out.write(data);
		out.close();
		return bytes.toByteArray();
	}

	@Test
	public void aNestedArchiveIsUnpackedIntoAFolderBesideIt() throws Exception {
		File book = new File(Environment.getExternalStorageDirectory(), "kst/es15_e.zip");
		book.getParentFile().mkdirs();
		// The book holds only OEBPS/fonts.zip, which holds font.txt; the assertion expects it
		// unpacked as OEBPS/fonts/font.txt, a folder named after the inner archive without ".zip".
		Files.write(book.toPath(), zip("OEBPS/fonts.zip", zip("font.txt", "x".getBytes("UTF-8"))));
		DailyTextSelectLanguageActivity select = Robolectric.buildActivity(DailyTextSelectLanguageActivity.class).setup().get();
		File folder = new File(book.getParentFile(), "es15_e");
		assertTrue(ZipExtractor.extract(new UnzipTask(select), book.getPath(), folder.getPath()));
		assertTrue(new File(folder, "OEBPS/fonts/font.txt").isFile());
	}

	@Test
	public void aCorruptArchiveStoresNothingAndOpensNoReader() throws Exception {
		File book = new File(Environment.getExternalStorageDirectory(), "kst/es15_e.zip");
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "not an archive".getBytes("UTF-8"));
		DailyTextSelectLanguageActivity select = Robolectric.buildActivity(DailyTextSelectLanguageActivity.class).setup().get();
		select.prepareDownload("E", true);
		// Polls the task's status instead of using awaitReader, since no activity is expected to
		// start.
		while (select.downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(shadowOf(select).getNextStartedActivity());
		assertNull(InfoTable.getValue("lang_code"));
		// The content table stays empty and no language code is stored.
		assertEquals("0", one("SELECT COUNT(*) FROM esd_content"));
	}
}
