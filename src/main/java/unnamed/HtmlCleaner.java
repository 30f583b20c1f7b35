/*
 * Static UI helpers: HTML to trimmed plain text (null gives an empty string), dp to pixels rounded
 * to nearest, and hiding the soft keyboard for an edit text's window.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class HtmlCleaner {

	// the text of an HTML fragment, without its markup
	public static String clean(String html) {
		return html == null ? "" : Html.fromHtml(html).toString().trim();
	}

	public static int dpToPx(Context context, float dp) {
		// The +0.5 rounds before truncation: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
