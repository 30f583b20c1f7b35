/*
 * Dialog click listener that finishes its DailyTextActivity, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import kst.DailyTextPro5.DailyTextActivity;

// The exit dialog's yes
public final class FinishClickListener implements DialogInterface.OnClickListener {
	final DailyTextActivity activity;

	public FinishClickListener(DailyTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
