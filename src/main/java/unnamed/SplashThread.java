/*
 * Runs off the UI thread: waits one second, then starts DailyTextActivity from the cover's
 * context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import kst.DailyTextPro5.DailyTextActivity;
import kst.DailyTextPro5.DailyTextCoverActivity;

// After a short pause, hands the cover over to the reader
public final class SplashThread extends Thread {
	final DailyTextCoverActivity activity;

	public SplashThread(DailyTextCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// An interrupt only cuts the wait short; the start still happens.
			sleep(1000);
		} catch (InterruptedException e) {
		}
		Context context = DailyTextCoverActivity.contextOf(activity);
		context.startActivity(new Intent(context, DailyTextActivity.class));
	}
}
