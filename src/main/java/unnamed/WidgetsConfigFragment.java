/*
 * Runs the configuration screen for a home-screen widget, loading saved style choices from shared
 * preferences and previewing today's entry. The selection listeners change background, text colour
 * and font size through the package-visible fields. refreshPreview draws into the fragment layout
 * while remoteViews is null, or into the widget's RemoteViews once confirm has built them, so
 * confirm must create remoteViews before calling it. confirm then pushes the views to
 * AppWidgetManager, saves the settings through WidgetDao and returns RESULT_OK with the widget id.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Locale;

import kst.DailyTextPro5.DailyTextSelectLanguageActivity;
import kst.DailyTextPro5.GridView2;
import kst.DailyTextPro5.R;
import kst.DailyTextPro5.WidgetsProvider;

public class WidgetsConfigFragment extends SherlockFragment {
	private SharedPreferences prefs;
	/**
	 * Shared with the listeners, which write to it and commit each change at once.
	 */
	SharedPreferences.Editor prefsEditor;
	private Activity activity;
	private static Context appContext;
	private View rootView;
		
	/**
	 * Language slot as a string parsed with Integer.parseInt, where "1" is the primary language.
	 */
	private String selectedTab = "1";
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Null while previewing, which makes refreshPreview fill the fragment layout; confirm sets it.
	 */
	private RemoteViews remoteViews;
	private AppWidgetManager widgetManager;

	/**
	 * Holds a colour resource id because it is passed to setBackgroundResource.
	 */
	int backgroundColor = R.color.widgets_background_00;
	int textColorLp = 0;
	/**
	 * Starts as a resource id but is replaced in onActivityCreated by a resolved colour value,
	 * which setTextColor needs.
	 */
	int fontColor = R.color.widgets_background_01;
	/**
	 * Index for WidgetsProvider.getTextSizeForIndex, kept in 1..15 by the font buttons.
	 */
	int fontSize = 2;
	
	View.OnClickListener confirmListener = new ConfirmClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widgets_config, container, false);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = getSherlockActivity();		
		appContext = getSherlockActivity().getApplicationContext();
		
		prefs = appContext.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
		selectedTab = prefs.getString("selected_widget_tab", selectedTab);
		
		textColorLp = prefs.getInt("widgets_font_color_lp", textColorLp);
		// The default is resolved from the resource, so fontColor holds a colour value after
		// loading.
		fontColor = prefs.getInt("widgets_font_color", getResources().getColor(fontColor));
		fontSize = prefs.getInt("widgets_font_size", fontSize);
		backgroundColor = prefs.getInt("widgets_background_color", backgroundColor);
		prefsEditor = prefs.edit();

		Bundle extras = activity.getIntent().getExtras();
		
		// finish() only schedules closing, so the rest of this method still runs when extras or
		// the widget id are missing.
		if(extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		else {
			activity.finish();
		}

		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			activity.finish();
		}

		refreshPreview();
		
		widgetManager = AppWidgetManager.getInstance(appContext);
	}
	
	public final void confirm() {
		String widgetType = getResources().getResourceEntryName(R.layout.widgets);
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// Appending the widget id makes each widget's intent data distinct, so FLAG_UPDATE_CURRENT
		// gives every widget its own pending intent.
		Uri data = Uri.withAppendedPath(Uri.parse("kst.DailyTextPro://widget/id/"), String.valueOf(appWidgetId));
		
		Intent intent = new Intent(appContext, DailyTextSelectLanguageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from_widget", true);
		intent.putExtra("selected_lang_lp", Integer.parseInt(selectedTab));
		intent.setData(data);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.widgets);
		remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);

		// With remoteViews set, this call fills the widget views instead of the fragment layout.
		refreshPreview();

		widgetManager.updateAppWidget(appWidgetId, remoteViews);

		// Values are stored as strings; fontColor is a colour value while backgroundColor is a
		// resource id.
		WidgetDao.save(appWidgetId, selectedTab, widgetType, "", ""+fontSize, ""+textColorLp, ""+fontColor, ""+backgroundColor);

		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
	
	private void refreshPreview() {
		String date = DateUtils.currentDate("yyyy-MM-dd");
		int langIndex = Integer.parseInt(selectedTab);
		
		Cursor contentCursor = ContentTable.queryByDateAndLangIndex(date, langIndex);
		
		// With no entry for today, it falls back to the row stored under the literal date used
		// here.
		if(contentCursor.getCount() == 0) {
			contentCursor.close();
			contentCursor = ContentTable.queryByDateAndLangIndex("yrt", langIndex);
		}
		
		// Without exactly one row, the language picker opens and this screen closes.
		if(contentCursor.getCount() == 1) {
			contentCursor.moveToFirst();
			
			String title = contentCursor.getString(contentCursor.getColumnIndex("title"));
			String headline = contentCursor.getString(contentCursor.getColumnIndex("headline"));

			// Text between two br tags is replaced by one newline, e.g. "A<br>x<br>B" becomes
			// "A\nB".
			title = title.replaceAll("<br[^>]*?>(.*?)<br[^>]*?>", "\n");
			headline = HtmlCleaner.clean(headline);
			
			title = HtmlCleaner.clean(title);
			headline = headline.replaceAll("(\\x20(\\d))", "\u00a0$2");	// Prevent a line-break before a number.
			headline = headline.replaceAll("((\\d)\\x20)", "$2\u00a0");	// Prevent a line-break after a number.
			// Parentheses and dashes start new lines; the last replace rejoins a double dash, e.g.
			// "a——b" becomes "a\n—\n—b" and then "a\n——b".
			headline = headline.replace(" (", "\n(");
			headline = headline.replace("—", "\n—");
			headline = headline.replace("—\n—", "——");
			
			// A saved WidgetDao row overrides these copies, but the size label below still shows
			// this.fontSize.
			int fontSize = this.fontSize;
			int textColorLp = this.textColorLp;
			int fontColor = this.fontColor;
			int backgroundColor = this.backgroundColor;
			
			Cursor cursor = WidgetDao.load(appWidgetId);
			if(cursor.getCount() == 1) {
				cursor.moveToFirst();
		
				fontSize = cursor.getInt(cursor.getColumnIndex("font_size"));
				fontColor = cursor.getInt(cursor.getColumnIndex("font_color"));
				backgroundColor = cursor.getInt(cursor.getColumnIndex("background_color"));
			}
			cursor.close();
			
			int fontSizeDp = WidgetsProvider.getTextSizeForIndex(fontSize);

			// The instance is discarded, so only its construction runs before the static lookup.
			new DeviceInfo(appContext);
			String langCode = (langIndex == 1) ? InfoTable.getValue("lang_code") : InfoTable.getValue("lang_code_"+langIndex);
			String locale = DeviceInfo.languageCodeFor(langCode);
			
			Resources res = appContext.getResources();
			res.getDisplayMetrics();
		
			Locale newLocale = new Locale(locale);
			Configuration conf = new Configuration();
			conf.locale = newLocale;
			// Changes the locale on the application's shared Resources object so that text drawn
			// from resources follows the entry's language.
			res.updateConfiguration(conf, null);
						
			if(remoteViews != null) {
				remoteViews.setInt(R.id.widget, "setBackgroundResource", backgroundColor);
				remoteViews.setFloat(R.id.title, "setTextSize", fontSizeDp + 2);
				remoteViews.setFloat(R.id.headline, "setTextSize", fontSizeDp);
				remoteViews.setViewVisibility(R.id.iv_line, View.INVISIBLE);
				remoteViews.setTextColor(R.id.title, fontColor);
				remoteViews.setTextColor(R.id.headline, fontColor);
				remoteViews.setTextViewText(R.id.title, title);
				remoteViews.setTextViewText(R.id.headline, headline);
			}
			else {
				// In preview mode the sample confirms on click, and each picker gets a listener
				// that updates both the fields and these views.
				View widgetView = rootView.findViewById(R.id.widget_sample);
				widgetView.setBackgroundResource(backgroundColor);
				
				widgetView.setOnClickListener(confirmListener);
				
				ImageView lineView = (ImageView) widgetView.findViewById(R.id.iv_line);
				lineView.setVisibility(View.INVISIBLE);

				TextView titleView = (TextView) widgetView.findViewById(R.id.title);
				titleView.setText(title);
				titleView.setTextSize(fontSizeDp + 2);
				titleView.setTextColor(fontColor);
				
				TextView headlineView = (TextView) widgetView.findViewById(R.id.headline);
				headlineView.setText(headline);
				headlineView.setTextSize(fontSizeDp);
				headlineView.setTextColor(fontColor);
				
				TextView fontSizeView = (TextView) rootView.findViewById(R.id.tv_widgets_font_size);
				fontSizeView.setText("" + this.fontSize);
				
				GridView2 bgColorGV = ((GridView2)rootView.findViewById(R.id.gv_background_colors));
				bgColorGV.setAdapter(new WidgetBackgroundAdapter(appContext));
				bgColorGV.setOnItemClickListener(new BackgroundColorSelectListener(this, widgetView));
				
				GridView2 colorGV = ((GridView2)rootView.findViewById(R.id.gv_text_colors));
				colorGV.setAdapter(new WidgetColorAdapter(appContext));
				colorGV.setOnItemClickListener(new TextColorSelectListener(this, titleView, headlineView));
				
				Button enlargeButton = (Button) rootView.findViewById(R.id.b_widgets_enlarge_font);
				enlargeButton.setOnClickListener(new EnlargeFontClickListener(this, fontSizeView, titleView, headlineView));

				Button reduceButton = (Button) rootView.findViewById(R.id.b_widgets_reduce_font);
				reduceButton.setOnClickListener(new ReduceFontClickListener(this, fontSizeView, titleView, headlineView));
			}
		}
		else {
			Intent intent = new Intent(appContext, DailyTextSelectLanguageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			
			activity.finish();
		}

		contentCursor.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
