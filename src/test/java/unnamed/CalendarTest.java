/*
 * Drives the reader activity's calendar menu under Robolectric, using a small English data set for
 * 2015 that holds a year text and two March days. Each test starts the activity through start(),
 * finds the calendar fragment by its tag, and clicks its month list, day list or year-text view.
 * It then checks the saved position in the shared prefs and the pager's current page. Day
 * positions count from 1 on January 1, and position 0 is the year text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.R;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * This is the same "DailyTextPrefs" file the activity reads, so tests can seed a position
	 * before start() or read one back afterwards.
	 */
	private SharedPreferences prefs;

	/**
	 * Seeds the language database before any activity exists. The codes and the 2015 date range
	 * bound the calendar, and the "yrt" row supplies the year text shown above the months.
	 */
	@Before
	public void storeLanguage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LanguageDb.getInstance(app);
		InfoTable.putValue("lang_code", "E");
		InfoTable.putValue("selected_lang_code", "E");
		InfoTable.putValue("min_date", "2015-01-01");
		InfoTable.putValue("max_date", "2015-12-31");
		ContentTable.insertContent("yrt", "E", "Year text 2015", "<p>Proclaim the word! (2 Tim. 4:2)</p>", "", "");
		ContentTable.insertContent("2015-03-01", "E", "Sunday, March 1", "<p>Be <em>courageous</em></p>", "", "");
		ContentTable.insertContent("2015-03-02", "E", "Monday, March 2", "<p>Keep on the watch</p>", "", "");
		new DataInitializer(app).initialize();
		prefs = app.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * Runs the full create-to-resume cycle, then drains the main looper so anything posted during
	 * startup has run before views are checked.
	 */
	private DailyTextActivity start() {
		DailyTextActivity activity = Robolectric.buildActivity(DailyTextActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static DailyTextCalendarFragment calendar(DailyTextActivity activity) {
		return (DailyTextCalendarFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuCalendarFragment");
	}

	/**
	 * Finds the pager by the view id "VP".hashCode(); its current item is the day position being
	 * shown.
	 */
	private static int page(DailyTextActivity activity) {
		return ((ViewPager) activity.findViewById("VP".hashCode())).getCurrentItem();
	}

	private static View dayRow(DailyTextCalendarFragment calendar, int position) {
		return calendar.dayList.getAdapter().getView(position, null, calendar.dayList);
	}

	@Test
	public void choosingADayOrTheYearTextMovesTheReaderThere() {
		DailyTextActivity activity = start();
		DailyTextCalendarFragment calendar = calendar(activity);
		View yearText = calendar.rootView.findViewById(R.id.year_text_content);
		assertEquals(View.VISIBLE, yearText.getVisibility());
		assertEquals("Proclaim the word!\n(2 Tim. 4:2)", ((TextView) calendar.rootView.findViewById(R.id.year_text_headline)).getText().toString());

		// Position 2 in the month list is March, so the day list fills with 31 days. Row 0 is
		// March 1, and its headline is shown without markup.
		calendar.monthList.performItemClick(null, 2, 2);
		assertEquals(31, calendar.dayList.getAdapter().getCount());
		assertEquals("Be courageous", ((TextView) dayRow(calendar, 0).findViewById(R.id.item_headline)).getText().toString());
		// Row 1 is March 2: 31 January days plus 28 February days plus 2 gives position 61, both
		// stored and shown in the pager.
		calendar.dayList.performItemClick(null, 1, 1);
		assertEquals(61, prefs.getInt("current_day_in_year", -1));
		assertEquals(61, page(activity));

		// The year text jumps back to position 0 and resets the month to January.
		yearText.performClick();
		assertEquals(0, prefs.getInt("current_day_in_year", -1));
		assertEquals(0, calendar.month);
		assertEquals(0, page(activity));
	}

	@Test
	public void onlyMarkedDaysShowTheMarkAndOnlyWhileMarkingIsOn() {
		// Only March 1 is marked. Seeding position 60 (March 1) opens the calendar on March, so
		// rows 0 and 1 are March 1 and 2.
		MarkedAsReadTable.saveMarked("2015-03-01", new String[] {"marked"}, new String[] {"1"});
		prefs.edit().putInt("current_day_in_year", 60).commit();
		DailyTextCalendarFragment calendar = calendar(start());
		assertEquals(View.VISIBLE, dayRow(calendar, 0).findViewById(R.id.item_marked_as_read).getVisibility());
		assertEquals(View.GONE, dayRow(calendar, 1).findViewById(R.id.item_marked_as_read).getVisibility());
		// With marking off, the next row built hides the mark even on the marked day.
		calendar.markAsReadOn = false;
		assertEquals(View.GONE, dayRow(calendar, 0).findViewById(R.id.item_marked_as_read).getVisibility());
	}

	@Test
	public void choosingAMonthListsItsDaysAndHighlightsItWithoutMovingTheReader() {
		DailyTextActivity activity = start();
		DailyTextCalendarFragment calendar = calendar(activity);
		// Choosing February stores month 1 but leaves the day position at 0, so the pager stays on
		// the year text.
		calendar.monthList.performItemClick(null, 1, 1);
		assertEquals(28, calendar.dayList.getAdapter().getCount());
		assertEquals(1, prefs.getInt("current_month_in_year", -1));
		assertEquals(0, prefs.getInt("current_day_in_year", -1));
		assertEquals(0, page(activity));
		// The chosen month's title gets the selected colour, while other months keep the plain day
		// colour.
		TextView february = (TextView) calendar.monthList.getAdapter().getView(1, null, calendar.monthList).findViewById(R.id.item_title);
		TextView march = (TextView) calendar.monthList.getAdapter().getView(2, null, calendar.monthList).findViewById(R.id.item_title);
		assertEquals("February", february.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.day_selected_text), february.getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.day_text), march.getCurrentTextColor());

		// Position 100 is 90 days of January to March plus 10. So restoreDate lands on month 3
		// (April, counted from 0), day 10, and rebuilds the list with April's 30 days.
		prefs.edit().putInt("current_day_in_year", 100).commit();
		calendar.restoreDate();
		assertEquals(3, calendar.month);
		assertEquals(10, calendar.day);
		assertEquals(30, calendar.dayList.getAdapter().getCount());
	}

	@Test
	public void lithuanianMonthsAreNamedInLithuanian() {
		InfoTable.putValue("selected_lang_code", "L");
		DailyTextCalendarFragment calendar = calendar(start());
		TextView july = (TextView) calendar.monthList.getAdapter().getView(6, null, calendar.monthList).findViewById(R.id.item_title);
		TextView december = (TextView) calendar.monthList.getAdapter().getView(11, null, calendar.monthList).findViewById(R.id.item_title);
		assertEquals("Liepa", july.getText().toString());
		assertEquals("Gruodis", december.getText().toString());
	}

	@Test
	public void inNightModeTheCalendarTakesTheNightThemesColours() {
		// Night mode must be in the prefs before start() for the month titles to take the night
		// colour.
		prefs.edit().putBoolean("night_mode", true).commit();
		DailyTextActivity activity = start();
		DailyTextCalendarFragment calendar = calendar(activity);
		TextView march = (TextView) calendar.monthList.getAdapter().getView(2, null, calendar.monthList).findViewById(R.id.item_title);
		assertEquals(activity.getResources().getColor(R.color.night_text), march.getCurrentTextColor());
	}

	@Test
	public void tabsOpenTheFavouritesListsAndRefreshReturnsToTheCalendar() {
		DailyTextActivity activity = start();
		LeftMenuFragment menu = (LeftMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuLeftTabsFragment");
		TabHost tabs = (TabHost) menu.getView().findViewById(android.R.id.tabhost);
		// Tab 2 opens the favourites list with comments, whose argument "favorites_with_comments"
		// is 1. The looper is drained so the tab's fragment has been added.
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, menu.currentTab);
		assertEquals(1, activity.getSupportFragmentManager().findFragmentByTag("favorites_with_comments").getArguments().getInt("favorites_with_comments"));

		// With currentTab set to -2, refreshTab switches back to the first tab and the calendar
		// fragment is added again.
		menu.currentTab = -2;
		menu.refreshTab();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(calendar(activity).isAdded());
	}
}
