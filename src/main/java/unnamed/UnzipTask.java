/*
 * Installs a downloaded language archive in the background. It unzips the archive into a folder
 * named after the epub, loads the language with DailyTextLoader.extractLanguage, and for language
 * index 0 imports notes and read marks from backup files. Progress flows through publishStep into
 * the activity's progress dialog, going from ZipExtractor's steps to 98, 99 and 100. On success it
 * refreshes widgets and opens DailyTextActivity; if the unzip fails it only closes the dialog.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.DailyTextSelectLanguageActivity;
import kst.DailyTextPro5.WidgetsProvider;
import kst.DailyTextPro5.backup.MarkedAsRead;
import kst.DailyTextPro5.backup.Notes;

public final class UnzipTask extends AsyncTask {

    final DailyTextSelectLanguageActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {

	
	// Extract the archive into its own folder
	
	String zipPath = kst.DailyTextPro5.DailyTextSelectLanguageActivity.externalStorageDir + "/"
		+ DailyTextSelectLanguageActivity.sdCardFolder + "/" + DailyTextSelectLanguageActivity.zipFileName;
	String extractPath = kst.DailyTextPro5.DailyTextSelectLanguageActivity.externalStorageDir + "/"
		+ DailyTextSelectLanguageActivity.sdCardFolder + "/" + DailyTextSelectLanguageActivity.epubName;
	// storageFolder is static and shared; PrepareDataTask deletes whatever folder it points to.
	DailyTextSelectLanguageActivity.storageFolder = new File(
		extractPath);
	if (!DailyTextSelectLanguageActivity.storageFolder
		.isDirectory()) {
	    DailyTextSelectLanguageActivity.storageFolder.mkdirs();
	}
	// ZipExtractor turns any exception into false, so the task ends with FALSE before any language
	// data is loaded.
	if (!ZipExtractor.extract(this, zipPath, extractPath)) {
	    return Boolean.FALSE;
	}


	// Load the extracted language data
	
	activity.refreshSelectedLanguage();
	// Static copy of the chosen index; index 0 is the only one that gets the backup import below.
	DailyTextSelectLanguageActivity.pendingLangIndex = activity.selectedLangIndex;
	// Falls back to "2015" when no code is stored.
	DailyTextSelectLanguageActivity.langCode = activity.prefs.getString(
		"selected_lang_code", "2015");
	DailyTextLoader.extractLanguage(activity.context,
			this,
		DailyTextSelectLanguageActivity.langCode,
		DailyTextSelectLanguageActivity.sdCardFolder,
		DailyTextSelectLanguageActivity.epubName,
		DailyTextSelectLanguageActivity.zipFileName);

	
	// Copy notes & read marks from the backup files into the database

	if (DailyTextSelectLanguageActivity.pendingLangIndex == 0) {
	    // Steps 98 and 99 cover the two imports; for other indexes the bar goes straight to 100.
	    publishStep("98");
	    Notes.fromFileToDB();
	    publishStep("99");
	    MarkedAsRead.fromFileToDB();
	}
	
	publishStep("100");
	
	return Boolean.TRUE;
    }

    @Override
    protected final void onPostExecute(Object status) {
	 // Remove progress dialog
	if (activity.progressDialog != null) {
	    activity.progressDialog.dismiss();
	}
	// The dialog is dismissed on both paths; only a TRUE result continues.
	if (Boolean.FALSE.equals(status)) {
	    return;
	}
	
	WidgetsProvider.sendUpdateBroadcasts(activity.context);	
	
	Intent intent = new Intent(activity.context, DailyTextActivity.class);
	activity.startActivity(intent);
	activity.finish();
	
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
	// publishStep passes its String array as the varargs array itself, so the cast holds and
	// values[0] is the step.
	String[] values = (String[]) progress;
	if (!isCancelled()) {
	    activity.progressDialog
		    .setProgress(Integer.parseInt(values[0]));
	}
    }

    public UnzipTask(DailyTextSelectLanguageActivity activity) {
	super();
	this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
	super.onPreExecute();

	// Opens managed dialog 0 on the UI thread before the background work starts.
	activity.showDialog(0);
	
    }

    /**
     * publishProgress is protected, so this public wrapper lets ZipExtractor, which only holds the
     * task, report progress.
     */
    public final void publishStep(String step) {
	String[] values = { step };
	publishProgress(values);
    }

    
}
