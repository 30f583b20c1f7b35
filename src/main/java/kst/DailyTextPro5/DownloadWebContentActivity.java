/*
 * Checks for a network when created, then shows a horizontal progress dialog and runs a
 * DownloadWebContentTask that is built with this activity. onCreate copies the service URL,
 * language code and language slot from resources and the intent into static fields, so they can be
 * read without an instance. The database, context, progress dialog, message, button and task stay
 * per instance and are reached through static accessors that take the activity. Without a
 * connection it only shows a dialog that offers the wireless settings or closes the activity, and
 * no task starts.
 */
package kst.DailyTextPro5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;

import unnamed.CancelWebDownloadDialogListener;
import unnamed.DownloadWebContentTask;
import unnamed.LanguageDb;
import unnamed.WebFinishActivityDialogListener;
import unnamed.WebNoOpCancelDialogListener;
import unnamed.WebWirelessSettingsDialogListener;

/** Downloads a language's texts from the web service, month by month. */
public class DownloadWebContentActivity extends Activity {

	/**
	 * Static, so getDownloadUrl, getLangCode and getSelectedLang need no instance; each onCreate
	 * overwrites them, so the last created activity's values are the ones read.
	 */
	private static String downloadUrl;
	private static String langCode;
	private static int selectedLang;
	private Context context;
	private LanguageDb dataHelper;
	private ProgressDialog progressDialog;
	private String message;
	private Button button;
	private DownloadWebContentTask downloadTask;

	/**
	 * These static accessors take the activity, so classes outside it can read and set its
	 * instance fields through them.
	 */
	public static Context getContext(DownloadWebContentActivity activity) { return activity.context; }
	public static LanguageDb getDatabase(DownloadWebContentActivity activity) { return activity.dataHelper; }
	public static String getDownloadUrl() { return downloadUrl; }
	public static String getLangCode() { return langCode; }
	public static int getSelectedLang() { return selectedLang; }
	public static ProgressDialog getProgressDialog(DownloadWebContentActivity activity) { return activity.progressDialog; }
	public static void setMessage(DownloadWebContentActivity activity, String message) { activity.message = message; }
	public static String getMessage(DownloadWebContentActivity activity) { return activity.message; }
	public static void setButton(DownloadWebContentActivity activity, Button button) { activity.button = button; }
	public static Button getButton(DownloadWebContentActivity activity) { return activity.button; }
	public static DownloadWebContentTask getDownloadTask(DownloadWebContentActivity activity) { return activity.downloadTask; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		dataHelper = LanguageDb.getInstance(context);
		downloadUrl = getString(R.string.web_content_url);
		langCode = getIntent().getStringExtra("lang_code");
		// With no "selected_lang_lp" extra the slot defaults to 0.
		selectedLang = getIntent().getIntExtra("selected_lang_lp", 0);

		// without a network, offer the wireless settings
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both a missing network
		// and one not yet connected lead to the dialog.
		if (networkInfo == null || !networkInfo.isConnected()) {
			new AlertDialog.Builder(context)
				.setMessage(R.string.check_network_connection)
				.setPositiveButton(R.string.web_wireless_settings, new WebWirelessSettingsDialogListener(this, context))
				.setNegativeButton(R.string.close, new WebFinishActivityDialogListener(this))
				.setOnCancelListener(new WebNoOpCancelDialogListener(this))
				.show();
			// Returning here skips showDialog and the task, so the progress dialog is never built
			// and progressDialog stays null on this path.
			return;
		}

		// showDialog(0) builds the dialog through onCreateDialog(0) before the task is created, so
		// progressDialog is already set when the task starts.
		showDialog(0);
		downloadTask = new DownloadWebContentTask(this);
		downloadTask.execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(getString(R.string.download_description));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Not cancelable, so the back key does not close it; only its two buttons do.
				progressDialog.setCancelable(false);
				// The close button has no listener of its own; pressing it only dismisses the
				// dialog.
				progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.close), (DialogInterface.OnClickListener) null);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelWebDownloadDialogListener(this));
				return progressDialog;
			default:
				return null;
		}
	}
}
