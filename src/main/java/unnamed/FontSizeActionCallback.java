/*
 * Font-size action mode with two items. Each click reads the current orientation's size and moves
 * it by one. The new size is stored only within 0 to MAX_SIZE, and then the pager pages are
 * rebuilt. Ending the mode clears the activity's mode and opens the preferences with the original
 * date extra. It then finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.R;

// The font-size mode: bigger and smaller change the current orientation's font size
public final class FontSizeActionCallback implements ActionMode.Callback {
	private static final int SMALLER = 1;
	private static final int BIGGER = 2;
	private static final int MAX_SIZE = 10;
	final DailyTextActivity activity;

	public FontSizeActionCallback(DailyTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.setTitle(R.string.font_size);
		menu.add(0, SMALLER, 0, R.string.font_smaller).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, BIGGER, 0, R.string.font_bigger).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False: the menu never changes after it is created.
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// State 1 selects the landscape key; any other state uses portrait.
		boolean landscape = DailyTextActivity.orientationStateOf(activity) == 1;
		String key = landscape ? "landscape_font_size" : "portrait_font_size";
		// Defaults are 2 in landscape and 1 in portrait.
		int size = DailyTextActivity.prefsOf(activity).getInt(key, landscape ? 2 : 1);
		size += item.getItemId() == BIGGER ? 1 : -1;
		// Portrait at 0 with smaller gives -1, which is rejected, so the size stays 0. At 10 with
		// bigger, 11 is rejected too.
		if (size >= 0 && size <= MAX_SIZE) {
			SharedPreferences.Editor editor = DailyTextActivity.prefsEditorOf(activity);
			editor.putInt(key, size);
			editor.commit();
			// The adapter reports POSITION_NONE, so every page is rebuilt with the new size.
			DailyTextActivity.pagerAdapterOf(activity).notifyDataSetChanged();
		}
		return true;
	}

	// Closing the mode goes back to the preferences
	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		DailyTextActivity.clearActionMode(activity);
		Intent intent = new Intent(activity, DailyTextPreferencesActivity.class);
		intent.putExtra("date", DailyTextActivity.initialIntentOf(activity).getStringExtra("date"));
		activity.startActivity(intent);
		// The activity is finished right after the preferences start, so the reader is replaced
		// instead of stacked.
		activity.finish();
	}
}
