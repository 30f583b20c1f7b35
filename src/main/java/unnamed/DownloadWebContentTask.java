/*
 * Downloads a year of daily texts and linked extracts on a background AsyncTask thread and stores
 * them in the local database while it drives the activity's progress dialog. doInBackground runs
 * downloadContent, which first asks a source-switcher script which server script to use. It then
 * walks month 0 (the year text) through month 12, and for each month it reads the daily lines and
 * then the link lines inside one database transaction. After month 12 it records language, locale
 * and date range in InfoTable and runs DataInitializer. Progress strings travel through
 * publishProgress to onProgressUpdate on the UI thread, and the finally block picks the activity
 * result and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kst.DailyTextPro5.DownloadWebContentActivity;
import kst.DailyTextPro5.R;

public final class DownloadWebContentTask extends AsyncTask {
	/**
	 * Activity whose dialog, resources, result and database this task uses throughout.
	 */
	final DownloadWebContentActivity activity;

	protected final Object doInBackground(Object ... params) {
		return downloadContent();
	}

	/**
	 * Removes the activity's managed dialog with id 0 once downloadContent has returned without
	 * cancellation.
	 */
	protected final void onPostExecute(Object result) {
		activity.removeDialog(0);
	}

	protected final void onProgressUpdate(Object ... percents) {
		if (!isCancelled()) {
			// The cast holds because this class only calls publishProgress with a String[]; the
			// first element is a percentage from 0 to 99.
			int progress = Integer.parseInt(((String[]) percents)[0]);
			DownloadWebContentActivity.getProgressDialog(activity).setProgress(progress);
		}
	}

	/**
	 * Posted to the UI thread when an IOException ends the download.
	 */
	private Runnable lostConnectionAction = new ShowLostConnectionRunnable(this);

	/**
	 * Run on the UI thread again after each new progress message is set.
	 */
	private Runnable dialogSetupAction = new DialogSetupRunnable(this);

	public DownloadWebContentTask(DownloadWebContentActivity activity) {
		this.activity = activity;
	}

	private String downloadContent() {

		// Declared outside the try so the finally block can judge completion; itemIndex counts the
		// warm-up steps plus every daily line read.
		int monthIndex = 0;
		int itemIndex = 0;

		HttpURLConnection urlConnection = null;

		try {
			WindowManager windowService = (WindowManager) activity.getSystemService((Context.WINDOW_SERVICE));
			Display defaultDisplay = windowService.getDefaultDisplay();
			// Fixing the requested orientation to the current rotation keeps the screen from
			// rotating while the download runs; rotation 0 and any unknown value fall to portrait.
			switch (defaultDisplay.getOrientation()) {
			case Surface.ROTATION_180: {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			}
			case Surface.ROTATION_270:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			case Surface.ROTATION_90:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			}

			// The switcher's answer decides which daily-text script is used for every month below.
			URL sourceSwitcherUrl = new URL(DownloadWebContentActivity.getDownloadUrl() + "/source-switcher.php");
			urlConnection = (HttpURLConnection) sourceSwitcherUrl.openConnection();
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			// The Connection: close header is sent only when SDK_INT is above 13.
			if ((Build.VERSION.SDK == null) || (Build.VERSION.SDK_INT <= 13)) {
				// no attempt to disable connection pool for this API
			} else {
				urlConnection.setRequestProperty("Connection", "close");
			}
			urlConnection.connect();
			InputStream inputStream = sourceSwitcherUrl.openStream();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8192);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream), 8192);
			// An empty response leaves "offline" in place; otherwise the last line read wins.
			String sourceSwitcherResult = "offline";

			String nextLine;
			while ((nextLine = bufferedReader.readLine()) != null) {
				sourceSwitcherResult = nextLine;
			}
			bufferedReader.close();

			// Month 0 is the year text, 1 to 12 are the months, and 13 finishes the download;
			// cancellation is checked only here, so a cancel takes effect before the next month
			// starts.
			for (monthIndex = 0; !isCancelled(); monthIndex++) {

				// The return below still passes through the finally block, which sets the final
				// result and finishes the activity.
				if (monthIndex > 12) {

					Context appContext = DownloadWebContentActivity.getContext(activity);
					new DeviceInfo(appContext);

					String locale = DeviceInfo.languageCodeFor(DownloadWebContentActivity.getLangCode());

					// A selected language index above 1 stores its code under a numbered key such
					// as "lang_code_2"; otherwise the plain "lang_code" key is written.
					if (DownloadWebContentActivity.getSelectedLang() > 1) {
						InfoTable.putValue("lang_code_" + DownloadWebContentActivity.getSelectedLang(), DownloadWebContentActivity.getLangCode() + "");
					} else {
						InfoTable.putValue("lang_code", DownloadWebContentActivity.getLangCode());
					}

					InfoTable.putValue("selected_lang_code", DownloadWebContentActivity.getLangCode());
					InfoTable.putValue("locale", locale);
					InfoTable.putValue("extracted", "true");

					// min_date and max_date are written only when the query returns a row, so an
					// empty table leaves both keys untouched.
					Cursor minDateCursor = ContentTable.queryMinDate();
					if (minDateCursor.getCount() > 0) {
						minDateCursor.moveToFirst();
						String minDate = minDateCursor.getString(minDateCursor.getColumnIndex("date"));
						InfoTable.putValue("min_date", minDate);
					}
					minDateCursor.close();
					Cursor maxDateCursor = ContentTable.queryMaxDate();
					if (maxDateCursor.getCount() > 0) {
						maxDateCursor.moveToFirst();
						String maxDate = maxDateCursor.getString(maxDateCursor.getColumnIndex("date"));
						InfoTable.putValue("max_date", maxDate);
					}
					maxDateCursor.close();

					new DataInitializer(DownloadWebContentActivity.getContext(activity)).initialize(locale);

					return null;
				}
				String text;
				Cursor cursor;

				if (monthIndex == 0) {
					text = this.activity.getResources().getString(R.string.progeress_yeartext);
					DownloadWebContentActivity.setMessage(this.activity, text);
					this.activity.runOnUiThread(dialogSetupAction);

					// Advance the progress bar a few steps before the yearly text is loaded
					for (int step = 0; step <= 5; step++) {
						itemIndex++;
						try {
							Thread.sleep(120L);
						} catch (InterruptedException e) {
						}
						// The six warm-up steps move itemIndex to 6, so the bar shows 6*100/370 =
						// 1 before any data arrives.
						int progress = itemIndex * 100 / 370;
						if (progress < 100) {
							publishProgress(new String[] { "" + progress });
						}
					}
				} else {
					text = this.activity.getResources().getString(R.string.progeress_month) + " " + monthIndex;
					DownloadWebContentActivity.setMessage(this.activity, text);
					this.activity.runOnUiThread(dialogSetupAction);
				}

				String checknextURL = null;

				// The "offline" answer, or language code "M", selects the per-language offline
				// script; any other answer selects the online script with the code as a query
				// parameter.
				if ("offline".equals(sourceSwitcherResult) || "M".equals(DownloadWebContentActivity.getLangCode())) {
					checknextURL = DownloadWebContentActivity.getDownloadUrl() + "/" + DownloadWebContentActivity.getLangCode().toLowerCase()
							+ "/daily-text-offline.php?month=" + monthIndex;
				} else {
					checknextURL = DownloadWebContentActivity.getDownloadUrl() + "/daily-text-online.php?lang=" + DownloadWebContentActivity.getLangCode()
							+ "&month=" + monthIndex;
				}

				URL nextUrl = new URL(checknextURL);

				// The previous connection is dropped before each new request, so only one
				// connection is held at a time.
				urlConnection.disconnect();
				urlConnection = (HttpURLConnection) nextUrl.openConnection();
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				urlConnection.connect();
				inputStream = nextUrl.openStream();
				bufferedInputStream = new BufferedInputStream(inputStream, 8192);
				bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, "utf-8"), 8192);

				DownloadWebContentActivity.getDatabase(activity);
				LanguageDb.database.setLockingEnabled(false);
				// One transaction spans the daily and link rows of this month and is committed
				// after the link loop, or in the catch blocks if a request fails.
				LanguageDb.database.beginTransaction();

				while ((nextLine = bufferedReader.readLine()) != null) {

					itemIndex++;
					// For example, itemIndex 185 gives 185*100/370 = 50; from itemIndex 370 on the
					// value reaches 100 and is no longer published.
					int progress = itemIndex * 100 / 370;
					if (progress < 100) {
						publishProgress(new String[] { "" + progress });
					}
					try {
						// Each line costs at least 150 ms, so a 30-line month takes at least 4.5
						// seconds.
						Thread.sleep(150L);
					} catch (InterruptedException e) {
					}

					// get line with data
					String[] values = nextLine.split("\\|");
					// Each line must hold at least four pipe-separated fields: date, language,
					// header and text.
					final String recvDate = values[0];
					final String recvLang = values[1];
					final String recvHeader = values[2];
					final String recvText = values[3];

					cursor = ContentTable.queryByDateAndLang(recvDate, DownloadWebContentActivity.getLangCode());
					// A row is inserted only if none exists for this date and the current
					// language, so a repeated download skips days already stored.
					if (cursor.getCount() == 0) {
						String finalHeader;
						String finalText;
						// The year text (month 0) gets its own set of HTML cleanups; months 1 to
						// 12 only get italic removal and link-spacing fixes.
						if (monthIndex == 0) {
							// Remove empty anchors
							finalHeader = recvHeader.replaceAll("<a([^>]*?)></a>", "");
							finalText = recvText.replaceAll("<a([^>]*?)></a>", "");

							// Move an opening bracket out of bold and unbold a lone closing bracket
							finalHeader = finalHeader.replace("(</b>", "</b>(");
							// For example "<b>Job 1:1 (</b>" becomes "<b>Job 1:1 </b>(", and
							// "<b>)</b>" becomes a plain ")".
							finalHeader = finalHeader.replace("<b>)</b>", ")");
							finalText = finalText.replace("(</b>", "</b>(");
							finalText = finalText.replace("<b>)</b>", ")");

							// Add space between adjacent anchors
							finalHeader = finalHeader.replace("</a><a", "</a> <a");

							// Drop the space following a tag
							finalHeader = finalHeader.replace("\"> ", "\">");
							finalText = finalText.replace("\"> ", "\">");

							// Remove italic tags
							finalHeader = finalHeader.replace("<i>", "");
							finalHeader = finalHeader.replace("</i>", "");

							// Move whitespace after an opening anchor in front of it
							finalText = finalText.replaceAll("(<a[^>]*?>)\\s", " $1");

							// Add space between adjacent anchors
							finalText = finalText.replace("</a><a", "</a> <a");

						} else {
							finalHeader = recvHeader.replace("<i>", "");
							finalHeader = finalHeader.replace("</i>", "");

							// For example "word ;</a>" becomes "word</a>; ".
							finalText = recvText.replaceAll("\\x20?(;|\u0387|\u3002|\uff0c)\\x20?</a>", "</a>$1 "); // fix punct. inside <a> tag
							finalText = finalText.replaceAll("(\\s)</a>", "</a>$1"); // move trailing space out of <a>
							// For example "<a href=\"x\"> foo" becomes " <a href=\"x\">foo".
							finalText = finalText.replaceAll("(<a[^>]*?>)\\s", " $1"); // move leading space out of <a>

							// Insert spaces between adjacent anchors
							finalText = finalText.replace("</a><a", "</a> <a");
						}

						// The row stores the current language code and the language received from
						// the server as separate values, with an empty string as the last value.
						ContentTable.insertContent(recvDate, DownloadWebContentActivity.getLangCode(), recvLang, finalHeader, finalText, "");

						final String storedLangCode = InfoTable.getValue("lang_code");
						if (storedLangCode != null) {
							storedLangCode.equals(DownloadWebContentActivity.getLangCode());
						}

					}

					cursor.close();

				}
				bufferedReader.close();

				// Link lines always come from the per-language offline script, whatever the
				// switcher answered.
				checknextURL = DownloadWebContentActivity.getDownloadUrl() + "/" + DownloadWebContentActivity.getLangCode().toLowerCase()
						+ "/links-offline.php?month=" + monthIndex;
				nextUrl = new URL(checknextURL);

				urlConnection.disconnect();
				urlConnection = (HttpURLConnection) nextUrl.openConnection();
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				urlConnection.connect();
				inputStream = nextUrl.openStream();
				bufferedInputStream = new BufferedInputStream(inputStream, 8192);
				bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream), 8192);

				while ((nextLine = bufferedReader.readLine()) != null) {

					// get line with data
					String[] values = nextLine.split("\\|");
					final String recvLink = values[0];
					final String recvHeader = values[1];
					final String recvText = values[2];

					String finalHeader;
					String finalText;

					// The server sends "[empty]" for a blank field; it is stored as an empty
					// string.
					if ("[empty]".equals(recvHeader)) {
						finalHeader = "";
					} else {
						finalHeader = recvHeader;
					}

					if ("[empty]".equals(recvText)) {
						finalText = "";
					} else {
						finalText = recvText;
					}

					Cursor extractedCursor = ExtractedTable.queryByLink(recvLink);

					// Links already stored are skipped; a new one is saved with its header wrapped
					// in h3 ahead of its text, e.g. "<h3>Title</h3>Body".
					if (extractedCursor.getCount() == 0) {
						ExtractedTable.insertExtracted("", DownloadWebContentActivity.getLangCode(), recvLink, "", "<h3>" + finalHeader + "</h3>" + finalText);
					}
					extractedCursor.close();

				}
				bufferedReader.close();

				DownloadWebContentActivity.getDatabase(activity);
				// Commits this month's transaction before the loop goes on to the next month.
				LanguageDb.commitTransaction();
			}

		} catch (FileNotFoundException e) {
			// This catch must stay above the IOException catch because FileNotFoundException is a
			// subclass; a missing resource commits the rows inserted so far and closes the
			// activity without the lost-connection message.
			activity.setResult(Activity.RESULT_CANCELED);
			DownloadWebContentActivity.getDatabase(activity);
			LanguageDb.commitTransaction();
			activity.finish();

		} catch (IOException e) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.runOnUiThread(lostConnectionAction);
			DownloadWebContentActivity.getDatabase(activity);
			LanguageDb.commitTransaction();
			activity.finish();

		} catch (IllegalArgumentException e) {
			// A malformed URL argument is handled like a missing file: rows so far are committed
			// and the activity closes.
			activity.setResult(Activity.RESULT_CANCELED);
			DownloadWebContentActivity.getDatabase(activity);
			LanguageDb.commitTransaction();
			activity.finish();
		} finally {
			// Runs after the return and after every catch, so its result replaces any set earlier:
			// 6 warm-up steps plus 365 daily lines give 371 and RESULT_OK, while 364 lines give
			// 370 and RESULT_CANCELED.
			if (isCancelled() || itemIndex <= 370) {
				activity.setResult(Activity.RESULT_CANCELED);
			} else {
				activity.setResult(Activity.RESULT_OK);
			}
			urlConnection.disconnect();
			activity.finish();
		}
		return null;
	}
}
