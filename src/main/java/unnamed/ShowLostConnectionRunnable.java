/*
 * Runnable that shows a short lost connection toast, using the context of the download task's
 * activity.
 */
package unnamed;

import android.widget.Toast;

import kst.DailyTextPro5.DownloadWebContentActivity;
import kst.DailyTextPro5.R;

final class ShowLostConnectionRunnable implements Runnable {
	final DownloadWebContentTask task;

	ShowLostConnectionRunnable(DownloadWebContentTask task) {
		this.task = task;
	}

	public final void run() {
		Toast.makeText(DownloadWebContentActivity.getContext(task.activity), R.string.lost_connection, Toast.LENGTH_SHORT).show();
	}
}
