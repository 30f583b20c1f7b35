/*
 * Reads the download settings from the starting intent's extras, then checks the active network.
 * With a connection it shows the progress dialog and starts a DownloadFileTask on the
 * url_file_name extra. Without one it shows the network dialog instead. The destination folder and
 * file name go into public static fields, so every instance shares them. onCreateDialog builds
 * dialog 0 as the progress dialog and any other id as the network alert.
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
import android.os.AsyncTask;
import android.os.Bundle;

import unnamed.CancelDownloadDialogListener;
import unnamed.DownloadFileTask;
import unnamed.FinishActivityDialogListener;
import unnamed.NoOpCancelDialogListener;
import unnamed.WirelessSettingsDialogListener;

/** Downloads url_file_name into sd_card_folder/sd_card_file_name, with a progress dialog. */
public class DownloadActivity extends Activity {

	/**
	 * Static, so each onCreate overwrites the destination: a second DownloadActivity replaces the
	 * values set by the first.
	 */
	public static String sdCardFolder, sdCardFileName;
	public static int bufferSize = 8192;
	public ProgressDialog progressDialog;
	public AsyncTask downloadTask;
	private String dialogMessage;
	private boolean cancelDownloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// The starting intent must carry extras, because getExtras() returns null when it has
		// none.
		cancelDownloading = extras.getBoolean("cancel_downloading");
		dialogMessage = extras.getString("dialog_message");
		sdCardFolder = extras.getString("sd_card_folder");
		sdCardFileName = extras.getString("sd_card_file_name");

		// getActiveNetworkInfo returns null when no network is active, hence the null test before
		// isConnected.
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			// showDialog builds progressDialog through onCreateDialog on first show, so the field
			// is set before the task starts.
			showDialog(0);
			downloadTask = new DownloadFileTask(this).execute(new String[] { extras.getString("url_file_name") });
		} else {
			showDialog(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(dialogMessage);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Back cannot dismiss the dialog, so the only way out is the Cancel button, and it
				// is added only when the cancel_downloading extra is true.
				progressDialog.setCancelable(false);
				if (cancelDownloading)
					progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelDownloadDialogListener(this));
				return progressDialog;
			// Covers id 1 and any other id: settings opens wireless settings, cancel finishes the
			// activity.
			default:
				return new AlertDialog.Builder(this).setMessage(R.string.check_network_connection)
						.setPositiveButton(R.string.web_wireless_settings, new WirelessSettingsDialogListener(this, this))
						.setNegativeButton(R.string.cancel, new FinishActivityDialogListener(this))
						.setOnCancelListener(new NoOpCancelDialogListener(this)).create();
		}
	}
}
