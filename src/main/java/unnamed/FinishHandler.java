/*
 * Handler that finishes its DailyTextActivity on any message, ignoring the message's contents. It
 * runs on the looper of the thread that created it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import kst.DailyTextPro5.DailyTextActivity;

public final class FinishHandler extends Handler {
	final DailyTextActivity activity;

	public FinishHandler(DailyTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.finish();
	}
}
