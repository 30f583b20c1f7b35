/*
 * Lets the user pick one of eight small widget styles for a home-screen widget, previewing each
 * with the current day's entry. onActivityCreated reads the saved language index and the widget id
 * from the launching intent, then bindViews fills the eight previews and sets their click
 * listeners. A click reaches onWidgetSelected, which maps the view id to a layout, creates
 * remoteViews and calls bindViews again. Because remoteViews is now set, that second pass writes
 * into the widget instead of the previews. The widget is then pushed to AppWidgetManager, saved,
 * and the activity returns RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Locale;

import kst.DailyTextPro5.DailyTextSelectLanguageActivity;
import kst.DailyTextPro5.R;

public class WidgetConfigFragment extends SherlockFragment {
    private AppWidgetManager appWidgetManager;
    private Activity activity;
    private Context context;
    private View rootView;
	private RemoteViews remoteViews;
    private String date;
    /**
     * Default language index for when no tab is saved; it goes through Integer.parseInt, so it
     * must stay a numeric string.
     */
    private String langId = "1";
    private Cursor cursor;
    private TextView titleView;
    private TextView headlineView;
	private View widget1View;
	private View widget2View;
	private View widget3View;
	private View widget4View;
	private View widget5View;
	private View widget6View;
	private View widget7View;
	private View widget8View;
	private int layoutId;

	private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an "appWidgetId" extra.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to container
      // itself.
      rootView = inflater.inflate(R.layout.widgetconfig_small,
    		      container, false);
      return rootView;
  }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	activity = getSherlockActivity();
    	context = getSherlockActivity().getApplicationContext();
    	prefs = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
    	langId = prefs.getString("selected_widget_tab", langId);
    	prefsEditor = prefs.edit();

        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        } else {
        	activity.finish();
        }

        // finish() only schedules the activity to close; this method still goes on into bindViews
        // below.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
        	activity.finish();
        }

        date = DateUtils.currentDate("yyyy-MM-dd");
        // remoteViews is still null here, so this first pass fills the on-screen previews.
        bindViews(date, false);
        // Only onWidgetSelected uses the manager, after a preview has been clicked.
        appWidgetManager = AppWidgetManager.getInstance(context);
    }

    private void bindViews(String date, boolean isHeadlineOnly) {
        int lang = Integer.parseInt(langId);
		cursor = ContentTable.queryByDateAndLangIndex(date, lang);

		// With no row for the date, the first cursor is closed before the query is repeated with
		// the fixed key "yrt".
		if (cursor.getCount() == 0) {
			cursor.close();
			cursor = ContentTable.queryByDateAndLangIndex("yrt", lang);
		}

		// Exactly one row is needed; zero or several rows fall through to the language selection
		// screen below.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String headline = cursor.getString(cursor.getColumnIndex("headline"));

			// A pair of br tags and the text between them become one newline: "A<br/>B<br>C" gives
			// "A\nC".
			title = title.replaceAll("<br[^>]*?>(.*?)<br[^>]*?>", "\n");
			title = HtmlCleaner.clean(title);
			headline = HtmlCleaner.clean(headline);
			// keep numbers together with the neighbouring word
			headline = headline.replaceAll("(\\x20(\\d))", "\u00A0$2");
			headline = headline.replaceAll("((\\d)\\x20)", "$2\u00A0");
			// fromHtml interprets any remaining markup and entities, and toString keeps only the
			// plain text.
			Spanned span = Html.fromHtml(headline);
			headline = span.toString();

			new DeviceInfo(context);
			String languageCode;
	    	// Index 1 reads "lang_code"; any other index n reads "lang_code_n", for example
	    	// "lang_code_3".
	    	if (lang == 1) {
	    		languageCode = InfoTable.getValue("lang_code");
	    	}
	    	else {
	    		languageCode = InfoTable.getValue("lang_code_" + lang);
	    	}
	        languageCode = DeviceInfo.languageCodeFor(languageCode);

	        Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Locale languageLocale = new Locale(languageCode);
			Configuration conf = new Configuration();
			conf.locale = languageLocale;
			// Setting this locale on the context's resources makes the dimension lookups below
			// resolve against that language's resources.
			resources.updateConfiguration(conf, null);

			// Pixel dimensions are divided by density, e.g. 24 px at density 1.5 gives 16, the
			// value passed to the text-size calls below.
			final float fs_title = resources.getDimension(R.dimen.fs_widget_small_title) / dm.density;
			final float fs_headline = resources.getDimension(R.dimen.fs_widget_small) / dm.density;
			final float fs_headline_re = resources.getDimension(R.dimen.fs_widget_small_2) / dm.density;

			// Non-null only after onWidgetSelected; headline-only layouts get the smaller
			// fs_headline_re and their title size is not set.
			if (remoteViews != null) {
				if (isHeadlineOnly) {
					remoteViews.setFloat(R.id.headline, "setTextSize", fs_headline_re);
				} else {
					remoteViews.setFloat(R.id.title, "setTextSize", fs_title);
					remoteViews.setFloat(R.id.headline, "setTextSize", fs_headline);
				}
				remoteViews.setTextViewText(R.id.title, title);
				remoteViews.setTextViewText(R.id.headline, headline);
			} else {
				// Previews 1, 2, 3 and 7 show title and headline at normal sizes; 4, 5, 6 and 8
				// show only the headline at fs_headline_re.
				widget1View = rootView.findViewById(R.id.widget1);
				widget1View.setOnClickListener(widget1Listener);
				titleView = (TextView) widget1View.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_title);

				headlineView = (TextView) widget1View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_headline);

				widget2View = rootView.findViewById(R.id.widget2);
				widget2View.setOnClickListener(widget2Listener);
				titleView = (TextView) widget2View.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_title);

				headlineView = (TextView) widget2View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_headline);

				widget3View = rootView.findViewById(R.id.widget3);
				widget3View.setOnClickListener(widget3Listener);
				titleView = (TextView) widget3View.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_title);

				headlineView = (TextView) widget3View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_headline);

				widget4View = rootView.findViewById(R.id.widget4);
				widget4View.setOnClickListener(widget4Listener);

				headlineView = (TextView) widget4View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_headline_re);

				widget5View = rootView.findViewById(R.id.widget5);
				widget5View.setOnClickListener(widget5Listener);
				headlineView = (TextView) widget5View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_headline_re);

				widget6View = rootView.findViewById(R.id.widget6);
				widget6View.setOnClickListener(widget6Listener);

				headlineView = (TextView) widget6View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_headline_re);

				widget7View = rootView.findViewById(R.id.widget7);
				widget7View.setOnClickListener(widget7Listener);
				titleView = (TextView) widget7View.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_title);

				headlineView = (TextView) widget7View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_headline);

				widget8View = rootView.findViewById(R.id.widget8);
				widget8View.setOnClickListener(widget8Listener);

				headlineView = (TextView) widget8View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs_headline_re);
			}
		} else {
			// No entry for this date: open the language selection screen
			Intent dailyTextSelectLanguageIntent = new Intent(context,  DailyTextSelectLanguageActivity.class);
			dailyTextSelectLanguageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dailyTextSelectLanguageIntent);
			activity.finish();
		}
		// Closes whichever cursor is current; in the fallback path the first cursor was already
		// closed above.
		cursor.close();
    }

    @Override
	public void onDestroy() {
    	super.onDestroy();
	}

    /**
     * Created together with the fragment, before any view exists; each one only forwards its click
     * to onWidgetSelected.
     */
    View.OnClickListener widget1Listener = new WidgetClickListener1(this);
    View.OnClickListener widget2Listener = new WidgetClickListener2(this);
    View.OnClickListener widget3Listener = new WidgetClickListener3(this);
    View.OnClickListener widget4Listener = new WidgetClickListener4(this);
    View.OnClickListener widget5Listener = new WidgetClickListener5(this);
    View.OnClickListener widget6Listener = new WidgetClickListener6(this);
    View.OnClickListener widget7Listener = new WidgetClickListener7(this);
    View.OnClickListener widget8Listener = new WidgetClickListener8(this);

    public final void onWidgetSelected(final View view) {

        // Previews 4, 5, 6 and 8 map to layouts whose names end in "_2", matching the
        // headline-only sizes bindViews gave them.
        switch (view.getId()) {

		case R.id.widget2:
			layoutId = R.layout.widget_dark_small;
			break;
		case R.id.widget5:
			layoutId = R.layout.widget_dark_small_2;
			break;
		case R.id.widget1:
			layoutId = R.layout.widget_light_small;
			break;
		case R.id.widget4:
			layoutId = R.layout.widget_light_small_2;
			break;
		case R.id.widget3:
			layoutId = R.layout.widget_transparent_small;
			break;
		case R.id.widget6:
			layoutId = R.layout.widget_transparent_small_2;
			break;
		case R.id.widget7:
			layoutId = R.layout.widget_transparent_2_small;
			break;
		case R.id.widget8:
			layoutId = R.layout.widget_transparent_2_small_2;
			break;
		default:
			break;
		}

		// The entry name, such as "widget_dark_small_2", decides the headline-only test below and
		// is stored with the widget.
		final String layoutStr = getResources().getResourceEntryName(layoutId);

		// Result Intent carrying the widget id back to the AppWidget manager
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

		// Appending the widget id gives each widget distinct intent data, so with request code 0
		// and FLAG_UPDATE_CURRENT one widget's PendingIntent does not replace another's extras.
		Uri widgetUri = Uri.withAppendedPath(Uri.parse("kst://widget/id/"), String.valueOf(widgetId));

		Intent configureIntent = new Intent(context, DailyTextSelectLanguageActivity.class);
		configureIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		configureIntent.putExtra("from_widget", true);
		configureIntent.putExtra("selected_lang_lp", Integer.parseInt(langId));
		configureIntent.setData(widgetUri);

		PendingIntent pending = PendingIntent.getActivity(context, 0, configureIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		// Each of the eight layouts needs a view with id widget to receive the tap intent.
		remoteViews.setOnClickPendingIntent(R.id.widget, pending);
		boolean isHeadlineOnly = false;
		if(layoutStr.endsWith("_2")){
			isHeadlineOnly = true;
		}
		date = DateUtils.currentDate("yyyy-MM-dd");
        // remoteViews is now set, so bindViews writes text and sizes into the widget layout.
        bindViews(date, isHeadlineOnly);
		appWidgetManager.updateAppWidget(widgetId, remoteViews);

		WidgetDao.save(widgetId, langId, layoutStr,"","", "", "","");

		// RESULT_OK with the widget id tells the widget host that configuration finished; without
		// it the host drops the new widget.
		activity.setResult(Activity.RESULT_OK, resultValue);
		activity.finish();
	}

}
