/*
 * Checks the first launch with no language stored: the cover starts the language selection at
 * once, and that list shows 37 languages, with the first six names in the expected order.
 */
package kst.DailyTextPro5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallLeadsFromCoverToTheLanguageList() {
		DailyTextCoverActivity cover = Robolectric.buildActivity(DailyTextCoverActivity.class).setup().get();
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(DailyTextSelectLanguageActivity.class.getName(), next.getComponent().getClassName());

		DailyTextSelectLanguageActivity select = Robolectric.buildActivity(DailyTextSelectLanguageActivity.class, next).setup().get();
		// Idles the main looper so the list's adapter is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) select.findViewById(R.id.languages_list);
		assertEquals(37, list.getAdapter().getCount());
		String[] expected = { "English", "Afrikaans", "Albanian", "Armenian", "Bulgarian", "Cebuano" };
		for (int i = 0; i < expected.length; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_lang);
			// A row's text has the form "English - ..."; only the part before the first " - " is
			// compared.
			assertEquals(expected[i], row.getText().toString().split(" - ")[0]);
		}
	}
}
