/*
 * Serves as the setup screen for a home-screen widget: it reads the widget id from the host
 * activity's intent, loads today's text from ContentTable in the stored language, and fills four
 * styled previews. Each preview's click listener calls onWidgetClick, which picks a layout and
 * builds RemoteViews with a tap intent that opens language selection. onWidgetClick then reruns
 * loadDailyText, pushes the widget update, saves it through WidgetDao and returns RESULT_OK. The
 * shared remoteViews field decides where loadDailyText writes: previews while it is null, the
 * widget once it is set. onActivityCreated must run before any click, since it sets appWidgetId
 * and widgetManager.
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

public class DailyTextWidgetConfigFragment extends SherlockFragment {

	/**
	 * Stays invalid when the launching intent carries no id, which makes onActivityCreated finish
	 * the activity.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private Activity activity;
	private Context context;
	private View rootView, widget1View, widget2View, widget3View, widget4View;
	/**
	 * selectedLang holds a numeric string, default "1", that is parsed with Integer.parseInt
	 * wherever it is used.
	 */
	private String selectedLang = "1", dateString;
	private TextView titleView, headlineView;
	/**
	 * Null until a preview is clicked; loadDailyText checks it to choose between the widget and
	 * the previews.
	 */
	private RemoteViews remoteViews;
	private Cursor cursor;
	private int layoutId;
	private AppWidgetManager widgetManager;
	private LanguageDb dataHelper;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		rootView = inflater.inflate(R.layout.widgetconfig_medium, parent, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState){
		super.onActivityCreated(savedState);

		activity = this.getSherlockActivity();

		// The application context is used for preferences, the database, the widget manager and
		// RemoteViews.
		context = getSherlockActivity().getApplicationContext();
		prefs = context.getSharedPreferences("DailyTextPrefs",Context.MODE_PRIVATE);
		// Restores the last chosen language tab; without a stored value the default "1" is kept.
		selectedLang = prefs.getString("selected_widget_tab", selectedLang);
		prefsEditor = prefs.edit();
		
		// finish() only schedules closing, so the rest of this method still runs after either
		// finish call.
		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		} else {
			activity.finish();
		}
		// Also covers extras that exist but lack the widget id.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			activity.finish();
		}
		
		dataHelper = LanguageDb.getInstance(context);
		
		dateString = DateUtils.currentDate("yyyy-MM-dd");
		// remoteViews is still null here, so this fills the four previews and attaches their
		// listeners.
		loadDailyText(dateString);
		widgetManager = AppWidgetManager.getInstance(context);
	}
	
	
	// Handle widget selection
	public final void onWidgetClick(View v){
		// Maps each preview to its layout: widget1 light, widget2 dark, widget3 transparent,
		// widget4 transparent_2.
		switch (v.getId()) {
		case R.id.widget3:
			layoutId = R.layout.widget_transparent_medium;
			break;
		case R.id.widget4:
			layoutId = R.layout.widget_transparent_2_medium;
			break;
		case R.id.widget1:
			layoutId = R.layout.widget_light_medium;
			break;
		case R.id.widget2:
			layoutId = R.layout.widget_dark_medium;
			break;
		}

		// For example, widget2 gives the name "widget_dark_medium", which is saved as the widget's
		// style.
		String widgetStyle = getResources().getResourceEntryName(layoutId);

		// The host needs the widget id in the result intent before it accepts RESULT_OK.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// Create an intent to launch language selection Activity if user clicks on widget.
		Uri data = Uri.withAppendedPath(Uri.parse("kst://widget/id/"), String.valueOf(appWidgetId));
		Intent intent = new Intent(context, DailyTextSelectLanguageActivity.class);
		// NEW_TASK is needed because the tap starts the activity from the widget host, outside any
		// task of this app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from_widget", true);
		intent.putExtra("selected_lang_lp", Integer.parseInt(selectedLang));
		intent.setData(data);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
		// these.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Get the layout for the App Widget and attach the on-click intent to the widget.
		remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
		
		dateString = DateUtils.currentDate("yyyy-MM-dd");
		// remoteViews is now set, so the title and headline go into the widget layout instead of
		// the previews.
		loadDailyText(dateString);
		
		// Push widget update to surface with newly set text.
		widgetManager.updateAppWidget(appWidgetId, remoteViews);
		
		// Records the widget id, language and chosen style; the five remaining fields are stored
		// empty.
		WidgetDao.save(appWidgetId, selectedLang, widgetStyle, "", "", "", "", "");
		
		activity.setResult(Activity.RESULT_OK, resultValue);
		activity.finish();
		
	}

	// Read daily text from database and display it on the widget or the previews
	private void loadDailyText(String theDateString){
		// Index 1 is the primary language; other indexes select suffixed info keys below.
		int langIndex = Integer.parseInt(selectedLang);
		
		// Look for daily text for this date and language.
		cursor = ContentTable.queryByDateAndLangIndex(theDateString, langIndex);
		
		// If nothing returns, get Year Text in this language.
		if (cursor.getCount() == 0){
			// Closed before the field is reassigned to the fallback query.
			cursor.close();
			// "yrt" is the key used to fetch the Year Text when no entry exists for the date.
			cursor = ContentTable.queryByDateAndLangIndex("yrt", langIndex);
		}

		// Needs exactly one row; zero or several rows lead to the language-selection screen.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();

			// Column index in result.
			int titleColumnIndex = cursor.getColumnIndex("title");
			int headlineColumnIndex = cursor.getColumnIndex("headline");

			// Retrieve results.
			String title = cursor.getString(titleColumnIndex);
			String headline = cursor.getString(headlineColumnIndex);

			// Replace text enclosed by two <br> tags with a line break
			title = title.replaceAll("<br[^>]*?>(.*?)<br[^>]*?>", "\n");
			
			// Clean up some extraneous tags.
			title = HtmlCleaner.clean(title);
			headline = HtmlCleaner.clean(headline);

			// Replace spaces before digits with non-breaking spaces.
			headline = headline.replaceAll("(\\x20(\\d))", "\u00A0$2");

			// Replace spaces after digits with non-breaking spaces.
			headline = headline.replaceAll("((\\d)\\x20)", "$2\u00A0");

			// Strip the remaining HTML markup.
			headline = Html.fromHtml(headline).toString();
						
			// Switch the resources to the locale of the selected language.
			DeviceInfo mDeviceInfo = new DeviceInfo(context);
			// Index 1 reads "lang_code"; index 3, for example, reads "lang_code_3".
			String languageISO = (langIndex == 1) ? InfoTable.getValue("lang_code") : InfoTable.getValue("lang_code_"+langIndex);
			String lang = mDeviceInfo.languageCodeFor(languageISO);
			
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			// Replaces the application-wide Resources configuration with one carrying only the new
			// locale, so the dimension lookups below can resolve language-qualified values.
			Configuration conf = new Configuration();
			Locale newLocale = new Locale(lang);
			conf.locale = newLocale;
	    res.updateConfiguration(conf, null);
	    
	    // Set font size.
			float fsTitle = res.getDimension(R.dimen.fs_widget_medium_title)/dm.density;
			float fsHeadline = res.getDimension(R.dimen.fs_widget_medium)/dm.density;
			
			// Update widget.
			if (remoteViews != null){
				// setFloat calls TextView.setTextSize(float), which takes scaled pixels; the
				// previews below use dip units explicitly.
				remoteViews.setFloat(R.id.title, "setTextSize", fsTitle);
				remoteViews.setFloat(R.id.headline, "setTextSize", fsHeadline);
				remoteViews.setTextViewText(R.id.title, title);
				remoteViews.setTextViewText(R.id.headline, headline);
			} else {
				// Each preview gets the same text and sizes; titleView and headlineView are reused
				// for each of the four.
				widget1View = rootView.findViewById(R.id.widget1);
				widget1View.setOnClickListener(widget1Listener);
				titleView = (TextView) widget1View.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsTitle);
				headlineView = (TextView) widget1View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsHeadline);

				widget2View = rootView.findViewById(R.id.widget2);
				widget2View.setOnClickListener(widget2Listener);
				titleView = (TextView) widget2View.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsTitle);
				headlineView = (TextView) widget2View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsHeadline);

				widget3View = rootView.findViewById(R.id.widget3);
				widget3View.setOnClickListener(widget3Listener);
				titleView = (TextView) widget3View.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsTitle);
				headlineView = (TextView) widget3View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsHeadline);

				widget4View = rootView.findViewById(R.id.widget4);
				widget4View.setOnClickListener(widget4Listener);
				titleView = (TextView) widget4View.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsTitle);
				headlineView = (TextView) widget4View.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fsHeadline);
			}
		} else {
			// No usable text in this language: send the user to language selection and close the
			// setup screen.
			Intent intent = new Intent(context, DailyTextSelectLanguageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			activity.finish();
		}
		// Closes whichever cursor is current in both branches, including the fallback query.
		cursor.close();
	}
	
	
	// Widget Listeners
	View.OnClickListener widget1Listener = new Widget1ClickListener(this);
	
	View.OnClickListener widget2Listener = new Widget2ClickListener(this);
	
	View.OnClickListener widget3Listener = new Widget3ClickListener(this);
	
	View.OnClickListener widget4Listener = new Widget4ClickListener(this);

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
