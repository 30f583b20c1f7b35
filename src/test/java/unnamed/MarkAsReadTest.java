/*
 * Tests marking days as read, both one day from the daily page and the whole range from the
 * preferences. Each check covers the marked table and the Properties backup file written per date
 * under baseDir/marked_as_read. setUp points the storage base at Robolectric's external storage
 * directory and opens a writable language database.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarkAsReadTest {
	@Before
	public void setUp() {
		AppStorage.baseDir = Environment.getExternalStorageDirectory() + "/kst";
		LanguageDb.database = new LanguageDb(RuntimeEnvironment.getApplication()).getWritableDatabase();
		InfoTable.putValue("lang_code", "en");
		InfoTable.putValue("selected_lang_code", "en");
		LanguageDb.languageCode = "en";
	}

	/**
	 * Returns the "marked" value from a date's backup file and fails if that file was never
	 * written.
	 */
	private static String backup(String date) throws Exception {
		Properties row = new Properties();
		row.load(new FileInputStream(new File(AppStorage.baseDir + "/marked_as_read", date)));
		return row.getProperty("marked");
	}

	@Test
	public void dayMarkedAndUnmarkedWithItsBackupFileAndToast() throws Exception {
		ContentTable.insertContent("2015-03-01", "en", "Title", "Headline", "Comment", "");
		ActivityController<SherlockFragmentActivity> controller = Robolectric.buildActivity(SherlockFragmentActivity.class);
		controller.get().setTheme(R.style.Theme_KstDeepBlue);
		SherlockFragmentActivity activity = controller.setup().get();
		// Day position 60 is 2015-03-01, the only content row inserted.
		DailyTextFragment page = DailyTextFragment.newInstance(60, false);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		View bar = page.getView().findViewById(R.id.bar_mark_as_read);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Each tap flips the mark. The first stores 1 in the table and the file and shows the
		// marked toast; the second stores 0 and shows the unmarked toast.
		bar.performClick();
		assertEquals(1, MarkedAsReadTable.isMarked("2015-03-01"));
		assertEquals("1", backup("2015-03-01"));
		assertEquals(activity.getString(R.string.marked_as_read), ShadowToast.getTextOfLatestToast());

		bar.performClick();
		assertEquals(0, MarkedAsReadTable.isMarked("2015-03-01"));
		assertEquals("0", backup("2015-03-01"));
		assertEquals(activity.getString(R.string.unmarked_as_read), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void markUntilTodayMarksEveryDayOf2015() throws Exception {
		// Turns off the platform's reports of resources left unclosed for this test.
		dalvik.system.CloseGuard.setEnabled(false);
		DailyTextPreferencesActivity preferences = Robolectric.buildActivity(DailyTextPreferencesActivity.class).setup().get();
		// The listener is called directly. It asks for confirmation, and the positive button
		// starts the work behind a progress dialog.
		new MarkReadUntilTodayClickListener(preferences).onPreferenceClick(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// Polls up to 1800 times at 50 ms, about 90 seconds, draining the main looper each round
		// so posted updates and the dismissal run. The loop stops once the dialog closes.
		for (int i = 0; i < 1800 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, MarkedAsReadTable.isMarked("2015-01-01"));
		assertEquals(1, MarkedAsReadTable.isMarked("2015-12-31"));
		// 365 files means one backup per day of 2015.
		assertEquals(365, new File(AppStorage.baseDir + "/marked_as_read").list().length);
	}
}
