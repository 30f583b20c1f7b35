/*
 * Exercises the widget configuration screens and widget providers under Robolectric, with a fresh
 * LanguageDb, a ShadowAppWidgetManager that binds widget id 42 and renders what a provider sends,
 * and WidgetDao rows holding each widget's chosen look. configure binds the id to a provider and
 * then builds a configuration activity; page reaches views inside the first tab's fragment; stored
 * reads a saved column; drawn reads a view from the host's rendering. Tests cover choosing a
 * small, medium or custom look, tabs after recreation, screens that give up, provider redraws, and
 * a tap that switches language.
 */
package kst.DailyTextPro5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.ContentTable;
import unnamed.DateUtils;
import unnamed.InfoTable;
import unnamed.LanguageDb;
import unnamed.WidgetDao;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private static final int ID = 42;
	private Application app;
	private ShadowAppWidgetManager host;
	/**
	 * Computed in the same yyyy-MM-dd form as the content rows' date column, so rows inserted
	 * under it are today's text.
	 */
	private String today = DateUtils.currentDate("yyyy-MM-dd");

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a new application, so the static database is opened anew on
		// it every time.
		LanguageDb.database = new LanguageDb(app) {}.getWritableDatabase();
		host = shadowOf(AppWidgetManager.getInstance(app));
		// Every screen needs a language; configurationNeedsALanguageTextAndAnId clears it to test
		// that case.
		InfoTable.putValue("lang_code", "E");
	}

	private <T extends Activity> T configure(Class<T> config, Class<?> provider, Intent intent) {
		// The id is bound before the activity is built, so the screen and the provider find it
		// bound to this provider class.
		host.bindAppWidgetId(ID, new ComponentName(app, provider));
		T activity = Robolectric.buildActivity(config, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private <T extends Activity> T configure(Class<T> config, Class<?> provider) {
		return configure(config, provider, new Intent(app, config).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID));
	}

	private static View page(Activity activity, int id) {
		// The fragment tagged "1" is the first tab's page; the looks to choose from are views
		// inside it.
		return ((com.actionbarsherlock.app.SherlockFragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(id);
	}

	private String stored(String column) {
		Cursor cursor = WidgetDao.load(ID);
		// Fails the test when nothing was saved for the id.
		assertTrue(cursor.moveToFirst());
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private TextView drawn(int id) {
		// Renders the RemoteViews the provider last sent for ID.
		return (TextView) host.getViewFor(ID).findViewById(id);
	}

	private static void assertDone(Activity activity) {
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// A configuration screen has to return RESULT_OK with the widget id, or the host drops the
		// widget.
		assertEquals(ID, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void smallWidgetStoresAndDrawsTheChosenLook() {
		ContentTable.insertContent(today, "E", "<b>Monday</b>", "Read Psalm 23 1 today", "", "");
		InfoTable.putValue("lang_code_3", "X");
		DailyTextWidgetConfig activity = configure(DailyTextWidgetConfig.class, DailyTextWidget.class);
		// With a second language in lang_code_3 the screen shows two tabs.
		assertEquals(2, activity.getSupportActionBar().getTabCount());
		assertEquals("Read Psalm\u00a023\u00a01\u00a0today", ((TextView) page(activity, R.id.widget1).findViewById(R.id.headline)).getText().toString());

		// Choosing the look saves its layout name and lang_lp "1", the first tab, and the title is
		// drawn without its <b> tag.
		page(activity, R.id.widget7).performClick();
		assertEquals("widget_transparent_2_small", stored("layout"));
		assertEquals("1", stored("lang_lp"));
		assertEquals("Monday", drawn(R.id.title).getText().toString());
		// a look with a title keeps the title sizes, "_2" inside its name notwithstanding
		assertEquals(13f, drawn(R.id.title).getTextSize(), 0.01f);
		assertEquals(12f, drawn(R.id.headline).getTextSize(), 0.01f);
		assertDone(activity);
	}

	@Test
	public void mediumWidgetFallsBackToTheYearText() {
		// With no row for today, the provider has to fall back to the "yrt" row.
		ContentTable.insertContent("yrt", "E", "Year text", "Be courageous", "", "");
		DailyTextWidgetConfigMedium activity = configure(DailyTextWidgetConfigMedium.class, DailyTextWidgetMedium.class);

		page(activity, R.id.widget2).performClick();
		assertEquals("widget_dark_medium", stored("layout"));
		assertEquals("Be courageous", drawn(R.id.headline).getText().toString());
		assertEquals(14f, drawn(R.id.headline).getTextSize(), 0.01f);
		assertDone(activity);
	}

	@Test
	public void customWidgetStoresColoursAndFontSize() {
		ContentTable.insertContent(today, "E", "Title", "Text (John 3)", "", "");
		WidgetsConfig activity = configure(WidgetsConfig.class, WidgetsProvider.class);
		TextView sampleTitle = (TextView) page(activity, R.id.widget_sample).findViewById(R.id.title);
		// The sample's title starts in the colour widgets_background_01.
		assertEquals(app.getResources().getColor(R.color.widgets_background_01), sampleTitle.getCurrentTextColor());
		// One font step up gives the stored font_size "3"; grid positions 3 and 4 pick the stored
		// background and the text colour checked below.
		page(activity, R.id.b_widgets_enlarge_font).performClick();
		((GridView) page(activity, R.id.gv_background_colors)).performItemClick(null, 3, 0);
		((GridView) page(activity, R.id.gv_text_colors)).performItemClick(null, 4, 0);

		// inside the screen's ScrollView both colour grids show all their rows
		assertEquals(25, ((GridView) page(activity, R.id.gv_background_colors)).getChildCount());
		assertEquals(10, ((GridView) page(activity, R.id.gv_text_colors)).getChildCount());

		page(activity, R.id.widget_sample).performClick();
		assertEquals("widgets", stored("layout"));
		assertEquals("3", stored("font_size"));
		assertEquals(String.valueOf(R.color.widgets_background_03), stored("background_color"));
		// The bracketed part starts a new line, and the space before the digit becomes a no-break
		// space.
		assertEquals("Text\n(John\u00a03)", drawn(R.id.headline).getText().toString());
		assertEquals(WidgetsProvider.getTextSizeForIndex(3), drawn(R.id.headline).getTextSize(), 0.01f);
		assertEquals(app.getResources().getColor(R.color.widgets_font_color_15), drawn(R.id.title).getCurrentTextColor());
		assertDone(activity);
	}

	@Test
	public void recreatedConfigurationShowsOnlyTheFirstTab() {
		InfoTable.putValue("lang_code_2", "X");
		ContentTable.insertContent(today, "E", "Monday", "Read Psalm 23", "", "");
		ContentTable.insertContent(today, "X", "Montag", "Lies Psalm 23", "", "");
		host.bindAppWidgetId(ID, new ComponentName(app, WidgetsProvider.class));
		for (Class<? extends SherlockFragmentActivity> config : Arrays.asList(WidgetsConfig.class, DailyTextWidgetConfigMedium.class)) {
			// The same widget id, bound to WidgetsProvider, is reused by both screens in the loop.
			ActivityController<? extends SherlockFragmentActivity> screen = Robolectric.buildActivity(config, new Intent(app, config).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID)).setup();
			screen.get().getSupportActionBar().selectTab(screen.get().getSupportActionBar().getTabAt(1));
			// After tab 1 is chosen, recreate must restore a screen whose first tab shows today's
			// "E" title and whose second fragment has no view.
			screen.recreate();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Monday", ((TextView) page(screen.get(), R.id.title)).getText().toString());
			assertNull(config.getSimpleName(), screen.get().getSupportFragmentManager().findFragmentByTag("2").getView());
		}
	}

	@Test
	public void configurationNeedsALanguageTextAndAnId() {
		InfoTable.putValue("lang_code", "");
		Activity noLanguage = configure(DailyTextWidgetConfig.class, DailyTextWidget.class);
		// With an empty lang_code the screen starts the language selection and finishes.
		assertEquals(DailyTextSelectLanguageActivity.class.getName(), shadowOf(noLanguage).getNextStartedActivity().getComponent().getClassName());
		assertTrue(noLanguage.isFinishing());

		InfoTable.putValue("lang_code", "E");
		Activity noText = configure(DailyTextWidgetConfigMedium.class, DailyTextWidgetMedium.class);
		// Without today's text the language selection is started through the application context
		// rather than the activity.
		assertEquals(DailyTextSelectLanguageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(noText.isFinishing());

		ContentTable.insertContent(today, "E", "Title", "Text", "", "");
		// Without EXTRA_APPWIDGET_ID the screen finishes with RESULT_CANCELED.
		Activity noId = configure(DailyTextWidgetConfig.class, DailyTextWidget.class, new Intent(app, DailyTextWidgetConfig.class));
		assertTrue(noId.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
	}

	private View redrawStored() {
		InfoTable.putValue("lang_code_2", "X");
		ContentTable.insertContent(today, "X", "Montag", "Lies Psalm 23", "", "");
		host.bindAppWidgetId(ID, new ComponentName(app, WidgetsProvider.class));
		// Saved with language slot "2", which is lang_code_2 = X, font index "4" and text colour
		// -65536, which is 0xFFFF0000 as a signed int; providerRedrawsAStoredWidget checks these
		// values.
		WidgetDao.save(ID, "2", "widgets", "", "4", "0", "-65536", "" + R.color.widgets_background_02);
		WidgetsProvider.sendUpdateBroadcasts(app);
		shadowOf(Looper.getMainLooper()).idle();
		return host.getViewFor(ID);
	}

	@Test
	public void providerRedrawsAStoredWidget() {
		redrawStored();
		assertEquals("Montag", drawn(R.id.title).getText().toString());
		assertEquals("Lies Psalm\u00a023", drawn(R.id.headline).getText().toString());
		assertEquals(0xFFFF0000, drawn(R.id.headline).getCurrentTextColor());
		// The title is drawn two units larger than the stored font index's size.
		assertEquals(WidgetsProvider.getTextSizeForIndex(4) + 2, drawn(R.id.title).getTextSize(), 0.01f);
	}

	@Test
	public void updateAfterTheLanguagesWereClearedKeepsTheirWidgetsAndDrawsTheOthers() {
		redrawStored();
		host.bindAppWidgetId(ID + 1, new ComponentName(app, DailyTextWidget.class));
		WidgetDao.save(ID + 1, "1", "widget_dark_small", "", "0", "0", "0", "0");
		// clearAll removes the X rows, so widget 42 still showing Montag means it was left as
		// drawn, while widget 43 is drawn from the fresh E row.
		ContentTable.clearAll();
		InfoTable.putValue("lang_code", "E");
		ContentTable.insertContent(today, "E", "Monday", "Read Psalm 23", "", "");
		WidgetsProvider.sendUpdateBroadcasts(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Montag", drawn(R.id.title).getText().toString());
		assertEquals("Monday", ((TextView) host.getViewFor(ID + 1).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void tapSwitchesToTheWidgetsLanguage() {
		redrawStored().performClick();
		Intent tap = shadowOf(app).getNextStartedActivity();
		// The tap's intent carries the widget's language slot, which the select screen turns into
		// selected_lang_code X before starting the reader and finishing.
		assertEquals(2, tap.getIntExtra("selected_lang_lp", 0));

		DailyTextSelectLanguageActivity select = Robolectric.buildActivity(DailyTextSelectLanguageActivity.class, tap).setup().get();
		assertEquals("X", InfoTable.getValue("selected_lang_code"));
		assertEquals(DailyTextActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
		assertTrue(select.isFinishing());
	}
}
