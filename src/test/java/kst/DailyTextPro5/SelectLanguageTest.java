/*
 * Drives DailyTextSelectLanguageActivity under Robolectric against a local HTTPS file server whose
 * root is a temporary folder. It covers the licence check being refused, a book that downloads, is
 * unpacked and loaded and opens the reader, a book the server lacks, a cancel, and a device with
 * no network. makeKey builds one TLS context per class, and it serves as both the server's
 * identity and the client's trust. setUp sends every HTTPS request through a local proxy tunnel to
 * that server, and tearDown undoes the JVM-wide settings so each test begins the same way. The
 * download helper chains prepareDownload, the DownloadActivity it starts, and the result handed
 * back to the select screen.
 */
package kst.DailyTextPro5;

import static kst.DailyTextPro5.DailyTextLoaderTest.awaitReader;
import static kst.DailyTextPro5.DailyTextLoaderTest.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import localhost.ConnectTunnel;
import localhost.HttpFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kst.DailyTextPro5.backup.Notes;
import unnamed.AppStorage;
import unnamed.InfoTable;
import unnamed.LanguageDb;
import unnamed.NoteTable;

// the JVM's own TLS, which the book server's stand-in speaks
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTest {
	/**
	 * The folder's root is the server's document root, so a file written under it, such as
	 * files/media_books/a8/es15_E.epub, is served at that path.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private static SSLContext tls;
	/**
	 * Captured at class load, before setUp replaces the default, so tearDown can restore the JVM's
	 * own factory and later test classes don't keep trusting only the generated key.
	 */
	private static final SSLSocketFactory systemTls = HttpsURLConnection.getDefaultSSLSocketFactory();
	private HttpFileServer server;
	private ConnectTunnel tunnel;
	private DailyTextSelectLanguageActivity select;

	// a key for download.jw.org, which the client is told to trust
	@BeforeClass
	public static void makeKey() throws Exception {
		// createTempFile only reserves a unique name; deleting the file lets keytool create a new
		// keystore there instead of failing to read an empty file as one.
		File store = File.createTempFile("book-server", ".p12");
		store.delete();
		// Runs the JDK's own keytool and waits for it to write the store; the DNS subject
		// alternative name makes the certificate match the host the client asks for, which
		// hostname verification checks.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-keystore", store.getPath(), "-storepass", "secret", "-dname", "CN=download.jw.org",
				"-ext", "SAN=dns:download.jw.org").inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store feeds the trust managers, so the client trusts exactly this self-signed
		// certificate.
		trustManagers.init(keys);
		tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		// The keys now live in memory inside tls, so the file is no longer needed.
		store.delete();
	}

	@Before
	public void setUp() throws Exception {
		DailyTextLoaderTest.reset();
		// Port 0 lets the server pick a free port, and passing tls makes it serve HTTPS with the
		// generated key.
		server = new HttpFileServer(tmp.getRoot(), 0, tls);
		tunnel = new ConnectTunnel(server.getPort());
		// With these properties HttpsURLConnection sends a CONNECT to the proxy for every host, so
		// each request reaches the tunnel, and the tunnel was given the server's port.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + tunnel.getPort());
		// JVM-wide: every HttpsURLConnection from here on trusts the generated certificate, which
		// is why tearDown restores systemTls.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		// setup() runs create, start and resume; idling the main looper then runs whatever the
		// activity posted while starting.
		select = Robolectric.buildActivity(DailyTextSelectLanguageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() throws Exception {
		// Clearing the proxy properties as well keeps later tests from being routed to a tunnel
		// that is gone.
		tunnel.stop();
		server.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(systemTls);
	}

	// prepareDownload(code, false) and its DownloadActivity run to their end
	private DownloadActivity download(String code) throws Exception {
		select.prepareDownload(code, false);
		// The started intent is taken and then cleared, so a later getNextStartedActivity in the
		// test sees only what the result handling starts.
		ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
		shadowOf(select).clearNextStartedActivities();
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, started.intent).setup().get();
		// The AsyncTask works on a background thread; polling every 20 ms while idling the main
		// looper lets its completion step run on the main thread, which is when the status turns
		// FINISHED.
		while (download.downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Delivers the DownloadActivity's result code back to the select screen as the framework
		// would, with no data intent.
		shadowOf(select).receiveResult(started.intent, shadowOf(download).getResultCode(), null);
		return download;
	}

	@Test
	public void tappingTheSelectedLanguageAgainAsksForALicenceWhichIsRefused() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ListView list = (ListView) select.findViewById(R.id.languages_list);
		// Two taps on row 0: after them the latest toast must be the download-parsing message, and
		// the licence checker must be the activity started.
		for (int tap = 0; tap < 2; tap++)
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(select.getString(R.string.click_to_download_parsing), ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult check = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(KstLicenseChecker.class.getName(), check.intent.getComponent().getClassName());
		shadowOf(select).clearNextStartedActivities();

		KstLicenseChecker checker = Robolectric.buildActivity(KstLicenseChecker.class, check.intent).setup().get();
		// Idling lets the checker finish its check and show the unlicensed state: the Buy button
		// is visible and Retry is hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(select.getString(R.string.unlicensed_dialog_body), ((TextView) checker.findViewById(R.id.status_text)).getText().toString());
		assertEquals(View.VISIBLE, checker.findViewById(R.id.buy_button).getVisibility());
		assertEquals(View.GONE, checker.findViewById(R.id.retry_button).getVisibility());
		checker.findViewById(R.id.quit_button).performClick();
		assertTrue(checker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(checker).getResultCode());

		// The cancelled licence result must start nothing and must leave no "uid" stored.
		shadowOf(select).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(select).getNextStartedActivity());
		assertNull(InfoTable.getValue("uid"));
	}

	@Test
	public void aDownloadedBookIsUnpackedAndLoadedAndTheReaderStarts() throws Exception {
		File book = new File(tmp.getRoot(), "files/media_books/a8/es15_E.epub");
		DailyTextLoaderTest.writeBook(book, "<header><h2>January 1</h2></header>");
		// a note's backup file, from before the database was lost
		AppStorage.baseDir = Environment.getExternalStorageDirectory() + "/kst";
		// The note is saved to its backup file and then deleted from the database, so it can only
		// come back from that file.
		String uuid = NoteTable.newNote("E", "2015-01-02", "Kept");
		Notes.saveToFile(uuid);
		LanguageDb.database.delete("esd_notes", null, null);
		assertEquals(Activity.RESULT_OK, shadowOf(download("E")).getResultCode());
		// The book is stored lower-cased as kst/es15_e.zip; equal lengths show every byte arrived.
		File zip = new File(Environment.getExternalStorageDirectory(), "kst/es15_e.zip");
		assertEquals(book.length(), zip.length());

		assertEquals(DailyTextActivity.class.getName(), awaitReader(select).getComponent().getClassName());
		// Three rows are expected, yet the book holds only January 1; the note was dated
		// 2015-01-02, which is also the expected max_date.
		assertEquals("yrt,2015-01-01,2015-01-02", one("SELECT GROUP_CONCAT(date) FROM esd_content WHERE lang_code='E'"));
		assertEquals("E", InfoTable.getValue("lang_code"));
		assertEquals("E", InfoTable.getValue("selected_lang_code"));
		assertEquals("en", InfoTable.getValue("locale"));
		assertEquals("2015-01-01", InfoTable.getValue("min_date"));
		assertEquals("2015-01-02", InfoTable.getValue("max_date"));
		// The stored size has to equal the zip's length, and downloaded=1 has to mark the
		// language.
		assertEquals("" + zip.length(), one("SELECT downloaded_size FROM esd_languages_extend WHERE lang_code='E' AND downloaded=1"));
		assertEquals("Kept", one("SELECT note FROM esd_notes WHERE uuid='" + uuid + "'"));
	}

	@Test
	public void aBookMissingOnTheServerEndsCanceledWithNothingStored() throws Exception {
		// Nothing was written under the server root, so the request finds no file and the download
		// ends cancelled.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(download("E")).getResultCode());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "kst/es15_e.zip").exists());
		assertNull(shadowOf(select).getNextStartedActivity());
		assertFalse(select.isFinishing());
		assertEquals("0", one("SELECT COUNT(*) FROM esd_content"));
		assertNull(InfoTable.getValue("lang_code"));
	}

	@Test
	public void cancelDeletesThePartialBook() throws Exception {
		File zip = new File(Environment.getExternalStorageDirectory(), "kst/es15_e.zip");
		zip.getParentFile().mkdirs();
		// An empty file already at the target path acts as a partly downloaded book.
		zip.createNewFile();
		select.prepareDownload("E", false);
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, shadowOf(select).getNextStartedActivityForResult().intent).setup().get();
		// The progress dialog's negative button is the cancel; it has to delete the file and
		// finish the activity.
		download.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(zip.exists());
		assertTrue(download.isFinishing());
	}

	@Test
	public void withoutANetworkTheDownloadOffersTheWirelessSettings() {
		// A null active network makes the connectivity check fail, so no download task is created
		// and a dialog is shown instead.
		shadowOf((ConnectivityManager) select.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		select.prepareDownload("E", false);
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, shadowOf(select).getNextStartedActivityForResult().intent).setup().get();
		assertNull(download.downloadTask);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(download).getNextStartedActivity().getAction());
		assertTrue(download.isFinishing());
	}
}
