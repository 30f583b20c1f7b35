/*
 * Builds the home-screen widgets' RemoteViews from each widget's stored settings row and the
 * current day's text, and can ask every widget provider class for a redraw. sendUpdateBroadcasts
 * sends one ACTION_APPWIDGET_UPDATE broadcast per provider class with that provider's widget ids,
 * which reach onUpdate. onUpdate loads each id's WidgetDao row and hands it to draw, which
 * inflates the layout named in the row, sets a click that opens the language selection, then fills
 * title and headline. Today's row is looked up first, with the "yrt" row as fallback; a widget
 * without a settings row is left as it is.
 */
package kst.DailyTextPro5;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import unnamed.ContentTable;
import unnamed.DateUtils;
import unnamed.HtmlCleaner;
import unnamed.LanguageDb;
import unnamed.WidgetDao;

/**
 * The custom widget's provider; the small and medium widgets use it under their own names.
 * Redraws each widget from its WidgetDao row with the day's text.
 */
public class WidgetsProvider extends AppWidgetProvider {

	/**
	 * The provider classes that sendUpdateBroadcasts refreshes; a widget whose provider is not
	 * listed here is not redrawn by it.
	 */
	private static final Class<?>[] providers = { DailyTextWidget.class, DailyTextWidgetMedium.class, WidgetsProvider.class };

	public static void sendUpdateBroadcasts(Context context) {
		for (Class<?> provider : providers) {
			// An explicit component intent, so each broadcast reaches only that provider and
			// carries only its own widget ids.
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, provider);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider)));
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Turns the widget's font_size index into a size passed to TextView.setTextSize: index 0 gives
	 * 10, index 4 gives 14.
	 */
	public static int getTextSizeForIndex(int index) {
		return 10 + index;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Obtains the database instance before WidgetDao and ContentTable are queried; its return
		// value is not used.
		LanguageDb.getInstance(context);
		for (int appWidgetId : appWidgetIds) {
			Cursor cursor = WidgetDao.load(appWidgetId);
			// An id with no stored row gets no update, so the host keeps its last view.
			RemoteViews remoteViews = cursor.moveToFirst() ? draw(context, appWidgetId, cursor) : null;
			if (remoteViews != null) {
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			}
			// Closed on every path, including when draw returned null.
			cursor.close();
		}
	}

	private static RemoteViews draw(Context context, int appWidgetId, Cursor widget) {
		String layout = widget.getString(widget.getColumnIndex("layout"));
		// lang_lp is read as a string and parsed; a non-numeric value throws
		// NumberFormatException.
		int langIndex = Integer.parseInt(widget.getString(widget.getColumnIndex("lang_lp")));
		Resources res = context.getResources();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), res.getIdentifier(layout, "layout", context.getPackageName()));

		Intent intent = new Intent(context, DailyTextSelectLanguageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from_widget", true);
		intent.putExtra("selected_lang_lp", langIndex);
		// Each widget gets its own data URI, so PendingIntents with the same request code 0 stay
		// separate per widget instead of one being overwritten by FLAG_UPDATE_CURRENT.
		intent.setData(Uri.withAppendedPath(Uri.parse("kst://widget/id/"), String.valueOf(appWidgetId)));
		remoteViews.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		Cursor cursor = ContentTable.queryByDateAndLangIndex(DateUtils.currentDate("yyyy-MM-dd"), langIndex);
		if (cursor == null) {
			return null; // its language is no longer stored: the widget stays as it is
		}
		// No row for today: the row stored under "yrt" for this language is used instead.
		if (cursor.getCount() == 0) {
			cursor.close();
			cursor = ContentTable.queryByDateAndLangIndex("yrt", langIndex);
		}
		// If neither query has a row, title and headline stay unset, but the views with the click
		// intent are still returned.
		if (cursor.moveToFirst()) {
			// Replaces each pair of br tags and whatever lies between them with one newline:
			// "A<br/>B<br/>C" becomes "A\nC".
			String title = cursor.getString(cursor.getColumnIndex("title")).replaceAll("<br[^>]*?>(.*?)<br[^>]*?>", "\n");
			String headline = HtmlCleaner.clean(cursor.getString(cursor.getColumnIndex("headline")));
			headline = headline.replaceAll("(\\x20(\\d))", "\u00a0$2").replaceAll("((\\d)\\x20)", "$2\u00a0");
			float density = res.getDisplayMetrics().density;

			if ("widgets".equals(layout)) {
				int fontColor = widget.getInt(widget.getColumnIndex("font_color"));
				int fontSizeDp = getTextSizeForIndex(widget.getInt(widget.getColumnIndex("font_size")));
				// Puts a parenthesized part and each dash on a new line; the third replace rejoins
				// a double dash, so "a——b" becomes "a\n——b".
				headline = headline.replace(" (", "\n(").replace("—", "\n—").replace("—\n—", "——");
				// The background_color value is used as a drawable resource id, since it goes to
				// setBackgroundResource.
				remoteViews.setInt(R.id.widget, "setBackgroundResource", widget.getInt(widget.getColumnIndex("background_color")));
				remoteViews.setViewVisibility(R.id.iv_line, View.INVISIBLE);
				remoteViews.setTextColor(R.id.title, fontColor);
				remoteViews.setTextColor(R.id.headline, fontColor);
				// The title is 2 larger than the headline: index 3 gives 15 and 13.
				remoteViews.setFloat(R.id.title, "setTextSize", fontSizeDp + 2);
				remoteViews.setFloat(R.id.headline, "setTextSize", fontSizeDp);
			} else if (layout.endsWith("_medium")) {
				// getDimension returns pixels; dividing by density gives the dimension's dp value,
				// which setTextSize takes as its own unit.
				remoteViews.setFloat(R.id.title, "setTextSize", res.getDimension(R.dimen.fs_widget_medium_title) / density);
				remoteViews.setFloat(R.id.headline, "setTextSize", res.getDimension(R.dimen.fs_widget_medium) / density);
			} else {
				remoteViews.setFloat(R.id.title, "setTextSize", res.getDimension(R.dimen.fs_widget_small_title) / density);
				// Small layouts whose name ends in "_2" get their own headline size.
				remoteViews.setFloat(R.id.headline, "setTextSize", res.getDimension(layout.endsWith("_2") ? R.dimen.fs_widget_small_2 : R.dimen.fs_widget_small) / density);
			}
			remoteViews.setTextViewText(R.id.title, HtmlCleaner.clean(title));
			remoteViews.setTextViewText(R.id.headline, headline);
		}
		cursor.close();
		return remoteViews;
	}
}
