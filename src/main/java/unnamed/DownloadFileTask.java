/*
 * Downloads one URL in the background to a file on external storage, using the folder, file name
 * and buffer size held by DownloadActivity. It reports percent progress to that activity's
 * progress dialog, sets the activity's result to OK or CANCELED, and always finishes it.
 * onPostExecute then removes dialog 0.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kst.DailyTextPro5.DownloadActivity;

public final class DownloadFileTask extends AsyncTask {

  @Override
  protected final Object doInBackground(Object[] params) {
    // Requires the array passed to execute to be a String[]; only the first element is used as the
    // URL.
    return downloadFile((String[]) params);
  }

  @Override
  protected final void onCancelled() {
  }

  @Override
  protected final void onPostExecute(Object result) {
    this.activity.removeDialog(0);
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected final void onProgressUpdate(Object[] values) {
    // values is the String[] built in downloadFile, holding a single percentage.
    if (!isCancelled())
      this.activity.progressDialog.setProgress(Integer.parseInt(((String[]) values)[0]));
  }

  public DownloadFileTask(DownloadActivity activity) {
    this.activity = activity;
  }

  private String downloadFile(String[] urls) {
    HttpURLConnection urlConnection = null;
    InputStream inputStream = null;
    OutputStream output = null;
    File downloadedFile = new File(Environment.getExternalStorageDirectory()+"/"+DownloadActivity.sdCardFolder+"/"+DownloadActivity.sdCardFileName);
    try {
        URL url = new URL(urls[0]);
        urlConnection = (HttpURLConnection) url.openConnection();
        
        // Disable gzip compression when downloading file
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        urlConnection.connect();
        
        // Get file size
        int totalLength = urlConnection.getContentLength();
        
        // Create folder if it doesn't exist
        File dailyTextDir = new File(Environment.getExternalStorageDirectory()+"/"+DownloadActivity.sdCardFolder);
        if(!dailyTextDir.isDirectory()){
            dailyTextDir.mkdirs();
        }
        // url.openStream() opens its own connection, separate from urlConnection, which only
        // supplied the length.
        inputStream = new BufferedInputStream(url.openStream(), DownloadActivity.bufferSize);
        output = new FileOutputStream(downloadedFile);

        byte data[] = new byte[DownloadActivity.bufferSize];
        long downloadLength = 0;
        int bufferLength = 0;
        // Stops on cancellation or when read returns -1 at end of stream.
        while (!this.isCancelled() && (bufferLength = inputStream.read(data)) > 0) {
            downloadLength += bufferLength;
            // The long arithmetic avoids int overflow; 50,000 of 200,000 bytes gives 25.
            int fileProgress = (int)(downloadLength * 100 / totalLength);
            publishProgress(new String[]{String.valueOf(fileProgress)});
            output.write(data, 0, bufferLength);
        }
        
        if(this.isCancelled()){
        	this.activity.setResult(Activity.RESULT_CANCELED);
        } else {
        	this.activity.setResult(Activity.RESULT_OK);
        }
        
        output.flush();
        output.close();
        inputStream.close();
    } catch (Exception e) {
    	// Any failure marks the result canceled, and deletes the partial file only if it was
    	// opened.
    	this.activity.setResult(Activity.RESULT_CANCELED);
    	DailyTextLoader.closeQuietly(inputStream);
    	if (output != null) {
    		DailyTextLoader.closeQuietly(output);
    		downloadedFile.delete();
    	}
    } finally {
    	if (urlConnection != null) {
    		urlConnection.disconnect();
    	}
    	// Runs on success, failure and cancellation, so the download screen always closes.
    	this.activity.finish();
    }
    return null;
  }

  final DownloadActivity activity;
}
