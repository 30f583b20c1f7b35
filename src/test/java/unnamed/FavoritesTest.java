/*
 * Checks the favourites list fragment on a bare themed activity, where notes decide which list a
 * day appears in. Each row is filled from that day's content. setUp stores English content for
 * January 2 and 3 whose title and headline carry HTML tags. show() adds a new fragment of the
 * given list type and finishes the transaction at once. Type 0 lists favourites without a comment,
 * and type 1 lists those with one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import kst.DailyTextPro5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private SherlockFragmentActivity activity;

	@Before
	public void setUp() {
		LanguageDb.database = new LanguageDb(RuntimeEnvironment.getApplication()).getWritableDatabase();
		LanguageDb.languageCode = "en";
		InfoTable.putValue("selected_lang_code", "en");
		InfoTable.putValue("min_date", "2015-01-01");
		InfoTable.putValue("max_date", "2015-12-31");
		for (int day = 2; day <= 3; day++) {
			// Builds "2015-01-02" and "2015-01-03"; the fixed zero in the string only works for
			// one-digit days.
			ContentTable.insertContent("2015-01-0" + day, "en", "<b>Title " + day + "</b>", "<i>Headline " + day + "</i>", "", "");
		}
		ActivityController<SherlockFragmentActivity> controller = Robolectric.buildActivity(SherlockFragmentActivity.class);
		// The theme is set before setup so the views inflate against it.
		controller.get().setTheme(R.style.Theme_KstDeepBlue);
		activity = controller.setup().get();
	}

	private View show(int listType) {
		FavoritesFragment fragment = FavoritesFragment.newInstance(listType);
		// executePendingTransactions completes the add now, so getView returns the inflated view
		// rather than null.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment.getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSplitFavouritesByCommentAndOpenTheChosenDay() {
		// Only two of these five notes count. The deleted note and the German one appear in
		// neither list; the empty note goes to list 0 and "my comment" to list 1.
		NoteTable.newNote("en", "2015-01-02", "");
		NoteTable.newNote("en", "2015-01-03", "my comment");
		String removed = NoteTable.newNote("en", "2015-01-03", "removed");
		NoteTable.updateNote(removed, new String[] {"deleted"}, new String[] {"1"});
		NoteTable.newNote("de", "2015-01-02", "other language");

		ListView withoutComment = (ListView) show(0).findViewById(R.id.favorites_list);
		assertEquals(1, withoutComment.getAdapter().getCount());
		View row = withoutComment.getAdapter().getView(0, null, withoutComment);
		assertEquals("2015-01-02", text(row, R.id.item_date));
		// The tags stored in the content are stripped for display.
		assertEquals("Title 2", text(row, R.id.item_title));
		assertEquals("Headline 2", text(row, R.id.item_headline));
		assertEquals(View.GONE, row.findViewById(R.id.item_comment).getVisibility());

		ListView withComment = (ListView) show(1).findViewById(R.id.favorites_list);
		assertEquals(1, withComment.getAdapter().getCount());
		row = withComment.getAdapter().getView(0, null, withComment);
		assertEquals("my comment", text(row, R.id.item_comment));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_comment).getVisibility());

		// Opening the January 3 row stores day position 3 as the current day.
		withComment.performItemClick(row, 0, 0);
		assertEquals(3, activity.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE).getInt("current_day_in_year", -1));
	}

	@Test
	public void aReusedRowHidesTheCommentOfTheItemItShowedBefore() {
		// A note of a single space still lands in the with-comment list, yet its row shows no
		// comment. In this list the January 3 row comes first.
		NoteTable.newNote("en", "2015-01-02", " ");
		NoteTable.newNote("en", "2015-01-03", "my comment");
		ListView withComment = (ListView) show(1).findViewById(R.id.favorites_list);
		View row = withComment.getAdapter().getView(0, null, withComment);
		assertEquals("my comment", text(row, R.id.item_comment));
		// Passing the first row back as convertView checks that a recycled row hides the comment
		// and dotted line it showed before.
		row = withComment.getAdapter().getView(1, row, withComment);
		assertEquals("Title 2", text(row, R.id.item_title));
		assertEquals(View.GONE, row.findViewById(R.id.item_comment).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.item_dotted_line).getVisibility());
	}

	@Test
	public void emptyListsSayWhichFavouritesAreMissing() {
		// Each empty list shows its own message in the text view.
		assertEquals(activity.getString(R.string.favorites_list_without_comment_empty), text(show(0), R.id.text_view));
		assertEquals(activity.getString(R.string.favorites_list_with_comment_empty), text(show(1), R.id.text_view));
	}
}
