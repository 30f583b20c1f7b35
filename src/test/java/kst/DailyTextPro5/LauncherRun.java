/*
 * Walks at most ten activity hops. Each activity is built and set up, the main looper is idled,
 * its screen is printed, and the next started activity becomes the next hop; the walk stops when
 * nothing is started. print writes the class name and the title, taken from the action bar along
 * with its tabs when there is one. printView then walks visible views depth first, printing each
 * non-empty text and one line per adapter row, which collect builds from the row's texts.
 */
package kst.DailyTextPro5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start: plays the phone's launcher under Robolectric. Starts the manifest's
 * MAIN/LAUNCHER activity, then each activity it starts in turn, and prints each screen.
 * No assertions; run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		// The first resolved launcher activity is used; an empty result makes get(0) throw.
		intent.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		for (int hop = 0; intent != null && hop < 10; hop++) {
			// The intent's component names the class; asSubclass throws ClassCastException if it
			// is not an Activity.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			print(activity);
			intent = null;
			// Up to 50 polls with 100 ms sleeps, so each hop gives background work about five
			// seconds to start the next activity.
			for (int wait = 0; intent == null && wait < 50; wait++) {
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (intent == null)
					Thread.sleep(100);
			}
			if (intent != null)
				System.out.println("--> starts " + intent.getComponent().getShortClassName() + "\n");
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		CharSequence title = activity.getTitle();
		// For SherlockFragmentActivity the title comes from its support action bar instead of the
		// window title.
		if (activity instanceof SherlockFragmentActivity) {
			ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
			title = bar.getTitle();
			for (int i = 0; i < bar.getTabCount(); i++)
				System.out.println("tab: " + bar.getTabAt(i).getText());
		}
		System.out.println("title: " + title);
		printView(activity.getWindow().getDecorView());
	}

	private static void printView(View view) {
		// Hidden or gone views and all their children are skipped.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Tested before ViewGroup because an AdapterView is also a ViewGroup; this way its rows
		// are printed instead of its laid-out children.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Each row comes fresh from getView with no recycled view, so every adapter row is
			// printed even when the list has not laid it out.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				StringBuilder row = new StringBuilder();
				collect(list.getAdapter().getView(i, null, list), row);
				System.out.println("row " + (i + 1) + ":" + row);
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printView(((ViewGroup) view).getChildAt(i));
		}
	}

	/**
	 * Appends each visible non-empty text as " | text", so a row prints as "row 2: | a | b".
	 */
	private static void collect(View view, StringBuilder row) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			row.append(" | ").append(((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), row);
	}
}
