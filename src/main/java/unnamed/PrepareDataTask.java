/*
 * Deletes DailyTextSelectLanguageActivity.storageFolder and everything under it on a background
 * thread, with no result and no work before or after.
 */
package unnamed;

import android.os.AsyncTask;

import kst.DailyTextPro5.DailyTextSelectLanguageActivity;

public final class PrepareDataTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object ... params) {
	DailyTextLoader.deleteRecursively(DailyTextSelectLanguageActivity
		.storageFolder);
	return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final void onPreExecute() {
	super.onPreExecute();
    }
}
